/*
 * Lets the user write one text for a set of recipients. onCreate reads the Group extra, then
 * initViews wires the buttons to one SendMsgsClickListener and backs the list with a
 * SendMsgsTagListAdapter over a QFaActDM that reports through the activity's handler. onResume
 * fills that manager from the Group only while it holds no rows. onActivityResult appends contacts
 * chosen in the system contact picker to the same manager.
 */
package com.mz.li.TabFragment.pub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.Adapter.SendMsgsTagListAdapter;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Ob.Group;
import com.mz.li.DataManage.QFaActDM;

/**
 * Screen for writing one message to a list of contacts. The list is loaded from the Group in the
 * intent and can be extended from the phone's contact picker.
 */
public class SendMsgsAct extends BaseFragmentActivity {
	private Button navBackBtn, navDoneBtn, sureSendBtn, addNumBtn;

	ClearEditText numEt;

	EditText msgEt;

	Group sendMsgsInfo;

	ListView contactListView;

	SendMsgsTagListAdapter adapter;

	QFaActDM contactManager;

	Handler handler = new SendMsgsHandler(this);

	private void initViews() {
		OnClickListener clickLis = new SendMsgsClickListener(this);
		navBackBtn = (Button) findViewById(R.id.nav_back);
		navBackBtn.setOnClickListener(clickLis);
		navDoneBtn = (Button) findViewById(R.id.nav_done);
		navDoneBtn.setOnClickListener(clickLis);
		sureSendBtn = (Button) findViewById(R.id.sure_send_msgs_btn);
		sureSendBtn.setOnClickListener(clickLis);
		addNumBtn = (Button) findViewById(R.id.send_msgs_add_num_btn);
		addNumBtn.setOnClickListener(clickLis);

		numEt = (ClearEditText) findViewById(R.id.send_msgs_num_et);
		msgEt = (EditText) findViewById(R.id.send_msgs_et);
		contactListView = (ListView) findViewById(R.id.send_msgs_lv);

		// The manager must exist before the adapter is built over it, and onResume reads it as
		// well, so initViews has to run inside onCreate.
		contactManager = new QFaActDM(handler, this);

		adapter = new SendMsgsTagListAdapter(contactManager, this);
		contactListView.setAdapter(adapter);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 is handled here; any other result goes
		// straight to the superclass call at the end.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (data == null) {
				return;
			}

			// 处理返回的data,获取选择的联系人信息
			Uri uri = data.getData();
			if (uri == null) {
				return;
			}

			// The picked contact row gives only a has-phone count and the contact id, because the
			// numbers are stored in a separate Phone table, so a second query by CONTACT_ID
			// follows.
			Cursor cursor = managedQuery(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				int phoneCount = cursor.getInt(cursor.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER));
				String contactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
				if (phoneCount > 0) {

					String name = cursor.getString(cursor
							.getColumnIndex(PhoneLookup.DISPLAY_NAME));
					// 得到联系人的电话号码
					Cursor phone = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
							new String[] { contactId }, null);
					if (phone.moveToFirst())
						do {
							String phoneNum = phone.getString(phone
									.getColumnIndex(Phone.NUMBER));
							int phoneType = phone
									.getInt(phone
											.getColumnIndex(Phone.TYPE));
							// 只取手机号码
							if (phoneType != Phone.TYPE_HOME && phoneType == Phone.TYPE_MOBILE
									&& phoneNum.length() >= 11) {
								// Only mobile-type numbers of at least 11 characters get here. A
								// contact with two such numbers adds two entries under the
								// same name.
								PeopleMod contact = new PeopleMod();
								contact.setName(name);
								contact.setPhoneNumb(phoneNum);
								contactManager.addPeoPleMod(contact);
								// One what=1 message is posted for each added entry, so picking a
								// contact with two matching mobile numbers posts two messages.
								Message m = Message.obtain();
								m.what = 1;
								handler.sendMessage(m);
							}
						} while (phone.moveToNext());
					phone.close();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msgs_act);
		sendMsgsInfo = (Group) getIntent().getSerializableExtra(
				"SendMsgsAct");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Group is loaded only while the manager is empty, so returning from the picker does
		// not query the Group again while rows are shown. If the Group yields no rows, every
		// resume queries it again.
		if (contactManager.cellDataArray.size() == 0) {
			contactManager.getQfaContactsFromDB(sendMsgsInfo);
		}
	}
}
