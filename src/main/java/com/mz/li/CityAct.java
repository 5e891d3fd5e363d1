/*
 * Fetches the city list through ServiceSettingDM.getCity and shows it, then hands the tapped City
 * to AreaAct with request code 998. When AreaAct finishes with result 889 this screen closes too.
 * It first starts MainActivity unless the caller set the FROM_CODE extra to true, so a caller can
 * either continue to MainActivity or get control back.
 */
package com.mz.li;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltebex.component.net.SzCallBack;
import com.raltebex.component.net.SzResponse;
import com.mz.li.Adapter.CityAdapter;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.MyView.LoadMoreListView;
import com.mz.li.MyView.LoadingLayout;
import com.mz.li.Ob.City;
import com.mz.li.Tool.Device;

import java.util.ArrayList;

public class CityAct extends BaseFragmentActivity
{
	private LoadMoreListView listView;
	private CityAdapter adapter;
	private LoadingLayout loadingLayout;
	private ServiceSettingDM dm;

	/**
	 * Boolean extra key; a launcher passes true to have this screen just finish after an area is
	 * picked, instead of opening MainActivity.
	 */
	public static final String FROM_CODE = "dfsf";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview_area);
		Device.init(this);
		init();
		loadData();
	}

	private void init()
	{
		(findViewById(R.id.nav_back)).setVisibility(View.INVISIBLE);

		adapter = new CityAdapter(this);
		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				City city = adapter.getItem(position);

				Intent intent = new Intent(CityAct.this, AreaAct.class);
				intent.putExtra("cityData", city);
				startActivityForResult(intent, 998);
			}
		});

		loadingLayout = (LoadingLayout) findViewById(R.id.loadingArea);
		loadingLayout.loadingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				loadData();
			}
		});
		dm = new ServiceSettingDM();
	}

	private void loadData()
	{
		// 1: loading, 0: content, 3: empty, 2: error
		setState(loadingLayout, 1);
		dm.getCity(new SzCallBack()
		{
			@Override
			public void onSuccess(SzResponse response)
			{
				// A null or empty list shows the empty state; the retry button then repeats the
				// whole request.
				ArrayList<City> citys = (ArrayList<City>) response.dataMod;
				if (citys != null && citys.size() != 0)
				{
					adapter.changeData(citys);
					setState(loadingLayout, 0);
				}
				else
				{
					setState(loadingLayout, 3);
				}
			}

			@Override
			public void onError(SzResponse response)
			{
				// Any onError shows the error state, from which the loading button runs loadData
				// again.
				setState(loadingLayout, 2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 998 request with result 889 closes this screen; a cancelled AreaAct returns
		// here with the list still shown.
		if (requestCode == 998)
		{
			if (resultCode == 889)
			{
				if (!getIntent().getBooleanExtra(FROM_CODE, false))
					startAct(MainActivity.class);
				finish();
			}
		}
	}
}
