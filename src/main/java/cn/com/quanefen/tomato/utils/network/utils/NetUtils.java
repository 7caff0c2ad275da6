/*
 * Answers connectivity questions through ConnectivityManager and, when cheackNet finds mobile data
 * connected, copies the preferred APN's proxy host and port into AppConstant's static fields.
 * getNetStatus and cheackNet combine the per-type checks of isWIFIConnected and isMobileConnected,
 * while isNetworkConnected looks only at the active network.
 */
package cn.com.quanefen.tomato.utils.network.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import cn.com.quanefen.tomato.utils.config.AppConstant;

public class NetUtils {
	private final static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	/**
	 * True only for a non-null context whose active network is connected and in the CONNECTED
	 * state; any exception is swallowed and gives false.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		boolean flag = false;
		if (ctx != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					if (mNetworkInfo.isConnected())
						if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED)
							flag = true;
				}
			} catch (Exception e) {
			}
		}
		return flag;
	}
	 public static String getNetStatus(Context context) {
	        boolean isWIFI = isWIFIConnected(context);
	        boolean isAPN = isMobileConnected(context);
	        // Wi-Fi wins when both links are up; with neither, the result is an empty string.
	        if (isWIFI) {
	            return "wifi";
	        } else if (isAPN)  {
	            return "g";
	        }
	        return "";
	    }
	    public static boolean cheackNet(Context context){
	        boolean isWIFI = isWIFIConnected(context);
	        boolean isAPN = isMobileConnected(context);
	        if (!isAPN && !isWIFI) {
	            return false;
	        } else {
	            // Only a mobile connection refreshes the proxy values; Wi-Fi alone leaves
	            // AppConstant unchanged.
	            if (isAPN) {
	                setProxyInfo(context);
	            }
	            return true;
	        }
	    }
	    private static void setProxyInfo(Context context) {
	        ContentResolver mContentResolver = context.getContentResolver();
	        Cursor mCursor = mContentResolver.query(PREFERRED_APN_URI, null,
	                null, null, null);
	        try {
	        // Only the first row is read; with no row AppConstant keeps its earlier values, and
	        // the finally block closes the cursor even if a column lookup throws.
	        if (mCursor != null && mCursor.moveToNext()) {
	        	AppConstant.PROXY_IP= mCursor.getString(mCursor.getColumnIndex("proxy"));
	        	AppConstant.PROXY_PORT=mCursor.getInt(mCursor.getColumnIndex("port"));
	        }
	        } finally {
	            if (mCursor != null) {
	                mCursor.close();
	            }
	        }
	    }
	    public static boolean isWIFIConnected(Context context){
	        boolean result = false;
	        ConnectivityManager manager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // A null NetworkInfo, returned for a network type the device lacks, counts as not
	        // connected.
	        NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (netInfo != null) {
	            result = netInfo.isConnected();
	        }
	        return result;
	    }

	    public static boolean isMobileConnected(Context context) {
	        boolean result = false;
	        ConnectivityManager manager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = manager
	                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        
	        if (netInfo != null) {
	            result = netInfo.isConnected();
	        }
	        return result;
	    }
}
