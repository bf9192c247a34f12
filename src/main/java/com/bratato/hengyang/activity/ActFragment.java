/*
 * Shows a two-tab fragment of activities: the first tab lists all activities, filtered by a
 * category spinner, a search keyword and a region, and the second lists the user's own activities,
 * which is added only when the cached login flag is "1". initView wires the views in a fixed
 * order, and initNetData posts to two endpoints. Each response is turned from ActBean rows into
 * Act objects, wrapped in a single Category and pushed to a CategoryAdapter. Pull-to-refresh
 * listeners page through results using static counters and report completion through delayed
 * handlers. A cursor image under the tabs follows the pager's scroll position.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActBean;
import com.bratato.bean.Category;
import com.bratato.hengyang.adapter.CategoryAdapter;
import com.bratato.hengyang.adapter.TabPagerAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns two page views, act_all and act_mine, held in a ViewPager. Most fields are filled during
 * initView and then read by the network callbacks, so those callbacks assume initView has already
 * run.
 */
public class ActFragment extends BaseFragment{


    private ViewPager view_pager = null;
    private View act_all, act_mine;
    private ImageView cursor;// 动画图片
    private TextView act_mine_tab;// 页卡名称
    private int offset = 0;// 偏移距离
    private int bmpW;// 横线图片宽度
    private int curr_index = 0;// 当前页卡编号
    /**
     * one is the distance the cursor moves per tab: two margins plus the cursor width, which comes
     * to about half the screen width.
     */
    private int one;// 每个页卡的偏移距离
    /**
     * Static, so both page counters are shared by every ActFragment instance and keep their values
     * when a new instance is created. The refresh and load-more handlers change them around each
     * request.
     */
    private static int currentAllActPage=0;// 当前页
    private static int currentMyActPage=0;// 当前页
    private PullableListView act_all_content_view;
    private PullableListView act_mine_content_view;
    private CategoryAdapter all_all_adapter;
    private CategoryAdapter act_mine_adapter;

    private TextView tv_nodata_all;
    private TextView tv_nodata_mine;
    private ProgressBar pb_load_act_all;
    private ProgressBar pb_load_act_mine;

    private EditText seachEditText;


    /**
     * In the code here each list holds at most one Category: every update clears the list and adds
     * a single Category with an empty name that wraps all the Act items.
     */
    private ArrayList<Category> act_all_list ;
    private ArrayList<Category> act_mine_list ;

    /**
     * Lets onStart skip its reload on the first start, so the first load is left to initData.
     */
    private boolean isFirstStart = true;
    /**
     * Last parsed result for all activities. onLoadMore compares its previous size with the new
     * result to tell whether more rows arrived.
     */
    private ArrayList<ActBean> actBeanAllList = new ArrayList<>();

    private int green;//绿色
    private int white;//白色
    private int black;//黑色
    private int gray;

    /**
     * Message 0 pushes act_all_list into the all-activities adapter and message 1 pushes
     * act_mine_list into the mine adapter. The Handler is bound to the looper of the thread that
     * creates the fragment, so both updates run on that thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //全部活动的adapter更新
                    all_all_adapter.updata(act_all_list);
                    all_all_adapter.notifyDataSetChanged();
                    break;
                case 1:
                    act_mine_adapter.updata(act_mine_list);
                    act_mine_adapter.notifyDataSetChanged();
                    break;
            }
            ;
        };
    };


    /**
     * Sets the layout resource and a delay of 2000 in the inherited fields. The other constructors
     * chain to this one and then override a single value.
     */
    public ActFragment() {

        this.layout_id = R.layout.active_layout;
        delayTime = 2000;
    }

    @Override
    public void dealNoData()
    {
        // Shows the empty label on the all tab and hides the one on the mine tab, hides the
        // all-tab progress bar and shows the mine-tab one.
        tv_nodata_all.setVisibility(View.VISIBLE);
        tv_nodata_mine.setVisibility(View.INVISIBLE);
        pb_load_act_mine.setVisibility(View.VISIBLE);
        pb_load_act_all.setVisibility(View.INVISIBLE);
    }

    public ActFragment(int delayTime) {
        // Builds the defaults first, then replaces only delayTime.
        this();
        this.delayTime = delayTime;
    }

    public ActFragment(MainActivity mainActivity) {
        // Stores the host activity, which showTopBtn uses to toggle the top-bar views.
        this();
        this.mainActivity = mainActivity;
    }

    @Override
    public void initView() {
        // Order matters here. initTab assigns sp_type, which initSpinner uses, and initViewPager
        // inflates act_all and act_mine, in which initSeach, initProgressBar and initPageList look
        // up their views.
        initTab();
        initViewPager();
        initSpinner();
        initSeach();
        initProgressBar();
        initPageList();
    }

    private Spinner sp_type;
    private ArrayAdapter<String> spAdapter = null;
    /**
     * Category id sent with every all-activities request; it stays "0" until the user picks a
     * spinner entry.
     */
    private String cate_id = "0";
    private final List<String> typeList = new ArrayList<String>();
    private  TextView tv_type;
    /**
     * Search keyword sent with every all-activities request; it is empty until a search is
     * submitted.
     */
    private String text="";
    private void initSpinnerData(List<String> typeList){
        // Builds a fresh adapter over typeList, sets the drop-down row layout and attaches it, so
        // spAdapter is replaced each time the categories load.
        setSpinnerTextGreen( typeList );
        spAdapter.setDropDownViewResource(R.layout.simple_spinner_item2 );
        sp_type.setAdapter(spAdapter);
    }
    private void setSpinnerTextGreen(List<String> typeList){
        spAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(), R.layout.my_spinner2, android.R.id.text1, typeList);
    }
    private void setSpinnerTextBlack(List<String> typeList){
        // Builds the adapter the same way as setSpinnerTextGreen, but with the my_spinner3 layout
        // and the MyArrayAdapter subclass.
        spAdapter = new MyArrayAdapter<String>(getActivity().getBaseContext(), R.layout.my_spinner3, android.R.id.text1, typeList);
    }
    /**
     * Raw-typed ArrayAdapter subclass that only forwards its constructor arguments.
     */
    class MyArrayAdapter<T> extends ArrayAdapter
    {
        public MyArrayAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }
    }
    private void initSpinner(){
        // Requests the category list with no parameters. On success the spinner entries are
        // rebuilt in the same order as oList, so a spinner position indexes oList directly.
        RequestParams params1 = new RequestParams();
        application.sendPost("/api.php/get_act_cates", params1, new MyAsyncHttpResponseHandler()
        {
            @Override
            public void callSuccess(final byte[] responseBody)
            {
                oList = GsonParser.parseRows2ObjList(responseBody, new Order());
                // A null or empty result leaves the old spinner entries in place and shows the
                // empty label.
                if(oList==null||oList.size()<=0){
                    tv_nodata_all.setVisibility(View.VISIBLE);
                }else{
                    tv_nodata_all.setVisibility(View.INVISIBLE);
                    typeList.clear();

                    for(Order order : oList){
                        typeList.add(order.act_cate_name);
                    }
                    initSpinnerData( typeList );
                }
                // The progress bar is hidden after success whether or not categories arrived, and
                // also on failure.
                pb_load_act_all.setVisibility(View.INVISIBLE);
            }

            @Override
            public void callFailure()
            {
                Toast.makeText(getActivity(), "点单类型获取数据失败", Toast.LENGTH_SHORT).show();
                tv_nodata_all.setVisibility(View.VISIBLE);
                pb_load_act_all.setVisibility(View.INVISIBLE);
            }
        });
        sp_type.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switches to the first tab before reloading, so the list filtered by the new
                // cate_id is the one on screen. Example: picking the third entry sends
                // oList.get(2).id as cate_id.
                view_pager.setCurrentItem( 0 );
                cate_id=oList.get( position ).id;
                initNetData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
    private void initSeach() {
        // The search box lives in the all-activities page, so act_all must already be inflated.
        seachEditText = (EditText) act_all.findViewById(R.id.ss_editText);
        watchSearch();
    }

    public void watchSearch() {
        seachEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Returning true consumes
                // that action; returning false lets any other action go to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    List<View> views = new ArrayList<View>();
                    views.add(v);
                    hideSoftKeyboard(seachEditText.getContext(), views);
                    seachList();
                    return true;
                }
                return false;
            }
        });
    }

    private void seachList() {
        // Stores the text so that later refresh and load-more requests keep using the same
        // keyword.
        text=seachEditText.getText().toString();
        initNetData();
    }

    /**
     * Hides the soft keyboard for each view's window using HIDE_NOT_ALWAYS; a null list does
     * nothing. Each view needs to be attached to a window to supply a token.
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (views == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View v : views) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private void initTab() {
        green = getResources().getColor( R.color.green_3);
        black = getResources().getColor( R.color.black);
        gray = getResources().getColor( R.color.gray);

        tv_type= (TextView) rooView.findViewById( R.id.tv_type );
        tv_type.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Tapping the type label moves to the first tab and opens the spinner's drop-down
                // in code.
                view_pager.setCurrentItem( 0 );
                sp_type.performClick();
            }
        } );
        sp_type=(Spinner) rooView.findViewById( R.id.sp_type );
        act_mine_tab = (TextView) rooView.findViewById(R.id.act_mine_tab);
        // Only the mine tab label gets a click listener here, and its index 1 is checked against
        // the login flag.
        act_mine_tab.setOnClickListener(new MyOnClickListener(1));
        cursor = (ImageView) rooView.findViewById(R.id.cursor);
        // The bitmap resource is decoded only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hover_on).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        _this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;
        // Centres the cursor within the first half of the screen. Example: a 1080 px screen and a
        // 200 px image give offset (540-200)/2 = 170 and one = 170*2+200 = 540.
        offset = (screenW / 2 - bmpW) / 2;
        one = offset * 2 + bmpW;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    private void initViewPager() {
        view_pager = (ViewPager) rooView.findViewById(R.id.act_tab);
        List<View> list = new ArrayList<View>();
        // Both pages are always inflated, even when the mine page is not shown, because later
        // setup looks up views inside act_mine.
        act_all = inflater.inflate(R.layout.act_all_layout, null);
        act_mine = inflater.inflate(R.layout.act_mine_layout, null);

        list.add(act_all);
        //将我的活动添加到pagerAdapter中 需要登陆后显示该view
        String isLogined = CacheHelper.getFromCacheAsString("is_logined");
        // The mine page is added only when the cached flag is "1", so guests get a one-page pager
        // and logged-in users get two pages. The check happens once, when the view is created.
        if("1".equals( isLogined )) {
            list.add(act_mine);
        }

        curr_index = 0;
        // Starting at index 0 keeps curr_index and the pager in step; after this,
        // MyOnPageChangeListener updates curr_index on every page change.
        view_pager.setAdapter(new TabPagerAdapter(list));
        view_pager.setCurrentItem(curr_index);
        view_pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initProgressBar() {
        tv_nodata_all = (TextView) act_all.findViewById(R.id.tv_nodata_all);
        tv_nodata_mine = (TextView) act_mine.findViewById(R.id.tv_nodata_mine);
        pb_load_act_all = (ProgressBar) act_all.findViewById(R.id.pb_load_act_all);
        pb_load_act_mine = (ProgressBar) act_mine.findViewById(R.id.pb_load_act_mine);
    }

    private void initPageList() {
        // Each list gets its own CategoryAdapter built over the list object created here. Later
        // updates mutate these same lists and call notifyDataSetChanged rather than creating new
        // lists.
        act_all_content_view = (PullableListView) act_all.findViewById(R.id.act_all_content_view);
        act_all_list = new ArrayList<>();
        all_all_adapter = new CategoryAdapter(_this, act_all_list);
        act_all_content_view.setAdapter(all_all_adapter);
        act_all_content_view.setDivider(null);
        act_mine_content_view = (PullableListView) act_mine.findViewById(R.id.act_mine_content_view);

        act_mine_list = new ArrayList<>();
        act_mine_adapter = new CategoryAdapter(_this, act_mine_list);
        act_mine_content_view.setAdapter(act_mine_adapter);
    }

    @Override
    public void initListener() {
        // Both refresh layouts are wired even when the mine page is not in the pager, since
        // act_mine is always inflated.
        PullToRefreshLayout ptrl_all = ((PullToRefreshLayout) act_all.findViewById(R.id.refresh_act_all));
        ptrl_all.setOnRefreshListener(new ActFragment.AllActRefreshListener());

        PullToRefreshLayout ptrl_my = ((PullToRefreshLayout) act_mine.findViewById(R.id.refresh_act_mine));
        ptrl_my.setOnRefreshListener(new ActFragment.MyActRefreshListener());
    }

    @Override
    public void initData() {
        initNetData();
    }

    private void initNetData() {

        // The initial load sends page_num and page_size as 0; the refresh handlers send other
        // values as the user pages.
        RequestParams allParams = new RequestParams();

        allParams.add("search_key_word", text);
        allParams.add("cate_id", cate_id);
        allParams.add("region_id",application.region_id);
        allParams.add("page_num","0");
        allParams.add("page_size","0");
        application.sendPost( "/api.php/get_all_activity", allParams, new MyAsyncHttpResponseHandler() {
            @Override
            public void callSuccess(byte[] responseBody) {
                // Prints the raw response to standard output.
                System.out.println("@@@@@@@ >>> " + new String(responseBody));
                actBeanAllList = GsonParser.parseRows2ObjList(responseBody, new ActBean());
                // updateNewData replaces the all list. A null parse result makes it lower
                // currentAllActPage by one instead. The empty label is shown for a null or empty
                // result and hidden otherwise, and the progress bar is hidden either way.
                updateNewData(actBeanAllList);
                if(actBeanAllList == null || actBeanAllList.size() == 0){
                    pb_load_act_all.setVisibility(View.INVISIBLE);
                    tv_nodata_all.setVisibility(View.VISIBLE);
                }else {
                    pb_load_act_all.setVisibility(View.INVISIBLE);
                    tv_nodata_all.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void callFailure() {
                LogUtil.i("PageFragment", "ActFragment----callFailure");
                pb_load_act_all.setVisibility(View.INVISIBLE);
                tv_nodata_all.setVisibility(View.VISIBLE);
            }
        });

        // My activities are fetched only when the login flag is "1", and the request carries the
        // cached nick name and password as fields.
        String isLogined = CacheHelper.getFromCacheAsString("is_logined");
        if("1".equals( isLogined )) {
            RequestParams myParams = new RequestParams();
            String nick_name = CacheHelper.getFromCacheAsString("nick_name");
            String user_psw = CacheHelper.getFromCacheAsString("user_psw");
            myParams.add("volunteer_nick_name", nick_name);
            myParams.add("volunteer_psw", user_psw);
            myParams.add("page_num", "0");// 当前页
            myParams.add("page_size", "0");// 列表大小
            application.sendPost("/api.php/get_my_activity", myParams, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
                    ArrayList<ActBean> myActList = GsonParser.parseRows2ObjList(responseBody, new ActBean());
                    if (myActList != null && myActList.size() > 0) {
                        tv_nodata_mine.setVisibility(View.INVISIBLE);
                        //只分配列表加载所需的字段，其它不变
                        ArrayList<Act> actArrList = new ArrayList<Act>();
                        // The list is cleared only when rows came back; an empty result keeps the
                        // previous rows and shows the empty label.
                        act_mine_list.clear();
                        for (ActBean tmp : myActList) {
                            Act act = new Act();
                            // Integer.parseInt on the id and the process status throws
                            // NumberFormatException for a null or non-numeric value, which stops
                            // this callback partway through.
                            act.setId(Integer.parseInt(tmp.getId()));
                            act.setThumbPath(tmp.getAct_pic());
                            act.setTitle(tmp.getAct_title());
                            act.setContent(tmp.getAct_desc());
                            act.setActPlace(tmp.getAct_place());
                            act.setTimeFrom(tmp.getAct_time_from());
                            act.setTimeTo(tmp.getAct_time_to());
                            act.setJoined_num(tmp.getAct_joined_num());
                            act.setAct_desc(tmp.getAct_desc());
                            // The flag is read again when the response arrives, so inside this
                            // branch the reset to 0 happens only if the flag changed after the
                            // request was sent.
                            if(!"1".equals( CacheHelper.getFromCacheAsString( "is_logined" ))){
                                act.setUserActStats( 0 );
                            }
                            act.setAct_lat(tmp.getAct_lat());
                            act.setAct_lng(tmp.getAct_lng());
                            act.setActStats(Integer.parseInt(tmp.getAct_process_status()));
                            actArrList.add(act);
                        }
                        // All rows go into one Category with an empty name, which is the form each
                        // CategoryAdapter list receives here.
                        Category category = new Category("");
                        category.addAllItem(actArrList);
                        act_mine_list.add(category);
                        act_mine_adapter.notifyDataSetChanged();
                    } else {
                        tv_nodata_mine.setVisibility(View.VISIBLE);
                    }
                    LogUtil.i("PageFragment", "ActFragment----callSuccess");
                    pb_load_act_mine.setVisibility(View.INVISIBLE);
                }

                @Override
                public void callFailure() {
                    tv_nodata_mine.setVisibility(View.VISIBLE);
                    LogUtil.i("PageFragment", "ActFragment----callFailure");
                    application.globalLog.i("我的活动获取失败");
                    pb_load_act_mine.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this tab label switches to; index 1, the mine page, requires the login flag.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            //我的活动需登陆才能显示，其它不需要
            if (index == 1 && !"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                // When the user is not logged in, the login prompt is shown instead of switching
                // pages; in that case the pager built at creation has only one page.
                Utils.isGoLoginDialogShow(_this);
            } else {
            view_pager.setCurrentItem(index);
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private Animation animation;
        private float from;
        private float to;

        @Override
        public void onPageSelected(int position) {
            // On the first page the left sliding menu can be dragged open from anywhere on the
            // screen; on any other page, opening it by touch is turned off.
            if (position == 0) {
                // 左侧菜单，全屏可滑出
                ((MainActivity)_this).getSlidingMenu().setMode(SlidingMenu.LEFT);
                ((MainActivity)_this).getSlidingMenu().setTouchModeAbove( SlidingMenu.TOUCHMODE_FULLSCREEN );
            }else if (position == 1) {
                // 禁止滑出菜单
                ((MainActivity)_this).getSlidingMenu().setTouchModeAbove( SlidingMenu.TOUCHMODE_NONE );
            }
            else {
                ((MainActivity)_this).getSlidingMenu().setTouchModeAbove( SlidingMenu.TOUCHMODE_NONE );
            }
            // Records the selected tab and refreshes the top-bar buttons.
            curr_index = position;
            showTopBtn();

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Runs only while the pager is between pages. Both from and to reduce to
            // one*(arg0+arg1), so each callback places the cursor at the current scroll position,
            // and fillAfter keeps it there after the 500 ms animation. Example: with one = 540,
            // page 0 scrolled halfway (arg1 = 0.5) puts the cursor at 270.
            if (arg1 > 0) {
                from = one * arg0 + (one * arg1);
                to = one * (arg0 + 1) - (one * (1 - arg1));
                animation = new TranslateAnimation(from, to, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(500);
                cursor.startAnimation(animation);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }


    /**
     * Pull-down and pull-up handlers for the all tab; both reuse the current keyword, cate_id and
     * region.
     */
    public class AllActRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            RequestParams params = new RequestParams();
            params.add("search_key_word", text);
            params.add("cate_id", cate_id);
            params.add("region_id",application.region_id);
            // Steps back one page from the counter, with a floor of 0. Example: a counter of 3
            // sends page_num 2, and a counter of 0 or -1 sends 0.
            if(currentAllActPage>=1) {
                params.add("page_num", currentAllActPage-1 + "");
            }else{
                params.add("page_num", "0");//置成初始页
            }
            // Example: 10 items in the adapter send page_size 6; fewer than 4 items send 0.
            if(all_all_adapter.getCount()>=4) {
                params.add("page_size", (all_all_adapter.getCount() - 4)+"");
            }else{
                params.add("page_size", "0");
            }
            application.sendPost("/api.php/get_all_activity", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
                    ArrayList<ActBean> tmpActList = GsonParser.parseRows2ObjList(responseBody, new ActBean());
                    String total = GsonParser.getJsonValue( new String(responseBody), "Total" );
                    if (tmpActList != null && tmpActList.size() > 0) {
                        updateDownNewData(tmpActList);
                        // Sets the counter to the number of 4-row pages received, rounding up: 8
                        // rows give 2 and 9 rows give 3. An empty non-null list leaves the counter
                        // unchanged, and a null list resets it to 0.
                        if(tmpActList.size()%4==0){
                            currentAllActPage = tmpActList.size()/4;
                        }else{
                            currentAllActPage=tmpActList.size()/4+1;
                        }

                    } else {
                        if(tmpActList==null) {
                            currentAllActPage = 0;
                        }
                    }
                    // Any parsed response is reported as SUCCEED, even one with no rows; only
                    // callFailure reports FAIL.
                    refreshFinishDelay(pullToRefreshLayout, PullToRefreshLayout.SUCCEED);
                }

                @Override
                public void callFailure() {
                    application.globalLog.i("downrefresh : 下拉刷新失败");
                    refreshFinishDelay(pullToRefreshLayout,PullToRefreshLayout.FAIL);
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            RequestParams params = new RequestParams();
            params.add("search_key_word", text);
            params.add("cate_id", cate_id);
            params.add("region_id",application.region_id);
            // The counter is raised before the request. The null, Total "0" and callFailure paths
            // lower it again, while a same-size result keeps the raised value.
            params.add("page_num", ++currentAllActPage + "");
            params.add("page_size", all_all_adapter.getCount() + "");
            application.sendPost("/api.php/get_all_activity", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
                    // Size of the previous result, read before it is overwritten. A new result of
                    // equal size is reported with status 2, meaning no more data.
                    int actBeanAllListSize = actBeanAllList == null ? 0 : actBeanAllList.size();
                    actBeanAllList = GsonParser.parseRows2ObjList(responseBody, new ActBean());
                    String total = GsonParser.getJsonValue( new String(responseBody), "Total" );
                    // A null list or a Total of "0" undoes the page increment and reports no more
                    // data without touching the displayed list.
                    if(actBeanAllList == null || total.equals( "0" )){
                        currentAllActPage--;
                        // 2: 没有更多数据
                        loadFinishDelay(pullToRefreshLayout,2);
                    }else{
                        if(actBeanAllListSize == actBeanAllList.size()){
                            loadFinishDelay(pullToRefreshLayout,2);
                        }else{
                            loadFinishDelay(pullToRefreshLayout,PullToRefreshLayout.SUCCEED);
                        }
                        // The displayed list is replaced by the new result, not appended to.
                        updateNewData(actBeanAllList);
                    }
                }

                @Override
                public void callFailure() {
                    currentAllActPage--;
                    loadFinishDelay(pullToRefreshLayout,PullToRefreshLayout.FAIL);
                }
            });
        }
    }

    /**
     * Pull-down and pull-up handlers for the mine tab; each sends the cached nick name and
     * password.
     */
    public class MyActRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            RequestParams params = new RequestParams();
            String nick_name = CacheHelper.getFromCacheAsString("nick_name");
            String user_psw = CacheHelper.getFromCacheAsString("user_psw");
            params.add("volunteer_nick_name", nick_name);
            params.add("volunteer_psw", user_psw);
            // Both handlers in this class raise currentMyActPage first. Every outcome except a
            // successful, non-empty result with result "1" lowers it again.
            params.add("page_num", "" + (++currentMyActPage));
            // Sends the size of act_mine_list, which is a count of Category objects, not
            // activities; in the code here that is 0 or 1.
            params.add("page_size", act_mine_list.size() + "");// 列表大小
            application.sendPost("/api.php/get_my_activity", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
                    ArrayList<ActBean> myActList = GsonParser.parseRows2ObjList(responseBody, new ActBean());
                    // Total "0" is checked first and reported as no more data (status 2).
                    // Otherwise result must be "1" before the rows are used.
                    String status = GsonParser.getJsonValue( new String(responseBody), "result" );
                    String total = GsonParser.getJsonValue( new String(responseBody), "Total" );
                    if(total.equals( "0" )){
                        currentMyActPage--;
                        // 2: 没有更多数据
                        refreshFinishDelay(pullToRefreshLayout,2);
                    }else{
                        if ("1".equals(status)) {
                            if (myActList != null && myActList.size() > 0) {
                                // The list is cleared only after the result and row-count checks
                                // pass, so a failed refresh keeps the old rows.
                                act_mine_list.clear();
                                ArrayList<Act> actArrList = new ArrayList<Act>();
                                for (ActBean tmp : myActList) {
                                    Act act = new Act();
                                    act.setId(Integer.parseInt(tmp.getId()));
                                    act.setThumbPath(tmp.getAct_pic());
                                    act.setTitle(tmp.getAct_title());
                                    act.setContent(tmp.getAct_desc());
                                    act.setActPlace(tmp.getAct_place());
                                    act.setTimeFrom(tmp.getAct_time_from());
                                    act.setTimeTo(tmp.getAct_time_to());
                                    act.setJoined_num(tmp.getAct_joined_num());
                                    act.setAct_desc(tmp.getAct_desc());
                                    if(!"1".equals( CacheHelper.getFromCacheAsString( "is_logined" ))){
                                        act.setUserActStats( 0 );
                                    }
                                    act.setAct_lat(tmp.getAct_lat());
                                    act.setAct_lng(tmp.getAct_lng());
                                    act.setActStats(Integer.parseInt(tmp.getAct_process_status()));
                                    actArrList.add(act);
                                }
                                Category category = new Category("");
                                category.addAllItem(actArrList);
                                act_mine_list.add(category);

                                // The finish call is scheduled before the adapter is notified, but
                                // refreshFinish itself runs 250 ms later.
                                refreshFinishDelay(pullToRefreshLayout,PullToRefreshLayout.SUCCEED);

                                act_mine_adapter.notifyDataSetChanged();
                            } else {
                                currentMyActPage--;
                                refreshFinishDelay(pullToRefreshLayout,2);
                            }
                        } else {
                            refreshFinishDelay(pullToRefreshLayout,PullToRefreshLayout.FAIL);
                            Toast.makeText(_this, "下拉刷新失败", Toast.LENGTH_SHORT).show();
                            currentMyActPage--;
                        }
                    }
                }

                @Override
                public void callFailure() {
                    refreshFinishDelay(pullToRefreshLayout,PullToRefreshLayout.FAIL);
                    Toast.makeText(_this, "下拉刷新失败", Toast.LENGTH_SHORT).show();
                    currentMyActPage--;
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            RequestParams params = new RequestParams();
            String nick_name = CacheHelper.getFromCacheAsString("nick_name");
            String user_psw = CacheHelper.getFromCacheAsString("user_psw");
            params.add("volunteer_nick_name", nick_name);
            params.add("volunteer_psw", user_psw);
            params.add("page_num", "" + (++currentMyActPage));
            params.add("page_size", act_mine_list.size() + "");// 列表大小
            application.sendPost("/api.php/get_my_activity", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
                    StaLog.i("我的活动上拉"+new String(responseBody));
                    ArrayList<ActBean> myActList = GsonParser.parseRows2ObjList(responseBody, new ActBean());
                    String status = GsonParser.getJsonValue( new String(responseBody), "result" );
                    String total = GsonParser.getJsonValue( new String(responseBody), "Total" );
                    if(total.equals( "0" )){
                        currentMyActPage--;
                        // 2: 没有更多数据
                        loadFinishDelay(pullToRefreshLayout,2);
                    }else {
                        if ("1".equals(status)) {
                            if (myActList != null && myActList.size() > 0) {
                                // Item count of the current single Category, read before the list
                                // is cleared. If the rebuilt list has the same count, nothing new
                                // came back and status 2 is reported.
                                int size = act_mine_list.isEmpty() ? 0 : (act_mine_list.get( 0 ).getItem()).size();
                                act_mine_list.clear();
                                ArrayList<Act> actArrList = new ArrayList<Act>();
                                for (ActBean tmp : myActList) {
                                    Act act = new Act();
                                    act.setId(Integer.parseInt(tmp.getId()));
                                    act.setThumbPath(tmp.getAct_pic());
                                    act.setTitle(tmp.getAct_title());
                                    act.setContent(tmp.getAct_desc());
                                    act.setActPlace(tmp.getAct_place());
                                    act.setTimeFrom(tmp.getAct_time_from());
                                    act.setTimeTo(tmp.getAct_time_to());
                                    act.setJoined_num(tmp.getAct_joined_num());
                                    act.setAct_desc(tmp.getAct_desc());
                                    if(!"1".equals( CacheHelper.getFromCacheAsString( "is_logined" ))){
                                        act.setUserActStats( 0 );
                                    }
                                    act.setAct_lat(tmp.getAct_lat());
                                    act.setAct_lng(tmp.getAct_lng());
                                    act.setActStats(Integer.parseInt(tmp.getAct_process_status()));
                                    actArrList.add(act);
                                }
                                Category category = new Category("");
                                category.addAllItem(actArrList);
                                act_mine_list.add(category);

                                if(size==actArrList.size()){
                                    loadFinishDelay(pullToRefreshLayout,2);
                                }else {
                                    loadFinishDelay(pullToRefreshLayout,PullToRefreshLayout.SUCCEED);
                                }
                                act_mine_adapter.notifyDataSetChanged();
                            } else {
                                currentMyActPage--;
                                loadFinishDelay(pullToRefreshLayout,2);
                            }
                        } else {
                            loadFinishDelay(pullToRefreshLayout,PullToRefreshLayout.FAIL);
                            Toast.makeText(_this, "下拉刷新失败", Toast.LENGTH_SHORT).show();
                            currentMyActPage--;
                        }
                    }

                }

                @Override
                public void callFailure() {
                    loadFinishDelay(pullToRefreshLayout,PullToRefreshLayout.FAIL);
                    Toast.makeText(_this, "下拉刷新失败", Toast.LENGTH_SHORT).show();
                    currentMyActPage--;
                }
            });
        }
    }

    /**
     * Category rows from the last successful category request, in spinner order; the spinner
     * selection listener reads this list.
     */
    private ArrayList<Order> oList;
    /**
     * One category row: its id is sent as cate_id and its act_cate_name is shown in the spinner.
     */
    class Order{
        String id;
        String act_cate_name;
    }

    @Override
    public void showTopBtn() {
        // Besides the base buttons, this tab hides tv_regs and shows tv_show_map on mainActivity,
        // which must be set by the time this runs.
        super.showTopBtn();
        mainActivity.tv_regs.setVisibility( View.INVISIBLE );
        mainActivity.tv_show_map.setVisibility( View.VISIBLE );
        LogUtil.i("ActFragment", "ActFragment-----showTopBrn");
    }

    private void updateNewData(ArrayList<ActBean> actBeanList) {
        // The list is cleared only when new data exists, so a null result leaves the old rows
        // showing.
        if (actBeanList != null && act_all_list != null) {
            act_all_list.clear();
        }
        if( actBeanList != null ) {
            ArrayList<Act> actArrList = new ArrayList<Act>();
            for (ActBean tmp : actBeanList) {

                Act act = new Act();
                act.setThumbPath( tmp.getAct_pic() );
                act.setTitle( tmp.getAct_title() );
                act.setContent( tmp.getAct_desc() );
                // Unlike the mine-tab conversion, this also fills the max number, place, charger
                // id, status and creation time. parseInt throws on a non-numeric max number, id,
                // process status or status.
                act.setNum( Integer.parseInt( tmp.getAct_max_num() ) );
                act.setPlace( tmp.getAct_place() );
                act.setActPlace( tmp.getAct_place() );
                act.setTimeFrom( tmp.getAct_time_from() );
                act.setTimeTo( tmp.getAct_time_to() );
                act.setAct_charger_id( tmp.getAct_charger_id() );
                act.setId( Integer.parseInt( tmp.getId() ) );
                act.setActStats( Integer.parseInt( tmp.getAct_process_status() ) );
                act.setStats( Integer.parseInt( tmp.getStatus() ) );
                act.setJoined_num( tmp.getAct_joined_num() );
                act.setAct_lat( tmp.getAct_lat() );
                act.setAct_lng( tmp.getAct_lng() );
                act.setAct_desc( tmp.getAct_desc() );
                act.setCreateTime( tmp.getAct_create_time() );
                StaLog.i( act.toString() );
                if ( !"1".equals( CacheHelper.getFromCacheAsString( "is_logined" ) ) ) {
                    act.setUserActStats( 0 );
                }
                actArrList.add( act );
            }
            Category category = new Category( "" );
            category.addAllItem( actArrList );
            act_all_list.add( category );

            all_all_adapter.notifyDataSetChanged();
        }else{
            // A null input lowers currentAllActPage by one, including during the initial load from
            // initNetData. Example: a counter of 0 becomes -1, and onRefresh then still sends
            // page_num 0 because the counter is below 1.
            currentAllActPage--;
        }
    }

    /***
     * 下拉刷新后更新全部活动列表
     * @param actBeanList
     */
    private void updateDownNewData(ArrayList<ActBean> actBeanList) {
        // Unlike updateNewData, an empty list also counts as no data here: it lowers
        // currentAllActPage and keeps the old rows.
        if (actBeanList != null&&actBeanList.size()>0) {
            if(act_all_list!=null){
                act_all_list.clear();
            }
            ArrayList<Act> actArrList = new ArrayList<Act>();
            StaLog.i( "下拉刷新多少条:  "+actBeanList.size() );
            for (ActBean tmp : actBeanList) {

                Act act = new Act();
                act.setThumbPath(tmp.getAct_pic());
                act.setTitle(tmp.getAct_title());
                act.setContent(tmp.getAct_desc());
                act.setNum(Integer.parseInt(tmp.getAct_max_num()));
                act.setPlace(tmp.getAct_place());
                act.setActPlace(tmp.getAct_place());
                act.setTimeFrom(tmp.getAct_time_from());
                act.setTimeTo(tmp.getAct_time_to());
                act.setAct_charger_id(tmp.getAct_charger_id());
                act.setId(Integer.parseInt(tmp.getId()));
                act.setActStats(Integer.parseInt(tmp.getAct_process_status()));
                act.setJoined_num(tmp.getAct_joined_num());
                act.setAct_lat( tmp.getAct_lat() );
                act.setAct_lng( tmp.getAct_lng() );
                act.setAct_desc( tmp.getAct_desc() );
                act.setCreateTime( tmp.getAct_create_time() );
                if(!"1".equals( CacheHelper.getFromCacheAsString( "is_logined" ))){
                    act.setUserActStats( 0 );
                }
                actArrList.add(act);
            }
            Category category = new Category("");
            category.addAllItem(actArrList);
            act_all_list.add(category);

            all_all_adapter.notifyDataSetChanged();
        }else{
            currentAllActPage--;
        }
    }

        // 刷新完成
        private void refreshFinishDelay(final PullToRefreshLayout pullToRefreshLayout,final int status) {
            // The Handler is tied to the looper of the calling thread, so this must be called on a
            // thread that has a looper. refreshFinish with the given status runs 250 ms later.
            new Handler(){
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.refreshFinish(status);
                };
            }.sendEmptyMessageDelayed(0, 250);
        }

        //加载完成
        private void loadFinishDelay(final PullToRefreshLayout pullToRefreshLayout,final int status) {
            // Same pattern as refreshFinishDelay, but it ends a pull-up load through
            // loadmoreFinish after 250 ms.
            new Handler(){
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(status);
                };
            }.sendEmptyMessageDelayed(0, 250);
        }

    @Override
    public void onStart() {
        // The first onStart only clears the flag; every later start, such as returning to this
        // screen, reloads both lists.
        if(!isFirstStart) {
            initNetData();
        }else{
            isFirstStart = false;
        }
        LogUtil.i("ActFragment", "ActFragment--onStart--");
        super.onStart();
    }
}
