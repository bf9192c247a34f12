/*
 * Shows a list of order sheets from the server that the user can filter by category and keyword,
 * with pull-to-refresh and load-more. initView first requests the categories and fills the
 * spinner. It then wires up the search box, the status views and the list adapter. Choosing a
 * category sets cate_id, and a keyboard search sets text; both then call initNetData, which
 * replaces the rows. A pull-down calls refreshAct, which also replaces the rows, and a pull-up
 * calls LoadAct, which appends. All of these paths share cate_id, text and actAllList, and the
 * adapter reads actAllList directly.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.Act;
import com.bratato.bean.ActBean;
import com.bratato.hengyang.adapter.LikeAllAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:   点单
 */
public class LikeFragment extends BaseFragment {
    /**
     * Sets the layout and a 5000 ms delay, which the base class is left to use before the fragment
     * initialises.
     */
    public LikeFragment() {
        layout_id = R.layout.like_all_layout;
        delayTime = 5 * 1000;//5秒后初始化
    }

    /**
     * Runs the default constructor first, so only the delay differs from it.
     */
    public LikeFragment(int delayTime) {
        this();
        this.delayTime = delayTime;
    }

    /**
     * Keeps the activity reference that showTopBtn uses; the other constructors leave mainActivity
     * unset.
     */
    public LikeFragment(MainActivity mainActivity) {
        this();
        this.mainActivity = mainActivity;
    }

    /**
     * One category row parsed from get_order_sheet_cates. Its id is sent as cate_id, and its name
     * becomes the spinner entry at the same index.
     */
    class Order {
        String id;
        String order_sheet_cate_name;
    }

    /**
     * Set when a row is tapped and read in onStart. While it is nonzero, onStart updates that one
     * row through the adapter instead of relying on a full reload.
     */
    public static int actId2Update = 0;//如果为0重新拉数据，否则更新对应id单行
    /**
     * Count of the tapped row, parsed from its order_sheet_prefect_num string.
     */
    public static int actUpdateNUM=0;
    private TextView tv_nodata;
    private ProgressBar pb_load_act_all;
    private PullableListView act_all_content_view;
    private Spinner sp_type;
    ViewPager viewPager = null;

    @Override
    public void initView() {
        // The request callbacks started in initSpinner use tv_nodata, pb_load_act_all, actAllList
        // and likeAllAdapter. Those are assigned by the later calls here, so this order relies on
        // the reply arriving after initView returns.
        initSpinner();
        initSeach();
        iniProgressBar();
        initPageList();
    }

    //服务器无数据
    @Override
    public void dealNoData() {
        tv_nodata.setVisibility(View.VISIBLE);
        pb_load_act_all.setVisibility(View.INVISIBLE);
        super.dealNoData();
    }

    private void initSpinner() {

        sp_type = (Spinner) _this.findViewById(R.id.sp_type);
        LogUtil.i("LikeFragment", "LikeFragment----initSpinner2");

        final List<String> list = new ArrayList<String>();
        RequestParams params = new RequestParams();
        application.sendPost("/api.php/get_order_sheet_cates", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                // Replaces oList on every successful reply, so the spinner positions and oList
                // always come from the same response.
                oList = GsonParser.parseRows2ObjList(response, new Order());
                if (oList != null && oList.size() > 0) {//有服务器数据显示正常界面
                    tv_nodata.setVisibility(View.INVISIBLE);

                    // Empties any rows already shown, because the list is about to be reloaded for
                    // the category that gets selected.
                    actAllList.clear();
                    likeAllAdapter.notifyDataSetChanged();
                    // Adds the names in oList order, so spinner position i maps to oList.get(i) in
                    // the selection listener.
                    for (Order order :
                            oList) {
                        list.add(order.order_sheet_cate_name);
                    }
                    initSpinnerData(list);
                } else {//无服务器数据显示异常界面
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                LogUtil.i("PageFragment", "LikeFragment----callSuccess");

                pb_load_act_all.setVisibility(View.INVISIBLE);
                // spAdapter stays null when the server returned no categories, so this guard skips
                // the refresh in that case.
                if (spAdapter != null) {
                    spAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void callFailure() {
                LogUtil.i("PageFragment", "LikeFragment----callFailure");
                Toast.makeText(getActivity(), "点单类型获取数据失败", Toast.LENGTH_SHORT).show();
                tv_nodata.setVisibility(View.VISIBLE);
                pb_load_act_all.setVisibility(View.INVISIBLE);
            }
        });

        /**
         * sp_type的选择的事件
         */
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the category by the same index the spinner reports, then reloads with
                // the current search text kept.
                cate_id = oList.get(position).id;
                initNetData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private EditText seachEditText;

    private void initSeach() {
        seachEditText = (EditText) rooView.findViewById(R.id.ss_editText);
        watchSearch();
    }

    //软键盘搜索监听器
    public void watchSearch() {
        seachEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled, and returning true consumes it. Any other action
                // returns false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//IME_ACTION_SEARCH 软键盘右下角图标
                    List<View> list = new ArrayList<View>();
                    list.add(v);//把EditText编辑框的视图添加到list数组
                    hideSoftKeyboard(seachEditText.getContext(), list);
                    seachList();
                    return true;
                }
                return false;
            }
        });
    }

    // 所有视图添加进入list，该方法关闭软键盘
    public static void hideSoftKeyboard(Context context, List<View> lsit) {
        // A null list does nothing. Each view's window token is passed, and HIDE_NOT_ALWAYS leaves
        // the keyboard up if the user opened it explicitly.
        if (lsit == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : lsit) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //搜索列表
    private String text = "";

    private void seachList() {

        // Stored in the field rather than passed as an argument, so refreshAct and LoadAct reuse
        // the same filter.
        text = seachEditText.getText().toString();
        LogUtil.i("LikeFragment", "seachList" + text);
        initNetData();
    }

    private MyArrayAdapter<String> spAdapter = null;

    private void initSpinnerData(List<String> list) {
        // The selected item is drawn with my_spinner's text1 view, and the open list uses
        // simple_spinner_item2.
        spAdapter = new MyArrayAdapter<String>(getActivity().getBaseContext(), R.layout.my_spinner, android.R.id.text1, list);
        spAdapter.setDropDownViewResource(R.layout.simple_spinner_item2);
        sp_type.setAdapter(spAdapter);
    }

    private void iniProgressBar() {
        tv_nodata = (TextView) rooView.findViewById(R.id.tv_nodata);
        pb_load_act_all = (ProgressBar) rooView.findViewById(R.id.pb_load_act_all);//加载中样式
    }

    private void initPageList() {
        // The adapter keeps this same list object. Later code clears it or adds to it and then
        // calls notifyDataSetChanged, so reassigning the field would detach the view from the
        // data.
        actAllList = new ArrayList<Act>();
        act_all_content_view = (PullableListView) rooView.findViewById(R.id.act_all_content_view);
        likeAllAdapter = new LikeAllAdapter(_this, actAllList);
        act_all_content_view.setAdapter(likeAllAdapter);
    }

    @Override
    public void initListener() {
        PullToRefreshLayout ptrl = (PullToRefreshLayout) rooView.findViewById(R.id.refresh_act_all);
        ptrl.setOnRefreshListener(new MyRefreshActListener());
        act_all_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes actAllList directly, so it assumes the list has no header rows.
                actId2Update = actAllList.get(position).getId();
                String num = actAllList.get(position).getorder_sheet_prefect_num();
                // For example, "12" gives 12, while null or "" gives 0. A non-numeric string makes
                // Integer.parseInt throw.
                actUpdateNUM = TextUtils.isEmpty(num) ? 0 : Integer.parseInt(num); // a missing count is 0
                // Passes the id as a string extra under "like_id".
                getContext().startActivity(new Intent(getActivity(), LikeGroupInfoActivity.class)
                .putExtra("like_id",""+actAllList.get(position).getId()));
            }
        });
    }

    @Override
    public void showTopBtn() {
        super.showTopBtn();
        // Needs mainActivity, which only the MainActivity constructor sets.
        mainActivity.tv_regs.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        initNetData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("LikeFragment", "LikeFragment---onStart");
        Log.i("LikeFragment", "LikeFragment--orgId2Update--" + actId2Update);

        // Refreshes only the row that was opened, leaving the scroll position and other rows as
        // they are.
        if (actId2Update != 0) {//如果为0重新拉数据，否则更新对应id单行
            likeAllAdapter.updateSingleRow(act_all_content_view, actId2Update);
        }

    }

    private ArrayList<Order> oList;
    private ArrayList<Act> actAllList;
    private String act_name;
    private String act_desc;
    private String act_member_count;
    private LikeAllAdapter likeAllAdapter;
    /**
     * "0" is sent until a category is selected in the spinner.
     */
    private String cate_id = "0";

    /**
     * Loads the first page and replaces the rows. total is the number of rows the client already
     * holds: "0" here and in refreshAct, and actAllList.size() in LoadAct.
     */
    private void initNetData() {
        LogUtil.i("LikeFragment", "LikeFragment----initNetData");
        RequestParams params = new RequestParams();
        String volunteer_id = CacheHelper.getFromCacheAsString("id");
        // A missing or empty cached id is sent as "0".
        if (volunteer_id == null || "".equals(volunteer_id)) {
            volunteer_id = "0";
        }
        params.add("volunteer_id", volunteer_id);
        params.add("cate_id", cate_id);
        params.add("total", "0");
        params.add("search_key_word", text);
        application.sendPost("/api.php/get_order_sheet", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                ArrayList<ActBean> actBeanList = GsonParser.parseRows2ObjList(response, new ActBean());
                // An empty reply hides the list and shows the no-data text, but leaves the old
                // contents of actAllList in place.
                if (actBeanList != null && actBeanList.size() > 0) {//有服务器数据显示正常界面
                    act_all_content_view.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.INVISIBLE);
                    actAllList.clear();
                    Act act;
                    for (ActBean actBean :
                            actBeanList) {
                        act = new Act();
                        // Each id must be numeric, because Integer.parseInt throws on anything
                        // else.
                        act.setId(Integer.parseInt(actBean.getId()));
                        act.setorder_sheet_pic(actBean.getorder_sheet_pic());
                        act.setorder_sheet_prefect_num(actBean.getorder_sheet_prefect_num());
                        act.setorder_sheet_provide_unit(actBean.getorder_sheet_provide_unit());
                        act.setorder_sheet_title(actBean.getorder_sheet_title());
                        act.setdetail_url(actBean.getdetail_url());
                        act.setvolunteer_is_perfect(actBean.getvolunteer_is_perfect());

                        actAllList.add(act);
                    }


                } else {//无服务器数据显示异常界面
                    act_all_content_view.setVisibility(View.INVISIBLE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }
                LogUtil.i("PageFragment", "LikeFragment----callSuccess");
                likeAllAdapter.notifyDataSetChanged();
            }

            @Override
            public void callFailure() {
                LogUtil.i("PageFragment", "LikeFragment----callFailure");
                Toast.makeText(getActivity(), "点单列表获取数据失败", Toast.LENGTH_SHORT).show();
                tv_nodata.setVisibility(View.VISIBLE);
                pb_load_act_all.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Pull-down handler that sends the same first-page request as initNetData and always ends the
     * refresh animation.
     */
    private void refreshAct(final PullToRefreshLayout refLayout) {

        RequestParams params = new RequestParams();
        String volunteer_id = CacheHelper.getFromCacheAsString("id");
        if (volunteer_id == null || "".equals(volunteer_id)) {
            volunteer_id = "0";
        }
        params.add("volunteer_id", volunteer_id);
        params.add("cate_id", cate_id);
        params.add("total", "0");
        params.add("search_key_word", text);
        application.sendPost("/api.php/get_order_sheet", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                String responseJson = new String(response);

                // Checks the count field first. A null count or "0" means there is nothing new, so
                // the current rows stay and the refresh still reports SUCCEED.
                String result = GsonParser.getJsonValue(responseJson, "count");

                if (result != null && !"0".equals(result)) {
                    ArrayList<ActBean> actBeanList;
                    Act act;

                    actBeanList = GsonParser.parseRows2ObjList(response, new ActBean());
                    if (actBeanList != null && actBeanList.size() > 0) {
                        tv_nodata.setVisibility(View.INVISIBLE);
                        // Clears only after a non-empty parse, so a failed parse keeps the rows on
                        // screen.
                        actAllList.clear();
                        for (ActBean actBean :
                                actBeanList) {
                            act = new Act();
                            act.setId(Integer.parseInt(actBean.getId()));
                            act.setorder_sheet_pic(actBean.getorder_sheet_pic());
                            act.setorder_sheet_prefect_num(actBean.getorder_sheet_prefect_num());
                            act.setorder_sheet_provide_unit(actBean.getorder_sheet_provide_unit());
                            act.setorder_sheet_title(actBean.getorder_sheet_title());
                            act.setdetail_url(actBean.getdetail_url());
                            act.setvolunteer_is_perfect(actBean.getvolunteer_is_perfect());

                            actAllList.add(act);
                        }

                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }

                    int listSize = actAllList.size();
                    int result1 = listSize / 4;
                    int result2 = listSize % 4;

                    likeAllAdapter.notifyDataSetChanged();
                    // Must be called on every path, or the header stays in its loading state;
                    // callFailure reports FAIL instead.
                    refLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    Log.i("LikeGrefresh", "没有更多数据");
                    refLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void callFailure() {
                Log.i("LikeGrefresh", "刷新失败");
                refLayout.refreshFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * Pull-up handler that asks for the rows after those already held and appends them.
     */
    private void LoadAct(final PullToRefreshLayout refLayout) {

        RequestParams params = new RequestParams();
        String volunteer_id = CacheHelper.getFromCacheAsString("id");
        if (volunteer_id == null || "".equals(volunteer_id)) {
            volunteer_id = "0";
        }
        params.add("volunteer_id", volunteer_id);
        params.add("cate_id", cate_id);
        // Sends the current size as the offset; for example, holding 20 rows sends total "20".
        params.add("total", ""+actAllList.size());
        params.add("search_key_word", text);
        application.sendPost("/api.php/get_order_sheet", params, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] response) {
                String responseJson = new String(response);

                // Uses the same count check as refreshAct. A null count or "0" ends loading with
                // the no-more-data status.
                String result = GsonParser.getJsonValue(responseJson, "count");

                if (result != null && !"0".equals(result)) {
                    ArrayList<ActBean> actBeanList;
                    Act act;

                    actBeanList = GsonParser.parseRows2ObjList(response, new ActBean());
                    if (actBeanList != null && actBeanList.size() > 0) {
                        tv_nodata.setVisibility(View.INVISIBLE);
                        for (ActBean actBean :
                                actBeanList) {
                            act = new Act();
                            act.setId(Integer.parseInt(actBean.getId()));
                            // The check runs when only the id is set on the new Act, so whether a
                            // row counts as a duplicate depends on how Act compares such objects.
                            // Rows already present are skipped rather than added twice.
                            if (actAllList.contains(act)) {
                                continue;
                            }
                            act.setorder_sheet_pic(actBean.getorder_sheet_pic());
                            act.setorder_sheet_prefect_num(actBean.getorder_sheet_prefect_num());
                            act.setorder_sheet_provide_unit(actBean.getorder_sheet_provide_unit());
                            act.setorder_sheet_title(actBean.getorder_sheet_title());
                            act.setdetail_url(actBean.getdetail_url());
                            act.setvolunteer_is_perfect(actBean.getvolunteer_is_perfect());

                            actAllList.add(act);
                        }

                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                    }

                    int listSize = actAllList.size();
                    int result1 = listSize / 4;
                    int result2 = listSize % 4;

                    likeAllAdapter.notifyDataSetChanged();
                    // Must be called on every path, or the footer stays in its loading state.
                    refLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    Log.i("LikeGrefresh", "没有更多数据");
                    refLayout.loadmoreFinish(2);//没有更多数据
                }
            }

            @Override
            public void callFailure() {
                Log.i("LikeGrefresh", "刷新失败");
                refLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            }
        });
    }

    /**
     * Routes the two gestures of the refresh layout: pull-down replaces the rows through
     * refreshAct, and pull-up appends through LoadAct.
     */
    public class MyRefreshActListener implements PullToRefreshLayout.OnRefreshListener {

        //下拉刷新
        @Override
        public void onRefresh(final PullToRefreshLayout ptrl) {
            refreshAct(ptrl);
        }

        //上拉加载
        @Override
        public void onLoadMore(final PullToRefreshLayout ptrl) {
            LoadAct(ptrl);
        }
    }

    /**
     * Adds nothing to ArrayAdapter; it only passes the layout, the text view id and the list
     * through to the superclass.
     */
    class MyArrayAdapter<T> extends ArrayAdapter {

        public MyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }

    }
}
