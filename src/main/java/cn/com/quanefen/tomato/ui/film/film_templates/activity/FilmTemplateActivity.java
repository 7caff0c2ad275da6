/*
 * Lets the user pick a film template for the film being built in the static AppConstant.filmBean,
 * then sends them on to the music, opening-edit or overview screen. initData prepares filmBean for
 * the mode given in the intent (new, edit, draft or copy) and loads the local templates for the
 * film's template use from DBUtil. It also starts a DownloadFilmTemplate task, which reloads the
 * list when it reports "refresh". A pick goes through selectTemplate, which may show a blocking or
 * confirming dialog, and then setFilmTemplateBean, which marks one row and chooses the music;
 * goToNextStep saves the film and opens the next screen. Back runs backAction, which either saves
 * a draft or calls rollingBack to restore the backup taken in initData, and EventBus events from
 * other screens can select a template, update the music id or close this one.
 */
package cn.com.quanefen.tomato.ui.film.film_templates.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil;
import cn.com.quanefen.tomato.database.sqlite.DBUtil;
import cn.com.quanefen.tomato.model.bean.EndFilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmBean;
import cn.com.quanefen.tomato.model.bean.FilmElementBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBean;
import cn.com.quanefen.tomato.model.bean.FilmMusicBySearchBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateElementJsonBean;
import cn.com.quanefen.tomato.model.bean.FilmTemplateTypeBean;
import cn.com.quanefen.tomato.model.events.CloseAllMakeFilmProgressActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseFilmDetailActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseFilmTemplateActivityEvent;
import cn.com.quanefen.tomato.model.events.CloseFilmTemplateAndMusicActivityEvent;
import cn.com.quanefen.tomato.model.events.PreviewChangeSelectedTemplateEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.model.events.UpdateMusicIdEvent;
import cn.com.quanefen.tomato.task.api.DownloadFilmTemplate;
import cn.com.quanefen.tomato.task.common.AsyncTaskDelegate;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.ui.common.base.TitleActivity;
import cn.com.quanefen.tomato.ui.film.film_edit.activity.FilmOpeningEditActivity;
import cn.com.quanefen.tomato.ui.film.film_music.activity.FilmMusicActivity;
import cn.com.quanefen.tomato.ui.film.film_overview.activity.FilmOverviewActivity;
import cn.com.quanefen.tomato.ui.film.film_templates.adapter.FilmTemplateAdapter;
import cn.com.quanefen.tomato.ui.film.film_templates.adapter.FilmTemplateTypeAdapter;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.imageloader.utils.DialogUtils;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.ui.UI;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Screen state lives partly in this class (list, filmTemplateBean, filmMusicId) and partly in the
 * static AppConstant.filmBean and AppConstant.MAKE_FILM_TYPE, which other screens also read and
 * write, so changes here must keep both sides in step.
 */
public class FilmTemplateActivity extends TitleActivity {

    /**
     * Music id handed to the next screen. It stays null until setFilmMusic or an
     * UpdateMusicIdEvent sets it, and while it is null saveFilmStatus falls back to the template's
     * own music id.
     */
    private String filmMusicId;

    /**
     * Mode read from the "make_film_mode" extra. initData calls equals on it, so the extra must be
     * present, and it is forwarded unchanged in every Intent to the next screen.
     */
    private String makeFilmMode = "";

    private FilmMusicBean filmMusicBean;

    private FilmMusicBySearchBean filmMusicBySearchBean;

    /**
     * Templates currently shown. The list is replaced when a type is picked or the download
     * refreshes, and sortTemplateListData reorders it so rows flagged "2" come first; positions
     * from the list view and from events index into it.
     */
    private ArrayList<FilmTemplateBean> list;

    /**
     * Template types for the film's use; a grid position other than 0 indexes into this list.
     */
    private ArrayList<FilmTemplateTypeBean> listType;

    private FilmTemplateTypeAdapter typeAdapter;

    /**
     * Type label currently highlighted. It is null until the first type click, which then assumes
     * the first grid child was the highlighted one.
     */
    private TextView viewSelected;

    private FilmTemplateAdapter adapter;

    private ListView mListView;

    private GridView gv_type;

    /**
     * Row to scroll to once the list has data; -1 means no pending scroll.
     */
    private int scrollTo = -1;

    /**
     * Main-thread handler used to run the scroll after the list adapter has been given its data.
     */
    private Handler handler = new Handler();

    private WebView wv_help;
    private RelativeLayout rl_template_pop_help;
    private LinearLayout mask_layout;

    private LinearLayout ll_wv_help_frame;
    private LinearLayout ll_close_help_frame;
    private TextView tv_close_help;

    /**
     * True when the intent fixes the template through "filmTemplateId". That template must then
     * exist locally, and saving a draft does not close the detail screen.
     */
    private boolean isUseSameTemplateOfSquare = false;

    /**
     * Whether the current next step came from the title bar's right button. It only decides which
     * action-log description is written.
     */
    private boolean isNextPressed = false;

    /**
     * Registers for the onEventMainThread handlers below; onDestroy unregisters, so the two calls
     * must stay paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {

        // Stays true unless a lookup by filmTemplateId fails. False forces the download below to
        // show a progress dialog and refill the list.
        boolean isHaveFilmTemplate = true;

        makeFilmMode = getIntent().getStringExtra("make_film_mode");
        isUseSameTemplateOfSquare = getIntent().getBooleanExtra("isUseSameTemplateOfSquare", false);
        // The extra must be non-null because equals is called on it. An unrecognised mode matches
        // no branch and keeps whatever filmBean already holds.
        if (makeFilmMode.equals("make_new")) {// 新建
            // A new film gets a fresh random id and no rollback copy, so rollingBack simply
            // deletes its row.
            AppConstant.rollBackFilmBean = null;
            AppConstant.filmBean = new FilmBean();
            AppConstant.filmBean.filmId = UUID.randomUUID().toString();
            AppConstant.filmBean.userId = AppConstant.currentUserId;
            AppConstant.filmBean.makeFilmMode = "make_new";

            // From the square, the template is fixed by id and its use is read from the database.
            // Otherwise the use follows the film type chosen earlier; for example, FILM_TYPE_MOVIE
            // gives FTU002.
            if (isUseSameTemplateOfSquare) {
                AppConstant.filmBean.filmTemplateId = getIntent().getStringExtra("filmTemplateId");
                isHaveFilmTemplate = checkIsHaveFilmTemplate();
            } else {
                AppConstant.filmBean.filmTemplateUse = setFilmTemplateByMakeFilmType();
            }
        } else if (makeFilmMode.equals("make_edit") || makeFilmMode.equals("make_draft")) {// 编辑、草稿
            // Edit and draft reuse the film already in AppConstant.filmBean. A clone with its
            // elements is kept in rollBackFilmBean so that rollingBack can put the stored row back
            // if the user discards changes.
            AppConstant.filmBean.toFilmElementBean(this);
            AppConstant.rollBackFilmBean = AppConstant.filmBean.cloneFilmBean();
            AppConstant.rollBackFilmBean.toFilmElementBean(this);

            isHaveFilmTemplate = checkIsHaveFilmTemplate();
        } else if (makeFilmMode.equals("make_copy")) {// 复制
            // Copy keeps a clone the same way, but rollingBack deletes a copy's row instead of
            // restoring it.
            AppConstant.filmBean.toFilmElementBean(this);
            AppConstant.rollBackFilmBean = AppConstant.filmBean.cloneFilmBean();
            AppConstant.rollBackFilmBean.toFilmElementBean(this);

            isHaveFilmTemplate = checkIsHaveFilmTemplate();
        }

        // Round-trips the type through the use code, so a null or unknown use settles on
        // FILM_TYPE_VIDEO_PHOTOS; for example, FTU005 gives FILM_TYPE_MEDIA. Later branches key on
        // this value.
        AppConstant.MAKE_FILM_TYPE = setMakeFilmTypeByFilmTemplate(AppConstant.filmBean.filmTemplateUse);

        list = DBUtil.getFilmTemplateByFTU(this, AppConstant.filmBean.filmTemplateUse);

        // With local templates the list shows at once and the download runs without a progress
        // dialog. Otherwise the download shows the dialog, and only its "refresh" result fills the
        // list.
        if (isHaveFilmTemplate && (list != null) && (list.size() > 0)) {
            initTemplateListData(false);

            // 访问网络，下载模板、音乐
            DownloadFilmTemplate(false);
        } else {
            // 访问网络，下载模板、音乐
            DownloadFilmTemplate(true);
        }
    }

    /**
     * Looks up filmBean.filmTemplateId in the local database. On a hit with a non-empty use, it
     * copies the use, parses the template's element JSON into filmBean and returns true. A missing
     * row, an empty use or any exception from the lookup or parse returns false and leaves
     * filmBean's use unchanged.
     */
    private boolean checkIsHaveFilmTemplate() {
        boolean isHave = false;

        try {
            FilmTemplateBean mFilmTemplateBean = DBUtil.getFilmTemplateById(this, AppConstant.filmBean.filmTemplateId);
            if ((mFilmTemplateBean != null) && !TextUtils.isEmpty(mFilmTemplateBean.filmTemplateUse)) {
                AppConstant.filmBean.filmTemplateUse = mFilmTemplateBean.filmTemplateUse;
                AppConstant.filmBean.filmTemplateElementJsonBean = new IssJsonToBean<FilmTemplateElementJsonBean>().parseToBean(mFilmTemplateBean.filmTemplateElementJson, FilmTemplateElementJsonBean.class);

                isHave = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isHave = false;
        }

        return isHave;
    }

    /**
     * Flags whose templates are moved to the front of the list, in this order.
     */
    private final String[] sortFlags = {"2"};

    /**
     * Needs the adapters and gv_type created in findViewId. Passing true first reloads the list
     * from the database, as the download callback does.
     */
    private void initTemplateListData(boolean needRefreshList) {
        if (needRefreshList) {
            list = DBUtil.getFilmTemplateByFTU(this, AppConstant.filmBean.filmTemplateUse);
        }

        sortTemplateListData(sortFlags);

        listType = DBUtil.getFilmTemplateType(this, AppConstant.filmBean.filmTemplateUse);
        // The type grid is shown only when there is more than one type.
        if ((listType != null) && (listType.size() > 1)) {
            gv_type.setVisibility(View.VISIBLE);
        } else {
            gv_type.setVisibility(View.GONE);
        }

        // Reselects the film's saved template with isIn true, so setFilmTemplateBean keeps the
        // film's own music and sets scrollTo. If the id isn't in the list, or nothing was
        // selected, the first row is taken instead, with that template's default music.
        if ((AppConstant.filmBean != null) && !TextUtils.isEmpty(AppConstant.filmBean.filmTemplateId)) {
            hasSelect(AppConstant.filmBean.filmTemplateId, true);
        }

        if (filmTemplateBean == null) {
            setFilmTemplateBean(0, false);
        }

        adapter.setData(list);
        typeAdapter.setData(listType);

        // 让选中的模版处于可视范围
        scrollToSelectedFilmTemplate();
    }

    /**
     * Stable partition done in place: rows whose flag equals a sort flag come first, in flag
     * order, followed by every row that doesn't match the first flag, in their original order.
     * With flags {"2"}, rows flagged [1,2,3,2] become [2,2,1,3]. Every template needs a non-null
     * flag, since equals is called on it.
     */
    private void sortTemplateListData(String[] sortFlags) {
        ArrayList<FilmTemplateBean> sortList = new ArrayList<FilmTemplateBean>();

        for (int n = 0; n < sortFlags.length; n++) {
            for (int i = 0; i < list.size(); i++) {
                String filmTemplateFlag = list.get(i).filmTemplateFlag;

                if (filmTemplateFlag.equals(sortFlags[n])) {
                    sortList.add(list.get(i));
                }
            }
        }

        for (int i = 0; i < list.size(); i++) {
            String filmTemplateFlag = list.get(i).filmTemplateFlag;

            if (!filmTemplateFlag.equals(sortFlags[0])) {
                sortList.add(list.get(i));
            }
        }

        list.clear();
        list.addAll(sortList);
    }

    /**
     * Maps the film type to a template use code; any other type, including an unrecognised one,
     * falls back to FTU001.
     */
    private String setFilmTemplateByMakeFilmType() {
        return AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS") ? "FTU001" :
                AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE") ? "FTU002" :
                        AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_START_MOVIE") ? "FTU003" :
                                AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_ADS") ? "FTU004" :
                                        AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MEDIA") ? "FTU005" :
                                                AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MICRO_VIDEO") ? "FTU006" : "FTU001";
    }

    /**
     * Inverse of setFilmTemplateByMakeFilmType; a null or unknown code gives
     * FILM_TYPE_VIDEO_PHOTOS.
     */
    private String setMakeFilmTypeByFilmTemplate(String filmTemplateUse) {
        return (filmTemplateUse != null) ?
                (filmTemplateUse.equals("FTU001") ? "FILM_TYPE_VIDEO_PHOTOS" :
                        filmTemplateUse.equals("FTU002") ? "FILM_TYPE_MOVIE" :
                                filmTemplateUse.equals("FTU003") ? "FILM_TYPE_START_MOVIE" :
                                        filmTemplateUse.equals("FTU004") ? "FILM_TYPE_ADS" :
                                                filmTemplateUse.equals("FTU005") ? "FILM_TYPE_MEDIA" :
                                                        filmTemplateUse.equals("FTU006") ? "FILM_TYPE_MICRO_VIDEO" : "FILM_TYPE_VIDEO_PHOTOS")
                : "FILM_TYPE_VIDEO_PHOTOS";
    }

    /**
     * Reads the id back from filmBean, so whoever posts the event must store the id there first;
     * the event's own contents are not used.
     */
    public void onEventMainThread(UpdateMusicIdEvent event) {
        // 更换模板成功后,接收要使用的音乐Id
        filmMusicId = AppConstant.filmBean.filmMusicId;
    }

    /**
     * A selection from the preview stays on this screen: goNextStep is false and the click is not
     * counted as a next press.
     */
    public void onEventMainThread(PreviewChangeSelectedTemplateEvent event) {
        isNextPressed = false;
        selectTemplate(event.position, false);
    }

    /**
     * Each close event finishes this screen without saving or rolling back.
     */
    public void onEventMainThread(CloseAllMakeFilmProgressActivityEvent event) {
        finish();
    }

    public void onEventMainThread(CloseFilmTemplateAndMusicActivityEvent event) {
        finish();
    }

    public void onEventMainThread(CloseFilmTemplateActivityEvent event) {
        finish();
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.select_template));

        initScoreRulePop();
    }

    /**
     * Shows help automatically only on first use and only once templates are loaded. The mask
     * covers the screen for 600 ms before the popup appears, and the download success path calls
     * this again after it loads the list.
     */
    private void initScoreRulePop() {
        if ((list != null) && (list.size() > 0) && SharedPreferencesUtil.getInstance(this).isFirstShowTemplateHelp()) {
            mask_layout.setVisibility(View.VISIBLE);
            ll_wv_help_frame.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mask_layout.setVisibility(View.GONE);
                    showTemplateHelpPopView(true);
                }
            }, 600);
        }
    }

    /**
     * Builds the content from activity_film_template, creates both adapters and prepares the help
     * web view. Later steps such as initTemplateListData rely on these views and adapters.
     */
    @Override
    protected void findViewId() {

        // Adds this screen to the app's activity list; onDestroy removes it.
        AppLication.addActivity(this);

        View view = getLayoutInflater().inflate(
                R.layout.activity_film_template, null);
        addView(view);

        mListView = (ListView) findViewById(R.id.list_view);
        gv_type = (GridView) findViewById(R.id.gv_type);

        wv_help = (WebView) findViewById(R.id.wv_help);
        rl_template_pop_help = (RelativeLayout) findViewById(R.id.rl_template_pop_help);
        mask_layout = (LinearLayout) findViewById(R.id.mask_layout);
        ll_wv_help_frame = (LinearLayout) findViewById(R.id.ll_wv_help_frame);
        ll_close_help_frame = (LinearLayout) findViewById(R.id.ll_close_help_frame);
        tv_close_help = (TextView) findViewById(R.id.tv_close_help);

        rv_template_help.setVisibility(View.VISIBLE);

        // The help popup and the mask start hidden; showTemplateHelpPopView and initScoreRulePop
        // reveal them.
        rl_template_pop_help.setVisibility(View.INVISIBLE);
        mask_layout.setVisibility(View.GONE);

        setNaviPrevNextButton();

        adapter = new FilmTemplateAdapter(this);
        mListView.setAdapter(adapter);

        typeAdapter = new FilmTemplateTypeAdapter(this);
        gv_type.setAdapter(typeAdapter);

        // The web view stays hidden until the chrome client below sees full progress with a
        // network available.
        wv_help.setVisibility(View.INVISIBLE);

        ll_wv_help_frame.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 400, 400));
        wv_help.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 400, 400));
        ll_close_help_frame.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 400, 90));
        tv_close_help.setLayoutParams(UI.getLinearLayoutPararmWH(dmw, dmh, 250, 60));

        wv_help.getSettings().setJavaScriptEnabled(true); //WebView支持JavaScript
        wv_help.getSettings().setSupportZoom(true); //设置可以支持缩放
        wv_help.getSettings().setBuiltInZoomControls(true);
        wv_help.getSettings().setUseWideViewPort(true);
        wv_help.getSettings().setLoadWithOverviewMode(true);
        wv_help.getSettings().setSupportZoom(true);
        wv_help.setHorizontalScrollBarEnabled(false);
        wv_help.setVerticalScrollBarEnabled(false);

        // Loads the help page with the OS version and the app version passed as query parameters.
        wv_help.loadUrl(String.format("http://help.example/bjxMng/index.php?m=Home&c=templateHelp&APPOS=%1$s&APPVer=%2$s",
                PhoneInfo.OS_VERSION, PhoneInfo.getAppVersion(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        AppLication.removeActivity(this);
    }

    @Override
    protected void setListener() {

        // The title bar's left button behaves like the back key.
        rvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                backAction();
            }
        });

        rvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNextPressed = true;
                goToNextStep();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
                    MobclickAgent.onEvent(FilmTemplateActivity.this, "album_chooseTemplet");
                } else if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_MOVIE")) {
                    MobclickAgent.onEvent(FilmTemplateActivity.this, "movie_chooseTemplet");
                }

                // A list tap selects the template and, when selectTemplate allows it, goes
                // straight on to the next step.
                isNextPressed = false;
                selectTemplate(position, true);
            }
        });

        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // On the first type click, the first grid child is assumed to be the highlighted
                // one, so it is reset to white.
                if (viewSelected == null) {
                    View view2 = gv_type.getChildAt(0);
                    viewSelected = (TextView) view2.findViewById(R.id.tv_type);
                }

                if (viewSelected != null) {
                    ColorStateList csl = getResources().getColorStateList(R.color.white);
                    viewSelected.setTextColor(csl);
                    viewSelected.getPaint().setFakeBoldText(false);
                }

                viewSelected = (TextView) view.findViewById(R.id.tv_type);

                AppGlobal.appActionLog(getString(R.string.eventName_06), getString(R.string.eventDesc_06), AppConstant.filmBean.filmId, viewSelected.getText().toString());

                if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
                    MobclickAgent.onEvent(FilmTemplateActivity.this, "album_chooseType", viewSelected.getText().toString());
                }

                // Position 0 shows every template of the film's use; any other type loads the
                // templates listed in that type's filmTemplateOrderBy.
                if (position == 0) {
                    MobclickAgent.onEvent(FilmTemplateActivity.this, "all_chooseTemplet");
                    list = DBUtil.getFilmTemplateByFTU(FilmTemplateActivity.this, AppConstant.filmBean.filmTemplateUse);
                } else {
                    list = DBUtil.getFilmTemplateByIds(FilmTemplateActivity.this, listType.get(position).filmTemplateOrderBy);
                }

                sortTemplateListData(sortFlags);

                // Marks the current template again in the new list, with isIn false. Its id
                // doesn't change, so setFilmTemplateBean leaves the music alone.
                if (filmTemplateBean != null) {
                    hasSelect(filmTemplateBean.filmTemplateId, false);
                }

                adapter.setData(list);

                ColorStateList csl = getResources().getColorStateList(R.color.bg_yellow);
                viewSelected.setTextColor(csl);
                viewSelected.getPaint().setFakeBoldText(true);

                mListView.setSelection(0);
            }
        });

        rv_template_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FilmTemplateActivity.this, "all_templetHelp");

                // Help opens only with a network connection, because the page is loaded from the
                // web.
                if (NetUtils.isNetworkConnected(FilmTemplateActivity.this)) {
                    showTemplateHelpPopView(true);
                } else {
                    Toast.makeText(FilmTemplateActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                }
            }
        });

        // An empty click listener makes the popup consume taps, so views underneath don't react
        // while it is shown.
        rl_template_pop_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The navigation mask likewise absorbs taps on the title bar while help is open.
        rl_navi_bar_mask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        tv_close_help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing with this button turns off the first-use flag, so initScoreRulePop won't
                // open help automatically again.
                SharedPreferencesUtil.getInstance(FilmTemplateActivity.this).putIsFirstShowTemplateHelp(false);
                showTemplateHelpPopView(false);
            }
        });

        // The timed mask absorbs taps during the 600 ms before help appears.
        mask_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        wv_help.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress the page is shown only if the network is up; otherwise the web
                // view stays hidden.
                if (newProgress == 100) {
                    if (!NetUtils.isNetworkConnected(FilmTemplateActivity.this)) {
                        wv_help.setVisibility(View.INVISIBLE);
                    } else {
                        wv_help.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    /**
     * Kept as a field because the dialog callbacks in selectTemplate and goToNextStep read it
     * after the call that set it has returned.
     */
    private boolean goNextStep = false;

    /**
     * Photo-album films switch templates freely. For other types, copy and edit modes refuse a
     * different template with an information dialog. Changing the template while elements exist
     * asks for confirmation and clears the film; otherwise, if only opening elements exist, they
     * are cleared before switching. position must be a valid index into list, since
     * checkIsChangedTemplate reads it.
     */
    private void selectTemplate(final int position, boolean aGoNextStep) {
        goNextStep = aGoNextStep;

        if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
            // 相册类型，可以切换模板
            setFilmTemplateBean(position, false);

            if (goNextStep) {
                goToNextStep();
            }
        } else {
            // 根据不同模式弹出不能更换模板的提示
            if (AppConstant.filmBean.makeFilmMode.equals("make_copy") && checkIsChangedTemplate(position)) {// 如果是复制模式
                // 不能更换模版
                DialogUtils.showDialog(this, getString(R.string.prompt),
                        getString(R.string.cannot_change_template_in_copy_mode),
                        getString(R.string.i_know), null, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false);
            } else if (AppConstant.filmBean.makeFilmMode.equals("make_edit") && checkIsChangedTemplate(position)) {// 如果是编辑模式
                // 不能更换模版
                DialogUtils.showDialog(this, getString(R.string.prompt),
                        getString(R.string.cannot_change_template_in_edit_mode),
                        getString(R.string.i_know), null, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false);
            } else if (AppGlobal.checkIsHaveFilmElementBeans() && checkIsChangedTemplate(position)) {// 如果有元素
                // 弹框提示
                DialogUtils.showDialog(this, getString(R.string.prompt),
                        getString(R.string.change_template_notice),
                        getString(R.string.continue_change), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // 如果继续，清空元素和标题
                                    clearFilmBean();
                                    setFilmTemplateBean(position, false);

                                    if (goNextStep) {
                                        goToNextStep();
                                    }
                                } else {// 如果取消
                                    // 关闭对话框即可
                                    dialog.dismiss();
                                }
                            }
                        });
            } else {
                // Clears opening-only content so it isn't kept under a template it was not built
                // for.
                if (AppGlobal.checkIsHaveOpengingFilmElementBeans() && !AppGlobal.checkIsHaveFormalFilmElementBeans()) {
                    // 清空片头信息
                    clearFilmBean();
                }

                setFilmTemplateBean(position, false);

                if (goNextStep) {
                    goToNextStep();
                }
            }
        }
    }

    /**
     * The navigation mask is shown with the popup so the title bar buttons can't be used while
     * help is open.
     */
    private void showTemplateHelpPopView(boolean show) {
        if (show) {
            rl_template_pop_help.setVisibility(View.VISIBLE);
            rl_navi_bar_mask.setVisibility(View.VISIBLE);
            wv_help.setVisibility(View.VISIBLE);
        } else {
            rl_template_pop_help.setVisibility(View.INVISIBLE);
            rl_navi_bar_mask.setVisibility(View.INVISIBLE);
            wv_help.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With needFinish true, dismissing the dialog also finishes the screen, as when a square
     * template is missing locally.
     */
    private void showMessageDialog(String msg, final boolean needFinish) {
        DialogUtils.showDialog(this, getString(R.string.prompt),
                msg,
                getString(R.string.i_know),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (needFinish) {
                            finish();
                        }
                    }
                }, false);
    }

    /**
     * Resets the film's name, opening count, ending element and element list, and turns background
     * music back on. It then writes the film through addFilm so the stored row matches.
     */
    private void clearFilmBean() {
        AppConstant.filmBean.filmName = "";
        AppConstant.filmBean.filmOpeningElementCount = 0;
        AppConstant.filmBean.bgMusicEnable = "1";

        AppConstant.filmBean.endElementBean = new EndFilmElementBean();

        AppConstant.filmBean.filmElementBeans = new ArrayList<FilmElementBean>();

        AppConstant.filmBean.addFilm(this);
    }

    /**
     * Posting runs the scroll after the current main-thread work, so the list has taken the new
     * data first. Resetting to -1 makes each stored position scroll only once.
     */
    private void scrollToSelectedFilmTemplate() {
        if (scrollTo != -1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(scrollTo);
                    scrollTo = -1;
                }
            });
        }
    }

    /**
     * Finds the template by id and selects it. scrollTo is set one row above it: index 5 scrolls
     * to 4, and index 0 gives -1, meaning no scroll. A missing id leaves the selection and
     * scrollTo unchanged.
     */
    private void hasSelect(String filmTemplateId, boolean isIn) {
        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).filmTemplateId.equals(filmTemplateId)) {
                scrollTo = i - 1;
                setFilmTemplateBean(i, isIn);
                return;
            }
        }
    }

    /**
     * With nothing selected the current id is "", so any template with a non-empty id counts as a
     * change.
     */
    private boolean checkIsChangedTemplate(int position) {
        String filmTemplateId = "";

        if (filmTemplateBean != null) {
            filmTemplateId = filmTemplateBean.filmTemplateId;
        }

        return !filmTemplateId.equals(list.get(position).filmTemplateId);
    }

    /**
     * Currently selected template. It is null until setFilmTemplateBean runs, and goToNextStep
     * won't continue while it is null.
     */
    private FilmTemplateBean filmTemplateBean;

    public void setFilmTemplateBean(int position, boolean isIn) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }

        String filmTemplateId = "";
        if (filmTemplateBean != null) {
            filmTemplateId = filmTemplateBean.filmTemplateId;
        }

        // When switching to a different template while a music id is set and the switch prompt
        // preference is on, the preference is turned off if that id differs from the current
        // template's music. With no template selected yet, filmTemplateBean is null and the catch
        // absorbs the resulting exception.
        if ((filmMusicId != null) && !filmTemplateId.equals(list.get(position).filmTemplateId) && SharedPreferencesUtil.getInstance(this).isPromptSwitchTemplate()) {
            try {
                if (!filmMusicId.equals(filmTemplateBean.getFilmMusic(this).filmMusicId)) {
                    SharedPreferencesUtil.getInstance(this).putIsPromptSwitchTemplate(false);
                }
            } catch (Exception e) {
            }
        }

        // Exactly one row ends up selected: the new row is marked, then every other marked row is
        // cleared.
        list.get(position).isSelected = true;

        filmTemplateBean = list.get(position);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected && (i != position)) {
                list.get(i).isSelected = false;
            }
        }

        adapter.notifyDataSetChanged();

        // Music changes only when the template id changes. On entry (isIn), a film that already
        // has music gets that music back from both music tables; otherwise the new template's
        // default music is used.
        if (!filmTemplateId.equals(filmTemplateBean.filmTemplateId)) {
            if (isIn && (AppConstant.filmBean.filmMusicId != null)) {
                filmMusicBean = DBUtil.getFilmMusicByMusicId(this, AppConstant.filmBean.filmMusicId);
                filmMusicBySearchBean = DBUtil.getFilmMusicBySearch(this, AppConstant.filmBean.filmMusicId);
                setFilmMusic();
            } else {
                filmMusicBean = filmTemplateBean.getFilmMusic(this);
                filmMusicBySearchBean = null;
                setFilmMusic();
            }
        }
    }

    /**
     * Takes the id from the library music if present, else from the searched music; with neither,
     * filmMusicId is left as it was. Every branch returns false.
     */
    public boolean setFilmMusic() {
        if (filmMusicBean != null) {
            filmMusicId = filmMusicBean.filmMusicId;
            return false;
        } else if (filmMusicBySearchBean != null) {
            filmMusicId = filmMusicBySearchBean.filmMusicId;
            return false;
        }

        return false;
    }

    /**
     * Back runs backAction; every key returns false, and the superclass handler is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();
        }

        return false;
    }

    private void goToNextStep() {
        if (filmTemplateBean == null) {
            DialogUtils.showDialog(this, getString(R.string.template_null));
        } else {
            // Saving first stores the chosen template and music in filmBean before the template's
            // element JSON is parsed into it.
            saveFilmStatus();
            AppConstant.filmBean.parseTemplateElementJson(this, filmTemplateBean.filmTemplateElementJson);

            // For photo albums, a text element counts as supported when its textElementStyleType,
            // or the textName of its first desc1 entry, equals one of the template's text style
            // types. A single unsupported element is enough to ask before continuing.
            if (AppConstant.MAKE_FILM_TYPE.equals("FILM_TYPE_VIDEO_PHOTOS")) {
                // 相册类型判断(相册支持文本模板基调不匹配时，点击下一步时提示是否继续切换)
                boolean flag = false;
                if ((AppConstant.filmBean != null) && (AppConstant.filmBean.filmElementBeans != null)) {
                    for (int i = 0; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
                        boolean isSupportStyle = false;
                        FilmElementBean mFilmElementBean = AppConstant.filmBean.filmElementBeans.get(i);
                        if ("text".equals(mFilmElementBean.mediaType) && (AppConstant.filmBean.filmTemplateElementJsonBean != null)) {
                            for (int j = 0; j < AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.size(); j++) {
                                if ((mFilmElementBean.textElementStyleType != null) && mFilmElementBean.textElementStyleType.equals(AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.get(j).toString())) {
                                    isSupportStyle = true;
                                    break;
                                }
                            }

                            for (int j = 0; j < AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.size(); j++) {
                                if ((mFilmElementBean.desc1 != null) && (mFilmElementBean.desc1.size() > 0) && mFilmElementBean.desc1.get(0).textName.equals(AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.get(j).toString())) {
                                    isSupportStyle = true;
                                    break;
                                }
                            }

                            if (!isSupportStyle) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }

                if (flag) {
                    DialogUtils.showDialog(this, getString(R.string.prompt),
                            getString(R.string.template_text_prompt),
                            getString(R.string.continue_make), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the unsupported text elements. i steps back after
                                    // each removal so the element that shifts into its place is
                                    // checked too: removing index 0 of [text, photo] makes i -1,
                                    // and the photo is then tested at index 0.
                                    if ((AppConstant.filmBean != null) && (AppConstant.filmBean.filmElementBeans != null)) {
                                        // 删除模板不支持的文本元素
                                        for (int i = 0; i < AppConstant.filmBean.filmElementBeans.size(); i++) {
                                            boolean flag = false;
                                            FilmElementBean mFilmElementBean = AppConstant.filmBean.filmElementBeans.get(i);
                                            if ("text".equals(mFilmElementBean.mediaType) && (AppConstant.filmBean.filmTemplateElementJsonBean != null)) {
                                                for (int j = 0; j < AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.size(); j++) {
                                                    if ((mFilmElementBean.textElementStyleType != null) && mFilmElementBean.textElementStyleType.equals(AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.get(j).toString())) {
                                                        flag = true;
                                                        break;
                                                    }
                                                }

                                                for (int j = 0; j < AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.size(); j++) {
                                                    if ((mFilmElementBean.desc1 != null) && (mFilmElementBean.desc1.size() > 0) && mFilmElementBean.desc1.get(0).textName.equals(AppConstant.filmBean.filmTemplateElementJsonBean.common.textElementStyleType.get(j).toString())) {
                                                        flag = true;
                                                        break;
                                                    }
                                                }

                                                if (!flag) {
                                                    AppConstant.filmBean.filmElementBeans.remove(i);
                                                    i--;
                                                }
                                            }
                                        }
                                    }

                                    // Saved again so the trimmed element list is stored before
                                    // moving to the music screen.
                                    saveFilmStatus();

                                    if (filmTemplateBean == null) {
                                        DialogUtils.showDialog(FilmTemplateActivity.this, getString(R.string.template_null));
                                    } else {
                                        // 点击下一步按钮，切换模板，选定模板
                                        if (isNextPressed) {
                                            // The log description tells a next-button press apart
                                            // from a list tap that went straight on.
                                            AppGlobal.appActionLog(getString(R.string.eventName_06), getString(R.string.eventDesc_20), AppConstant.filmBean.filmId, "templateId:" + AppConstant.filmBean.filmTemplateId);
                                        } else if (goNextStep) {//点击模板，切换模板，选定模板，点击下一步
                                            AppGlobal.appActionLog(getString(R.string.eventName_06), getString(R.string.eventDesc_21), AppConstant.filmBean.filmId, "templateId:" + AppConstant.filmBean.filmTemplateId);
                                        }

                                        Intent intent = new Intent(FilmTemplateActivity.this, FilmMusicActivity.class);
                                        intent.putExtra("make_film_mode", makeFilmMode);
                                        intent.putExtra("filmMusicId", filmMusicId);
                                        intent.putExtra("filmTemplateBean", filmTemplateBean);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                                }
                            }, true);

                    // Returns so the routing below doesn't also start a screen while the dialog is
                    // open.
                    return;
                }
            }

            if (filmTemplateBean == null) {
                DialogUtils.showDialog(this, getString(R.string.template_null));
            } else {
                if (isNextPressed) {
                    AppGlobal.appActionLog(getString(R.string.eventName_06), getString(R.string.eventDesc_20), AppConstant.filmBean.filmId, "templateId:" + AppConstant.filmBean.filmTemplateId);
                } else if (goNextStep) {//点击模板，切换模板，选定模板，点击下一步
                    AppGlobal.appActionLog(getString(R.string.eventName_06), getString(R.string.eventDesc_21), AppConstant.filmBean.filmId, "templateId:" + AppConstant.filmBean.filmTemplateId);
                }

                // Templates with tver 3 or above are routed by their sections: formal enabled goes
                // to music, opening only goes to opening editing, and neither goes straight to the
                // overview; older templates always go to music. For example, tver "3.1" with
                // opening "1" and formal "0" opens FilmOpeningEditActivity. tver must parse as a
                // number.
                if (Double.parseDouble(AppConstant.filmBean.filmTemplateElementJsonBean.tver) >= 3) {
                    if (AppConstant.filmBean.filmTemplateElementJsonBean.openingInfo.openingInfoEnable.equals("1") || AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable.equals("1")) {
                        if (AppConstant.filmBean.filmTemplateElementJsonBean.formalInfo.formalInfoEnable.equals("1")) {
                            Intent intent = new Intent(FilmTemplateActivity.this, FilmMusicActivity.class);
                            intent.putExtra("make_film_mode", makeFilmMode);
                            intent.putExtra("filmMusicId", filmMusicId);
                            intent.putExtra("filmTemplateBean", filmTemplateBean);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(FilmTemplateActivity.this, FilmOpeningEditActivity.class);
                            intent.putExtra("make_film_mode", makeFilmMode);
                            intent.putExtra("filmMusicId", filmMusicId);
                            intent.putExtra("filmTemplateBean", filmTemplateBean);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(FilmTemplateActivity.this, FilmOverviewActivity.class);
                        intent.putExtra("make_film_mode", makeFilmMode);
                        intent.putExtra("filmMusicId", filmMusicId);
                        intent.putExtra("filmTemplateBean", filmTemplateBean);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(FilmTemplateActivity.this, FilmMusicActivity.class);
                    intent.putExtra("make_film_mode", makeFilmMode);
                    intent.putExtra("filmMusicId", filmMusicId);
                    intent.putExtra("filmTemplateBean", filmTemplateBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Does nothing without a selected template and a film. A chosen music id wins over the
     * template's default. The film row is written only while isFinished is 0, so a finished film
     * isn't overwritten here.
     */
    private void saveFilmStatus() {
        if ((filmTemplateBean == null) || (AppConstant.filmBean == null)) {
            return;
        }

        if (filmMusicId != null) {
            AppConstant.filmBean.filmMusicId = filmMusicId;
        } else {
            AppConstant.filmBean.filmMusicId = filmTemplateBean.filmMusicId;
        }

        AppConstant.filmBean.filmTemplateId = filmTemplateBean.filmTemplateId;

        if (AppConstant.filmBean.isFinished == 0) {
            AppConstant.filmBean.addFilm(this);
        }
    }

    /**
     * With no unsaved changes it rolls back directly. Otherwise a three-button dialog offers save,
     * don't save (the neutral button, which rolls back) or cancel, which does nothing.
     */
    public void backAction() {
        AppGlobal.appActionLog(getString(R.string.eventName_06), getString(R.string.eventDesc_19), AppConstant.filmBean.filmId, "");

        if (AppGlobal.checkIsNeedSave()) {
            DialogUtils.showDialog(this, getString(R.string.prompt),
                    getString(R.string.save_draft_prompt),
                    getString(R.string.dosave), getString(R.string.nosave), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Edit and draft films are marked unfinished and their old row is
                            // deleted, so saveFilmStatus writes them back as a draft.
                            if (which == DialogInterface.BUTTON_POSITIVE) {// 如果用户点击了保存草稿
                                // 将作品设置为未完成
                                if (AppConstant.filmBean.makeFilmMode.equals("make_edit") || AppConstant.filmBean.makeFilmMode.equals("make_draft")) {
                                    AppConstant.filmBean.isFinished = 0;
                                    DBUtil.deleteFilmByFilmId(FilmTemplateActivity.this, AppConstant.filmBean.filmId);
                                }

                                saveFilmStatus();

                                // 发送刷新我的作品的事件
                                EventBus.getDefault().post(new RefreshFilmEvent());
                                EventBus.getDefault().post(new RefreshFilmDraftEvent());

                                // The close event also reaches this screen's own handler. The
                                // detail screen is closed only when this screen was not opened
                                // from the square.
                                EventBus.getDefault().post(new CloseFilmTemplateActivityEvent());
                                if (!isUseSameTemplateOfSquare) {
                                    EventBus.getDefault().post(new CloseFilmDetailActivityEvent());
                                }

                                AppGlobal.isCheckAllFilmElementValid(FilmTemplateActivity.this);

                                // 关闭画面
                                finish();
                            } else if (which == DialogInterface.BUTTON_NEUTRAL) {// 如果用户点击了不保存
                                // 放弃保存，回滚数据
                                rollingBack();
                            }
                        }
                    });
        } else {
            // 放弃保存，回滚数据
            rollingBack();
        }
    }

    /**
     * New and copied films had no earlier row, so their row is deleted. Edit and draft films have
     * their row replaced by the rollBackFilmBean clone made in initData. The refresh events let
     * list screens reload before this screen finishes.
     */
    public void rollingBack() {
        if (AppConstant.filmBean.makeFilmMode.equals("make_new")) {// 新建不保存时，删除filmId对应的数据
            DBUtil.deleteFilmByFilmId(this, AppConstant.filmBean.filmId);
        } else if (AppConstant.filmBean.makeFilmMode.equals("make_edit")) {// 编辑不保存时，删除并恢复备份的数据
            DBUtil.deleteFilmByFilmId(this, AppConstant.filmBean.filmId);
            DBUtil.addFilm(this, AppConstant.rollBackFilmBean);
        } else if (AppConstant.filmBean.makeFilmMode.equals("make_draft")) {// 草稿不保存时，删除并恢复备份的数据
            DBUtil.deleteFilmByFilmId(this, AppConstant.filmBean.filmId);
            DBUtil.addFilm(this, AppConstant.rollBackFilmBean);
        } else if (AppConstant.filmBean.makeFilmMode.equals("make_copy")) {// 复制不保存时，删除filmId对应的数据
            DBUtil.deleteFilmByFilmId(this, AppConstant.filmBean.filmId);
        }

        // 发送刷新我的作品的事件
        EventBus.getDefault().post(new RefreshFilmEvent());
        EventBus.getDefault().post(new RefreshFilmDraftEvent());

        // 关闭画面
        finish();
    }

    /**
     * Fetches templates and music in the background, but only when connected; offline, nothing
     * runs. needRefreshList decides whether the progress dialog is shown and is also passed to the
     * task.
     */
    private void DownloadFilmTemplate(final boolean needRefreshList) {

        DownloadFilmTemplate doTask = new DownloadFilmTemplate(new AsyncTaskDelegate<String>() {

            @Override
            public void willStart(AsyncTask<?, ?, ?> asyncTask) {
                if (needRefreshList) {
                    showProgressDialog();
                }
            }

            @Override
            public void onSuccess(AsyncTask<?, ?, ?> asyncTask, String refresh) {
                // Only a "refresh" result reloads the list. A new film not opened from the square
                // reloads its use's list. Otherwise the film's template must still exist locally;
                // if it doesn't, a message is shown and the screen finishes when the message is
                // dismissed.
                if (!TextUtils.isEmpty(refresh) && refresh.equals("refresh")) {
                    if (makeFilmMode.equals("make_new") && !isUseSameTemplateOfSquare) {
                        initTemplateListData(true);
                        initScoreRulePop();
                    } else {
                        if (checkIsHaveFilmTemplate()) {
                            initTemplateListData(true);
                            initScoreRulePop();
                        } else {
                            showMessageDialog(getString(R.string.square_no_same_template_make), true);
                        }
                    }
                }


                // The dialog is dismissed on success and on failure alike, including when it was
                // never shown.
                dismissProgressDialog();
            }

            @Override
            public void onFailed(AsyncTask<?, ?, ?> asyncTask, Throwable t, String refresh) {
                dismissProgressDialog();
            }
        });

        if (NetUtils.isNetworkConnected(this)) {
            doTask.start(this, needRefreshList);
        }
    }
}
