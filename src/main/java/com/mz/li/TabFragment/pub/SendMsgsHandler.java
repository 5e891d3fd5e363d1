package com.mz.li.TabFragment.pub;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.mz.li.Tool.Device;

import java.lang.ref.WeakReference;

/**
 * SendMsgsAct's handler, as ShareAct's: what 1 (list loaded or a person added) redraws the
 * recipient list and sizes it. The activity is held weakly, so queued messages do not keep a
 * finished screen alive.
 */
public class SendMsgsHandler extends Handler {

	//弱引用，在回收时能够被回收
	private WeakReference<SendMsgsAct> mWeakReference;

	public SendMsgsHandler(SendMsgsAct act) {
		this.mWeakReference = new WeakReference<SendMsgsAct>(act);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Once the activity has been collected the message is dropped, so nothing touches a
		// finished screen.
		SendMsgsAct act = mWeakReference.get();
		if (act == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			act.adapter.notifyDataSetChanged();
			// List height is rows × 60dp, kept between 188 px and a third of the screen height.
			int cal = act.contactManager.cellDataArray.size() * Device.dip2px(60);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) act.contactListView.getLayoutParams();
			// The cap is tested first, so on a screen whose third is under 188 px the cap wins
			// over the 188 floor.
			if (cal > Device.getHight(act) / 3) {
				lp.height = Device.getHight(act) / 3;
			} else if (cal < 188) {
				lp.height = 188;
			} else {
				lp.height = cal;
			}
			act.contactListView.setLayoutParams(lp);
			break;

		default:
			break;
		}
	}
}
