/*
 * Lists the groups of type JG_TYPE and switches to people search results while the search box
 * holds text. JiGuanDM loads pages in the background and reports through mHandler. MyHandler then
 * swaps the list adapter, flips showGroup, and copies either dataArray or seachDataArray into the
 * matching adapter. showGroup therefore decides which array loadMore pages and which adapter an
 * item click reads from. Clicks push JiGuanSeFragment for a group or JiGuanDetailFragment for a
 * person onto JiGuanFragmentGroup's stack. receivieState reacts to page-move, login, clear and
 * load-status broadcasts.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.mz.li.Adapter.GroupsAdapter;
import com.mz.li.Adapter.PeopleListAdapter;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.DataManage.JiGuanDM;
import com.mz.li.MyView.LoadMoreListView;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

import java.lang.ref.WeakReference;

public class JiGuanFragment extends BaseListViewFragment {
	
	private GroupsAdapter groupAdapter;	
	

	private JiGuanDM dataManage;
	
	/**
	 * Starts false. Read_Groups_Suc sets it to true and Seach_contacts_Suc sets it to false.
	 */
	private boolean showGroup;
	
	/**
	 * Created in onAttach on the main thread, so a no-argument Handler delivers JiGuanDM's
	 * messages on the main looper.
	 */
	private Handler mHandler;
	
	
	private PeopleListAdapter peopleAdapter;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The handler is built first because JiGuanDM is given it to report load results.
		mHandler=new  MyHandler(this);
		dataManage=new JiGuanDM(mHandler,getActivity());
		
		groupAdapter=new GroupsAdapter(getActivity());
		peopleAdapter=new PeopleListAdapter(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
			

		
		// Coming back with data already loaded only refreshes the group list. Otherwise the
		// listeners below are set again, the TextWatcher taken off first so it is not added twice.
		if (listView.getAdapter()!=null&&dataManage!=null&&dataManage.dataArray.size()!=0) {
			groupAdapter.notifyDataSetChanged();
			return;
		}
		
		listView.setAdapter(groupAdapter);
		
		// State 1 is set before asking for the first page of groups from order 0.
		setState(1);
		dataManage.getFiristGroupsFromDBindexUp(0, JiGuanDM.JG_TYPE);
		
		searchEt.removeTextChangedListener(mTextWatcher);
		searchEt.addTextChangedListener(mTextWatcher);
		// The side bar and the three breadcrumb buttons come from BaseListViewFragment and are
		// unused on this root list.
		sideBar.setVisibility(View.GONE);	
		
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		
		
		listView.setLoadMoreLis(new LoadMoreListView.loadMoreLis() {
			
			@Override
			public void loadMore() {
				// Continue paging after the last loaded item
				if (showGroup) {
					// The next page starts after the last loaded group's order. For example, if
					// the last group has order 40, 40 is passed. An empty list passes 0, which
					// requests the first page again.
					int orderId=0;
					
					if (dataManage.dataArray.size()>0) {
						orderId=dataManage.dataArray.get(dataManage.dataArray.size()-1).getOrder();
					}						
					dataManage.getFiristGroupsFromDBindexUp(orderId, JiGuanDM.JG_TYPE);
				}else {
					int orderId=0;
					if (dataManage.seachDataArray.size()>0) {
						// People paging uses getOrderId, not getOrder, and repeats the current
						// search text, spaces removed as for the first page.
						orderId=dataManage.seachDataArray.get(dataManage.seachDataArray.size()-1).getOrderId();
					}
					dataManage.searchPeopleFromDB(searchEt.getText().toString().replace(" ", ""), orderId);
				}
				
											
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				
				if (showGroup) {
					
					Group buf=(Group) groupAdapter.getItem(position);
					// Labels the breadcrumb root with the jiguang_home string before passing the
					// Group on.
					buf.setFirstName(getResources().getString(R.string.jiguang_home));
					JiGuanSeFragment fg=new JiGuanSeFragment();
					Bundle bun=new Bundle();
					bun.putSerializable(JiGuanSeFragment.FRAGMENT_TAG, buf);
					fg.setArguments(bun);
					JiGuanFragmentGroup.getInstance().startFragment(fg);
					
				}else {
										
					PeopleMod bufPeople=(PeopleMod) peopleAdapter.getItem(position);
					// Sets the root label on the person's Group, which JiGuanDetailFragment shows
					// on its first breadcrumb button.
					bufPeople.getGroup().setFirstName(getResources().getString(R.string.jiguang_home));
					JiGuanDetailFragment fragment=new JiGuanDetailFragment();
					
					Bundle bundle = new Bundle();
					bundle.putSerializable(JiGuanDetailFragment.Tag, bufPeople);
					fragment.setArguments(bundle); 
					
					JiGuanFragmentGroup.getInstance().startFragment(fragment);
					
				}	
				
				
			}
		});

	}
	

	
	
	private TextWatcher mTextWatcher=new TextWatcher() {
		
		// Records whether the text was non-blank just before the current edit.
		boolean beforeHaveStr=false;
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			
			if (StringTool.isBank(s.toString())) {
				beforeHaveStr=false;
			}else {
				beforeHaveStr=true;
			}
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// Spaces are removed before searching, so "a b" searches for "ab".
			String search=s.toString().replace(" ", "");
			
			
			// Clearing a filled box, for example deleting "ab" down to "", empties the results and
			// posts Read_Groups_Suc so the handler switches back to the group list.
			if (StringTool.isBank(search)&&beforeHaveStr) {
				dataManage.seachDataArray.clear();
				Message msg=Message.obtain();
				msg.what=JiGuanDM.Read_Groups_Suc;
				mHandler.sendMessage(msg);
				
				return;
			}
			
			// Each new non-blank text drops the old results and asks for the first page from 0.
			// The results arrive as Seach_contacts_Suc.
			if (!StringTool.isBank(search)) {
				
				dataManage.seachDataArray.clear();
				dataManage.searchPeopleFromDB(search, 0);
				
			}else if (StringTool.isBank(search)) {
				
				dataManage.seachDataArray.clear();
				
				Message msg=Message.obtain();
				msg.what=JiGuanDM.Read_Groups_Suc;
				mHandler.sendMessage(msg);				
			}
		}
	}; 
	
	
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
	 * Messages that arrive after the fragment is gone are ignored.
	 */
	private static class MyHandler extends Handler{
		private  WeakReference<JiGuanFragment> mWeakReference;

		private MyHandler(JiGuanFragment fragment) {
			mWeakReference = new WeakReference<JiGuanFragment>  (fragment);  
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			JiGuanFragment fragment = mWeakReference.get();
			
			if (fragment == null) {
				return;
			}
			
			// 1: group list loaded, 2: search results loaded
			switch (msg.what) {
			case JiGuanDM.Read_Groups_Suc:			
				// The adapter is swapped only when the mode changes, so later pages keep the same
				// adapter and only its data changes.
				if (!fragment.showGroup) {					
					fragment.listView.setAdapter(fragment.groupAdapter);
					fragment.showGroup=true;
				} 
				
				fragment.groupAdapter.ChangeData(fragment.dataManage.dataArray);
				
				fragment.listView.setLoadFinish();
				// State 0 is set when rows exist and state 3 when the list is empty.
				if (fragment.dataManage.dataArray.size()>0) {
					fragment.setState(0);
				}else {
					fragment.setState(3);
				}
				
				break;
			case JiGuanDM.Seach_contacts_Suc:
				if (fragment.showGroup) {					
					fragment.listView.setAdapter(fragment.peopleAdapter);
					fragment.showGroup=false;
				}	
				

				fragment.peopleAdapter.ChangeData(fragment.dataManage.seachDataArray);
				
				fragment.listView.setLoadFinish();
				if (fragment.dataManage.seachDataArray.size()>0) {
					fragment.setState(0);
				}else {
					fragment.setState(3);
				}				
				break;
			

			default:
				break;
			}
			
		}
		
	}

	
	
	@Override
	public void receivieState(Intent in) {
		super.receivieState(in);
		// Setting empty text fires mTextWatcher, so a search that was showing is cleared and the
		// group list returns.
		if (in.getBooleanExtra(RECEIVE_PAGE_MOVE, false)) {
			searchEt.setText("");
			return;
		}
		
		// After login, the cached groups are dropped and the first page is loaded again.
		if (in.getBooleanExtra(LOG_SUC_Log, false)) {
			dataManage.dataArray.clear();
			dataManage.getFiristGroupsFromDBindexUp(0, JiGuanDM.JG_TYPE);
			return;
		} 
		if (in.getBooleanExtra(CLEAN_DATA, false)) {
			dataManage.dataArray.clear();
			return;
		}

				
		String msg=in.getStringExtra(RECEIVE_MSG);
		boolean net=in.getBooleanExtra(RECEIVE_NET_ERR, false);
		boolean state=in.getBooleanExtra(RECEIVE_LOAD_STATE, false);
		
		// Status broadcasts only affect the screen while no groups are loaded. A network error
		// sets state 3, anything else sets state 1, and RECEIVE_LOAD_STATE also retries the first
		// page.
		if (dataManage==null||dataManage.dataArray.size()==0) {
			if (net) {
				setState(3,msg);
			}else {
				setState(1,msg);
			}
			if (state) {
				dataManage.getFiristGroupsFromDBindexUp(0, JiGuanDM.JG_TYPE);
			}	
		}

	}
}
