package com.mz.li.MyView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;
import com.mz.li.Tool.Tools;

/**
 * Caller-ID window drawn over other apps: name, job and company of the number found in the
 * common-phone data. Unknown numbers show nothing. Recording the caller is DbHelp.newCheckNum's
 * job (the receivers call it).
 */
public class OverlayView {

	/**
	 * One instance per process, so hide can remove the view added by the previous show.
	 */
	private static OverlayView instance;
	private View mView;

	public static synchronized OverlayView getInstance(Context context) {
		if (instance == null) {
			instance = new OverlayView();
		}
		return instance;
	}

	public void show(Context context, String number) {
		// The earlier window goes first, so windows never stack, even when the new number shows
		// nothing.
		hide(context);
		if (StringTool.isBank(number)) {
			return;
		}
		// Without the draw-over-apps permission the window cannot be added.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
			return;
		}
		// Same form as DbHelp.newCheckNum stores and compares.
		PeopleMod people = Tools.getPeoPeoInCDB(context, number.replace("+86", "").replace("-", ""));
		if (people == null) {
			return;
		}
		// The application context inflates the view and owns the window, so it does not depend on
		// the caller's receiver or activity.
		Context app = context.getApplicationContext();
		View view = LayoutInflater.from(app).inflate(R.layout.overlay_view, null);
		((TextView) view.findViewById(R.id.overlay_name)).setText(people.getName());
		((TextView) view.findViewById(R.id.overlay_job)).setText(people.getJob());
		((TextView) view.findViewById(R.id.overlay_company)).setText(people.getCompany());

		// TYPE_APPLICATION_OVERLAY is needed from API 26. The flags leave key input and touches
		// outside the window to the app underneath.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
		mView = view;
	}

	public void hide(Context context) {
		if (mView != null) {
			((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(mView);
			// Cleared so a second hide does not try to remove a view that is no longer attached.
			mView = null;
		}
	}
}
