/*
 * Screen for setting a new password after the forgotten-code step. It validates the two entries
 * locally, then sends the phone, name and new code to the server and closes on success.
 */
package com.mz.li.TabFragment.pub;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

/**
 *	找回密码：设置新密码（ForGetCodeAct 传入 "phone"、"name"）
 */
public class NewCodeAct extends BaseFragmentActivity implements View.OnClickListener {
	public static final String Tag = "NewCodeAct";
	private ClearEditText newCodeEt, newCodeEtAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_code_act);
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		((Button) findViewById(R.id.sure_new_code_btn)).setOnClickListener(this);
		newCodeEt = (ClearEditText) findViewById(R.id.new_code_et);
		newCodeEtAgain = (ClearEditText) findViewById(R.id.new_code_et_again);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.sure_new_code_btn:
			String newCode = newCodeEt.getText().toString();
			String newCodeAgain = newCodeEtAgain.getText().toString();
			// Checks run in order and stop at the first failure: blank first field, blank second
			// field, mismatch, then length.
			if (StringTool.isBank(newCode)) {
				newCodeEt.setShakeAnimation();
			} else if (StringTool.isBank(newCodeAgain)) {
				newCodeEtAgain.setShakeAnimation();
			} else if (!newCode.equals(newCodeAgain)) {
				showToast(R.string.new_new_same);
			} else if (newCode.length() < 6) {
				showToast(R.string.code_short);
			} else {
				// The phone and name extras go straight into the request; this screen does not
				// check them.
				new ServiceSettingDM().backCode(getIntent().getStringExtra("phone"), getIntent().getStringExtra("name"),
						newCode, new SzCallBack() {
					@Override
					public void onSuccess(SzResponse response) {
						showToast(R.string.code_change_suc);
						finish();
					}

					@Override
					public void onError(SzResponse response) {
						// Request errors show the server's message and other failures the network
						// text; the screen stays open either way.
						if (SzError.ERROR_REQUEST == response.code) {
							showToast(response.msg);
						} else {
							showToast(R.string.more_network);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}
}
