package cn.com.quanefen.tomato.utils.ui;

/**
 * Looks shared by the views.
 */
public class UIUtils {

	/** Color matrix (4 x 5) of a pressed button: the colors darkened to 60 %, alpha kept. */
	public static final float[] BUTTON_PRESSED1 = new float[] {
			0.6f, 0, 0, 0, 0,
			0, 0.6f, 0, 0, 0,
			0, 0, 0.6f, 0, 0,
			0, 0, 0, 1, 0 };
}
