/*
 * Shows the same title, message and three-button layout as ThreeBtnDia, but inside a focusable
 * PopupWindow sized to fill the window. The constructor builds the view and popup once; showAt
 * then places it at the top-left of the parent's window with no offset. A click on the root view
 * dismisses it, and isShow reports whether it is visible.
 */
package com.mz.li.MyView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mz.li.R;

public class ThreeBtnPop {

	private PopupWindow mPop;
	private TextView titleTx;
	private Button leftBtn;
	private Button midBtn;
	private Button rightBtn;
	private TextView msgTitle;

	public ThreeBtnPop(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Returning here leaves mPop null, and isShow and showAt call it directly, so both rely on
		// the inflater having been found.
		if (inflater == null)
			return;
		View mView = inflater.inflate(R.layout.three_btn_dia_main, null, false);
		titleTx = (TextView) mView.findViewById(R.id.dialg_title_tx);
		msgTitle = (TextView) mView.findViewById(R.id.dialg_msg_tx);
		leftBtn = (Button) mView.findViewById(R.id.dia_leftBtn);
		midBtn = (Button) mView.findViewById(R.id.dia_midBtn);
		rightBtn = (Button) mView.findViewById(R.id.dia_rightBtn);
		mPop = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setFocusable(true);
		// 淡入动画
		mPop.setAnimationStyle(android.R.anim.fade_in);

		// Clicks that reach the root view, rather than a child that handles them, close the popup.
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPop.dismiss();
			}
		});
	}

	public boolean isShow(){
		return mPop.isShowing();
	}
	// 关闭弹窗
	private void disPop() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	// 显示弹窗
	public void showAt(View parentView, int importId, int importMode) {
		// Dismissing first lets showAt be called again while the popup is already visible.
		disPop();
		mPop.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, 0);
	}
}
