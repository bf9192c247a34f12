/*
 * Lists the organizations of the cached user id in a pull-to-refresh list. MineOrgsPresenter
 * fetches the pages and reports back through the AllMineOrgsHandler callbacks: setData delivers
 * the rows, and refreshComplete and LoadMoreComplete end the pull gestures. A refresh replaces the
 * adapter's rows and a load-more appends to them. Tapping a row stores its id in the static
 * orgId2Update and opens MineOrgGroupInfoActivity with that row's fields. On each later start,
 * onStart asks the adapter to update that single row.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.bratato.bean.MineOrgBean;
import com.bratato.hengyang.adapter.MineOrgAllAdapter;
import com.bratato.hengyang.handle.AllMineOrgsHandler;
import com.bratato.hengyang.presenter.MineOrgsPresenter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class MineOrgActivity extends BaseDetailActivity implements AllMineOrgsHandler
{
	private MineOrgAllAdapter orgAdapter;
	private PullableListView my_org_content_view;
	private List<MineOrgBean.RowsBean> rowsBeenList;
	/**
	 * Static, so it outlives this activity instance; 0 means there is no row to update, and
	 * nothing here resets it after it is set.
	 */
	public static int orgId2Update;
	public static int orgUpdateNUm;//更新数量
	
	private MineOrgsPresenter mineOrgsPresenter;
	private PullToRefreshLayout refresh_my_org;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		DisplayUtil.initSystemBar(this);
		this.setContentView(R.layout.my_org_layout);
		super.onCreate(savedInstanceState);
		Log.i("MineOrgActivity", "onCreate0000");
		// The views are set up before the listeners and the data request, because iniListener and
		// setData use my_org_content_view and orgAdapter.
		initView();
		Log.i("MineOrgActivity", "onCreate1111");
		iniListener();
		Log.i("MineOrgActivity", "onCreate2222");
		initData();
		Log.i("MineOrgActivity", "onCreate3333");
	}

	private void iniListener()
	{
		my_org_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Click positions index rowsBeenList, which setData keeps pointing at the
				// adapter's full list after a load-more.
				orgId2Update = rowsBeenList.get(position).getId();
				Intent intent = new Intent(MineOrgActivity.this,
						MineOrgGroupInfoActivity.class);

				// Numbers are joined with "" so every extra is a String; the volunteer count is
				// sent under three different keys.
				intent.putExtra("org_id", "" + rowsBeenList.get(position).getId());
				intent.putExtra("org_desc", rowsBeenList.get(position).getOrg_desc());
				intent.putExtra("org_name", rowsBeenList.get(position).getOrg_name());
				intent.putExtra("org_num", "" + rowsBeenList.get(position).getOrg_volunteer_count());
				intent.putExtra("org_member_count", "" + rowsBeenList.get(position).getOrg_volunteer_count());
				intent.putExtra("org_icon", rowsBeenList.get(position).getOrg_icon());
				intent.putExtra("org_thumb_path", rowsBeenList.get(position).getOrg_thumb());
				intent.putExtra("org_create_time", rowsBeenList.get(position).getOrg_establish_time());
				intent.putExtra("org_volunteer_count", "" + rowsBeenList.get(position).getOrg_volunteer_count());
				startActivity(intent);
			}
		});
	}

	private void initView()
	{
		tv_title.setText(R.string.my_org_txt);
		my_org_content_view = (PullableListView) this.findViewById(R.id.my_org_content_view);

		refresh_my_org = (PullToRefreshLayout) findViewById(R.id.refresh_my_org);
		refresh_my_org.setOnRefreshListener(new MyRefreshListener());

		rowsBeenList = new ArrayList<MineOrgBean.RowsBean>();
		// Until setData runs, the adapter shows this empty list.
		orgAdapter = new MineOrgAllAdapter(this, rowsBeenList);
		my_org_content_view.setAdapter(orgAdapter);

	}


	/**
	 * 加载数据
	 */
	public void initData()
	{
		rowsBeenList = new ArrayList<MineOrgBean.RowsBean>();
		String user_id = CacheHelper.getFromCacheAsString("id");
		// A missing cached id falls back to "0" before the presenter is built.
		if (user_id == null)
		{
			user_id = "0";
		}
		mineOrgsPresenter = new MineOrgsPresenter(application, user_id, this);
		// true asks for a refresh, so the first result goes through the replace branch of setData.
		mineOrgsPresenter.sendPost(true);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i("MineOrgActivity", "MineOrgActivity---onStart");
		Log.i("MineOrgActivity", "MineOrgActivity--orgId2Update--"+orgId2Update);
		// onStart also runs on the first launch, where orgId2Update is still 0 unless an earlier
		// instance set it.
		if(orgId2Update != 0){
			Log.i("MineOrgActivity", "MineOrgActivity--orgId2Update--@@@@@@@@@@@@");
			orgAdapter.updateSingleRow(my_org_content_view, orgId2Update);
		}
	}

	@Override
	public void hideDialog()
	{

	}
	@Override
	public void showDialog()
	{

	}
	@Override
	public void showMsg(String msg)
	{

	}
	@Override
	public void setData(Object rel, boolean isRefresh)
	{
		Log.i("MineOrgActivity", "setData0");
		// A null result is ignored and the current rows stay as they are.
		if (rel == null) {
			return;
		}
		rowsBeenList = ((MineOrgBean) rel).getRows();
		if (isRefresh)
		{
			Log.i("MineOrgActivity", "setData00000");
			orgAdapter.setOrgList(rowsBeenList);
			orgAdapter.notifyDataSetChanged();
		}
		else
		{
			Log.i("MineOrgActivity", "setData11111");
			// Example: 10 rows are shown and a page of 10 arrives, giving 20 rows; a tap at
			// position 15 then reads the sixth row of the second page.
			orgAdapter.getOrgList().addAll(rowsBeenList);
			rowsBeenList = orgAdapter.getOrgList();
			orgAdapter.notifyDataSetChanged();
		}
		Log.i("MineOrgActivity", "setData1");
	}

	@Override
	public void refreshComplete()
	{
		// The refresh is always ended with the SUCCEED status, whatever the request returned.
		refresh_my_org.refreshFinish(PullToRefreshLayout.SUCCEED);
		Log.i("MineOrgActivity", "refreshComplete");

	}

	@Override
	public void LoadMoreComplete()
	{
		refresh_my_org.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		Log.i("MineOrgActivity", "LoadMoreComplete");
	}
	public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{
			// Pulling down sends a refresh request (true) and pulling up sends a load-more request
			// (false).
			mineOrgsPresenter.sendPost(true);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
		{
			mineOrgsPresenter.sendPost(false);

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
