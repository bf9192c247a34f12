/*
 * Lists all members of one organization, with pull to refresh and pull to load more. The org_id
 * from the intent goes to an OrgMembersPresenter, which gets this screen as its callback handler.
 * sendPost(true) asks for a refresh and sendPost(false) for more rows, and both results come back
 * through setData, which replaces or appends the adapter's rows. refreshComplete and
 * LoadMoreComplete end the layout's pull state, and a failed request shows a fixed toast.
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.Toast;

import com.bratato.bean.OrgMembersBean;
import com.bratato.hengyang.adapter.AllOrgMembersAdapter;
import com.bratato.hengyang.handle.AllOrgMembersHandler;
import com.bratato.hengyang.presenter.OrgMembersPresenter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;

/**
 * 所有组织成员列表
 *
 */
public class AllOrgMembersActivity extends BaseDetailActivity implements AllOrgMembersHandler{
	private LayoutInflater inflater;//只能在onCreat之后实例化
	private PullToRefreshLayout refresh_member_list;
	private ListView org_member_content_view;
	private OrgMembersPresenter orgMembersPresenter;
	private AllOrgMembersAdapter allOrgMembersAdapter;
	private String  org_id;
	private OrgMembersBean bean;
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.org_all_member_layout);
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		initView();
	}
	private void initView() {
		allOrgMembersAdapter = new AllOrgMembersAdapter(this);
		org_id = getIntent().getStringExtra("org_id");
		Log.i("AllOrgMembersActivity","org_id--"+org_id);
		refresh_member_list = (PullToRefreshLayout)findViewById(R.id.refresh_org_member_list);
		org_member_content_view = (ListView)findViewById(R.id.org_member_content_view);
		//设置适配
		org_member_content_view.setAdapter(allOrgMembersAdapter);
		//设置刷新加载
		refresh_member_list.setOnRefreshListener(new MyRefreshListener());
		//从网上加载所有成员数据
		orgMembersPresenter = new OrgMembersPresenter(application,org_id, this);
		// The first load is a refresh, so setData replaces the adapter's list rather than
		// appending to it.
		orgMembersPresenter.sendPost(true);
		
	}
	@Override
	public void showDialog() {
		
		
	}
	@Override
	public void hideDialog() {
		
		
	}
	@Override
	public void setData(Object model,boolean isRefresh) {
		// A null model leaves the current list untouched.
		if(model==null){
			return;
		}
		bean = (OrgMembersBean)model;
		//判断是刷新还是加载更多
		if (isRefresh) {
			allOrgMembersAdapter.setData(bean.getRows());
			allOrgMembersAdapter.notifyDataSetChanged();
		} else {
			// 加载更多直接把数据添加到现有列表
			allOrgMembersAdapter.getData().addAll(bean.getRows());
		}
		allOrgMembersAdapter.notifyDataSetChanged();
	}
	@Override
	public void showMsg(String errorMsg) {
		// Shows the same fixed text whatever errorMsg holds.
		Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public void refreshComplete() {
		// SUCCEED passed here and below is handed to the layout as the finish state for both refresh
		// and load more.
		refresh_member_list.refreshFinish(PullToRefreshLayout.SUCCEED);
		
	}
	@Override
	public void LoadMoreComplete() {
		refresh_member_list.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		
	}
	
	//刷新加载界面
		public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener{

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pulling down reloads with isRefresh true, so the list is replaced.
				orgMembersPresenter.sendPost(true);
				
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Pulling up asks for more with isRefresh false, so the rows are appended.
				orgMembersPresenter.sendPost(false);
				
			}
 
		}
}
