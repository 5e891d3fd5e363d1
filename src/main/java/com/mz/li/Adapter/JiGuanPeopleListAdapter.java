/*
 * Shows people in cell_jg_people_list rows, each with a name, a job or company line and one phone
 * number, plus call and message buttons. Each kind of button has one shared listener: getView tags
 * the button with the row position, and the listener uses it to fetch the person and pick a
 * number. The shown number and the number used on a tap come from different fallback chains.
 * Display starts with getPhoneNumb and the buttons with getRealPhoneNumb, and both then try the
 * work, home and short numbers. The isSeachNow flag only changes what the second text line shows.
 */
package com.mz.li.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Ob.MsgReceivePeoples;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.R;
import com.mz.li.Tool.PhoneTool;
import com.mz.li.Tool.StringTool;

import java.util.ArrayList;

public class JiGuanPeopleListAdapter extends BaseAdapter {
    /**
     * An Activity, and it is the object handed to View.inflate and to PhoneTool.CallPhone and
     * SendMsg.
     */
    private Activity mContext;
    /**
     * Read only in getView, so a change shows on screen once rows are redrawn, for example by
     * ChangeData. When true, the company goes where the job normally goes.
     */
    public boolean isSeachNow;
    private ArrayList<PeopleMod> arrayList=new ArrayList<PeopleMod>();
    public JiGuanPeopleListAdapter(Activity mContext){
        this.mContext=mContext;
    }
    public void  ChangeData(ArrayList<PeopleMod> data){
        arrayList.clear();
        arrayList.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (view==null){
            view = View.inflate(mContext, R.layout.cell_jg_people_list, null);
            viewHolder.jobTx = (TextView) view.findViewById(R.id.cell_people_job);
            viewHolder.nameTx = (TextView) view.findViewById(R.id.cell_people_name);
            viewHolder.mobileTx = (TextView) view.findViewById(R.id.cell_people_mobile);

            viewHolder.callBtn = (Button) view.findViewById(R.id.cell_peopple_callBtn);
            viewHolder.messageBtn = (Button) view.findViewById(R.id.cell_peopple_msgBtn);

            viewHolder.callBtn.setOnClickListener(callBtnClickLis);
            viewHolder.messageBtn.setOnClickListener(msgBtnClickLis);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PeopleMod peopleMod=arrayList.get(position);

        viewHolder.callBtn.setTag(position);
        viewHolder.messageBtn.setTag(position);

        viewHolder.nameTx.setText(peopleMod.getName());

        if (isSeachNow){
            viewHolder.jobTx.setText(peopleMod.getCompany());
        }else {
            viewHolder.jobTx.setText(peopleMod.getJob());
        }


            // Takes the first number for which StringTool.isBank is false, in the order phone,
            // work, home, short. For example, blank phone and work numbers with a home number of
            // "123" show 123.
            String phoneNumb="";
            if (!StringTool.isBank(peopleMod.getPhoneNumb())){
                phoneNumb=peopleMod.getPhoneNumb();
            } else{
                if (!StringTool.isBank(peopleMod.getWorkNumb())){
                    phoneNumb=peopleMod.getWorkNumb();
                }else {
                    if (!StringTool.isBank(peopleMod.getHomeNumb())){
                        phoneNumb=peopleMod.getHomeNumb();
                    }else {
                        if (!StringTool.isBank(peopleMod.getShortNumb())){
                            phoneNumb=peopleMod.getShortNumb();
                        }
                    }
                }
            }
            // The empty case still sets the text, so a recycled row does not keep the number of
            // the person it showed before.
            if (phoneNumb.isEmpty()==false){
                viewHolder.mobileTx.setText(phoneNumb);
            }else {
                viewHolder.mobileTx.setText("");
            }


        if (position%2==0){
            view.setBackgroundResource(R.drawable.cell1_bg);
        }else {
            view.setBackgroundResource(R.drawable.cell2_bg);
        }

        return view;
    }
    private View.OnClickListener callBtnClickLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            PeopleMod peopleMod=arrayList.get(position);

            String phoneNumb="";
            // The dial chain starts with getRealPhoneNumb, not the getPhoneNumb used for display,
            // so the dialed number can differ from the one on screen.
            if (!StringTool.isBank(peopleMod.getRealPhoneNumb())){
                phoneNumb=peopleMod.getRealPhoneNumb();
            }else {
                if (!StringTool.isBank(peopleMod.getWorkNumb())){
                    phoneNumb=peopleMod.getWorkNumb();
                }else {
                    if (!StringTool.isBank(peopleMod.getHomeNumb())){
                        phoneNumb=peopleMod.getHomeNumb();
                    }else {
                        if (!StringTool.isBank(peopleMod.getShortNumb())){
                            phoneNumb=peopleMod.getShortNumb();
                        }
                    }
                }
            }

            // If all four numbers are blank, phoneNumb stays empty and the tap does nothing.
            if (phoneNumb.isEmpty()==false){
                PhoneTool.CallPhone(phoneNumb, mContext);
            }
        }
    };



    private View.OnClickListener msgBtnClickLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            PeopleMod people=arrayList.get(position);

            String phoneNumb="";
            if (!StringTool.isBank(people.getRealPhoneNumb())){
                phoneNumb = people.getRealPhoneNumb();
            }else {
                if (!StringTool.isBank(people.getWorkNumb())){
                    phoneNumb=people.getWorkNumb();
                }else {
                    if (!StringTool.isBank(people.getHomeNumb())){
                        phoneNumb=people.getHomeNumb();
                    }else {
                        if (!StringTool.isBank(people.getShortNumb())){
                            phoneNumb=people.getShortNumb();
                        }
                    }
                }
            }

            if (phoneNumb.isEmpty()==false){
                // Sends to a single receiver, the number picked by the same chain the call button
                // uses.
                MsgReceivePeoples receivePeoples=new MsgReceivePeoples("");
                receivePeoples.addReceiver(phoneNumb);
                PhoneTool.SendMsg(receivePeoples, mContext);
            }

        }
    };

    static class ViewHolder{
        TextView jobTx;
        TextView nameTx;
        TextView mobileTx;
        Button callBtn;
        Button messageBtn;
    }



}
