/*
 * Abstract fragment base that BaseFragment and BaseListViewFragment point to through their navC
 * fields; it declares entry points for starting either kind of fragment.
 */
package com.mz.li.Base;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragmentGroup extends Fragment {
	protected View bufView;

	/**
	 * 获取实例
	 */
	public static BaseFragmentGroup getInstance() {
        return null;
    }
	
	/**
	 * 执行一个Fragment
	 * 
	 * @param fragment
	 */
	public void startFragment(BaseListViewFragment fragment) {

	}

    /**
     * 执行一个Fragment
     *
     * @param fragment
     */
    public void startFragment(BaseFragment fragment) {

    }


}
