/*
 * Feedback screen. On creation it fetches the last submitted suggestion and its reply through
 * ServiceSettingDM and shows them. The send button submits the entered text through the same data
 * manager. Both requests are asynchronous and report back through SzCallBack.
 */
package com.mz.li.TabFragment.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

import org.json.JSONObject;

public class SuggestAct extends BaseFragmentActivity implements View.OnClickListener {

	public final static String Tag = "SuggestAct";
	private ServiceSettingDM dm;
	private TextView oldSuggestTx, replyTx;
	private ClearEditText suguestEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sugguest_act);
		init();
	}

	private void init() {
		 // Created before the history request below, which uses it.
		 dm = new ServiceSettingDM();
		((Button) findViewById(R.id.nav_back)).setOnClickListener(this);
		((Button) findViewById(R.id.send_suggest_btn)).setOnClickListener(this);
		
		oldSuggestTx = (TextView) findViewById(R.id.old_suggest_tx);
		replyTx = (TextView) findViewById(R.id.old_suggest_reply_tx);
		suguestEt = (ClearEditText) findViewById(R.id.suggest_et);
		// The raw response body is parsed as JSON with content and repay keys; a missing key
		// throws before either view is set, so both keep their text.
		dm.getAdviceHistory(new SzCallBack() {

			@Override
			public void onSuccess(SzResponse response) {
				try {
					JSONObject object = new JSONObject(response.sourceStr);
					String content = object.getString("content");
					String repay = object.getString("repay");
					
					oldSuggestTx.setText(content);
					replyTx.setText(repay);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Errors while loading the history are ignored, and the views keep their text.
			@Override
			public void onError(SzResponse response) {

			}
		});
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.nav_back:
			finish();
			break;
		case R.id.send_suggest_btn:
			// Blank input shakes the field and sends nothing.
			if (StringTool.isBank(suguestEt.getText().toString())) {
				suguestEt.setShakeAnimation();
				return;
			}

			dm.sendAdvice(suguestEt.getText().toString(), 
					new SzCallBack() {
						
						@Override
						public void onSuccess(SzResponse response) {
							showToast(R.string.thx_suggest);
							// The field is cleared only on success, so the text remains after a
							// failure.
							suguestEt.setText("");
						}
						
						@Override
						public void onError(SzResponse response) {
							// Same policy as the version check: show the server message for
							// ERROR_REQUEST, otherwise show the generic network toast.
							if(response.code == SzError.ERROR_REQUEST){
								showToast(response.msg);
								return;
							}
							showToast(R.string.more_network);
						}

			});
			break;

		default:
			break;
		}

	}
}
