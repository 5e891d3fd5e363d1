/*
 * Hosts this tab's pages in R.id.fragment_cont_area via its child FragmentManager, starting with
 * QiYeFragment as the root and pushing later pages on the back stack. Child pages reach the
 * attached instance through the static getInstance. The inflated view is kept in bufView and
 * reused whenever the view is recreated.
 */
package com.mz.li.TabFragment.tab5;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mz.li.Base.BaseFragment;
import com.mz.li.Base.BaseFragmentGroup;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.R;

public class QiYeFragmentGroup extends BaseFragmentGroup {
    private FragmentManager manager;
    /**
     * Set on every onAttach and never cleared in this class, so getInstance returns the most
     * recently attached group, or null before the first attach.
     */
    private static BaseFragmentGroup selfTabGroup;

    public static BaseFragmentGroup getInstance() {
        return selfTabGroup;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set before onCreateView and startFragment, which both build transactions with it.
        manager = getChildFragmentManager();

        selfTabGroup = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root page is placed only on the first inflation, with no back-stack entry, so
        // popping stops at it.
        if (bufView == null) {
            // 第一次初始化
            bufView = inflater.inflate(R.layout.base_fragment_goup, container,
                    false);

            QiYeFragment fragment = new QiYeFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_cont_area, fragment, fragment.FRAGMENT_TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 设置动画
            transaction.commit();
        } else {
            // A View can have only one parent, so the cached view is removed from its old
            // container before being reused.
            ViewGroup parent = (ViewGroup) bufView.getParent();
            if (parent != null) {
                parent.removeView(bufView);
            }
        }
        return bufView;
    }

    /* 启动一个子页面 */
    @Override
    public void startFragment(BaseFragment fragment) {
        super.startFragment(fragment);

        // navC links the child to this group; the replace uses a fade and is added to the back
        // stack so Back restores the previous page.
        fragment.navC = this;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_cont_area, fragment,
                fragment.FRAGMENT_TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 设置动画
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void startFragment(BaseListViewFragment fragment) {
        super.startFragment(fragment);

        // The same steps, for list pages.
        fragment.navC = this;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_cont_area, fragment,
                fragment.FRAGMENT_TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 设置动画
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
