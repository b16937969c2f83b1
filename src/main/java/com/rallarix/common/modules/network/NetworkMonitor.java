/*
 * Tracks device connectivity. `init` registers a receiver for connectivity broadcasts and calls
 * `updateState` once at once. Each call builds a fresh NetworkState snapshot and hands it to every
 * listener. The static queries read the latest snapshot through the module that ModuleManager
 * supplies and return false before the first update. `getNetworkTypeName` ranks Wi-Fi above the
 * cellular generations.
 */
package com.rallarix.common.modules.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.rallarix.common.modules.BaseModule;
import com.rallarix.common.modules.ModuleManager;

import java.util.HashSet;

/**
 * 网络监听服务
 */
public class NetworkMonitor extends BaseModule {
    private NetworkState state;
    private Context context;
    private boolean metered;
    private BroadcastReceiver receiver;

    private HashSet<NetworkListener> listeners = new HashSet<>();
    /**
     * Cached on the first successful lookup; if ModuleManager returns null, the lookup repeats on
     * each call, and the static queries then throw NullPointerException.
     */
    private static NetworkMonitor instance;

    private NetworkMonitor() {

    }

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = (NetworkMonitor) ModuleManager.getInstance().getModule(NetworkMonitor.class);
        }
        return instance;
    }

    @Override
    public void init(Context ctx) {
        this.context = ctx;

        // A receiver registered without a Handler runs `onReceive` on the main thread, so
        // listeners are notified there on each connectivity change.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    updateState(context);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(receiver, filter);

        // This first update fills `state` right away, so the queries do not report false until the
        // first broadcast arrives.
        updateState(ctx);
    }

    /**
     * 网络状态处理
     */
    private void updateState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        // A new object is built on each update, so a listener that kept an earlier snapshot keeps
        // its old values, and the fields start false.
        state = new NetworkState();
        state.connected = false;
        if (info != null) {
            // A connected network of any type sets `connected`, including one that is neither
            // Wi-Fi nor mobile.
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    state.connected = true;
                    break;
                }
            }
        }

        // state.wifi
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            state.wifi = wifi.isConnected();
        } else {
            state.wifi = false;
        }

        // state.is2g, is3g, is4g, metered
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // For example, NETWORK_TYPE_HSPAP maps to 2 and sets only is3g; an unmapped type gives 0,
        // so all three generation flags stay false. So does a mobile network that is not
        // connected, whatever cell the radio is on.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int networkType = mobile != null && mobile.isConnected() ? mapNetworkType(tm.getNetworkType()) : 0;
        switch (networkType) {
            case 1:
                state.is2g = true;
                break;
            case 2:
                state.is3g = true;
                break;
            case 3:
                state.is4g = true;
                break;
            default:
                // These resets repeat the false values the fresh NetworkState already holds.
                state.is4g = false;
                state.is3g = false;
                state.is2g = false;
                break;
        }
        // Copies the module's own `metered` field and does not query ConnectivityManager.
        state.metered = metered;

        // report
        for (NetworkListener l : listeners) {
            // Listeners run in HashSet iteration order, which is unspecified. A listener that adds
            // to or removes from `listeners` during this loop makes the iterator throw
            // ConcurrentModificationException.
            l.onNetworkChanged(state);
        }
    }

    /**
     * 网络连接状态
     */
    public static boolean isConnected() {
        return getInstance().state != null ? getInstance().state.connected : false;
    }

    /**
     * 移动网络连接状态
     */
    public static boolean isMobileConnected() {
        // Mobile counts as connected only when a generation flag is set, so a connected mobile
        // network of an unmapped type reports false here.
        return getInstance().state != null ? (getInstance().state.is2g
                || getInstance().state.is3g
                || getInstance().state.is4g) : false;
    }

    /**
     * WIFI连接状态
     */
    public static boolean isWifiConnected() {
        return getInstance().state != null ? getInstance().state.wifi : false;
    }

    /**
     * 是否是4G网络
     */
    public static boolean is4gConnected() {
        return getInstance().state != null ? getInstance().state.is4g : false;
    }

    /**
     * 是否是3G网络
     */
    public static boolean is3gConnected() {
        return getInstance().state != null ? getInstance().state.is3g : false;
    }

    /**
     * 是否是2G网络
     */
    public static boolean is2gConnected() {
        return getInstance().state != null ? getInstance().state.is2g : false;
    }

    /**
     * 是否仅有移动网络
     */
    public static boolean isMobileOnly() {
        // Is true when a mapped mobile generation is up and Wi-Fi is not; with both connected it
        // is false.
        return isMobileConnected() && !isWifiConnected();
    }

    /**
     * 网络类型转换
     *
     * @param networkType
     * @return 0:未知 1:2G 2:3G 3:4G
     */
    private static int mapNetworkType(int networkType) {
        // The codes are 0 for unknown, 1 for 2G, 2 for 3G and 3 for 4G, and `updateState` relies
        // on exactly these values in its switch.
        int ret = 0;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                ret = 1;
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                ret = 2;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                ret = 3;
                break;

            default:
                ret = 0;
                break;
        }
        return ret;
    }


    /**
     * 获取网络类型字符串定义
     */
    public static String getNetworkTypeName() {
        // With Wi-Fi and LTE both up, the result is "wifi". With only an unmapped mobile type, or
        // no connection at all, it stays "none".
        String networkType = "none";
        if (!isWifiConnected()) {
            if (is4gConnected()) {
                networkType = "4g";
            } else if (is3gConnected()) {
                networkType = "3g";
            } else if (is2gConnected()) {
                networkType = "2g";
            }
        } else {
            networkType = "wifi";
        }
        return networkType;
    }

    /**
     * 网络状态监听接口
     */
    public interface NetworkListener {
        /**
         * Receives the snapshot just built by `updateState`, on the thread that ran it.
         */
        public void onNetworkChanged(NetworkState state);
    }

    /**
     * 网络状态
     */
    public static class NetworkState {
        /**
         * The generation flags are exclusive: `updateState` sets at most one of `is2g`, `is3g` and
         * `is4g`.
         */
        public boolean connected;
        public boolean wifi;
        public boolean is3g;
        public boolean is4g;
        public boolean is2g;
        public boolean metered;
    }
}
