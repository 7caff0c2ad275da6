/*
 * Drives a scrolling square page made of an auto-rotating banner header, a horizontal category tab
 * header and a list of date rows, each followed by its film rows. A refresh loads index data
 * holding banners and categories, and that parse then fetches the first page of the selected
 * category. A refresh comes from a pull-down, a tap on the offline notice, first creation or a
 * RefreshSquareListEvent, and the index data is read from the local cache or the network. Category
 * pages are merged into SquareTypeItems, which is shared with the banner view and handed to the
 * adapter, and load-more asks for the next page using the orderId of the last row. Both fetches
 * reuse cached JSON for up to 300 seconds after the last recorded request time, and mUIHandler
 * advances the banner every 8 seconds while the fragment is resumed.
 */
package cn.com.quanefen.tomato.ui.square.square_list.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.database.sp.UrlRequestCacheUtils;
import cn.com.quanefen.tomato.database.sp.UserInfoUtils;
import cn.com.quanefen.tomato.model.bean.SquareTypeItemBean;
import cn.com.quanefen.tomato.model.bean.SquareTypeMoreItemBean;
import cn.com.quanefen.tomato.model.bean.success.SucSquareIndexInfoBean;
import cn.com.quanefen.tomato.model.bean.success.SucSquareTypeGroupBean;
import cn.com.quanefen.tomato.model.bean.success.squareTypeBean;
import cn.com.quanefen.tomato.model.bean.success.squareTypeContent;
import cn.com.quanefen.tomato.model.bean.success.squareTypeGroup;
import cn.com.quanefen.tomato.model.events.ChangeSquareTabEvent;
import cn.com.quanefen.tomato.model.events.DownloadFilmEvent;
import cn.com.quanefen.tomato.model.events.GoToSquareListTopEvent;
import cn.com.quanefen.tomato.model.events.RefreshSquareListEvent;
import cn.com.quanefen.tomato.task.async.RequestAsync;
import cn.com.quanefen.tomato.task.async.request.Request1;
import cn.com.quanefen.tomato.ui.common.base.LoadingDialog;
import cn.com.quanefen.tomato.ui.common.views.SquareCategoryTabView;
import cn.com.quanefen.tomato.ui.common.views.SquareListBannerView;
import cn.com.quanefen.tomato.ui.common.views.xlistview.XListView;
import cn.com.quanefen.tomato.ui.film.film_detail.activity.FilmDetailActivity;
import cn.com.quanefen.tomato.ui.square.square_list.adapter.SquareListAdapter;
import cn.com.quanefen.tomato.utils.device.PhoneInfo;
import cn.com.quanefen.tomato.utils.global.AppGlobal;
import cn.com.quanefen.tomato.utils.message.ToastAlone;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssJsonToBean;
import cn.com.quanefen.tomato.utils.network.iss.httpclient.IssRequest1;
import cn.com.quanefen.tomato.utils.network.utils.NetUtils;
import cn.com.quanefen.tomato.utils.string.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：上下滚动的首页
 */
public class SquareListFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Inflated only while null and then kept in the field, so a later onCreateView returns the
     * same view with its list, headers and loaded rows.
     */
    private View rootView;


    private static Context mContext;


    public DisplayMetrics dm;// 手机分辨率
    public int dmw;// 屏幕宽度
    public int dmh;// 屏幕高度

    private LoadingDialog loadingDialog;

    private LinearLayout disconnect_notice_layout;// 载入失败布局

    private XListView listView;
    private SquareListAdapter adapter;
    /**
     * Flat row list for the adapter: a date row (isSquareDateItem true) comes before the films of
     * that date. It is cleared for a first page and appended to for later pages, and the banner
     * view holds this same list object.
     */
    private ArrayList<SquareTypeMoreItemBean> SquareTypeItems = new ArrayList<SquareTypeMoreItemBean>();// 更多下面的分类列表数据集合
    /**
     * Category currently shown. It stays empty until the index data picks the first tab or a
     * ChangeSquareTabEvent sets it, and it is kept across refreshes so a refresh reloads the same
     * category.
     */
    private String squareTypeId = "";
    /**
     * Set only after a result of 1 that holds at least one category; the network callback checks
     * it before caching the index JSON.
     */
    private boolean indexDataLoaded = false;// 最近一次首页数据是否读取成功
    /**
     * Set once a result of 1 has been merged into SquareTypeItems; it gates caching of a
     * first-page response.
     */
    private boolean categoryDataLoaded = false;// 最近一次分类数据是否读取成功

    private SquareListBannerView mSquareListBannerView;// 顶部轮播banner类
    private SquareCategoryTabView mSquareCategoryTabView;// 分类tab类


    private static final int UI_EVENT_NEXT_BANNER = 4;// 顶部轮播条自动向下滚动
    public ArrayList<SquareTypeItemBean> SquareBannerAndTypeItems = new ArrayList<SquareTypeItemBean>();// Banner和Type数据集合

    @SuppressLint("HandlerLeak")
    public Handler mUIHandler = new Handler() {
        // Each UI_EVENT_NEXT_BANNER message moves the banner pager one page forward and posts the
        // next message. A single message therefore keeps the rotation going until the queue is
        // cleared in onPause or before a new banner is set.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 自动向右滚动一次
                case UI_EVENT_NEXT_BANNER: {
                    try {
                        // Guards the +1 against going past Integer.MAX_VALUE. Any failure, such as
                        // the banner not being set up yet, is ignored, and the next step is still
                        // scheduled because the repost sits outside the try.
                        if (mSquareListBannerView.vp_square_banner.getCurrentItem() < Integer.MAX_VALUE) {
                            mSquareListBannerView.vp_square_banner.setCurrentItem(mSquareListBannerView.vp_square_banner.getCurrentItem() + 1);
                        }
                    } catch (Exception e) {
                    }
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_NEXT_BANNER, 8000);// 8秒后滚动下一张
                }
                break;
                default:
                    break;
            }
        }
    };


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The first call builds the view and starts loading. Later calls reuse the view and reload
        // only when online and more than 300 seconds have passed since the last recorded request.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_square, null);
            findViewId();
            initData();
            setListener();
        } else {

            // 判断网络是否连接
            if (NetUtils.isNetworkConnected(mContext)) {
                // 判断距离上次请求缓存超过5分钟
                Long lastTime = UrlRequestCacheUtils.getUrlRequestLastTime(getActivity());
                // Whole seconds by integer division. With 300999 ms elapsed, 300999/1000 is 300,
                // which is not above 300, so there is no reload; at 301000 ms the result is 301
                // and the cache is cleared.
                if ((System.currentTimeMillis() - lastTime) / 1000 > 300L) {
                    // 清空缓存
                    UrlRequestCacheUtils.clearUrlRequestCacheInfo(getActivity());
                    // 记录本次请求时间
                    UrlRequestCacheUtils.setUrlRequestLastTime(getActivity(), System.currentTimeMillis());
                    // The time was recorded just before, so the fetches see a fresh cache window.
                    // Because the cache was just cleared, they find no JSON and go to the network.
                    initData();
                }
            }
        }

        // A reused rootView may still be attached to the previous container, and Android refuses
        // to add a view that already has a parent, so it is detached here first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pairs with the unregister in onDestroyView. EventBus delivers the onEventMainThread
        // handlers below on the main thread.
        EventBus.getDefault().register(this);
    }

    //当收到刷新广场事件
    public void onEventMainThread(RefreshSquareListEvent event) {

        // Reloads index data directly, without the 200 ms delay used by onRefresh. The cache
        // window still applies, so within 300 seconds this re-reads cached JSON.
        GetSquareIndexData();
    }

    //当收到返回顶部
    public void onEventMainThread(GoToSquareListTopEvent event) {
        listView.smoothScrollToPosition(0);
    }

    //当收到分类改变
    public void onEventMainThread(ChangeSquareTabEvent event) {

        // Stored so later refreshes and load-more use the new category. The first page is
        // requested with orderId "0", so a successful response replaces the current rows.
        squareTypeId = event.squareTypeId;

        //分类改变后重新获取该分类的数据
        GetSquareTypeData(squareTypeId, "0");
    }


    /**
     * Builds the list and its two header views. The headers are added before setAdapter, which
     * older ListView versions require, and load-more stays enabled while the footer is hidden
     * until a page with content arrives.
     */
    protected void findViewId() {
        // 获取分辨率
        dm = new DisplayMetrics();
        // 获取手机分辨率
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dmw = dm.widthPixels;
        dmh = dm.heightPixels;


        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setFooterVisible(false);
        adapter = new SquareListAdapter(getActivity(), dmw, dmh);


        // Header Banner
        mSquareListBannerView = new SquareListBannerView(mContext, dmw, dmh);
        // Assigns the same list object, so the banner view sees every later clear and add on
        // SquareTypeItems.
        mSquareListBannerView.squareFilms = SquareTypeItems;
        listView.addHeaderView(mSquareListBannerView.convertView);


        // Tab
        mSquareCategoryTabView = new SquareCategoryTabView(mContext, dmw, dmh);
        listView.addHeaderView(mSquareCategoryTabView.convertView);

        listView.setSmoothScrollbarEnabled(true);
        listView.setAdapter(adapter);


        // 载入失败布局
        disconnect_notice_layout = (LinearLayout) rootView.findViewById(R.id.disconnect_notice_layout);
        disconnect_notice_layout.setVisibility(View.GONE);
    }

    /**
     * Starts the delayed index load and posts a DownloadFilmEvent for whichever subscriber handles
     * it.
     */
    protected void initData() {

        // 获取广场首页数据
        onRefresh();

        // 下载影片
        EventBus.getDefault().post(new DownloadFilmEvent());
    }

    protected void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // 列表前有三个头部视图
                    SquareTypeMoreItemBean itemObj = SquareTypeItems.get(position - 3);
                    if (!itemObj.isSquareDateItem) {

                        // 应用内动作统计
                        AppGlobal.appActionLog(mContext.getString(R.string.eventName_02),
                                mContext.getString(R.string.eventDesc_07), itemObj.filmId, "");

                        Intent intent = new Intent(mContext, FilmDetailActivity.class);
                        // Brings an existing FilmDetailActivity in the task to the front instead
                        // of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("filmId", itemObj.filmId);
                        //是否从广场点击的影片详情页面
                        intent.putExtra("isFromSquare", true);
                        intent.putExtra("bean", (Parcelable) itemObj.toShareInfoBean());
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });


        disconnect_notice_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the offline notice runs the same path as a pull-down refresh.
                onRefresh();
            }
        });
    }

    public void showProgressDialog() {
        try {
            // Dismissing first keeps at most one dialog referenced. A nested load, such as the
            // category fetch started from the index parse, replaces the dialog rather than
            // stacking another.
            dismissProgressDialog();
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.show();
        } catch (Exception e) {
        }
    }

    public void dismissProgressDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        } catch (Exception e) {
        }
    }

    /**
     * 读取顶部Banner数据请求完成，赋值
     */
    private void setBannerAndCategoryData(String json) {
        // Cleared first, so a failed parse, a non-1 result or an empty category list all leave it
        // false.
        indexDataLoaded = false;
        try {
            IssJsonToBean<SucSquareIndexInfoBean> jsonToBean = new IssJsonToBean<SucSquareIndexInfoBean>();
            SucSquareIndexInfoBean bean = jsonToBean.parseToBean(json, SucSquareIndexInfoBean.class);
            if (bean != null) {
                int result = bean.getResult();
                if (result == 1) {

                    // 设置顶部轮播Banner
                    mUIHandler.removeCallbacksAndMessages(null);// 清空此事件队列
                    mSquareListBannerView.initBanner(bean.getSquareIndexInfo().squareBanner);
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_NEXT_BANNER, 4000);// 4秒后轮播到下一张

                    // 设置分类列表
                    ArrayList<squareTypeBean> squareType = bean.getSquareIndexInfo().squareType;
                    SquareBannerAndTypeItems.clear();
                    for (int i = 0; i < squareType.size(); i++) {

                        SquareTypeItemBean typeItem = new SquareTypeItemBean();
                        squareTypeBean squareTypeObj = squareType.get(i);
                        typeItem.isSquareTypeItem = true;
                        typeItem.squareTypeId = squareTypeObj.squareTypeId;
                        typeItem.squareTypeName = squareTypeObj.squareTypeName;
                        if (typeItem.isSquareTypeItem) {
                            SquareBannerAndTypeItems.add(typeItem);
                        }
                    }

                    if (SquareBannerAndTypeItems.size() > 0) {
                        indexDataLoaded = true;
                        // 设置分类横向滚动头部
                        mSquareCategoryTabView.initTab(SquareBannerAndTypeItems);
                        // 如果默认没有分类id，默认设置第一个分类
                        if (TextUtils.isEmpty(squareTypeId)) {
                            // 设置默认选中第一个
                            mSquareCategoryTabView.setTabFocus(0);
                            squareTypeId = SquareBannerAndTypeItems.get(0).squareTypeId;
                        }
                        //读取当前分类的初始数据
                        GetSquareTypeData(squareTypeId, "0");
                    }
                } else {
                    ToastAlone.showToast(mContext, bean.getMessage(), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
        }

        // The offline notice changes only when there are no categories: it shows when the network
        // is down and hides otherwise. When categories exist it keeps whatever state it had.
        if (SquareBannerAndTypeItems != null && SquareBannerAndTypeItems.size() <= 0) {
            //如果网络未连接
            if (!NetUtils.isNetworkConnected(mContext)) {
                disconnect_notice_layout.setVisibility(View.VISIBLE);
            } else {
                disconnect_notice_layout.setVisibility(View.GONE);
            }
        }
        dismissProgressDialog();
    }

    /**
     * 获取广场首页的所有数据
     */

    private void GetSquareIndexData() {

        showProgressDialog();

        Map<String, String> map = new HashMap<>();
        map.put("m", "square");                                 // 模块标识（必须）
        map.put("c", "api");                                    // 控制器标识（必须）
        map.put("a", "getSquareIndexData");                     // 方法标识（必须）
        map.put("APPVer", PhoneInfo.getAppVersion(mContext));   // 客户端版本号
        map.put("APPOS", PhoneInfo.OS_VERSION);    // 客户端操作系统版本
        map.put("token", "");
        map.put("currentUserId", UserInfoUtils.getUserId(mContext));


        //获取最新数据
        String json = "";

        // 判断网络是否连接
        if (!NetUtils.isNetworkConnected(mContext)) {
            json = UrlRequestCacheUtils.getUrlRequestCacheInfo(getActivity(), "SQUARE_TOP_BANNER");
        } else {
            // Online, the offline notice is hidden before loading, and the cache is used only
            // within the 300-second window.
            disconnect_notice_layout.setVisibility(View.GONE);
            // 判断距离上次请求缓存超过5分钟
            Long lastTime = UrlRequestCacheUtils.getUrlRequestLastTime(getActivity());
            if ((System.currentTimeMillis() - lastTime) / 1000 > 300L) {
                // 如果超过5分钟，重新请求网络数据
                json = "";
            } else {
                // 否则读取缓存数据
                json = UrlRequestCacheUtils.getUrlRequestCacheInfo(getActivity(), "SQUARE_TOP_BANNER");
            }
        }

        // Cached JSON is parsed synchronously; otherwise the request runs asynchronously and the
        // same parser handles the response.
        if (!TextUtils.isEmpty(json)) {
            setBannerAndCategoryData(json);
        } else {

            // 轮播数据包括分类集合
            IssRequest1 request = new IssRequest1(new Request1() {
                @Override
                public void requestCompleted(String json) {
                    // The parse starts the category fetch before the timestamp below is updated,
                    // so that fetch still sees the old time. After a gap of more than 300 seconds
                    // it therefore goes to the network rather than reusing a cached page.
                    setBannerAndCategoryData(json);
                    // 将数据缓存到本地
                    if (indexDataLoaded && SquareBannerAndTypeItems != null && SquareBannerAndTypeItems.size() > 0) {
                        UrlRequestCacheUtils.clearUrlRequestCacheInfo(getActivity());
                        UrlRequestCacheUtils.setUrlRequestCacheInfo(getActivity(), "SQUARE_TOP_BANNER", json);
                        // 设置当前缓存请求时间为最后一次
                        UrlRequestCacheUtils.setUrlRequestLastTime(getActivity(), System.currentTimeMillis());

                    }

                }
            });

            RequestAsync requestAsync = new RequestAsync(request, null, false);
            requestAsync.execute(new Map[]{map});
        }
    }

    /**
     * 读取分类数据
     */
    private void setCategoryListData(String json, String orderId) {

        // Cleared first, so any failure or non-1 result leaves it false and blocks caching.
        categoryDataLoaded = false;
        try {
            IssJsonToBean<SucSquareTypeGroupBean> jsonToBean = new IssJsonToBean<SucSquareTypeGroupBean>();
            SucSquareTypeGroupBean bean = jsonToBean.parseToBean(json, SucSquareTypeGroupBean.class);
            if (bean != null) {
                int result = bean.getResult();
                if (result == 1) {

                    // 设置分类List列表
                    ArrayList<squareTypeGroup> newSquareTypeGroups = bean.getSquareIndexInfo().squareTypeGroup;
                    // An empty first page clears the current items; an empty response hides the
                    // footer to stop further load-more.
                    if (newSquareTypeGroups.size() > 0) {
                        listView.setFooterVisible(true);
                        // orderId "0" marks a first page, from a refresh or a tab change.
                        if (orderId.equals("0")) {
                            // 如果是下拉刷新，清空已有继续把最新的数据加到后面
                            SquareTypeItems.clear();
                        }
                    } else {
                        if (orderId.equals("0")) {
                            SquareTypeItems.clear();
                        }

                        listView.setFooterVisible(false);
                    }

                    for (int i = 0; i < newSquareTypeGroups.size(); i++) {
                        SquareTypeMoreItemBean typeItem = new SquareTypeMoreItemBean();
                        squareTypeGroup squareTypeGroupObj = newSquareTypeGroups.get(i);

                        // 先判断是否有相同的日期，老的SquareTypeItems
                        boolean isHaveSameDate = false;
                        // Looks through the existing rows for the group's date, so a later page
                        // that continues the same day appends its films without a second date row.
                        // For example, if the rows end with date D and its films and the next page
                        // starts with date D, only the new films are added.
                        for (int n = 0; n < SquareTypeItems.size(); n++) {
                            if (!TextUtils.isEmpty(SquareTypeItems.get(n).date) && SquareTypeItems.get(n).date.equals(squareTypeGroupObj.date)) {
                                isHaveSameDate = true;
                                break;
                            }
                        }

                        // 判断不存在相同的时间日期则加入到list
                        if (!isHaveSameDate) {
                            typeItem.isSquareDateItem = true;
                            typeItem.date = squareTypeGroupObj.date;
                            SquareTypeItems.add(typeItem);
                        }

                        // 在日期下插入影片信息
                        for (int j = 0; j < squareTypeGroupObj.squareTypeContent.size(); j++) {
                            squareTypeContent squareTypeContent = squareTypeGroupObj.squareTypeContent.get(j);
                            SquareTypeMoreItemBean filmItem = new SquareTypeMoreItemBean();

                            filmItem.isSquareDateItem = false;
                            filmItem.filmName = squareTypeContent.filmName;
                            filmItem.filmId = squareTypeContent.filmId;
                            filmItem.userId = squareTypeContent.userId;
                            filmItem.nickName = squareTypeContent.nickName;
                            filmItem.playCount = squareTypeContent.playCount;
                            filmItem.orderId = squareTypeContent.orderId;
                            filmItem.filmDesc = squareTypeContent.filmDesc;
                            filmItem.userVIP = squareTypeContent.userVIP;
                            //格式化视频时长
                            try {
                                // A length that TimeUtils cannot format becomes an empty string
                                // instead of dropping the row.
                                filmItem.filmLength = TimeUtils.getDateHHmmss(squareTypeContent.filmLength, 1);
                            } catch (Exception e) {
                                filmItem.filmLength = "";
                            }
                            SquareTypeItems.add(filmItem);

                        }

                    }
                    adapter.setData(SquareTypeItems);
                    categoryDataLoaded = true;

                } else {
                    ToastAlone.showToast(getActivity(), bean.getMessage(), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
        }

        if (SquareTypeItems != null && SquareTypeItems.size() <= 0) {
            //如果网络未连接
            if (!NetUtils.isNetworkConnected(mContext)) {
                disconnect_notice_layout.setVisibility(View.VISIBLE);
            } else {
                disconnect_notice_layout.setVisibility(View.GONE);
            }
        }

        // These steps run whatever the parse outcome, so the refresh and load-more indicators stop
        // and the dialog closes even for a bad response.
        adapter.notifyDataSetChanged();
        onLoad();

        dismissProgressDialog();
    }

    /**
     * 获取分类列表数据
     */

    private void GetSquareTypeData(final String typeId, final String orderId) {

        showProgressDialog();

        Map<String, String> map = new HashMap<>();
        map.put("m", "square");                                 // 模块标识（必须）
        map.put("c", "api");                                    // 控制器标识（必须）
        map.put("a", "getSquareTypeData");                      // 方法标识（必须）
        map.put("APPVer", PhoneInfo.getAppVersion(getActivity()));   // 客户端版本号
        map.put("APPOS", PhoneInfo.OS_VERSION);    // 客户端操作系统版本
        map.put("token", "");
        map.put("currentUserId", UserInfoUtils.getUserId(getActivity()));
        map.put("typeId", typeId);
        map.put("orderId", orderId);

        //拼装缓存KEY
        final String urlKey = "SQUARE_CATEGORY_" + typeId;
        String json = "";

        // 判断网络是否连接
        if (!NetUtils.isNetworkConnected(mContext)) {
            //读取本地缓存数据
            if (orderId.equals("0")) {
                json = UrlRequestCacheUtils.getUrlRequestCacheInfo(getActivity(), urlKey);
            }
        } else {

            if (orderId.equals("0")) {
                // 判断距离上次请求缓存超过5分钟
                Long lastTime = UrlRequestCacheUtils.getUrlRequestLastTime(getActivity());
                // Same integer-second test as the index fetch: more than 300 seconds since the
                // last index load forces a network request.
                if ((System.currentTimeMillis() - lastTime) / 1000 > 300L) {
                    // 如果超过5分钟，重新请求网络数据
                    json = "";
                } else {
                    // 否则读取缓存数据
                    json = UrlRequestCacheUtils.getUrlRequestCacheInfo(getActivity(), urlKey);
                }
            } else {
                json = "";
            }
        }

        if (!TextUtils.isEmpty(json)) {
            setCategoryListData(json, orderId);
        } else {

            // 请求分类数据
            IssRequest1 request = new IssRequest1(new Request1() {
                @Override
                public void requestCompleted(String json) {
                    setCategoryListData(json, orderId);
                    // 将数据缓存到本地

                    if (orderId.equals("0")) {
                        // Only a successful first page with rows is cached, under this category's
                        // key. The request timestamp is not updated here, so the page's cache age
                        // follows the last index load.
                        if (categoryDataLoaded && SquareTypeItems != null && SquareTypeItems.size() > 0) {
                            UrlRequestCacheUtils.setUrlRequestCacheInfo(getActivity(), urlKey, json);
                        }
                    }

                }
            });

            RequestAsync requestAsync = new RequestAsync(request, null, false);
            requestAsync.execute(new Map[]{map});
        }
    }

    private void onLoad() {
        // Stops both the pull-down and the load-more indicators, whichever was active.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("");
    }

    @Override
    public void onRefresh() {

        // Posting through the list view runs the load on the UI thread 200 ms later.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取首页相关数据
                GetSquareIndexData();
            }
        }, 200);// 延时加载
    }

    @Override
    public void onLoadMore() {

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //已有数据时才加载更多
                if (SquareTypeItems.size() > 0) {
                    //取最后一条数据拿orderId
                    GetSquareTypeData(squareTypeId, SquareTypeItems.get(SquareTypeItems.size() - 1).orderId);
                }
            }
        }, 200);// 延时加载
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts rotation 8 seconds after each resume. onPause clears it, and a banner load
        // replaces it with a 4-second start.
        mUIHandler.sendEmptyMessageDelayed(UI_EVENT_NEXT_BANNER, 8000);// 8秒后开始轮播
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending message, so the banner stops rotating while the fragment is
        // paused.
        mUIHandler.removeCallbacksAndMessages(null);// 清空此事件队列
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //界面销毁时取消注册EventBus
        EventBus.getDefault().unregister(this);
    }
}
