/*
 * Shows a three-page collection screen (news, activities, forum) in a ViewPager with a clickable
 * row of tabs and a sliding cursor image under it. onCreate builds the header, tabs, pages and one
 * pull-to-refresh list per page, then fills each list with items built in code and hands them to
 * its adapter. Tab clicks move the pager, and the pager's listener moves the cursor while a page
 * scrolls and recolours the tabs when a page settles. The listener shares currIndex, one, cursor,
 * tabs and the two colour fields with the setup code, so iniTab must set them before the pager is
 * created.
 */
package com.bratato.hengyang.activity;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.bratato.bean.Act;
import com.bratato.bean.BbsMsg;
import com.bratato.bean.Category;
import com.bratato.bean.HelpTitleBean;
import com.bratato.bean.NewsInfoBean;
import com.bratato.hengyang.adapter.BbsListAdapter;
import com.bratato.hengyang.adapter.CategoryAdapter;
import com.bratato.hengyang.adapter.HomeNewsAdapter;
import com.bratato.hengyang.adapter.TabPagerAdapter;
import com.bratato.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseDetailActivity {
    // 模块布局
    private View collection_act_layout;
    private View collection_bbs_layout;
    private View collection_news_layout;

    // 主页内容
    private PullableListView my_collection_act_content_view;
    private PullableListView my_collection_bbs_content_view;
    private PullableListView my_collection_news_content_view;

    // viewpager
    private ViewPager my_collection_viewpager = null;

    // tab
    private TextView[] tabs = new TextView[3];

    // 主页内容适配器
    private BbsListAdapter bbsAdapter;
    private CategoryAdapter actAdapter;
    private HomeNewsAdapter homeNewsAdapter;

    // 主页内容列表
    private ArrayList<Category> actList;
    /**
     * Filled by setBbs and passed to bbsAdapter through setMsgList, because that adapter is first
     * built with an empty list of another type.
     */
    private ArrayList<BbsMsg> msgList;
    private ArrayList<NewsInfoBean> newsInfoBeanList;

    // tab 文字颜色
    private int black;
    private int red;
    // 动画图片
    private ImageView cursor;

    // 动画图片偏移量
    private int offset = 0;
    // 当前页卡编号
    private int currIndex = 0;
    /**
     * For a 1080-pixel screen and a 60-pixel bar, offset is 150 and this is 150*2+60 = 360, the
     * width of one tab cell, which is the distance between cursor positions of neighbouring pages.
     */
    private int one;// 单个水平方向移动量
    // 条宽度
    private int bmpW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //沉浸式状态栏
        DisplayUtil.initSystemBar(this);

        setContentView(R.layout.my_collection_layout);
        super.onCreate(savedInstanceState);

        // initView must run before initData, because setNews, setAct and setBbs use the lists and
        // list views created here.
        initView();
        initListener();

        initData();
    }

    /**
     * The order matters: initViewPager inflates the three page layouts that initPageList searches
     * for its list views.
     */
    public void initView() {
        // 初始化头
        intHead();
        //初始化tab
        iniTab();
        // 初始化viewpage
        initViewPager();
        //初始化主页布局内容
        initPageList();
    }

    //初始化头
    public void intHead() {
        // tv_title is a field inherited from BaseDetailActivity.
        tv_title.setText(R.string.collection_txt);

    }

    //初始化tab
    public void iniTab() {
        //tab内容
        int[] tabids = new int[]{
                R.id.tv_collection_news_tab, R.id.tv_collection_act_tab, R.id.tv_collection_act_bbs_tab};
        red = this.getResources().getColor(R.color.red);
        black = this.getResources().getColor(R.color.black);

        // Each tab gets a listener that holds its own index, so tab i selects page i; the order of
        // tabids must match the order of pages added in initViewPager.
        for (int i = 0; i < tabids.length; i++) {
            //tab
            tabs[i] = ((TextView) findViewById(tabids[i]));
            //tab监听
            tabs[i].setOnClickListener(new MyOnClickListener(i));
            //初始化tab 颜色
            tabs[i].setTextColor(black);
        }
        //默认选中第一个
        tabs[0].setTextColor(red);
        //tab 下标的移动布局
        cursor = (ImageView) findViewById(R.id.cursor);
        // The drawable is decoded only to read its pixel width for the cursor geometry below.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hover_on)
                .getWidth();// 动画图片宽度
        //初始化位置
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centres the bar inside the first third of the screen: with screenW 1080 and bmpW 60,
        // (360 - 60) / 2 = 150. Integer division drops any odd remainder.
        offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
        one = offset * 2 + bmpW;// 单个水平方向移动量

        // The cursor starts shifted by offset, under the first tab, and the later
        // TranslateAnimation values are measured from this point.
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    //初始化vie wpage
    public void initViewPager() {
        my_collection_viewpager = (ViewPager) findViewById(R.id.my_collection_viewpager);
        List<View> viewlist = new ArrayList<View>();

        LayoutInflater inflater = LayoutInflater.from(this);
        //新闻
        collection_news_layout = inflater.inflate(R.layout.my_collection_news_layout, null);
        //活动
        collection_act_layout = inflater.inflate(R.layout.my_collection_act_layout, null);
        //论坛
        collection_bbs_layout = inflater.inflate(R.layout.my_collection_bbs_layout, null);

        // The order in which pages are added fixes the page indexes: 0 news, 1 activities, 2
        // forum.
        viewlist.add(collection_news_layout);
        viewlist.add(collection_act_layout);
        viewlist.add(collection_bbs_layout);

        //初始化页卡
        currIndex = 0;
        //适配器
        my_collection_viewpager.setAdapter(new TabPagerAdapter(viewlist));
        my_collection_viewpager.setCurrentItem(currIndex);
        // The listener is registered after setCurrentItem(0), so that initial selection is never
        // reported to it; currIndex is already 0, which matches the red first tab.
        my_collection_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * Every list gets an empty backing list and an adapter now, so the later set* methods only
     * need to fill the lists and refresh.
     */
    private void initPageList() {
        //新闻
        my_collection_news_content_view = (PullableListView) collection_news_layout
                .findViewById(R.id.my_collection_news_content_view);
        newsInfoBeanList = new ArrayList<NewsInfoBean>();
        homeNewsAdapter = new HomeNewsAdapter(this, newsInfoBeanList);
        my_collection_news_content_view.setAdapter(homeNewsAdapter);

        //活动
        actList = new ArrayList<>();
        my_collection_act_content_view = (PullableListView) collection_act_layout
                .findViewById(R.id.my_collection_act_content_view);
        actAdapter = new CategoryAdapter(this, actList);
        my_collection_act_content_view.setAdapter(actAdapter);
        //论坛
        msgList = new ArrayList<BbsMsg>();
        my_collection_bbs_content_view = (PullableListView) collection_bbs_layout
                .findViewById(R.id.my_collection_bbs_content_view);
        // The forum adapter starts with an empty HelpTitleBean list; its rows come later from
        // setMsgList in setBbs.
        bbsAdapter = new BbsListAdapter(this, new ArrayList<HelpTitleBean>());
        my_collection_bbs_content_view.setAdapter(bbsAdapter);
    }

    /**
     * Runs after initView, so every list and adapter that the three methods use already exists.
     */
    public void initData() {
        setNews();

        setAct();

        setBbs();
    }

    public void initListener() {

    }

    //设置新闻
    private void setNews() {
        //临时代码
        if (newsInfoBeanList.size() == 0) {
            newsInfoBeanList.clear();
            // Filled only while the list is empty, so calling setNews again keeps the two existing
            // items instead of adding more.
            for (int i = 0; i < 2; i++) {
                NewsInfoBean newsInfoBean = new NewsInfoBean();
                newsInfoBean.setArt_thumb("/stateam/news_img.png");
                newsInfoBean.setArt_title("山区留守儿童帮助");
                newsInfoBean.setArt_summary("不少市民出门都会遇到流浪猫、狗，有些市民出于爱心，会喂它们，甚至把它");

                //记载到列表中
                newsInfoBeanList.add(newsInfoBean);
            }
        }
        homeNewsAdapter.setNewsInfoBeanList(newsInfoBeanList);
        // The adapter is set on the list view again after its list is replaced, so the view
        // rebuilds its rows from the new data.
        my_collection_news_content_view.setAdapter(homeNewsAdapter);

    }

    //设置活动
    private void setAct() {
        //设置最热和最新活动
        if (actList.size() == 0) {

            // One Random instance serves both groups below.
            Random random = new Random();

            //清空
            actList.clear();
            //最热成员
            ArrayList<Act> hotList = new ArrayList<Act>();
            for (int i = 0; i < 5; i++) {
                Act act = new Act();
                act.setThumbPath("http://demo.example/files/hot_thumb.png");
                act.setTitle("拯救流浪猫");
                act.setContent("不少市民出门都会遇到流浪猫、狗，有些市民出于爱心，会喂它们，甚至把它");
                act.setNum(234);
                act.setDistinct(100);
                act.setPlace("长沙市开福区中山街");

                // nextInt(8) gives 0..7, % 6 maps 6 and 7 to 0 and 1, and +3 gives 3..8. For
                // example, 7 becomes 1 and then 4, so 3 and 4 come up twice as often as the other
                // values.
                int stats = random.nextInt(8) % 6 + 3;
                //未登录
                if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                    act.setUserActStats(0);
                }
                act.setActStats(stats);
                //添加到列表
                hotList.add(act);
            }
            // The hot group has an empty name while the second group is named with its date, so
            // the adapter receives two groups of five acts each.
            Category hotCategory = new Category("");
            hotCategory.addAllItem(hotList);
            //添加到列表
            actList.add(hotCategory);


            //最新成员
            ArrayList<Act> timedList = new ArrayList<Act>();
            // Same fields as the hot group, plus a start and end time for each act.
            for (int i = 0; i < 5; i++) {
                Act act = new Act();
                act.setThumbPath("http://demo.example/files/hot_thumb.png");
                act.setTitle("拯救流浪猫");
                act.setContent("不少市民出门都会遇到流浪猫、狗，有些市民出于爱心，会喂它们，甚至把它");
                act.setNum(234);
                act.setDistinct(100);
                act.setPlace("长沙市开福区中山街");

                act.setTimeFrom("2015-08-25 8:00");
                act.setTimeTo("2015-08-25 18:00");

                int stats = random.nextInt(8) % 6 + 3;
                //未登录
                if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                    act.setUserActStats(0);
                }
                act.setActStats(stats);
                //添加到列表
                timedList.add(act);
            }
            Category timedCategory = new Category("2015-08-25");
            timedCategory.addAllItem(timedList);

            //添加到列表
            actList.add(timedCategory);
        }
        // The whole group list is handed over, and then a redraw is requested.
        actAdapter.updata(actList);
        actAdapter.notifyDataSetChanged();
    }


    //设置论坛
    private void setBbs() {
        //临时代码
        for (int i = 0; i < 20; i++) {
            BbsMsg item = new BbsMsg();
            item.setUserThumb("http://demo.example/files/login_user.jpg");
            item.setCommentCount(10);
            item.setContent("19日上午，由共青团广州市委主办，广州志愿者行动指导中心、广州青年报社承办的" +
                    "“我为志交会代言”主题活动启动仪式在天河区正佳广场北门广场举行，" +
                    "志愿服务广州交流会组委会、团市委社会工作部部长梁雄文、团市委宣传部部长段希、" +
                    "志愿明星代言人以及志交会广州赛（第二届广州青少年服务项目创意大赛）六大");
            item.setPrefectCount(10);
            item.setPublishTime("14分钟前");
            item.setUserName("张三");

            //添加
            msgList.add(item);
        }

        // msgList is the list the forum adapter shows, replacing the empty list it was built with.
        bbsAdapter.setMsgList(msgList);
        bbsAdapter.notifyDataSetChanged();
    }

    //--------------------------内部类-----------------------
    /**
     * 点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page here triggers the same scroll and select callbacks as a swipe, so
            // the cursor and tab colours update in MyOnPageChangeListener.
            my_collection_viewpager.setCurrentItem(index);
        }
    }

    // 页面改变监听
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        //平移动画
        private Animation animation;
        private float from;
        private float to;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs only while the pager is between two pages. At a settled page positionOffset is
            // 0 and nothing runs, so the cursor stays where the last animation left it.
            if (positionOffset > 0) {
                // from and to work out to the same value, one*(position+positionOffset). With
                // one=360, position 0 and offset 0.5, both are 180, so each animation simply
                // places the cursor at the scroll fraction relative to its starting point.
                from = one * position + one * positionOffset;
                to = one * (position + 1) - one * (1 - positionOffset);

                animation = new TranslateAnimation(from, to, 0, 0);
                animation.setFillAfter(true);// True:图片停在动画结束位置
                // A new animation starts on every scroll callback and replaces the one that is
                // running.
                animation.setDuration(500);

                cursor.startAnimation(animation);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Repaints only when the page differs from currIndex: all tabs turn black, then the
            // tab at position turns red.
            if (position != currIndex) {
                currIndex = position;
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setTextColor(black);
                }
                tabs[position].setTextColor(red);
            }
        }
    }
}
