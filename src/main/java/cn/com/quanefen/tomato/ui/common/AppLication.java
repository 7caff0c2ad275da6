/*
 * Sets up process-wide state once in onCreate and exposes it through static fields and the
 * instance that getInstance returns. Other classes read the screen sizes, the three image caches
 * and the bitmap utility directly as statics, so these are ready only after onCreate has run. The
 * screen list, login flag, network flag, download list and SMS countdown also live here, so every
 * screen sees a single copy of each.
 */
package cn.com.quanefen.tomato.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.DownloadModel;
import cn.com.quanefen.tomato.ui.common.push.NetworkConnectivityBoardcastReceiver;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: open screens, network and login state, image loaders, downloads and the SMS
 * code countdown shared by the screens.
 */
public class AppLication extends Application {

	/**
	 * Set in onCreate and null before that, so getInstance and this field give null if used
	 * earlier.
	 */
	public static AppLication app;

	public static float screenDencity;
	/** Screen size held upright (width the short side) and turned (width the long side). */
	public static int verticalScreenWidth, verticalScreenHeight;
	public static int horizontalScreenWidth, horizontalScreenHeight;
	/** Last drag position of the photo list's pull bar; -1 when not dragged yet. */
	public static float FilmPhotoPullRawY = -1;

	/** Images of films and elements. */
	public static ImageCache aFB;
	/** Large images: covers and banners. */
	public static ImageCache aVLFB;
	/** User avatars. */
	public static ImageCache aFBIcon;
	public static BitmapUtils CommonBitmapUtils;

	/**
	 * A plain ArrayList with no locking, so adding, removing and finishing screens must all happen
	 * on one thread.
	 */
	private static final List<Activity> activityList = new ArrayList<Activity>();

	private boolean network;
	/** Set by a logout until the next login; otherwise the stored account decides. */
	private boolean loggedOut;
	/**
	 * Copy-on-write, so the download thread can add and remove entries while screens iterate the
	 * list without ConcurrentModificationException.
	 */
	private final List<DownloadModel> downloadList = new CopyOnWriteArrayList<DownloadModel>();
	/** Seconds left before another SMS code may be asked for. */
	private int identifyCodeTime = 60;
	private String telephoneNum;

	static {
		// The adapters tag their image views themselves, so the loaders' Glide keeps its request apart.
		ViewTarget.setTagId(R.id.glide_request);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Runs first, before the loaders and the receiver are set up.
		AppConstant.makeDirs();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenDencity = dm.density;
		// Using min and max makes the sizes independent of the start orientation. A 1920x1080
		// screen started in landscape still gives vertical 1080x1920 and horizontal 1920x1080.
		verticalScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		verticalScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		horizontalScreenWidth = verticalScreenHeight;
		horizontalScreenHeight = verticalScreenWidth;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// This is the value at start. The receiver registered next is given this application and
		// listens for connectivity changes.
		network = info != null && info.isAvailable();
		registerReceiver(new NetworkConnectivityBoardcastReceiver(this),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		aFB = new ImageCache(this);
		aVLFB = new ImageCache(this);
		// RGB_565 takes 2 bytes per pixel instead of 4, which halves the memory of the large cover
		// and banner images.
		aVLFB.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		aFBIcon = new ImageCache(this);
		// Avatars show the default head image both while loading and when loading fails.
		aFBIcon.configDefaultLoadingImage(R.drawable.home_0_headphoto_normal);
		aFBIcon.configDefaultLoadFailedImage(R.drawable.home_0_headphoto_normal);
		CommonBitmapUtils = new BitmapUtils(this);
		// ImageLoader must be initialised before its first display call, so this is done once
		// here.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// SessionSync hands the forum login cookies to the WebViews through it
		CookieSyncManager.createInstance(this);
	}

	public static AppLication getInstance() {
		return app;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** Finishes every listed screen. */
	public static void removeAllActivity() {
		// Iterates over a copy, so a removeActivity call made during the loop cannot change the
		// list being walked.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Cleared here, so screens that remove themselves later are no longer listed.
		activityList.clear();
	}

	/** The listed screen of that class, or null. */
	public static Activity containActivity(Class<?> cls) {
		for (Activity activity : activityList) {
			// Exact class match, so a subclass of cls is not found; the first match in the order
			// of adding wins.
			if (activity.getClass() == cls) {
				return activity;
			}
		}
		return null;
	}

	public boolean isNetwork() {
		return network;
	}

	public void setNetwork(boolean network) {
		this.network = network;
	}

	public boolean isLogin() {
		// Both conditions must hold. After setLogin(false) this stays false even with a stored
		// account, and setLogin(true) alone cannot make it true without one. loggedOut starts
		// false, so after a restart only the stored account decides.
		return !loggedOut && !TextUtils.isEmpty(UserInfoUtils.getUserInfo(this).getUserAccount());
	}

	public void setLogin(boolean login) {
		loggedOut = !login;
	}

	public List<DownloadModel> getDownloadList() {
		return downloadList;
	}

	public int getIdentifyCodeTime() {
		return identifyCodeTime;
	}

	public void setIdentifyCodeTime(int identifyCodeTime) {
		// Stored as given; this class never changes the value itself.
		this.identifyCodeTime = identifyCodeTime;
	}

	public String getTelephoneNum() {
		return telephoneNum;
	}

	public void setTelephoneNum(String telephoneNum) {
		this.telephoneNum = telephoneNum;
	}

	/** Image loader of the screens: BitmapUtils with a decode size or own placeholders per call. */
	public static class ImageCache extends BitmapUtils {

		private final Context context;

		public ImageCache(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Loads through Glide with the context given at construction, decoding to width by height
		 * pixels rather than to the view's size.
		 */
		public void display(ImageView view, String uri, int width, int height) {
			Glide.with(context).load(uri).override(width, height).into(view);
		}

		/**
		 * Wraps the two bitmaps as drawables for Glide's placeholder and error images. Because
		 * both overloads go through Glide, the BitmapUtils defaults set in onCreate do not apply
		 * to them.
		 */
		public void display(ImageView view, String uri, Bitmap loadingBitmap, Bitmap failedBitmap) {
			Glide.with(context).load(uri)
					.placeholder(new BitmapDrawable(context.getResources(), loadingBitmap))
					.error(new BitmapDrawable(context.getResources(), failedBitmap)).into(view);
		}
	}
}
