/*
 * Shows the activities created by the cached volunteer id in six tabs by status: auditing, nopass,
 * recruiting, activing, completed and canceled. Each tab is a ViewPager page holding a
 * pull-to-refresh list. initView builds the tab row, the sliding cursor, the six pages and their
 * adapters; initListener then gives each page a refresh listener, so it must run after initView
 * has inflated the pages. Every onStart clears the six lists and sends one POST per status to
 * /api.php/get_create_act. Each response goes through getActAllList; when it has items, they are
 * wrapped in one unnamed Category and handed to that tab's adapter, and the tab's page counter is
 * updated by the first load and its pull handlers.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.Act;
import com.bratato.bean.ActBean;
import com.bratato.bean.Category;
import com.bratato.hengyang.R;
import com.bratato.hengyang.adapter.CategoryAdapter;
import com.bratato.hengyang.adapter.TabPagerAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout.OnRefreshListener;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses tv_title, tv_add, showAddBtn and application from BaseDetailActivity. The tab id array, the
 * tabs array and the pager views are filled in the same status order, so tab i, page i and cursor
 * slot i refer to the same status.
 */
public class OwnerActActivity extends BaseDetailActivity {
	// 页卡内容
	private ViewPager view_pager = null;

	/**
	 * One TextView per tab, filled by initView from its id array. The length 6 must equal that
	 * array and the page count: onPageSelected indexes this array by page index and loops over all
	 * of it.
	 */
	private TextView[] tabs = new TextView[6];
	// 动画图片
	private ImageView cursor;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page index last seen by onPageSelected. It only decides whether tab colors need repainting;
	 * the pager itself holds the real current item.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Set to offset * 2 + bmpW, the width of one tab slot, so a move of one page shifts the cursor
	 * by exactly this many pixels.
	 */
	private int one;// 单个水平动画位移

	/**
	 * Tab text colors read in initView: the selected tab is green and all others are black.
	 */
	private int green, black;

	// 页卡视图
	private View owner_act_non_audit_layout, owner_act_non_pass_layout,
			owner_act_recruitment_layout, owner_act_handler_layout,
			owner_act_complete_layout, owner_act_cancle_layout;

	/**
	 * requestWindowFeature has to come before setContentView, as Android requires window features
	 * to be requested before content is added. The base onCreate runs after the content view is
	 * set, and initView runs after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.owner_act_layout);

		super.onCreate(savedInstanceState);

		initView();
		initListener();
	}

	/**
	 * Set to 1 by a first load or pull-down that returns items, raised by each pull-up, and
	 * stepped back when a pull gets no items or fails.
	 */
	private int currentNonAuditPage = 0; //发起活动中的审核中活动的最大页码
	private PullableListView act_non_audit_content_view; //发起的活动中的审核中活动的视图
	private CategoryAdapter act_non_audit_adapter; //发起的活动中的审核中活动的适配器
	/**
	 * Passed both to the adapter's constructor and to updata. It holds Category groups, not Act
	 * items, and each fetch that returns items leaves one group in it.
	 */
	private ArrayList<Category> act_non_audit_list; //发起的活动中的审核中活动的内容列表
	
	private int currentNonPassPage = 0; //发起活动中的未通过活动的最大页码
	private PullableListView act_non_pass_content_view; //发起的活动中的未通过活动的视图
	private CategoryAdapter act_non_pass_adapter ; //发起的活动中的未通过活动的适配器
	private ArrayList<Category> act_non_pass_list; //发起的活动中的未通过活动的列表
	
	private int currentRecruitmentPage = 0; //发起活动中的报名中活动的最大页码
	private PullableListView act_recruitment_content_view;      //发起活动中的报名中活动的视图
	private CategoryAdapter act_recruitment_adapter; //发起的活动中的报名中活动的适配器
	private ArrayList<Category> act_recruitment_list;//发起的活动中的报名中活动的列表
	

	/**
	 * Counter, list view, adapter and backing list for the activing tab, with the same roles as
	 * the groups above.
	 */
	private int currentHandlerPage = 0;
	private PullableListView act_handler_content_view;
	private CategoryAdapter act_handler_adapter;
	private ArrayList<Category> act_handler_list;

	/**
	 * Counter, list view, adapter and backing list for the completed tab.
	 */
	private int currentCompletePage = 0;
	private PullableListView act_complete_content_view;
	private CategoryAdapter act_complete_adapter;
	private ArrayList<Category> act_complete_list;

	/**
	 * Counter, list view, adapter and backing list for the canceled tab. Unlike the others, its
	 * counter is set by the first load even when that load is empty.
	 */
	private int currentCanclePage = 0;
	private PullableListView act_cancle_content_view;
	private CategoryAdapter act_cancle_adapter;
	private ArrayList<Category> act_cancle_list;

	/**
	 * Creates the six backing lists along with the views. initNetData and every refresh listener
	 * dereference those lists, so nothing that fetches data may run before this method.
	 */
	public void initView() {

		// Tab ids in page order. Index i here becomes MyOnClickListener(i), so this order must
		// match the order in which pages are added to views below.
		int[] tab_container = { R.id.tv_act_non_audit, R.id.tv_act_non_pass,
				R.id.tv_act_recruitment_tab, R.id.tv_act_hand_tab,
				R.id.tv_act_complete_tab, R.id.act_cancle_tab };

		green = getResources().getColor(R.color.green_3);
		black = getResources().getColor(R.color.black);
		LogUtil.i("OwnerActActivity",
				"OwnerActActivity-tab-" + tab_container.length);

		// Every tab starts black and gets a click listener carrying its own index. Tab 0 is then
		// painted green because the pager opens on page 0.
		for (int i = 0; i < tab_container.length; i++) {
			LogUtil.i("OwnerActActivity", "OwnerActActivity-tab-" + i + "--"
					+ tab_container);
			tabs[i] = (TextView) findViewById(tab_container[i]);
			tabs[i].setOnClickListener(new MyOnClickListener(i));
			tabs[i].setTextColor(black);
		}
		tabs[0].setTextColor(green);
		cursor = (ImageView) findViewById(R.id.cursor);
		// Only the drawable's width is used, to centre the cursor inside a tab slot.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.hover_on_1).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centres the cursor in the first of six equal slots. Example: a 1080-pixel screen and a
		// 60-pixel image give 1080 / 6 = 180 and an offset of (180 - 60) / 2 = 60, so one = 60 * 2
		// + 60 = 180. Integer division drops remainders, and an image wider than a slot gives a
		// negative offset.
		offset = (dm.widthPixels / tab_container.length - bmpW) / 2;// 计算偏移量
		one = offset * 2 + bmpW;// 单个水平动画位移
		// The starting offset is applied through the image matrix, not by moving the view. The
		// TranslateAnimations in onPageScrolled shift the whole view on top of that offset.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		view_pager = (ViewPager) findViewById(R.id.owner_act_tab);

		List<View> views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);

		// Pages are inflated with no parent. Their list and refresh views are later found inside
		// these page roots rather than through the activity's findViewById.
		owner_act_non_audit_layout = mInflater.inflate(
				R.layout.owner_act_non_audit_layout, null);
		owner_act_non_pass_layout = mInflater.inflate(
				R.layout.owner_act_non_pass_layout, null);

		owner_act_recruitment_layout = mInflater.inflate(
				R.layout.owner_act_recruitment_layout, null);
		owner_act_handler_layout = mInflater.inflate(
				R.layout.owner_act_handler_layout, null);
		owner_act_complete_layout = mInflater.inflate(
				R.layout.owner_act_complete_layout, null);
		owner_act_cancle_layout = mInflater.inflate(
				R.layout.owner_act_cancle_layout, null);

		views.add(owner_act_non_audit_layout);
		views.add(owner_act_non_pass_layout);
		views.add(owner_act_recruitment_layout);
		views.add(owner_act_handler_layout);
		views.add(owner_act_complete_layout);
		views.add(owner_act_cancle_layout);

		// The pager opens on page 0, which matches the green first tab and the cursor's starting
		// matrix offset.
		currIndex = 0;
		view_pager.setAdapter(new TabPagerAdapter(views));
		view_pager.setCurrentItem(currIndex);
		// This listener moves the cursor and repaints the tabs both for swipes and for tab clicks,
		// since a click only calls setCurrentItem.
		view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Each page gets a fresh empty list and a CategoryAdapter over it. The network callbacks
		// and refresh listeners later fill these fields.
		act_non_audit_content_view = (PullableListView) owner_act_non_audit_layout
				.findViewById(R.id.act_non_audit_content_view);
		act_non_audit_list = new ArrayList<Category>();
		act_non_audit_adapter = new CategoryAdapter(this,
				act_non_audit_list);
		act_non_audit_content_view
				.setAdapter(act_non_audit_adapter);

		act_non_pass_content_view = (PullableListView) owner_act_non_pass_layout
				.findViewById(R.id.act_non_pass_content_view);
		act_non_pass_list = new ArrayList<Category>();
		act_non_pass_adapter = new CategoryAdapter(this,
				act_non_pass_list);
		act_non_pass_content_view
				.setAdapter(act_non_pass_adapter);
		
		
		act_recruitment_content_view = (PullableListView) owner_act_recruitment_layout
				.findViewById(R.id.act_recruitment_content_view);
		act_recruitment_list = new ArrayList<Category>();
		act_recruitment_adapter = new CategoryAdapter(this,
				act_recruitment_list);
		act_recruitment_content_view
				.setAdapter(act_recruitment_adapter);
		
		act_handler_content_view = (PullableListView) owner_act_handler_layout
				.findViewById(R.id.act_handler_content_view);
		act_handler_list = new ArrayList<Category>();
		act_handler_adapter = new CategoryAdapter(this, act_handler_list);
		act_handler_content_view
				.setAdapter(act_handler_adapter);

		act_complete_content_view = (PullableListView) owner_act_complete_layout
				.findViewById(R.id.act_complete_content_view);
		act_complete_list = new ArrayList<Category>();
		act_complete_adapter = new CategoryAdapter(this,
				act_complete_list);
		act_complete_content_view
				.setAdapter(act_complete_adapter);

		act_cancle_content_view = (PullableListView) owner_act_cancle_layout
				.findViewById(R.id.act_cancle_content_view);
		act_cancle_list = new ArrayList<Category>();
		act_cancle_adapter = new CategoryAdapter(this, act_cancle_list);
		act_cancle_content_view
				.setAdapter(act_cancle_adapter);
		
		tv_title.setText(R.string.act_create_by_me_txt);
		showAddBtn(R.drawable.add);

		// The add button opens CreateActActivity. If this activity is stopped meanwhile, coming
		// back runs onStart again and reloads all six tabs.
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(OwnerActActivity.this, CreateActActivity.class);
				OwnerActActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Looks up each page's PullToRefreshLayout inside its inflated root and gives it the listener
	 * bound to that tab's counter, list and adapter. It reads the page fields set by initView, so
	 * onCreate calls it second.
	 */
	public void initListener() {
		PullToRefreshLayout refresh_act_non_audit = (PullToRefreshLayout) owner_act_non_audit_layout
				.findViewById(R.id.refresh_act_non_audit);
		refresh_act_non_audit.setOnRefreshListener(new MyNonAuditListener());
		
		PullToRefreshLayout refresh_act_non_pass = (PullToRefreshLayout) owner_act_non_pass_layout
				.findViewById(R.id.refresh_act_non_pass);
		refresh_act_non_pass.setOnRefreshListener(new MyNonPassListner());
		
		
		
		
		PullToRefreshLayout refresh_act_recruitment = (PullToRefreshLayout) owner_act_recruitment_layout
				.findViewById(R.id.refresh_act_recruitment);
		refresh_act_recruitment
				.setOnRefreshListener(new MyRecuitmentListener());
		PullToRefreshLayout refresh_act_handler = (PullToRefreshLayout) owner_act_handler_layout
				.findViewById(R.id.refresh_act_handler);
		refresh_act_handler.setOnRefreshListener(new MyActHandlerListener());

		PullToRefreshLayout refresh_act_complete = (PullToRefreshLayout) owner_act_complete_layout
				.findViewById(R.id.refresh_act_complete);
		refresh_act_complete.setOnRefreshListener(new MyActCompleteListener());

		PullToRefreshLayout refresh_act_cancle = (PullToRefreshLayout) owner_act_cancle_layout
				.findViewById(R.id.refresh_act_cancle);
		refresh_act_cancle.setOnRefreshListener(new MyActCancleListener());
	}

	/**
	 * Clears all six lists first, then starts six independent requests whose callbacks may arrive
	 * in any order. An adapter is notified only when its own response brings items.
	 */
	private void initNetData() {
		act_non_audit_list.clear();
		act_non_pass_list.clear();
		act_recruitment_list.clear();
		act_cancle_list.clear();
		act_complete_list.clear();
		act_handler_list.clear();
		setNetNonAudit();
		setNetNonPass();
		setNetRecuitment();
		setNetHandler();
		setNetCompelete();
		setNetCancle();
	}

	/**
	 * Runs the reload on every start, before the base onStart, so a newly created activity shows
	 * up without a manual pull.
	 */
	@Override
	protected void onStart() {
		initNetData();
		super.onStart();
	}
	
	/**
	 * 获取发起的活动中的审核中的活动
	 */
	public void setNetNonAudit() {
		// The first load sends 0 for both page_size and page_num, while the pull handlers send the
		// group count and a page counter.
		RequestParams params = new RequestParams();
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		params.add("type", "auditing");
		params.add("page_size", "0");
		params.add("page_num", "0");

		application.sendPost("/api.php/get_create_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						LogUtil.i("OwnerActActivity",
								"OwnerActActivity-nonaudit-id:  "
										+ CacheHelper
												.getFromCacheAsString("id")
										+ "resopnse"
										+ new String(responseBody));
						// getActAllList never returns null, so this branch depends on the item
						// count alone. On an empty result the list stays as initNetData cleared
						// it, and the counter keeps whatever value it had before, since
						// initNetData does not reset counters.
						ArrayList<Act> actlist = getActAllList(responseBody);
						if (null != actlist && actlist.size() > 0) {
							// Marks page 1 as loaded, so the first pull-up on this tab asks for
							// page 2.
							currentNonAuditPage = 1;
							// All items go into one Category with an empty name, so the list gains
							// a single group per successful load.
							Category category = new Category("");
							category.addAllItem(actlist);
							act_non_audit_list.add(category);
							act_non_audit_adapter.updata(act_non_audit_list);
							act_non_audit_adapter
									.notifyDataSetChanged();
						}
					}

					@Override
					public void callFailure() {
						// A failure only shows a toast. The list stays cleared and the counter is
						// left unchanged.
						Toast.makeText(application, "获取招募中的数据失败", Toast.LENGTH_SHORT).show();

					}
				});

	}
	
	/**
	 * 获取发起的活动中的未通过的活动
	 */
	public void setNetNonPass() {
		// Same first-load flow as setNetNonAudit, for the nopass status, with its own counter,
		// list and adapter.
		RequestParams params = new RequestParams();
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		params.add("type", "nopass");
		params.add("page_size", "0");
		params.add("page_num", "0");

		application.sendPost("/api.php/get_create_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						LogUtil.i("OwnerActActivity",
								"OwnerActActivity-nonpass-id:  "
										+ CacheHelper
												.getFromCacheAsString("id")
										+ "resopnse"
										+ new String(responseBody));
						ArrayList<Act> actlist = getActAllList(responseBody);
						if (null != actlist && actlist.size() > 0) {
							currentNonPassPage = 1;
							Category category = new Category("");
							category.addAllItem(actlist);
							act_non_pass_list.add(category);
							act_non_pass_adapter.updata(act_non_pass_list);
							act_non_pass_adapter
									.notifyDataSetChanged();
						}
					}

					@Override
					public void callFailure() {
						Toast.makeText(application, "获取未通过的数据失败", Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * First load for the recruiting status. It has the same parameters and success rules as
	 * setNetNonAudit but logs nothing.
	 */
	private void setNetRecuitment() {
		RequestParams params = new RequestParams();
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		params.add("type", "recruiting");
		params.add("page_size", "0");
		params.add("page_num", "0");
		
		application.sendPost("/api.php/get_create_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						ArrayList<Act> actlist = getActAllList(responseBody);
						if (null != actlist && actlist.size() > 0) {
							currentRecruitmentPage = 1;
							Category category = new Category("");
							category.addAllItem(actlist);
							act_recruitment_list.add(category);
							act_recruitment_adapter.updata(act_recruitment_list);
							act_recruitment_adapter
									.notifyDataSetChanged();
						}
					}

					@Override
					public void callFailure() {
						Toast.makeText(application, "获取招募中的数据失败", Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * First load for the activing status, which fills the handler tab's list and counter.
	 */
	private void setNetHandler() {
		RequestParams params = new RequestParams();
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		params.add("type", "activing");
		params.add("page_size", "0");
		params.add("page_num", "0");
		application.sendPost("/api.php/get_create_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						ArrayList<Act> actlist = getActAllList(responseBody);
						if (null != actlist && actlist.size() > 0) {
							currentHandlerPage = 1;
							Category category = new Category("");
							category.addAllItem(actlist);
							act_handler_list.add(category);
							act_handler_adapter.updata(act_handler_list);
							act_handler_adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callFailure() {
						Toast.makeText(application, "获取进行中的活动数据失败", Toast.LENGTH_SHORT)
								.show();

					}
				});
	}

	/**
	 * First load for the completed status, using the completed counter, list and adapter.
	 */
	private void setNetCompelete() {
		RequestParams params = new RequestParams();
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		params.add("type", "completed");
		params.add("page_size", "0");
		params.add("page_num", "0");
		application.sendPost("/api.php/get_create_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						ArrayList<Act> actlist = getActAllList(responseBody);
						if (null != actlist && actlist.size() > 0) {
							currentCompletePage = 1;
							Category category = new Category("");
							category.addAllItem(actlist);
							act_complete_list.add(category);
							act_complete_adapter.updata(act_complete_list);
							act_complete_adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callFailure() {
						Toast.makeText(application, "获取已完成的活动失败", Toast.LENGTH_SHORT)
								.show();

					}
				});

	}

	/**
	 * Sends only volunteer_id and type, without the page_size and page_num that the other five
	 * first loads send.
	 */
	private void setNetCancle() {
		RequestParams params = new RequestParams();
		params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
		params.add("type", "canceled");
		application.sendPost("/api.php/get_create_act", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						currentCanclePage = 1;
						ArrayList<Act> actlist = getActAllList(responseBody);
						if (null != actlist && actlist.size() > 0) {
							Category category = new Category("");
							category.addAllItem(actlist);
							act_cancle_list.add(category);
							act_cancle_adapter.updata(act_cancle_list);
							act_cancle_adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void callFailure() {
						Toast.makeText(application, "获取已经取消的活动失败", Toast.LENGTH_SHORT)
								.show();

					}
				});
	}

	/**
	 * JSON转换活动数据
	 */
	private ArrayList<Act> getActAllList(byte[] response) {
		// Returns an empty list, never null, unless the JSON field result equals the string "1"
		// and the rows parse into at least one ActBean. Callers treat an empty list as no data.
		ArrayList<Act> act_list = null;
		act_list = new ArrayList<Act>();

		// The body is decoded with the platform default charset, here and in every log call that
		// prints it.
		String result = GsonParser.getJsonValue(new String(response), "result");
		// The rows are parsed from the raw bytes independently of the result check, so both parses
		// run even when result is not "1".
		ArrayList<ActBean> mList = GsonParser
				.parseRows2ObjList(response, new ActBean());

		if ("1".equals(result) && null != mList && mList.size() > 0) {
			for (ActBean actBean : mList) {
				Act act = new Act();
				act.setThumbPath(actBean.getAct_pic());
				act.setTitle(actBean.getAct_title());
				act.setContent(actBean.getAct_desc());
				// The description fills both content and act_desc, and the place fills both place
				// and actPlace, so each pair carries the same text.
				act.setAct_desc(actBean.getAct_desc());
				// Integer.parseInt throws NumberFormatException on a null or non-numeric
				// act_max_num, id, act_process_status or status. Nothing here catches it, so one
				// bad row ends the whole conversion and the exception propagates out of the
				// calling success callback.
				act.setNum(Integer.parseInt(actBean.getAct_max_num()));
				act.setPlace(actBean.getAct_place());
				act.setActPlace(actBean.getAct_place());
				act.setTimeFrom(actBean.getAct_time_from());
				act.setTimeTo(actBean.getAct_time_to());

				act.setAct_charger_id(actBean.getAct_charger_id());

				act.setId(Integer.parseInt(actBean.getId()));
				act.setActStats(Integer.parseInt(actBean.getAct_process_status()));
				act.setStats(Integer.parseInt(actBean.getStatus()));
				// The joined count and the coordinates are passed through without parsing, unlike
				// the four integer fields.
				act.setJoined_num(actBean.getAct_joined_num());

				act.setAct_lat(actBean.getAct_lat());
				act.setAct_lng(actBean.getAct_lng());
				StaLog.i(act.toString());
				// 需要设置用户参与的状态
				if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
					act.setUserActStats(0);
				}
				act_list.add(act);
			}
		}
		return act_list;
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * The page index is fixed at construction. A click only moves the pager; the colors and
		 * cursor then follow from MyOnPageChangeListener.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			view_pager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * arg0 is the left page of the scroll and arg1 the fraction toward the next page. from and
		 * to reduce to the same value, one * (arg0 + arg1), so each callback pins the cursor there
		 * with a zero-distance animation that setFillAfter keeps. Example: one = 180, arg0 = 1 and
		 * arg1 = 0.5 give from = 180 + 90 = 270 and to = 360 - 90 = 270.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// At arg1 == 0 the pager rests exactly on a page and no animation starts, so the
			// cursor keeps its last animated position.
			if (arg1 > 0) {
				float from = one * arg0 + one * arg1;
				float to = one * (arg0 + 1) - one * (1 - arg1);
				Animation animation = new TranslateAnimation(from, to, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(500);
				cursor.startAnimation(animation);
			}

		}

		/**
		 * Repaints only on a real change of page: every tab goes black, the selected one goes
		 * green, and the index is saved for the next comparison.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 != currIndex) {
				currIndex = arg0;
				for (int i = 0; i < tabs.length; i++) {
					tabs[i].setTextColor(black);
				}

				tabs[arg0].setTextColor(green);

			}
		}

	}

	
	/**
	 * Pull-down and pull-up for the "auditing" tab. Pull-down sends the first page number, pull-up
	 * the next one; both replace the list with the returned page.
	 */
	public class MyNonAuditListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "auditing");
			// page_size carries the number of Category groups in the list, not the number of
			// activities in it.
			params.add("page_size", "" + act_non_audit_list.size());
			// The counter is set to the first page before the request is sent. Every path that does
			// not get new data steps it back, so a failed or empty fetch does not skip a page.
			params.add("page_num", "" + (currentNonAuditPage = 1));
			
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							LogUtil.i("OwnerActActivity", "OwnerActActivity-nonaudit down--resopnse" + new String(responseBody));
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								// The list is cleared only once items have arrived, so an empty or
								// failed refresh keeps the rows already shown.
								act_non_audit_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_non_audit_list.add(category);
								act_non_audit_adapter
										.updata(act_non_audit_list);
								act_non_audit_adapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								// Rolls back the counter so the next pull asks for the same page
								// again.
								--currentNonAuditPage;
								// An empty page ends the refresh with code 2 instead of SUCCEED or
								// FAIL.
								pullToRefreshLayout.refreshFinish(2);
							}
						}

						@Override
						public void callFailure() {
							// Rolls back the counter on network failure, matching the
							// empty-page branch.
							--currentNonAuditPage;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Example: after a non-empty first load the counter is 1, so a pull-up sends page 2.
			// If page 2 is empty, the counter falls back to 1 and the next pull-up asks for page 2
			// again.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "auditing");
			params.add("page_size", "" + act_non_audit_list.size());
			// Same roll-back rules as onRefresh. Loading more also replaces the list rather than
			// appending to it, and it finishes through loadmoreFinish.
			params.add("page_num", "" + (++currentNonAuditPage));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							LogUtil.i("OwnerActActivity", "OwnerActActivity-nonaudit down--resopnse" + new String(responseBody));
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_non_audit_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_non_audit_list.add(category);
								act_non_audit_adapter
										.updata(act_non_audit_list);
								act_non_audit_adapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentNonAuditPage;
								pullToRefreshLayout.loadmoreFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentNonAuditPage;
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

	}
	
	/**
	 * Pull handlers for the nopass tab, built like MyNonAuditListener. A pull-down resets its
	 * counter to 1, a pull-up increments it, and either one replaces the list with the returned
	 * page.
	 */
	public class MyNonPassListner implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Example: a failed pull-down leaves the counter at 0, so the next pull-up sends
			// page_num 1.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "nopass");
			params.add("page_size", "" + act_non_pass_list.size());
			// Set to the first page here and decremented on an empty page or failure, so the
			// counter only stays at 1 after a non-empty page.
			params.add("page_num", "" + (currentNonPassPage = 1));
			
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							LogUtil.i("OwnerActActivity", "OwnerActActivity-nonpass downresopnse" + new String(responseBody));
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_non_pass_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_non_pass_list.add(category);
								act_non_pass_adapter
										.updata(act_non_pass_list);
								act_non_pass_adapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentNonPassPage;
								pullToRefreshLayout.refreshFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentNonPassPage;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Increments before sending. An empty page or a failure undoes the increment, and a
			// page with items replaces what was shown.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "nopass");
			params.add("page_size", "" + act_non_pass_list.size());
			params.add("page_num", "" + (++currentNonPassPage));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							LogUtil.i("OwnerActActivity", "OwnerActActivity-nonpass upresopnse" + new String(responseBody));
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								// Replaces rather than appends, so after a successful pull-up only
								// the newest page is in the list.
								act_non_pass_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_non_pass_list.add(category);
								act_non_pass_adapter
										.updata(act_non_pass_list);
								act_non_pass_adapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentNonPassPage;
								pullToRefreshLayout.loadmoreFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentNonPassPage;
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

	}
	
	/**
	 * Pull-down and pull-up for the "recruiting" tab. The counter is set to 1 (pull-down) or
	 * incremented (pull-up) before sending and rolled back when no items come back.
	 */
	public class MyRecuitmentListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Shows the returned first page in place of the old rows, and only when that page has
			// items.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "recruiting");
			params.add("page_size", "" + act_recruitment_list.size());
			params.add("page_num", "" + (currentRecruitmentPage = 1));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_recruitment_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_recruitment_list.add(category);
								act_recruitment_adapter
										.updata(act_recruitment_list);
								act_recruitment_adapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentRecruitmentPage;
								pullToRefreshLayout.refreshFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentRecruitmentPage;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Example: with the counter at 3, this sends 4 and drops back to 3 if page 4 is empty
			// or the request fails.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "recruiting");
			params.add("page_size", "" + act_recruitment_list.size());
			params.add("page_num", "" + (++currentRecruitmentPage));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_recruitment_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_recruitment_list.add(category);
								act_recruitment_adapter
										.updata(act_recruitment_list);
								act_recruitment_adapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentRecruitmentPage;
								pullToRefreshLayout.loadmoreFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentRecruitmentPage;
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

	}

	/**
	 * Pull handlers for the activing tab, matching the first load in setNetHandler and following
	 * the same counter and replace rules as the other tabs.
	 */
	public class MyActHandlerListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Sends page 1 and, when items come back, clears and refills act_handler_list. When
			// none come back, the counter drops to 0, so the next pull-up restarts at page 1.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "activing");
			params.add("page_size", "" + act_handler_list.size());
			params.add("page_num", "" + (currentHandlerPage = 1));

			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_handler_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_handler_list.add(category);
								act_handler_adapter.updata(act_handler_list);
								act_handler_adapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentHandlerPage;
								pullToRefreshLayout.refreshFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentHandlerPage;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取进行中的活动数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Asks for the page after the current counter. The counter stays raised only when that
			// page has items.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "activing");
			params.add("page_size", "" + act_handler_list.size());
			params.add("page_num", "" + (++currentHandlerPage));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_handler_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_handler_list.add(category);
								act_handler_adapter.updata(act_handler_list);
								act_handler_adapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentHandlerPage;
								pullToRefreshLayout.loadmoreFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentHandlerPage;
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取进行中的活动数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});

		}

	}

	/**
	 * Pull handlers for the completed tab, the same in flow as the activing ones but using the
	 * completed counter, list and adapter.
	 */
	public class MyActCompleteListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Resets to page 1 before sending. The refresh ends with SUCCEED, code 2 or FAIL
			// depending on whether items, no items or an error come back.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "completed");
			params.add("page_size", "" + act_complete_list.size());
			params.add("page_num", "" + (currentCompletePage = 1));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_complete_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_complete_list.add(category);
								act_complete_adapter.updata(act_complete_list);
								act_complete_adapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentCompletePage;
								pullToRefreshLayout.refreshFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentCompletePage;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Raises the completed counter before sending and lowers it again on an empty page or
			// a failure.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "completed");
			params.add("page_size", "" + act_complete_list.size());
			params.add("page_num", "" + (++currentCompletePage));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_complete_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_complete_list.add(category);
								act_complete_adapter.updata(act_complete_list);
								act_complete_adapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentCompletePage;
								pullToRefreshLayout.loadmoreFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentCompletePage;
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

	}

	/**
	 * Pull handlers for the canceled tab, following the same set, increment and roll-back rules as
	 * the other five tabs.
	 */
	public class MyActCancleListener implements OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "canceled");
			params.add("page_size", "" + act_cancle_list.size());
			// The first page again. A pull-up asks for page 2 first, as after a first load this
			// counter is already 1 even if that load was empty.
			params.add("page_num", "" + (currentCanclePage = 1));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_cancle_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_cancle_list.add(category);
								act_cancle_adapter.updata(act_cancle_list);
								act_cancle_adapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								// Drops to 0 on an empty first page, the same as the other tabs.
								// Only setNetCancle differs, by setting the counter before it
								// checks the result.
								--currentCanclePage;
								pullToRefreshLayout.refreshFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentCanclePage;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// Example: after an empty first load and no pulls, the counter is 1, so this sends
			// page 2. If that page is also empty, the counter returns to 1.
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "canceled");
			params.add("page_size", "" + act_cancle_list.size());
			params.add("page_num", "" + (++currentCanclePage));
			application.sendPost("/api.php/get_create_act", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] responseBody) {
							ArrayList<Act> actlist = getActAllList(responseBody);
							if (null != actlist && actlist.size() > 0) {
								act_cancle_list.clear();
								Category category = new Category("");
								category.addAllItem(actlist);
								act_cancle_list.add(category);
								act_cancle_adapter.updata(act_cancle_list);
								act_cancle_adapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								--currentCanclePage;
								pullToRefreshLayout.loadmoreFinish(2);
							}
						}

						@Override
						public void callFailure() {
							--currentCanclePage;
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
							Toast.makeText(application, "获取招募中的数据失败",
									Toast.LENGTH_SHORT).show();

						}
					});
		}

	}
}
