/*
 * Static helpers that hide or toggle the on-screen keyboard through the system input method
 * service, using either an activity window's token or a given edit field's token.
 */
package cn.com.quanefen.tomato.utils.network.iss.imageloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ADSoftInputUtils {
	/** 
	 * 动态隐藏软键盘 
	 *  
	 * @param context 
	 */ 
	public static void hide(Context context) { 
		// The cast requires an Activity context, and the decor view's window token names the
		// window whose keyboard is closed.
		IBinder iBinder = ((Activity)context).getWindow().peekDecorView().getWindowToken(); 
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(iBinder, 0); 
	} 

	/** 
	 * 动态显示软键盘 
	 *  
	 * @param context 
	 */ 
	public static void show(Context context) { 
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// toggleSoftInput flips the keyboard state, so calling it while the keyboard is already
		// showing hides it instead.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	} 
	
	public static void hideForEditText(Context context,EditText editText) {   
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(editText.getWindowToken(),0);  
	}  
	
}
