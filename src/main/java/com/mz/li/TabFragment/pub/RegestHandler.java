/*
 * Handler that turns RegisterManager's messages into toasts and navigation on RegestAct, and drops
 * them once the activity is gone.
 */
package com.mz.li.TabFragment.pub;

import android.os.Handler;
import android.os.Message;

import com.mz.li.R;
import com.mz.li.manager.RegisterManager;

import java.lang.ref.WeakReference;

/**
 * Shows RegisterManager's results on the registration screen.
 */
public class RegestHandler extends Handler {

	//弱引用，在回收时能够被回收
	private WeakReference<RegestAct> mWeakReference;

	public RegestHandler(RegestAct act) {
		this.mWeakReference = new WeakReference<RegestAct>(act);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		RegestAct act = mWeakReference.get();
		if (act == null) {
			return;
		}
		switch (msg.what) {
		case RegisterManager.REG_SUC:
			// Registered: on to login, with the number filled in.
			act.showToast(R.string.reg_suc);
			act.startAct(LoginAct.class);
			// Finishing means back from the login screen does not return to the registration form.
			act.finish();
			break;
		case RegisterManager.REG_TIP:
			// REG_TIP carries the text to show, as a String in msg.obj.
			act.showToast((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
