/*
 * Lists internal contacts and opens a detail page for the tapped one. onCreate builds MyHandler,
 * the NeiBuFragmentDM that reports to it, and the adapter, all before onCreateView calls init to
 * wire the list. The data manager loads contacts from the database or searches them, then posts
 * Read_contacts_suc or Seach_contacts_suc. MyHandler sets the list state and hands dataArray or
 * searchDataArray to the adapter. receivieState reacts to incoming intents: it refreshes the float
 * button, clears data, or shows a state and starts a load.
 */
package com.mz.li.TabFragment.tab2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.raltebex.component.core.SzComponentSDK;
import com.mz.li.Adapter.JiGuanPeopleListAdapter;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.DataManage.NeiBuFragmentDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.DakaAct;
import com.mz.li.TabFragment.pub.LoginAct;
import com.mz.li.Tool.StringTool;

import java.lang.ref.WeakReference;

public class NeiBuFragment extends BaseListViewFragment {

	private NeiBuFragmentDM dataManage;
	private Handler mHandler;
	private JiGuanPeopleListAdapter adapter;

	private View floatBtnParent;
	private View floatBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		floatBtn = rootView.findViewById(R.id.floatBtn);
		floatBtnParent = rootView.findViewById(R.id.floatBtn_p);
		// The float button shows only when SettingDM.isShowFloat allows it; receivieState
		// recomputes this on each page move.
		floatBtnParent.setVisibility(SettingDM.isShowFloat(SzComponentSDK.getInstance())?View.VISIBLE:View.GONE);
		floatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored token the button opens LoginAct, otherwise DakaAct.
				if(TextUtils.isEmpty(SettingDM.getToken(SzComponentSDK.getInstance()))){
					startActivity(new Intent(NeiBuFragment.this.getActivity(), LoginAct.class));
				}else{
					startActivity(new Intent(NeiBuFragment.this.getActivity(), DakaAct.class));
				}
			}
		});

		init();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new MyHandler(this);
		// The null check keeps an existing data manager and the contacts already in its dataArray.
		if (dataManage == null) {
			dataManage = new NeiBuFragmentDM(mHandler, getActivity().getApplicationContext());
		}

		adapter = new JiGuanPeopleListAdapter(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty dataArray means nothing is held yet or CLEAN_DATA cleared it, so state 1 is set
		// and a database load starts; otherwise the held list is only redrawn.
		if (dataManage.dataArray.size() == 0) {
			setState(1);
			dataManage.getContactsFromDB();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receivieState(Intent intentState) {
		String msg = intentState.getStringExtra(RECEIVE_MSG);
		boolean netWorkState = intentState.getBooleanExtra(RECEIVE_NET_ERR, false);
		boolean dbReady = intentState.getBooleanExtra(RECEIVE_LOAD_STATE, false);

		// Clearing the search text fires mTextWatcher, which for empty text posts
		// Read_contacts_suc and so shows the full list again.
		if(intentState.getBooleanExtra(RECEIVE_PAGE_MOVE,false)){
			floatBtnParent.setVisibility(SettingDM.isShowFloat(SzComponentSDK.getInstance())?View.VISIBLE:View.GONE);
			searchEt.setText("");
			return;
		}

		if(intentState.getBooleanExtra(CLEAN_DATA,false)){
			dataManage.dataArray.clear();
			return;
		}

		// Once contacts are held, network and load-state intents are ignored. Otherwise a network
		// error sets state 3 and any other case sets state 1, both with the message, and dbReady
		// starts a load.
		if (dataManage != null && (dataManage.dataArray.size() != 0)) return;
		if (netWorkState) {
			setState(3, msg);
		} else {
			setState(1, msg);
		}
		if (dbReady && dataManage != null) {
			dataManage.getContactsFromDB();
		}
	}

	private void init() {
		// The adapter check runs this setup only while the list has no adapter, so listeners are
		// not added twice.
		if (listView.getAdapter() == null) {
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// The tapped person gets a new Group whose first name is the neibu_home
					// string, so the detail page shows its navigation buttons; this changes the
					// adapter's own item.
					Group group = new Group();
					group.setFirstName(getResources().getString(R.string.neibu_home));
					PeopleMod bufPeople = (PeopleMod) adapter.getItem(position);
					bufPeople.setGroup(group);
					NeiBuDetailFragment detailFmt = new NeiBuDetailFragment();
					Bundle args = new Bundle();
					args.putSerializable(NeiBuDetailFragment.Tag, bufPeople);
					detailFmt.setArguments(args);
					// The detail page is pushed through the static NeibuFragmentGroup instance,
					// which that group's onAttach sets.
					NeibuFragmentGroup.getInstance().startFragment(detailFmt);
				}
			});
			searchEt.addTextChangedListener(mTextWatcher);
			sideBar.setVisibility(View.GONE);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Spaces are removed first, so "a b" searches for "ab". Text that is blank after this
			// posts Read_contacts_suc to restore the full list instead of searching.
			String bufStr = s.toString().replace(" ", "");
			if (StringTool.isBank(bufStr)) {
				Message msg = Message.obtain();
				msg.what = NeiBuFragmentDM.Read_contacts_suc;
				mHandler.sendMessage(msg);
			} else {
				dataManage.findKeyPeople(bufStr, dataManage.dataArray);
			}
		}
	};

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; messages arriving after
	 * it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<NeiBuFragment> mWeakReference;

		private MyHandler(NeiBuFragment fragment) {
			mWeakReference = new WeakReference<NeiBuFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			NeiBuFragment fragment = mWeakReference.get();
			if (fragment == null) {
				return;
			}

			switch (msg.what) {
				// An empty result sets state 3, with the invail_user text when showNeibuAble
				// returns false. The searcher key is rebuilt before the full list reaches the
				// adapter.
				case NeiBuFragmentDM.Read_contacts_suc:
					if (fragment.dataManage.dataArray.size() > 0)
						fragment.setState(0);
					else{
						if(fragment.dataManage.showNeibuAble()){
							fragment.setState(3);
						}else{
							fragment.setState(3, fragment.getResources().getString(R.string.invail_user));
						}
					}
					fragment.dataManage.buildSearcherKey();
					fragment.adapter
							.ChangeData(fragment.dataManage.dataArray);
					break;
				case NeiBuFragmentDM.Seach_contacts_suc:
					if (fragment.dataManage.searchDataArray.size() > 0)
						fragment.setState(0);
					else {
						fragment.setState(3);
					}
					fragment.adapter
							.ChangeData(fragment.dataManage.searchDataArray);
					break;
				case NeiBuFragmentDM.NOT_INVAIL_USER:
					fragment.setState(3, fragment.getResources().getString(R.string.invail_user));
					break;
			}
		}
	}
}
