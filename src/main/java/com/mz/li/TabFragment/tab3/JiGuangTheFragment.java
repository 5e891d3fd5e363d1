/*
 * Lists the members of one OrgUnit given in the arguments, with a search field and three path
 * buttons for the top, parent and unit names. onAttach reads the unit. onResume either redraws the
 * member list or builds a new manager and JiGuangMemberAdapter and loads members for the unit's
 * id.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.adapter.JiGuangMemberAdapter;
import com.mz.li.entity.OrgUnit;
import com.mz.li.manager.JiGuangManager;

public class JiGuangTheFragment extends BaseListViewFragment {

	JiGuangMemberAdapter adapter;
	
	JiGuangManager dataManager;

	OrgUnit argsInfo;

	Handler handler = new JiGuangTheHandler(this);

	TextWatcher textWatcher = new JiGuangTheTextWatcher(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// argsInfo must be set before onResume, which reads its id and names.
		argsInfo = (OrgUnit) getArguments().getSerializable(
				"JiGuangTheFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super
				.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (listView.getAdapter() != null && dataManager.memberList.size() != 0) {
			adapter.notifyDataSetChanged();
		} else {
			// On the first resume the list has no adapter yet, so the check above never reaches
			// dataManager while it is null. A later resume with no members rebuilds everything.
			dataManager = new JiGuangManager(handler, this
					.getActivity().getApplicationContext());
			adapter = new JiGuangMemberAdapter(this.getActivity()
					.getApplicationContext());
			listView.setAdapter(adapter);
			showState(1);
			dataManager.loadMembers(argsInfo.getId(), 0);
			// The watcher is removed before it is added, so a repeat of this branch leaves a
			// single registration.
			searchEt.removeTextChangedListener(textWatcher);
			searchEt.addTextChangedListener(textWatcher);
			letterBar.setVisibility(View.GONE);
			pathBtn1.setText(argsInfo.getTopName());
			pathBtn2.setText(argsInfo.getParentName());
			pathBtn3.setText(argsInfo.getName());
			OnClickListener clickLis = new JiGuangTheClickListener(this);
			pathBtn1.setOnClickListener(clickLis);
			pathBtn2.setOnClickListener(clickLis);
			pathBtn3.setOnClickListener(clickLis);
			listView.setLoadMoreLis(new JiGuangTheLoadMoreListener(this));
			listView.setOnItemClickListener(new JiGuangTheItemClickListener(this));
		}
	}
	
}
