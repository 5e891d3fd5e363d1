package com.mz.li.manager;

import android.os.Handler;
import android.os.Message;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.RegestAct;
import com.mz.li.Tool.StringTool;

/**
 * 注册 业务层: checks the registration fields and registers; results go to the handler.
 */
public class RegisterManager {
	/** registered */
	public static final int REG_SUC = 1;
	/** refused: obj is the text to show */
	public static final int REG_TIP = 2;

	private Handler mHandler;
	private RegestAct mAct;

	public RegisterManager(Handler handler, RegestAct act) {
		this.mHandler = handler;
		this.mAct = act;
	}

	/**
	 * Checks run in order and stop at the first failure, as MyInfoAct checks its own: each field
	 * must be filled, both passwords must match, and it must be at least 6 characters.
	 */
	public void register(ClearEditText idEt, ClearEditText codeEt, ClearEditText sureCodeEt, ClearEditText nameEt) {
		String phone = idEt.getText().toString();
		String code = codeEt.getText().toString();
		String sureCode = sureCodeEt.getText().toString();
		String name = nameEt.getText().toString();
		if (StringTool.isBank(phone)) {
			// An empty field only shakes; no tip is sent.
			idEt.setShakeAnimation();
		} else if (StringTool.isBank(code)) {
			codeEt.setShakeAnimation();
		} else if (StringTool.isBank(sureCode)) {
			sureCodeEt.setShakeAnimation();
		} else if (StringTool.isBank(name)) {
			nameEt.setShakeAnimation();
		} else if (!code.equals(sureCode)) {
			sendTip(mAct.getString(R.string.new_new_same));
		} else if (code.length() < 6) {
			sendTip(mAct.getString(R.string.code_short));
		} else {
			new ServiceSettingDM().RegNewUser(phone, code, name, name, new SzCallBack() {
				@Override
				public void onSuccess(SzResponse response) {
					mHandler.sendEmptyMessage(REG_SUC);
				}

				@Override
				public void onError(SzResponse response) {
					// Only ERROR_REQUEST shows the server's own message. Every other failure shows
					// the general network text.
					if (SzError.ERROR_REQUEST == response.code) {
						sendTip(response.msg);
					} else {
						sendTip(mAct.getString(R.string.more_network));
					}
				}
			});
		}
	}

	/**
	 * The tip goes through the handler; msg.obj carries the text to show.
	 */
	private void sendTip(String tip) {
		Message msg = Message.obtain();
		msg.what = REG_TIP;
		msg.obj = tip;
		mHandler.sendMessage(msg);
	}
}
