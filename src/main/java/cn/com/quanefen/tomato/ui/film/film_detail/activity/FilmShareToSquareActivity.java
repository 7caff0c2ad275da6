/*
 * Lets the user post a film to the square with a short text, shown over the film's background
 * image. onCreate registers with EventBus and then runs initUI, initData and initListener in that
 * order. The share button sends a shareToSquare request through RequestAsync. On result 1 a dialog
 * says the post is being checked, and closing it posts ReloadFilmDetailDataEvent and finishes the
 * page. A PayServicePayResultEvent with isPaySuccess set also finishes the page, and onDestroy
 * unregisters from EventBus.
 */
package cn.com.quanefen.tomato.ui.film.film_detail.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.success.GeneralBean;
import cn.com.quanefen.tomato.model.events.PayServicePayResultEvent;
import cn.com.quanefen.tomato.model.events.ReloadFilmDetailDataEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.BaseActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.listener.EditCountLimitChangedListener;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.ADSoftInputUtils;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享影片到广场页
 */
public class FilmShareToSquareActivity extends BaseActivity {

    private final static String TAG = "FilmShareToSquareActivity"; //TAG
    public DisplayMetrics dm;//屏幕信息
    public int dmw;//宽
    public int dmh;//高
    private Context mContext;//上下文
    private FrameLayout mVideoViewContainer;//视频容器布局
    private ImageView mPlayBackgroud;//背景图
    private RelativeLayout rv_navibar;
    private RelativeLayout rvLeft;//左边导航布局
    private RelativeLayout rvRight;//右边导航布局
    private TextView tvLeft;//左边标题
    private TextView tvRight;//右边标题
    private TextView tvTitle;//标题
    private ImageView ivLeft;//返回按钮
    private ImageView ivRight;
    private EditText et_share_content;
    private ScrollView sv_content;
    private TextView tv_count;
    private Button btn_share_square;

    /**
     * Read from the "filmId" intent extra in initData and used both in the background image URL
     * and in the share request; it is null when the extra is missing.
     */
    private String filmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration is paired with the unregister in onDestroy; without that pairing EventBus
        // would keep delivering events to a finished activity.
        EventBus.getDefault().register(this);
        // initUI must run first because initData loads the image into mPlayBackgroud and
        // initListener attaches to views, all of which initUI looks up.
        initUI();
        initData();
        initListener();
    }

    /**
     * EventBus calls this method on the main thread because of its onEventMainThread name, so
     * finish() is called on the UI thread; failed payments leave the page open.
     */
    public void onEventMainThread(PayServicePayResultEvent event) {
        if (event.isPaySuccess) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppLication.removeActivity(this);
    }

    /**
     * 读取影片ID并加载影片背景图
     */
    private void initData() {

        filmId = getIntent().getStringExtra("filmId");

        // The URL is built from AppConstant.currentUserId and filmId, so both must be set before
        // this runs; getFilmBgImgBitmap later reads this same view.
        AppLication.aVLFB.display(mPlayBackgroud, "http://images.example/v1/media/" + AppConstant.currentUserId + "/filmElement/" + filmId + ".jpg");
    }

    /**
     * 初始化UI
     */
    protected void initUI() {
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_video_detailed_share_to_square);
        dm = new DisplayMetrics();
        // Fills dm with the current display size; dmw and dmh are then passed to every UI sizing
        // helper below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;

        mVideoViewContainer = (FrameLayout) findViewById(R.id.fl_container);
        mPlayBackgroud = (ImageView) findViewById(R.id.play_bg);
        rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
        rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
        tvTitle = (TextView) findViewById(R.id.title_textview);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tv_count = (TextView) findViewById(R.id.tv_count);
        et_share_content = (EditText) findViewById(R.id.et_share_content);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        rv_navibar = (RelativeLayout) findViewById(R.id.rv_navibar);
        btn_share_square = (Button) findViewById(R.id.btn_share_square);

        rv_navibar.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 480, 65));
        // The container and the background image get the same width-derived params, so the image
        // covers the container exactly.
        mVideoViewContainer.setLayoutParams(UI.getLinearLayoutPararmWH16_9True(dmw));
        mPlayBackgroud.setLayoutParams(UI.getLinearLayoutPararmWH16_9True(dmw));
        btn_share_square.setLayoutParams(UI.getLinearLayoutPararmW(dmw, dmh, 220));
    }


    /**
     * 初始化监听
     */
    private void initListener() {
        //左上角返回
        rvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //限制输入字数并显示计数
        et_share_content.addTextChangedListener(new EditCountLimitChangedListener(et_share_content, tv_count, 80));

        // Hides the keyboard on every tap, then shares only when the field is not empty. The
        // emptiness check uses the untrimmed text, while the trimmed text is what gets sent.
        btn_share_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADSoftInputUtils.hide(mContext);
                if (!TextUtils.isEmpty(et_share_content.getText().toString())) {
                    shareToSquare(filmId, et_share_content.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Copies what the background view has drawn, falling back to the applogo drawable when the
     * view has no drawing cache, for example before it has been laid out.
     */
    public Bitmap getFilmBgImgBitmap(String videoId) {

        mPlayBackgroud.setDrawingCacheEnabled(true);
        Bitmap cache = mPlayBackgroud.getDrawingCache();
        // The copy is taken before caching is switched off, so the returned bitmap does not depend
        // on the view's own cache.
        Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
        mPlayBackgroud.setDrawingCacheEnabled(false);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applogo);
        }

        return bitmap;
    }

    /**
     * The dialog title is the share-success string and msg is its body; the listener reloads the
     * film detail through EventBus, then dismisses the dialog and closes this page.
     */
    private void showMessageDialog(String msg) {
        DialogUtils.showDialog(mContext, getString(R.string.square_share_success), msg, getString(R.string.i_know), getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new ReloadFilmDetailDataEvent());
                dialog.dismiss();
                finish();
            }
        }, false);
    }

    /**
     * 分享视频到广场
     */
    private void shareToSquare(String filmId, String filmDesc) {
        // The progress dialog stays up until requestCompleted, which dismisses it on every branch.
        showProgressDialog();

        // Request parameters; RequestAsync receives this map as the execute argument.
        Map<String, String> map = new HashMap<String, String>();
        map.put("m", "square");
        map.put("c", "api");
        map.put("a", "shareToSquare");
        map.put("APPVer", PhoneInfo.getAppVersion(mContext));
        map.put("APPOS", PhoneInfo.OS_VERSION);
        map.put("token", "");
        map.put("currentUserId", UserInfoUtils.getUserId(mContext));
        map.put("filmId", filmId);
        map.put("filmDesc", filmDesc);

        IssRequest1 request = new IssRequest1(new Request1() {
            @Override
            public void requestCompleted(String response) {

                // A null bean means the response could not be parsed and is reported as a network
                // error below.
                GeneralBean shareToSquareBean = (GeneralBean) new IssJsonToBean<>().parseToBean(response, GeneralBean.class);
                if (shareToSquareBean != null) {
                    int result = shareToSquareBean.getResult();
                    // Only result 1 counts as success and opens the dialog with the
                    // square_share_checking message; any other result shows the server's message
                    // in a toast.
                    if (result == 1) {
                        showMessageDialog(getString(R.string.square_share_checking));
                    } else {
                        ToastAlone.showToast(mContext, shareToSquareBean.getMessage(), 1);
                    }
                } else {
                    ToastAlone.showToast(mContext, mContext.getString(R.string.request_internet_exception), 1);
                }
                // Runs after all three branches, so the progress dialog is dismissed whether the
                // share succeeded, failed or could not be parsed.
                dismissProgressDialog();
            }
        });
        new RequestAsync(request, null, false).execute(map);

    }
}
