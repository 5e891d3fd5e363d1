/*
 * Reads device facts: display density and width, network and Wi-Fi state, and an identifier.
 * Several methods take their Context from SzComponentSDK.getInstance, so setInstance must have run
 * first, or those calls throw NullPointerException; getDeviceId instead catches such failures and
 * uses empty parts. init caches the density in a static field, which getDensity and dip2px then
 * read.
 */
package com.raltebex.component.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 
 * 此类描述的是:设备相关
 */
public class SzDevice {

	/**
	 * Holds the raw density, such as 1.5 or 2.75; getDensity gives it truncated to an int.
	 */
	private static float mDevicePer;// 设备分辨率系数
	private static boolean isFullScreen;// 是否是全面屏

	public static void init(Context c) {
		DisplayMetrics dm = c.getApplicationContext().getResources()
				.getDisplayMetrics();
		setDevicePer(dm.density);
	}

	public static int getDensity() {
		return (int) mDevicePer;
	}

	public static void setDevicePer(float density) {
		// Kept as given, so dip2px scales by 1.5 or 2.75 and not by a truncated whole number.
		mDevicePer = density;
	}

	/**
	 * dip转为px
	 * 
	 * @return
	 */
	public static int dip2px(float dpValue) {
		// Refreshes the cached density on every call, so the result follows the current display
		// metrics. The added 0.5 rounds to the nearest pixel: 10 dp at 1.5 gives 15.5 and
		// truncates to 15, while 5 dp at 2.75 gives 14.25 and truncates to 14.
		init(SzComponentSDK.getInstance());
		final float scale = mDevicePer;
		return (int) (dpValue * scale + 0.5f);
	}
    public static boolean checkNetworkConnection() {
        final ConnectivityManager conMan = (ConnectivityManager) SzComponentSDK.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection rather than throwing.
        final NetworkInfo activeNetwork = conMan == null ? null : conMan.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable();
    }
    public static boolean isWifiEnable(Context context){
        WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

	/**
	 * Scales a height in proportion to a new width: 400 high at 600 wide, shown 300 wide, gives
	 * 400*300/600 = 200. The multiplication runs first, so the result truncates only once; a
	 * localWidth of zero throws ArithmeticException.
	 */
	public static int getHeightBaseWidth(int localHeight, int localWidth,
			int imgWidth) {
		return localHeight * imgWidth / localWidth;
	}

	public static String getDeviceId() {
		String androidId = "";
		try {
			androidId = Settings.Secure.getString(SzComponentSDK.getInstance()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}

		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) SzComponentSDK
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
		}
		// A part whose lookup threw stays empty; a null device id is appended as the text "null".
		return androidId + "mt" + deviceId;
	}
	/**
	 * 获取屏幕宽
	 *
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getWwidth(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}
}
