/*
 * Click handler that reads and changes SendMsgsAct's public parts: msgEt, numEt, contactManager's
 * cellDataArray and handler. The two static flags outlive the listener, so a permission asked for
 * once in the process counts as asked on a later screen too. Sending needs a non-blank message, at
 * least one recipient, SEND_SMS and a confirm, checked in that order.
 */
package com.mz.li.TabFragment.pub;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mz.li.MyView.TwoBtnDia;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.PhoneTool;
import com.mz.li.Tool.StringTool;

/**
 * SendMsgsAct's buttons, as ShareAct.onClick: back, pick a contact, add the typed number, and
 * send through SendMsgsService after the SEND_SMS permission and a confirm dialog.
 */
public class SendMsgsClickListener implements OnClickListener {

	/**
	 * Once a request has been made, a false rationale result is taken to mean the user blocked
	 * further prompts, and app details are opened instead.
	 */
	static boolean smsAsked, contactsAsked;

	private SendMsgsAct act;

	public SendMsgsClickListener(SendMsgsAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			act.finish();
			break;

		case R.id.nav_done:
			// The rationale is read before the grant check; together with contactsAsked it
			// separates a first denial from a blocked prompt.
			boolean showContactsRationale = ActivityCompat.shouldShowRequestPermissionRationale(act,
					Manifest.permission.READ_CONTACTS);
			if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// Trace: the first tap asks and sets contactsAsked. After a denial with the prompt
				// blocked, the rationale is false and contactsAsked is true, so the app details
				// open instead.
				if (!showContactsRationale && contactsAsked) {
					PhoneTool.openAppDetails(act, "通讯录");
				} else {
					ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_CONTACTS}, 10089);
					contactsAsked = true;
				}
			} else {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(ContactsContract.Contacts.CONTENT_URI);
				// The picked contact comes back to act's onActivityResult with request code 1.
				act.startActivityForResult(intent, 1);
			}
			break;

		case R.id.sure_send_msgs_btn:
			if (StringTool.isBank(act.msgEt.getText().toString())) {
				act.showToast(R.string.no_msg_info);
				return;
			}
			if (act.contactManager.cellDataArray.size() == 0) {
				act.showToast(R.string.type_in_phone_mobile_pls);
				return;
			}

			boolean showSmsRationale = ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.SEND_SMS);
			if (ContextCompat.checkSelfPermission(act, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
				// Same rule as for contacts, using smsAsked.
				if (!showSmsRationale && smsAsked) {
					PhoneTool.openAppDetails(act, "短信");
				} else {
					ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.SEND_SMS}, 10089);
					smsAsked = true;
				}
			} else {
				final TwoBtnDia dia = new TwoBtnDia(act);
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
						Intent serviceIntent = new Intent(act, SendMsgsService.class);
						serviceIntent.putExtra("SendMsgsService", act.msgEt.getText().toString());
						// The message goes under "SendMsgsService" and the recipient list under
						// "SendMsgsService2"; the service does the sending after this screen
						// closes.
						serviceIntent.putExtra("SendMsgsService2", act.contactManager.cellDataArray);
						act.startService(serviceIntent);
						dia.dismiss();
						act.showToast(R.string.msgs_send_backgroud);
						act.finish();
					}
				});
				dia.show();
			}
			break;

		case R.id.send_msgs_add_num_btn:
			if (!StringTool.isBank(act.numEt.getText().toString())) {
				PeopleMod p = new PeopleMod();
				// A typed number is both name and number.
				p.setName(act.numEt.getText().toString());
				p.setPhoneNumb(act.numEt.getText().toString());
				act.contactManager.addPeoPleMod(p);
				Message msg = Message.obtain();
				// Posts what 1 to act's handler after the add.
				msg.what = 1;
				act.handler.sendMessage(msg);
				// Clears the field for the next number.
				act.numEt.setText("");
			} else {
				// Blank input shakes the field and adds nothing.
				act.numEt.setShakeAnimation();
				act.showToast(R.string.type_in_phone_mobile_pls);
			}
			break;

		default:
			break;
		}
	}
}
