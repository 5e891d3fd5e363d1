/*
 * Collects a phone number, a name and an area, then asks the server through
 * ServiceSettingDM.backCode to start a password reset. The area button label is refreshed in
 * onResume, so a choice made in CityAct appears on return. On success the screen hands name and
 * phone to NewCodeAct and finishes; on error it shows the server's message.
 */
package com.mz.li.TabFragment.pub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.CityAct;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

/**
 *	忘记密码，申请新密码
 */
public class ForGetCodeAct extends BaseFragmentActivity implements View.OnClickListener{
	public static final String Tag = "ForGetCodeAct";
	private ClearEditText userPhoneEt;
	private ClearEditText m_nameEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_code_act);
		init();
	}

	private void init() {
		((Button)findViewById(R.id.nav_back)).setOnClickListener(this);
		((Button)findViewById(R.id.forget_closed_tip_btn)).setOnClickListener(this);
		userPhoneEt = (ClearEditText) findViewById(R.id.forget_phone_et);
		m_nameEt = (ClearEditText) findViewById(R.id.forget_m_name_et);
		((Button)findViewById(R.id.sure_forget_Btn)).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener and label are set on every resume, so the label picks up any company saved
		// while CityAct was open.
		Button areaBtn = (Button) findViewById(R.id.forget_code_area_btn);
		areaBtn.setOnClickListener(this);
		String company = SettingDM.getCompany(this);
		if (TextUtils.isEmpty(company)) {
			areaBtn.setText("\u8bf7\u9009\u62e9\u5730\u533a");
		} else {
			areaBtn.setText(company);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.forget_closed_tip_btn:
			ViewGroup tip = (ViewGroup) findViewById(R.id.forget_tip_lay);
			tip.setVisibility(View.GONE);
			break;
		case R.id.forget_code_area_btn:
			Intent modifyArea = new Intent(this, CityAct.class);
			// CityAct is started with the extra "dfsf" set to true and without waiting for a
			// result; the new value is read back in onResume.
			modifyArea.putExtra("dfsf", true);
			startActivity(modifyArea);
			break;
		case R.id.sure_forget_Btn:
			final String phone = userPhoneEt.getText().toString();
			final String m_name = m_nameEt.getText().toString();
			// The label shows SettingDM.getCompany, but this check uses SettingDM.getArea.
			String area = SettingDM.getArea(this);
			// The checks run in order (phone, name, area), and only the first one that fails is
			// reported; the two text fields also shake.
			if (StringTool.isBank(phone)) {
				userPhoneEt.setShakeAnimation();
				showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
				return;
			}
			if (StringTool.isBank(m_name)) {
				m_nameEt.setShakeAnimation();
				showToast("\u8bf7\u8f93\u5165\u4eb2\u4eba\u59d3\u540d");
				return;
			}
			if (StringTool.isBank(area)) {
				showToast("\u8bf7\u9009\u62e9\u5730\u533a");
				return;
			}
			ServiceSettingDM settingDM = new ServiceSettingDM();
			// phone and m_name are final so the callback can pass them on to NewCodeAct.
			settingDM.backCode(phone, m_name, "APP_KEY_PLACEHOLDER", new SzCallBack() {
				@Override
				public void onSuccess(SzResponse data) {
					Intent newIntent = new Intent(ForGetCodeAct.this, NewCodeAct.class);
					newIntent.putExtra("name", m_name);
					newIntent.putExtra("phone", phone);
					startActivity(newIntent);
					// Finishing removes this screen from the back stack, so back from NewCodeAct
					// does not return here.
					finish();
				}
				
				@Override
				public void onError(SzResponse data) {
					showToast(data.msg);
				}
			});
			break;
		default:
			break;
		}
	}

}
