/*
 * Lists the people of one group, with a search limited to that group. A single
 * JiGuanPeopleListAdapter shows either peopleDataArray or seachDataArray. The isSeachNow flag, set
 * by MyHandler when JiGuanDM posts a result, records which list is shown. loadMore reads the flag
 * to page the matching query. The header buttons show the group chain built by JiGuanSeFragment
 * and navigate back to the root or one level up.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mz.li.Adapter.JiGuanPeopleListAdapter;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.DataManage.JiGuanDM;
import com.mz.li.MainActivity;
import com.mz.li.MyView.LoadMoreListView;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

import java.lang.ref.WeakReference;

public class JiGuanTheFragment extends BaseListViewFragment implements View.OnClickListener {
    public static final String Tag = "JiGuanTheFragment";


    private JiGuanDM dataManage;
    /**
     * Group from the arguments, carrying firstName and privName filled in by the previous screen.
     * Its id scopes both the member list and the search.
     */
    private Group bufGroup;
    private JiGuanPeopleListAdapter adapter;
    private Handler mHandler;
    private TextWatcher mTextWatcher = new TextWatcher() {
        boolean beforeHaveStr = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (StringTool.isBank(s.toString())) {
                beforeHaveStr = false;
            } else {
                beforeHaveStr = true;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String search = s.toString().replace(" ", "");
            // Blank text posts Read_Groups_Suc, which here re-shows the members already in
            // peopleDataArray with isSeachNow false. No new query is made.
            if (StringTool.isBank(search) && beforeHaveStr) {
                dataManage.seachDataArray.clear();
                Message msg = Message.obtain();
                msg.what = JiGuanDM.Read_Groups_Suc;
                mHandler.sendMessage(msg);
            } else if (!StringTool.isBank(search)) {

                dataManage.seachDataArray.clear();
                // The search is limited to this group's id and restarts from cursor 0 for each new
                // term.
                dataManage.searchPeopleFromDB(bufGroup.getId(), search, 0);
            } else if (StringTool.isBank(search)) {
                dataManage.seachDataArray.clear();
                Message msg = Message.obtain();
                msg.what = JiGuanDM.Read_Groups_Suc;
                mHandler.sendMessage(msg);
            }
        }
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Read in onAttach, which runs before onCreateView and onResume. The caller must put a
        // Group under Tag.
        bufGroup = (Group) getArguments().getSerializable(Tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The data is rebuilt only when nothing is loaded yet. Otherwise the existing adapter is
        // refreshed. An empty group re-enters the else branch on every resume, so the TextWatcher
        // is taken off before it is added.
        if (listView.getAdapter() != null && dataManage.peopleDataArray.size() != 0) {
            adapter.notifyDataSetChanged();
        } else {
            mHandler = new MyHandler(JiGuanTheFragment.this);
            dataManage = new JiGuanDM(mHandler, getActivity().getApplicationContext());
            adapter = new JiGuanPeopleListAdapter(getActivity());
            // The adapter is set here, so the resume check depends only on peopleDataArray being
            // non-empty.
            listView.setAdapter(adapter);
            setState(1);
            dataManage.getPeopleFromDB(bufGroup.getId(), 0);
            searchEt.removeTextChangedListener(mTextWatcher);
            searchEt.addTextChangedListener(mTextWatcher);
            sideBar.setVisibility(View.GONE);
            // Header from left to right: the root name, the parent group's name, and this group's
            // name.
            btn1.setText(bufGroup.getFirstName());
            btn2.setText(bufGroup.getPrivName());
            btn3.setText(bufGroup.getName());
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            btn3.setOnClickListener(this);
            listView.setLoadMoreLis(new LoadMoreListView.loadMoreLis() {
                @Override
                public void loadMore() {
                    // isSeachNow, set by the handler, keeps paging on the list currently shown. If
                    // the last shown row has orderId 40, the next call passes 40, and an empty
                    // list passes 0.
                    if (adapter.isSeachNow) {
                        int orderId = 0;
                        if (dataManage.seachDataArray.size() > 0) {
                            orderId = dataManage.seachDataArray.get(dataManage.seachDataArray.size() - 1).getOrderId();
                        }
                        dataManage.searchPeopleFromDB(bufGroup.getId(), searchEt.getText().toString().replace(" ", ""), orderId);
                    } else {
                        int orderId = 0;
                        if (dataManage.peopleDataArray.size() > 0) {
                            orderId = dataManage.peopleDataArray.get(dataManage.peopleDataArray.size() - 1).getOrderId();
                        }
                        dataManage.getPeopleFromDB(bufGroup.getId(), orderId);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PeopleMod p = (PeopleMod) adapter.getItem(position);
                    // Attaches this group, including its firstName and privName, so the detail
                    // screen gets the full chain.
                    p.setGroup(bufGroup);
                    JiGuanDetailFragment detailFragment = new JiGuanDetailFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable(JiGuanDetailFragment.Tag, p);
                    detailFragment.setArguments(bd);
                    navC.startFragment(detailFragment);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks the host to return navC to its root screen. The cast means the host activity
            // must be a MainActivity.
            case R.id.firstBtn:
                ((MainActivity)getActivity()).GroupOnBackToRoot(navC);
                break;
            // Goes back one level, to the sub-group list.
            case R.id.secondBtn://jigou
                navC.getChildFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Weakly held handler, as in JiGuanSeFragment. Messages for a collected fragment are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<JiGuanTheFragment> mWeakReference;

        private MyHandler(JiGuanTheFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JiGuanTheFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case JiGuanDM.Read_Groups_Suc:

                    if (fragment.dataManage.peopleDataArray.size() > 0) {
                        fragment.setState(0);
                    } else {
                        fragment.setState(3);
                    }

                    // The flag is set on each result so that loadMore and the adapter agree on
                    // which list is shown.
                    fragment.adapter.isSeachNow = false;
                    fragment.adapter.ChangeData(fragment.dataManage.peopleDataArray);
                    fragment.listView.setLoadFinish();
                    break;
                case JiGuanDM.Seach_contacts_Suc:
                    if (fragment.dataManage.seachDataArray.size() > 0) {
                        fragment.setState(0);
                    } else {
                        fragment.setState(3);
                    }

                    fragment.adapter.isSeachNow = true;
                    fragment.adapter.ChangeData(fragment.dataManage.seachDataArray);
                    fragment.listView.setLoadFinish();
                    break;
            }
        }
    }
}
