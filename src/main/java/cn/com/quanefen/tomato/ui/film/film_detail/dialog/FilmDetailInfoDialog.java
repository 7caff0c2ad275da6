/*
 * Builds and fills a dialog that summarizes one film. It counts photo, video and text elements
 * from the film's parsed element JSON, gets the music name from the film bean, looks up the
 * template name in the database and formats the make time. Each value goes into a localized format
 * string. All of this runs once, from the constructor, so the dialog shows a snapshot taken when
 * it was built. The dialog closes on a touch outside it or on a tap on the cancel icon.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementJsonBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

/**
 * 电影详情dialog
 */
public class FilmDetailInfoDialog extends Dialog {

	/**
	 * Kept so init() can inflate the layout and read format strings after the constructor returns;
	 * it is the Activity passed in.
	 */
	private Context mContext;
	private FilmBean mFilmBean;

	// 电影模板名称
	private TextView tv_template_name;
	// photo个数
	private TextView tv_photo_num;
	// video个数
	private TextView tv_video_num;
	// text个数
	private TextView tv_text_num;
	// 音乐名称
	private TextView tv_music_name;
	// 制作时间
	private TextView tv_make_time;

	public FilmDetailInfoDialog(Activity context, FilmBean mFilmBean) {
		// The dialog_transparent style is applied by the Dialog superclass before any content is
		// set.
		super(context, R.style.dialog_transparent);
		this.mContext = context;
		this.mFilmBean = mFilmBean;
		init();
	}

	private void init() {
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this obtains the
		// standard LayoutInflater.
		View view = ((LayoutInflater) mContext.getSystemService("layout_inflater"))
			.inflate(R.layout.dialog_film_detail_info, null);
		// This must come before the findViewById calls below, because Dialog.findViewById searches
		// the content set here and returns null before it.
		setContentView(view);
		// 初始化控件对象
		tv_template_name = (TextView) findViewById(R.id.tv_template_name);
		tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		tv_video_num = (TextView) findViewById(R.id.tv_video_num);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		tv_music_name = (TextView) findViewById(R.id.tv_music_name);
		tv_make_time = (TextView) findViewById(R.id.tv_make_time);

		int film_photo_num = 0; // photo个数
		int film_video_num = 0; // video个数
		int film_text_num = 0; // text个数

		// 获取电影的photo个数、video个数和text个数
		FilmElementJsonBean bean = mFilmBean.parseFilmElementJsonBean();
		// If there is no parsed bean or no elements, all three counts stay 0 and the labels show
		// zero rather than being skipped.
		if (bean != null && bean.elements != null && bean.elements.size() > 0) {
			for (int i = 0; i < bean.elements.size(); i++) {
				// The literal comes first so an element with a null type is skipped without error.
				// Types other than these three exact, case-sensitive strings are not counted; for
				// example, types photo, photo, text, audio give counts of 2, 0 and 1.
				if ("photo".equals(bean.elements.get(i).type)) {// 如果是photo
					film_photo_num++;
				} else if ("video".equals(bean.elements.get(i).type)) {// 如果是video
					film_video_num++;
				} else if ("text".equals(bean.elements.get(i).type)) {// 如果是text
					film_text_num++;
				}
			}
		}

		// 设置photo个数
		tv_photo_num.setText(String.format(mContext.getString(R.string.film_photo_num), film_photo_num));
		// 设置video个数
		tv_video_num.setText(String.format(mContext.getString(R.string.film_video_num), film_video_num));
		// 设置text个数
		tv_text_num.setText(String.format(mContext.getString(R.string.film_text_num), film_text_num));
		// 获取电影的音乐信息
		String filmMusicName = mFilmBean.getFilmMusicName(mContext);
		// 设置音乐名称
		tv_music_name.setText(String.format(mContext.getString(R.string.film_music_name), filmMusicName));
		// 获取电影模板bean
		FilmTemplateBean filmTemplateBean = DBUtil.getFilmTemplateById(mContext, mFilmBean.filmTemplateId);
		// If no template matches filmTemplateId, the label is still set, using an empty name.
		String filmTemplateName = "";
		if (filmTemplateBean != null) {
			filmTemplateName = filmTemplateBean.filmTemplateName;
		}
		// 设置电影模板名称
		tv_template_name.setText(String.format(mContext.getString(R.string.film_template_name), filmTemplateName));
		// Any exception from converting or formatting the time is caught here, so the dialog still
		// opens and this label keeps its layout text.
		try {
			// 设置制作时间
			tv_make_time.setText(String.format(mContext.getString(R.string.film_make_time), TimeUtils.getDate(mFilmBean.filmMakeTime)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called only after the content view exists, because disDialog looks up the cancel icon
		// inside it.
		setProperty();
		disDialog();
	}

	private void setProperty() {
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Attaches a fresh click listener to the cancel icon that dismisses the dialog. Calling it
	 * again replaces the listener with an identical one.
	 */
	public void disDialog() {
		findViewById(R.id.iv_details_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
