package com.mz.li.Base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mz.li.MyView.LoadingLayout;
import com.mz.li.Tool.PhoneTool;

import java.util.ArrayList;

/**
 * Base for the app's screens: toasts, starting screens, the loading states of a LoadingLayout and
 * the permission prompts.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Shown for the short duration, so a long message may be cut off early.
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int msgID) {
		Toast.makeText(this, getResources().getString(msgID), Toast.LENGTH_SHORT).show();
	}

	public void startAct(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * The states are 0 hidden, 1 loading, 2 network error with a retry button, and 3 no data, as
	 * BaseListViewFragment.setState.
	 */
	public void setState(LoadingLayout loadingLayout, int state) {
		BaseListViewFragment.setState(loadingLayout, state);
	}

	/**
	 * 打开权限界面
	 */
	protected void openAppDetails(Activity activity, String perName) {
		PhoneTool.openAppDetails(activity, perName);
	}

	/**
	 * Asks at once for the caller-display permissions still missing (phone state, call log,
	 * contacts, and writing contacts to record the caller). Once they are all granted, a later call opens the overlay settings when the app
	 * may not draw over other apps.
	 */
	public void requestPermission() {
		String[] pers = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
		ArrayList<String> need = new ArrayList<String>();
		for (String per : pers) {
			// Only the permissions not yet granted are asked for, so ones already granted are not
			// prompted again.
			if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED)
				need.add(per);
		}
		if (need.size() > 0) {
			// Returns here, so the overlay check waits for a later call once every permission is
			// granted. 10089 is the request code handed back with the result.
			ActivityCompat.requestPermissions(this, need.toArray(new String[need.size()]), 10089);
			return;
		}

		// canDrawOverlays exists from API 23; below it no grant is needed, so the check is
		// skipped.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
			// The package: uri opens this app's own overlay setting.
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		}
	}
}
