/*
 * Hosts this tab's pages in R.id.fragment_cont_area through its child FragmentManager, with
 * XianZhenFragment as the root page and later pages pushed on the back stack. A static reference
 * to the attached instance lets child pages reach startFragment through getInstance. The inflated
 * view is cached in bufView and returned again when the view is recreated.
 */
package com.mz.li.TabFragment.tab4;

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

public class XianZhenFragmentGroup extends BaseFragmentGroup {
    private FragmentManager manager;
    /**
     * Static handle to the most recently attached instance, so child fragments can reach it. It
     * stays null until the first attach and is cleared when that instance is destroyed.
     */
    private static BaseFragmentGroup selfTabGroup;

    public static BaseFragmentGroup getInstance() {
        return selfTabGroup;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, which runs before onCreateView and any startFragment call that uses it.
        manager = getChildFragmentManager();

        selfTabGroup = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points at this instance, so a newer instance that attached
        // in the meantime keeps its handle.
        if (selfTabGroup == this)
            selfTabGroup = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root page is added only on first inflation and without a back-stack entry, so
        // popping the back stack stops at it.
        if (bufView == null) {
            // 第一次初始化
            bufView = inflater.inflate(R.layout.base_fragment_goup, container,
                    false);

            XianZhenFragment fragment = new XianZhenFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.fragment_cont_area, fragment, fragment.FRAGMENT_TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 设置动画
            transaction.commit();
        } else {
            // The cached view may still be inside its old container; a View can have only one
            // parent, so it is detached before being returned.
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

        // navC links the child to this group; the page replaces the current one with a fade and
        // goes on the back stack, so Back returns to the previous page.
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

        // Same steps as the BaseFragment overload, for list pages.
        fragment.navC = this;
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_cont_area, fragment,
                fragment.FRAGMENT_TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);// 设置动画
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
