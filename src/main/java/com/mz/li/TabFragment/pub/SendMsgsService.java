/*
 * Sends one text to every phone number in a list of QFPeopleCellData rows. onStart reads the body
 * and the list from the intent, registers a SmsSentReceiver for the broadcast attached to each
 * send, and hands the list to a background thread. With an empty or missing list it stops itself
 * at once. The thread calls sendSms for each of a row's four people slots, and each send is also
 * written into the system sent-message store.
 */
package com.mz.li.TabFragment.pub;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.mz.li.Ob.PeopleMod;
import com.mz.li.Ob.QFPeopleCellData;
import com.mz.li.Tool.StringTool;

import java.util.ArrayList;

public class SendMsgsService extends Service {
	private SmsManager smsManager;

	private ArrayList sentIntents;

	private String msgBody;

	private SmsSentReceiver statusReceiver;

	Handler handler = new SendMsgsServiceHandler(this);

	private void sendInBackground(final ArrayList contactObjs) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each row has four slots, and the thread sleeps one second after every slot, even
				// an empty one, so three rows take about twelve seconds.
				for (int i = 0; i < contactObjs.size(); i++) {
					QFPeopleCellData cell = (QFPeopleCellData) contactObjs.get(i);
					for (PeopleMod contactObj : new PeopleMod[] { cell.getPeople1(), cell.getPeople2(),
							cell.getPeople3(), cell.getPeople4() }) {
					sendSms(contactObj);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					}
				}
			}
		}).start();
	}

	private void sendSms(PeopleMod contactObj) {
		if (contactObj != null) {
			String phoneNum = contactObj.getRealPhoneNumb();
			if (!StringTool.isBank(phoneNum)) {
				smsManager = SmsManager.getDefault();
				// divideMessage splits a body too long for a single SMS into parts, and the one
				// pending intent in sentIntents is passed as the sent-status intent.
				ArrayList<String> texts = smsManager.divideMessage(msgBody);
				smsManager.sendMultipartTextMessage(phoneNum, null, texts,
						sentIntents, null);
				// 写入系统已发送短信
				ContentValues values = new ContentValues();
				values.put("date", System.currentTimeMillis());
				values.put("read", 0);
				// Type 2 marks the row as a sent message in the SMS provider, and read 0 leaves it
				// flagged unread.
				values.put("type", 2);
				values.put("address", phoneNum);
				values.put("body", msgBody);
				Uri uri = Uri.parse("content://sms/sent");
				getContentResolver().insert(uri, values);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(statusReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		msgBody = intent.getStringExtra("SendMsgsService");

		ArrayList receivers = (ArrayList) intent
				.getSerializableExtra("SendMsgsService2");
		smsManager = SmsManager.getDefault();
		statusReceiver = new SmsSentReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mz.li");
		registerReceiver(statusReceiver, filter);
		PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
				"com.mz.li"), 0);
		sentIntents = new ArrayList();
		sentIntents.add(sentPI);
		if (receivers != null && receivers.size() > 0) {
			sendInBackground(receivers);
		} else {
			stopSelf();
		}
	}

}
