/*
 * Lists the sub-units of one OrgUnit passed in the arguments, with a search field and two path
 * buttons. onCreateView reads that unit before the base view is built. onResume either redraws, or
 * rebuilds the manager and adapters and loads sub-units for the unit's id.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.adapter.JiGuangAdapter;
import com.mz.li.adapter.NeiBuAdapter;
import com.mz.li.entity.OrgUnit;
import com.mz.li.manager.JiGuangManager;

public class JiGuangSeFragment extends BaseListViewFragment {

	public boolean hasLoaded;

	NeiBuAdapter listAdapter;

	JiGuangAdapter adapter;

	JiGuangManager dataManager;

	OrgUnit searchInfo;

	Handler handler = new JiGuangSeHandler(this);

	TextWatcher textWatcher = new JiGuangSeTextWatcher(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// searchInfo has to be read here because onResume dereferences it, and arguments without
		// it fail on getName below.
		searchInfo = (OrgUnit) getArguments().getSerializable(
				"JiGuangSeFragment");
		System.out.print(searchInfo.getName()+"000000000000");
		return super
				.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes with units loaded only redraw. Otherwise the manager and adapters are
		// rebuilt, the adapter is attached, and sub-units load from the unit's id.
		if (listView.getAdapter() != null && dataManager.unitList.size() != 0) {
			adapter.notifyDataSetChanged();
		} else {
			// On the first resume the list has no adapter, so the check above stops before reading
			// dataManager, which is still null at that point.
			dataManager = new JiGuangManager(handler, this
					.getActivity().getApplicationContext());
			adapter = new JiGuangAdapter(this.getActivity()
					.getApplicationContext());
			listAdapter = new NeiBuAdapter(this.getActivity()
					.getApplicationContext());
			listView.setAdapter(adapter);
			showState(1);
			dataManager.loadSubUnits(searchInfo.getId(), 0);
			// Removing the watcher first keeps it from being registered twice when this branch
			// runs again.
			searchEt.removeTextChangedListener(textWatcher);
			searchEt.addTextChangedListener(textWatcher);
			letterBar.setVisibility(View.GONE);
			// Button 1 shows the top unit and button 2 this unit; button 3 is hidden, so only two
			// path levels appear.
			pathBtn1.setText(searchInfo.getTopName());
			pathBtn2.setText(searchInfo.getName());
			OnClickListener clickLis = new JiGuangSeClickListener(this);
			pathBtn1.setOnClickListener(clickLis);
			pathBtn2.setOnClickListener(clickLis);
			pathBtn3.setVisibility(View.GONE);
			listView.setLoadMoreLis(new JiGuangSeLoadMoreListener(this));
			listView.setOnItemClickListener(new JiGuangSeItemClickListener(this));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("dd", "jjjSSG_onSaveInstanceState");
	}
}
