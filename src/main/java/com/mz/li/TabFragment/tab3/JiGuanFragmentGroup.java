/*
 * Hosts this tab's fragment stack in a single container of the child fragment manager. onAttach
 * stores the manager and publishes this instance through the static getInstance, which
 * JiGuanFragment uses to push screens. The first onCreateView inflates the layout and puts
 * JiGuanFragment in as the root; later calls reuse the cached view. Both startFragment overloads
 * set navC and replace the container with a back-stack entry, so Back returns to the previous
 * screen.
 */
package com.mz.li.TabFragment.tab3;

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

public class JiGuanFragmentGroup extends BaseFragmentGroup{
	
	/**
	 * Holds the most recently attached group. getInstance returns null until the first onAttach.
	 */
	private static BaseFragmentGroup selfTabGroup;	
	private FragmentManager manager ;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		manager=getChildFragmentManager();
		selfTabGroup=this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (bufView==null) {
			
			bufView=inflater.inflate(R.layout.base_fragment_goup, container, false);		
			JiGuanFragment fg=new JiGuanFragment();
			FragmentTransaction trans = manager.beginTransaction();
			// The root is added without addToBackStack, so the back stack never pops it.
			trans.replace(R.id.fragment_cont_area, fg, fg.FRAGMENT_TAG);
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			trans.commit();
		}else {
			// Reuse the cached view; detach it from its previous parent first
			ViewGroup parent = (ViewGroup) bufView.getParent();
			if (parent != null) {
				parent.removeView(bufView);
			}
		}
		return bufView;
	} 
	public static BaseFragmentGroup getInstance(){
		return selfTabGroup;
	}
	
	@Override
	public void startFragment(BaseFragment newFragment) {
		super.startFragment(newFragment);
		// Gives the new fragment its navigator, so its own clicks can push or go back through this
		// group.
		newFragment.navC=this;
		FragmentTransaction trans = manager.beginTransaction();  
		trans.replace(R.id.fragment_cont_area, newFragment,newFragment.FRAGMENT_TAG);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		trans.addToBackStack(null);
		trans.commit();
	}
	

	@Override
	public void startFragment(BaseListViewFragment newFragment) {
		// Same steps as the BaseFragment overload, applied to list fragments.
		super.startFragment(newFragment);
		newFragment.navC=this;
		FragmentTransaction trans = manager.beginTransaction();  
		trans.replace(R.id.fragment_cont_area, newFragment,newFragment.FRAGMENT_TAG);
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		trans.addToBackStack(null);
		trans.commit();
	}
	

}
