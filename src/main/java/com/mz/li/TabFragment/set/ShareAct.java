/*
 * Screen for sending a share SMS to numbers typed by hand or taken from the system contact picker.
 * Numbers go into QFaActDM.cellDataArray, which backs the list adapter, and each addition posts
 * message 1 to MyHandler, which refreshes the adapter and resizes the list. READ_CONTACTS and
 * SEND_SMS are checked before picking and sending. A permission that was already asked for and no
 * longer offers a rationale sends the user to the app details screen instead. Sending passes the
 * text and the numbers to SendMsgsService and closes the screen.
 */
package com.mz.li.TabFragment.set;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mz.li.Adapter.SendMsgsTagListAdapter;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.QFaActDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.SendMsgsService;
import com.mz.li.Tool.Device;
import com.mz.li.Tool.StringTool;

import java.lang.ref.WeakReference;

public class ShareAct extends BaseFragmentActivity implements View.OnClickListener {

	public static final String Tag = "ShareAct";
	private ClearEditText numbEt;
	private EditText infoEt;
	/**
	 * A MyHandler holding only a weak reference to this activity; both ways of adding a number
	 * send it message 1.
	 */
	private Handler mHandler;
	private ListView lv;
	/**
	 * Owns cellDataArray, the list shared by the adapter, the list sizing in MyHandler and the
	 * send intent.
	 */
	private QFaActDM dataManage;
	private SendMsgsTagListAdapter adapter;
	/**
	 * Static, so the flags persist across instances of this activity in the same process; once a
	 * flag is true, a denied permission with no rationale opens app details instead of asking
	 * again.
	 */
	static boolean smsAsked, contactsAsked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msgs_act);
		init();
		
	}

	private void init() {
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.name_tx)).setText(R.string.share);
		((Button) findViewById(R.id.nav_done)).setOnClickListener(this);
		((Button) findViewById(R.id.sure_send_msgs_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.send_msgs_add_num_btn)).setOnClickListener(this);

		numbEt = (ClearEditText) findViewById(R.id.send_msgs_num_et);
		infoEt = (EditText) findViewById(R.id.send_msgs_et);
		// The message starts from the stored share text and can be edited before sending.
		infoEt.setText(SettingDM.getShareSms(this));
		lv = (ListView) findViewById(R.id.send_msgs_lv);
		mHandler = new MyHandler(this);
		// The handler is created first because the data manager takes it in its constructor.
		dataManage = new QFaActDM(mHandler,this);
		adapter = new SendMsgsTagListAdapter(dataManage,this);
		lv.setAdapter(adapter);

	}



	

	@Override
	protected void onResume() {
		super.onResume();

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the contact pick started from nav_done; any other result only reaches
		// super.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			if(data == null){
				return;
			}
			Uri contactData = data.getData();
		       if(contactData == null){
		    	   return;
		       }
			// managedQuery hands the contact cursor's lifecycle to the activity.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				// 取得联系人ID
				int hasPhone = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// The contact id selects that contact's rows in the phone query below.
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// HAS_PHONE_NUMBER is 0 for contacts without numbers, and those are skipped.
				if (hasPhone > 0) {
					String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					/* 取得电话号码 */
					Cursor phonesCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

					if (phonesCursor != null) {
						if (phonesCursor.moveToFirst()) {
							do {
								final String phoneNumber = phonesCursor.getString(phonesCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								int phoneType = phonesCursor.getInt(phonesCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
								// Only mobile numbers are added; home, work, other and any other
								// type do nothing.
								switch (phoneType) {
								case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:

									break;
								case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:

									break;
								case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
									// Numbers shorter than 11 characters are dropped, for example
									// a 10-character string; spaces, dashes or a leading plus sign
									// count toward the length.
									if (phoneNumber.length() >= 11) {
										PeopleMod p = new PeopleMod();
										p.setName(contactName);
										p.setPhoneNumb(phoneNumber);
										// Each qualifying number is added under the contact's
										// display name, so a contact with two mobile numbers adds
										// two entries, each followed by its own refresh message.
										dataManage.addPeoPleMod(p);
										Message msg = Message.obtain();
										msg.what = 1;
										mHandler.sendMessage(msg);
									}

									break;
								case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:

									break;
								default:
									break;
								}
							} while (phonesCursor.moveToNext());
						}
						// The phone cursor is closed whether or not it had rows.
						phonesCursor.close();
					}
				}
			}
		}
		// super runs for every result, including the ignored ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;

		case R.id.nav_done:
			// The rationale flag is false both before the first request and after the user
			// declines further prompts; contactsAsked tells those two cases apart.
			boolean showContactsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS);
			if (ContextCompat.checkSelfPermission(ShareAct.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// Already asked and no rationale offered: open app details with a label for the
				// permission; otherwise request it and record that it was asked.
				if (!showContactsRationale && contactsAsked) {
					openAppDetails(this, "\u901a\u8baf\u5f55");
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},10089);
					contactsAsked = true;
				}
			} else {
				// With permission granted, open the system contact picker; its result returns to
				// onActivityResult with request code 1.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.sure_send_msgs_btn:
			// Checks run in this order: non-blank text, at least one number, SEND_SMS permission,
			// then a confirmation dialog.
			if (StringTool.isBank(infoEt.getText().toString())) {
				showToast(R.string.no_msg_info);
				return;
			}
			if (dataManage.cellDataArray.size() == 0) {
				showToast(R.string.type_in_phone_mobile_pls);
				return;
			}

			boolean showSmsRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS);
			if (ContextCompat.checkSelfPermission(ShareAct.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				if (!showSmsRationale && smsAsked) {
					openAppDetails(this, "\u77ed\u4fe1");
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},10089);
					smsAsked = true;
				}
			} else {
				final TwoBtnDia dia = new TwoBtnDia(this);
				dia.tipsTx.setText(R.string.sure_sent);
				dia.titleTx.setText(R.string.warm);
				dia.leftBtn.setText(R.string.cancel);
				dia.leftBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dia.dismiss();
					}
				});
				dia.rightBtn.setText(R.string.sent);
				dia.rightBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The text and the number list are read when confirm is tapped, not when
						// the dialog opens.
						Intent serviceIntent = new Intent(ShareAct.this, SendMsgsService.class);
						// These extra keys must match exactly what SendMsgsService reads.
						serviceIntent.putExtra("SendMsgsService", infoEt.getText().toString());
						serviceIntent.putExtra("SendMsgsService2", dataManage.cellDataArray);
						startService(serviceIntent);
						dia.dismiss();
						showToast(R.string.msgs_send_backgroud);
						// Sending continues in the service after this activity finishes.
						finish();
					}
				});
				dia.show();
			}

			break;
		case R.id.send_msgs_add_num_btn:
			// Typed text is used as both name and number, with no length check, unlike numbers
			// from the picker.
			if (!StringTool.isBank(numbEt.getText().toString())) {

				PeopleMod p = new PeopleMod();
				p.setName(numbEt.getText().toString());
				p.setPhoneNumb(numbEt.getText().toString());
				dataManage.addPeoPleMod(p);
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				// Cleared after adding so the next number can be typed.
				numbEt.setText("");

			} else {
				numbEt.setShakeAnimation();
				Toast.makeText(this, R.string.type_in_phone_mobile_pls, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Static and holding a weak reference, so queued messages do not keep a finished activity
	 * alive; a message that arrives after the activity is collected does nothing.
	 */
	private static class MyHandler extends Handler {
		 
	    //弱引用，在回收时能够被回收
	    private WeakReference<ShareAct> mWeakReference;
	 
	    private MyHandler(ShareAct act) {
	        this.mWeakReference = new WeakReference<ShareAct>(act);
	    }
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        //获取对象
	        ShareAct act = mWeakReference.get();
	        if (act == null) {
	            return;
	        }
	        switch (msg.what) {
	            case 1:
	            	act.adapter.notifyDataSetChanged();
	    			// The wanted height is 60 dp per entry, capped at one third of Device.getHight
	    			// and raised to at least 188 px. For example, with dip2px(60) = 180 and a
	    			// height of 1920 (cap 640): 3 entries give 540 and keep it, 4 give 720 and are
	    			// capped to 640, and 1 gives 180, which is raised to 188.
	    			int cal = act.dataManage.cellDataArray.size() * Device.dip2px(60);
	    		
	    			if (cal > Device.getHight(act) / 3) {
	    				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) act.lv.getLayoutParams();
	    				lp.height = Device.getHight(act) / 3;
	    				act.lv.setLayoutParams(lp);
	    			} else if(cal < 188){
	    				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) act.lv.getLayoutParams();
	    				lp.height = 188;
	    				act.lv.setLayoutParams(lp);
	    			}else{
	    				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) act.lv.getLayoutParams();
	    				lp.height = cal;
	    				act.lv.setLayoutParams(lp);
	    			}
	            	
	               break;
	  
	            default:
	                break;
	        }
	    }
	}
}
