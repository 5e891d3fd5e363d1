/*
 * Shows the newest server backup of the phone's contacts and lets the user upload the contacts or
 * restore them from that backup. On start it asks ContactBackUpActDM for the backup list, and the
 * first record fills the date and count labels and sets bufUrl, which restore needs. Each button
 * checks its contacts permission, then the network, then asks for confirmation before handing the
 * work to the data manager and opening a progress dialog kept in dia. The data manager is given a
 * MyHandler, and messages with what 6 or 8 write their status text into that dialog.
 */
package com.mz.li.TabFragment.set;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ContactBackUpActDM;
import com.mz.li.MyView.LoadingLayout;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.R;
import com.mz.li.Tool.Device;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 通讯录备份 */
public class ContactBackUPAct extends BaseFragmentActivity implements View.OnClickListener {
	public static final String Tag = "ContactBackUPAct";

	/**
	 * Progress dialog of the running backup or restore. It is replaced on each confirmed run, and
	 * MyHandler shows status text in it only while it is showing.
	 */
	private TwoBtnDia dia;
	private ContactBackUpActDM dm;
	/** Set once this screen has asked for the contacts permissions. */
	private boolean contactsAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_back_up_act);
		init();
	}

	/**
	 * Overlay with a spinner, a status text and a retry button; it covers the screen while the
	 * backup list loads or after loading failed.
	 */
	private LoadingLayout loadView;

	private void init() {
		loadView = (LoadingLayout) findViewById(R.id.loadingArea);
		// MyHandler holds the activity only weakly, so queued messages do not keep a closed screen
		// alive, and it drops them once the activity is collected. It is created here on the main
		// thread, so its messages are handled on that thread.
		dm = new ContactBackUpActDM(new MyHandler(this), this);
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		((Button) findViewById(R.id.resumeBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.maual_up_contact_db_btn)).setOnClickListener(this);
		timeTx = (TextView) findViewById(R.id.last_up_time);
		peopleCountTx = (TextView) findViewById(R.id.last_up_people_count);
		// Retry reruns the whole fetch, which first resets the overlay to its loading state.
		loadView.loadingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		refreshList();
	}

	private void refreshList() {
		loadView.setVisibility(View.VISIBLE);
		loadView.loadingBar.start();
		loadView.loadingButton.setVisibility(View.GONE);
		loadView.loadingText.setText(R.string.more_loading);
		dm.getContecterBackUpList(new SzCallBack() {
			@Override
			public void onSuccess(SzResponse resp) {
				loadView.loadingBar.stop();
				loadView.setVisibility(View.GONE);
				JSONArray array;
				try {
					// The body must be a JSON array of backup records with date, length and url,
					// and only index 0 is read. An empty array leaves the labels and bufUrl as
					// they were, so restore still reports that there is no backup.
					array = new JSONArray(resp.sourceStr);
					if (array.length() > 0) {
						JSONObject object = array.getJSONObject(0);
						timeTx.setText(object.getString("date"));
						// For example a length of "120" is shown as "120个联系人".
						peopleCountTx.setText(object.getString("length") + "个联系人");
						// Kept for restore(); restore is offered only once this holds a non-empty
						// value.
						bufUrl = object.getString("url");
					}
				} catch (JSONException e) {
					// A bad body or a missing key is only logged. The overlay is already hidden,
					// and keys read before the failing one keep their new values: the date can
					// change while bufUrl stays empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(SzResponse resp) {
				// ERROR_REQUEST carries a message meant for the user, which is shown as is; every
				// other code shows the generic network text.
				if (resp.code == SzError.ERROR_REQUEST) {
					loadView.loadingText.setText(resp.msg);
				} else {
					loadView.loadingText.setText(R.string.more_network);
				}
				loadView.setVisibility(View.VISIBLE);
				loadView.loadingBar.stop();
				loadView.loadingButton.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		// Backup checks only READ_CONTACTS but requests both contacts permissions together, under
		// request code 83.
		case R.id.maual_up_contact_db_btn:
			// The rationale flag is read before the check because, when it is false for a missing
			// permission after a request, the system will not show its own prompt again, so the
			// user is sent to the app settings page instead. Before the first request it is false
			// too, and then the system prompt is shown.
			boolean shouldShowRequestPermissionRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(ContactBackUPAct.this, Manifest.permission.READ_CONTACTS);
			if (ContextCompat.checkSelfPermission(ContactBackUPAct.this,
					Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// contactsAsked is shared by both buttons. On the first tap the rationale is false
				// and nothing was asked yet, so the system prompt appears. After a denial with
				// "don't ask again" the rationale is still false and asked is true, so the
				// settings page opens instead.
				if (!shouldShowRequestPermissionRationale && contactsAsked) {
					openAppDetails(this, "通讯录");
				} else {
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS }, 83);
					contactsAsked = true;
				}
			} else {
				backup();
			}
			break;
		// Restore needs only WRITE_CONTACTS and uses request code 38.
		case R.id.resumeBtn:
			boolean shouldShowRequestPermissionRationale2 = ActivityCompat
					.shouldShowRequestPermissionRationale(ContactBackUPAct.this, Manifest.permission.WRITE_CONTACTS);
			if (ContextCompat.checkSelfPermission(ContactBackUPAct.this,
					Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				if (!shouldShowRequestPermissionRationale2 && contactsAsked) {
					openAppDetails(this, "通讯录");
				} else {
					ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_CONTACTS }, 38);
					contactsAsked = true;
				}
			} else {
				restore();
			}
			break;
		}
	}

	/**
	 * With no network only a toast appears. Otherwise a confirmation dialog opens, and its left
	 * button starts the upload and replaces dia with a progress dialog whose left button closes
	 * the screen and whose right button only hides the dialog.
	 */
	private void backup() {
		if (Device.CheckNetworkConnection(ContactBackUPAct.this)) {
			final TwoBtnDia sureDia = new TwoBtnDia(ContactBackUPAct.this);
			sureDia.titleTx.setText(R.string.warm);
			sureDia.tipsTx.setText("确定将手机通讯录联系人备份到服务器?");
			sureDia.leftBtn.setText(R.string.run_black);
			sureDia.rightBtn.setText(R.string.closed);
			sureDia.leftBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sureDia.dismiss();
					// The upload starts before dia is built, but messages posted to MyHandler are
					// handled on the main thread after this click returns, so they find the new
					// dialog already shown.
					dm.upTxlContacter();
					dia = new TwoBtnDia(ContactBackUPAct.this);
					dia.titleTx.setText(R.string.warm);
					dia.tipsTx.setText(R.string.is_updata_now);
					dia.leftBtn.setText("确定");
					dia.rightBtn.setText(R.string.closed);
					dia.leftBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dia.dismiss();
							finish();
						}

					});

					dia.rightBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dia.dismiss();
						}
					});
					dia.show();
				}
			});
			sureDia.rightBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sureDia.dismiss();
				}
			});
			sureDia.show();
		} else {
			showToast(R.string.more_network);
		}
	}

	private TextView timeTx;
	private TextView peopleCountTx;
	private String bufUrl;

	/**
	 * An empty bufUrl means no record has been read yet, the list was empty, or parsing stopped
	 * before url. In each of these cases restore only shows a toast.
	 */
	private void restore() {
		if (TextUtils.isEmpty(bufUrl)) {
			showToast("没有备份可恢复");
		} else {
			if (Device.CheckNetworkConnection(ContactBackUPAct.this)) {
				final TwoBtnDia sureDia = new TwoBtnDia(ContactBackUPAct.this);
				sureDia.titleTx.setText(R.string.warm);
				sureDia.tipsTx.setText("确定将服务器备份联系人恢复到手机通讯录?");
				sureDia.leftBtn.setText("确定");
				sureDia.rightBtn.setText(R.string.closed);
				sureDia.leftBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						sureDia.dismiss();
						dm.downTxlContacter(bufUrl);
						dia = new TwoBtnDia(ContactBackUPAct.this);
						dia.titleTx.setText(R.string.warm);
						dia.tipsTx.setText(R.string.is_updata_now);
						dia.leftBtn.setText(R.string.run_black);
						// The restore progress dialog keeps a single button, and that button
						// closes the screen.
						dia.rightBtn.setVisibility(View.GONE);
						dia.line.setVisibility(View.GONE);
						dia.leftBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								finish();
								dia.dismiss();
							}
						});
						dia.show();
					}
				});
				sureDia.rightBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						sureDia.dismiss();
					}
				});
				sureDia.show();
			} else {
				showToast(R.string.more_network);
			}
		}

	}

	/**
	 * If the permission is still denied after the prompt and no rationale is due (the user chose
	 * not to be asked again), the user is sent to the app settings. A plain denial sets the
	 * rationale flag, so nothing more happens. A grant does not start the work either; the user
	 * taps the button again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 83) {
			boolean shouldShowRequestPermissionRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(ContactBackUPAct.this, Manifest.permission.READ_CONTACTS);
			if (ContextCompat.checkSelfPermission(ContactBackUPAct.this,
					Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
					&& !shouldShowRequestPermissionRationale) {
				openAppDetails(ContactBackUPAct.this, "通讯录");
			}
		} else if (requestCode == 38) {
			boolean shouldShowRequestPermissionRationale = ActivityCompat
					.shouldShowRequestPermissionRationale(ContactBackUPAct.this, Manifest.permission.WRITE_CONTACTS);
			if (ContextCompat.checkSelfPermission(ContactBackUPAct.this,
					Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
					&& !shouldShowRequestPermissionRationale) {
				openAppDetails(ContactBackUPAct.this, "通讯录");
			}

		}
	}

	private static class MyHandler extends Handler {

		private WeakReference<ContactBackUPAct> mWeakReference;

		private MyHandler(ContactBackUPAct context) {
			mWeakReference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ContactBackUPAct context = mWeakReference.get();
			if (context == null) {
				return;
			}
			// Codes 8 and 6 are handled the same way: obj is the status text, and an arg1 of 5
			// changes the left button's label to the sure string.
			if (msg.what == 8) {
				String tips = (String) msg.obj;
				Boolean isCode5 = false;
				if (msg.arg1 == 5) {
					isCode5 = true;
				}
				if (null != context.dia && context.dia.isShowing()) {
					context.dia.tipsTx.setText(tips);
				}
				if (isCode5) {
					context.dia.leftBtn.setText(R.string.sure);
				}
			} else if (msg.what == 6) {
				String tips = (String) msg.obj;
				Boolean isCode5 = false;
				if (msg.arg1 == 5) {
					isCode5 = true;
				}

				if (null != context.dia && context.dia.isShowing()) {
					context.dia.tipsTx.setText(tips);
				}
				if (isCode5) {
					context.dia.leftBtn.setText(R.string.sure);
				}
			}
		}

	}

}
