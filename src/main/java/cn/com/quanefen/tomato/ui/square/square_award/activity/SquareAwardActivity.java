/*
 * Collects a tip amount and an optional message for a square post's author, then hands the payment
 * to FilmPayServiceActivity. onCreate registers with EventBus. initUI then binds and sizes the
 * views. initData fills in the author's name, avatar, VIP badge and a random default amount from
 * the intent. initListener wires the back and publish buttons. On publish the amount must pass
 * isCheckMoney and then isCheckMaxMoney, and the values are written into the shared
 * AppGlobal.PAY_REWARD_DATA before the payment screen starts. This screen stays open until the
 * user backs out or a CloseSquareAwardActivityEvent arrives.
 */
package cn.com.quanefen.tomato.ui.square.square_award.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.events.CloseSquareAwardActivityEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.listener.EditCountLimitChangedListener;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SquareAwardActivity extends BaseActivity {
    private Context mContext;
    private static final String TAG = "SquareAwardActivity";
    /**
     * Filled from intent extras in initData; filmId is copied into the pay data, and userId is
     * used only to build the avatar address.
     */
    private String filmId;
    private String userId;
    private String nickName;
    private RelativeLayout rvLeft;
    private RelativeLayout rvRight,rv_navibar,rl_film_user_icon;

    private ImageView iv_film_user_icon,iv_film_user_icon_mask,iv_film_user_icon_vip;
    private EditText et_award_money,et_reward_content;
    private Button btn_share_square;
    private ScrollView sv_content;

    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvLeft;

    private TextView tv_user_name,tv_count;

    //布局文件左右图片
    private ImageView ivRight;
    private ImageView ivLeft;

    private String randomRewardMoney = "";

    //打赏榜单默认打赏金额
    private final  String[] rewardMoneyList = {"0.01", "0.07","0.08","0.65", "1.08", "1.18", "1.68", "1.98", "2.00", "2.22", "2.34" , "3.00", "3.69", "5.20", "5.21", "5.30", "5.55" , "6.66", "7.21", "7.77" , "8.08", "8.88", "9.18", "9.20", "9.11" , "9.99", "13.14", "11.11", "12.34", "10.00"};

    //屏幕宽度
    public int dmw;
    //屏幕的高度
    public int dmh;
    /**
     * Filled once in initUI; dmw and dmh are passed to the UI helpers and layout params that size
     * the views.
     */
    public DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        //注册事务总线
        EventBus.getDefault().register(this);

        // initUI must run first, because initData and initListener both use the views it looks up
        // and would throw NullPointerException on null fields otherwise.
        initUI();
        initData();
        initListener();
    }

    /**
     * This method will be called when a CloseSquareAwardActivityEvent is posted
     */
    public void onEventMainThread(CloseSquareAwardActivityEvent event) {
        // EventBus dispatches to this method by its name on the main thread, so finish() runs on
        // the UI thread. Events reach it only while registered, between onCreate and onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        filmId = getIntent().getStringExtra("filmId");
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");

        try {
            tv_user_name.setText(nickName);
        } catch (Exception e) {
            tv_user_name.setText("");
        }
        // The avatar address uses userId both as the folder and as the file name.
        AppLication.aVLFB.display(iv_film_user_icon, "http://bj.bcebos.com/v1/wylyunying/" + userId + "/" + userId + ".jpg");

        // If the "vip" extra is absent, equals on null throws and the catch hides the badge, the
        // same as for "0"; any other value shows it.
        try {
            if(getIntent().getStringExtra("vip").equals("0")){
                iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
            }else{
                iv_film_user_icon_vip.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            iv_film_user_icon_vip.setVisibility(View.INVISIBLE);
        }

        //随机选一个默认打赏金额
        int ranNumber = new Random().nextInt(rewardMoneyList.length);
        // nextInt(length) gives an index from 0 to 29 over the 30 presets. Every default therefore
        // lies between 0.01 and 13.14 and passes both checks on publish.
        randomRewardMoney = rewardMoneyList[ranNumber];
        et_award_money.setText(randomRewardMoney);

        // Places the cursor after the prefilled amount, so typing appends to it or deleting clears
        // it from the end.
        et_award_money.setSelection(et_award_money.getText().toString().length());
    }

    protected void initUI() {
        setContentView(R.layout.activity_square_award);

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;

        rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
        rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
        rl_film_user_icon = (RelativeLayout) findViewById(R.id.rl_film_user_icon);

        tvTitle = (TextView) findViewById(R.id.title_textview);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_count = (TextView) findViewById(R.id.tv_count);

        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivLeft = (ImageView) findViewById(R.id.iv_left);

        rv_navibar = (RelativeLayout) findViewById(R.id.rv_navibar);

        sv_content = (ScrollView) findViewById(R.id.sv_content);

        iv_film_user_icon = (ImageView) findViewById(R.id.iv_film_user_icon);
        iv_film_user_icon_mask = (ImageView) findViewById(R.id.iv_film_user_icon_mask);
        iv_film_user_icon_vip = (ImageView) findViewById(R.id.iv_film_user_icon_vip);

        et_award_money = (EditText) findViewById(R.id.et_award_money);
        et_reward_content = (EditText) findViewById(R.id.et_reward_content);

        btn_share_square = (Button) findViewById(R.id.btn_share_square);


        //设置布局宽高
        rv_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));

        //设置用户头像的宽高
        rl_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 125));
        iv_film_user_icon_vip.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 125));
        iv_film_user_icon.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 100));
        iv_film_user_icon_mask.setLayoutParams(UI.getLinearLayoutPararmW2(dmw, dmh, 100));

        //设置发布
        btn_share_square.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 220));
    }

    private void initListener() {
        rvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Links the message box to tv_count with a limit argument of 40.
        et_reward_content.addTextChangedListener(new EditCountLimitChangedListener(et_reward_content, tv_count, 40));

        btn_share_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏键盘
                ADSoftInputUtils.hide(mContext);

                // Validation has two steps: format and positivity first, then the upper bound. For
                // example, "0" fails the first with please_input_right_money, "250" passes it but
                // fails the second, and "5.20" passes both.
                if (!isCheckMoney(et_award_money.getText().toString().trim())) {
                    showMessageDialog(getString(R.string.please_input_right_money));
                } else {
                    String str = et_award_money.getText().toString().trim();
                    if (!isCheckMaxMoney(str)) {
                        showMessageDialog(getString(R.string.over_max_award_money));
                    } else {
                        String rewardWord = et_reward_content.getText().toString().trim();

                        // An empty or whitespace-only message is replaced by the
                        // square_award_intro string, so rewardWord is never empty.
                        if(TextUtils.isEmpty(rewardWord)){
                            rewardWord = getString(R.string.square_award_intro);
                        }

                        // The payment data travels through the shared AppGlobal.PAY_REWARD_DATA
                        // object, not through extras, so every field must be set before
                        // startActivity. The payer id and nickname come from the current user, not
                        // from this screen's userId and nickName extras.
                        AppGlobal.PAY_REWARD_DATA.filmId = filmId;
                        AppGlobal.PAY_REWARD_DATA.payUserId = AppConstant.currentUserId;
                        AppGlobal.PAY_REWARD_DATA.rewardWord = rewardWord;
                        AppGlobal.PAY_REWARD_DATA.rewardMoney = et_award_money.getText().toString().trim();
                        AppGlobal.PAY_REWARD_DATA.nickName = UserInfoUtils.getNickName(mContext);
                        AppGlobal.PAY_REWARD_DATA.rewardFrom = "1";

                        Intent intent = new Intent(mContext, FilmPayServiceActivity.class);
                        // Only the pay mode and canGoBack travel as extras; the amount and the
                        // message are read from PAY_REWARD_DATA.
                        intent.putExtra("PayMode","PAY_MODE_AWARD");
                        intent.putExtra("canGoBack",false);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void showMessageDialog(String msg) {
        // The listener only dismisses the dialog, so both results just return the user to the
        // form.
        DialogUtils.showDialog(mContext, getString(R.string.prompt), msg, getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * Accepts one or more digits, optionally followed by a dot and up to two digits. For example
     * "5", "5.2", "5.20" and "5." match, while "5.205", ".5", "-1" and an empty string do not.
     */
    public static boolean isMoneyNumber(String str) {
        Pattern pattern = Pattern.compile("^(([0-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    /**
     * Requires the regex match and a parsed value above zero. "0.00" matches the pattern but is
     * still rejected, and any parse failure leaves the result false.
     */
    private boolean isCheckMoney(String money) {
        boolean checkResult = false;
        if (isMoneyNumber(money)) {
            try {
                Double t = Double.parseDouble(money);
                if(t > 0){
                    checkResult = true;
                }
            } catch (Exception e) {

            }
        }
        return checkResult;
    }

    /**
     * Passes any amount up to and including 200. "200.00" is accepted, "200.01" is rejected, and
     * text that cannot be parsed returns false.
     */
    private boolean isCheckMaxMoney(String money) {
        boolean checkResult = false;

        try {
            Double t = Double.parseDouble(money);
            if(!(t >200)){
                checkResult = true;
            }
        } catch (Exception e) {

        }

        return checkResult;
    }
}
