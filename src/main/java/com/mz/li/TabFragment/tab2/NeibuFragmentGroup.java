/*
 * Hosts the tab's stack of pages in its child fragment manager, starting with a NeiBuFragment as
 * root and replacing the content area for each pushed page.
 */
package com.mz.li.TabFragment.tab2;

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

public class NeibuFragmentGroup extends BaseFragmentGroup {
	/**
	 * Set to the most recently attached instance in onAttach and null before any attach;
	 * NeiBuFragment pushes detail pages through it.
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
		NeiBuFragment firstFmt;

		// The view is inflated and the root fragment committed only once. Later calls reuse
		// bufView after detaching it from its old parent, since a view can have only one parent.
		if (bufView == null) {
			bufView = inflater.inflate(
					R.layout.base_fragment_goup, container,false);
			firstFmt = new NeiBuFragment();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.fragment_cont_area, firstFmt,firstFmt.FRAGMENT_TAG);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		}else{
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

		// navC is pointed at this group so the new page can push further pages, and addToBackStack
		// lets back return to the replaced page.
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

		// Same steps as the BaseFragment overload, applied to list pages.
		nextFmt.navC= this;
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.fragment_cont_area, nextFmt,nextFmt.FRAGMENT_TAG);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
