/*
 * Shows a searchable list fed by a NeiBuManager, using the search field, letter bar, path buttons
 * and list inherited from BaseListViewFragment. onCreate keeps an existing manager but builds a
 * new adapter, and onCreateView wires the list. onResume loads data when the manager's list is
 * empty and otherwise only redraws it. onDataUpdate either clears the search text or, while
 * nothing is loaded, shows a status message and may reload.
 */
package com.mz.li.TabFragment.tab2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.adapter.NeiBuAdapter;
import com.mz.li.manager.NeiBuManager;

public class NeiBuFragment_seachbAR extends BaseListViewFragment {

	NeiBuAdapter adapter;

	NeiBuManager dataManager;

	Handler handler = new NeiBuHandler(this);
	
	TextWatcher textWatcher = new NeiBuTextWatcher(this);

	private void initViews() {
		// The adapter check limits the wiring to a list that has no adapter yet, which keeps a
		// reused list view from getting the watcher and listeners twice.
		if (listView.getAdapter() == null) {
			pathBtn1.setVisibility(View.GONE);
			pathBtn2.setVisibility(View.GONE);
			pathBtn3.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new NeiBuItemClickListener(this));
			searchEt.addTextChangedListener(textWatcher);
			letterBar.setOnTouchingLetterChangedListener(new NeiBuLetterListener(this));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("tab2--->onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("tab2--->onCreate");
		// A manager kept from an earlier onCreate on this instance is reused along with its loaded
		// data, while the adapter is always rebuilt.
		if (dataManager == null) {
			dataManager = new NeiBuManager(handler,
					this.getActivity().getApplicationContext());
		}
		adapter = new NeiBuAdapter(this.getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("tab2--->onCreateView");
		View v = super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("tab2--->onResume");
		if (dataManager.dataList.size() == 0) {
			showState(1);
			dataManager.loadData();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataUpdate(Intent intent) {
		String msg_upData = intent.getStringExtra("com.mz.li_data_up_msg");
		Boolean data_net = intent.getBooleanExtra("com.mz.li_data_up_net", false);
		Boolean data_state = intent.getBooleanExtra("com.mz.li_data_up_state", false);
		Boolean count_down = intent.getBooleanExtra("com.MOVE", false);
		// A com.MOVE flag only clears the search text and leaves the load state alone.
		if(count_down){
			searchEt.setText("");
		}else{
			if (dataManager.dataList.size() == 0) {
				// The net flag picks status 3 instead of 1, and the state flag decides whether the
				// load is retried.
				if (data_net) {
					showStateMsg(3, msg_upData);
				} else {
					showStateMsg(1, msg_upData);
				}
				if (data_state) {
					dataManager.loadData();
				}
			} else {
				if (data_state) {
				} else {
				}
			}
		}
	}
}
