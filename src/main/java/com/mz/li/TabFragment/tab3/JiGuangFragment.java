/*
 * Root unit list of the tab: a JiGuangManager loads units that a JiGuangAdapter shows, and the
 * inherited search field, list and path buttons are set up when the list needs it on resume.
 * onAttach builds the manager and adapters, and onResume either redraws or loads. onDataUpdate
 * clears the search, reloads after a log_suc flag, or shows a status while no units are loaded.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.adapter.JiGuangAdapter;
import com.mz.li.adapter.NeiBuAdapter;
import com.mz.li.manager.JiGuangManager;

public class JiGuangFragment extends BaseListViewFragment {

	public boolean hasLoaded;

	NeiBuAdapter listAdapter;

	JiGuangAdapter adapter;

	JiGuangManager dataManager;

	Handler handler = new JiGuangHandler(this);

	TextWatcher textWatcher = new JiGuangTextWatcher(this);

	@Override
	public void onDataUpdate(Intent intent) {
		super.onDataUpdate(intent);
		if (intent.getBooleanExtra("com.MOVE", false)) {
			// An update can arrive before the view exists, hence the null check on searchEt.
			if (null != searchEt) searchEt.setText("");
		} else if (intent.getBooleanExtra("log_suc", false)) {
			dataManager.unitList.clear();
			dataManager.loadUnits(0, 1);
		} else {
			String msg_upData = intent.getStringExtra("com.mz.li_data_up_msg");
			Boolean data_net = intent.getBooleanExtra("com.mz.li_data_up_net", false);
			Boolean data_state = intent.getBooleanExtra("com.mz.li_data_up_state", false);
			if (null != dataManager && dataManager.unitList.size() != 0) {
				if (data_state) {
				} else {
				}
			} else {
				if (data_net) {
					showStateMsg(3, msg_upData);
				} else {
					showStateMsg(1, msg_upData);
				}
				if (data_state) {
					dataManager.loadUnits(0, 1);
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each attach builds a new manager and new adapters, which drops units loaded by an
		// earlier one.
		dataManager = new JiGuangManager(handler, this.getActivity()
				.getApplicationContext());
		adapter = new JiGuangAdapter(this.getActivity()
				.getApplicationContext());
		listAdapter = new NeiBuAdapter(this.getActivity()
				.getApplicationContext());

	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume finds no adapter and runs the setup branch. A later resume that has an
		// adapter but no units runs it again, which is why the watcher is removed before it is
		// added.
		if (listView.getAdapter() != null && dataManager != null && dataManager.unitList.size() != 0) {
			adapter.notifyDataSetChanged();
		} else {
			listView.setAdapter(adapter);
			showState(1);
			dataManager.loadUnits(0, 1);
			searchEt.removeTextChangedListener(textWatcher);
			searchEt.addTextChangedListener(textWatcher);
			letterBar.setVisibility(View.GONE);
			pathBtn1.setVisibility(View.GONE);
			pathBtn2.setVisibility(View.GONE);
			pathBtn3.setVisibility(View.GONE);
			listView.setLoadMoreLis(new JiGuangLoadMoreListener(this));
			listView.setOnItemClickListener(new JiGuangItemClickListener(this));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("dd", "jjjG_onSaveInstanceState");
	}
}
