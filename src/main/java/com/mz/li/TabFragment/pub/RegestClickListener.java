/*
 * Click handler shared by RegestAct's views, dispatching on view id to close, hide the tip, or
 * register.
 */
package com.mz.li.TabFragment.pub;

import android.view.View;

import com.mz.li.R;

/**
 * Clicks of the registration screen.
 */
public class RegestClickListener implements View.OnClickListener {
	private RegestAct act;

	public RegestClickListener(RegestAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			act.finish();
			break;
		case R.id.reg_closed_tip_btn:
			act.findViewById(R.id.reg_tip_lay).setVisibility(View.GONE);
			break;
		case R.id.nav_done:
		case R.id.sure_reg_Btn:
			// Both the title bar's done button and the confirm button register, passing the four
			// input fields.
			act.presenter.register(act.regIdEt, act.regCodeEt, act.sureRegCodeEt, act.regNameEt);
			break;
		default:
			break;
		}
	}
}
