/*
 * Lets a logged-in user edit their nickname and sex, and shows their head image with a VIP badge.
 * findViewId inflates the layout and sets the badge. initView reads the views found there, so
 * findViewId must run first; it also loads the stored user into the form and registers with
 * EventBus. The two checkboxes act as one exclusive choice. Finish runs check, which sets the
 * nickName and sex fields, and then saveUserInfo writes them to SharedPreferences and the local
 * database and starts the sync service. The head image reloads on every onResume and on each
 * UpdateLoginUserIconEvent.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_info;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.success.UserBean;
import cn.com.quanefen.tomato.model.events.UpdateLoginUserIconEvent;
import cn.com.quanefen.tomato.task.async.LoadHeadImgAsync;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.image.ImageUtil;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.ui.TextChangedUtils;

import de.greenrobot.event.EventBus;

/**
 * 必先要登陆才能修改，故判断登陆没判断
 * 
 * 
 */
public class SettingUpdateInfoActivity extends TitleActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView tv_finsh;
	private ImageView iv_film_user_icon;
	private EditText mEtNickName;
	private CheckBox cbMale, cbFemale;

	/**
	 * Set by check and read by saveUserInfo; sex is "1" for male and "0" for female.
	 */
	private String nickName;
	private String sex;
	private ImageView iv_film_user_icon_mask;
	private RelativeLayout rl_film_user_icon;
	private Bitmap userDefaultIconBmp;
	private ImageView iv_film_user_icon_vip;

	@Override
	protected void initView() {
		// 先隐藏右边。需要时再启用
		super.setTitle(s(R.string.update_info_title));
		super.hideButton(rvRight);

		// Paired with the unregister in onDestroy, so the bus stops delivering events once the
		// activity is gone.
		EventBus.getDefault().register(this);

		// 获取用户信息
		UserBean userInfo = UserInfoUtils.getUserInfo(this);
		mEtNickName.setText(userInfo.getNickName());
		// Only "1" checks male; any other stored value shows female.
		if (userInfo.getSex().equals("1")) {
			cbMale.setChecked(true);
			cbFemale.setChecked(false);
		} else {
			cbMale.setChecked(false);
			cbFemale.setChecked(true);
		}
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_update_info, null));
		mEtNickName = (EditText) super.findViewById(R.id.nickName);
		cbMale = (CheckBox) findViewById(R.id.cbMale);
		cbFemale = (CheckBox) findViewById(R.id.cbFemale);
		tv_finsh = (TextView) findViewById(R.id.tv_finsh);
		iv_film_user_icon = (ImageView) findViewById(R.id.iv_film_user_icon);
		iv_film_user_icon_mask = (ImageView) findViewById(R.id.iv_film_user_icon_mask);
		rl_film_user_icon = (RelativeLayout) findViewById(R.id.rl_film_user_icon);
		iv_film_user_icon_vip = (ImageView) findViewById(R.id.iv_film_user_icon_vip);
		iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
		// The badge is shown only for a nonzero VIP value.
		if (UserInfoUtils.getUserVIP(this) == 0) {
			iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
		} else {
			iv_film_user_icon_vip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		userDefaultIconBmp = ImageUtil.readBitmapByResId(
				R.drawable.menu_headphoto_unlogin, 1);
		if (sex != null && sex.equals("1")) {
			cbMale.setChecked(true);
			cbFemale.setChecked(false);
		} else if (sex != null && sex.equals("0")) {
			cbFemale.setChecked(true);
			cbMale.setChecked(false);
		}
	}

	@Override
	protected void setListener() {
		iv_film_user_icon.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		tv_finsh.setOnClickListener(this);
		cbMale.setOnCheckedChangeListener(this);
		cbFemale.setOnCheckedChangeListener(this);

		TextChangedUtils textChangedUtils = new TextChangedUtils(this, tv_finsh);
		textChangedUtils.isEmpty(mEtNickName);

	}

	@Override
	public void onClick(View v) {

		if (v == iv_film_user_icon) {
		} else if (v == tv_finsh) {
			String str = check();
			if (str == null) {
				// Saving happens only when check returns null, so sex and nickName are freshly set
				// from the form.
				saveUserInfo();
				ToastAlone.showToast(this, R.string.update_userinfo_success, 1);
				finish();
			} else {
				ToastAlone.showToast(this, str, 1);
			}
		} else if (v == rvLeft) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps exactly one box checked. Suppose female is checked and the user taps male. Male
		// becomes true, so female is set false. That fires female's listener with false, which
		// sets male to true again. Male is already true, so nothing changes and the chain stops.
		if (buttonView.getId() == R.id.cbMale) {
			if (isChecked) {
				cbFemale.setChecked(false);
			} else {
				cbFemale.setChecked(true);
			}
		} else if (buttonView.getId() == R.id.cbFemale) {
			if (isChecked) {
				cbMale.setChecked(false);
			} else {
				cbMale.setChecked(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume shows a head image changed on another screen once the user returns.
		updateLoginUserIncon();
	}

	/**
	 * 更新登陆用户的头像名称等信息
	 * 
	 * @param event
	 */
	public void onEventMainThread(UpdateLoginUserIconEvent event) {
		updateLoginUserIncon();
	}

	/**
	 * 更新登陆用户信息
	 */
	private void updateLoginUserIncon() {

		if (isLogin()) {
			// With a current user id of 42, for example, the path is DIR_HEAD_IMG followed by
			// "42.jpgz".
			String imgName = AppConstant.DIR_HEAD_IMG
					+ AppConstant.currentUserId + ".jpgz";

			new LoadHeadImgAsync(iv_film_user_icon).execute(imgName);
		} else {
			iv_film_user_icon.setImageResource(R.drawable.menu_headphoto_unlogin);
		}
	}

	/**
	 * 保存用户信息到数据库和SP
	 */
	private void saveUserInfo() {
		// The stored user with the new nickname and sex, so that score and VIP stay as they are.
		UserBean userBean = UserInfoUtils.getUserInfo(this);
		userBean.setNickName(nickName);
		userBean.setSex(sex);
		UserInfoUtils.saveUserInfo(this, userBean);

		// 同时写入数据库并启动同步服务
		cn.com.quanefen.tomato.model.bean.UserBean userData = new cn.com.quanefen.tomato.model.bean.UserBean();
		userData.userId = AppConstant.currentUserId;
		userData.nickName = nickName;
		userData.sex =sex;
		userData.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(this);
		DBUtil.addUser(this, userData);
		AppConstant.startSyncService(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * 检查输入的昵称并获取性别
	 * 
	 * @return 错误提示，输入有效时为null
	 */
	private String check() {
		String str = null;
		nickName = mEtNickName.getText().toString();
		// 如果昵称没有填写
		if (TextUtils.isEmpty(nickName)) {
			str = getString(R.string.et_nick_name_default);
		} else if (nickName.length() > 8) {
			str = getString(R.string.et_nick_name_maxlength)
					+ 8 + getString(R.string.word);
		}
		// 检查性别并获取
		else {
			// Sex is taken only once the nickname passes, and it follows the male box alone, since
			// the listener keeps the two boxes opposite.
			if (cbMale.isChecked()) {
				sex = "1";
			} else {
				sex = "0";
			}
		}
		return str;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the EventBus from holding on to the finished activity.
		EventBus.getDefault().unregister(this);
	}

}
