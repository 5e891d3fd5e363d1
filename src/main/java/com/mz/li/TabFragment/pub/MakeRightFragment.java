/*
 * Fragment that takes a correction for one person, requires it to be non-blank, and posts it with
 * the stored area and token. Both a success and the back button leave the page by popping navC's
 * child back stack.
 */
package com.mz.li.TabFragment.pub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltebex.component.core.SzComponentSDK;
import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzError;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Base.BaseFragment;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.ClearEditText;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.StringTool;

import java.util.TreeMap;

/**
 * "Report wrong data" page for the PeopleMod in argument "MakeRightFragment": the user writes what
 * is right, it goes to the server, and the page goes back.
 */
public class MakeRightFragment extends BaseFragment implements View.OnClickListener {

	private PeopleMod bufPeople;
	private ClearEditText contentEt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The argument must hold a PeopleMod under this key, because init reads its name right
		// away.
		bufPeople = (PeopleMod) getArguments().getSerializable("MakeRightFragment");
		View rootView = inflater.inflate(R.layout.make_right_fragment, container, false);
		init(rootView);
		return rootView;
	}

	@Override
	protected void init(View rootView) {
		super.init(rootView);
		((TextView) rootView.findViewById(R.id.make_right_name_tx)).setText(bufPeople.getName());
		contentEt = (ClearEditText) rootView.findViewById(R.id.make_right_et);
		rootView.findViewById(R.id.nav_back).setOnClickListener(this);
		rootView.findViewById(R.id.make_right_send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_back:
				navC.getChildFragmentManager().popBackStack();
				break;
			case R.id.make_right_send_btn:
				// Blank content only shakes the field: it shows no toast and sends no request.
				if (StringTool.isBank(contentEt.getText().toString())) {
					contentEt.setShakeAnimation();
					return;
				}
				// A TreeMap keeps the keys in sorted order: area, content, id, name, token.
				TreeMap<String, String> info = new TreeMap<String, String>();
				info.put("area", SettingDM.getArea(SzComponentSDK.getInstance()));
				info.put("token", SettingDM.getToken(SzComponentSDK.getInstance()));
				// The index is sent as text, so 42 becomes "42".
				info.put("id", bufPeople.getIndex() + "");
				info.put("name", bufPeople.getName());
				info.put("content", contentEt.getText().toString());
				new ServiceSettingDM().updateError(info, new SzCallBack() {
					@Override
					public void onSuccess(SzResponse response) {
						showToast(R.string.make_right_suc);
						// The page is left only after the server accepts the correction.
						navC.getChildFragmentManager().popBackStack();
					}

					@Override
					public void onError(SzResponse response) {
						// Request errors show the server's message and other failures show the
						// network text; in both cases the page stays open for another try.
						if (response.code == SzError.ERROR_REQUEST) {
							showToast(response.msg);
							return;
						}
						showToast(R.string.more_network);
					}
				});
				break;
		}
	}
}
