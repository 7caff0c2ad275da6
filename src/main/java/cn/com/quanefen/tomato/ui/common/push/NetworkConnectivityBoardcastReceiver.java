/*
 * Tracks network availability on each connectivity broadcast: the application's network flag and
 * off are set true when an active network is available and false otherwise, and only the available
 * case starts the sync service. Both cases post refresh events for the film list and the draft
 * box. The constructor needs the application object, so without a no-argument constructor the
 * receiver must be created and registered from code.
 */
package cn.com.quanefen.tomato.ui.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.com.quanefen.tomato.model.events.RefreshFilmDraftEvent;
import cn.com.quanefen.tomato.model.events.RefreshFilmEvent;
import cn.com.quanefen.tomato.ui.common.AppLication;
import cn.com.quanefen.tomato.utils.config.AppConstant;

import de.greenrobot.event.EventBus;

/**
 * 监听网络状况变化的广播接收器
 *
 */

public class NetworkConnectivityBoardcastReceiver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    /**
     * True after the last broadcast found an available network, false otherwise; false until the
     * first broadcast arrives.
     */
    private boolean off = false;
    private AppLication appliaction;

    public NetworkConnectivityBoardcastReceiver(AppLication appliaction) {
        this.appliaction = appliaction;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                String name = info.getTypeName();
                appliaction.setNetwork(true);
                off = true;
                Log.d("mark", "当前网络名称：" + name);
                AppConstant.startSyncService(context);
            } else {
                appliaction.setNetwork(false);
                off = false;
                Log.d("mark", "没有可用网络");
            }

            // Posted after every connectivity change, connected or not, so listeners refresh
            // against the new state.
            EventBus.getDefault().post(new RefreshFilmEvent()); //发出刷新 电影列表 通知
            EventBus.getDefault().post(new RefreshFilmDraftEvent());   //发出刷新 草稿箱 通知
        }
    }


    public boolean isOff() {
        return off;
    }

    public void setOff(boolean off) {
        this.off = off;
    }
}
