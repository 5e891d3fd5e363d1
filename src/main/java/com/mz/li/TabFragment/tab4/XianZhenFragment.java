/*
 * Shows a searchable list for the XZ_TYPE category on one LoadMoreListView, switching between
 * groups read through JiGuanDM and people matching the search box. JiGuanDM fills dataArray with
 * groups or seachDataArray with people and reports through MyHandler, which picks the adapter,
 * hands it the array and sets the page state. The showGroup flag records which list is showing and
 * decides what load-more and item clicks do. onAttach must run before onResume because it builds
 * the handler, JiGuanDM and both adapters; clicked items open further pages through
 * XianZhenFragmentGroup.
 */
package com.mz.li.TabFragment.tab4;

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
import com.mz.li.TabFragment.tab3.JiGuanDetailFragment;
import com.mz.li.TabFragment.tab3.JiGuanSeFragment;
import com.mz.li.Tool.StringTool;

import java.lang.ref.WeakReference;

public class XianZhenFragment extends BaseListViewFragment {

    /*私有*/
    private Handler mHandler;

    //是否显示集官
    private boolean showGroup;

    /**
     * Holds dataArray (groups, paged by getOrder) and seachDataArray (search people, paged by
     * getOrderId); both are read directly here and in MyHandler.
     */
    private JiGuanDM dataManage;
    //适配器
    private GroupsAdapter groupAdapter;

    /**
     * Used only after a Seach_contacts_Suc message switches the list to search mode.
     */
    private PeopleListAdapter peopleAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built in onAttach, which runs on the main thread, so result messages are handled on the
        // UI thread where the list may be changed.
        mHandler = new MyHandler(this);

        dataManage = new JiGuanDM(mHandler, getActivity().getApplicationContext());

        groupAdapter = new GroupsAdapter(getActivity());

        peopleAdapter = new PeopleListAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        //加载数据
        if (listView.getAdapter() == null || dataManage == null || dataManage.dataArray.size() == 0) {

            // Reached only when no adapter is set, dataManage is null or no groups are loaded;
            // otherwise the else branch just refreshes the group adapter. showGroup stays
            // unchanged here until MyHandler handles Read_Groups_Suc.
            listView.setAdapter(groupAdapter);

            setState(1);

            // With an empty dataArray the query starts from order 0; if groups exist but the
            // adapter was lost, it starts from the first loaded group's order.
            int orderId = 0;
            if (dataManage.dataArray.size() > 0) {
                orderId = dataManage.dataArray.get(0).getOrder();
            }
            //从数据库拿去集官数据
            dataManage.getFiristGroupsFromDBindexUp(orderId, JiGuanDM.XZ_TYPE);

            //搜索监听
            searchEt.removeTextChangedListener(mTextWatcher);
            // The remove just before this keeps a single watcher registered if this setup runs
            // again, so one keystroke does not start two searches.
            searchEt.addTextChangedListener(mTextWatcher);

            //隐藏索引栏
            sideBar.setVisibility(View.GONE);
            //隐藏排序按钮
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);

            //LoadListView 加载更多监听
            listView.setLoadMoreLis(new LoadMoreListView.loadMoreLis() {
                @Override
                public void loadMore() {
                    // Paging follows the list on screen: the order of the last loaded item is
                    // passed on, getOrder for groups and getOrderId for people, and an empty array
                    // passes 0.
                    if (showGroup) {
                        //从数据库拿去集官数据
                        int orderId = 0;
                        if (dataManage.dataArray.size() > 0) {
                            orderId = dataManage.dataArray.get(dataManage.dataArray.size() - 1).getOrder();
                        }
                        //加载数据
                        dataManage.getFiristGroupsFromDBindexUp(orderId, JiGuanDM.XZ_TYPE);

                    } else {
                        // Search paging reuses the live search text, spaces removed as for the
                        // first page, so editing the box between pages changes which query the
                        // next page belongs to.
                        int orderId = 0;
                        if (dataManage.seachDataArray.size() > 0) {
                            orderId = dataManage.seachDataArray.get(dataManage.seachDataArray.size() - 1).getOrderId();
                        }
                        //加载数据
                        dataManage.searchPeopleFromDB(searchEt.getText().toString().replace(" ", ""), orderId);
                    }
                }
            });

            //listView Item 点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // showGroup decides which adapter the position is read from, so it must match
                    // the adapter currently on the list.
                    if (showGroup) {
                        // The group is given the home title before it is serialized into the
                        // bundle, so the next page shows that title.
                        Group data = (Group) groupAdapter.getItem(position);
                        //修改背景标题为当前集官名称
                        data.setFirstName(getResources().getString(R.string.xianzhen_home));

                        //跳转到县镇详细
                        JiGuanSeFragment seFragment = new JiGuanSeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(JiGuanSeFragment.FRAGMENT_TAG, data);
                        // Arguments are set before the page is started; the group from getInstance
                        // replaces this page and keeps it on the back stack.
                        seFragment.setArguments(bundle);
                        //跳转
                        XianZhenFragmentGroup.getInstance().startFragment(seFragment);

                    } else {
                        PeopleMod data = (PeopleMod) peopleAdapter.getItem(position);
                        //修改背景标题为当前分类名称
                        Group group = data.getGroup();
                        // The home title is set on the Group that getGroup returns before the
                        // person is put in the bundle.
                        group.setFirstName(getResources().getString(R.string.xianzhen_home));

                        //跳转到县镇详细
                        JiGuanDetailFragment detailFragment = new JiGuanDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(JiGuanDetailFragment.Tag, data);
                        detailFragment.setArguments(bundle);
                        //跳转
                        XianZhenFragmentGroup.getInstance().startFragment(detailFragment);
                    }
                }
            });
        } else {
            //适配器
            groupAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void receivieState(Intent intent) {
        super.receivieState(intent);

        // Flags are checked in this order and only the first one present is handled. Clearing the
        // search box fires mTextWatcher, which empties the search results and posts
        // Read_Groups_Suc, so the group list returns. The CLEAN_DATA branch only empties
        // dataArray, which makes the next onResume run the full reload.
        if (intent.getBooleanExtra(RECEIVE_PAGE_MOVE, false)) {
            //切换清楚搜索内容
            searchEt.setText("");

        } else if (intent.getBooleanExtra(LOG_SUC_Log, false)) {
            //登陆成功刷新
            dataManage.dataArray.clear();
            // Groups were just dropped, so loading from order 0 restarts paging from the first
            // page.
            dataManage.getFiristGroupsFromDBindexUp(0, JiGuanDM.XZ_TYPE);

        } else if (intent.getBooleanExtra(CLEAN_DATA, false)) {
            //清楚数据
            dataManage.dataArray.clear();

        } else {
            //获取切换fragment消息
            String tip_msg = intent.getStringExtra(RECEIVE_MSG);
            //获取网络状态
            boolean isNet = intent.getBooleanExtra(RECEIVE_NET_ERR, false);
            //是否可以刷新数据
            boolean can_up_data = intent.getBooleanExtra(RECEIVE_LOAD_STATE, false);
            // Status matters only while no groups are loaded: a network error shows state 3 with
            // the message, otherwise state 1, and a reload starts when RECEIVE_LOAD_STATE allows
            // it.
            if (dataManage == null || dataManage.dataArray.size() == 0) {
                if (isNet) {
                    setState(3, tip_msg);
                } else {
                    setState(1, tip_msg);
                }

                if (can_up_data) {
                    dataManage.getFiristGroupsFromDBindexUp(0, JiGuanDM.XZ_TYPE);
                }
            }
        }
    }

    /*搜索监听*/
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Set before every edit to whether the old text was non-blank.
        boolean beforeHaveStr = false;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (StringTool.isBank(s.toString())) {
                beforeHaveStr = false;
            } else {
                beforeHaveStr = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spaces are stripped first, so "a b" searches for "ab" and a box holding only spaces
            // counts as blank.
            String text = s.toString().replace(" ", "");


            // Blank input, whether or not the box held text before, empties the search results and
            // posts Read_Groups_Suc so MyHandler switches back to the group list.
            if (StringTool.isBank(text) && beforeHaveStr) {
                dataManage.seachDataArray.clear();
                Message msg = Message.obtain();
                msg.what = JiGuanDM.Read_Groups_Suc;
                mHandler.sendMessage(msg);
            } else if (!StringTool.isBank(text)) {
                // A changed non-blank term drops the old results and searches from order 0,
                // restarting the paging for the new query.
                dataManage.seachDataArray.clear();
                dataManage.searchPeopleFromDB(text, 0);

            } else if (StringTool.isBank(text)) {
                dataManage.seachDataArray.clear();
                Message msg = Message.obtain();
                msg.what = JiGuanDM.Read_Groups_Suc;
                mHandler.sendMessage(msg);
            }
        }
    };

    /*
    	消息处理
    */
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages wait in the queue; a
         * message that arrives after that is ignored.
         */
        private WeakReference<XianZhenFragment> mWeakReference;

        private MyHandler(XianZhenFragment fragment) {
            this.mWeakReference = new WeakReference<XianZhenFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XianZhenFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case JiGuanDM.Read_Groups_Suc:
                    // The adapter is set only when switching from search mode, so further group
                    // pages only update the adapter already in place.
                    if (!fragment.showGroup) {
                        fragment.listView.setAdapter(fragment.groupAdapter);
                        fragment.showGroup = true;
                    }
                    fragment.groupAdapter.ChangeData(fragment.dataManage.dataArray);
                    // Ends the load-more in progress so the list can request the next page.
                    fragment.listView.setLoadFinish();

                    // State 0 for a non-empty list, 3 for an empty one.
                    if (fragment.dataManage.dataArray.size() > 0) {
                        fragment.setState(0);
                    } else {
                        fragment.setState(3);
                    }

                    break;
                case JiGuanDM.Seach_contacts_Suc:
                    // The people adapter is set only on the switch from group mode, then given
                    // seachDataArray; the state follows the same rule as for groups.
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
                default:
                    break;
            }
        }
    }
}
