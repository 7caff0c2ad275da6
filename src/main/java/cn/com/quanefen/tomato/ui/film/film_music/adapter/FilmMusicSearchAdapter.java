/*
 * Backs a list of searched film music: each row shows a track's name, length, singer and album
 * with a cover loaded by Glide, styled by the bean's isSelected and isPlaying flags. Clicks write
 * those flags into the shared data list, track the indices in selectedPosition and
 * playingPosition, and call notifyDataSetChanged so getView restyles every row. Tapping the play
 * area toggles preview playback, posting a selection event and, when online, a request for the
 * track's MP3 address. Tapping the rest of the row selects the track, stops playback and posts a
 * selection event that asks to advance. Pausing goes through the injected MediaPlayUtil.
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
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.events.FilmMusicSelectEvent;
import cn.com.quanefen.tomato.model.events.GetOnlineFilmMusicUrlTaskEvent;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.media.MediaPlayUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilmMusicSearchAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<FilmMusicBySearchBean> data;
    /**
     * Last item passed to clickItem; kept so the next click can clear its isSelected flag, and
     * exposed through getBean so the caller can read the chosen track.
     */
    private FilmMusicBySearchBean bean;

    /**
     * -1 means no row is playing; otherwise an index into data whose isPlaying flag must be
     * cleared before another row starts.
     */
    private int playingPosition = -1;// 当前播放音乐
    /**
     * -1 means no row is selected; otherwise an index into data whose isSelected flag is cleared
     * on the next click.
     */
    private int selectedPosition = -1;// 当前选中音乐

    private MediaPlayUtil mediaPlayUtil;

    /**
     * Both indices start at -1, so the first click has no previous row to clear. The MediaPlayUtil
     * is used only to pause playback in stopMp3.
     */
    public FilmMusicSearchAdapter(Context mContext, MediaPlayUtil mediaPlayUtil) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.playingPosition = -1;
        this.selectedPosition = -1;
        this.mediaPlayUtil = mediaPlayUtil;
    }

    /**
     * The click handlers later write isSelected and isPlaying straight into these beans, so the
     * caller's list sees those changes. The old indices are kept, so they must still be valid
     * positions in the new list.
     */
    public void setData(ArrayList<FilmMusicBySearchBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public FilmMusicBySearchBean getBean() {
        return bean;
    }

    public void setBean(FilmMusicBySearchBean bean) {
        this.bean = bean;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for rows before setData.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean; use getMusicId or the data list to
        // reach the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tv_music_name, tv_music_length, tv_music_singer;
        ImageView iv_cover, iv_style_check, iv_playing, iv_play;
        View iv_line;
        RelativeLayout rl_root, rl_play_click_area;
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
            holder.iv_style_check = (ImageView) convertView.findViewById(R.id.iv_style_check);
            holder.iv_playing = (ImageView) convertView.findViewById(R.id.iv_playing);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.iv_line = convertView.findViewById(R.id.line);
            // These visibilities are set only when a row is first inflated; nothing below changes
            // them, so recycled rows keep them.
            holder.iv_playing.setVisibility(View.INVISIBLE);
            holder.iv_style_check.setVisibility(View.INVISIBLE);
            holder.tv_music_length.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_music_name.setText(data.get(position).filmMusicName);
        // filmMusicLength must be a numeric string: it is parsed as a double and truncated to
        // whole seconds, e.g. "185.7" becomes 185 before formatting, while a non-numeric value
        // throws.
        holder.tv_music_length.setText(TimeUtils.secToHMSTime((int) Double.parseDouble(data.get(position).filmMusicLength),
                false));
        String music_singer;
        // A null or empty singer or album falls back to the unknown-text resources, so the line
        // always reads as singer, a dash, then album.
        if (TextUtils.isEmpty(data.get(position).filmMusicSinger)) {
            music_singer = mContext.getString(R.string.unkown_music_singer);
        } else {
            music_singer = data.get(position).filmMusicSinger;
        }

        String music_album;
        if (TextUtils.isEmpty(data.get(position).filmMusicAlbum)) {
            music_album = mContext.getString(R.string.unkown_music_album);
        } else {
            music_album = data.get(position).filmMusicAlbum;
        }
        holder.tv_music_singer.setText(music_singer + " - " + music_album);

        // The cover is fetched by track id; the default icon shows while loading and when the load
        // fails.
        Glide.with(mContext)
                .load("http://cdn.example/v1/musicbucket/00000000-0000-0000-0000-000000000000/filmMusic/"
                        + data.get(position).filmMusicId
                        + ".jpg")
                .placeholder(R.drawable.music_default_icon)
                .error(R.drawable.music_default_icon)
                .into(holder.iv_cover);

        // 根据当前状态更改样式
        if (data.get(position).isSelected) {
            // Binding a selected row records its index, so a later click can clear that flag even
            // if it was set outside this adapter.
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

        // 根据当前播放状态更改播放按钮图片
        if (data.get(position).isPlaying) {
            // A playing row shows the pause icon, overriding the play icon chosen by the selection
            // branch above.
            holder.iv_play.setImageResource(R.drawable.music_pause_icon_normal);
            holder.tv_music_singer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A TextView only scrolls a marquee while it is selected, so setSelected(true) starts
            // the scroll and setSelected(false) in the other branch stops it.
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

        // 点播按钮
        holder.rl_play_click_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 更改选中状态为未选择
                if (selectedPosition != -1) {
                    // Clear the previous selection before marking this row, so this handler leaves
                    // at most one row flagged as selected.
                    data.get(selectedPosition).isSelected = false;
                }
                // 更改选择状态
                selectedPosition = position;
                data.get(position).isSelected = true;

                // 如果该项背景音乐正在播放
                if (data.get(position).isPlaying) {
                    // Tapping the row that is already playing acts as a stop: its flag is cleared
                    // and playback paused, while the row stays selected.
                    data.get(position).isPlaying = false;
                    notifyDataSetChanged();
                    // 停止音乐
                    stopMp3();
                } else {
                    // 停止前一项音乐
                    stopMp3();
                    // stopMp3 has already cleared this flag through playingPosition; the check
                    // keeps the old row cleared before the new index replaces it.
                    if (playingPosition != -1) {
                        data.get(playingPosition).isPlaying = false;
                    }
                    // 播放后一项音乐
                    data.get(position).isPlaying = true;
                    playingPosition = position;
                    notifyDataSetChanged();
                    // clickItem also records this bean as the current one and redraws again.
                    clickItem(position);
                    // 通知父类背景音乐非空等
                    FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                    event.type = 3;
                    event.filmMusicBySearchBean = data.get(position);
                    // false keeps the receiver on the current step while previewing, unlike a tap
                    // on the rest of the row.
                    event.autoGoToNextStep = false;
                    EventBus.getDefault().post(event);

                    // 请求当前MP3文件地址
                    if (!NetUtils.isNetworkConnected(mContext)){
                        // Offline, only a dialog is shown: isPlaying stays true and the selection
                        // event has already been posted, but no address request is sent.
                        DialogUtils.showDialog(mContext, mContext.getString(R.string.network_unavailable));
                    }else {
                        GetOnlineFilmMusicUrlTaskEvent evt = new GetOnlineFilmMusicUrlTaskEvent();
                        // The address request goes out as an event; this adapter does not start
                        // playback itself, it only marks the row as playing.
                        evt.musicId = getMusicId(position);
                        EventBus.getDefault().post(evt);
                        // 应用数据统计
                        AppGlobal.appActionLog(mContext.getString(R.string.eventName_07),
                                mContext.getString(R.string.eventDesc_24),
                                AppConstant.filmBean.filmId,
                                "musicId:" + evt.musicId);
                    }
                }
            }
        });

        // 选择音乐
        holder.rl_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plain row tap chooses the track and ends any preview; playingPosition itself
                // is left unchanged, so stopMp3 below clears the same row again before pausing.
                if (playingPosition != -1) {
                    data.get(playingPosition).isPlaying = false;
                }
                if (selectedPosition != -1) {
                    data.get(selectedPosition).isSelected = false;
                }
                selectedPosition = position;
                data.get(position).isSelected = true;
                clickItem(position);
                // 停止mp3播放
                stopMp3();

                FilmMusicSelectEvent event = new FilmMusicSelectEvent();
                event.type = 3;
                event.filmMusicBySearchBean = data.get(position);
                // true asks the receiver to move on to the next step with this track.
                event.autoGoToNextStep = true;
                EventBus.getDefault().post(event);
            }
        });

        return convertView;
    }


    public String getMusicId(int position){
        // Throws if position is outside data.
        return data.get(position).filmMusicId;
    }

    // 点击音乐项目
    public void clickItem(int location) {
        // Unselects the previously clicked bean before making this one current, so getBean always
        // returns the last clicked track.
        if (bean != null) {
            bean.isSelected = false;
        }
        bean = data.get(location);
        data.get(location).isSelected = true;
        notifyDataSetChanged();
    }

    // 停止音乐播放
    public synchronized void stopMp3() {
        if (playingPosition != -1) {
            data.get(playingPosition).isPlaying = false;
            notifyDataSetChanged();
        }
        mediaPlayUtil.pause();
    }

}
