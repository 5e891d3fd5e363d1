/*
 * Binds Group entries to cell_group rows and routes taps on each row's button to a messaging
 * screen. One shared listener serves every row's button. getView stores the row position on the
 * button as its tag, and the listener reads it back to find the group in the adapter's list.
 * ChangeData replaces the list and notifies the view, so the rows and the positions tagged on
 * their buttons are bound again.
 */
package com.mz.li.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Ob.Group;
import com.mz.li.R;
import com.mz.li.TabFragment.pub.SendMsgsAct;

import java.util.ArrayList;

/**
 * Lists Group rows; the right-hand button opens SendMsgsAct for groups that allow messaging.
 */
public class GroupsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Group> arrayList = new ArrayList<Group>();
    public GroupsAdapter(Context mContext){
        this.mContext=mContext;
    }
    public void  ChangeData(ArrayList<Group> data){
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
            view = View.inflate(mContext, R.layout.cell_group, null);
            viewHolder.nameTx = (TextView) view.findViewById(R.id.cell_group_name);
            viewHolder.messageBtn = (Button) view.findViewById(R.id.cell_group_msgBtn);
            // Attached once per inflated row. The listener holds no row state, which is why the
            // position tag is rewritten on every bind below.
            viewHolder.messageBtn.setOnClickListener(msgBtnClickLis);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Group group=arrayList.get(position);

        // Chosen on every bind, since a recycled row may last have shown a group with the other
        // setting.
        if (group.isMsgSendAble()){
            viewHolder.messageBtn.setBackgroundResource(R.drawable.msg_btn_style);
        }else {
            viewHolder.messageBtn.setBackgroundResource(R.drawable.cell_right_shift);
        }

        viewHolder.messageBtn.setTag(position);
        viewHolder.nameTx.setText(group.getName());

        if (position%2==0){
            view.setBackgroundResource(R.drawable.cell1_bg);
        }else {
            view.setBackgroundResource(R.drawable.cell2_bg);
        }

        return view;
    }
    static class ViewHolder{
        TextView nameTx;
        Button messageBtn;
    }
    private View.OnClickListener msgBtnClickLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Group group=arrayList.get(position);
            // Buttons of groups that cannot send still receive taps, and this check makes the tap
            // do nothing for them.
            if (group.isMsgSendAble()==false){
                return;
            }
            Intent intent = new Intent(mContext, SendMsgsAct.class);
            // The whole group goes in as an extra under the key "SendMsgsAct", so Group must be a
            // type that putExtra accepts.
            intent.putExtra("SendMsgsAct", group);
            mContext.startActivity(intent);
        }
    };
}
