/*
 * Dialog using the dialog style whose layout holds a title, a message and three buttons, all
 * exposed as public fields for callers to fill and wire up after construction.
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

public class ThreeBtnDia extends Dialog {

	public TextView titleTx;
	public Button leftBtn;
	public Button midBtn;
	public Button rightBtn;
	public TextView msgTitle;
	public ThreeBtnDia(Context context) {
		super(context, R.style.dialog);
		setCustomDialog();
	}
	// 加载对话框布局并绑定控件
	private void setCustomDialog() {
		// If no inflater is returned, setup stops here, the fields stay null and no content is
		// set.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) return;
		View mView = inflater.inflate(R.layout.three_btn_dia_main, null, false);
		titleTx = (TextView) mView.findViewById(R.id.dialg_title_tx);
		msgTitle = (TextView) mView.findViewById(R.id.dialg_msg_tx);
		leftBtn = (Button) mView.findViewById(R.id.dia_leftBtn);
		midBtn = (Button) mView.findViewById(R.id.dia_midBtn);
		rightBtn = (Button) mView.findViewById(R.id.dia_rightBtn);
        // Goes through super because this class's own setContentView overloads do nothing.
        super.setContentView(mView);
	}
	/**
	 * All three overloads are empty, so a later setContentView call keeps the bound layout in
	 * place.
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
