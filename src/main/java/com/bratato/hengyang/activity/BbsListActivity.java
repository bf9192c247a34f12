/*
 * An Android list screen that asks `/api.php/get_help_title` for thread rows of one help class and
 * region and shows them in a pull-to-refresh list. `helpTitleBeanList` and `currentPage` are
 * shared by every request handler: each successful parse replaces the list, hands it to the
 * adapter and derives `currentPage` from its size in groups of 4. Pull-down and load-more raise
 * `currentPage` only when the list is a nonzero multiple of 4, and undo that rise when the reply
 * has `Total` "0" or the request fails. Tapping a row opens `BbsDetailActivity` with that row's
 * fields, and the add button opens `BbsCreateHelpActivity`.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.HelpTitleBean;
import com.bratato.hengyang.adapter.BbsListAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BbsListActivity extends BaseDetailActivity {
	
	/**
	 * Backs the adapter and is indexed by click position; handlers replace this reference with
	 * each parsed reply, so the adapter must be given the new list each time.
	 */
	public ArrayList<HelpTitleBean> helpTitleBeanList = new ArrayList<>();
	private PullableListView bbs_list_content_view;
    private BbsListAdapter bbsAdapter;
    private String helpClassId;
    private PullToRefreshLayout refresh_bbs_list;
    private String thread_volunteer_id;
    /**
     * Static, so it keeps the like count of the last tapped row beyond this instance; it is also
     * sent as the `prefect_num` extra.
     */
    public static String prefect_num;//点赞
    
    /**记录当前页数**/
    private int currentPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// `setContentView` runs before `super.onCreate`, and `initView`/`initListener` run after
		// it, since they use the inherited `tv_title` and `tv_add` views.
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.bbs_list_layout);
		super.onCreate(savedInstanceState);
		initView();
		initListener();
	}
	
	@Override
	protected void onStart() {
		// Runs each time the screen becomes visible, including on return from the detail or create
		// screens, so the list is requested again then.
		super.onStart();

		RequestParams params = new RequestParams();
		params.add("help_id", helpClassId);
		params.add("region_id", GlobalApplication.region_id);
		// Asks one page below the current count; with 10 rows `currentPage` is 3, giving
		// `page_num` 2, and `page_size` below is 10 - 4 = 6.
		if (currentPage >= 1) {
			params.add("page_num", currentPage - 1 + "");
		} else {
			params.add("page_num", "0");
		}
		if (helpTitleBeanList.size() >= 4) {
			params.add("page_size", helpTitleBeanList.size() - 4 + "");
		} else {
			params.add("page_size", "0");
		}

		GlobalApplication.sendPost("/api.php/get_help_title", params,
				new MyAsyncHttpResponseHandler() {
					private boolean isRefreshPlus;

					@Override
					public void callSuccess(byte[] response) {
						// The field is replaced outright, so a null or empty parse takes the else
						// branch below.
						helpTitleBeanList = GsonParser.parseRows2ObjList(
								response, new HelpTitleBean());
						if (helpTitleBeanList != null
								&& helpTitleBeanList.size() > 0) {
							bbsAdapter.setHelpTitleBeanList(helpTitleBeanList);
							bbsAdapter.notifyDataSetChanged();

							// Recomputes the page count as ceil(size / 4).
							if (helpTitleBeanList.size() % 4 == 0) {
								currentPage = helpTitleBeanList.size() / 4;
							} else {
								currentPage = helpTitleBeanList.size() / 4 + 1;
							}
						} else {
							// No rows (or none parsed): the list shown is emptied with the field.
							helpTitleBeanList = new ArrayList<>();
							bbsAdapter.setHelpTitleBeanList(helpTitleBeanList);
							bbsAdapter.notifyDataSetChanged();
							currentPage = 0;
						}
					}

					// On failure the list and page count stay as they were.
					@Override
					public void callFailure() {
					}
				});

	}
     

	private void initView() {
		
		// The help class id comes only from the launching intent and is sent as `help_id` in every
		// request.
		helpClassId = getIntent().getStringExtra("helpClassId");
		
		
		tv_title.setText("留言列表");
		
		
		bbs_list_content_view = (PullableListView)findViewById(R.id.bbs_list_content_view);
		refresh_bbs_list = (PullToRefreshLayout)findViewById(R.id.refresh_bbs_list);
		// The adapter starts on the empty initial list and is shown nothing until a reply arrives.
		bbsAdapter = new BbsListAdapter(this, helpTitleBeanList);
		bbs_list_content_view.setAdapter(bbsAdapter);
		
		// Shows the inherited add button, whose click handler is set in `initListener`.
		showAddBtn(R.drawable.add_help);
		
	}
	
	/**
	 * 获取网络的数据
	 */
	private void initNetData() {
		// Requests with zero page values; a reply whose `Total` is "0" returns early and leaves
		// the current list on screen.
		RequestParams params = new RequestParams();
		params.add("help_id", helpClassId);
		params.add("region_id", GlobalApplication.region_id);
		params.add("page_num", "0");
		params.add("page_size", "0");
		
		GlobalApplication.sendPost("/api.php/get_help_title" , params,
				new MyAsyncHttpResponseHandler() {
					private boolean isRefreshPlus;

					@Override
					public void callSuccess(byte[] response) {
						LogUtil.i("BbsListActivity", "BbsListActivity---response---" + new String(response));
						String Total = GsonParser.getJsonValue(new String(response), "Total");
						if("0".equals(Total)){
							return;
						}
						
						// Empties the old list object before the field is pointed at the newly
						// parsed list.
						helpTitleBeanList.clear();
						helpTitleBeanList = GsonParser.parseRows2ObjList(
								response, new HelpTitleBean());
						if(helpTitleBeanList != null && helpTitleBeanList.size() > 0){
					    	bbsAdapter.setHelpTitleBeanList(helpTitleBeanList);
					    	bbsAdapter.notifyDataSetChanged();
					    	
					    	if (helpTitleBeanList.size() % 4 == 0) {
								currentPage = helpTitleBeanList.size() / 4;
							} else {
								currentPage = helpTitleBeanList.size() / 4 + 1;
							}
					    }else if(helpTitleBeanList == null){
					    	helpTitleBeanList = new ArrayList<>();
					    	bbsAdapter.notifyDataSetChanged();
					    	
					    	currentPage = 0;
					    }
					}

					@Override
					public void callFailure() {
						if(isRefreshPlus){
							--currentPage;
						}
					}
				});
	}

	/**
     * 监听事件处理
     */
	private void initListener() {
		// Pull-down maps to `onRefresh` and pull-up to `onLoadMore`.
		refresh_bbs_list.setOnRefreshListener( new BbsListActivity.MyRefreshListener());
		
		bbs_list_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // `position` indexes the field directly, which matches what is shown as long as
				 // the adapter was last given this same list.
				 String helpTitleId=helpTitleBeanList.get(position).getId();
				 String pic=helpTitleBeanList.get(position).getThread_pic();
				 String portrait=helpTitleBeanList.get(position).getVolunteer_icon();
				 String nick_name=helpTitleBeanList.get(position).getVolunteer_nick_name();
				 String create_time=helpTitleBeanList.get(position).getThread_create_time();
				 String comment_num=helpTitleBeanList.get(position).getThread_comment_num();
				 thread_volunteer_id=helpTitleBeanList.get(position).getThread_volunteer_id();
				 prefect_num = helpTitleBeanList.get(position).getThread_prefect_num();
				 Intent intent=new Intent(application,BbsDetailActivity.class);
				 intent.putExtra("helpTitleId", helpTitleId); 
				 intent.putExtra("helpTitlePic", pic);
				 intent.putExtra("portrait", portrait);
				 intent.putExtra("nick_name", nick_name);
				 intent.putExtra("create_time", create_time);
				 intent.putExtra("comment_num", comment_num);
				 intent.putExtra("prefect_num", prefect_num);
				 intent.putExtra("thread_volunteer_id", thread_volunteer_id);
				 startActivity(intent);
			}
		});
		
		// Passes the same help class id on, so the create screen posts into this class.
		tv_add.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("BbsListActivity", "BbsListActivity-------tv_add");
				Intent intent = new Intent(BbsListActivity.this, BbsCreateHelpActivity.class);
				intent.putExtra("helpClassId", helpClassId);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The two flags record whether this listener raised `currentPage` for its latest request, so
	 * the handlers know whether to lower it again.
	 */
	public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener{
	    private boolean isRefreshPlus;
	    private boolean isLoadMorePlus;

	    @Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	    	RequestParams params = new RequestParams();
    		params.add("help_id", helpClassId);
    		params.add("region_id", GlobalApplication.region_id);
    		
    		// With 8 rows and `currentPage` 2, the page is raised to 3 and sent; with 6 rows
    		// `page_num` stays 2 and nothing is raised.
    		if(helpTitleBeanList.size() % 4 == 0 && helpTitleBeanList.size() > 0){
    			isRefreshPlus = true;
    			params.add("page_num", ++currentPage + "");
    		}else{
    			isRefreshPlus = false;
    			params.add("page_num", currentPage + "");
    		}
    		
    		// The current row count is sent as `page_size`, so 8 rows gives `page_size` 8.
    		params.add("page_size", helpTitleBeanList.size() + "");
	    	
			GlobalApplication.sendPost("/api.php/get_help_title", params,
					new MyAsyncHttpResponseHandler() {
				@Override
				public void callSuccess(byte[] response) {
					// `Total` "0" ends the refresh with state 2 and undoes this request's page
					// rise, keeping the list as it was.
					String Total = GsonParser.getJsonValue(new String(response), "Total");
					if("0".equals(Total)){
						pullToRefreshLayout.refreshFinish(2);
						if(isRefreshPlus){
		    				--currentPage;
		    			}
						return;
					}
					
					helpTitleBeanList.clear();
					helpTitleBeanList = GsonParser.parseRows2ObjList(
							response, new HelpTitleBean());
					// On a nonempty reply the page count is recomputed from its size, for example
					// 9 rows gives 9 / 4 + 1 = 3.
					if(helpTitleBeanList != null && helpTitleBeanList.size() > 0){
				    	bbsAdapter.setHelpTitleBeanList(helpTitleBeanList);
				    	bbsAdapter.notifyDataSetChanged();
				    	
				    	if (helpTitleBeanList.size() % 4 == 0) {
							currentPage = helpTitleBeanList.size() / 4;
						} else {
							currentPage = helpTitleBeanList.size() / 4 + 1;
						}
				    	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);//刷新成功
				    }else{
				    	helpTitleBeanList = new ArrayList<>();
				    	bbsAdapter.notifyDataSetChanged();
				    	
				    	currentPage = 0;
				    	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);//刷新成功
				    }
					
					
				}

				@Override
				public void callFailure() {
					// A failed refresh lowers the page only if this request raised it, then ends
					// the pull with the fail state.
					if(isRefreshPlus){
	    				--currentPage;
	    			}
	    			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);//刷新失败
				}
			});
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			RequestParams params = new RequestParams();
    		params.add("help_id", helpClassId);
    		params.add("region_id", GlobalApplication.region_id);
    		
    		// Same rule as refresh: with 12 rows the page is raised first and the new value sent,
    		// otherwise the current page is sent unchanged.
    		if(helpTitleBeanList.size() % 4 == 0 && helpTitleBeanList.size() > 0){
    			params.add("page_num", ++currentPage + "");
    			isLoadMorePlus = true;
    		}else{
    			params.add("page_num", currentPage + "");
    			isLoadMorePlus = false;
    		}
    		
    		params.add("page_size", helpTitleBeanList.size() + "");
    		
    		GlobalApplication.sendPost("/api.php/get_help_title", params,
					new MyAsyncHttpResponseHandler() {
						@Override
						public void callSuccess(byte[] response) {
							// An empty `Total` reply undoes the rise and ends the load with state
							// 2 without touching the list.
							String Total = GsonParser.getJsonValue(new String(response), "Total");
							if("0".equals(Total)){
								if(isLoadMorePlus){
				    				--currentPage;
				    			}

								pullToRefreshLayout.loadmoreFinish(2);
								return;
							}
							
							helpTitleBeanList.clear();
							helpTitleBeanList = GsonParser.parseRows2ObjList(
									response, new HelpTitleBean());
							if(helpTitleBeanList != null && helpTitleBeanList.size() > 0){
						    	bbsAdapter.setHelpTitleBeanList(helpTitleBeanList);
						    	bbsAdapter.notifyDataSetChanged();
						    	
						    	if (helpTitleBeanList.size() % 4 == 0) {
									currentPage = helpTitleBeanList.size() / 4;
								} else {
									currentPage = helpTitleBeanList.size() / 4 + 1;
								}
						    	pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);//加载成功
						    }else{
						    	// On an empty or null parse the list is reset and the page count
						    	// returns to 0, and the load still ends with state 0.
						    	helpTitleBeanList = new ArrayList<>();
						    	bbsAdapter.notifyDataSetChanged();
						    	
						    	currentPage = 0;
						    	pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);//加载成功
						    }
							
						}

						@Override
						public void callFailure() {
							// A failed load undoes the rise, ends the load with the fail state and
							// shows a short toast.
							if(isLoadMorePlus){
			    				--currentPage;
			    			}

							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);//加载失败
							Toast.makeText(application, "加载失败", Toast.LENGTH_SHORT).show();
						}
					});
			
		}
	}

}
