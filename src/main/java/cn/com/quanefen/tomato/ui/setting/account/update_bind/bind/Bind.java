/*
 * Holds one row of the account-binding list: the icon and title resource ids, the account type
 * key, the bound account and user name, whether the row is bound, and the row view built for it.
 * BindController creates each instance with only the first three values, copies account data in
 * when the type matches, and then attaches the inflated view.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_bind.bind;

import android.view.View;
import android.view.ViewGroup;

/**
 * 封装用户已绑定的账我的信息
 * 
 *
 */
public class Bind {

	private int iconId;
	private int titleId;
	/**
	 * Key compared with the user's account types; the shown rows use "weixin", "QQ", "email",
	 * "weibo" or "mobile", and the match is case-sensitive.
	 */
	private String userAccountType = null;
	private String userAccount = null;
	private String userName = null;
	/**
	 * Stays false unless BindController finds an account of the same type, and it picks the bound
	 * or unbound row layout.
	 */
	private boolean isBind;
	/**
	 * Set after layout, so it is null on a freshly built instance.
	 */
	private View view;
	private ViewGroup.LayoutParams layoutParams;

	public Bind(int iconId, int titleId, String userAccountType) {
		this.iconId = iconId;
		this.titleId = titleId;
		this.userAccountType = userAccountType;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getTitleId() {
		return titleId;
	}

	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public String getUserAccountType() {
		return userAccountType;
	}

	public void setUserAccountType(String userAccountType) {
		this.userAccountType = userAccountType;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public boolean isBind() {
		return isBind;
	}

	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
