/*
 * Plain mutable holder for the details obtained after a third-party sign-in. Every field starts
 * null until its setter runs. The password has a setter but no getter, so other classes can store
 * it here but cannot read it back through this class.
 */
package cn.com.quanefen.tomato.model.bean;

/**
 * 第三方登录(QQ/微博/微信)授权后得到的账号信息
 */
public class LoginBean {
	private String userAccount;
	private String userAccountType;
	private String password;
	private String nickName;
	private String sex;

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserAccountType() {
		return userAccountType;
	}

	public void setUserAccountType(String userAccountType) {
		this.userAccountType = userAccountType;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
