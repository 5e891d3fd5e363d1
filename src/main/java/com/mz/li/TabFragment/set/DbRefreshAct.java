/*
 * Forces a full resync of local data. After a network check and a confirmation, it clears the
 * local database, the stored version, the refresh time and the data directory. It then starts
 * DataHandlerService and broadcasts action "com.mz.li_data_up" with clean_data set. SendReceiver,
 * registered in init and unregistered in onDestroy, listens on that same action and copies each
 * broadcast's status text into the progress dialog kept in dia.
 */
package com.mz.li.TabFragment.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DB.DbHelp;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.DataHandlerService;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.Tools;

/** 数据刷新 */
public class DbRefreshAct extends BaseFragmentActivity implements View.OnClickListener {
	public static final String Tag = "DbRefreshAct";

	private TwoBtnDia dia;
	private SendReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_refresh_act);
		init();
	}

	private void init() {
		receiver = new SendReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mz.li_data_up");
		// The receiver is registered before any refresh starts, so every status broadcast during
		// this screen's life reaches the dialog.
		registerReceiver(receiver, filter);
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		((Button) findViewById(R.id.maual_refresh_db_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.last_refresh_tx)).setText(SettingDM.getMyRecentDBRefreshTime(this));
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. That exception is caught, and the field is nulled so that a second call
		// skips the step.
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.maual_refresh_db_btn:
			if (Device.CheckNetworkConnection(DbRefreshAct.this)) {
				showDia();
			} else {
				showToast(R.string.more_network);
			}
			break;
		}
	}

	/**
	 * The local dia (the confirm dialog) shadows the field; the progress dialog goes into the field,
	 * where the receiver updates it.
	 */
	private void showDia() {
		final TwoBtnDia dia = new TwoBtnDia(DbRefreshAct.this);
		dia.titleTx.setText(R.string.warm);
		dia.tipsTx.setText("确定强制下载同步数据吗？");
		dia.leftBtn.setText("确定");
		dia.rightBtn.setText(R.string.cancel);
		dia.leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dia.dismiss();
				// All local state is cleared before the service is started and before the
				// broadcast goes out.
				DbHelp.restTDB(DbRefreshAct.this, true);
				SettingDM.setDBver(DbRefreshAct.this, 0);
				SettingDM.setMyRecentDBRefreshTime(DbRefreshAct.this, "");
				Tools.deleteDirectory(Device.getDataDir());
				Intent service = new Intent(DbRefreshAct.this, DataHandlerService.class);
				startService(service);
				Intent intent = new Intent();
				intent.setAction("com.mz.li_data_up");
				intent.putExtra("clean_data", true);
				sendBroadcast(intent);
				final TwoBtnDia dia_t = new TwoBtnDia(DbRefreshAct.this);
				DbRefreshAct.this.dia = dia_t;
				dia_t.titleTx.setText(R.string.warm);
				dia_t.tipsTx.setText(R.string.is_updata_now);
				// The left button closes the screen; the right one only hides the dialog.
				dia_t.leftBtn.setText(R.string.run_black);
				dia_t.rightBtn.setText(R.string.closed);
				dia_t.leftBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
						dia_t.dismiss();
					}
				});
				dia_t.rightBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dia_t.dismiss();
					}
				});
				dia_t.show();
			}

		});
		dia.rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		dia.show();
	}

	class SendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String tips = intent.getStringExtra("com.mz.li_data_up_msg");
			Boolean isNet = intent.getBooleanExtra("com.mz.li_data_up_net", false);
			Boolean isEnd = intent.getBooleanExtra("com.mz.li_data_up_state", false);
			if (null != dia && dia.isShowing()) {
				dia.tipsTx.setText(tips);
			}
			// The end flag defaults to false. Once it is set, the left button and its divider are
			// hidden, which leaves only the right button, and that one just dismisses.
			if (isEnd) {
				if (null != dia && dia.isShowing()) {
					dia.leftBtn.setVisibility(View.GONE);
					dia.line.setVisibility(View.GONE);
				}
			}
		}
	}
}
