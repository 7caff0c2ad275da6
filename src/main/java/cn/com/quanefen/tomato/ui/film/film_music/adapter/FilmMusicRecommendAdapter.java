/*
 * Backs a sticky-header list of film music tracks with a section index. setData supplies the track
 * beans along with section start positions and labels; getView binds each row, and getHeaderView
 * and getHeaderId group rows by each bean's index. Selection and playback state live on the beans
 * themselves (isSelected, isPlaying), and selectedPosition and playingPosition remember which row
 * last held each flag so that flag can be cleared. Tapping a row's play area toggles a preview
 * through the shared MediaPlayUtil, while tapping the row itself selects it and stops playback;
 * both post a FilmMusicSelectEvent on the default EventBus. setData must run before the section
 * indexer methods are used, since they read the arrays it stores.
 */
package cn.com.quanefen.tomato.ui.film.film_music.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.ui.common.views.stickylistheaders.StickyListHeadersAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilmMusicRecommendAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    private final Context mContext;
    private ArrayList<FilmMusicBean> mFilmMusicBeans;
    private LayoutInflater mInflater;
    private int[] mSectionIndices;
    private String[] mSectionLetters;
    /**
     * Row whose bean was last marked playing; -1 means none.
     */
    private int playingPosition = -1;
    /**
     * Row whose bean was last marked selected; -1 means none. getView also reassigns it whenever
     * it binds a bean with isSelected set.
     */
    private int selectedPosition = -1;
    /**
     * Bean passed to the latest startMp3; stopMp3 clears its isPlaying flag, which is how the
     * completion callback, with no row position at hand, resets the row.
     */
    private FilmMusicBean filmMusicBeanPlaying;
    private MediaPlayUtil mediaPlayUtil;

    public FilmMusicRecommendAdapter(Context context, MediaPlayUtil mediaPlayUtil) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        playingPosition = -1;
        selectedPosition = -1;
        this.mediaPlayUtil = mediaPlayUtil;
    }

    @Override
    public int getCount() {
        // With no data the count is 0, so rows and headers are never requested before setData.
        return mFilmMusicBeans == null ? 0 : mFilmMusicBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilmMusicBeans.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids do not stay the same across setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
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
            // These initial visibilities are set only at inflation and never changed during
            // binding, so recycled rows keep them.
            holder.iv_playing.setVisibility(View.INVISIBLE);
            holder.iv_style_check.setVisibility(View.INVISIBLE);
            holder.tv_music_length.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_music_name.setText(mFilmMusicBeans.get(position).filmMusicName);

        // The length is a decimal string of seconds: "185.7" parses to 185.7 and is truncated to
        // 185 before formatting. A non-numeric value throws NumberFormatException here.
        holder.tv_music_length.setText(TimeUtils.secToHMSTime((int) Double.parseDouble(mFilmMusicBeans.get(position).filmMusicLength), false));
        String music_singer;
        // Singer and album each fall back to a localized placeholder string when null or empty.
        if (TextUtils.isEmpty(mFilmMusicBeans.get(position).filmMusicSinger)) {
            music_singer = mContext.getString(R.string.unkown_music_singer);
        } else {
            music_singer = mFilmMusicBeans.get(position).filmMusicSinger;
        }
        String music_album;
        if (TextUtils.isEmpty(mFilmMusicBeans.get(position).filmMusicAlbum)) {
            music_album = mContext.getString(R.string.unkown_music_album);
        } else {
            music_album = mFilmMusicBeans.get(position).filmMusicAlbum;
        }
        holder.tv_music_singer.setText(music_singer + " - " + music_album);

        // Cover art is fetched by Glide from a URL built from the track id, with the default icon
        // shown while loading and on failure. Loading into the holder's ImageView lets Glide
        // replace the earlier request when the row is recycled.
        Glide.with(mContext)
                .load("http://storage.example/v1/media/00000000-0000-0000-0000-000000000000/filmMusic/"
                        + mFilmMusicBeans.get(position).filmMusicId + ".jpg")
                .placeholder(R.drawable.music_default_icon)
                .error(R.drawable.music_default_icon)
                .into(holder.iv_cover);
        // The divider is hidden for beans flagged isLast.
        if (mFilmMusicBeans.get(position).isLast) {
            holder.iv_line.setVisibility(View.GONE);
        } else {
            holder.iv_line.setVisibility(View.VISIBLE);
        }
        // Both branches set every colour and the icon explicitly, because a recycled view may
        // carry another row's state.
        if (mFilmMusicBeans.get(position).isSelected) {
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

        // Playing overrides the icon chosen above with the pause icon and turns on marquee
        // scrolling. setSelected(true) is required because a TextView only scrolls a marquee while
        // selected.
        if (mFilmMusicBeans.get(position).isPlaying) {
            holder.iv_play.setImageResource(R.drawable.music_pause_icon_normal);
            holder.tv_music_singer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.tv_music_singer.setSelected(true);
            holder.tv_music_name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.tv_music_name.setSelected(true);
        } else {
            if (mFilmMusicBeans.get(position).isSelected) {
                holder.iv_play.setImageResource(R.drawable.music_play_icon_selected_normal);
            } else {
                holder.iv_play.setImageResource(R.drawable.music_play_icon);
            }
            holder.tv_music_singer.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv_music_singer.setSelected(false);
            holder.tv_music_name.setEllipsize(TextUtils.TruncateAt.END);
            holder.tv_music_name.setSelected(false);
        }

        // The listener is recreated on each bind so it captures this row's current position.
        holder.rl_play_click_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous selection flag is cleared first, so only the tapped row stays
                // selected.
                if (selectedPosition != -1) {
                    mFilmMusicBeans.get(selectedPosition).isSelected = false;
                }
                selectedPosition = position;
                mFilmMusicBeans.get(position).isSelected = true;
                // Tapping the row that is already playing stops it, and the refresh redraws it
                // with the play icon.
                if (mFilmMusicBeans.get(position).isPlaying) {
                    mFilmMusicBeans.get(position).isPlaying = false;
                    stopMp3();
                    notifyDataSetChanged();
                } else {
                    // Otherwise any current preview is stopped and the old playing bean cleared
                    // before this one is marked and started. The refresh runs before startMp3 so
                    // the row shows the pause icon.
                    stopMp3();
                    if (playingPosition != -1) {
                        mFilmMusicBeans.get(playingPosition).isPlaying = false;
                    }
                    mFilmMusicBeans.get(position).isPlaying = true;
                    playingPosition = position;
                    notifyDataSetChanged();
                    startMp3("http://storage.example/v1/media/00000000-0000-0000-0000-000000000000/filmMusic/"
                            + mFilmMusicBeans.get(position).filmMusicId + ".mp3", position);
                    // Records the play action with the current film id and the track id.
                    AppGlobal.appActionLog(mContext.getString(R.string.eventName_07), mContext.getString(R.string.eventDesc_24),
                            AppConstant.filmBean.filmId, "musicId:" + mFilmMusicBeans.get(position).filmMusicId);
                }

                // Posted after either branch with autoGoToNextStep false, whereas a row tap sends
                // true; subscribers decide what the flag means.
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 1;
                event.filmMusicBean = mFilmMusicBeans.get(position);
                event.autoGoToNextStep = false;
                EventBus.getDefault().post(event);
            }
        });

        // A row tap selects without playing, and stopMp3 clears the playing bean's flag, so no row
        // is left showing the pause icon.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != -1) {
                    mFilmMusicBeans.get(selectedPosition).isSelected = false;
                }
                selectedPosition = position;
                mFilmMusicBeans.get(position).isSelected = true;
                notifyDataSetChanged();
                stopMp3();
                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 1;
                event.filmMusicBean = mFilmMusicBeans.get(position);
                event.autoGoToNextStep = true;
                EventBus.getDefault().post(event);
            }
        });

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.item_film_music_head, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_film_music_class_name);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header label comes from the bean at this position, so each bean must carry its
        // section's label.
        holder.text.setText(mFilmMusicBeans.get(position).section);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Beans with equal index share one sticky header, so beans of a section need the same
        // index and must sit next to each other.
        return mFilmMusicBeans.get(position).index;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections are clamped. With starts {0, 5, 12}, section 7 gives 12, section
        // -1 gives 0, and an empty array gives 0.
        if (mSectionIndices.length == 0) {
            return 0;
        } else {
            if (section >= mSectionIndices.length) {
                section = mSectionIndices.length - 1;
            } else if (section < 0) {
                section = 0;
            }
            return mSectionIndices[section];
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the last section starting at or before the position. With {0, 5, 12}, position 7
        // stops at i=2 and returns 1, and position 20 falls through to 2. It returns -1 if the
        // first start is greater than the position.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    /**
     * Replaces the beans and both section tables together, so they must describe the same
     * ordering. The cached positions are reset because they indexed the old list.
     */
    public void setData(ArrayList<FilmMusicBean> filmMusicBeans, int[] sectionIndices, String[] sectionLetters) {
        this.mFilmMusicBeans = filmMusicBeans;
        playingPosition = -1;
        selectedPosition = -1;
        this.mSectionIndices = sectionIndices;
        this.mSectionLetters = sectionLetters;
        notifyDataSetChanged();
    }

    /**
     * Records the bean first and installs a completion listener, so a preview that ends on its own
     * goes through stopMp3 and its row reverts to the play icon. Both methods synchronize on the
     * adapter, so the completion callback and clicks cannot interleave them.
     */
    public synchronized void startMp3(String uri, final int position) {
        filmMusicBeanPlaying = mFilmMusicBeans.get(position);
        mediaPlayUtil.setCompletionListener(new MediaPlayUtil.OnPlayCompleteListener() {
            @Override
            public void playComplete(MediaPlayer mp) {
                stopMp3();
            }
        });
        mediaPlayUtil.startMp3(mContext, uri);
    }

    /**
     * The last started bean is not forgotten, so repeated calls clear the same bean again. The
     * player is paused, not released.
     */
    public synchronized void stopMp3() {
        if (filmMusicBeanPlaying != null) {
            filmMusicBeanPlaying.isPlaying = false;
            notifyDataSetChanged();
        }
        mediaPlayUtil.pause();
    }

    /**
     * Caches row views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView tv_music_name, tv_music_length, tv_music_singer;
        RelativeLayout rl_play_click_area, rl_root;
        ImageView iv_cover, iv_style_check, iv_playing, iv_play;
        View iv_line;
    }

    class HeaderViewHolder {
        TextView text;
    }
}
