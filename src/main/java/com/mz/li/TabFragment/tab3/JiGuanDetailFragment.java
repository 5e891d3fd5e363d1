/*
 * Shows one person's details from the PeopleMod that the caller stores in the arguments under Tag,
 * and turns each tap into a call, an SMS, a correction form, a web page or a step back. onAttach
 * reads the person before the view exists, so init can fill the screen straight from bufPeople.
 * init fills the text rows and hides any row or button whose value is blank. It also builds up to
 * three breadcrumb buttons from the person's Group. onClick uses navC, the group that
 * JiGuanFragmentGroup.startFragment sets when it opens this fragment, to push the correction
 * screen or to go back through MainActivity's group methods.
 */
package com.mz.li.TabFragment.tab3;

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

public class JiGuanDetailFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Bundle key for the PeopleMod argument. JiGuanFragment uses this same key when it opens this
	 * screen.
	 */
	public static final String Tag="GeRenDetailFragmentTag";
	/**
	 * Kept as a field because the secondBtn click checks whether it is shown to decide how far
	 * back to go.
	 */
	private Button btn3;
	
	/**
	 * Set in onAttach and read without null checks everywhere else, so the arguments must hold a
	 * PeopleMod under Tag.
	 */
	private PeopleMod bufPeople;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Read here rather than in onCreateView so the person is ready before init runs.
		bufPeople=(PeopleMod) getArguments().getSerializable(Tag);	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View returnView=inflater.inflate(R.layout.jiguang_detail_fragment,container, false);
		
		
		init(returnView);
		return returnView;
	}
	@Override
	protected void init(View rootView) {
		super.init(rootView);
		
		
		
		Button callBtn=(Button)rootView.findViewById(R.id.call_peopple_Btn);
		Button smsBtn=(Button)rootView.findViewById(R.id.msg_peopple_Btn);
		Button wrongBtn=(Button)rootView.findViewById(R.id.up_wrong_Btn);
		smsBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		wrongBtn.setOnClickListener(this);
		
		
		// The Group supplies the breadcrumb labels: first name, then private name, then the
		// group's own name.
		Group buf=bufPeople.getGroup();
		
		
		Button btn1=(Button)rootView.findViewById(R.id.firstBtn);
		Button btn2=(Button)rootView.findViewById(R.id.secondBtn);
		btn3=(Button)rootView.findViewById(R.id.thirdBtn);
		Button btnLink=(Button)rootView.findViewById(R.id.link_btn);
		
		// With no group, btn1 is made INVISIBLE and keeps its space, while btn2 and btn3 are
		// removed from the layout with GONE.
		if (buf==null) {
			btn1.setVisibility(View.INVISIBLE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
		}else{ 
			
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			btn1.setText(bufPeople.getGroup().getFirstName());
			btn1.setOnClickListener(this);
			String privName=bufPeople.getGroup().getPrivName();
			// A blank private name hides btn2 and leaves it without a listener, so it can never be
			// clicked.
			if (!StringTool.isBank(privName)) {
				btn2.setText(privName);
				btn2.setOnClickListener(this);
			}else {
				btn2.setVisibility(View.GONE);
			}
			
			
			String nameBuf=bufPeople.getGroup().getName();
			if (!StringTool.isBank(nameBuf)) {
				btn3.setText(nameBuf);
				btn3.setOnClickListener(this);
			}else {
				btn3.setVisibility(View.GONE);
			}
			
		}
		
		
		TextView nameTx=(TextView)rootView.findViewById(R.id.name_tx);
		TextView jobTx=(TextView)rootView.findViewById(R.id.job_tx);
		TextView addressTx=(TextView)rootView.findViewById(R.id.address_tx);
		
		TextView mobPhoneTx=(TextView)rootView.findViewById(R.id.mobile_phone_tx);
		TextView workPhoneTx=(TextView)rootView.findViewById(R.id.work_phone_tx);
		TextView homePhoneTx=(TextView)rootView.findViewById(R.id.home_phone_tx);
		TextView shortPhoneTx=(TextView)rootView.findViewById(R.id.short_phone_tx);
		
		TextView beizhuTx=(TextView)rootView.findViewById(R.id.beizhu_tx);
		
		
		// Whole row containers act as the call buttons, so hiding a row removes both the number
		// and its tap target.
		ViewGroup callMobPhoneBtn=(ViewGroup)rootView.findViewById(R.id.call_mob_phone_btn);
		ViewGroup callWorkPhoneBtn=(ViewGroup)rootView.findViewById(R.id.call_work_phone_btn);
		ViewGroup callHomePhoneBtn=(ViewGroup)rootView.findViewById(R.id.call_home_phone_btn);
		ViewGroup callShortBtn=(ViewGroup)rootView.findViewById(R.id.call_short_btn);
		
		callMobPhoneBtn.setOnClickListener(this);
		callWorkPhoneBtn.setOnClickListener(this);
		callHomePhoneBtn.setOnClickListener(this);
		callShortBtn.setOnClickListener(this);
		btnLink.setOnClickListener(this);
		
		nameTx.setText(bufPeople.getName());
		String buf2= bufPeople.getJob();
		if (StringTool.isBank(buf2)) {
			jobTx.setVisibility(View.GONE);
		}else {
			jobTx.setText(buf2);
		}
		
		
		// The link button appears only when the person has a non-blank link, so the link_btn case
		// always has a value to send.
		if (StringTool.isBank(bufPeople.getLink())) {
			btnLink.setVisibility(View.GONE);
		}else {
			btnLink.setVisibility(View.VISIBLE);
		}
		buf2= bufPeople.getAddress();
		if (StringTool.isBank(buf2)) {
			addressTx.setVisibility(View.GONE);
		}else {
			addressTx.setText(buf2);
		}

		// The mobile row displays getPhoneNumb, while a tap on it calls getRealPhoneNumb.
		buf2= bufPeople.getPhoneNumb();
		if (StringTool.isBank(buf2)) {
			callMobPhoneBtn.setVisibility(View.GONE);
		}else {
			mobPhoneTx.setText(buf2);
		}
		
		
		
		buf2= bufPeople.getWorkNumb();
		if (StringTool.isBank(buf2)) {
			callWorkPhoneBtn.setVisibility(View.GONE);
		}else {
			workPhoneTx.setText(buf2);
		}
		
		
		
		buf2= bufPeople.getHomeNumb();
		if (StringTool.isBank(buf2)) {
			callHomePhoneBtn.setVisibility(View.GONE);
		}else {
			homePhoneTx.setText(buf2);
		}
		
		
		
		buf2= bufPeople.getShortNumb();
		if (StringTool.isBank(buf2)) {
			callShortBtn.setVisibility(View.GONE);
		}else {
			shortPhoneTx.setText(buf2);
		}	
			
		
		
		String beiBuf=bufPeople.getDetailInfo();
				
		// When the notes are blank, the text view keeps whatever the layout gives it.
		if (!StringTool.isBank(beiBuf)) {
			
			
			beizhuTx.setText(beiBuf);
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_peopple_Btn:
			{
				// Sends an SMS with exactly one receiver, the person's real phone number.
				MsgReceivePeoples mrp=new MsgReceivePeoples("");
				mrp.addReceiver(bufPeople.getRealPhoneNumb());
				PhoneTool.SendMsg(mrp,getActivity());								
			}
			break;
		// If the real, work and home numbers are all blank, no call is made; the short number is
		// not tried here.
		case R.id.call_peopple_Btn:
			// Calls the first available number: mobile, then work, then home
			if (!StringTool.isBank(bufPeople.getRealPhoneNumb())) {
				PhoneTool.CallPhone(bufPeople.getRealPhoneNumb(),getActivity());
			}else if (!StringTool.isBank(bufPeople.getWorkNumb())) {
				PhoneTool.CallPhone(bufPeople.getWorkNumb(),getActivity());
			}else if (!StringTool.isBank(bufPeople.getHomeNumb())) {
				PhoneTool.CallPhone(bufPeople.getHomeNumb(),getActivity());		
			}				

			break;
		case R.id.up_wrong_Btn:
			{
				// The correction screen receives the same PeopleMod under the key
				// "MakeRightFragment" and is pushed onto navC's stack.
				MakeRightFragment fg=new MakeRightFragment();
				Bundle bun=new Bundle();
				bun.putSerializable("MakeRightFragment", bufPeople);
				fg.setArguments(bun);
				navC.startFragment(fg);				
			}

			break;
		case R.id.link_btn:
			{
				// LinkWebAct reads the link from the extra named "LinkWebAct".
				Intent in=new Intent(getActivity(), LinkWebAct.class);
				in.putExtra("LinkWebAct", bufPeople.getLink());
				startActivity(in);
			}

			break;
			
		// Each row calls its own number directly. Rows with a blank number are hidden, so these
		// cases only run when that number has text.
		case R.id.call_mob_phone_btn:
			PhoneTool.CallPhone(bufPeople.getRealPhoneNumb(),getActivity());					

			break;
		case R.id.call_work_phone_btn:
			PhoneTool.CallPhone(bufPeople.getWorkNumb(),getActivity());					

			break;
		case R.id.call_home_phone_btn:
			PhoneTool.CallPhone(bufPeople.getHomeNumb(),getActivity());					

			break;
		case R.id.call_short_btn:
			PhoneTool.CallPhone(bufPeople.getShortNumb(),getActivity());					

			break;
		
		
		
		// The cast assumes the host activity is MainActivity; the first breadcrumb returns navC to
		// its root fragment.
		case R.id.firstBtn:
			((MainActivity)getActivity()).GroupOnBackToRoot(navC);					
			
			break;
		case R.id.secondBtn:
			{
				MainActivity a=((MainActivity)getActivity());
				// With the third level shown, the second level is two steps back
				if (btn3.isShown()) {
					a.GroupOnBack(navC);	
					a.GroupOnBack(navC);	
				}else {
					a.GroupOnBack(navC);		
				}
								
			}
			
			break;
		// The third breadcrumb is the level just below this screen, so one back step reaches it.
		case R.id.thirdBtn:
			((MainActivity)getActivity()).GroupOnBack(navC);					
			
			break;

		default:
			break;
		}		
	}	
}
