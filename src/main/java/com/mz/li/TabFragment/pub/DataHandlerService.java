package com.mz.li.TabFragment.pub;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.DataManage.DataVerManage;

/**
 * Checks the data version with the server and installs what it sends; the tabs follow its
 * progress broadcasts. It stops on the broadcast that ends the work: installed (state) or failed
 * (network).
 */
public class DataHandlerService extends Service {

	private BroadcastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Either extra set true ends the service; a progress broadcast with neither keeps
				// it running.
				if (intent.getBooleanExtra(BaseListViewFragment.RECEIVE_LOAD_STATE, false)
						|| intent.getBooleanExtra(BaseListViewFragment.RECEIVE_NET_ERR, false)) {
					stopSelf();
				}
			}
		};
		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// service.
		registerReceiver(receiver, new IntentFilter(BaseListViewFragment.RECEIVE_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command checks again; START_NOT_STICKY means a killed service is not
		// restarted until started again.
		DataVerManage.getInstance(this).checkDataVersion();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
