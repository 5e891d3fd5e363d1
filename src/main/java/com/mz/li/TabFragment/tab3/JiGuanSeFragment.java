/*
 * Lists the sub-groups of a parent Group passed in the arguments, and switches to a people search
 * when the search box holds text. onResume builds a JiGuanDM whose results come back as messages
 * to MyHandler. The handler installs groupAdapter or peopleAdapter and fills it from dataArray or
 * seachDataArray. The showGroup flag records which adapter is installed, and the load-more and
 * item-click listeners read it to decide which query to page and which screen to open. A tapped
 * group opens JiGuanTheFragment and a tapped person opens JiGuanDetailFragment.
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

public class JiGuanSeFragment extends BaseListViewFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "JiGuanSeFragment";

    private JiGuanDM dataManage;
    /**
     * Parent group given by the caller. Its id scopes the sub-group query, and its names fill the
     * header buttons and are passed on to child screens.
     */
    private Group bufGroup;
    private Handler mHandler;
    private GroupsAdapter groupAdapter;
    private PeopleListAdapter peopleAdapter;
    /**
     * True while groupAdapter is in the list and false while peopleAdapter is. Load-more, item
     * clicks and the handler's adapter swap all depend on it.
     */
    private boolean showGroup;

    private TextWatcher mTextWatcher = new TextWatcher() {
        // Whether the text before the current edit was non-blank. beforeTextChanged runs before
        // afterTextChanged, so the value is ready there.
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
            // Every space is removed, so "a b" searches "ab" and input made only of spaces counts
            // as blank.
            String search = s.toString().replace(" ", "");
            // Blank text clears the search results and posts Read_Groups_Suc locally. The handler
            // then reinstalls groupAdapter with the groups already in dataArray, without a new
            // query. Both blank branches end the same way.
            if (StringTool.isBank(search) && beforeHaveStr) {
                dataManage.seachDataArray.clear();
                Message msg = Message.obtain();
                msg.what = JiGuanDM.Read_Groups_Suc;
                mHandler.sendMessage(msg);
            } else if (!StringTool.isBank(search)) {

                // Each new term drops earlier results and restarts from cursor 0. Results arrive
                // as Seach_contacts_Suc.
                dataManage.seachDataArray.clear();
                dataManage.searchPeopleFromDB(search, 0);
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The caller must store a Group under FRAGMENT_TAG. onResume reads its id, so this has to
        // run first.
        bufGroup = (Group) getArguments().getSerializable(FRAGMENT_TAG);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from a child screen the views and data survive, so only a refresh is needed.
        // Otherwise the else branch builds everything; with a set adapter but an empty dataArray it
        // runs again, so the TextWatcher is taken off before it is added.
        if (listView.getAdapter() != null && dataManage.dataArray.size() != 0) {
            groupAdapter.notifyDataSetChanged();
        } else {
            // dataManage is first assigned here. The check above reads it only after getAdapter()
            // is non-null, and in this class that happens only in the handler, after this branch
            // has run.
            mHandler = new MyHandler(JiGuanSeFragment.this);
            dataManage = new JiGuanDM(mHandler, getActivity().getApplicationContext());
            groupAdapter = new GroupsAdapter(getActivity());
            peopleAdapter = new PeopleListAdapter(getActivity());
            setState(1);
            // The first page of sub-groups uses offset 0. showGroup is reset here, so message 1
            // installs the new groupAdapter.
            showGroup = false;
            dataManage.getSeGroupsFromDB(bufGroup.getId(), 0);
            searchEt.removeTextChangedListener(mTextWatcher);
            searchEt.addTextChangedListener(mTextWatcher);
            sideBar.setVisibility(View.GONE);
            btn1.setText(bufGroup.getFirstName());
            btn2.setText(bufGroup.getName());
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            btn3.setVisibility(View.GONE);
            listView.setLoadMoreLis(new LoadMoreListView.loadMoreLis() {
                @Override
                public void loadMore() {
                    // The paging cursor is the order value of the last loaded row, and an empty
                    // list sends 0. For example, if the last group has order 25, the call is
                    // getSeGroupsFromDB(id, 25). The search branch reuses the current text with
                    // spaces removed, so the next page matches the same term.
                    if (showGroup) {
                        int orderId = 0;
                        if (dataManage.dataArray.size() > 0) {
                            orderId = dataManage.dataArray.get(dataManage.dataArray.size() - 1).getOrder();
                        }
                        dataManage.getSeGroupsFromDB(bufGroup.getId(), orderId);
                    } else {
                        int orderId = 0;
                        if (dataManage.seachDataArray.size() > 0) {
                            orderId = dataManage.seachDataArray.get(dataManage.seachDataArray.size() - 1).getOrderId();
                        }
                        dataManage.searchPeopleFromDB(searchEt.getText().toString().replace(" ", ""), orderId);
                    }
                }
            });

            //每项点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // showGroup tells which adapter the position refers to, so the cast matches
                    // the rows on screen.
                    if (showGroup) {
                        Group group = (Group) groupAdapter.getItem(position);
                        // firstName stays the root name and privName becomes this group's name.
                        // JiGuanTheFragment shows them with the group's own name on its three
                        // header buttons.
                        group.setFirstName(bufGroup.getFirstName());
                        group.setPrivName(bufGroup.getName());
                        JiGuanTheFragment fragment = new JiGuanTheFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(JiGuanTheFragment.Tag, group);
                        fragment.setArguments(bundle);
                        navC.startFragment(fragment);
                    } else {
                        PeopleMod p = (PeopleMod) peopleAdapter.getItem(position);
                        // The person's group gets the same names, so the detail screen receives
                        // the full chain.
                        p.getGroup().setFirstName(bufGroup.getFirstName());
                        p.getGroup().setPrivName(bufGroup.getName());
                        JiGuanDetailFragment detailFragment = new JiGuanDetailFragment();
                        Bundle bd = new Bundle();
                        bd.putSerializable(JiGuanDetailFragment.Tag, p);
                        detailFragment.setArguments(bd);
                        navC.startFragment(detailFragment);
                    }

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firstBtn:
                // Goes one step back in navC's child fragment stack.
                navC.getChildFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Holds the fragment only weakly. A message that arrives after the fragment is collected is
     * dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<JiGuanSeFragment> mWeakReference;

        private MyHandler(JiGuanSeFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JiGuanSeFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case JiGuanDM.Read_Groups_Suc://jigou

                    // The adapter is set only when the view switches, so later pages refresh the
                    // data without resetting the list.
                    if (!fragment.showGroup) {
                        fragment.listView.setAdapter(fragment.groupAdapter);
                        fragment.showGroup = true;
                    }

                    fragment.groupAdapter.ChangeData(fragment.dataManage.dataArray);
                    // Clears the list's loading mark so that scrolling can request the next page.
                    fragment.listView.setLoadFinish();
                    // State 0 when rows exist and 3 when the list is empty.
                    if (fragment.dataManage.dataArray.size() > 0) {
                        fragment.setState(0);
                    } else {
                        fragment.setState(3);
                    }
                    break;

                case JiGuanDM.Seach_contacts_Suc://people


                    // Mirror of the group case: switches to peopleAdapter once, then shows
                    // seachDataArray.
                    if (fragment.showGroup) {
                        fragment.listView.setAdapter(fragment.peopleAdapter);
                        fragment.showGroup = false;
                    }
                    fragment.peopleAdapter.ChangeData(fragment.dataManage.seachDataArray);
                    fragment.listView.setLoadFinish();
                    if (fragment.dataManage.seachDataArray.size() > 0) {
                        fragment.setState(0);
                    } else {
                        fragment.setState(3);
                    }
                    break;
            }
        }
    }
}
