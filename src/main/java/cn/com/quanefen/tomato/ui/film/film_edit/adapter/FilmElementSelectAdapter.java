/*
 * Shows the film's elements (videos, photos and text cards) as numbered, deletable tiles in a
 * three-column dynamic grid, and hosts a dialog for editing a text card. The adapter keeps its own
 * element list, hands the same list to the base grid adapter through set(), and reports count
 * changes and deletions back to the owning FilmEditActivity. getView picks each tile's thumbnail
 * source from local files first and server paths second, sets the video duration label and text
 * preview, and marks tiles at or past maxElementsize as over the limit. The inner dialog writes
 * the edited text back into the element's desc1 list and refreshes the grid.
 */
package cn.com.quanefen.tomato.ui.film.film_edit.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.ElementDescBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.views.dynamicgrid.BaseDynamicGridAdapter;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmEditActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑电影元素的选择
 */
public class FilmElementSelectAdapter extends BaseDynamicGridAdapter {

    /**
     * Backing list for getView; setData hands this same reference to the base adapter, and it is
     * null until setData is called.
     */
    private  ArrayList<FilmElementBean> listFilmElements;
    private final static int bmp_size = 90;
    /**
     * Stored and returned only through its accessors; nothing in this class reads it.
     */
    private int currentposition;
    private FilmEditActivity mContext;
    /**
     * Tiles whose zero-based position is this value or higher show the over-limit mark.
     */
    private int maxElementsize;
    private int textElementStyleType;
    /**
     * Display width and height, passed to the UI helpers that size each tile and its delete icon.
     */
    private int dmw, dmh;
    private Bitmap photoLoadingBmp, videoLoadingBmp;


    /**
     * Input state for the edit dialog's text watcher; kept on the adapter so every dialog opened
     * by editText shares it, and each dialog's init resets it.
     */
    private boolean font_init_data_end = false;
    private String font_text_tmp;   // 输入框中改变前字符串 init
    private boolean font_text_resetText; // 表情过滤后重置文字的标记 init


    /**
     * The context is cast to FilmEditActivity, so only that activity can host this adapter.
     */
    public FilmElementSelectAdapter(Context context, int columnCount) {
        super(context, 3);
        this.mContext = (FilmEditActivity) context;
    }

    public FilmElementSelectAdapter(Context context, List<?> items,
                                    int maxElementsize, int textElementStyleType, int dmw, int dmh) {
        // Passes a fixed column count of 3 to the base grid adapter.
        super(context, items, 3);
        this.mContext = (FilmEditActivity) context;
        this.maxElementsize = maxElementsize;
        this.textElementStyleType = textElementStyleType;
        this.dmw = dmw;
        this.dmh = dmh;

        photoLoadingBmp = ImageUtil.readBitmapByResId(R.drawable.edit_defaultpicture_bg, 2);
        videoLoadingBmp = ImageUtil.readBitmapByResId(R.drawable.edit_defaultvedio_bg, 2);
    }

    public void setMaxElementsize(int maxElementsize) {
        this.maxElementsize = maxElementsize;
    }

    /**
     * Replaces the list in this adapter and in the base adapter, then redraws; the deletion paths
     * call this again to resync both.
     */
    public void setData(ArrayList<FilmElementBean> listFilmElements) {
        this.listFilmElements = listFilmElements;
        set(this.listFilmElements);
        notifyDataSetChanged();
    }

    public ArrayList<FilmElementBean> getDataList(){
        return  listFilmElements;
    }


    /**
     * Returns 0 before setData has supplied a list.
     */
    public int getSelectPhotoSize(){
        return listFilmElements == null ? 0 : listFilmElements.size();
    }

    public int getCurrentposition() {
        return currentposition;
    }

    public void setCurrentposition(int currentposition) {
        this.currentposition = currentposition;
    }

    /**
     * Needs setData to have run first, because listFilmElements is dereferenced. The element is
     * added both here and to the base adapter, and then the activity's count is refreshed.
     */
    public void setDataAdd(FilmElementBean pic) {
        listFilmElements.add(pic);
        add(pic);
        setPhotoNum();
        notifyDataSetChanged();
    }

    public void setPhotoNum(){
        mContext.setPhotoNum();
    }
    public void savePhotoStatus(){
        mContext.savePhotoStatus();
    }

    /**
     * 删除元素
     * @param bean
     */
    public void removeFilmElementBean(FilmElementBean bean){
        listFilmElements.remove(bean);
        setData(listFilmElements);
        setPhotoNum();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looks up the bean in this adapter's list by position, so that list and the base
        // adapter's list have to stay in step.
        final FilmElementBean tempFilmElementBean = listFilmElements.get(position);
        View view;
        ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_film_element_select, null);
            holder.mView = view;
            holder.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);// 根元素
            holder.iv_film_element = (ImageView) view.findViewById(R.id.iv_film_element);// 图片,视频首页
            holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);//删除
            holder.tv_num = (TextView) view.findViewById(R.id.tv_num);//序号

            holder.ll_video_time = (LinearLayout) view.findViewById(R.id.ll_video_time);//时间背景
            holder.tv_video_time = (TextView) view.findViewById(R.id.tv_video_time); //时间

            holder.rl_text = (RelativeLayout) view.findViewById(R.id.rl_text);// 文字
            holder.ll_text = (LinearLayout) view.findViewById(R.id.ll_text);// 文字
            holder.tv_modify = (TextView) view.findViewById(R.id.tv_modify);//点击修改
            holder.tv_text_1_line = (TextView) view.findViewById(R.id.tv_text_1_line);//文字显示
            holder.tv_text_2_line = (TextView) view.findViewById(R.id.tv_text_2_line);//文字显示
            holder.tv_style_icon = (ImageView) view.findViewById(R.id.tv_style_icon);//风格

            holder.iv_can_not = (ImageView) view.findViewById(R.id.iv_can_not);//超出


            // Sets tile and delete-icon sizes only when a view is first inflated; recycled views
            // keep them.
            holder.rl_root.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 157, 100));
            holder.ivDelete.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 28));
            view.setTag(holder);
        }

        // Numbers the tiles from 1, so position 0 shows "1".
        holder.tv_num.setText(String.valueOf(position + 1));

        //视频时间控制
        holder.tv_video_time.setVisibility(View.GONE);


        // 处理电影数据
        if (tempFilmElementBean.filmElementId != null) {

            // mediaType is dereferenced here, so any element with a filmElementId needs a non-null
            // mediaType.
            if(tempFilmElementBean.mediaType.equals("mp4")){
                // 视频
                holder.ll_video_time.setVisibility(View.VISIBLE);
                holder.tv_video_time.setVisibility(View.VISIBLE);

                // The bitmap loader's placeholders are global settings, so each branch sets them
                // again just before it calls display.
                AppLication.CommonBitmapUtils.configDefaultLoadingImage(R.drawable.edit_defaultvedio_bg);
                AppLication.CommonBitmapUtils.configDefaultLoadFailedImage(R.drawable.edit_defaultvedio_bg);

                // 时间
                try {
                    // mediaLength is parsed as seconds. For example, "5" goes to formatVideoHMS,
                    // "12.5" is capped at 00:08, and any value that fails to parse also shows
                    // 00:08.
                    double second = Double.valueOf(tempFilmElementBean.mediaLength);
                    if(second > 8){// 视频时长最多显示8秒
                        holder.tv_video_time.setText("00:08");
                    }else{
                        holder.tv_video_time.setText(TimeUtils.formatVideoHMS(second));
                    }
                }catch (Exception e){
                    holder.tv_video_time.setText("00:08");
                }

                //隐藏文字区域
                holder.rl_text.setVisibility(View.GONE);


                //视频文件
                String fileCropPath =  AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" +
                        tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType + "cz";
                // The local video thumbnail is looked up as <sdcard dir><userId>/<id>.mp4cz; if
                // that file is missing, the server thumbnail <id>_s.jpg is loaded.
                File videoImageFile = new File(fileCropPath);

                if (videoImageFile.exists()) {
                    AppLication.CommonBitmapUtils.display(holder.iv_film_element, fileCropPath);
                } else {
                    String fileServerPath = "http://storage.example/v1/media/" + AppConstant.currentUserId +
                            "/filmElement/" + tempFilmElementBean.filmElementId + "_s.jpg";
                    AppLication.CommonBitmapUtils.display(holder.iv_film_element, fileServerPath);
                }

                // Tags the image view with the element id. Unlike the jpg branch, this branch does
                // not check the tag first, so video thumbnails are reloaded on every bind.
                holder.iv_film_element.setTag(tempFilmElementBean.filmElementId);

            }else if(tempFilmElementBean.mediaType.equals("jpg")){
                //图片

                holder.ll_video_time.setVisibility(View.GONE);
                holder.tv_video_time.setVisibility(View.GONE);
                holder.rl_text.setVisibility(View.GONE);

                AppLication.CommonBitmapUtils.configDefaultLoadingImage(R.drawable.edit_defaultpicture_bg);
                AppLication.CommonBitmapUtils.configDefaultLoadFailedImage(R.drawable.edit_defaultpicture_bg);

                //同一图片已显示时不重复加载
                if (holder.iv_film_element.getTag() == null || !(holder.iv_film_element.getTag().equals(tempFilmElementBean.filmElementId))) {

                    // Source order is: the original path if that file exists, then the path itself
                    // if it already holds the server media prefix, then the server file <id>.jpg.
                    if(tempFilmElementBean.originalFilePath != null){
                        File file = new File(tempFilmElementBean.originalFilePath);
                        if (file.exists()) {
                            // 从原图路径显示
                            AppLication.CommonBitmapUtils.display(holder.iv_film_element, tempFilmElementBean.originalFilePath);
                        } else {
                            if(tempFilmElementBean.originalFilePath.contains("http://storage.example/v1/media/")){
                                // 网络路径传过来的原始路径
                                AppLication.CommonBitmapUtils.display(holder.iv_film_element, tempFilmElementBean.originalFilePath);
                            }else{
                                // 服务器路径
                                String img_server_path = "http://storage.example/v1/media/" + AppConstant.currentUserId +
                                        "/filmElement/" + tempFilmElementBean.filmElementId + ".jpg";
                                AppLication.CommonBitmapUtils.display(holder.iv_film_element, img_server_path);
                            }
                        }
                    }else{
                        // SD卡上本地路径
                        String filePath = AppConstant.TOMATO_FILE_PATH_SDCARD + AppConstant.currentUserId + "/" +
                                tempFilmElementBean.filmElementId + "." + tempFilmElementBean.mediaType + "z";

                        File file = new File(filePath);
                        if(file.exists()){
                            // 本地截图
                            tempFilmElementBean.originalFilePath = filePath;
                            AppLication.CommonBitmapUtils.display(holder.iv_film_element, filePath);
                        }else{
                            tempFilmElementBean.originalFilePath = "http://storage.example/v1/media/" + AppConstant.currentUserId +
                                    "/filmElement/" + tempFilmElementBean.filmElementId + ".jpg";
                            AppLication.CommonBitmapUtils.display(holder.iv_film_element, tempFilmElementBean.originalFilePath);
                        }

                    }

                    holder.iv_film_element.setTag(tempFilmElementBean.filmElementId);
                }
            }
        }

        // Text elements are checked on their own after the media branches, so only mediaType
        // decides whether the text area is shown.
        if(tempFilmElementBean.mediaType != null
                && "text".equals(tempFilmElementBean.mediaType)) {
            // 文字

            holder.ll_video_time.setVisibility(View.GONE);
            holder.rl_text.setVisibility(View.VISIBLE);

            //文字
            tempFilmElementBean.hasText = false;
            // Style "21" shows desc1[0] on the first line, clears the second line, and uses the
            // text2 icon. Style "11" uses the text1 icon and shows only the first line. Other
            // style values change neither line nor the icon.
            if("21".equals(tempFilmElementBean.textElementStyleType)){
                if(tempFilmElementBean.desc1.size() > 0
                        && !TextUtils.isEmpty(tempFilmElementBean.desc1.get(0).txt)){
                    holder.tv_text_1_line.setText(tempFilmElementBean.desc1.get(0).txt);
                    tempFilmElementBean.hasText = true;
                }else{
                    tempFilmElementBean.hasText = false;
                    holder.tv_text_1_line.setText("");
                }
                holder.tv_text_2_line.setText("");
                holder.tv_style_icon.setImageResource(R.drawable.edit_11_1_text2_icon);//风格icon
            }else if("11".equals(tempFilmElementBean.textElementStyleType)){
                holder.tv_style_icon.setImageResource(R.drawable.edit_11_1_text1_icon);
                if(tempFilmElementBean.desc1.size() > 0
                        && !TextUtils.isEmpty(tempFilmElementBean.desc1.get(0).txt)){
                    holder.tv_text_1_line.setText(tempFilmElementBean.desc1.get(0).txt);
                    tempFilmElementBean.hasText = true;
                }else{
                    holder.tv_text_1_line.setText("");
                    tempFilmElementBean.hasText = false;
                }
            }

            if(tempFilmElementBean.hasText){
                holder.ll_text.setVisibility(View.VISIBLE);
                holder.tv_modify.setVisibility(View.GONE);
            }else{
                holder.tv_modify.setVisibility(View.VISIBLE);
                holder.ll_text.setVisibility(View.GONE);
            }
        }

        //超出显示
        if(position < maxElementsize){
            // For example, with maxElementsize 9 the tenth tile, at position 9, shows iv_can_not.
            holder.iv_can_not.setVisibility(View.GONE);
        }else{
            holder.iv_can_not.setVisibility(View.VISIBLE);
        }

        // 删除图片
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delPhoto(position);
            }
        });

        return view;
    }

    /**
     * 编辑
     * @param position
     */
    public void editText(int position){
        final FilmElementBean tempFilmElementBean = listFilmElements.get(position);

        if(tempFilmElementBean.mediaType != null
                && "text".equals(tempFilmElementBean.mediaType)) {


            new FilmEditTextDialog(mContext, tempFilmElementBean).show();

        }
    }




    /**
     * Caches the tile's child views so that recycled tiles skip findViewById.
     */
    public static class ViewHolder {
        View mView;             //当前view

        RelativeLayout rl_root; //根
        ImageView iv_film_element;  //图片,视频首
        ImageView ivDelete;    //删除图标
        TextView tv_num;      //序号

        LinearLayout ll_video_time;
        TextView tv_video_time;

        RelativeLayout rl_text;
        LinearLayout ll_text;
        TextView tv_modify;
        TextView tv_text_1_line;
        TextView tv_text_2_line;
        ImageView tv_style_icon;

        ImageView iv_can_not;//超过限制显示

    }

    /**
     * 删除图片
     *
     * @param position
     */
    private void delPhoto(int position) {
        try {
            listFilmElements.remove(position);
            setData(listFilmElements);
            setPhotoNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        savePhotoStatus();
    }

    String strEditText = null;
    Bitmap bitmap = null;


    /**
     * Inner non-static class, so it can use the adapter's shared font_* watcher state and call
     * notifyDataSetChanged after saving.
     */
    public class FilmEditTextDialog extends Dialog {

        private Context mContext;
        private FilmElementBean mFilmElementBean;

        private EditText et_content;

        public FilmEditTextDialog(Activity context, FilmElementBean mFilmElementBean) {
            // Opens with the dialog_menu theme and builds its content at once in init.
            super(context, R.style.dialog_menu);
            mContext = context;
            this.mFilmElementBean = mFilmElementBean;
            init();
        }

        private void init() {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_film_photo_edit_text1,
                    null);

            setContentView(view);

            // Resets the shared state left by any earlier dialog, so an old snapshot or reset flag
            // cannot affect this one.
            font_text_tmp = "";// 输入框中改变前字符串 init
            font_text_resetText = false; // 表情过滤后重置文字的标记 init
            // Kept false during the initial setText below; it is set true once that text is in
            // place, so the first user change is snapshotted and emoji-checked.
            font_init_data_end = false;

            et_content = (EditText) findViewById(R.id.et_content);

            if(mFilmElementBean.desc1 != null && mFilmElementBean.desc1.size() > 0
                    && !TextUtils.isEmpty(mFilmElementBean.desc1.get(0).txt)){
                // Prefills the field with the element's current first description, if there is
                // one.
                et_content.setText(mFilmElementBean.desc1.get(0).txt);
            }
            font_init_data_end = true;

            // The watcher is attached after the prefill, so the prefill itself is never filtered.
            et_content.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // When encode has just restored the text, the change made by that restore only
                    // clears the flag and is not checked again.
                    if (!font_text_resetText) {
                        // Only insertions are checked (count > 0); deletions are never filtered.
                        if (count > 0 && font_init_data_end) {
                            // 判断是否包含表情
                            try {
                                // Checks the inserted range from the start of the change, e.g.
                                // start 3 and count 2 checks characters 3 to 5. Any exception is
                                // ignored and the text is kept.
                                encode(s, start,
                                        start + count);
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        font_text_resetText = false;
                    }

                }

                public void encode(CharSequence s, int start, int end) {
                    // Checks only the newly inserted characters for emoji.
                    CharSequence input = s.subSequence(start, end);
                    if(StringUtils.checkEmoji(input.toString())) {
                        // Sets the flag before setText so the nested callbacks neither take a new
                        // snapshot nor check again. For example, with "abc" and an emoji typed,
                        // the field goes back to "abc" with the cursor at 3.
                        font_text_resetText = true;
                        et_content.setText(font_text_tmp);
                        et_content.invalidate();
                        et_content.setSelection(font_text_tmp.length());

                        // The warning toast is shown only when the restored text is shorter than
                        // 25 characters.
                        if(font_text_tmp.length() < 25){
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.txt_emoji_input_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    // Takes the pre-change snapshot that encode restores, but not during a reset
                    // or before init has finished.
                    if (!font_text_resetText && font_init_data_end) {
                        font_text_tmp = s.toString();
                    }
                }

                public void afterTextChanged(Editable s) {
                    // 保证最多两行输入
                    if(et_content.getLineCount() > 2){
                        String str = s.toString();
                        int cursorStart = et_content.getSelectionStart();
                        int cursorEnd = et_content.getSelectionEnd();
                        if(cursorStart == cursorEnd && (cursorStart < str.length()) && cursorStart >=1){
                            str = str.substring(0, cursorStart-1) + str.substring(cursorStart);
                        }else{
                            str = str.substring(0, s.length() - 1);
                        }
                        // setText fires the watcher again, so characters keep being removed one at
                        // a time until the text fits in two lines; the cursor then moves to the
                        // end.
                        et_content.setText(str);
                        et_content.setSelection(et_content.getText().length());
                    }
                }
            });

            // Cancel closes the dialog without touching the element.
            findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any line longer than 12 characters blocks the save and shows the limit
                    // dialog. For example, "hi\nthirteen char" is rejected by its 13-character
                    // second line. The check runs on the untrimmed text.
                    String [] ss = et_content.getText().toString().split("\n");
                    for(int i = 0; i < ss.length; i++){
                        if(ss[i].length() > 12){
                            DialogUtils.showDialog(mContext, mContext.getString(R.string.text_limit));
                            return;
                        }
                    }

                    // Replaces all existing descriptions with one entry holding the trimmed text,
                    // then refreshes the grid so getView recomputes hasText for this tile.
                    mFilmElementBean.desc1.clear();
                    ElementDescBean descBean = new ElementDescBean();
                    descBean.txt = et_content.getText().toString().trim();
                    mFilmElementBean.desc1.add(0, descBean);
                    dismiss();

                    notifyDataSetChanged();
                }
            });


        }
    }
}
