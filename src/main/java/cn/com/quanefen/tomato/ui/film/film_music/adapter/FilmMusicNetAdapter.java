/*
 * Shows online music search results as list rows and turns row clicks into preview playback and
 * selection. setData loads the list and rebuilds the playing and selected indices from each bean's
 * isPlaying and isSelected flags. getView draws each row from those flags and wires two click
 * targets. The play area toggles preview playback, requests the track's stream address over
 * EventBus and reports the choice without advancing; a click anywhere else on the row stops
 * playback and reports the choice with a request to advance. The handlers, clickItem and stopMp3
 * share these flags, indices and the last clicked bean.
 */
package cn.com.quanefen.tomato.ui.film.film_music.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.SucSearchMusicBean;
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.model.events.GetOnlineMusicUrlTaskEvent;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/** * 网络音乐列表适配器 */
public class FilmMusicNetAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Null until setData is called; while it is null getCount reports 0, so getView is never asked
     * to read it.
     */
    private ArrayList<SucSearchMusicBean.MusicBean> data;

    /**
     * Last bean passed to clickItem, kept so that its isSelected flag can be cleared on the next
     * click; getBean exposes it.
     */
    private SucSearchMusicBean.MusicBean bean;
    /**
     * Shared player supplied by the caller; this adapter only ever pauses it, in stopMp3.
     */
    private MediaPlayUtil mediaPlayUtil;
    /**
     * Each is -1 when no row has the matching flag set; otherwise it is the index into data of the
     * row that does.
     */
    private int playingPosition = -1, selectedPosition = -1;//播放位置
    /**
     * The caller owns the MediaPlayUtil passed here; setData must follow before any rows appear.
     */
    public FilmMusicNetAdapter(Context context, MediaPlayUtil mpu) {
        mContext = context;
        mediaPlayUtil = mpu;
        playingPosition = -1;
        selectedPosition = -1;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The play and selection indices are rebuilt from the bean flags of the new list.
     */
    public void setData(ArrayList<SucSearchMusicBean.MusicBean> list) {
        data = list;
        playingPosition = -1;
        selectedPosition = -1;
        // A null list leaves both indices at -1 and the adapter empty. If several beans carry a
        // flag, the last one wins: flags on items 1 and 3 give index 3.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isPlaying) playingPosition = i;
                if (list.get(i).isSelected) selectedPosition = i;
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<SucSearchMusicBean.MusicBean> getData() {
        return data;
    }

    public SucSearchMusicBean.MusicBean getBean() { return bean; }

    @Override
    public int getCount() { return data != null ? data.size() : 0; }

    @Override
    public Object getItem(int position) { return position; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard view recycling: a new row is inflated and its child views cached in a
        // ViewHolder tag, and later calls reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_film_music, parent, false);
            holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.rl_play_click_area = (RelativeLayout) convertView.findViewById(R.id.rl_play_click_area);
            holder.tv_music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.tv_music_length = (TextView) convertView.findViewById(R.id.tv_music_length);
            holder.tv_music_singer = (TextView) convertView.findViewById(R.id.tv_music_singer);
            holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.iv_style_check = (ImageView) convertView.findViewById(R.id.iv_style_check);
            holder.iv_playing = (ImageView) convertView.findViewById(R.id.iv_playing);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.iv_line = convertView.findViewById(R.id.line);
            // These two icons are hidden once at inflation and nothing below shows them again.
            holder.iv_playing.setVisibility(View.INVISIBLE);
            holder.iv_style_check.setVisibility(View.INVISIBLE);
            holder.tv_music_length.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_music_name.setText(data.get(position).musicName);
        try {
            // The length string is parsed as a decimal and truncated to whole seconds, so "185.6"
            // becomes 185. A null or non-numeric value throws and leaves the length text blank.
            holder.tv_music_length.setText(TimeUtils.secToHMSTime((int) Double.parseDouble(data.get(position).filmMusicLength), false));
        } catch (Exception e) {
            holder.tv_music_length.setText("");
        }
        // An empty singer or album falls back to a localized "unknown" string, so the line always
        // has the form "singer - album".
        String music_singer = TextUtils.isEmpty(data.get(position).singer)?mContext.getString(R.string.unkown_music_singer):data.get(position).singer;
        String music_album = TextUtils.isEmpty(data.get(position).musicAlbum)?mContext.getString(R.string.unkown_music_album):data.get(position).musicAlbum;
        holder.tv_music_singer.setText(music_singer+" - "+music_album);
        // The cover file name is the picture key when one is present and the musicId otherwise,
        // with ".jpg" appended to a fixed base path. The default icon shows while loading and when
        // loading fails.
        if (!TextUtils.isEmpty(data.get(position).filmMusicPicUrl)) {
            Glide.with(mContext)
                    .load("http://media.example/v1/bucket/00000000-0000-0000-0000-000000000000/filmMusic/" + data.get(position).filmMusicPicUrl + ".jpg")
                    .placeholder(R.drawable.music_default_icon)
                    .error(R.drawable.music_default_icon)
                    .into(holder.iv_cover);
        } else {
            Glide.with(mContext)
                    .load("http://media.example/v1/bucket/00000000-0000-0000-0000-000000000000/filmMusic/" + data.get(position).musicId + ".jpg")
                    .placeholder(R.drawable.music_default_icon)
                    .error(R.drawable.music_default_icon)
                    .into(holder.iv_cover);
        }

        if (data.get(position).isSelected) {
            // Drawing a selected row also resyncs selectedPosition, which keeps it in step if the
            // flags were changed outside the click handlers.
            selectedPosition = position;
            ColorStateList csl = mContext.getResources().getColorStateList(R.color.bg_yellow);
            holder.tv_music_name.setTextColor(csl);
            holder.tv_music_singer.setTextColor(csl);
            holder.tv_music_length.setTextColor(csl);
            holder.iv_play.setImageResource(R.drawable.music_play_icon_selected_normal);
        } else {
            ColorStateList csl = mContext.getResources().getColorStateList(R.color.c_bbbce2);
            holder.tv_music_name.setTextColor(csl);
            csl = mContext.getResources().getColorStateList(R.color.c_424b5a);
            holder.tv_music_singer.setTextColor(csl);
            holder.tv_music_length.setTextColor(csl);
            holder.iv_play.setImageResource(R.drawable.music_play_icon);
        }
        // This block runs after the selection block and overrides its play icon with the pause
        // icon for the playing row. A marquee only scrolls while its TextView is selected, hence
        // the setSelected calls.
        if (data.get(position).isPlaying) {
            holder.iv_play.setImageResource(R.drawable.music_pause_icon_normal);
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
        holder.rl_play_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one row may be selected at a time, so the previous row's flag is cleared
                // before this row is marked.
                if (selectedPosition != -1) {
                    data.get(selectedPosition).isSelected = false;
                }
                selectedPosition = position;
                data.get(selectedPosition).isSelected = true;

                //当前页普通点击逻辑
                if (data.get(position).isPlaying) {
                    data.get(position).isPlaying = false;
                    notifyDataSetChanged();
                    stopMp3();
                } else {
                    stopMp3();
                    if (playingPosition != -1) {
                        data.get(playingPosition).isPlaying = false;
                    }
                    data.get(position).isPlaying = true;
                    playingPosition = position;
                    notifyDataSetChanged();
                    // Playback itself is not started here: the posted event carries only the
                    // musicId, and the stream address is fetched by whichever subscriber handles
                    // it.
                    if (NetUtils.isNetworkConnected(mContext)) {
                        //取音乐地址
                        GetOnlineMusicUrlTaskEvent evt = new GetOnlineMusicUrlTaskEvent();
                        evt.musicId = getMusicId(position);
                        EventBus.getDefault().post(evt);
                        AppGlobal.appActionLog(mContext.getString(R.string.eventName_07), mContext.getString(R.string.eventDesc_24), AppConstant.filmBean.filmId,
                                "musicId:" + evt.musicId); //事件日志收集
                    } else {
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.network_unavailable));
                    }
                }
                // The select event is posted with autoGoToNextStep false, so a preview click
                // reports the choice without asking to advance.
                clickItem(position);
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 2;
                event.musicBean = data.get(position);
                event.autoGoToNextStep = false;
                EventBus.getDefault().post(event);
            }
        });
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //当前页普通点击逻辑
                if (playingPosition != -1) {
                    data.get(playingPosition).isPlaying = false;
                }
                if (selectedPosition != -1) {
                    data.get(selectedPosition).isSelected = false;
                }
                selectedPosition = position;
                data.get(selectedPosition).isSelected = true;

                clickItem(position);
                stopMp3();
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 2;
                event.musicBean = data.get(position);
                // Unlike the play-area click, a row click asks the receiver to advance to the next
                // step.
                event.autoGoToNextStep = true;
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }

    public String getMusicId(int position) {
        return data.get(position).musicId;
    }

    public void clickItem(int position) {
        // Clearing the old bean's flag first keeps at most one bean selected through this path,
        // even when the selection index was out of step.
        if (bean != null) {
            bean.isSelected = false;
        }
        bean = data.get(position);
        notifyDataSetChanged();
        data.get(position).isSelected = true;
        notifyDataSetChanged();
    }

    class ViewHolder {
        RelativeLayout rl_root;
        RelativeLayout rl_play_click_area;
        TextView tv_music_name;
        TextView tv_music_length;//显示音乐时长
        TextView tv_music_singer;
        ImageView iv_cover;
        View iv_line;
        ImageView iv_style_check, iv_playing, iv_play;
    }

    /**
     * 停止音频播放
     */
    public synchronized void stopMp3() {
        try {
            if (playingPosition != -1) {
                data.get(playingPosition).isPlaying = false;
                notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
        mediaPlayUtil.pause();
    }

}
