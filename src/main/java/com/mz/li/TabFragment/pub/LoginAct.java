/*
 * Login screen that checks the phone and code fields, sends them to the server through
 * ServiceSettingDM, and on success returns to MainActivity. Its title bar's done button opens
 * registration instead.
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
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MainActivity;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

/**
 *	登录
 */
public class LoginAct extends BaseFragmentActivity implements View.OnClickListener {
	public static final String Tag = "LoginAct";
	private ClearEditText phoneEt, codeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_act);
		init();
	}

	private void init() {
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		// The title bar's done button is reused here as the register link.
		Button regBtn = (Button) findViewById(R.id.nav_done);
		regBtn.setText(R.string.reg);
		regBtn.setOnClickListener(this);
		((Button) findViewById(R.id.login_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.login_forget_btn)).setOnClickListener(this);
		phoneEt = (ClearEditText) findViewById(R.id.login_phone_et);
		codeEt = (ClearEditText) findViewById(R.id.login_code_et);
		// A number just registered is filled in.
		phoneEt.setText(SettingDM.getMyPhoneNumb(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.nav_done:
			// The registration and forgotten-code screens open on top, and this screen stays below
			// them.
			startAct(RegestAct.class);
			break;
		case R.id.login_forget_btn:
			startAct(ForGetCodeAct.class);
			break;
		case R.id.login_btn:
			String phone = phoneEt.getText().toString();
			String code = codeEt.getText().toString();
			// The phone is checked first, so with both fields blank only the phone field shakes.
			if (StringTool.isBank(phone)) {
				phoneEt.setShakeAnimation();
				showToast(R.string.login_phone_empty);
				// Each failed check shakes its field and shows a toast, then returns before any
				// request is made.
				return;
			}
			if (StringTool.isBank(code)) {
				codeEt.setShakeAnimation();
				showToast(R.string.login_code_empty);
				return;
			}
			new ServiceSettingDM().login(phone, code, new SzCallBack() {
				@Override
				public void onSuccess(SzResponse response) {
					showToast(R.string.login_suc);
					// MainActivity is singleTask: it comes back in front and tells the tabs in onNewIntent.
					startAct(MainActivity.class);
					finish();
				}

				@Override
				public void onError(SzResponse response) {
					// A request error carries the server's own message to show; any other failure
					// gets the generic network text.
					if (SzError.ERROR_REQUEST == response.code) {
						showToast(response.msg);
					} else {
						showToast(R.string.more_network);
					}
				}
			});
			break;
		default:
			break;
		}
	}
}
