/*
 * Shows the phone's contacts as a searchable list with a letter index, and opens a detail screen
 * for a tapped person. onCreate builds the handler, the data manager and the adapter, and
 * onCreateView then wires the list, search box and side bar. Loading and searching go through
 * PrivateFragmentDM, which reports back by posting Read_contacts_suc or Search_contacts_suc to
 * MyHandler. The handler picks the view state and hands the matching array to the adapter. A blank
 * search box posts Read_contacts_suc itself, so the full list comes back without a new read.
 */
package com.mz.li.TabFragment.tab1;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.mz.li.Adapter.PeopleListAdapter;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.DataManage.PrivateFragmentDM;
import com.mz.li.MyView.SideBar;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.TabFragment.tab3.JiGuanDetailFragment;
import com.mz.li.Tool.StringTool;

import java.lang.ref.WeakReference;

/**
 * Root list of the personal tab: the phone's contacts through PrivateFragmentDM, with the letter
 * bar and the search box.
 */
public class GeRenFragment extends BaseListViewFragment {

	/**
	 * Holds both the full list (dataArray) and the latest search result (searchDataArray);
	 * MyHandler reads whichever array matches the message it gets.
	 */
	private PrivateFragmentDM dataManage;
	/**
	 * Created in onCreate before dataManage, because the data manager is given this handler to
	 * report its results.
	 */
	private Handler mHandler;
	private PeopleListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		init();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mHandler = new MyHandler(this);
		if (dataManage == null) {
			dataManage = new PrivateFragmentDM(mHandler, getActivity().getApplicationContext());
		}
		adapter = new PeopleListAdapter(getActivity(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty list (first load, or contacts not readable yet) is read again on every resume;
		// reading before READ_CONTACTS is granted would throw on the pool thread.
		if (dataManage.dataArray.size() == 0) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
					!= PackageManager.PERMISSION_GRANTED) {
				// State 3 is also what MyHandler sets for an empty result, so a missing permission
				// looks like an empty list.
				setState(3);
				return;
			}
			setState(1);
			dataManage.getContactsFromPhone();
		} else {
			// With contacts already loaded, the list is only redrawn, not read again.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receivieState(Intent intentState) {
		if(intentState.getBooleanExtra(RECEIVE_PAGE_MOVE,false)){
			// Clearing the text fires mTextWatcher, which brings the full list back.
			searchEt.setText("");
		}
	}

	private void init() {
		// The adapter check lets the wiring run only once, so a repeated onCreateView does not add
		// a second text watcher or listener.
		if (listView.getAdapter() == null) {
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// position indexes the adapter's current array, so during a search it picks
					// from the search result, not from dataArray.
					PeopleMod bufPeople = (PeopleMod) adapter.getItem(position);
					JiGuanDetailFragment detailFmt = new JiGuanDetailFragment();
					Bundle args = new Bundle();
					args.putSerializable(JiGuanDetailFragment.Tag, bufPeople);
					detailFmt.setArguments(args);
					// The detail screen is pushed through the tab group's shared instance onto its
					// back stack.
					GeRenFragmentGroup.getInstance().startFragment(detailFmt);
				}
			});
			searchEt.addTextChangedListener(mTextWatcher);
			sideBar.setVisibility(View.VISIBLE);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					// Jumps to the first row of the touched letter's section, if there is one.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
					}
				}
			});
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Spaces are stripped first, so "1 38" searches for "138" and a query of only spaces
			// is blank to StringTool.isBank.
			String bufStr = s.toString().replace(" ", "");
			if (StringTool.isBank(bufStr)) {
				Message msg = Message.obtain();
				msg.what = PrivateFragmentDM.Read_contacts_suc;
				mHandler.sendMessage(msg);
			} else {
				// Each search runs over the full dataArray, not over the previous result, so
				// deleting characters widens the match again.
				dataManage.findKeyPeople(bufStr, dataManage.dataArray);
			}
		}
	};

	/**
	 * Static and holding the fragment weakly, so queued results neither keep a destroyed fragment
	 * alive nor reach it after it is collected.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<GeRenFragment> mWeakReference;

		private MyHandler(GeRenFragment fragment) {
			mWeakReference = new WeakReference<GeRenFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			GeRenFragment fragment = mWeakReference.get();
			if (fragment == null) {
				return;
			}

			switch (msg.what) {
				case PrivateFragmentDM.Read_contacts_suc:
					if (fragment.dataManage.dataArray.size() > 0)
						fragment.setState(0);
					else
						fragment.setState(3);
					// Search keys are rebuilt each time the full list arrives, before a search
					// reads them.
					fragment.dataManage.buildDataSouceSearcherKey();
					fragment.adapter.ChangeData(fragment.dataManage.dataArray);
					break;
				case PrivateFragmentDM.Search_contacts_suc:
					if (fragment.dataManage.searchDataArray.size() > 0)
						fragment.setState(0);
					else
						fragment.setState(3);
					// Only the adapter's data is swapped; dataArray stays whole for the next
					// search or a cleared box.
					fragment.adapter.ChangeData(fragment.dataManage.searchDataArray);
					break;
			}
		}
	}
}
