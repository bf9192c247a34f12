/*
 * Lets the user pick a region from a sticky-header list loaded for the province id passed in the
 * intent, then returns the chosen region's merged name to the caller. onCreate builds the view,
 * attaches the click handler and starts the get_all_regions request. The reply flattens every
 * group's regions into one list and maps each group's parent id to its label for the headers. A
 * click reads that flat list by position, sets result code 1 with the name and finishes.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.CityNRegionsBean;
import com.bratato.bean.RegionBean;
import com.bratato.hengyang.adapter.HeaderListViewAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class HomeListIndex1Activity extends BaseDetailActivity {
	StickyListHeadersListView listView;
	private ArrayList<CityNRegionsBean> cityNRegionBeanList;
	private ArrayList<RegionBean> regionBeanList = new ArrayList<RegionBean>();
	private HashMap<String, String> hashMap = new HashMap<String, String>();
	private String currentProvince_region_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.task_cities_layout);
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initNetData();
	}

	private void initView() {
		listView = (StickyListHeadersListView) findViewById(R.id.lv_Tasks);
		tv_title.setText("区域选择");
	}

	private void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(HomeListIndex1Activity.this, position + "", Toast.LENGTH_SHORT).show();
				// The position indexes the flattened regionBeanList, the same list the adapter was
				// given, so the rows and entries line up.
				RegionBean regionBean = regionBeanList.get(position);
				String region_merge_name = regionBean.getRegion_merger_name();
				Intent intent = new Intent();
				intent.putExtra("region_merge_name", region_merge_name);
				// The caller receives result code 1 with the extra region_merge_name.
				setResult(1, intent);
				finish();
				Toast.makeText(HomeListIndex1Activity.this, region_merge_name, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initNetData() {
		RequestParams rParams = new RequestParams();
		currentProvince_region_id = getIntent().getStringExtra("currentProvince_region_id");
		rParams.add("region_id", currentProvince_region_id);
		application.sendPost("/api.php/get_all_regions", rParams, new MyAsyncHttpResponseHandler() {

			@Override
			public void callSuccess(byte[] response) {
				StaLog.i(new String(response));
				String result = GsonParser.getJsonValue(new String(response), "result");
				// Only result "1" is parsed. Any other value, or a failed request, shows the same
				// toast and leaves the list empty.
				if ("1".equals(result)) {
					cityNRegionBeanList = GsonParser.parseRows2ObjList(response,
							new CityNRegionsBean());
					for (CityNRegionsBean citiesRegionsBean : cityNRegionBeanList) {
						regionBeanList.addAll(citiesRegionsBean.getRegions());
						// Header labels are keyed by the parent id of each group's first region,
						// so every group needs at least one region.
						hashMap.put(citiesRegionsBean.getRegions().get(0).getRegion_pid(),
								citiesRegionsBean.getRegion_group());
					}
					if (listView != null) {
						listView.setAdapter(new HeaderListViewAdapter(application, regionBeanList, hashMap));
					}
				} else {
					Toast.makeText(application, "解析失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void callFailure() {
				Toast.makeText(application, "解析失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
