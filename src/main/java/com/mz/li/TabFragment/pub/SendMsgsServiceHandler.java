package com.mz.li.TabFragment.pub;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mz.li.R;

import java.lang.ref.WeakReference;

/**
 * Shows the sent result that SmsSentReceiver passes on: what is the SmsManager result code,
 * Activity.RESULT_OK when the message went out.
 */
public class SendMsgsServiceHandler extends Handler {

	//弱引用，在回收时能够被回收
	private WeakReference<SendMsgsService> mWeakReference;

	public SendMsgsServiceHandler(SendMsgsService service) {
		this.mWeakReference = new WeakReference<SendMsgsService>(service);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A result that arrives after the service is collected shows no toast.
		SendMsgsService service = mWeakReference.get();
		if (service == null) {
			return;
		}
		// Any code other than RESULT_OK, including every SmsManager error result, shows the
		// failure text.
		if (msg.what == Activity.RESULT_OK) {
			Toast.makeText(service, R.string.sms_sent_suc, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(service, R.string.sms_sent_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
