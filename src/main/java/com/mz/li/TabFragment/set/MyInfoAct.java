/*
 * Profile screen: it shows the user's name, phone, registration time and group from SettingDM and
 * lets the user change the password. The input is checked in a fixed order. Only input that passes
 * every check is sent through ServiceSettingDM, and its callback reports the result as a toast.
 */
package com.mz.li.TabFragment.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.RegestAct;
import com.mz.li.Tool.StringTool;

/** 个人信息 */
public class MyInfoAct extends BaseFragmentActivity implements View.OnClickListener {
	public static final String Tag = "MyInfoAct";
	private ClearEditText oldCodeEt, newCodeEt, newCodeEtAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_act);
		init();
	}

	private void init() {

		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		TextView userNameTx = (TextView) findViewById(R.id.user_name_tx);
		TextView regPhoneTx = (TextView) findViewById(R.id.reg_phone_tx);
		TextView regTimeTx = (TextView) findViewById(R.id.reg_time_tx);
		TextView homeGroupTx = (TextView) findViewById(R.id.home_group_tx);
		userNameTx.setText(SettingDM.getMyName(this));
		regPhoneTx.setText(SettingDM.getMyPhoneNumb(this));
		regTimeTx.setText(SettingDM.getMyRegestTime(this));
		homeGroupTx.setText(SettingDM.getMyGroupName(MyInfoAct.this));
		oldCodeEt = (ClearEditText) findViewById(R.id.old_code_et);
		newCodeEt = (ClearEditText) findViewById(R.id.new_code_et);
		newCodeEtAgain = (ClearEditText) findViewById(R.id.new_code_et_again);
		Button regBtn = (Button) findViewById(R.id.nav_done);
		regBtn.setText(R.string.reg);
		regBtn.setOnClickListener(this);
		// The button is hidden, so the nav_done case that opens RegestAct runs only if the button
		// is made visible again.
		regBtn.setVisibility(View.GONE);
		((Button) findViewById(R.id.sure_change_code_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.sure_change_code_btn:
			String oldCode = oldCodeEt.getText().toString();
			String newCode = newCodeEt.getText().toString();
			String newCodeAgain = newCodeEtAgain.getText().toString();
			// The first failing check wins. A field for which StringTool.isBank holds shakes;
			// after that, old equal to new, a mismatch and fewer than 6 characters each show a
			// toast. For example, new "12345" typed twice passes the match test and fails on
			// length, while new "abc" against "abd" reports the mismatch, not the length.
			if (StringTool.isBank(oldCode)) {
				oldCodeEt.setShakeAnimation();
			} else if (StringTool.isBank(newCode)) {
				newCodeEt.setShakeAnimation();
			} else if (StringTool.isBank(newCodeAgain)) {
				newCodeEtAgain.setShakeAnimation();
			} else if (oldCode.equals(newCode)) {
				showToast(R.string.old_new_same);
			} else if (!newCode.equals(newCodeAgain)) {
				showToast(R.string.new_new_same);
			} else if (newCode.length() < 6) {
				showToast(R.string.code_short);
			} else {
				ServiceSettingDM dm = new ServiceSettingDM();
				// Both new entries are equal at this point, so sending the second one sends the
				// same value.
				dm.changeCode(oldCode, newCodeAgain, new SzCallBack() {

					@Override
					public void onSuccess(SzResponse resp) {
						// Success only shows a toast; the fields keep their text and the screen
						// stays open.
						showToast(R.string.code_change_suc);
					}

					@Override
					public void onError(SzResponse resp) {
						// ERROR_REQUEST carries a message for the user; any other code shows the
						// generic network text.
						if (SzError.ERROR_REQUEST == resp.code) {
							showToast(resp.msg);
						} else {
							showToast(R.string.more_network);
						}
					}
				});

			}
			break;
		case R.id.nav_done:
			startActivity(new Intent(MyInfoAct.this, RegestAct.class));
			break;
		default:
			break;
		}
	}
}
