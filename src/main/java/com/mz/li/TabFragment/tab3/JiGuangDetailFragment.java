/*
 * Shows one Contact's details, taken from the fragment arguments in onAttach, with tap targets for
 * calling, messaging and the contact's units. initViews binds every target to one
 * DetailClickListener and hides each row whose value is empty. onAttach runs before onCreateView
 * in the fragment lifecycle, and that order matters because initViews reads the contact straight
 * away.
 */
package com.mz.li.TabFragment.tab3;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Base.BaseFragment;
import com.mz.li.R;
import com.mz.li.Tool.StringUtil;
import com.mz.li.callback.HostCallback;
import com.mz.li.entity.Contact;
import com.mz.li.entity.OrgUnit;

public class JiGuangDetailFragment extends BaseFragment {
	private TextView nameTv, jobTv, addressTv, mobilePhoneTv, workPhoneTv,
			homePhoneTv, shortPhoneTv, remarkTv;

	private ViewGroup callMobileBtn, callWorkBtn, callHomeBtn, callShortBtn;

	Contact contact;

	private Button firstBtn;

	private Button secondBtn;

	Button thirdBtn;
	
	private Button linkBtn;
	
	private HostCallback host;

	private void initViews(View v) {
		OnClickListener clickLis = new DetailClickListener(this);
		v.findViewById(R.id.msg_peopple_Btn).setOnClickListener(clickLis);
		v.findViewById(R.id.call_peopple_Btn).setOnClickListener(clickLis);
		v.findViewById(R.id.up_wrong_Btn).setOnClickListener(clickLis);

		OrgUnit orgUnit = contact.getOrgUnit();
		firstBtn = (Button) v.findViewById(R.id.firstBtn);
		secondBtn = (Button) v.findViewById(R.id.secondBtn);
		thirdBtn = (Button) v.findViewById(R.id.thirdBtn);
		linkBtn = (Button) v.findViewById(R.id.link_btn);
		// With no unit, the first button turns invisible and keeps its space, while the other two
		// are removed from the layout. With a unit, the top name is always shown, and the parent
		// and unit names are shown only when they are non-empty.
		if (orgUnit == null) {
			firstBtn.setVisibility(View.INVISIBLE);
			secondBtn.setVisibility(View.GONE);
			thirdBtn.setVisibility(View.GONE);
		} else {
			firstBtn.setVisibility(View.VISIBLE);
			secondBtn.setVisibility(View.VISIBLE);
			thirdBtn.setVisibility(View.VISIBLE);
			firstBtn.setText(contact.getOrgUnit().getTopName());
			firstBtn.setOnClickListener(clickLis);
			String str = contact.getOrgUnit().getParentName();
			if (!StringUtil.isEmpty(str)) {
				secondBtn.setText(str);
				secondBtn.setOnClickListener(clickLis);
			} else {
				secondBtn.setVisibility(View.GONE);
			}
			String str2 = contact.getOrgUnit().getName();
			if (!StringUtil.isEmpty(str2)) {
				thirdBtn.setText(str2);
				thirdBtn.setOnClickListener(clickLis);
			} else {
				thirdBtn.setVisibility(View.GONE);
			}
		}
		nameTv = (TextView) v.findViewById(R.id.name_tx);
		jobTv = (TextView) v.findViewById(R.id.job_tx);
		addressTv = (TextView) v.findViewById(R.id.address_tx);
		mobilePhoneTv = (TextView) v.findViewById(R.id.mobile_phone_tx);
		workPhoneTv = (TextView) v.findViewById(R.id.work_phone_tx);
		homePhoneTv = (TextView) v.findViewById(R.id.home_phone_tx);
		shortPhoneTv = (TextView) v.findViewById(R.id.short_phone_tx);
		remarkTv = (TextView) v.findViewById(R.id.beizhu_tx);

		callMobileBtn = (ViewGroup) v.findViewById(R.id.call_mob_phone_btn);
		callWorkBtn = (ViewGroup) v.findViewById(R.id.call_work_phone_btn);
		callHomeBtn = (ViewGroup) v.findViewById(R.id.call_home_phone_btn);
		callShortBtn = (ViewGroup) v.findViewById(R.id.call_short_btn);
		
		// The four call targets are ViewGroups, so a whole row is the tap target and is hidden as
		// one below.
		callMobileBtn.setOnClickListener(clickLis);
		callWorkBtn.setOnClickListener(clickLis);
		callHomeBtn.setOnClickListener(clickLis);
		callShortBtn.setOnClickListener(clickLis);
		linkBtn.setOnClickListener(clickLis);

		nameTv.setText(contact.getName());
		
		String str = contact.getJob();
		if (StringUtil.isEmpty(str))
			jobTv.setVisibility(View.GONE);
		else
			jobTv.setText(str);
		
		// No text is set on the link button here; only its visibility follows whether the contact
		// has a link.
		if (StringUtil.isEmpty(contact.getLink()))
			linkBtn.setVisibility(View.GONE);
		else
			linkBtn.setVisibility(View.VISIBLE);
		
		str = contact.getAddress();
		if (StringUtil.isEmpty(str))
			addressTv.setVisibility(View.GONE);
		else
			addressTv.setText(str);

		// For each phone kind, an empty number hides the whole call row, so no call target appears
		// for it. Otherwise only the number text is set.
		str = contact.getMobilePhone();
		if (StringUtil.isEmpty(str))
			callMobileBtn.setVisibility(View.GONE);
		else
			mobilePhoneTv.setText(str);

		str = contact.getWorkPhone();
		if (StringUtil.isEmpty(str))
			callWorkBtn.setVisibility(View.GONE);
		else
			workPhoneTv.setText(str);

		str = contact.getHomePhone();
		if (StringUtil.isEmpty(str))
			callHomeBtn.setVisibility(View.GONE);
		else
			homePhoneTv.setText(str);

		str = contact.getShortPhone();
		if (StringUtil.isEmpty(str))
			callShortBtn.setVisibility(View.GONE);
		else
			shortPhoneTv.setText(str);

		// An empty remark leaves the text view as the layout defines it instead of hiding it.
		str = contact.getRemark();
		if (!StringUtil.isEmpty(str)) {
			remarkTv.setText(str);
		}
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to implement HostCallback; any other host throws
		// ClassCastException here.
		host = (HostCallback) activity;
		// The arguments must hold a Contact under this key, because initViews dereferences it.
		contact = (Contact) getArguments().getSerializable(
				"GeRenDetailFragmentTag");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.jiguang_detail_fragment, container,
				false);
		initViews(v);
		return v;
	}

}
