/*
 * Shows a registration form. onCreate sets the regest_act layout, then initViews binds four
 * ClearEditText inputs and four buttons, and every button shares one RegestClickListener. The
 * inputs, the handler and the RegisterManager are package-private fields, so the listener and
 * handler classes in this package can reach them.
 */
package com.mz.li.TabFragment.pub;

import android.os.Bundle;
import android.os.Handler;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.manager.RegisterManager;

public class RegestAct extends BaseFragmentActivity {
	private Button navBackBtn, navDoneBtn, closedTipBtn, sureRegBtn;
	
	ClearEditText regIdEt, regCodeEt, sureRegCodeEt, regNameEt;

	RegisterManager presenter;
	
	Handler handler = new RegestHandler(this);

	private void initViews() {
		// The manager receives the handler created when the activity was constructed, so that
		// handler already exists before onCreate runs.
		presenter = new RegisterManager(handler, this);
		OnClickListener clickLis = new RegestClickListener(this);
		navBackBtn = (Button) findViewById(R.id.nav_back);
		navBackBtn.setOnClickListener(clickLis);
		navDoneBtn = (Button) findViewById(R.id.nav_done);
		navDoneBtn.setOnClickListener(clickLis);
		closedTipBtn = (Button) findViewById(R.id.reg_closed_tip_btn);
		closedTipBtn.setOnClickListener(clickLis);
		regIdEt = (ClearEditText) findViewById(R.id.reg_id_et);
		regCodeEt = (ClearEditText) findViewById(R.id.reg_code_et);
		sureRegCodeEt = (ClearEditText) findViewById(R.id.sure_reg_code_et);
		regNameEt = (ClearEditText) findViewById(R.id.reg_name_et);
		sureRegBtn = (Button) findViewById(R.id.sure_reg_Btn);
		sureRegBtn.setOnClickListener(clickLis);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regest_act);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
