/*
 * Holds the personal tab's child fragment stack. The first onCreateView inflates the container and
 * puts GeRenFragment in it with no back stack entry. startFragment later pushes screens over it
 * with a back stack entry, so Back returns to the list. The inflated view is cached in bufView and
 * handed back on later calls, so the list fragment is made only once.
 */
package com.mz.li.TabFragment.tab1;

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

/**
 * Hosts the personal tab's fragment stack in fragment_cont_area; the detail screen is pushed on
 * top of GeRenFragment.
 */
public class GeRenFragmentGroup extends BaseFragmentGroup {
	/**
	 * Set in onAttach and null until then, so getInstance only works after the group has been
	 * attached.
	 */
	private static BaseFragmentGroup selfTabGroup;
	private FragmentManager manager;

	public static BaseFragmentGroup getInstance(){
		return selfTabGroup;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		manager = this.getChildFragmentManager();
		selfTabGroup = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		GeRenFragment firstFmt;

		if (bufView == null) {
			bufView = inflater.inflate(
					R.layout.base_fragment_goup, container,false);
			firstFmt = new GeRenFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment_cont_area, firstFmt,firstFmt.FRAGMENT_TAG);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		}else{
			// A view can have only one parent, and adding the cached view again while it still has
			// one would throw.
			ViewGroup p = (ViewGroup) bufView.getParent();
			if(p!=null){
				p.removeView(bufView);
			}
		}
		return bufView;
	}

	@Override
	public void startFragment(BaseFragment nextFmt) {
		super.startFragment(nextFmt);

		// The pushed fragment is pointed back at this group before the transaction is committed.
		nextFmt.navC= this;
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_cont_area, nextFmt,nextFmt.FRAGMENT_TAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void startFragment(BaseListViewFragment nextFmt) {
		super.startFragment(nextFmt);

		nextFmt.navC= this;
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_cont_area, nextFmt,nextFmt.FRAGMENT_TAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
