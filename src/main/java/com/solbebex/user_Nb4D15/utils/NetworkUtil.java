package com.solbebex.user_Nb4D15.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.solbebex.user_Nb4D15.AppContext;

public class NetworkUtil {

    public enum NetworkType {
        /** No connected network. */
        NETWORK_NONE,
        NETWORK_WIFI,
        /** A mobile network whose traffic goes through the carrier's proxy (getHostIp/getHostPort). */
        NETWORK_WAP,
        /** A mobile network without a proxy. */
        NETWORK_MOBILE
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        return TextUtils.isEmpty(getHostIp()) ? NetworkType.NETWORK_MOBILE : NetworkType.NETWORK_WAP;
    }

    public static boolean isWiFi() {
        return getNetworkType(AppContext.getContext()) == NetworkType.NETWORK_WIFI;
    }

    /** Host of the default proxy, or null when none is set. */
    public static String getHostIp() {
        return Proxy.getDefaultHost();
    }

    /** Port of the default proxy, or -1 when none is set. */
    public static int getHostPort() {
        return Proxy.getDefaultPort();
    }
}
