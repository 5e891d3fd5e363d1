/*
 * Shows the details of one PeopleMod received through the fragment arguments under Tag, and turns
 * each visible control into an action. onAttach stores the person before onCreateView calls init.
 * init fills the name, job, address, phone and note views, and hides each row or button whose
 * value StringTool.isBank reports. A row of three navigation buttons appears only when the person
 * carries a Group. onClick routes the navigation buttons back through MainActivity using navC; the
 * other controls send a message, place a call, push a MakeRightFragment on navC or open
 * LinkWebAct.
 */
package com.mz.li.TabFragment.tab2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Base.BaseFragment;
import com.mz.li.MainActivity;
import com.mz.li.Ob.Group;
import com.mz.li.Ob.MsgReceivePeoples;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.LinkWebAct;
import com.mz.li.TabFragment.pub.MakeRightFragment;
import com.mz.li.Tool.PhoneTool;
import com.mz.li.Tool.StringTool;

public class NeiBuDetailFragment extends BaseFragment implements View.OnClickListener {

	public static final String Tag = "GeRenDetailFragmentTag";
	private PeopleMod bufPeople;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read here, before onCreateView, because init dereferences bufPeople at once; the
		// arguments must hold a PeopleMod under Tag, as NeiBuFragment's item click supplies.
		this.bufPeople = (PeopleMod) getArguments().getSerializable(
				Tag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.jiguang_detail_fragment, container, false);

		init(rootView);

		return rootView;
	}

	@Override
	protected void init(View rootView) {
		super.init(rootView);
		Button msgBtn = (Button) rootView.findViewById(R.id.msg_peopple_Btn);
		Button phoneBtn = (Button) rootView.findViewById(R.id.call_peopple_Btn);
		Button upBtn = (Button) rootView.findViewById(R.id.up_wrong_Btn);
		Button linkBtn = (Button) rootView.findViewById(R.id.link_btn);


		Group group = bufPeople.getGroup();
		Button firstBtn = (Button) rootView.findViewById(R.id.firstBtn);
		Button secondBtn = (Button) rootView.findViewById(R.id.secondBtn);
		Button thirdBtn = (Button) rootView.findViewById(R.id.thirdBtn);
		// Without a Group, firstBtn is only INVISIBLE so it keeps its place in the layout, while
		// the other two are GONE and take no space.
		if (group == null) {
			firstBtn.setVisibility(View.INVISIBLE);
			secondBtn.setVisibility(View.GONE);
			thirdBtn.setVisibility(View.GONE);
		} else {
			firstBtn.setVisibility(View.VISIBLE);
			secondBtn.setVisibility(View.VISIBLE);
			thirdBtn.setVisibility(View.VISIBLE);
			firstBtn.setText(R.string.neibu_home);
			firstBtn.setOnClickListener(this);
			// The second and third buttons are each shown only when their group value is
			// non-blank, and that value becomes the label; a blank value hides the button and
			// leaves it without a click listener.
			String bufStr = bufPeople.getGroup().getPrivName();
			if (!StringTool.isBank(bufStr)) {
				secondBtn.setText(bufStr);
				secondBtn.setOnClickListener(this);
			} else {
				secondBtn.setVisibility(View.GONE);
			}
			bufStr = bufPeople.getGroup().getName();
			if (!StringTool.isBank(bufStr)) {
				thirdBtn.setText(bufStr);
				thirdBtn.setOnClickListener(this);
			} else {
				thirdBtn.setVisibility(View.GONE);
			}
		}

		TextView nameTx = (TextView) rootView.findViewById(R.id.name_tx);
		TextView jobTx = (TextView) rootView.findViewById(R.id.job_tx);
		TextView addressTx = (TextView) rootView.findViewById(R.id.address_tx);
		TextView mobilePhoneTx = (TextView) rootView.findViewById(R.id.mobile_phone_tx);
		TextView workPhoneTx = (TextView) rootView.findViewById(R.id.work_phone_tx);
		TextView homePhoneTx = (TextView) rootView.findViewById(R.id.home_phone_tx);
		TextView shortPhoneTx = (TextView) rootView.findViewById(R.id.short_phone_tx);
		TextView detailTx = (TextView) rootView.findViewById(R.id.beizhu_tx);
		ViewGroup callMobPhoneBtn = (ViewGroup) rootView.findViewById(R.id.call_mob_phone_btn);
		ViewGroup callWorkPhoneBtn = (ViewGroup) rootView.findViewById(R.id.call_work_phone_btn);
		ViewGroup callHomePhoneBtn = (ViewGroup) rootView.findViewById(R.id.call_home_phone_btn);
		ViewGroup callShortBtn = (ViewGroup) rootView.findViewById(R.id.call_short_btn);

		phoneBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		upBtn.setOnClickListener(this);
		callMobPhoneBtn.setOnClickListener(this);
		callWorkPhoneBtn.setOnClickListener(this);
		callHomePhoneBtn.setOnClickListener(this);
		callShortBtn.setOnClickListener(this);
		linkBtn.setOnClickListener(this);

		nameTx.setText(bufPeople.getName());
		String s = bufPeople.getJob();
		if (StringTool.isBank(s)) {
			jobTx.setVisibility(View.GONE);
		} else {
			jobTx.setText(s);
		}
		// Only the visibility changes here; the link itself is read again from bufPeople when the
		// button is clicked.
		if(StringTool.isBank(bufPeople.getLink())){
			linkBtn.setVisibility(View.GONE);
		}else{
			linkBtn.setVisibility(View.VISIBLE);
		}

		s = bufPeople.getAddress();
		if (StringTool.isBank(s)) {
			addressTx.setVisibility(View.GONE);
		} else {
			addressTx.setText(s);
		}

		// The mobile row displays getPhoneNumb, while its call button and the top message and call
		// buttons use getRealPhoneNumb.
		s = bufPeople.getPhoneNumb();
		if (StringTool.isBank(s)) {
			callMobPhoneBtn.setVisibility(View.GONE);
		} else {
			mobilePhoneTx.setText(s);
		}
		s = bufPeople.getWorkNumb();
		if (StringTool.isBank(s)) {
			callWorkPhoneBtn.setVisibility(View.GONE);
		} else {
			workPhoneTx.setText(s);
		}
		s = bufPeople.getHomeNumb();
		if (StringTool.isBank(s)) {
			callHomePhoneBtn.setVisibility(View.GONE);
		} else {
			homePhoneTx.setText(s);
		}
		s = bufPeople.getShortNumb();
		if (StringTool.isBank(s)) {
			callShortBtn.setVisibility(View.GONE);
		} else {
			shortPhoneTx.setText(s);
		}
		// When the note is blank the detail view keeps whatever text the layout gives it.
		s = bufPeople.getDetailInfo();
		if (!StringTool.isBank(s)) {
			detailTx.setText(s);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Casting to MainActivity assumes this fragment is hosted there; GroupOnBackToRoot and
			// GroupOnBack both receive navC.
			case R.id.firstBtn:
				((MainActivity) getActivity()).GroupOnBackToRoot(navC);
				break;
			case R.id.secondBtn:
				// go back two levels in the group navigation
				MainActivity mainAc = (MainActivity) getActivity();
				mainAc.GroupOnBack(navC);
				mainAc.GroupOnBack(navC);
				break;
			case R.id.thirdBtn:
				((MainActivity) getActivity()).GroupOnBack(navC);
				break;
			// The message has one receiver, the real mobile number, added to a MsgReceivePeoples
			// created with an empty string.
			case R.id.msg_peopple_Btn:
				MsgReceivePeoples receiver = new MsgReceivePeoples("");
				receiver.addReceiver(bufPeople.getRealPhoneNumb());
				PhoneTool.SendMsg(receiver, getActivity());
				break;
			// Dials the first non-blank of the real mobile, work and home numbers. A person with
			// only a work and a short number gets the work number called; with none of the three,
			// nothing happens.
			case R.id.call_peopple_Btn:
				if (!StringTool.isBank(bufPeople.getRealPhoneNumb())) {
					PhoneTool.CallPhone(bufPeople.getRealPhoneNumb(),
							getActivity());
				} else if (!StringTool.isBank(bufPeople.getWorkNumb())) {
					PhoneTool.CallPhone(bufPeople.getWorkNumb(),
							getActivity());
				} else if (!StringTool.isBank(bufPeople.getHomeNumb())) {
					PhoneTool.CallPhone(bufPeople.getHomeNumb(),
							getActivity());
				}
				break;
			// The correction screen receives the same PeopleMod under the key "MakeRightFragment"
			// and is pushed onto navC.
			case R.id.up_wrong_Btn:
				MakeRightFragment makeR = new MakeRightFragment();
				Bundle args = new Bundle();
				args.putSerializable("MakeRightFragment", bufPeople);
				makeR.setArguments(args);
				navC.startFragment(makeR);
				break;
			// Each row button dials its own number; a row whose number is blank was already hidden
			// in init.
			case R.id.call_mob_phone_btn:
				PhoneTool.CallPhone(bufPeople.getRealPhoneNumb(),
						getActivity());
				break;
			case R.id.call_work_phone_btn:
				PhoneTool.CallPhone(bufPeople.getWorkNumb(), getActivity());
				break;
			case R.id.call_home_phone_btn:
				PhoneTool.CallPhone(bufPeople.getHomeNumb(), getActivity());
				break;
			case R.id.call_short_btn:
				PhoneTool.CallPhone(bufPeople.getShortNumb(), getActivity());
				break;
			case R.id.link_btn:
				// The link is passed under the extra key "LinkWebAct".
				Intent webIntent = new Intent(getActivity(),LinkWebAct.class);
				webIntent.putExtra("LinkWebAct",bufPeople.getLink());
				getActivity().startActivity(webIntent);
				break;
			default:
				break;
		}
	}
}
