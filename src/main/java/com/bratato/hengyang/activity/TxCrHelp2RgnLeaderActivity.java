/*
 * Shows a pull-to-refresh list of region leaders from the get_region_charger endpoint for
 * GlobalApplication.region_id. Tapping a row hands that leader's name, phone, address and
 * volunteer id back to the calling activity and closes the page. onCreate builds the views, wires
 * the listeners and then requests page 0. Pull-down and pull-up both post with an incremented page
 * counter and the current list size as page_size, and on success they replace the whole list
 * rather than append to it. The page counter is shared state: each request bumps it first, a
 * failure or an empty answer rolls it back, and a success recomputes it from the list size in
 * pages of 4.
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
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.RegionLeaderBean;
import com.bratato.hengyang.adapter.OrgLeaderAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 帮助志愿服务子页面---组织网格员
 */
public class TxCrHelp2RgnLeaderActivity extends BaseDetailActivity {
    private PullableListView org_leader_content_view;
    // 自定义的加载界面
    private PullToRefreshLayout refresh_layout;

    /**
     * Backs both the adapter and the click handler; a successful load swaps in a new list object,
     * so this field and the adapter's list must be updated together.
     */
    private ArrayList<RegionLeaderBean> regionLeaderBeanList;
    private OrgLeaderAdapter orgLeaderAdapter;

    // 用于记录当前的页面
    private int current_Page_num_leader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayUtil.initSystemBar(this);
        setContentView(R.layout.create_help2region_leader);
        // The content view is set before super.onCreate, and initView runs after it because it
        // writes tv_title, a field inherited from BaseDetailActivity.
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // The network load comes last because its callback uses orgLeaderAdapter, which only
        // exists once initView has run.
        initNetData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        tv_title.setText("网格员");
        refresh_layout = (PullToRefreshLayout) findViewById(R.id.refresh_org_leader);
        org_leader_content_view = (PullableListView) findViewById(R.id.org_leader_content_view);

        regionLeaderBeanList = new ArrayList<RegionLeaderBean>();
        // The adapter starts on the empty list; each later load passes it the new list through
        // setOrgLeaderList.
        orgLeaderAdapter = new OrgLeaderAdapter(getApplicationContext(), regionLeaderBeanList);
        org_leader_content_view.setAdapter(orgLeaderAdapter);

    }

    /**
     * 为自定义布局以及ListView添加事件监听
     */
    private void initListener() {
        refresh_layout.setOnRefreshListener(new MyRefreshLeaderListener());

        org_leader_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into regionLeaderBeanList with no header offset,
                // so it relies on the adapter showing this same list.
                RegionLeaderBean bean = regionLeaderBeanList.get(position);
                Intent intent = new Intent();
                intent.putExtra("charger_real_name", bean.getCharger_real_name());
                intent.putExtra("charger_phone", bean.getCharger_phone());
                intent.putExtra("charger_addr", bean.getCharger_addr());
                intent.putExtra("charger_id", bean.getCharger_volunteer_id());
                // Result code 0 carries the extras; the caller reads them under these keys, and
                // charger_id holds the volunteer id rather than a separate charger id.
                setResult(0, intent);
                finish();

                StaLog.i(bean.getCharger_real_name() + "---" + bean.getCharger_phone()
                        + "--" + bean.getCharger_addr());
            }
        });

    }

    /**
     * 初始化网络数据
     */
    private void initNetData() {
        /**
         * 向/api.php/get_region_charger传入参数：
         * region_id，区域id
         * page_num，是第几页，从0开始
         * 这里不传入page_size
         */
        RequestParams params = new RequestParams();
        params.add("region_id", GlobalApplication.region_id);
        // The first load asks for page 0 while the counter field is still at its default of 0, so
        // the first pull afterwards requests page 1.
        params.add("page_num", "0");
        GlobalApplication.sendPost("/api.php/get_region_charger", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] responseBody) {
                // 使用Gson库解析json数据
                Log.i("OrgLeaderBean", new String(responseBody));
                // The field and the adapter are only switched to the parsed list when it has rows,
                // so an empty or unreadable first answer keeps the empty list created in initView.
                ArrayList<RegionLeaderBean> rows = GsonParser.parseRows2ObjList(responseBody, new RegionLeaderBean());

                if (rows != null && rows.size() > 0) {
                    regionLeaderBeanList = rows;
                    orgLeaderAdapter.setOrgLeaderList(regionLeaderBeanList);
                    orgLeaderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void callFailure() {
                Toast.makeText(TxCrHelp2RgnLeaderActivity.this, "组织网格员数据失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 下拉时从服务器端刷新数据
     * 成功后按每页4个重新计算当前页数
     *
     * @param refreshLayout 触发刷新的布局
     */
    private void refreshLeaderData(final PullToRefreshLayout refreshLayout) {
        RequestParams params = new RequestParams();
        params.add("region_id", GlobalApplication.region_id);
        // The counter is incremented before it is sent, so after the initial load this sends "1".
        // page_size is the number of rows now shown, for example "4" for four rows or "0" if
        // nothing has loaded yet.
        params.add("page_num", "" + (++current_Page_num_leader));
        params.add("page_size", "" + regionLeaderBeanList.size());

        GlobalApplication.sendPost("/api.php/get_region_charger", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] responseBody) {
                String total_num = GsonParser.getJsonValue(new String(responseBody), "Total");
                // A missing "Total" key or a total of "0" is treated as no more data.
                if (total_num != null && !"0".equals(total_num)) {
                    ArrayList<RegionLeaderBean> rows = GsonParser.parseRows2ObjList(responseBody, new RegionLeaderBean());
                    if (rows != null && rows.size() > 0) {
                        // The old list is emptied before the field is pointed at the new rows; the
                        // adapter is then switched to the same new list.
                        regionLeaderBeanList.clear();
                        regionLeaderBeanList = rows;
                        orgLeaderAdapter.setOrgLeaderList(regionLeaderBeanList);
                        orgLeaderAdapter.notifyDataSetChanged();
                    }
                    // 0：成功
                    refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

                    // The page is recomputed as the number of rows divided by 4, rounded up. For
                    // example, 9 rows gives 9/4 = 2 with remainder 1, so the counter becomes 3,
                    // while 8 rows gives 2.
                    current_Page_num_leader = regionLeaderBeanList.size() / 4;
                    if (regionLeaderBeanList.size() % 4 > 0) {
                        current_Page_num_leader += 1;
                    }
                    StaLog.i("当前更新的页数是  " + current_Page_num_leader);
                } else {
                    Log.i("ORGrefresh", "没有更多数据");
                    // 2：没有更多数据
                    refreshLayout.refreshFinish(2);
                    // This undoes the pre-increment, so the next pull asks for the same page
                    // again.
                    --current_Page_num_leader;
                }

            }

            @Override
            public void callFailure() {
                Log.i("ORGrefresh", "刷新失败");
                // A failed request also undoes the pre-increment, which keeps the counter from
                // drifting past pages that never arrived.
                --current_Page_num_leader;
                // 1：失败
                refreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    // 刷新监听器
    public class MyRefreshLeaderListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Pull-down and pull-up share current_Page_num_leader, so each one moves the page the
         * other will ask for next.
         */
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            TxCrHelp2RgnLeaderActivity.this.refreshLeaderData(pullToRefreshLayout);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            TxCrHelp2RgnLeaderActivity.this.LoadLeaderData(pullToRefreshLayout);
        }

    }

    /**
     * 上拉加载更多的操作
     *
     * @param pullToRefreshLayout 触发加载的布局
     */
    private void LoadLeaderData(final PullToRefreshLayout pullToRefreshLayout) {
        // The request is built the same way as in refreshLeaderData; only the finish call on the
        // layout differs.
        RequestParams params = new RequestParams();
        params.add("region_id", GlobalApplication.region_id);
        params.add("page_num", "" + (++current_Page_num_leader));
        params.add("page_size", "" + regionLeaderBeanList.size());

        GlobalApplication.sendPost("/api.php/get_region_charger", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] responseBody) {
                String total_num = GsonParser.getJsonValue(new String(responseBody), "Total");
                if (total_num != null && !"0".equals(total_num)) {
                    ArrayList<RegionLeaderBean> rows = GsonParser.parseRows2ObjList(responseBody, new RegionLeaderBean());
                    if (rows != null && rows.size() > 0) {
                        regionLeaderBeanList.clear();
                        // Loading more replaces the shown rows with the answer instead of
                        // appending, so the list holds only what this response returned.
                        regionLeaderBeanList = rows;
                        orgLeaderAdapter.setOrgLeaderList(regionLeaderBeanList);
                        orgLeaderAdapter.notifyDataSetChanged();
                    }
                    // 0：成功
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // The same round-up in pages of 4 applies here, for example 5 rows gives a
                    // counter of 2.
                    current_Page_num_leader = regionLeaderBeanList.size() / 4;
                    if (regionLeaderBeanList.size() % 4 > 0) {
                        current_Page_num_leader += 1;
                    }
                    StaLog.i("当前更新的页数是  " + current_Page_num_leader);
                } else {
                    Log.i("ORGrefresh", "没有更多数据");
                    // 2：没有更多数据
                    pullToRefreshLayout.loadmoreFinish(2);
                    // When there is nothing more, the counter goes back down so that later loads
                    // retry this page number.
                    --current_Page_num_leader;
                }

            }

            @Override
            public void callFailure() {
                Log.i("ORGrefresh", "刷新失败");
                // On failure the counter is rolled back before the layout is told, matching the
                // refresh path.
                --current_Page_num_leader;
                // 1：失败
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }
}
