/*
 * Binds City entries to cell_group rows the same way areas are bound: each row shows the city's
 * name, and cells are striped by position. changeData loads the list, and the list view reads rows
 * back through getCount, getItem and getView.
 */
package com.mz.li.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mz.li.Ob.City;
import com.mz.li.R;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<City> arrayList = new ArrayList<City>();
    public CityAdapter(Context mContext){
        this.mContext=mContext;
    }
    public void  changeData(ArrayList<City> data){
        arrayList.clear();
        arrayList.addAll(data);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public City getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a city when the list is reloaded.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        if (view==null){
            view = View.inflate(mContext, R.layout.cell_group, null);
            viewHolder.nameTx = (TextView) view.findViewById(R.id.cell_group_name);
            viewHolder.messageBtn = (Button) view.findViewById(R.id.cell_group_msgBtn);
            viewHolder.messageBtn.setBackgroundResource(R.drawable.cell_right_shift);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        City city=arrayList.get(position);

        viewHolder.nameTx.setText(city.name);
        // Both branches set a background because a recycled view may come from a row of the other
        // parity. For example, position 3 gets cell2_bg whatever the view showed before.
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
