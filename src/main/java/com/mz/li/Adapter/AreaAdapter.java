/*
 * Feeds a list view with Area entries, one cell_group row each, showing the area's company field
 * on alternating striped backgrounds. The caller fills it through changeData, and the framework
 * then pulls the count, items and rows through the BaseAdapter methods.
 */
package com.mz.li.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Ob.Area;
import com.mz.li.R;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Area> arrayList = new ArrayList<Area>();
    public AreaAdapter(Context mContext){
        this.mContext=mContext;
    }
    /**
     * Clears before copying, so the call replaces the rows rather than appending to them. The
     * adapter keeps its own list, so later edits to data stay hidden until the next call.
     */
    public void  changeData(ArrayList<Area> data){
        arrayList.clear();
        arrayList.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Area getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        // The button background never changes, so it is set only when a row is first inflated. A
        // recycled view brings its ViewHolder back through the tag.
        if (view==null){
            view = View.inflate(mContext, R.layout.cell_group, null);
            viewHolder.nameTx = (TextView) view.findViewById(R.id.cell_group_name);
            viewHolder.messageBtn = (Button) view.findViewById(R.id.cell_group_msgBtn);
            viewHolder.messageBtn.setBackgroundResource(R.drawable.cell_right_shift);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Area area=arrayList.get(position);

        viewHolder.nameTx.setText(area.company);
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
}
