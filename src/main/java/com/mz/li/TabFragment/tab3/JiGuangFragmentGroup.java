/*
 * Hosts a stack of list and detail pages inside R.id.fragment_cont_area, using the child fragment
 * manager. The first onCreateView places a JiGuangFragment as the bottom page, and pushFragment or
 * pushListFragment replace the shown page and add it to the back stack. The most recently attached
 * group is kept in a static field for getInstance.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mz.li.Base.BaseFragment;
import com.mz.li.Base.BaseFragmentGroup;
import com.mz.li.Base.BaseListViewFragment;
import com.mz.li.R;

public class JiGuangFragmentGroup extends BaseFragmentGroup {
	private static BaseFragmentGroup instance;

	private FragmentManager fragmentManager;

	private JiGuangFragment listFragment;

	public static BaseFragmentGroup getInstance() {
		return instance;
	}

	@Override
	public void pushFragment(BaseFragment fragment) {
		super.pushFragment(fragment);
		fragment.navC = this;
		// Adding the transaction to the back stack lets back navigation return to the page it
		// replaced.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_cont_area, fragment, fragment.FRAGMENT_TAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void pushListFragment(BaseListViewFragment fragment) {
		super.pushListFragment(fragment);
		fragment.navGroup = this;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_cont_area, fragment, fragment.fragmentTag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The child manager is taken here because onCreateView, which runs after attach, already
		// commits with it.
		fragmentManager = getChildFragmentManager();
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the kept rootView is detached from its old container
		// before it is returned again.
		if (rootView != null) {
			// 复用已创建的视图，先从旧的父容器移除
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.base_fragment_goup, container, false);
			listFragment = new JiGuangFragment();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.fragment_cont_area, listFragment, listFragment.fragmentTag);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// The root page is committed without addToBackStack, so back cannot pop it and leave
			// the area empty.
			transaction.commit();
		}
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("dd", "jjjGGG_onSaveInstanceState");
	}
}
