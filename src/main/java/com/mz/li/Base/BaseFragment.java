/*
 * Base fragment whose helpers show short toasts through the host activity and, when SettingDM
 * reports the menu is shown, push the layout's bottom area up. Subclasses call init with their
 * inflated root view after inflation.
 */
package com.mz.li.Base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.core.SzDevice;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.R;

public abstract class BaseFragment extends Fragment {
	public String FRAGMENT_TAG;
	protected View bufView;
	public BaseFragmentGroup navC;

	public void showToast(String pShowMsg) {
		Toast.makeText(getActivity(), pShowMsg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int pShowMsg) {
		Toast.makeText(getActivity(), getResources().getString(pShowMsg), Toast.LENGTH_SHORT).show();
	}


	/**
	 * Expects v to contain R.id.bottom_lay inside a LinearLayout, since its layout params are cast
	 * to LinearLayout.LayoutParams; the 60dp bottom margin leaves room for the shown menu.
	 */
	protected void init(View v){
		if(SettingDM.isShowMenu(SzComponentSDK.getInstance())){
			ViewGroup view = (ViewGroup) v.findViewById(R.id.bottom_lay);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			linearParams.setMargins(0, 0, 0, SzDevice.dip2px(60));
			view.setLayoutParams(linearParams);
			view.requestLayout();
		}
	}

}
