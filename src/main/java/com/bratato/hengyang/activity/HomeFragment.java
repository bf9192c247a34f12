/*
 * Shows a news feed whose list header holds an image slider and a category spinner, with all data
 * fetched by POST through the application object. initView builds the header, list and adapter and
 * starts the category request. initData then loads the slider and the first news page, and each
 * spinner selection reloads the news for that category without the slider. Pull-to-refresh and
 * load-more both request the next page, send the current item count, and replace the shown list
 * with the parsed reply. All of these callbacks share cate_id, cunrrentPage and newsInfoBeanList.
 */
package com.bratato.hengyang.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.ImageHelper;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.ab.view.AbOnItemClickListener;
import com.bratato.ab.view.AbSlidingPlayView;
import com.bratato.bean.NewsInfoBean;
import com.bratato.hengyang.adapter.HomeNewsAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.acachetran.bean.LoadImgBean;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
	private ArrayList<NewsInfoBean> newsInfoBeanList = new ArrayList<>();
	private PullableListView pv_news_all_content_view;
	private String total;
	private TextView tv_nodata;
	/**
	 * Last page number requested by refresh or load-more. It is raised before each request and
	 * lowered again when the reply is empty or fails. A first-page load with a Total other than
	 * "0" resets it to 1.
	 */
	private int cunrrentPage;
	public static int currentPage = 1;
	private LayoutInflater inflater;
	AbSlidingPlayView advPage;
	private View view_adv;
	private HomeNewsAdapter homeNewsAdapter;
	public static String art_from_url;
	public static String art_summary;
	public static String art_source;
	public static String art_pic;
	public static String id;
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that constructs the
	 * fragment. The slider reply posts message 1, and this handler then rebuilds the slider from
	 * list_lmgbeans, skipping a null parse result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (list_lmgbeans != null) {
					advPage.removeAllViews();
					setAdv(list_lmgbeans);
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Slider entries from the last get_slider reply. The handler, setAdv and the slider click
	 * listener all read it, and the click listener indexes it by page position.
	 */
	ArrayList<LoadImgBean> list_lmgbeans;

	private Spinner sp_type;

	private MyArrayAdapter<String> spAdapter = null;

	/**
	 * Only forwards its constructor to ArrayAdapter; used for the category spinner.
	 */
	class MyArrayAdapter<T> extends ArrayAdapter {

		public MyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects) {
			super(context, resource, textViewResourceId, objects);
		}

	}

	/**
	 * Categories from get_art_cates, in the same order as the spinner labels, so a spinner
	 * position indexes straight into it to find the category id.
	 */
	private ArrayList<Type> tList;

	/**
	 * The other constructors chain here, so every instance uses home_layout.
	 */
	public HomeFragment() {
		layout_id = R.layout.home_layout;
	}

	public HomeFragment(int delayTime) {
		this();
		this.delayTime = delayTime;
	}

	public HomeFragment(MainActivity mainActivity) {
		this();
		this.mainActivity = mainActivity;
	}

	@Override
	public void showTopBtn() {
		super.showTopBtn();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void initView() {
		super.initView();
		Window window = _this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		inflater = LayoutInflater.from(_this);
		view_adv = inflater.inflate(R.layout.home_adv_layout, null);
		advPage = (AbSlidingPlayView) view_adv.findViewById(R.id.adv_menu);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) advPage.getLayoutParams();
		// The header is fixed at 190dp high, the same height setAdv gives each slide image.
		lp.height = Utils.dip2px(_this, 190);
		LogUtil.i("HomeFragment", "---" + Utils.getScreenWidth(_this) + "--" + lp.height);
		advPage.setLayoutParams(lp);
		advPage.setPlayType(0);
		// Starting interval only; setAdv raises it to 10000 once slides are added.
		advPage.setSleepTime(3000);
		advPage.setPageLineHorizontalGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		advPage.setOnItemClickListener(new AbOnItemClickListener() {

			@Override
			public void onClick(int position) {
				// 判断url和填写url
				LoadImgBean loadImgBean = list_lmgbeans.get(position);
				String url = loadImgBean.getSlider_url();
				String open_way = loadImgBean.getSlider_url_open_way();
				// open_way picks the action: "0" ignores the tap, "1" opens the URL in
				// WebViewActivity titled with the slide title, and "2" hands it to whatever app
				// handles ACTION_VIEW. Any other value also does nothing.
				if ("0".equals(open_way)) {
					// do nothing
				} else if ("1".equals(open_way)) {
					Intent intent = new Intent(_this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", loadImgBean.getSlider_title());
					_this.startActivity(intent);
				} else if ("2".equals(open_way)) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		tv_nodata = (TextView) rooView.findViewById(R.id.tv_nodata);
		mProgressLoad = (ProgressBar) rooView.findViewById(R.id.pb_load);
		pv_news_all_content_view = (PullableListView) rooView.findViewById(R.id.news_all_content);
		// The header is added before setAdapter, the order ListView requires for header views on
		// older platforms.
		pv_news_all_content_view.addHeaderView(view_adv);
		newsInfoBeanList = new ArrayList<>();
		// 设置适配器
		homeNewsAdapter = new HomeNewsAdapter(mainActivity, newsInfoBeanList);

		pv_news_all_content_view.setAdapter(homeNewsAdapter);
		initSpinner();
	}

	/**
	 * Category sent with every news request; it stays "0" until the spinner reports a selection.
	 */
	private String cate_id = "0";

	private void initSpinner() {
		sp_type = (Spinner) view_adv.findViewById(R.id.sp_type);
		final List<String> sList = new ArrayList<>();
		RequestParams rParams = new RequestParams();
		application.sendPost("/api.php/get_art_cates", rParams, new MyAsyncHttpResponseHandler() {

			@Override
			public void callSuccess(byte[] response) {
				tList = GsonParser.parseRows2ObjList(response, new Type());
				if (tList != null && tList.size() > 0) {
					tv_nodata.setVisibility(View.INVISIBLE);
					// Empties the shared news list, which the adapter was built on, before the
					// spinner is filled.
					newsInfoBeanList.clear();
					for (Type type : tList) {
						sList.add(type.cate_name);
					}
					// Only a non-empty category list creates spAdapter. An empty or unparsable
					// reply leaves the spinner without an adapter and shows the no-data text.
					initSpinnerData(sList);
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
				}
				mProgressLoad.setVisibility(View.INVISIBLE);
				// the adapter only exists once categories have been received
				if (spAdapter != null) {
					spAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void callFailure() {
				Toast.makeText(getActivity(), "点单类型获取数据失败", Toast.LENGTH_SHORT).show();

				tv_nodata.setVisibility(View.VISIBLE);
				mProgressLoad.setVisibility(View.INVISIBLE);
			}
		});

		sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position maps to tList because the spinner labels were built from it in
				// order. initNetData(false) reloads only the news and leaves the slider as it is.
				cate_id = tList.get(position).id;
				initNetData(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	class Type {
		String id;
		String cate_name;
	}

	private void initSpinnerData(List<String> sList) {

		spAdapter = new MyArrayAdapter<>(getActivity().getBaseContext(), R.layout.my_spinner, android.R.id.text1, sList);
		spAdapter.setDropDownViewResource(R.layout.simple_spinner_item2);
		sp_type.setAdapter(spAdapter);

	}

	public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final com.bratato.pulltorefresh.layout.PullToRefreshLayout pullToRefreshLayout) {
			RequestParams rParams = new RequestParams();
			// Example: with 20 items shown and cunrrentPage at 1, the request carries page_num 2
			// and page_size 20.
			rParams.add("cate_id", cate_id);
			rParams.add("region_id", GlobalApplication.region_id);
			cunrrentPage = 1 + cunrrentPage;
			rParams.add("page_num", cunrrentPage + "");
			if (newsInfoBeanList == null) {
				rParams.add("page_size", "0");
			} else {
				rParams.add("page_size", newsInfoBeanList.size() + "");
			}
			rParams.add("type", "more");
			application.sendPost("/api.php/get_news", rParams, new MyAsyncHttpResponseHandler() {

				@Override
				public void callSuccess(byte[] response) {
					total = GsonParser.getJsonValue(new String(response), "Total");
					StaLog.i("Total =====" + total);
					int oldsize = 0;
					// A missing or "0" Total rolls cunrrentPage back, so the next pull asks for
					// the same page again, and still reports success.
					if (total == null || "0".equals(total)) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						cunrrentPage -= 1;

					} else {
						if (newsInfoBeanList != null) {
							oldsize = newsInfoBeanList.size();
							newsInfoBeanList.clear();
						}
						// The parsed reply replaces the list rather than being appended to it.
						// Both size outcomes report SUCCEED, and FAIL is reported only when
						// parsing yields null.
						newsInfoBeanList = GsonParser.parseRows2ObjList(response,
								new NewsInfoBean());
						if (newsInfoBeanList != null && newsInfoBeanList.size() != oldsize) {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (newsInfoBeanList != null && newsInfoBeanList.size() == oldsize) {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}
						homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
						homeNewsAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void callFailure() {
					cunrrentPage -= 1;
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			});

		}

		@Override
		public void onLoadMore(final com.bratato.pulltorefresh.layout.PullToRefreshLayout pullToRefreshLayout) {
			RequestParams rParams = new RequestParams();
			rParams.add("cate_id", cate_id);
			rParams.add("region_id", GlobalApplication.region_id);
			if (newsInfoBeanList == null) {
				rParams.add("page_size", "0");
			} else {
				rParams.add("page_size", newsInfoBeanList.size() + "");
			}
			// Sends the same parameters as onRefresh.
			cunrrentPage = 1 + cunrrentPage;
			rParams.add("page_num", cunrrentPage + "");
			rParams.add("type", "more");
			application.sendPost("/api.php/get_news", rParams, new MyAsyncHttpResponseHandler() {

				@Override
				public void callSuccess(byte[] response) {
					total = GsonParser.getJsonValue(new String(response), "Total");
					int oldsize = 0;
					// An empty Total finishes loading with code 2 and rolls the page back. After
					// parsing, an unchanged item count finishes with the same code 2, and a
					// changed count finishes with SUCCEED.
					if (total == null || "0".equals(total)) {
						cunrrentPage -= 1;
						pullToRefreshLayout.loadmoreFinish(2);
						homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
					} else {
						if (newsInfoBeanList != null) {
							oldsize = newsInfoBeanList.size();
							newsInfoBeanList.clear();
						}
						newsInfoBeanList = GsonParser.parseRows2ObjList(response,
								new NewsInfoBean());
						if (newsInfoBeanList != null) {
							LogUtil.i("HomeFragment", "-newsize-" + newsInfoBeanList.size() + "-oldsize-" + oldsize);
						}
						if (newsInfoBeanList != null && newsInfoBeanList.size() != oldsize) {
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							LogUtil.i("HomeFragment", "大夫~");
						} else if (newsInfoBeanList != null && newsInfoBeanList.size() == oldsize) {
							pullToRefreshLayout.loadmoreFinish(2);
						} else {
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
						}
						homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
						homeNewsAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void callFailure() {
					cunrrentPage -= 1;
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			});
		}
	}

	@Override
	public void initListener() {
		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) rooView.findViewById(R.id.refresh_news_all);
		// Both pull gestures on this layout go to MyRefreshListener, which shares the fragment's
		// page counter and list.
		pullToRefreshLayout.setOnRefreshListener(new MyRefreshListener());
	}

	@Override
	public void initData() {
		LogUtil.i("HomeFragment", "HomeFragment---iniData");
		// The first load fetches both the slider and page 1 of the news.
		initNetData(true);
	}

	@Override
	public void dealNoData() {
		super.dealNoData();
		// Hides the spinner-shaped progress and shows the no-data text in addition to the base
		// handling.
		mProgressLoad.setVisibility(View.INVISIBLE);
		tv_nodata.setVisibility(View.VISIBLE);
	}

	private void initNetData(boolean sliderIsNeed) {
		if (sliderIsNeed) {
			// 轮播图
			final RequestParams slider_params = new RequestParams();
			// The slider region comes from the cache, while the news request below uses
			// GlobalApplication.region_id.
			slider_params.add("region_id", CacheHelper.getFromCacheAsString("region_id"));
			application.sendPost("/api.php/get_slider", slider_params, new MyAsyncHttpResponseHandler() {

				@Override
				public void callFailure() {

					Toast.makeText(getActivity(), "获取轮播图片失败", Toast.LENGTH_LONG).show();
					advPage.removeAllViews();
					mProgressLoad.setVisibility(View.INVISIBLE);
				}

				@Override
				public void callSuccess(byte[] response) {
					// Stores the raw reply under the endpoint and params before parsing, then
					// posts message 1 so the handler rebuilds the slider.
					application.setCache("/api.php/get_slider", slider_params, new String(response));
					list_lmgbeans = GsonParser.parseRows2ObjList(response, new LoadImgBean());
					handler.sendEmptyMessage(1);

				}
			});
		}

		// 新闻

		RequestParams rParams = new RequestParams();
		rParams.add("cate_id", cate_id);
		rParams.add("region_id", GlobalApplication.region_id);
		// Always page 1 with page_size 0; cunrrentPage goes back to 1 only when Total is not "0".
		rParams.add("page_num", "1");
		rParams.add("page_size", "0");
		rParams.add("type", "more");
		application.sendPost("/api.php/get_news", rParams, new MyAsyncHttpResponseHandler() {

			@Override
			public void callSuccess(byte[] response) {
				Log.i("HomeFragment", "HomeFragment--getNews" + new String(response));
				total = GsonParser.getJsonValue(new String(response), "Total");

				// Only the literal "0" counts as empty. A missing Total takes the else branch and
				// is parsed like data.
				if ("0".equals(total)) {
					String msg = GsonParser.getJsonValue(new String(response), "msg");
					if (newsInfoBeanList != null) {
						newsInfoBeanList.clear();
					}
					homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
					// Setting the adapter again, instead of only notifying it, makes the list
					// rebind to the replaced data.
					pv_news_all_content_view.setAdapter(homeNewsAdapter);
					tv_nodata.setVisibility(View.VISIBLE);
				} else {
					cunrrentPage = 1;
					if (newsInfoBeanList != null) {
						newsInfoBeanList.clear();
					}
					newsInfoBeanList = GsonParser.parseRows2ObjList(response,
							new NewsInfoBean());
					if (newsInfoBeanList != null) {
						Log.i("HomeFragment", "获取热门新闻成功" + "newsInfoBeanList " + newsInfoBeanList.size());
					}
					homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
					pv_news_all_content_view.setAdapter(homeNewsAdapter);
					tv_nodata.setVisibility(View.INVISIBLE);
				}
				LogUtil.i("PageFragment", "HomeFragment----callFailure");
				mProgressLoad.setVisibility(View.INVISIBLE);
			}

			@Override
			public void callFailure() {
				Toast.makeText(application, "热门新闻获取失败", Toast.LENGTH_SHORT).show();
				mProgressLoad.setVisibility(View.INVISIBLE);
				tv_nodata.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void setAdv(ArrayList<LoadImgBean> list_lmgbeans2) {
		ArrayList<View> itemViews = new ArrayList<>();
		for (LoadImgBean loadImgBean : list_lmgbeans2) {
			View view = inflater.inflate(R.layout.adv_item, null);
			TextView tv_adv_title = (TextView) view.findViewById(R.id.adv_title);
			tv_adv_title.setText(loadImgBean.getSlider_title());
			ImageView iv_category = (ImageView) view.findViewById(R.id.pic_item);
			RelativeLayout.LayoutParams imgLp_item = (RelativeLayout.LayoutParams) iv_category.getLayoutParams();
			// Each slide fills the screen width at 190dp, matching the header height set in
			// initView.
			imgLp_item.width = Utils.getScreenWidth(_this);
			imgLp_item.height = Utils.dip2px(_this, 190);
			iv_category.setLayoutParams(imgLp_item);

			LogUtil.i("HomeFragment", "url---" + application.getRemoteUrl(loadImgBean.getSlider_img()));
			ImageHelper.loadImg(application.getRemoteUrl(loadImgBean.getSlider_img()), iv_category,
					R.drawable.loading_img);
			itemViews.add(view);
		}
		mProgressLoad.setVisibility(View.INVISIBLE);
		advPage.addViews(itemViews);
		// Replaces the 3000 interval set in initView before play starts.
		advPage.setSleepTime(10000);
		advPage.startPlay();
	}
}
