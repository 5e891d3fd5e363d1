/*
 * Lists people in cell_people_list rows grouped under sort-letter headers, each row showing the
 * name with the company, one phone number, and call and message buttons. A row's header is visible
 * only when the row is the first in the list whose sort key starts with the same upper-cased
 * letter. That row is found through getSectionForPosition and getPositionForSection, so the list
 * passed to ChangeData must be ordered by sort key for each letter to get one header above a
 * single block. Taps reach shared listeners that read the row position from the button tag.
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

public class PeopleListAdapter extends BaseAdapter {
    private Activity mContext;
    private ArrayList<PeopleMod> arrayList=new ArrayList<PeopleMod>();
    /**
     * False when the one-argument constructor is used. When true, the displayed number starts from
     * getRealPhoneNumb instead of getPhoneNumb.
     */
    private boolean fromGeRen;
    public PeopleListAdapter(Activity mContext){
        this.mContext=mContext;
    }
    public PeopleListAdapter(Activity mContext,boolean fromGeRen){
        this.mContext=mContext;
        this.fromGeRen=fromGeRen;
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
            view = View.inflate(mContext, R.layout.cell_people_list, null);
            viewHolder.sortTx = (TextView) view.findViewById(R.id.cell_people_sort);
            viewHolder.nameTx = (TextView) view.findViewById(R.id.cell_people_name);
            viewHolder.mobileTx = (TextView) view.findViewById(R.id.cell_people_mobile);

            viewHolder.callBtn = (Button) view.findViewById(R.id.cell_peopple_callBtn);
            viewHolder.messageBtn = (Button) view.findViewById(R.id.cell_peopple_msgBtn);

            viewHolder.callBtn.setOnClickListener(callBtnClickLis);
            viewHolder.messageBtn.setOnClickListener(msgBtnClickLis);

            // The row root is made neither clickable nor focusable. The stripe backgrounds go on
            // pressLay and on the header instead of on the root.
            view.setClickable(false);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            viewHolder.pressLay = (ViewGroup) view.findViewById(R.id.cell_press_lay);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PeopleMod peopleMod=arrayList.get(position);

        viewHolder.callBtn.setTag(position);
        viewHolder.messageBtn.setTag(position);
        // show the sort letter header only on the first row of its section
        int section = getSectionForPosition(position);
        // For example, sort keys "a", "A", "b" give sections 65, 65 and 66. Positions 0 and 2 are
        // the first of their sections and show a header, and position 1 hides it. Each check scans
        // from the top, so its cost grows with how far down the section starts.
        if (position == getPositionForSection(section)) {
            viewHolder.sortTx.setVisibility(View.VISIBLE);
            viewHolder.sortTx.setText(peopleMod.getSortKey());
        } else {
            viewHolder.sortTx.setVisibility(View.GONE);
        }

        String company=peopleMod.getCompany();
        if (!StringTool.isBank(company)){
            // The company is appended to the name after six spaces in the same TextView rather
            // than shown in a field of its own.
            company="      "+company;
            viewHolder.nameTx.setText(peopleMod.getName()+company);
        }else{
            viewHolder.nameTx.setText(peopleMod.getName());
        }
        String phoneNumb="";

        if (fromGeRen){
            phoneNumb=peopleMod.getRealPhoneNumb();
        }else {
            phoneNumb=peopleMod.getPhoneNumb();
        }
        // Falls back through the work, home and short numbers, and clears the text when all are
        // blank so a recycled row shows no stale number.
        if (!StringTool.isBank(phoneNumb)){
            viewHolder.mobileTx.setText(phoneNumb);
        }else {
            if (!StringTool.isBank(peopleMod.getWorkNumb())){
                viewHolder.mobileTx.setText(peopleMod.getWorkNumb());
            }else {
                if (!StringTool.isBank(peopleMod.getHomeNumb())){
                    viewHolder.mobileTx.setText(peopleMod.getHomeNumb());
                }else {
                    if (!StringTool.isBank(peopleMod.getShortNumb())){
                        viewHolder.mobileTx.setText(peopleMod.getShortNumb());
                    }else {
                        viewHolder.mobileTx.setText("");
                    }
                }
            }
        }

        if (position%2==0){
            // The header and pressLay both take the stripe, so a visible header matches its row.
            // For example, position 1 gets cell2 and cell2_bg.
            viewHolder.sortTx.setBackgroundResource(R.drawable.cell1);
            viewHolder.pressLay.setBackgroundResource(R.drawable.cell1_bg);
        }else {
            viewHolder.sortTx.setBackgroundResource(R.drawable.cell2);
            viewHolder.pressLay.setBackgroundResource(R.drawable.cell2_bg);
        }
        return view;
    }

    /**
     * Returns the first character of the sort key, upper-cased as getPositionForSection compares
     * it; an empty sort key throws.
     */
    public int getSectionForPosition(int position) {
        return arrayList.get(position).getSortKey().toUpperCase().charAt(0);
    }



    /**
     * Scans from the first row for the first item whose upper-cased sort key starts with the
     * section character, and returns -1 when none does, a value no row position equals. Like
     * getSectionForPosition, it throws if it reaches an empty sort key.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            char sortStr = arrayList.get(i).getSortKey().toUpperCase().charAt(0);
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }


    private View.OnClickListener callBtnClickLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            PeopleMod peopleMod = arrayList.get(position);

            String phoneNumb = "";
            // Dialing starts from getRealPhoneNumb whatever fromGeRen holds, so when fromGeRen is
            // false the number called can differ from the one shown.
            if (!StringTool.isBank(peopleMod.getRealPhoneNumb())) {
                phoneNumb = peopleMod.getRealPhoneNumb();
            } else {
                if (!StringTool.isBank(peopleMod.getWorkNumb())) {
                    phoneNumb = peopleMod.getWorkNumb();
                } else {
                    if (!StringTool.isBank(peopleMod.getHomeNumb())) {
                        phoneNumb = peopleMod.getHomeNumb();
                    } else {
                        if (!StringTool.isBank(peopleMod.getShortNumb())) {
                            phoneNumb = peopleMod.getShortNumb();
                        }
                    }
                }
            }

            if (phoneNumb.isEmpty() == false) {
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

            // If all four fields are blank, no message is started. Otherwise exactly one receiver
            // is added.
            if (phoneNumb.isEmpty()==false){
                MsgReceivePeoples receivePeoples=new MsgReceivePeoples("");
                receivePeoples.addReceiver(phoneNumb);
                PhoneTool.SendMsg(receivePeoples, mContext);
            }

        }
    };

    static class ViewHolder{
        TextView sortTx;
        TextView nameTx;
        TextView mobileTx;
        Button callBtn;
        Button messageBtn;
        ViewGroup pressLay;
    }

}
