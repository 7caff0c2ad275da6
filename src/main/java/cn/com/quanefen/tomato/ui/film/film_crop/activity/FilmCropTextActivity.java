/*
 * Screen for editing the single text of one film element, either an opening (titles) element or a
 * main-part subtitle (positives), with the mode taken from the intent. initData reads length
 * limits from the shared AppConstant.filmBean template and pre-fills the box from
 * AppConstant.cropFilmElementBean.desc1. A TextWatcher rejects emoji by restoring a snapshot of
 * the earlier text. For older positives templates it also trims text that wraps past two lines.
 * Confirm checks the length and writes the text back into cropFilmElementBean and
 * filmBean.filmElementBeans. It then posts a refresh event on EventBus, saves the film and
 * finishes; the activity is registered with EventBus in onCreate and unregistered in onDestroy.
 */
package cn.com.quanefen.tomato.ui.film.film_crop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.ElementDescBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateLeaderPhotoInfoBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateMainTextInfoBean;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmFormalElementEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmOpeningElementEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.StringUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Holds no film data of its own: it reads and changes the static AppConstant.filmBean and
 * AppConstant.cropFilmElementBean in place, so other screens see the edits once confirm succeeds.
 */
public class FilmCropTextActivity extends BaseActivity {

	// ----------------------------------UI-----------------------------------
	private TextView tvLeft, tvTitle, tvSample;
	private ImageView ivLeft, iv_sample;
	private RelativeLayout rv_navibar;
	// ----------------------------------------------------------------------
	private LinearLayout photo_crop_frame_layout;
	private RelativeLayout crop_frame_layout;
	/**
	 * Screen size in pixels, read once in initUI and passed to the UI layout helpers that size
	 * views from design units.
	 */
	public int dmw, dmh;
	private Context mContext;
	public DisplayMetrics dm;
	// ----------------------------------------------------------------------
	private Button btn_sure, btn_cancel;
	private EditText et_text_desc;
	/**
	 * From the "position" extra, -1 when absent; titles mode uses it directly as an index into
	 * leaderPhotoInfo and filmElementBeans, while positives edit mode adds filmOpeningElementCount
	 * first.
	 */
	private int cropPosition;
	/**
	 * mFromActivity is compared with "FILM_CROP_TYPE_TITLES" or "FILM_CROP_TYPE_POSITIVES";
	 * mCropMode equal to "ADD" selects add behaviour on save, and any other value means edit.
	 */
	private String mFromActivity, mCropMode;

	/**
	 * Text snapshot from beforeTextChanged, used to undo an emoji insertion.
	 */
	private boolean font_text_resetText;
	/**
	 * Whole text before the current change, captured in beforeTextChanged and written back when
	 * the inserted chars hold an emoji.
	 */
	private String font_text_tmp;

	private RelativeLayout sample_mask_layout, lead_element_sample_frame_layout;
	private RelativeLayout rvLeft, rvRight;
	private ImageView iv_lead_element_sample, iv_lead_element_sample_top_mark;
	/**
	 * Blocks a second confirm while one is being handled; it is reset to false only on the
	 * validation failure paths.
	 */
	private boolean isSaveBtnClicked = false;
	/**
	 * Built only in titles mode, so in positives mode the sample image is shown with an empty URL
	 * if setSampleShowStatus(true) ever runs.
	 */
	private String sampleUrl = "";
	private FilmTemplateLeaderPhotoInfoBean leaderPhotoInfoBean;// 片头
	// ------------------------------------------------------------------------
	private boolean font_init_data_end = false;
	/**
	 * Limits are compared with the text after StringUtils.removeRNB, not the raw box contents.
	 */
	private int minCount, maxCount;
	/**
	 * Template version, set only in positives mode; 3.0 or higher means limits and text style come
	 * from formalInfo.mainTextInfo.
	 */
	private double tVer;
	private ArrayList<FilmTemplateMainTextInfoBean> mainTextInfo;
	private LinearLayout text_desc_area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册
		EventBus.getDefault().register(this);
		initUI();
		// The watcher is attached before initData, so the prefill setText in initData fires it
		// while font_init_data_end is still false.
		initListener();
		initData();

	}

	protected void initUI() {
		this.mContext = this;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dmw = dm.widthPixels;
		dmh = dm.heightPixels;
		// 添加至Activity列表
		AppLication.addActivity(this);
		setContentView(R.layout.activity_film_crop_text);
		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		tvSample = (TextView) findViewById(R.id.tv_right);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		iv_sample = (ImageView) findViewById(R.id.iv_sample);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		rv_navibar = (RelativeLayout) findViewById(R.id.rv_navibar);
		photo_crop_frame_layout = (LinearLayout) findViewById(
				R.id.photo_crop_frame_layout);
		crop_frame_layout = (RelativeLayout) findViewById(R.id.crop_frame_layout);
		sample_mask_layout = (RelativeLayout) findViewById(
				R.id.sample_mask_layout);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		et_text_desc = (EditText) findViewById(R.id.et_text_desc);
		lead_element_sample_frame_layout = (RelativeLayout) findViewById(
				R.id.lead_element_sample_frame_layout);
		text_desc_area = (LinearLayout) findViewById(R.id.text_desc_area);
		iv_lead_element_sample = (ImageView) findViewById(
				R.id.iv_lead_element_sample);
		iv_lead_element_sample_top_mark = (ImageView) findViewById(
				R.id.iv_lead_element_sample_top_mark);

		sample_mask_layout.setVisibility(View.GONE);
		iv_lead_element_sample.setVisibility(View.GONE);

		rv_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
		crop_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWH16_9True(dmw));
		photo_crop_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));
		et_text_desc.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 450, 120));
		iv_lead_element_sample_top_mark.setLayoutParams(UI
				.getLinearLayoutPararmW2TR(dmw, dmh, 70, 55, 12));
		// The top margin converts 65 units of a 480-wide design into pixels; for example dmw 1080
		// gives 1080 * 65 / 480 = 146.
		lead_element_sample_frame_layout.setLayoutParams(UI
				.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0,
						dmw * 65 / 480, 0));
		iv_lead_element_sample.setLayoutParams(UI
				.getRelativeLayoutPararmWHLRTB16_9True(dmw, 0, 0, 0, 0));

	}

	protected void initData() {

		tvTitle.setText(getString(R.string.crop_text_title));
		cropPosition = this.getIntent().getIntExtra("position", -1);
		mFromActivity = this.getIntent().getStringExtra("FILM_CROP_TYPE");
		mCropMode = this.getIntent().getStringExtra("cropmode");
		isSaveBtnClicked = false;

		if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {// 片头
			rvRight.setVisibility(View.VISIBLE);
			// Requires cropPosition to be a valid index into leaderPhotoInfo; with the -1 default,
			// get throws.
			leaderPhotoInfoBean = AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.leaderPhotoInfo
					.get(cropPosition);
			sampleUrl = "http://cdn.example/v1/media/00000000-0000-0000-0000-000000000000/filmTemplate//"
					+ AppConstant.filmBean.filmTemplateId + "/"
					+ AppConstant.filmBean.filmTemplateId
					+ leaderPhotoInfoBean.leaderMediaName + ".jpg"; // 样片链接
			// When no network is detected, entries for sampleUrl are cleared through aVLFB before
			// display is called.
			if (!NetUtils.isNetworkConnected(FilmCropTextActivity.this)) {
				AppLication.aVLFB.clearMemoryCache(sampleUrl);
				AppLication.aVLFB.clearCache(sampleUrl);
			}
			AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);

			font_text_tmp = "";
			font_text_resetText = false;
			// Reset before the prefill setText below, so the prefilled text is not scanned.
			font_init_data_end = false;

			// Both template fields must hold decimal integers; parseInt throws
			// NumberFormatException otherwise, and nothing here catches it.
			minCount = Integer.parseInt(leaderPhotoInfoBean.minCount);
			maxCount = Integer.parseInt(leaderPhotoInfoBean.maxCount);

			// 修改状态
			if (AppConstant.cropFilmElementBean.desc1 != null
					&& AppConstant.cropFilmElementBean.desc1.size() > 0
					&& !TextUtils
							.isEmpty(AppConstant.cropFilmElementBean.desc1
									.get(0).txt)) {
				// Pre-fills only when an earlier non-empty first entry exists, which is the edit
				// case; an add starts empty and shows the hint.
				et_text_desc
						.setText(AppConstant.cropFilmElementBean.desc1.get(0).txt);
			}
			// 限制字数

			et_text_desc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxCount) });

			et_text_desc.setHint(leaderPhotoInfoBean.remark);

			et_text_desc.setFocusable(true);
			et_text_desc.setFocusableInTouchMode(true);
			et_text_desc.requestFocus();

			// 打开输入法
			et_text_desc.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) et_text_desc
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(et_text_desc, 0);
				}
			}, 50);

			et_text_desc
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Reports the action as handled only for an Enter key event; IME
							// action buttons, which pass a null event, fall through to default
							// handling.
							return event != null
									&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
						}
					});
		} else if (mFromActivity
				.equals("FILM_CROP_TYPE_POSITIVES")) {// 正片字幕编辑界面

			// INVISIBLE rather than GONE, so the sample button is hidden but keeps its space in
			// the title bar.
			rvRight.setVisibility(View.INVISIBLE);
			font_text_tmp = "";
			font_text_resetText = false;
			font_init_data_end = false;

			// For example, a tver of "2.5" takes the older path with fixed limits; a non-numeric
			// value makes parseDouble throw.
			tVer = Double
					.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver);
			if (tVer >= 3.0) {// 字数限制由模板配置
				mainTextInfo = AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.mainTextInfo;
				// Only the first mainTextInfo entry supplies limits, hint, textName and
				// timeLength.
				maxCount = Integer.parseInt(mainTextInfo.get(0).maxCount);
				minCount = Integer.parseInt(mainTextInfo.get(0).minCount);
				et_text_desc.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						maxCount) });
				et_text_desc
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								return event != null
										&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
							}
						});
				try {
					if (mainTextInfo != null)
						et_text_desc.setHint(mainTextInfo.get(0).remark);
				} catch (Exception e) {
				}
			} else {
				// Older templates get fixed 1..25 limits but no LengthFilter, and their save path
				// checks per-line length instead of these limits.
				et_text_desc.setHint(mContext.getString(R.string.notice_2line_text));
				minCount = 1;
				maxCount = 25;
			}
			if (AppConstant.cropFilmElementBean.desc1 != null
					&& AppConstant.cropFilmElementBean.desc1.size() > 0
					&& !TextUtils
							.isEmpty(AppConstant.cropFilmElementBean.desc1
									.get(0).txt)) {
				// Unlike the titles branch, the LengthFilter is already installed here for version
				// 3.0 and above, and TextView.setText runs the filters, so a longer saved text is
				// cut to maxCount.
				et_text_desc
						.setText(AppConstant.cropFilmElementBean.desc1.get(0).txt);
			}

			et_text_desc.setFocusable(true);
			et_text_desc.setFocusableInTouchMode(true);
			et_text_desc.requestFocus();
		}
		// Set in every path, including when mFromActivity matches neither mode, so any later edit
		// is scanned for emoji.
		font_init_data_end = true;
	}

	protected void initListener() {

		et_text_desc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emoji rejection: beforeTextChanged snapshots the text and caret, and this takes
				// the count inserted chars starting at start. If they hold an emoji, the
				// snapshot is restored with font_text_resetText set. The restoring setText
				// re-enters here, and the else branch clears the flag, so the restore is never
				// checked itself.
				if (!font_text_resetText) {
					if (count > 0 && font_init_data_end) {
						// Exceptions, e.g. an out-of-range subSequence, are ignored and the input
						// is kept.
						try {
							CharSequence inputData = s.subSequence(start, start + count);
							if (StringUtils.checkEmoji(inputData.toString())) {
								font_text_resetText = true;
								et_text_desc.setText(font_text_tmp);
								et_text_desc.invalidate();
								et_text_desc.setSelection(font_text_tmp
										.length());
								// The toast is skipped when the restored text already has maxCount
								// chars; for example, with maxCount 10 and a 10-char snapshot, the
								// emoji is removed silently.
								if (font_text_tmp.length() < maxCount)
									Toast.makeText(
											FilmCropTextActivity.this,
											getString(R.string.txt_emoji_input_error),
											Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
					}
				} else {
					font_text_resetText = false;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Skipped during the restore so the pre-emoji snapshot is not replaced by the text
				// being restored.
				if (!font_text_resetText && font_init_data_end) {
					font_text_tmp = s.toString();

				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Titles mode does nothing here; only positives on an older template (tVer below
				// 3.0) trims lines.
				if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {
					// 片头和封面只支持一行,默认
				} else if (mFromActivity
						.equals("FILM_CROP_TYPE_POSITIVES")) {// 正片
					// 旧版本模板支持2行的处理方案
					if (!(tVer >= 3.0))
						if (et_text_desc.getLineCount() > 2) {
							// 获取字符串
							String str = s.toString();
							// With a collapsed caret strictly inside the text, the char left of
							// the caret is removed; for example, "abc|de" becomes "abde".
							// Otherwise the last char goes. setText runs this watcher again, so
							// passes continue while the text still wraps past two lines.
							int nSelStart = et_text_desc.getSelectionStart();
							int nSelEnd = et_text_desc.getSelectionEnd();
							if (nSelStart == nSelEnd && nSelStart < str.length()
									&& nSelStart >= 1) {
								// 删除光标左侧的一个字符
								str = str.substring(0, nSelStart - 1)
										+ str.substring(nSelStart);
							} else {
								// 删除字符串最后一个字符
								str = str.substring(0, s.length() - 1);
							}
							// 设置新的字符串
							et_text_desc.setText(str);
							// 新的光标所在位置
							et_text_desc.setSelection(et_text_desc.getText()
									.length());
						}
				}

			}
		});

		// Leaves AppConstant untouched, so the typed text is discarded.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSampleShowStatus(false);
				finish();
				overridePendingTransition(R.anim.in_bottom_up,
						R.anim.out_up_bottom);
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSampleShowStatus(false);

				// Already-running confirm; the early return leaves the progress dialog from the
				// first click to that click's own path.
				if (isSaveBtnClicked)// 防止重复点击
					return;
				isSaveBtnClicked = true;
				showProgressDialog();
				if (mFromActivity.equals("FILM_CROP_TYPE_TITLES")) {

					String desc = "";
					// removeRNB output is both measured and stored in titles mode, so what is
					// saved matches what was checked.
					desc = StringUtils.removeRNB(et_text_desc.getText()
							.toString());
					if (desc.length() > maxCount) {
						DialogUtils
								.showDialog(
										mContext,
										String.format(
												mContext.getString(R.string.text_max_limit),
												maxCount));
						isSaveBtnClicked = false;
						// 关闭进度框
						FilmCropTextActivity.this.dismissProgressDialog();
						return;
					} else if (desc.length() < minCount) {
						DialogUtils
								.showDialog(
										mContext,
										String.format(
												mContext.getString(R.string.text_min_limit),
												minCount));
						isSaveBtnClicked = false;
						// 关闭进度框
						FilmCropTextActivity.this.dismissProgressDialog();
						return;
					}

					// With a negative position nothing is written back or posted; the film is
					// still saved and the screen closes.
					if (cropPosition >= 0) {
						ElementDescBean descData;
						// edit text
						if (AppConstant.cropFilmElementBean.desc1.size() > 0)
							descData = AppConstant.cropFilmElementBean.desc1
									.get(0);
						else {
							descData = new ElementDescBean();
							descData.txt = desc;
							AppConstant.cropFilmElementBean.desc1.add(0,
									descData);
						}
						AppConstant.cropFilmElementBean.desc1.get(0).txt = desc;

						// Empty text, possible only when minCount is 0, marks the element as
						// having no content.
						if (!"".equals(AppConstant.cropFilmElementBean.desc1
								.get(0).txt)) {
							AppConstant.cropFilmElementBean.isHaveFilmElement = true;
						} else {
							AppConstant.cropFilmElementBean.isHaveFilmElement = false;
						}
						// 赋值
						AppConstant.filmBean.filmElementBeans.set(
								cropPosition,
								AppConstant.cropFilmElementBean);

						RefreshFilmOpeningElementEvent event = new RefreshFilmOpeningElementEvent();
						// In add mode the event carries -1 instead of the index that was just
						// written.
						if (mCropMode.equals("ADD")) {
							event.cropPosition = -1;
						} else {
							event.cropPosition = cropPosition;
						}

						EventBus.getDefault().post(event);
					}

					// 保存电影
					saveFilmStatus();
					finish();
					overridePendingTransition(R.anim.in_bottom_up,
							R.anim.out_up_bottom);
				} else if (mFromActivity
						.equals("FILM_CROP_TYPE_POSITIVES")) {

					// Older templates accept any number of lines but reject a line longer than 12
					// chars; for example, "abcdefghijklm" (13 chars) shows the text_limit dialog.
					if (!(tVer >= 3.0)) {
						String content = et_text_desc.getText().toString();
						String[] array = content.split("\n");
						for (int i = 0; i < array.length; i++) { // 检查字幕是否超过12个字
							if (array[i].length() > 12) {
								DialogUtils.showDialog(mContext,
										mContext.getString(R.string.text_limit));
								isSaveBtnClicked = false;
								// 关闭进度框
								FilmCropTextActivity.this
										.dismissProgressDialog();
								return;
							}
						}

						String textName = "";
						// The style name falls back to the first existing entry's textName, which
						// needs desc1 to be non-empty when textElementStyleType is empty.
						if (TextUtils
								.isEmpty(AppConstant.cropFilmElementBean.textElementStyleType)) {
							textName = AppConstant.cropFilmElementBean.desc1
									.get(0).textName;
						} else {
							textName = AppConstant.cropFilmElementBean.textElementStyleType;
						}
						// desc1 is replaced by a single new entry holding the raw text with its
						// newlines kept and a null timeLength.
						AppConstant.cropFilmElementBean.desc1.clear();
						ElementDescBean descData = new ElementDescBean();
						descData.txt = et_text_desc.getText().toString();
						descData.textName = textName;
						descData.timeLength = null;

						AppConstant.cropFilmElementBean.desc1.add(0, descData);
						AppConstant.cropFilmElementBean.textElementStyleType = textName;
					} else {
						String desc = "";
						desc = StringUtils.removeRNB(et_text_desc.getText()
								.toString());
						if (desc.length() > maxCount) {
							DialogUtils
									.showDialog(
											mContext,
											String.format(
													mContext.getString(R.string.text_max_limit),
													maxCount));
							isSaveBtnClicked = false;
							// 关闭进度框
							FilmCropTextActivity.this.dismissProgressDialog();
							return;
						} else if (desc.length() < minCount) {
							DialogUtils
									.showDialog(
											mContext,
											String.format(
													mContext.getString(R.string.text_min_limit),
													minCount));
							isSaveBtnClicked = false;
							// 关闭进度框
							FilmCropTextActivity.this.dismissProgressDialog();
							return;
						}
						// Version 3.0 and above stores the cleaned text with textName and
						// timeLength copied from the template's first mainTextInfo entry.
						AppConstant.cropFilmElementBean.desc1.clear();
						ElementDescBean descData = new ElementDescBean();
						descData.txt = desc;
						descData.textName = mainTextInfo.get(0).textName;
						descData.timeLength = mainTextInfo.get(0).timeLength;
						AppConstant.cropFilmElementBean.desc1.add(0, descData);

					}
					RefreshFilmFormalElementEvent event = new RefreshFilmFormalElementEvent();
					// Add appends cropFilmElementBean to the end of filmElementBeans. Edit
					// replaces the entry after the opening elements; for example, 3 opening
					// elements and cropPosition 2 give index 5.
					if (mCropMode.equals("ADD")) {
						event.mediaType = "text";
						event.isAddMode = true;
						event.cropPosition = -1;
						AppConstant.filmBean.filmElementBeans
								.add(AppConstant.cropFilmElementBean);
					} else {
						event.mediaType = "text";
						event.isAddMode = false;
						event.cropPosition = cropPosition;
						AppConstant.filmBean.filmElementBeans.set(
								AppConstant.filmBean.filmOpeningElementCount
										+ cropPosition,
								AppConstant.cropFilmElementBean);
					}
					EventBus.getDefault().post(event);
					// 保存电影
					saveFilmStatus();

					// An analytics event is sent only for the movie film type; the video-photo
					// branch does nothing.
					if (AppConstant.MAKE_FILM_TYPE
							.equals("FILM_TYPE_VIDEO_PHOTOS")) {// 视频相册

					} else if (AppConstant.MAKE_FILM_TYPE
							.equals("FILM_TYPE_MOVIE")) {// 电影
						MobclickAgent.onEvent(FilmCropTextActivity.this,
								"movie_addText");
					}
					finish();
					overridePendingTransition(R.anim.in_bottom_up,
							R.anim.out_up_bottom);
				}

			}
		});

		// Toggles the sample overlay based on its current visibility.
		rvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sample_mask_layout.getVisibility() == View.VISIBLE) {
					setSampleShowStatus(false);
				} else {
					setSampleShowStatus(true);
				}
			}
		});

		sample_mask_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSampleShowStatus(false);
			}
		});

	}

	/**
	 * Showing calls display again with sampleUrl each time; hiding only changes the icon, the text
	 * colour and the visibility.
	 */
	private void setSampleShowStatus(boolean isShow) {
		if (isShow) {
			iv_sample.setImageResource(R.drawable.crop_templet_icon_seleced);
			tvSample.setTextColor(getResources().getColor(R.color.bg_yellow));
			sample_mask_layout.setVisibility(View.VISIBLE);
			iv_lead_element_sample.setVisibility(View.VISIBLE);
			AppLication.aVLFB.display(iv_lead_element_sample, sampleUrl);
		} else {
			iv_sample.setImageResource(R.drawable.crop_templet_icon_normal);
			tvSample.setTextColor(getResources().getColor(R.color.c_ffffff));
			sample_mask_layout.setVisibility(View.GONE);
			iv_lead_element_sample.setVisibility(View.GONE);
		}
	}

	/**
	 * 收到关闭事件时结束当前页面
	 */
	public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) {
		// Posted to close this and the other film-making screens together.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard opened by the delayed runnable in initData when the screen leaves the
		// foreground.
		PhoneInfo.hideSoftInput(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 反注册
		EventBus.getDefault().unregister(this);
		// 从Activity列表移除
		AppLication.removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes without saving, using the same slide animation as cancel and confirm.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.in_bottom_up,
					R.anim.out_up_bottom);
			break;
		}
		return false;
	}

	/**
	 * 保存电影信息
	 */
	private void saveFilmStatus() {
		// Persists the film through addFilm only while isFinished is 0; any other value skips
		// saving.
		if (AppConstant.filmBean.isFinished == 0) {
			AppConstant.filmBean.addFilm(this);
		}

	}

}
