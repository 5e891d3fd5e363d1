package com.mz.li.Mod;

/**
 * Holds the click callback that hands on the id of the clicked view.
 */
public class ViewOnClick {

	/**
	 * Given the id of the clicked view, so one listener can serve several views.
	 */
	public interface ViewOnClickLis {
		void viewOnClick(int viewId);
	}
}
