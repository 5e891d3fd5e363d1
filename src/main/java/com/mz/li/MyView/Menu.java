package com.mz.li.MyView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mz.li.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bottom menu bar shown as a popup over the bottom of the activity: five RadioButtons
 * (bottom_tab1..5) whose titles and urls come from setTitle's JSON. Callers set the click
 * listeners on radioGroup's children.
 */
public class Menu {

	public RadioGroup radioGroup;
	private PopupWindow mPop;
	/**
	 * One url per button; entries setTitle never fills stay null.
	 */
	private String[] urls = new String[5];

	public Menu(Activity activity) {
		View mView = LayoutInflater.from(activity).inflate(R.layout.menu_pop, null, false);
		radioGroup = (RadioGroup) mView.findViewById(R.id.menu_radio_group);
		// Not focusable and not dismissed by outside touches: the bar stays while the activity
		// is used, until disPop.
		mPop = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Transparent (colour 0), so only the menu layout's own background shows.
		mPop.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * json: [{"title":..,"url":..}, ...] as SettingDM.getBottomTitles keeps it; entry i goes to
	 * button i.
	 */
	public void setTitle(String json) {
		try {
			JSONArray arr = new JSONArray(json);
			// Stops at the shorter of the array and the buttons; extra entries are ignored, and
			// buttons past the array's end keep their old title and url.
			for (int i = 0; i < arr.length() && i < radioGroup.getChildCount(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				((RadioButton) radioGroup.getChildAt(i)).setText(obj.optString("title"));
				urls[i] = obj.optString("url");
			}
		} catch (Exception e) {
			// Bad JSON is only logged; buttons set before the error keep their new values.
			e.printStackTrace();
		}
	}

	public String getUrl(int index) {
		// index must be 0-4, or the array access throws.
		return urls[index];
	}

	public boolean isShow() {
		return mPop.isShowing();
	}

	// 关闭弹窗
	public void disPop() {
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	// 显示在底部
	public void showAt(View parentView, int x, int y) {
		// showAtLocation does nothing on a popup that is already showing, so dismissing first lets
		// a new position take effect.
		disPop();
		mPop.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, x, y);
	}

	public void cleanCheck() {
		radioGroup.clearCheck();
	}
}
