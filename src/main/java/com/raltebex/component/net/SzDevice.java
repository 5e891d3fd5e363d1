/*
 * Answers two network checks used by callers such as SzFileSingleDownload. Each check returns true
 * when its permission is not granted, so a missing permission never blocks a request.
 */
package com.raltebex.component.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.core.content.ContextCompat;

import com.raltebex.component.core.SzComponentSDK;

/**
 * 设备信息
 */
public class SzDevice {

    /**
     * 检查网络是否可用
     */
    public static boolean checkNetworkConnection(Context context) {
        // The permission is checked on the passed context, but the service comes from the context
        // stored in SzComponentSDK.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) SzComponentSDK.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that is not available, counts as offline.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否开启wifi
     */
    public static boolean isWifiEnable(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiService = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiService.isWifiEnabled();
        }
        // Without ACCESS_WIFI_STATE, Wi-Fi is reported as enabled.
        return true;
    }
}
