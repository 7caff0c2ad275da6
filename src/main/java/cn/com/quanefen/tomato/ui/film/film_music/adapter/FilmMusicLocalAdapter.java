/*
 * Feeds a sticky-header, letter-indexed list of film music entries and drives preview playback for
 * them. setData takes the items together with parallel section start positions and letters, then
 * recovers which row is playing and which is selected from the beans' own flags. getView binds
 * each row and wires two click targets: the play area toggles playback through the shared
 * MediaPlayUtil, while a tap elsewhere selects the row and stops playback. Both clicks post a
 * FilmLocalMusicWordsPinYinTaskEvent on the default EventBus carrying the chosen bean. The beans'
 * isPlaying and isSelected flags decide how rows look; playingPosition and selectedPosition only
 * point at the bean expected to hold each flag, so every click clears the old one before setting
 * the new.
 */
package cn.com.quanefen.tomato.ui.film.film_music.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.events.FilmLocalMusicWordsPinYinTaskEvent;
import cn.com.quanefen.tomato.ui.common.views.stickylistheaders.StickyListHeadersAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.image.BitmapUtils;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilmMusicLocalAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Start position in the list of each section, index-matched with mSectionLetters; the section
     * lookups below read it as ascending.
     */
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    private ArrayList<FilmMusicBean> data;
    private MediaPlayUtil mediaPlayUtil;
    // 记录播放的item
    private int playingPosition = -1;
    /**
     * Bean handed to the last startMp3 call; stopMp3 clears its isPlaying flag, and it is not
     * reset to null afterwards.
     */
    private FilmMusicBean filmMusicBeanPlaying;
    private int selectedPosition = -1;// 记录已选中的item


    /**
     * The MediaPlayUtil is shared with the caller; this adapter only starts and pauses it and
     * replaces its completion listener on each start.
     */
    public FilmMusicLocalAdapter(Context context, MediaPlayUtil mediaPlayUtil) {
        mContext = context;
        this.mediaPlayUtil = mediaPlayUtil;
        mInflater = LayoutInflater.from(context);
        playingPosition = -1;
        selectedPosition = -1;
    }

    /**
     * Both arrays must describe this same list. The positions are re-derived from the flags; if
     * several beans carry a flag the last wins, e.g. isPlaying on rows 2 and 5 gives
     * playingPosition 5. A null list leaves both at -1 and the count at 0.
     */
    public void setData(ArrayList<FilmMusicBean> data, int[] mSectionIndices, String[] mSectionLetters) {
        this.data = data;
        this.mSectionIndices = mSectionIndices;
        this.mSectionLetters = mSectionLetters;
        playingPosition = -1;
        selectedPosition = -1;
        for (int i = 0; data != null && i < data.size(); i++) {
            if (data.get(i).isPlaying) playingPosition = i;
            if (data.get(i).isSelected) selectedPosition = i;
        }
        notifyDataSetChanged();
    }

    public ArrayList<FilmMusicBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        // Null-safe, so the list asks for no rows before setData; the other per-position methods
        // assume data is set.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // headers are grouped by the item's index
        return data.get(position).index;
    }

    /**
     * Header rows reuse their holder the same way item rows do; the text is the section name of
     * the bean at this position.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_film_music_head, parent, false);
            holder.text = (TextView) convertView
                    .findViewById(R.id.tv_film_music_class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // set header text as 类别名称
        holder.text.setText(data.get(position).section);
        return convertView;


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_film_music, parent, false);

            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.rl_play_click_area = (RelativeLayout) convertView.findViewById(R.id.rl_play_click_area);

            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);

            holder.tv_music_length = (TextView) convertView.findViewById(R.id.tv_music_length);
            holder.tv_music_singer = (TextView) convertView.findViewById(R.id.tv_music_singer);

            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.iv_style_check = (ImageView) convertView
                    .findViewById(R.id.iv_style_check);
            holder.iv_playing = (ImageView) convertView
                    .findViewById(R.id.iv_playing);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.iv_line = convertView.findViewById(R.id.line);

            // These visibilities are set only when a row is inflated and are not touched on
            // rebinding, so recycled rows keep them.
            holder.iv_playing.setVisibility(View.INVISIBLE);
            holder.iv_style_check.setVisibility(View.INVISIBLE);
            holder.tv_music_length.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //音乐名字
        holder.tv_music_name.setText(data.get(position).filmMusicName);

        //音乐长度
        try {
            // The length is read as seconds in text and truncated to int, e.g. "215.7" becomes 215
            // before formatting; a null or non-numeric value lands in the catch and shows empty
            // text.
            holder.tv_music_length.setText(TimeUtils.secToHMSTime((int) (Double.parseDouble(data.get(position).filmMusicLength)), false));
        } catch (Exception e) {
            holder.tv_music_length.setText("");
        }
        String music_singer = "";
        String music_album = "";
        try {
            // A null or empty singer falls back to the unknown-singer string.
            if (TextUtils.isEmpty(data.get(position).filmMusicSinger)) {
                music_singer = mContext.getString(R.string.unkown_music_singer);
            } else {
                music_singer = data.get(position).filmMusicSinger;
            }
        } catch (Exception e) {
            music_singer = mContext.getString(R.string.unkown_music_singer);
        }

        try {
            // The literal album "Music" counts as unknown; a null album throws here and the catch
            // gives the same fallback.
            if (data.get(position).filmMusicAlbum.equals("Music")) {
                music_album = mContext.getString(R.string.unkown_music_album);
            } else {
                music_album = data.get(position).filmMusicAlbum;
            }
        } catch (Exception e) {
            music_album = mContext.getString(R.string.unkown_music_album);
        }

        //歌手名字、专辑名字
        holder.tv_music_singer.setText("" + music_singer + " - " + music_album);


        // Thumbnail path is keyed by current user and music id, so each user keeps separate cover
        // files.
        String smallFilePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" + data.get(position).filmMusicId + "_s.jpgz";


        // A bean holding a decoded bitmap shows it directly and writes it to smallFilePath on
        // every bind, passing 500 to BitmapUtils, so later binds without the bitmap can load that
        // file.
        if (data.get(position).imaBitmap != null) {
            holder.iv_cover.setImageBitmap(data.get(position).imaBitmap);
            BitmapUtils.wrightBitmapToFile(data.get(position).imaBitmap, smallFilePath, 500);
        } else {
            // With localUpdateId 0 Glide loads the cached thumbnail at 100x100, falling back to
            // the default icon; any other value decodes the default icon on each bind.
            if (data.get(position).localUpdateId == 0) {
                Glide.with(mContext)
                        .load(smallFilePath)
                        .override(100, 100)
                        .placeholder(R.drawable.music_default_icon)
                        .error(R.drawable.music_default_icon)
                        .into(holder.iv_cover);
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.music_default_icon);
                holder.iv_cover.setImageBitmap(bmp);
            }
        }


        // Binding also moves selectedPosition, so it follows whichever bound row carries the flag.
        if (data.get(position).isSelected) {
            selectedPosition = position;
            //背景高亮
            holder.tv_music_name.setTextColor(mContext.getResources().getColorStateList(R.color.bg_yellow));
            holder.tv_music_singer.setTextColor(mContext.getResources().getColorStateList(R.color.bg_yellow));
            holder.tv_music_length.setTextColor(mContext.getResources().getColorStateList(R.color.bg_yellow));
            holder.iv_play.setImageResource(R.drawable.music_play_icon_selected_normal);
        } else {
            //未高亮
            holder.tv_music_name.setTextColor(mContext.getResources().getColorStateList(R.color.c_bbbce2));
            holder.tv_music_singer.setTextColor(mContext.getResources().getColorStateList(R.color.c_424b5a));
            holder.tv_music_length.setTextColor(mContext.getResources().getColorStateList(R.color.c_424b5a));
            holder.iv_play.setImageResource(R.drawable.music_play_icon);
        }
        // Playing overrides the play icon chosen above with the pause icon. The marquee only
        // scrolls while the TextView is selected, and the else branch undoes both so a recycled
        // row stops scrolling.
        if (data.get(position).isPlaying) {
            //播放中
            holder.iv_play.setImageResource(R.drawable.music_pause_icon_normal);
            //歌手名跑马灯，名字跑马灯
            holder.tv_music_singer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.tv_music_singer.setSelected(true);
            holder.tv_music_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.tv_music_name.setSelected(true);
        } else {
            if (data.get(position).isSelected) {
                holder.iv_play.setImageResource(R.drawable.music_play_icon_selected_normal);
            } else {
                holder.iv_play.setImageResource(R.drawable.music_play_icon);
            }
            holder.tv_music_singer.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv_music_singer.setSelected(false);
            holder.tv_music_name.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv_music_name.setSelected(false);
        }


        //点击开关播放
        holder.rl_play_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换选中条目
                if (selectedPosition != -1) {//先判断上一个是否有条目被选中,如果有,设为不选中
                    data.get(selectedPosition).isSelected = false;
                }
                selectedPosition = position;
                data.get(position).isSelected = true;


                if (data.get(position).isPlaying) {
                    //停止播放
                    data.get(position).isPlaying = false;

                    // stopMp3 itself refreshes the list only when a bean has been started, so the
                    // explicit refresh after it makes sure the cleared flag is drawn.
                    stopMp3();
                    notifyDataSetChanged();
                } else {
                    //准备播放
                    stopMp3();
                    // The old row's flag must be cleared before playingPosition is reassigned, or
                    // two rows would show the pause icon.
                    if (playingPosition != -1) {//先判断上一个是否有条目在播,如果有,设为播放结束
                        data.get(playingPosition).isPlaying = false;
                    }

                    //播放
                    data.get(position).isPlaying = true;
                    playingPosition = position;
                    notifyDataSetChanged();


                    // Index 0 rows stream a remote mp3 named by filmMusicId and index 1 rows play
                    // their originalFilePath; for any other index the row is marked playing but
                    // nothing starts.
                    if (data.get(position).index == 0) {
                        startMp3("http://storage.example/v1/bucket/00000000-0000-0000-0000-000000000000/filmMusic/"
                                + data.get(position).filmMusicId + ".mp3", position);
                    } else if (data.get(position).index == 1) {
                        startMp3(data.get(position).originalFilePath, position);
                    }

                    AppGlobal.appActionLog(mContext.getString(R.string.eventName_07),
                            mContext.getString(R.string.eventDesc_24), AppConstant.filmBean.filmId,
                            "musicId:" + data.get(position).filmMusicId);
                }

                // autoGoToNextStep false tells the receiver to keep the current step after a
                // play-area click.
                FilmLocalMusicWordsPinYinTaskEvent pinYinTaskEvent = new FilmLocalMusicWordsPinYinTaskEvent();
                pinYinTaskEvent.autoGoToNextStep = false;
                pinYinTaskEvent.filmMusicBean = data.get(position);
                EventBus.getDefault().post(pinYinTaskEvent);


            }
        });

        // 点击整条item
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            // A row tap only selects and stops: stopMp3 clears the last started bean's flag, but
            // playingPosition keeps its old value until the next play-area click overwrites the
            // flag there.
            @Override
            public void onClick(View v) {
                //切换选中条目
                if (selectedPosition != -1) {//先判断上一个是否有条目被选中,如果有,设为不选中
                    data.get(selectedPosition).isSelected = false;
                }

                selectedPosition = position;
                data.get(position).isSelected = true;
                notifyDataSetChanged();

                stopMp3();


                FilmLocalMusicWordsPinYinTaskEvent pinYinTaskEvent = new FilmLocalMusicWordsPinYinTaskEvent();
                // Unlike the play-area click, this event asks the receiver to move on to the next
                // step.
                pinYinTaskEvent.autoGoToNextStep = true;
                pinYinTaskEvent.filmMusicBean = data.get(position);
                EventBus.getDefault().post(pinYinTaskEvent);
            }
        });
        return convertView;

    }

    /**
     * Holds the row's views so recycled rows skip findViewById; iv_playing and iv_style_check are
     * only hidden at inflation.
     */
    class ViewHolder {

        RelativeLayout rl_play_click_area;
        RelativeLayout rl_root;

        TextView tv_music_name;
        TextView tv_music_singer;
        TextView tv_music_length;
        ImageView iv_play;
        ImageView iv_cover;
        ImageView iv_playing;
        ImageView iv_style_check;
        View iv_line;

    }

    class HeaderViewHolder {
        TextView text;

    }

    /**
     * Records the bean first so stopMp3 can clear its flag; the completion listener is replaced on
     * each call and, when a track ends, runs stopMp3, which clears the flag, refreshes the list
     * and pauses the player.
     */
    public synchronized void startMp3(String localPath, final int position) {
        filmMusicBeanPlaying = data.get(position);
        mediaPlayUtil.setCompletionListener(new MediaPlayUtil.OnPlayCompleteListener() {
            @Override
            public void playComplete(MediaPlayer mp) {
                stopMp3();
            }
        });

        mediaPlayUtil.startMp3(mContext, localPath);

    }

    /**
     * Pauses the player on every call, even if nothing was started; the playing flag is cleared
     * only on the bean from the last startMp3.
     */
    public synchronized void stopMp3() {
        if (filmMusicBeanPlaying != null) {
            filmMusicBeanPlaying.isPlaying = false;
            notifyDataSetChanged();
        }
        mediaPlayUtil.pause();
    }


    @Override
    public int getPositionForSection(int section) {
        // Clamps the section into range, e.g. with starts {0, 4, 9} section 7 becomes 2 and
        // returns 9, section -1 becomes 0 and returns 0; no sections returns 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start beyond position: with {0, 4, 9}, position 5
        // stops at i = 2 and gives 1, and position 12 falls through to 2. A position before the
        // first start gives -1.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        // The letters array is handed back as passed to setData, so its order must match
        // mSectionIndices.
        return mSectionLetters;
    }

}
