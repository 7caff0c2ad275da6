/*
 * Stores the logged-in user's profile, token, score, VIP level, logout flag and bound accounts in
 * one private SharedPreferences file, and reads them back with empty-string or zero defaults.
 * Bound accounts are kept as numbered triples of keys (account, type, name) with suffixes 1..N,
 * plus a count key, and the methods that read, append, rewrite or remove them all rely on that
 * count and the 1-based numbering. Each writer gathers its changes in one editor and commits them
 * together. The login save also copies id, nickname and sex into the SQLite layer through DBUtil.
 */
package cn.com.quanefen.tomato.database.sp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.success.SucBindBean;
import cn.com.quanefen.tomato.model.bean.success.SucLoginBean;
import cn.com.quanefen.tomato.model.bean.success.UserAccountBean;
import cn.com.quanefen.tomato.model.bean.success.UserBean;
import cn.com.quanefen.tomato.utils.log.AppLog;

import java.util.ArrayList;
import java.util.List;

public class UserInfoUtils {

	/**
	 * Default returned by the string getters when a key is absent, so callers get a non-null
	 * value.
	 */
	private static final String NULL_STR = "";
	/**
	 * Name of the preferences file that every method opens in private mode.
	 */
	private final static String XML_USER_INFO = "user_info";
	private final static String KEY_NICKNAME = "nickName";
	private final static String KEY_USERID = "userId";
	private final static String KEY_TOKEN = "token";
	private final static String KEY_SEX = "sex";
	private final static String KEY_USER_ACCOUNT_TYPE = "userAccountType";
	private final static String KEY_USER_ACCOUNT = "userAccount";
	private final static String KEY_SHARE_MV_COUNT = "shareMVCount";
	private final static String KEY_NOTE_SERVER_UPDATE_ID = "noteServerUpdateId";

	/**
	 * Prefixes for the numbered bound-account keys; the slot index is appended, so slot 1 is
	 * stored as bindUserAccount1, bindUserAccountType1 and bindUserName1.
	 */
	private final static String KEY_BIND_USER_ACCOUNT = "bindUserAccount";
	private final static String KEY_BIND_USER_ACCOUNT_TYPE = "bindUserAccountType";
	private final static String KEY_BIND_USER_NAME = "bindUserName";
	/**
	 * Number of stored bound-account slots; readers and removers loop over slots 1 to this value.
	 */
	private final static String KEY_BIND_USER_ACCOUNT_COUNT = "bindUserAccountCount";

	private final static String KEY_USER_SCORE = "userScore";

	private final static String KEY_LOGOUT_FLAG = "logoutFlag";

	private final static String KEY_USER_VIP = "userVIP";

	public static String getNickName(Context context) {
		// Android caches preferences per file name, so each call gets the same shared instance
		// rather than reloading the file.
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		return share.getString(KEY_NICKNAME, NULL_STR);
	}

	public static String getUserId(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		return share.getString(KEY_USERID, NULL_STR);
	}

	public static String getToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		return share.getString(KEY_TOKEN, NULL_STR);
	}

	public static boolean getLogoutFlag(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		// Reads false when the flag was never set or the file was cleared.
		return share.getBoolean(KEY_LOGOUT_FLAG, false);
	}

	public static String getUserAccountType(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		return share.getString(KEY_USER_ACCOUNT_TYPE, NULL_STR);
	}

	public static int getUserScore(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		return share.getInt(KEY_USER_SCORE, 0);
	}

	public static int getUserVIP(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		return share.getInt(KEY_USER_VIP, 0);
	}

	public static List<UserAccountBean> getBindUserAccount(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		List<UserAccountBean> list = new ArrayList<UserAccountBean>();
		// An absent count reads as 0, which returns an empty list; otherwise slots 1..count are
		// read, e.g. count 2 reads the keys ending in 1 and 2.
		int count = share.getInt(KEY_BIND_USER_ACCOUNT_COUNT, 0);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				String userAccount = share.getString(KEY_BIND_USER_ACCOUNT + (i + 1), ""); // 键从1开始
				String userAccountType = share.getString(KEY_BIND_USER_ACCOUNT_TYPE + (i + 1), "");
				String userName = share.getString(KEY_BIND_USER_NAME + (i + 1), "");
				// The constructor takes type first, then account, then name.
				list.add(new UserAccountBean(userAccountType, userAccount, userName));
			}
			return list;
		}
		return list;
	}

	// 删除绑定账号信息
	public static void removeBindUserAccount(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// The stored count decides which numbered keys are removed; slots beyond it are not
		// touched.
		int bCount = share.getInt(KEY_BIND_USER_ACCOUNT_COUNT, 0);
		for (int i = 0; i < bCount; i++) {
			edit.remove(KEY_BIND_USER_ACCOUNT + (i + 1));
			edit.remove(KEY_BIND_USER_ACCOUNT_TYPE + (i + 1));
			edit.remove(KEY_BIND_USER_NAME + (i + 1));
		}
		// The count is set to 0 rather than removed, so getBindUserAccount then returns an empty
		// list.
		edit.putInt(KEY_BIND_USER_ACCOUNT_COUNT, 0);
		edit.commit();
	}

	// 保存绑定账号信息，从第1个开始写入
	public static void saveBindUserAccount(Context context, SucBindBean bean) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		// Numbering restarts at 1 and overwrites existing slots; the rewritten count makes readers
		// ignore any higher slots still in the file.
		int count = 0;
		ArrayList<UserAccountBean> userAccountBean = bean.getUserAccountBean();
		// With a null list nothing is written and the stored count keeps its old value.
		if (userAccountBean != null) {
			for (UserAccountBean b : userAccountBean) {
				count++;
				edit.putString(KEY_BIND_USER_ACCOUNT_TYPE + count, b.getUserAccountType());
				edit.putString(KEY_BIND_USER_ACCOUNT + count, b.getUserAccount());
				edit.putString(KEY_BIND_USER_NAME + count, b.getUserName());
			}
			edit.putInt(KEY_BIND_USER_ACCOUNT_COUNT, count);
		}
		edit.commit();
	}

	// 保存绑定账号信息 ,，这里只保存新绑定的账号
	public static void addBindUserAccount(Context context, SucBindBean bean) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// Starting from the stored count appends instead of overwriting: with 2 stored and 1 new,
		// the new entry goes into slot 3 and the count becomes 3.
		int count = share.getInt(KEY_BIND_USER_ACCOUNT_COUNT, 0);
		ArrayList<UserAccountBean> userAccountBean = bean.getUserAccountBean();
		if (userAccountBean != null) {
			for (UserAccountBean b : userAccountBean) {
				count++;
				edit.putString(KEY_BIND_USER_ACCOUNT_TYPE + count, b.getUserAccountType());
				edit.putString(KEY_BIND_USER_ACCOUNT + count, b.getUserAccount());
				edit.putString(KEY_BIND_USER_NAME + count, b.getUserName());
			}
			edit.putInt(KEY_BIND_USER_ACCOUNT_COUNT, count);
		}
		edit.commit();
	}

	// 重写绑定账号信息
	public static void rewriteBindUserAccount(Context context, SucBindBean bean) {
		// Removing first deletes every old numbered key, so a shorter new list leaves no old slots
		// behind; doing it the other way round would erase the data just saved.
		removeBindUserAccount(context);
		saveBindUserAccount(context, bean);
	}

	/**
	 * Saves a login response: non-null profile fields overwrite the stored ones, null fields keep
	 * the old values, and score and VIP are written as ints on every call when a profile is
	 * present.
	 */
	public static boolean saveUserInfo(Context context, SucLoginBean bean) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		UserBean userBean = bean.getUserBean();
		if (userBean != null) {
			if (userBean.getUserId() != null) {
				edit.putString(KEY_USERID, userBean.getUserId());
			}
			if (userBean.getNickName() != null) {
				edit.putString(KEY_NICKNAME, userBean.getNickName());
			}
			if (userBean.getSex() != null) {
				edit.putString(KEY_SEX, userBean.getSex());
			}
			if (userBean.getToken() != null) {
				edit.putString(KEY_TOKEN, userBean.getToken());
			}
			if (userBean.getUserAccountType() != null) {
				edit.putString(KEY_USER_ACCOUNT_TYPE, userBean.getUserAccountType());
			}
			if (userBean.getUserAccount() != null) {
				edit.putString(KEY_USER_ACCOUNT, userBean.getUserAccount());
			}
			if (userBean.getShareMVCount() != null) {
				edit.putString(KEY_SHARE_MV_COUNT, userBean.getShareMVCount());
			}
			if (userBean.getNoteServerUpdateId() != null) {
				edit.putString(KEY_NOTE_SERVER_UPDATE_ID, userBean.getNoteServerUpdateId());
			}
			edit.putInt(KEY_USER_SCORE, userBean.getUserScore());
			edit.putInt(KEY_USER_VIP, userBean.getUserVIP());
		}
		// Bound accounts are written from slot 1, the same way saveBindUserAccount does it.
		List<UserAccountBean> userAccountBeans = bean.getUserAccountBean();
		if (userAccountBeans != null) {
			int i = 0;
			for (UserAccountBean b : userAccountBeans) {
				i++;
				edit.putString(KEY_BIND_USER_ACCOUNT_TYPE + i, b.getUserAccountType());
				edit.putString(KEY_BIND_USER_ACCOUNT + i, b.getUserAccount());
				edit.putString(KEY_BIND_USER_NAME + i, b.getUserName());
			}
			edit.putInt(KEY_BIND_USER_ACCOUNT_COUNT, i);
		}
		// Preferences are committed before the database step, so a failure there does not undo
		// them.
		edit.commit();
		// Any exception from building the row or from DBUtil is swallowed, so the method still
		// returns true.
		try {
			cn.com.quanefen.tomato.model.bean.UserBean bean2 = new cn.com.quanefen.tomato.model.bean.UserBean();
			bean2.userId = userBean.getUserId();
			bean2.nickName = userBean.getNickName();
			bean2.sex = userBean.getSex();
			// The local update id comes from DBUtil before the row is added.
			bean2.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(context);
			DBUtil.addUser(context, bean2);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Follows the same field rules as the login overload, but leaves bound accounts alone and does
	 * not touch the database.
	 */
	public static boolean saveUserInfo(Context context, UserBean userBean) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();

		if (userBean.getUserId() != null) {
			edit.putString(KEY_USERID, userBean.getUserId());
		}
		if (userBean.getNickName() != null) {
			edit.putString(KEY_NICKNAME, userBean.getNickName());
		}
		if (userBean.getSex() != null) {
			edit.putString(KEY_SEX, userBean.getSex());
		}
		if (userBean.getToken() != null) {
			edit.putString(KEY_TOKEN, userBean.getToken());
		}
		if (userBean.getUserAccountType() != null) {
			edit.putString(KEY_USER_ACCOUNT_TYPE, userBean.getUserAccountType());
		}
		if (userBean.getUserAccount() != null) {
			edit.putString(KEY_USER_ACCOUNT, userBean.getUserAccount());
		}
		if (userBean.getShareMVCount() != null) {
			edit.putString(KEY_SHARE_MV_COUNT, userBean.getShareMVCount());
		}
		if (userBean.getNoteServerUpdateId() != null) {
			edit.putString(KEY_NOTE_SERVER_UPDATE_ID, userBean.getNoteServerUpdateId());
		}
		// Score and VIP are ints with no null check, so they overwrite the stored values on every
		// call.
		edit.putInt(KEY_USER_SCORE, userBean.getUserScore());
		edit.putInt(KEY_USER_VIP, userBean.getUserVIP());

		edit.commit();
		return true;
	}

	// 标记是否成功登出
	public static void setLogoutFlag(Context context, boolean flag) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putBoolean(KEY_LOGOUT_FLAG, flag);
		edit.commit();
	}

	public static void setUserScore(Context context, int score) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(KEY_USER_SCORE, score);
		edit.commit();
	}

	public static void setVip(Context context, int userVIP) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(KEY_USER_VIP, userVIP);
		edit.commit();
	}

	/**
	 * Rebuilds a UserBean from stored values: absent strings become empty and absent ints become
	 * 0, so a user who was never saved gives an empty bean, not null.
	 */
	public static UserBean getUserInfo(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		UserBean bean = new UserBean();
		bean.setUserId(share.getString(KEY_USERID, NULL_STR));
		bean.setNickName(share.getString(KEY_NICKNAME, NULL_STR));
		bean.setSex(share.getString(KEY_SEX, NULL_STR));
		bean.setToken(share.getString(KEY_TOKEN, NULL_STR));
		bean.setUserAccount(share.getString(KEY_USER_ACCOUNT, NULL_STR));
		bean.setUserAccountType(share.getString(KEY_USER_ACCOUNT_TYPE, NULL_STR));
		bean.setShareMVCount(share.getString(KEY_SHARE_MV_COUNT, NULL_STR));
		bean.setNoteServerUpdateId(share.getString(KEY_NOTE_SERVER_UPDATE_ID, NULL_STR));
		bean.setUserScore(share.getInt(KEY_USER_SCORE, 0));
		bean.setUserVIP(share.getInt(KEY_USER_VIP, 0));
		return bean;
	}

	/**
	 * Only the account string changes; the stored account type stays as it is.
	 */
	public static void resetUserAccount(Context context, String account) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString(KEY_USER_ACCOUNT, account);
		edit.commit();
	}

	// 删除登录成功后保存的用户信息
	public static void removeUserInfo(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.remove(KEY_USERID);
		edit.remove(KEY_NICKNAME);
		edit.remove(KEY_TOKEN);
		edit.remove(KEY_SEX);
		edit.remove(KEY_SHARE_MV_COUNT);
		edit.remove(KEY_USER_ACCOUNT);
		edit.remove(KEY_NOTE_SERVER_UPDATE_ID);
		edit.remove(KEY_USER_ACCOUNT_TYPE);
		edit.remove(KEY_USER_SCORE);
		edit.remove(KEY_USER_VIP);
		/**
		 * 清除绑定的账号
		 */
		int count = share.getInt(KEY_BIND_USER_ACCOUNT_COUNT, 0);
		if (count > 0) {
			AppLog.e("removeUserInfo", "count:" + count);
			for (int i = 0; i < count; i++) {
				AppLog.e("removeUserInfo", "i:" + i);
				// Slots are 1-based, matching how they were written.
				edit.remove(KEY_BIND_USER_ACCOUNT + (i + 1)); // 从1开始
				edit.remove(KEY_BIND_USER_ACCOUNT_TYPE + (i + 1));
			}
			edit.remove(KEY_BIND_USER_ACCOUNT_COUNT);
		}
		edit.commit();
	}

	public static void clear(Context context) {
		SharedPreferences share = context.getSharedPreferences(XML_USER_INFO,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// Removes every key in the file, including the logout flag and all bound-account slots.
		edit.clear();
		edit.commit();
	}
}
