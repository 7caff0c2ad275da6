/*
 * Builds a bottom-anchored share popup from one inflated layout: two rows of five share icons,
 * plus a third row of five direct-share icons. The constructor chooses the icon and label tables,
 * then inflates the layout and wires every cell, and only then sets it as content with size,
 * focus, animation and a dimmed background. Each icon gets the same caller-supplied click
 * listener, plus a content description such as "G1_3" or "G2_1" that tells the listener which cell
 * was tapped. Cells at or past a visible limit are made INVISIBLE, so they keep their grid space
 * and the rows stay aligned.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.utils.ui.GrayOnTouchListener;

public class FilmSharePopupWindow extends PopupWindow {
	
	/**
	 * Used for the inflater and for loading icon drawables while the cells are wired.
	 */
	private Activity context;
	private View rootView;
	
	/**
	 * This is a single listener shared by every icon, so it must tell them apart by content
	 * description.
	 */
	private View.OnClickListener itemsOnClick;
	
	
	// 分享的平台列表
	private int[] sharePlatformId = null;// drawable id
	private int[] sharePlatformName = null;// name
	/**
	 * This is the count of leading share cells that stay visible. The constructor overwrites it
	 * with limitIndex.
	 */
	private int share_show_index = 7;

	/**
	 * Declared before the arrays below because Java runs field initializers in textual order, and
	 * the arrays take their size from this value. It matches the ten cells in rows 1 and 2 and the
	 * ten entries in each share table.
	 */
	private int share_length = 10;
	private ImageView[] mShareImageView = new ImageView[share_length];
	private TextView[] mShareTextView = new TextView[share_length];
	private LinearLayout ll_share_item[] = null;

	// 直接分享的平台列表
	private boolean isMicroVideoTemplate = false;
	/**
	 * This is the count of leading direct cells shown. A value of 0 hides the whole direct row
	 * (GONE), and a value from 1 to 5 shows the row with that many visible cells.
	 */
	private int direct_show_index = 4;
	/**
	 * This must equal the five cells of row 3 and the length of both direct tables, because the
	 * wiring loops index all three by the view array length.
	 */
	private int direct_length = 5;
	private int[] directPlatformId = null;// drawable id
	private int[] directPlatformName = null;// name

	private ImageView[] mDirectImageView = new ImageView[direct_length];
	private TextView[] mDirectTextView = new TextView[direct_length];
	private LinearLayout ll_direct_item[] = null;
	
	// 颜色滤镜的OnTouchListener
	private GrayOnTouchListener grayOnTouchListener = new GrayOnTouchListener();

	public FilmSharePopupWindow(Activity context, int limitIndex,
			boolean isMicroVideoTemplate, View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;

		this.itemsOnClick = itemsOnClick;
		// Indices from limitIndex up are hidden. For example, 7 leaves cells 0 to 6 visible and
		// hides the last three cells of row 2, while 10 or more hides none.
		share_show_index = limitIndex;
		this.isMicroVideoTemplate = isMicroVideoTemplate;
		// 分享的平台列表
		sharePlatformId = new int[] { R.drawable.details_wechat_normal,
				R.drawable.details_wechatmonents_normal,
				R.drawable.details_qq_normal, R.drawable.details_qzone_normal,
				R.drawable.details_weibo_normal, R.drawable.details_link_normal,
				R.drawable.details_tvsync_normal,R.drawable.ic_launcher,R.drawable.ic_launcher,R.drawable.details_square_icon};
		sharePlatformName = new int[] { R.string.weixin, R.string.weixin_friend,
				R.string.qq, R.string.qq_zone, R.string.sina,
				R.string.link_copy, R.string.tv_sync,R.string.setting,R.string.setting,R.string.setting};
		// 直接分享的平台列表
		if (isMicroVideoTemplate) {
			direct_show_index = 1;
			directPlatformId = new int[] {
					R.drawable.community_directshare_wechat_normal,
					R.drawable.community_directshare_wechatmonents_normal,
					R.drawable.community_directshare_momo_normal,
					R.drawable.community_directshare_k_normal,
					R.drawable.community_directshare_sing_normal };
			directPlatformName = new int[] { R.string.weixin,
					R.string.weixin_friend, R.string.momo, R.string.all_k,
					R.string.cangba };
		}else{
			direct_show_index = 0;
			directPlatformId = new int[]{
					R.drawable.community_directshare_momo_normal,
					R.drawable.community_directshare_k_normal,
					R.drawable.community_directshare_sing_normal,
					R.drawable.community_directshare_wechat_normal,
					R.drawable.community_directshare_wechatmonents_normal };
			directPlatformName = new int[] { R.string.momo, R.string.all_k,
					R.string.cangba, R.string.weixin, R.string.weixin_friend };
		}

		rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.window_popup_film_share, null);
				
		// This reads the platform tables and the visibility counts, so it must run after they are
		// assigned above and before the view is installed as content.
		findViewIdAsShareto(rootView);

		setContentView(rootView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The background is ARGB black at alpha 0xb0, about 69% opaque.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	@SuppressLint("NewApi")
	private void findViewIdAsShareto(View llShareTo) {
		LinearLayout inShareRow1 = (LinearLayout) llShareTo.findViewById(R.id.inShareToRow1);
		LinearLayout inShareRow2 = (LinearLayout) llShareTo.findViewById(R.id.inShareToRow2);
		LinearLayout inShareRow3 = (LinearLayout) llShareTo.findViewById(R.id.inShareToRow3);
		
		LinearLayout ll_direct_share_layout = (LinearLayout)llShareTo.findViewById(R.id.ll_direct_share_layout);
		
		// The same child ids repeat in every row, so each lookup is scoped to its row container.
		// The order row 1 then row 2 fixes the cell index from 0 to 9.
		ll_share_item = new LinearLayout[]{
				(LinearLayout) inShareRow1.findViewById(R.id.commonLeft1),
				(LinearLayout) inShareRow1.findViewById(R.id.commonLeft2),
				(LinearLayout) inShareRow1.findViewById(R.id.commonLeft3),
				(LinearLayout) inShareRow1.findViewById(R.id.commonLeft4),
				(LinearLayout) inShareRow1.findViewById(R.id.commonLeft5),
				(LinearLayout) inShareRow2.findViewById(R.id.commonLeft1),
				(LinearLayout) inShareRow2.findViewById(R.id.commonLeft2),
				(LinearLayout) inShareRow2.findViewById(R.id.commonLeft3),
				(LinearLayout) inShareRow2.findViewById(R.id.commonLeft4),
				(LinearLayout) inShareRow2.findViewById(R.id.commonLeft5) };
		

		ll_direct_item = new LinearLayout[]{
				(LinearLayout) inShareRow3.findViewById(R.id.commonLeft1),
				(LinearLayout) inShareRow3.findViewById(R.id.commonLeft2),
				(LinearLayout) inShareRow3.findViewById(R.id.commonLeft3),
				(LinearLayout) inShareRow3.findViewById(R.id.commonLeft4),
				(LinearLayout) inShareRow3.findViewById(R.id.commonLeft5) };


		for (int i = 0, len = ll_share_item.length; i < len; i++) {
			mShareImageView[i] = (ImageView) ll_share_item[i]
					.findViewById(R.id.imageView);
			mShareTextView[i] = (TextView) ll_share_item[i]
					.findViewById(R.id.textView);
		}
		
		for (int i = 0; i < mShareImageView.length; i++) {
			mShareTextView[i].setText(sharePlatformName[i]);		
			// View.setBackground exists only from API 16, and this branch uses it only above 16.
			// Older devices fall back to the deprecated setBackgroundDrawable. The @SuppressLint
			// on the method silences lint for this runtime-guarded call.
			if (Build.VERSION.SDK_INT > 16) {
				mShareImageView[i].setBackground(context.getResources().getDrawable(sharePlatformId[i]));
			}else{
				mShareImageView[i].setBackgroundDrawable(context.getResources().getDrawable(sharePlatformId[i]));
			}
			
			// These tags are 1-based: cell 0 gets "G1_1" and cell 9 gets "G1_10".
			mShareImageView[i].setContentDescription("G1_"+(i+1)); // 便于获取是哪个view
			mShareImageView[i].setOnClickListener(itemsOnClick);
			mShareImageView[i].setOnTouchListener(grayOnTouchListener);//颜色滤镜

		}
		
		for (int i = 0; i < mShareTextView.length; i++) {
			// INVISIBLE is used instead of GONE so hidden cells still occupy their slot and the
			// remaining icons do not shift.
			if (share_show_index <= i) {
				ll_share_item[i].setVisibility(View.INVISIBLE);
			}
		}
		
		// The direct views are looked up and wired only when the row will be shown. When the row
		// is hidden, mDirectImageView and mDirectTextView stay filled with nulls.
		if (direct_show_index > 0) {
			ll_direct_share_layout.setVisibility(View.VISIBLE);
			for (int i = 0, len = ll_direct_item.length; i < len; i++) {
				mDirectImageView[i] = (ImageView) ll_direct_item[i]
						.findViewById(R.id.imageView);
				mDirectTextView[i] = (TextView) ll_direct_item[i]
						.findViewById(R.id.textView);
			}
			for (int i = 0; i < mDirectImageView.length; i++) {
				mDirectTextView[i].setText(directPlatformName[i]);
				if (Build.VERSION.SDK_INT > 16) {
					mDirectImageView[i].setBackground(context.getResources().getDrawable(directPlatformId[i]));
				}else{
					mDirectImageView[i].setBackgroundDrawable(context.getResources().getDrawable(directPlatformId[i]));
				}
				
				if (isMicroVideoTemplate) {
					// Tags run from G2_1 to G2_5 in table order.
					mDirectImageView[i].setContentDescription("G2_" + (i + 1)); // 便于获取是哪个view
				}else {
					// The offset of 2 maps index 0 to "G2_3". The first three entries of the
					// alternate order therefore carry the same tags those platforms have in the
					// micro-video order.
					mDirectImageView[i].setContentDescription("G2_" + (i + 1 + 2));
				}
				
				mDirectImageView[i].setOnClickListener(itemsOnClick);
				mDirectImageView[i].setOnTouchListener(grayOnTouchListener);//颜色滤镜
			}
			for (int i = 0; i < mDirectTextView.length; i++) {
				// With a count of 1, only cell 0 stays visible. Cells 1 to 4 keep their space but
				// are hidden.
				if (direct_show_index <= i) {
					ll_direct_item[i].setVisibility(View.INVISIBLE);
				}
			}
		}else {
			ll_direct_share_layout.setVisibility(View.GONE);
		}

	}
}
