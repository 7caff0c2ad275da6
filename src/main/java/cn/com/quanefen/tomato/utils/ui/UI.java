/*
 * Static factories that turn sizes from a 480 × 854 design into LayoutParams for LinearLayout,
 * RelativeLayout and FrameLayout. The private sw, sh and sv helpers do all the scaling, and linear
 * and relative build the params with their margins. Each public method is therefore just a choice
 * of which values to scale, by which axis, and which to pass as pixels, WRAP_CONTENT or
 * MATCH_PARENT. Every call returns a new object, and no state is shared.
 */
package cn.com.quanefen.tomato.utils.ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Layout parameters scaled from the 480 x 854 design to the screen (dmw x dmh pixels).
 * <p>
 * Names: W = width, H = height, W2 = a square of the width, L/R/T/B = left/right/top/bottom
 * margin, in the order of the name. Widths and left/right margins scale by dmw / 480; heights and
 * top/bottom margins by dmh / 854, or by dmw / 480 for _ByW, ByWidth and a true byWidth flag.
 * True = the values are pixels already and are used as they are. 16_9 = the height is 9/16 of the
 * width. Fill = match_parent. A size the name leaves out is wrap_content. A W2 factory given only
 * margins sizes the view by its content.
 */
public class UI {

	/**
	 * The reference design size; the scale factors are screen pixels over these, so 1080 / 480 =
	 * 2.25 across.
	 */
	private static final int DESIGN_WIDTH = 480;
	private static final int DESIGN_HEIGHT = 854;

	private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;

	/**
	 * Multiplies before dividing to keep precision: for dmw 1080 and value 5, 5400 / 480 = 11,
	 * while dividing 1080 / 480 first would give 2 * 5 = 10. Integer division truncates toward
	 * zero.
	 */
	private static int sw(int dmw, int value) {
		return value * dmw / DESIGN_WIDTH;
	}

	/**
	 * Works like sw on the vertical axis; for dmh 1920, a value of 100 gives 192000 / 854 = 224.
	 */
	private static int sh(int dmh, int value) {
		return value * dmh / DESIGN_HEIGHT;
	}

	/**
	 * Lets one method choose width or height scaling at run time for a vertical value.
	 */
	private static int sv(boolean byWidth, int dmw, int dmh, int value) {
		return byWidth ? sw(dmw, value) : sh(dmh, value);
	}

	/**
	 * Margins are passed left, top, right, bottom, the order setMargins takes, whatever order the
	 * public method names them in.
	 */
	private static LinearLayout.LayoutParams linear(int width, int height, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(left, top, right, bottom);
		return params;
	}

	private static RelativeLayout.LayoutParams relative(int width, int height, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(left, top, right, bottom);
		return params;
	}

	// ---------------------------------------------------------------- LinearLayout

	public static LinearLayout.LayoutParams getLinearLayoutPararmWH(int dmw, int dmh, int w, int h) {
		// On a 1080 × 1920 screen, w 100 and h 100 give 225 × 224, so a design square comes out
		// slightly off square; the _ByW variant keeps it at 225 × 225.
		return linear(sw(dmw, w), sh(dmh, h), 0, 0, 0, 0);
	}

	/**
	 * Both sides scale by width, which keeps the design's aspect ratio on any screen height.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutPararmWH_ByW(int dmw, int dmh, int w, int h) {
		return linear(sw(dmw, w), sw(dmw, h), 0, 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHT(int dmw, int dmh, int w, int h, int t) {
		// The top margin scales by height, like h.
		return linear(sw(dmw, w), sh(dmh, h), 0, sh(dmh, t), 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHLT(int dmw, int dmh, int w, int h, int l, int t) {
		return linear(sw(dmw, w), sh(dmh, h), sw(dmw, l), sh(dmh, t), 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHL_ByW(int dmw, int dmh, int w, int h, int l) {
		// The width, the height and the left margin all scale by dmw.
		return linear(sw(dmw, w), sw(dmw, h), sw(dmw, l), 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHR_ByW(int dmw, int dmh, int w, int h, int r) {
		return linear(sw(dmw, w), sw(dmw, h), 0, 0, sw(dmw, r), 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHB_ByW(int dmw, int dmh, int w, int h, int b) {
		return linear(sw(dmw, w), sw(dmw, h), 0, 0, 0, sw(dmw, b));
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHTB_ByW(int dmw, int dmh, int w, int h, int t, int b) {
		return linear(sw(dmw, w), sw(dmw, h), 0, sw(dmw, t), 0, sw(dmw, b));
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW(int dmw, int dmh, int w) {
		// Only the width is set; the height wraps the content.
		return linear(sw(dmw, w), WRAP, 0, 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2(int dmw, int dmh, int w) {
		// A square whose side w scales by width, so it stays square on every screen.
		return linear(sw(dmw, w), sw(dmw, w), 0, 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2L(int dmw, int dmh, int w, int l) {
		return linear(sw(dmw, w), sw(dmw, w), sw(dmw, l), 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2R(int dmw, int dmh, int w, int r) {
		return linear(sw(dmw, w), sw(dmw, w), 0, 0, sw(dmw, r), 0);
	}

	/** The square badge beside an icon: as getLinearLayoutPararmW2R. */
	public static LinearLayout.LayoutParams getLinearLayoutPararmW2RState(int dmw, int dmh, int w, int r) {
		return getLinearLayoutPararmW2R(dmw, dmh, w, r);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2T(int dmw, int dmh, int w, int t) {
		// The side scales by width, but the top margin scales by height.
		return linear(sw(dmw, w), sw(dmw, w), 0, sh(dmh, t), 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2LR(int dmw, int dmh, int w, int l, int r) {
		return linear(sw(dmw, w), sw(dmw, w), sw(dmw, l), 0, sw(dmw, r), 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2LT(int dmw, int dmh, int w, int l, int t) {
		return linear(sw(dmw, w), sw(dmw, w), sw(dmw, l), sh(dmh, t), 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2TR(int dmw, int dmh, int w, int t, int r) {
		return linear(sw(dmw, w), sw(dmw, w), 0, sh(dmh, t), sw(dmw, r), 0);
	}

	/**
	 * This overload differs from the five-int one only by argument count: here the third and
	 * fourth ints are t and r, not w and t.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutPararmW2TR(int dmw, int dmh, int t, int r) {
		return linear(WRAP, WRAP, 0, sh(dmh, t), sw(dmw, r), 0);
	}

	/**
	 * Takes b before r, though setMargins receives r before b; the bottom margin scales by height.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutPararmW2BR(int dmw, int dmh, int b, int r) {
		return linear(WRAP, WRAP, 0, 0, sw(dmw, r), sh(dmh, b));
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmW2B(boolean byWidth, int dmw, int dmh, int w, int b) {
		// byWidth chooses how b scales; the square itself always scales by width.
		return linear(sw(dmw, w), sw(dmw, w), 0, 0, 0, sv(byWidth, dmw, dmh, b));
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmL(int dmw, int dmh, int l) {
		return linear(WRAP, WRAP, sw(dmw, l), 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmLR(int dmw, int dmh, int l, int r) {
		return linear(WRAP, WRAP, sw(dmw, l), 0, sw(dmw, r), 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmT(int dmw, int dmh, int t) {
		// Scales t by height; the overload below scales it by width when byWidth is true.
		return linear(WRAP, WRAP, 0, sh(dmh, t), 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmT(boolean byWidth, int dmw, int dmh, int t) {
		return linear(WRAP, WRAP, 0, sv(byWidth, dmw, dmh, t), 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmHTrue(int h) {
		// Fills the parent's width; h is already in pixels.
		return linear(FILL, h, 0, 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHTrue(int w, int h) {
		return linear(w, h, 0, 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWHLTrue(int w, int h, double l) {
		// l arrives as a double and the cast truncates it, so 12.9 becomes 12.
		return linear(w, h, (int) l, 0, 0, 0);
	}

	/** The strip between two sliders: w wide, as high as its row, l from the left. */
	public static LinearLayout.LayoutParams getLinearLayoutPararmLTrue(double w, double l) {
		// Both doubles are truncated, not rounded, so a strip 10.7 pixels wide becomes 10.
		return linear((int) w, FILL, (int) l, 0, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmTRTrue(int t, int r) {
		return linear(WRAP, WRAP, 0, t, r, 0);
	}

	/** The background of the time label, moved down by t pixels. */
	public static LinearLayout.LayoutParams getLinearLayoutPararmWHTTrue_Time(int dmw, int dmh, int t) {
		// t is used as pixels, as it is, and the view wraps its content.
		return linear(WRAP, WRAP, 0, t, 0, 0);
	}

	public static LinearLayout.LayoutParams getLinearLayoutPararmWH16_9True(int w) {
		// The height is w * 9 / 16 truncated, so w 1080 gives 607 from 607.5.
		return linear(w, w * 9 / 16, 0, 0, 0, 0);
	}

	// ---------------------------------------------------------------- RelativeLayout

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWH(int dmw, int dmh, int w, int h) {
		// Like the LinearLayout WH factory: the width scales by dmw and the height by dmh.
		return relative(sw(dmw, w), sh(dmh, h), 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHByWidth(int dmw, int dmh, int w, int h) {
		return relative(sw(dmw, w), sw(dmw, h), 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmW2(int dmw, int w) {
		// Takes no dmh, since both sides scale by width.
		return relative(sw(dmw, w), sw(dmw, w), 0, 0, 0, 0);
	}

	/** Width, height and top margin all scaled by width. */
	public static RelativeLayout.LayoutParams getRelativeLayoutPararm_WHT(int dmw, int dmh, int w, int h, int t) {
		return relative(sw(dmw, w), sw(dmw, h), 0, sw(dmw, t), 0, 0);
	}

	/** A fine-tuning button at the parent's left edge. */
	public static RelativeLayout.LayoutParams getRelativeLayoutPararm_state(int dmw, int dmh, int w) {
		RelativeLayout.LayoutParams params = relative(sw(dmw, w), WRAP, 0, 0, 0, 0);
		// The height wraps the content, and ALIGN_PARENT_LEFT pins the view to the left edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		return params;
	}

	/** A fine-tuning button at the parent's right edge. */
	public static RelativeLayout.LayoutParams getRelativeLayoutPararm_state_Right(int dmw, int dmh, int w) {
		RelativeLayout.LayoutParams params = relative(sw(dmw, w), WRAP, 0, 0, 0, 0);
		// ALIGN_PARENT_RIGHT pins the view to the parent's right edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return params;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHTrue(int w, int h) {
		return relative(w, h, 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHTrue(int dmw, int dmh, int w, int h) {
		// Works the same as the two-int form: w and h are taken as pixels.
		return relative(w, h, 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHLTrue(int dmw, int dmh, int w, int h, double l) {
		return relative(w, h, (int) l, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHLRTrue(int w, int h, int l, int r) {
		return relative(w, h, l, 0, r, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmInParentCenterWHTrue(int w, int h) {
		RelativeLayout.LayoutParams params = relative(w, h, 0, 0, 0, 0);
		// CENTER_IN_PARENT centres the view on both axes.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmH_WFillTrue(int h) {
		return relative(FILL, h, 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmW_HFillTrue(int w) {
		return relative(w, FILL, 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWH16_9True(int w) {
		return relative(w, w * 9 / 16, 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHLRTB16_9True(int w, int l, int r, int t, int b) {
		// The height comes from w as in the other 16:9 helpers; all margins are in pixels.
		return relative(w, w * 9 / 16, l, t, r, b);
	}

	/** Fills the 16:9 frame, standing out of it by negative margins. */
	public static RelativeLayout.LayoutParams getRelativeLayoutPararmLRTB16_9True(int l, int r, int t, int b) {
		// With MATCH_PARENT on both sides, negative margins extend the view past its parent's
		// bounds by that many pixels.
		return relative(FILL, FILL, l, t, r, b);
	}

	/** The square crop area of a logo or an avatar. */
	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHTrue_LogoWidth(int w) {
		// w sets both sides in pixels.
		return relative(w, w, 0, 0, 0, 0);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutPararmWHLRTB_LogoWidth(int w, int l, int r, int t, int b) {
		return relative(w, w, l, t, r, b);
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutLayoutPararmTL(int dmw, int dmh, int t, int l) {
		// Takes t before l; the two rules anchor the view to the parent's top-left corner, so the
		// margins are offsets from that corner.
		RelativeLayout.LayoutParams params = relative(WRAP, WRAP, sw(dmw, l), sh(dmh, t), 0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		return params;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutLayoutPararmTR(int dmw, int dmh, int t, int r) {
		// Anchored to the top-right corner, so the right margin is measured from the parent's
		// right edge.
		RelativeLayout.LayoutParams params = relative(WRAP, WRAP, 0, sh(dmh, t), sw(dmw, r), 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return params;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutLayoutPararmB(int dmw, int dmh, int b) {
		// The bottom margin scales by height and is measured up from the parent's bottom edge.
		RelativeLayout.LayoutParams params = relative(WRAP, WRAP, 0, 0, 0, sh(dmh, b));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return params;
	}

	/** A film type of the make-film menu, t from the top of the menu. */
	public static RelativeLayout.LayoutParams getRelativeLayoutLayoutPararmFT(boolean byWidth, int dmw, int dmh, int t) {
		// byWidth chooses whether t scales by width or by height, and no alignment rule is added.
		return relative(WRAP, WRAP, 0, sv(byWidth, dmw, dmh, t), 0, 0);
	}

	/** The crop box inside the 16:9 frame, in pixels. */
	public static RelativeLayout.LayoutParams getCropLayoutPararmWH16_9(int w, int h, int l, int t, int r, int b) {
		// All six values are pixels and are passed straight through.
		return relative(w, h, l, t, r, b);
	}

	// ---------------------------------------------------------------- FrameLayout

	public static FrameLayout.LayoutParams getFrameLayoutPararmWH_ByW(int dmw, int dmh, int w, int h) {
		// Both sides scale by width, and no margins are set.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sw(dmw, w), sw(dmw, h));
		return params;
	}
}
