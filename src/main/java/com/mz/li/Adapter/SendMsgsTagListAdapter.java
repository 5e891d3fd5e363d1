/*
 * Shows the recipients held in a QFaActDM as rows of up to four name buttons, one QFPeopleCellData
 * per row, and removes a recipient when its button is tapped. The adapter reads
 * bufManage.cellDataArray directly rather than a copy, and the tap handler rewrites that same
 * list, so the QFaActDM instance sees each removal too. Each button carries two tags, its row
 * index and its slot from 1 to 4, which one shared listener uses to find the person.
 */
package com.mz.li.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.mz.li.DataManage.QFaActDM;
import com.mz.li.Ob.PeopleMod;
import com.mz.li.Ob.QFPeopleCellData;
import com.mz.li.R;

import java.util.ArrayList;

public class SendMsgsTagListAdapter extends BaseAdapter {
    private Context mContext;
    private QFaActDM bufManage;
    /**
     * Resource ids used only as keys for View.setTag(int, Object), which requires a resource id as
     * its key. LineKey holds the row index and RowKey the slot number.
     */
    private static final int LineKey = R.id.act_main_frame_container;
    private static final int RowKey = R.id.add_peopple_Btn;
    public SendMsgsTagListAdapter(QFaActDM bufManage, Context mContext){
        this.mContext = mContext;
        this.bufManage = bufManage;
    }
    /**
     * Swaps the manager reference instead of copying its list, so later edits to that manager's
     * cellDataArray show on the next redraw.
     */
    public void  ChangeData(QFaActDM data){
        bufManage = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return bufManage.cellDataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return bufManage.cellDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (view==null){
            view = View.inflate(mContext, R.layout.cell_qf_people_list, null);
            viewHolder.btn1 = (Button) view.findViewById(R.id.cell_fy_peopple_btn1);
            viewHolder.btn2 = (Button) view.findViewById(R.id.cell_fy_peopple_btn2);
            viewHolder.btn3 = (Button) view.findViewById(R.id.cell_fy_peopple_btn3);
            viewHolder.btn4 = (Button) view.findViewById(R.id.cell_fy_peopple_btn4);
            viewHolder.btn1.setOnClickListener(btnClickLis);
            viewHolder.btn2.setOnClickListener(btnClickLis);
            viewHolder.btn3.setOnClickListener(btnClickLis);
            viewHolder.btn4.setOnClickListener(btnClickLis);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // All four buttons are hidden first, and only slots holding a person are shown again, so a
        // recycled row never shows a name left from an earlier row. For example, a row with people
        // in slots 1 and 2 shows only btn1 and btn2.
        viewHolder.btn1.setVisibility(Button.INVISIBLE);
        viewHolder.btn2.setVisibility(Button.INVISIBLE);
        viewHolder.btn3.setVisibility(Button.INVISIBLE);
        viewHolder.btn4.setVisibility(Button.INVISIBLE);

        // Tags are rewritten on every bind because the row a recycled view stands for changes.
        viewHolder.btn1.setTag(RowKey, 1);
        viewHolder.btn1.setTag(LineKey, position);

        viewHolder.btn2.setTag(RowKey, 2);
        viewHolder.btn2.setTag(LineKey, position);

        viewHolder.btn3.setTag(RowKey, 3);
        viewHolder.btn3.setTag(LineKey, position);

        viewHolder.btn4.setTag(RowKey, 4);
        viewHolder.btn4.setTag(LineKey, position);

        QFPeopleCellData SendMsgsData = bufManage.cellDataArray.get(position);

        PeopleMod people1 = SendMsgsData.getPeople1();
        if (people1 != null) {
            viewHolder.btn1.setText(people1.getName());
            viewHolder.btn1.setVisibility(Button.VISIBLE);
        }

        PeopleMod people2 = SendMsgsData.getPeople2();
        if (people2 != null) {
            viewHolder.btn2.setText(people2.getName());
            viewHolder.btn2.setVisibility(Button.VISIBLE);
        }

        PeopleMod people3 = SendMsgsData.getPeople3();
        if (people3 != null) {
            viewHolder.btn3.setText(people3.getName());
            viewHolder.btn3.setVisibility(Button.VISIBLE);
        }

        PeopleMod people4 = SendMsgsData.getPeople4();
        if (people4 != null) {
            viewHolder.btn4.setText(people4.getName());
            viewHolder.btn4.setVisibility(Button.VISIBLE);
        }
        return view;
    }
    private View.OnClickListener btnClickLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int LinePosition = (Integer) v.getTag(LineKey);
            QFPeopleCellData SendMsgsData = bufManage.cellDataArray.get(LinePosition);
            int row = (Integer) v.getTag(RowKey);
            PeopleMod people = null;
            switch (row) {
                case 1:
                    people = SendMsgsData.getPeople1();
                    break;
                case 2:
                    people = SendMsgsData.getPeople2();
                    break;
                case 3:
                    people = SendMsgsData.getPeople3();
                    break;
                case 4:
                    people = SendMsgsData.getPeople4();
                    break;
            }

            // Flattens every row into one list, in row order and then slot order, skipping null
            // slots, so peopleArray never holds null.
            ArrayList<PeopleMod> peopleArray = new ArrayList<PeopleMod>();
            int count = bufManage.cellDataArray.size();
            for (int i = 0; i < count; i++) {
                QFPeopleCellData li = bufManage.cellDataArray.get(i);
                PeopleMod people1 = li.getPeople1();
                if (people1 != null) {
                    peopleArray.add(people1);
                }
                PeopleMod people2 = li.getPeople2();
                if (people2 != null) {
                    peopleArray.add(people2);
                }
                PeopleMod people3 = li.getPeople3();
                if (people3 != null) {
                    peopleArray.add(people3);
                }
                PeopleMod people4 = li.getPeople4();
                if (people4 != null) {
                    peopleArray.add(people4);
                }
            }
            // remove(Object) drops the first element equal to the tapped person. If the slot
            // matched no case, people is null and nothing is removed.
            peopleArray.remove(people);
            // The rows are cleared and rebuilt by QFaActDM.makeBeCellData from the shortened list.
            // The row and slot tags on visible buttons fit the new rows only after
            // notifyDataSetChanged rebinds them.
            bufManage.cellDataArray.clear();
            bufManage.cellDataArray.addAll(QFaActDM.makeBeCellData(peopleArray));
            notifyDataSetChanged();
        }
    };



    static class ViewHolder{
        Button btn1;
        Button btn2;
        Button btn3;
        Button btn4;
    }

}
