/*
 * Shows a category spinner above a pull-to-refresh list of organizations fetched from the server.
 * initSpinner posts to get_org_cates and fills the spinner from the returned category names; each
 * spinner selection stores that category's id in cate_id and reloads the first page through
 * initNetData. Server rows are converted from OrgBean to Org and kept in orgAllList, which
 * OrgAllAdapter displays, while pull-down and pull-up go to refreshOrg and LoadOrg, which replace
 * the list and recompute the static page counter. Tapping a row records its id in the static
 * orgId2Update and opens OrgGroupInfoActivity, and onStart uses that id to update the matching
 * row.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.Org;
import com.bratato.bean.OrgBean;
import com.bratato.hengyang.adapter.OrgAllAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织列表
 */
public class OrganizationFragment extends BaseFragment {

    ViewPager viewPager = null;
    private ArrayList<Org> orgAllList;
    /**
     * Categories from get_org_cates, in the same order as the spinner entries, so a spinner
     * position indexes straight into this list.
     */
    private ArrayList<Order> oList;
    private PullableListView org_all_content_view;
    private OrgAllAdapter orgAllAdapter;
    /**
     * Static, so the page counter is shared by every instance of this fragment; each first-page
     * load sets it to one, the refresh and load-more handlers recompute it.
     */
    private static int current_Page_num_org = 0;
    private ProgressBar pb_load_org_all;
    private TextView tv_nodata;
    /**
     * 这个是在组织详情中更改的数据
     */
    public static int orgId2Update;
    public static int orgUpdateNUm;
    /**
     * These three hold the values of the last row processed by refreshOrg or LoadOrg, overwritten
     * on every row.
     */
    private String org_member_count;
    private String org_desc;
    private String org_name;
    private Spinner sp_type;
    private MyArrayAdapter<String> spAdapter=null;
    /**
     * Category id sent as cate_id with every organization request; starts as "0" until a spinner
     * selection replaces it.
     */
    private  String cate_id="0";
    /**
     * Uses the org_all_layout layout and a delayTime of 5000, which the other constructors keep or
     * override.
     */
    public OrganizationFragment() {
        layout_id = R.layout.org_all_layout;
        this.delayTime=5000;
    }
    public   OrganizationFragment(int delayTime) {
        this();
        this.delayTime = delayTime;
    }
    /**
     * The stored activity is what showTopBtn dereferences to hide tv_regs.
     */
    public OrganizationFragment(MainActivity mainActivity) {
        this();
        this.mainActivity = mainActivity;
    }
    @Override
    public void initView() {
        // The category request answers asynchronously, so its callback runs after iniProgressBar
        // and initPageList have set the tv_nodata, pb_load_org_all and orgAllList fields that it
        // uses.
        initSpinner();
        iniProgressBar();
        initPageList();
    }

    private void initSpinner() {
        sp_type = _this.findViewById(R.id.sp_type2);
        final List<String> typeList = new ArrayList<>() ;

        /*
            从服务端读取
         */
        RequestParams params = new RequestParams();

        application.sendPost("/api.php/get_org_cates", params ,new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                oList = GsonParser.parseRows2ObjList(response,new Order());
                if (oList != null && oList.size() > 0) {
                    tv_nodata.setVisibility(View.INVISIBLE);
                    // This clears the organization list, not the category list, so the list view
                    // is emptied whenever categories arrive, until the first category's rows load.
                    orgAllList.clear();
                    orgAllAdapter.notifyDataSetChanged();
                    // The names are added in oList order, which keeps spinner positions and oList
                    // indexes aligned for onItemSelected.
                    for (Order o:oList) {
                       typeList.add(o.org_cate_name);
                    }
                    initSpinnerData(typeList);
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                pb_load_org_all.setVisibility(View.INVISIBLE);
                if (spAdapter != null) {
                    spAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void callFailure() {
                Toast.makeText(getActivity(), "点单类型获取数据失败", Toast.LENGTH_SHORT).show();
                tv_nodata.setVisibility(View.VISIBLE);
                pb_load_org_all.setVisibility(View.INVISIBLE);
            }
        });


        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                /*
                    spinner选项变化时，刷新数据
                 */
                Order current=oList.get(position);
                cate_id=current.id;
                initNetData();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * Wraps the name list in a MyArrayAdapter with separate layouts for the closed spinner and its
     * drop-down rows.
     */
    private void initSpinnerData(List<String> typeList) {
        spAdapter = new MyArrayAdapter<>(getActivity().getBaseContext(), R.layout.my_spinner, android.R.id.text1, typeList);
        spAdapter.setDropDownViewResource(R.layout.simple_spinner_item2);
        sp_type.setAdapter(spAdapter);
    }

    @Override
    public void dealNoData() {
        // Shows the empty-state text and hides the spinner before handing off to the base class.
        tv_nodata.setVisibility(View.VISIBLE);
        pb_load_org_all.setVisibility(View.INVISIBLE);
        super.dealNoData();
    }

    private void iniProgressBar() {
        tv_nodata = rooView.findViewById(R.id.tv_nodata);
        pb_load_org_all =  rooView.findViewById(R.id.pb_load_org_all);
    }

    /**
     * The adapter holds the same ArrayList object, so every later clear or add on orgAllList
     * reaches the view once notifyDataSetChanged is called.
     */
    private void initPageList() {
        orgAllList = new ArrayList<>();
        org_all_content_view =  rooView.findViewById(R.id.org_all_content_view);
        orgAllAdapter = new OrgAllAdapter(_this, orgAllList);
        org_all_content_view.setAdapter(orgAllAdapter);
    }

    @Override
    public void initListener() {
        PullToRefreshLayout ptrl1 = (PullToRefreshLayout) rooView.findViewById(R.id.refresh_org_all);
        ptrl1.setOnRefreshListener(new MyRefreshOrgListener());
        // Builds the detail intent from the tapped Org; org_num, org_member_count and
        // org_volunteer_count all carry the same getNum value, and org_id is sent as a string.
        org_all_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before the detail screen opens, so when this fragment starts again
                // onStart knows which row to update.
                orgId2Update = orgAllList.get(position).getId();
                Intent intent = new Intent(getActivity(), OrgGroupInfoActivity.class);
                intent.putExtra("org_id", "" + orgAllList.get(position).id);
                intent.putExtra("org_desc", orgAllList.get(position).getContent());
                intent.putExtra("org_name", orgAllList.get(position).getTitle());
                intent.putExtra("org_num", orgAllList.get(position).getNum());
                intent.putExtra("org_member_count", orgAllList.get(position).getNum());
                intent.putExtra("org_icon", orgAllList.get(position).getIcon());
                intent.putExtra("org_thumb_path", orgAllList.get(position).getThumbPath());
                intent.putExtra("org_create_time", orgAllList.get(position).getCreate_time());
                intent.putExtra("org_volunteer_count", orgAllList.get(position).getNum());
                intent.putExtra("org_style_url", orgAllList.get(position).getOrg_style_url());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void showTopBtn() {
        super.showTopBtn();
        mainActivity.tv_regs.setVisibility(View.INVISIBLE);
    }


    @Override
    public void initData() {
        // First load uses the current cate_id, "0" until a category is picked.
        initNetData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("OrganizationFragment", "OrganizationFragment---onStart");
        Log.i("OrganizationFragment", "OrganizationFragment--orgId2Update--" + orgId2Update);
        // Zero means no row has been opened yet, so there is nothing to update.
        if (orgId2Update != 0) {
           orgAllAdapter.updateSingleRow(org_all_content_view, orgId2Update);
        }
    }

    /**
     * First-page load: page_num is always "1". On success the shared page counter is set to the
     * pages shown, one or (with no rows) zero.
     */
    private void initNetData() {
        LogUtil.i("OrganizationFragment", "OrganizationFragment----initNetData");
        RequestParams params = new RequestParams();
        params.add("cate_id",cate_id);
        params.add("region_id", application.region_id);
        params.add("page_num", "1");
        // Fixed request values for the first page: page_num "1" and page_size "0", whatever is
        // already listed.
        params.add("page_size", "0");
        application.sendPost("/api.php/get_all_org", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                ArrayList<OrgBean> mOrgBeanList = GsonParser.parseRows2ObjList(response, new OrgBean());
                if (mOrgBeanList != null && mOrgBeanList.size() > 0) {
                    org_all_content_view.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.INVISIBLE);
                    orgAllList.clear();
                    // One page is shown now; an empty result sets the counter to zero below.
                    current_Page_num_org = 1;
                    for (OrgBean data : mOrgBeanList) {
                        Org org = new Org();
                        // Integer.parseInt throws NumberFormatException if the server sends a
                        // non-numeric id or volunteer count.
                        org.setId(Integer.parseInt(data.getId()));
                        org.setLeader(data.getOrg_charger_name());
                        org.setThumbPath(data.getOrg_thumb());
                        org.setIcon(data.getOrg_icon());
                        org.setNum(Integer.parseInt(data.getOrg_volunteer_count()));
                        org.setContent(data.getOrg_desc());
                        org.setCreate_time(data.getOrg_establish_time());
                        org.setTitle(data.getOrg_name());
                        org.setOrg_style_url(data.getOrg_style_url());
                        orgAllList.add(org);
                    }
                } else {
                    // An empty or unparseable response empties the list and hides the list view in
                    // favour of the no-data text.
                    orgAllList.clear();
                    current_Page_num_org = 0;
                    org_all_content_view.setVisibility(View.INVISIBLE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                LogUtil.i("PageFragment", "OrganizationFragment----callSuccess");
                pb_load_org_all.setVisibility(View.INVISIBLE);
                orgAllAdapter.notifyDataSetChanged();
            }

            @Override
            public void callFailure() {
                LogUtil.i("PageFragment", "OrganizationFragment----callFailure");
                // On failure the current rows stay as they are; only the empty-state text and the
                // spinner change.
                Toast.makeText(getActivity(), "组织获取数据失败", Toast.LENGTH_SHORT).show();
                tv_nodata.setVisibility(View.VISIBLE);
                pb_load_org_all.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Raw ArrayAdapter subclass that only forwards its constructor arguments; each entry is shown
     * through its toString, here the category name.
     */
    class MyArrayAdapter<T> extends ArrayAdapter
    {

        public MyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects)
        {
            super(context, resource, textViewResourceId, objects);
        }
    }
    /**
     * One category row from get_org_cates: id becomes cate_id when selected, org_cate_name becomes
     * the spinner label.
     */
    class Order{
        String id;
        String org_cate_name;
    }
    /**
     * Routes a pull-down to refreshOrg and a pull-up to LoadOrg.
     */
    public class MyRefreshOrgListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshOrg(pullToRefreshLayout);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            LoadOrg(pullToRefreshLayout);
        }

    }

    /**
     * Pre-increments the shared counter to request the next page and sends the current row count
     * as page_size; for example, with 6 rows and a counter of 2 it asks for page 3 with page_size
     * 6.
     */
    private void refreshOrg(final PullToRefreshLayout pullToRefreshLayout) {
        RequestParams params = new RequestParams();
        params.add("cate_id",cate_id);
        params.add("region_id", application.region_id);
        params.add("page_num", "" + ++current_Page_num_org);
        params.add("page_size", "" + orgAllList.size());
        application.sendPost("/api.php/get_all_org", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                //刷新成功
                String jsonValue = GsonParser.getJsonValue(new String(response), "Total");
                // A missing or "0" Total means nothing new: the increment is undone and the pull
                // ends as SUCCEED.
                if (jsonValue == null || "0".equals(jsonValue)) {
                    Log.i("ORGrefresh", "没有更多数据");
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    --current_Page_num_org;
                } else {
                    // The returned rows replace the list rather than being appended to it.
                    ArrayList<OrgBean> mOrgBeanList = GsonParser.parseRows2ObjList(response, new OrgBean());
                    if (mOrgBeanList != null && mOrgBeanList.size() > 0) {
                        tv_nodata.setVisibility(View.INVISIBLE);
                        orgAllList.clear();
                        for (OrgBean data : mOrgBeanList) {
                            Org org = new Org();
                            org.setId(Integer.parseInt(data.getId()));
                            org.setLeader(data.getOrg_charger_name());
                            org.setThumbPath(data.getOrg_thumb());
                            org.setIcon(data.getOrg_icon());
                            org_member_count = data.getOrg_volunteer_count();
                            org.setNum(Integer.parseInt(org_member_count));
                            org_desc = data.getOrg_desc();
                            org.setContent(org_desc);
                            org.setCreate_time(data.getOrg_establish_time());
                            org_name = data.getOrg_name();
                            org.setTitle(org_name);
                            org.setOrg_style_url(data.getOrg_style_url());
                            orgAllList.add(org);
                        }
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    // The counter is recomputed as the row count divided by four, rounded up: 9
                    // rows give 9 / 4 = 2 with remainder 1, so the counter becomes 3, and 8 rows
                    // give exactly 2.
                    int Num = orgAllList.size() / 4;
                    current_Page_num_org = orgAllList.size() % 4 > 0 ? Num + 1 : Num;
                    orgAllAdapter.notifyDataSetChanged();
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    StaLog.i("组织当前页数=-------" + current_Page_num_org);
                }
            }

            @Override
            public void callFailure() {
                Log.i("ORGrefresh", "刷新失败");
                // Undoes the pre-increment so the next pull asks for the same page again; the list
                // itself is left unchanged.
                --current_Page_num_org;
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * Sends the same request as refreshOrg and handles its reply in the same way, but ends through
     * loadmoreFinish instead of refreshFinish.
     */
    private void LoadOrg(final PullToRefreshLayout pullToRefreshLayout) {
        RequestParams params = new RequestParams();
        params.add("cate_id",cate_id);
        params.add("region_id", application.region_id);
        params.add("page_num", "" + ++current_Page_num_org);
        params.add("page_size", "" + orgAllList.size());
        application.sendPost("/api.php/get_all_org", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                //刷新成功
                String jsonValue = GsonParser.getJsonValue(new String(response), "Total");
                if (jsonValue == null || "0".equals(jsonValue)) {
                    Log.i("ORGrefresh", "没有更多数据");
                    // The empty-result branch ends the load with status value 2 instead of a named
                    // constant, then restores the counter.
                    pullToRefreshLayout.loadmoreFinish(2);
                    --current_Page_num_org;
                } else {
                    ArrayList<OrgBean> mOrgBeanList = GsonParser.parseRows2ObjList(response, new OrgBean());
                    if (mOrgBeanList != null && mOrgBeanList.size() > 0) {
                        tv_nodata.setVisibility(View.INVISIBLE);
                        orgAllList.clear();
                        for (OrgBean data : mOrgBeanList) {
                            Org org = new Org();
                            org.setId(Integer.parseInt(data.getId()));
                            org.setLeader(data.getOrg_charger_name());
                            org.setThumbPath(data.getOrg_thumb());
                            org.setIcon(data.getOrg_icon());
                            org_member_count = data.getOrg_volunteer_count();
                            org.setNum(Integer.parseInt(org_member_count));
                            org_desc = data.getOrg_desc();
                            org.setContent(org_desc);
                            org.setCreate_time(data.getOrg_establish_time());
                            org_name = data.getOrg_name();
                            org.setTitle(org_name);
                            org.setOrg_style_url(data.getOrg_style_url());
                            orgAllList.add(org);
                        }
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }
                    // Same round-up of the row count to whole pages of four as in refreshOrg.
                    int Num = orgAllList.size() / 4;
                    current_Page_num_org = orgAllList.size() % 4 > 0 ? Num + 1 : Num;
                    orgAllAdapter.notifyDataSetChanged();
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void callFailure() {
                Log.i("ORGrefresh", "刷新失败");
                // Restores the counter so a failed load does not skip a page.
                --current_Page_num_org;
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

}
