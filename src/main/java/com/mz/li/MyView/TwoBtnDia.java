/*
 * Dialog that inflates its own layout once, in the constructor, and exposes the parts as fields.
 */
package com.mz.li.MyView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.R;

/**
 * Dialog with a title, a message and two buttons split by a line. The views are public so callers
 * set the text and listeners directly.
 */
public class TwoBtnDia extends Dialog {

	public TextView titleTx;
	public TextView tipsTx;
	public Button leftBtn;
	public Button rightBtn;
	public View line;
	public TwoBtnDia(Context context) {
		super(context, R.style.dialog);
		setCustomDialog();
	}
	// 加载对话框布局并绑定控件
	private void setCustomDialog() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With no inflater the public fields stay null.
		if (inflater == null) return;
		View mView = inflater.inflate(R.layout.two_btn_dia_main, null, false);
		titleTx = (TextView) mView.findViewById(R.id.dialg_title_tx);
		tipsTx = (TextView) mView.findViewById(R.id.dialg_msg_tx);
		leftBtn = (Button) mView.findViewById(R.id.dia_leftBtn);
		rightBtn = (Button) mView.findViewById(R.id.dia_rightBtn);
		line = mView.findViewById(R.id.dia_line);
		// Goes through super because this class's own setContentView overrides do nothing.
		super.setContentView(mView);
	}
	/**
	 * These three overrides drop any later content view, so the inflated layout and the public
	 * fields that point into it stay in use.
	 */
	@Override
	public void setContentView(int layoutResID) {
	}
	@Override
	public void setContentView(View view) {
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}
}
