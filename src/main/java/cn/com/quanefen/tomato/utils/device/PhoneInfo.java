/*
 * Gathers facts about the device and this installation from the build constants, the package
 * manager, secure settings and the local database. Each value is returned as a non-null string, so
 * request code can send it without null checks. DEVICE_TOKEN is mutable and stays empty until
 * something assigns it.
 */
package cn.com.quanefen.tomato.utils.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.LocalAuthorizeBean;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;

/**
 * Facts about the device and this installation that go with the requests.
 */
public class PhoneInfo {

	/** Sent as APPOS. */
	public static final String OS_VERSION = "Android" + Build.VERSION.RELEASE;
	public static final String ANDROID_OS_VERSION = Build.VERSION.RELEASE;
	public static final String MODEL = Build.MODEL;
	/** Push token of this device; empty while none is known. */
	public static String DEVICE_TOKEN = "";

	public static String getAppVersion(Context context) {
		try {
			// Returns the versionName of this package. The NameNotFoundException branch gives "",
			// so callers always get a string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		// ANDROID_ID can come back null, hence the fallback to an empty string.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The id made for this installation on its first start (the LocalAuthorize row).
	 */
	public static String getSetupId(Context context) {
		// Gives "" when the row is missing or has no setupId yet, so it is never null even before
		// the first-start row exists.
		LocalAuthorizeBean bean = DBUtil.getLocalAuthorize(context);
		return bean == null || bean.setupId == null ? "" : bean.setupId;
	}

	public static void hideSoftInput(Activity activity) {
		ADSoftInputUtils.hide(activity);
	}
}
