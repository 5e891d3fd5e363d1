/*
 * Opens a push notification's link in an external viewer after recording the push as seen, and
 * shows no layout of its own. The id is added to the stored shown-push object, and entries with
 * the same id are dropped from the stored pending list.
 */
package com.mz.li.TabFragment.pub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.SettingDM;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpAct extends BaseFragmentActivity {
	public static final String ID = "id";
	public static final String URL = "url";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		String url = getIntent().getStringExtra(URL);
		// 踢除推送
		int id = getIntent().getIntExtra(ID, 0);
		String showedId = SettingDM.getShowedPushId(this);
		try {
			// Keys are the id as a string: with id 7, "{}" becomes {"7":7}, and a pending list
			// [{"id":3},{"id":7}] becomes [{"id":3}]. If either stored string fails to parse, the
			// updates after that point are skipped.
			JSONObject jsonObject = new JSONObject(showedId);
			jsonObject.put(id + "", id);
			SettingDM.setShowedPushId(this, jsonObject.toString());
			JSONArray revArr = new JSONArray();
			JSONArray needArr = new JSONArray(SettingDM.getNeedPushId(this));
			for (int i = 0; i < needArr.length(); i++) {
				JSONObject obj = needArr.getJSONObject(i);
				if (obj.getInt("id") != id) {
					revArr.put(obj);
				}
			}
			SettingDM.setNeedPushId(this, revArr.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
		// The activity finishes immediately, so back returns to the screen that launched it.
		finish();
	}

}
