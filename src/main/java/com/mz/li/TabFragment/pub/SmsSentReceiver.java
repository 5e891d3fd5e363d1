package com.mz.li.TabFragment.pub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Receives the "com.mz.li" broadcast that SendMsgsService's sent PendingIntent fires for each
 * message, and hands the send result code to the service's handler.
 */
public class SmsSentReceiver extends BroadcastReceiver {
	private SendMsgsService service;

	public SmsSentReceiver(SendMsgsService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = Message.obtain();
		// getResultCode is the code set for this broadcast; it travels as what to the service's
		// handler.
		msg.what = getResultCode();
		service.handler.sendMessage(msg);
	}
}
