/*
 * Tracks screen density and size for dp-to-pixel conversion and layout, keeps a per-installation
 * random ID in a file, and offers helpers for network state, the soft keyboard and the app's data
 * directories. Screen values live in static fields. init(Activity) measures them and saves them
 * through SettingDM, and the getters fall back to those saved values while the fields are still
 * zero, such as after a process restart. dip2px depends on a density set earlier by one of the
 * init methods or by setDevicePer.
 */
package com.mz.li.Tool;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.raltebex.component.core.SzComponentSDK;
import com.mz.li.DataManage.SettingDM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class Device
{
	/**
	 * Stays 0 until init or setDevicePer runs; until then dip2px returns 0 for every input,
	 * because (int)(f * 0 + 0.5) is 0.
	 */
	private static float devicePer;
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * Cached installation ID; null until deviceId first reads the file.
	 */
	private static String sID = null;
	/**
	 * 0 means not yet known, and the getters then reload both sizes from SettingDM.
	 */
	private static int wWidth;
	private static int wHeight;

	/**
	 * 初始化方法，主要检测屏幕的高度信息
	 * 
	 * @param context		上下文
	 */
	public static void init(Activity context)
	{
		Device.setDevicePer(context.getApplication().getResources().getDisplayMetrics().density);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		wWidth = metric.widthPixels; // 屏幕宽度（像素）
		wHeight = metric.heightPixels;
		// Saving the sizes lets getWwidth and getHight recover them in code paths where
		// init(Activity) has not run in this process.
		SettingDM.setPMW(context.getApplicationContext(), wWidth);
		SettingDM.setPMH(context.getApplicationContext(), wHeight);
	}

	/**
	 * 另外一个初始化方法，检测屏幕密度的
	 * 
	 * @param act			上下文
	 */
	public static void init(Context act)
	{
		Device.setDevicePer(act.getResources().getDisplayMetrics().density);
	}

	/**
	 * 通过此方法获得屏幕宽度
	 * 
	 * @param act			上下文
	 * @return				屏幕宽度
	 */
	public static int getWwidth(Context act)
	{
		// Loads width and height together, so a miss on either getter fills both fields.
		if (wWidth != 0)
		{
			return wWidth;
		}
		else
		{
			wWidth = SettingDM.getPMW(act);
			wHeight = SettingDM.getPMH(act);
			return wWidth;
		}
	}

	/**
	 * 通过此方法获得屏幕高度
	 * 
	 * @param act			上下文
	 * @return				屏幕高度
	 */
	public static int getHight(Context act)
	{
		if (wHeight != 0)
		{
			return wHeight;
		}
		else
		{
			wWidth = SettingDM.getPMW(act);
			wHeight = SettingDM.getPMH(act);
			return wHeight;
		}
	}

	/**
	 * 根据手机的屏幕密度从 dp 的单位 转成为 px
	 * 
	 * @param f				dp值
	 * @return 				像素值
	 */
	public static int dip2px(float f)
	{
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (f * devicePer + 0.5F);
	}

	/**
	 * 设置设备屏幕密度
	 * 
	 * @param per			屏幕密度
	 */
	public static void setDevicePer(float per)
	{
		devicePer = per;
	}

	/**
	 * Synchronized so that two first calls cannot both create the file. The file sits under
	 * getFilesDir, so the same UUID string comes back across restarts until the app data is
	 * cleared. Any IO failure is rethrown unchecked.
	 */
	public synchronized static String deviceId(Context context)
	{
		if (sID == null)
		{
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try
			{
				if (!installation.exists())
					writeInstallationFile(installation);
				sID = readInstallationFile(installation);
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException
	{
		// Reads the whole file, so the ID is exactly the text that writeInstallationFile wrote.
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation) throws IOException
	{
		FileOutputStream out = new FileOutputStream(installation);
		UUID uuid = UUID.randomUUID();
		// The 36-character UUID text is written in the platform default charset and read back the
		// same way.
		byte[] uuidBytes = uuid.toString().getBytes();
		out.write(uuidBytes);
		out.close();

	}

	// 检查网络是否已经连接
	@SuppressWarnings("null")
	public static boolean CheckNetworkConnection(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no connection at all; a network that is present but not
		// available also gives false.
		if (info == null || !info.isAvailable())
		{
			return false;
		}
		return true;
	}

	/**
	 * 判断wifi是否开启
	 * 
	 */
	public static boolean IsWifiEnable(Context context)
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 隐藏软键盘
	 * 
	 */
	public static void HideKeyboard(Context context, View v)
	{
		if (v == null)
		{
			return;
		}
		else
		{
			InputMethodManager ipm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			ipm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 基本目录，所有数据都设置在这个目录下
	 */
	public static String getDataDir()
	{
		// The directory is created under the SDK's files directory on any call where it is
		// missing. The returned path ends with a separator, so callers can append names directly.
		String dir = SzComponentSDK.getInstance().getFilesDir() +
				File.separator +
				"ZQLX_3.0" +
				File.separator;
		File f = new File(dir);
		if(!f.exists())
		{
			f.mkdirs();
		}
		return dir;
	}

	/**
	 * 通用缓存目录
	 */
	public static String getCacheDir()
	{
		// Unlike getDataDir, this path has no trailing separator.
		String dir = getDataDir() + File.separator + "dataCache";
		File f = new File(dir);
		if(!f.exists())
		{
			f.mkdirs();
		}
		return dir;
	}
}
