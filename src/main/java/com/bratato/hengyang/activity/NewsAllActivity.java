/*
 * Loads the news for the current region from /api.php/get_news and shows it in a pull-to-refresh
 * list, with a progress bar that is hidden once the first answer or failure arrives. onCreate sets
 * up the list and adapter and registers the pull listener, then sends the first request. Pulling
 * down and pulling up both send the same request with the next page number and the current list
 * size. cunrrentPage is state shared by the callbacks: a successful first load sets it to 1, each
 * pull raises it before sending, and it is lowered again when a pull fails or its Total is null or
 * "0".
 */
package com.bratato.hengyang.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.NewsInfoBean;
import com.bratato.hengyang.adapter.HomeNewsAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 新闻界面
 */
public class NewsAllActivity extends BaseDetailActivity {

    //pulL滚动
    private PullableListView pv_news_all_content_view;
    //适配器
    private HomeNewsAdapter homeNewsAdapter;
    //内容
    private ArrayList<NewsInfoBean> newsInfoBeanList;
    //分页
    private int cunrrentPage;
    //加载条
    private ProgressBar pb_load;

    /**
     * Holds the last Total string read from a response. The pull handlers treat both null and "0"
     * as no data, while the first load tests only "0".
     */
    private String total;

    /**
     * Views and listeners are set up before initNetData, because its callbacks use pb_load, the
     * adapter and the list view.
     */
    protected void onCreate(Bundle savedInstanceState) {
        //沉浸式状态栏
        DisplayUtil.initSystemBar(this);

        setContentView(R.layout.news_all_layout);
        super.onCreate(savedInstanceState);

        initView();
        initListener();

        //参数
        initNetData();
    }


    public void initView() {

        tv_title.setText(getString(R.string.news_all_title));

        pv_news_all_content_view = (PullableListView) findViewById(R.id.news_all_content_view);
        newsInfoBeanList = new ArrayList<>();

        // The adapter starts with the same empty list that newsInfoBeanList refers to, and the
        // callbacks later swap in parsed lists.
        homeNewsAdapter = new HomeNewsAdapter(this, newsInfoBeanList);

        pv_news_all_content_view.setAdapter(homeNewsAdapter);

        pb_load = (ProgressBar) findViewById(R.id.pb_load);
    }

    public void initListener() {
        //下拉刷新
        ((PullToRefreshLayout) findViewById(R.id.refresh_news_all))
                .setOnRefreshListener(new MyRefreshListener());
    }


    //初始化网络数据
    private void initNetData() {
        //访问网络
        RequestParams params = new RequestParams();
        //地区
        params.add("region_id", GlobalApplication.region_id);
        // The first request always asks for page 1 and sends page_size as "0", while pulls send
        // the number of rows already held.
        params.add("page_num", "1");
        params.add("page_size", "0");
        params.add("type", "more");
        //访问网络
        GlobalApplication.sendPost("/api.php/get_news", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                //json转换
                String getJson = new String(response);
                // Total is read from the JSON text separately from the rows, and it decides which
                // branch runs.
                total = GsonParser.getJsonValue(getJson, "Total");

                // Only the exact string "0" counts as failure here; a missing Total (null) goes to
                // the else branch and the rows are parsed anyway.
                if ("0".equals(total)) {
                    Toast.makeText(application, "获取失败", Toast.LENGTH_SHORT).show();
                    pb_load.setVisibility(View.INVISIBLE);
                } else {
                    //数据
                    cunrrentPage = 1;
                    // When the parser returns null, an empty list takes its place, so later size()
                    // calls in the pull requests do not fail.
                    newsInfoBeanList = GsonParser.parseRows2ObjList(response, new NewsInfoBean());
                    if (newsInfoBeanList == null) {
                        newsInfoBeanList = new ArrayList<>();
                    }

                    Log.i("HomeFragment", "获取热门新闻成功newsInfoBeanList " + newsInfoBeanList.size());
                    homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
                    // The adapter is set on the list view again after its list is replaced, so the
                    // view reloads its rows.
                    pv_news_all_content_view.setAdapter(homeNewsAdapter);

                    pb_load.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void callFailure() {
                // The bar is hidden on failure as well. cunrrentPage keeps its default of 0, so
                // the first pull then asks for page 1.
                pb_load.setVisibility(View.INVISIBLE);
                Toast.makeText(application, "新闻获取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 下拉刷新监听器
     */
    public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            //下拉访问网络
            //刷新数据
            RequestParams params = new RequestParams();
            //地区
            params.add("region_id", GlobalApplication.region_id);
            // The page number is raised before sending. After a first load of 10 rows this sends
            // page_num 2 and page_size 10, and if that page brings no data the number drops back
            // to 1.
            params.add("page_num", (++cunrrentPage) + "");//分页+1
            params.add("page_size", newsInfoBeanList.size() + "");
            params.add("type", "more");
            //访问网络
            GlobalApplication.sendPost("/api.php/get_news", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] response) {
                    //json转换
                    String getJson = new String(response);
                    total = GsonParser.getJsonValue(getJson, "Total");
                    //输出
                    StaLog.i("Total =====" + total);

                    // Both a missing Total and "0" mean no data. In that case the layout is
                    // finished with code 2 and the page raise is undone.
                    if (total != null && !"0".equals(total)) {
                        //清空列表
                        if (newsInfoBeanList != null) {
                            // The old list is emptied before being replaced, so after a successful
                            // refresh only the rows of this response are shown.
                            newsInfoBeanList.clear();
                        }
                        //数据
                        newsInfoBeanList = GsonParser.
                                parseRows2ObjList(response, new NewsInfoBean());
                        if (newsInfoBeanList == null) {
                            newsInfoBeanList = new ArrayList<>();
                        }

                        //更新列表
                        homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
                        homeNewsAdapter.notifyDataSetChanged();

                        //通知页面滚动结束-----成功刷新
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                        //输出
                        StaLog.i("下 cunrrentPage  " + cunrrentPage + "" + newsInfoBeanList.size());
                    } else {
                        //无数据,通知页面滚动结束-----无数据
                        pullToRefreshLayout.refreshFinish(2);
                        //分页-1
                        --cunrrentPage;
                    }

                }

                @Override
                public void callFailure() {
                    //分页-1
                    --cunrrentPage;
                    //通知页面滚动结束-----失败
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }
            });


        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            //加载数据
            RequestParams params = new RequestParams();
            //地区
            params.add("region_id", GlobalApplication.region_id);
            // Same request as a refresh; the order in which the parameters are added does not
            // matter.
            params.add("page_size", newsInfoBeanList.size() + "");
            params.add("page_num", (++cunrrentPage) + "");//分页+1

            params.add("type", "more");
            //访问网络
            GlobalApplication.sendPost("/api.php/get_news", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] response) {
                    //json转换
                    String getJson = new String(response);

                    // The rules for Total are the same as in onRefresh: null or "0" means no more
                    // data.
                    total = GsonParser.getJsonValue(getJson, "Total");
                    //输出
                    StaLog.i("Total ------" + total);
                    //有数据
                    if (total != null && !"0".equals(total)) {
                        //清空列表
                        if (newsInfoBeanList != null) {
                            // The shown list is replaced by this response's rows rather than
                            // extended, so loading more shows only the newest page.
                            newsInfoBeanList.clear();
                        }
                        //数据
                        newsInfoBeanList = GsonParser.
                                parseRows2ObjList(response, new NewsInfoBean());
                        if (newsInfoBeanList == null) {
                            newsInfoBeanList = new ArrayList<>();
                        }

                        //更新列表
                        homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
                        homeNewsAdapter.notifyDataSetChanged();

                        //通知页面滚动结束-----成功加载
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        //输出
                        StaLog.i("上拉 cunrrentPage  " + cunrrentPage + "" + newsInfoBeanList.size());
                    } else {
                        //--分页
                        --cunrrentPage;
                        //通知页面滚动结束-----无数据
                        pullToRefreshLayout.loadmoreFinish(2);

                        //刷新
                        homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
                    }
                }

                // Undoes the page raise before telling the layout that loading failed, so the next
                // attempt sends the same page number.
                @Override
                public void callFailure() {
                    //--分页
                    --cunrrentPage;
                    //通知页面滚动结束-----失败
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            });
        }
    }
}
