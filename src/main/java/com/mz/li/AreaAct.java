/*
 * Lists the areas of the City handed over in the "cityData" extra and lets the user pick one; it
 * makes no network request of its own. A pick writes the area's value and company through
 * SettingDM and finishes with result code 889, which CityAct reads to close the selection flow.
 */
package com.mz.li;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mz.li.Adapter.AreaAdapter;
import com.mz.li.Base.BaseFragmentActivity;
import com.mz.li.DataManage.ServiceSettingDM;
import com.mz.li.DataManage.SettingDM;
import com.mz.li.MyView.LoadMoreListView;
import com.mz.li.MyView.LoadingLayout;
import com.mz.li.Ob.Area;
import com.mz.li.Ob.City;
import com.mz.li.Tool.Device;

public class AreaAct extends BaseFragmentActivity implements View.OnClickListener
{
	private LoadMoreListView listView;
	private AreaAdapter adapter;
	private LoadingLayout loadingLayout;
	private ServiceSettingDM dm;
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
		findViewById(R.id.nav_back).setOnClickListener(this);

		adapter = new AreaAdapter(this);
		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Area area = adapter.getItem(position);
				SettingDM.setArea(AreaAct.this, area.value);
				SettingDM.setCompany(AreaAct.this, area.company);
				// The result code 889 must match the value CityAct.onActivityResult tests; any
				// other code, including the cancel from the back button, leaves CityAct open.
				setResult(889);
				setResult(889);
				finish();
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

	/**
	 * Reads the list only from the launching intent, so the retry button shows the same data
	 * again; a missing city, a null list or an empty list all end in the empty state.
	 */
	private void loadData()
	{
		// 1: loading, 0: content, 3: empty
		setState(loadingLayout, 1);

		Intent intent = getIntent();
		City city = (City) intent.getSerializableExtra("cityData");

		if (city != null && city.areaArrayList != null && city.areaArrayList.size() > 0)
		{
			adapter.changeData(city.areaArrayList);
			setState(loadingLayout, 0);
		}
		else
		{
			setState(loadingLayout, 3);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.nav_back:
				finish();
				break;
		}
	}
}
