/*
 * Builds the account-binding rows from a fixed list of five account types, in the order WeChat,
 * QQ, email, Weibo and phone. When the controller is built, each type is matched against the
 * user's account list, marked bound with the user name and account copied in, and then inflated
 * into a row view that is stored on its Bind. Callers read the finished rows, views included,
 * through getBinds. Every row shares the one click listener and can be told apart by its button's
 * content description.
 */
package cn.com.quanefen.tomato.ui.setting.account.update_bind.bind;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.model.bean.success.UserAccountBean;
import cn.com.quanefen.tomato.utils.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制器，控制绑定账号布局
 * 
 * 
 */
public class BindController {

	private Context context;
	private List<Bind> binds = null;

	private View.OnClickListener onClickListener;

	/**
	 * The context and listener are stored before init, because layout uses both while inflating
	 * rows; the list must not be null, since init iterates it.
	 */
	public BindController(Context context, View.OnClickListener onClickListener,
			List<UserAccountBean> list) {
		this.context = context;
		this.onClickListener = onClickListener;
		init(list);
	}

	/**
	 * 初始化绑定项
	 * 
	 * @param list
	 *            用户信息列表
	 */
	private void init(List<UserAccountBean> list) {
		// Order here is the order of the returned list; each type string must equal the account
		// type values exactly, for example "QQ" and not "qq".
		binds = new ArrayList<Bind>();
		binds.add(new Bind(R.drawable.share_wechat_icon, R.string.wechat,
				"weixin"));
		binds.add(new Bind(R.drawable.share_qq_icon, R.string.qq_account, "QQ"));
		binds.add(new Bind(R.drawable.share_mail_icon, R.string.email, "email"));
		binds.add(new Bind(R.drawable.share_weibo_icon, R.string.sina_weibo,
				"weibo"));
		binds.add(new Bind(R.drawable.share_phone_icon, R.string.phone_number,
				"mobile"));

		for (Bind bind : binds) {
			// When several accounts share a type, the last one's name and account are kept; a Bind
			// with no match keeps isBind false and its name and account null.
			for (UserAccountBean info : list) {
				if (bind.getUserAccountType().equals(
						info.getUserAccountType())) {
					bind.setBind(true);
					bind.setUserName(info.getUserName());
					bind.setUserAccount(info.getUserAccount());
				}
			}
			// The returned view is not used here; it stays reachable through bind.getView().
			layout(bind);
		}
	}

	/**
	 * 布局
	 * 
	 * @param bind
	 * @return
	 */
	private View layout(Bind bind) {
		ViewGroup.LayoutParams layoutParams = null;
		RelativeLayout rl_item1;
		// Bound rows use a different layout that is 100dp tall and shows the user name, and
		// unbound rows are 70dp, so the height follows the bind state.
		if (bind.isBind()) {
			rl_item1 = (RelativeLayout) View.inflate(context,
					R.layout.common_rl_accountbind_item1, null);
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 100));
			TextView tv_btn = (TextView) rl_item1
					.findViewById(R.id.commonLeft4);
			tv_btn.setText(bind.getUserName());

		} else {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 70));
			rl_item1 = (RelativeLayout) View.inflate(context,
					R.layout.common_rl_accountbind_item, null);
		}

		RelativeLayout rl_btn = (RelativeLayout) rl_item1
				.findViewById(R.id.rl_btn);
		// The content description carries the account type, and it is the only per-row value given
		// to the shared click listener.
		rl_btn.setContentDescription(bind.getUserAccountType());
		rl_btn.setOnClickListener(onClickListener);

		ImageView iv_icon = (ImageView) rl_item1.findViewById(R.id.commonLeft1);
		iv_icon.setImageResource(bind.getIconId());

		TextView tv_title = (TextView) rl_item1
				.findViewById(R.id.commonLeft2);
		tv_title.setText(bind.getTitleId());

		rl_item1.setLayoutParams(layoutParams);
		bind.setView(rl_item1);

		return rl_item1;

	}

	/**
	 * @return the binds
	 */
	public List<Bind> getBinds() {
		return binds;
	}

	/**
	 * @param binds
	 *            the binds to set
	 */
	public void setBinds(List<Bind> binds) {
		// Only replaces the list; views are built in init, so Bind items passed here keep whatever
		// view they already have.
		this.binds = binds;
	}

}
