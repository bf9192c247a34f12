/*
 * Exercises the home tab, the news list and detail screens, deep links, the password browser and
 * the city picker through Robolectric activities. home launches MainActivity and waits for five
 * news rows. newsList, newsCount, news and rowOf then read rows through the adapter, skipping the
 * slider header when one is present. pull replays a finger drag over the PullToRefreshLayout,
 * after first waiting for its head and foot texts to return to rest. Several tests replace the
 * server's answer for one path before acting, then check the list and toasts.
 * GlobalApplication.region_id and the static share popup GlobalApplication.win are shared between
 * screens.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratato.bean.NewsInfoBean;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Job 2: the home tab, the news screens and the city list, against the server stand-in. */
public class HomeTest extends ServerTestBase {

	/**
	 * Titles are matched exactly against the text of built rows and of detail screens.
	 */
	private static final String PLAIN_TITLE = "衡阳市启动“学雷锋志愿服务月”活动"; // news 1, no art_url
	private static final String LINKED_TITLE = "关于开展2026年度优秀志愿者评选的通知"; // news 3, with art_url
	private static final String LINK = "http://127.0.0.1:8765/news/3.html"; // a page of the stand-in

	// ---------------------------------------------------------------- helpers

	/** The home page as the launcher shows it, once the first page of news is listed. */
	static HomeFragment home() throws Exception {
		// The region is set before launch, since the home page loads news for it on start.
		GlobalApplication.region_id = "430400";
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Waits both for the fragment to exist and for its first page of five rows.
		waitFor(() -> homeOf(activity) != null && newsCount(homeOf(activity).rooView) == 5);
		settle(); // the region broadcast and the delayed first load reload page 1 once more
		return homeOf(activity);
	}

	private static HomeFragment homeOf(MainActivity activity) {
		return page(activity, HomeFragment.class);
	}

	private static ListView newsList(View root) {
		// The home page and the all-news screen use different list ids. The first is tried, then
		// the second, so one helper serves both.
		ListView l = (ListView) root.findViewById(R.id.news_all_content);
		return l != null ? l : (ListView) root.findViewById(R.id.news_all_content_view);
	}

	/** Rows of news shown (the home list's slider header not counted). */
	private static int newsCount(View root) {
		ListView l = newsList(root);
		// The home list counts its slider as a header view. An adapter count of 6 with 1 header
		// gives 5 news rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	private static NewsInfoBean news(View root, int i) {
		ListView l = newsList(root);
		// Index i is shifted past the header views, so 0 is always the first news item.
		return (NewsInfoBean) l.getAdapter().getItem(i + l.getHeaderViewsCount());
	}

	/** The row of the article with this title, as the list builds it. */
	private static View rowOf(View root, String title) {
		ListView l = newsList(root);
		// Builds every news row fresh and throws AssertionError if none carries the title.
		for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			if (title.equals(((TextView) row.findViewById(R.id.news_title)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** A finger drag over the pull-to-refresh layout: dy > 0 pulls down (refresh), dy < 0 up (more). */
	private static void pull(View root, float dy) throws Exception {
		// the last pull's head or foot first springs back
		waitFor(() -> pullTexts(root).contains("下拉刷新") && pullTexts(root).contains("上拉加载更多"));
		ListView l = newsList(root);
		// For a load-more drag the list is scrolled to its last item and laid out first, so the
		// drag starts with the list at the bottom.
		if (dy < 0) {
			l.setSelection(l.getCount() - 1);
			settleLayout();
		}
		PullToRefreshLayout p = (PullToRefreshLayout) root.findViewById(R.id.refresh_news_all);
		long t = SystemClock.uptimeMillis();
		// Starts at y = 300 and moves in 30 equal steps. For dy = -900 each step is -30, ending at
		// y = -600.
		float y = 300;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 30; i++) {
			y += dy / 30;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// The moves take times t to t + 29, so the release at t + 40 comes after all of them.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
	}

	private static void settleLayout() {
		// Runs 200 ms of main-looper work so a selection change is laid out before the next touch.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
	}

	/** Texts of the pull layout's own head and foot ("刷新成功", "没有更多数据", ...). */
	private static List<String> texts(View v) {
		// Walks the view tree depth first, collecting the text of every TextView in order.
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static List<String> pullTexts(View root) {
		return texts(root.findViewById(R.id.refresh_news_all));
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- the home tab

	@Test
	public void homeShowsSliderCategoriesAndNewestNewsFirst() throws Exception {
		HomeFragment home = home();
		assertEquals(PLAIN_TITLE, news(home.rooView, 0).getArt_title());
		assertEquals(View.INVISIBLE, home.rooView.findViewById(R.id.tv_nodata).getVisibility());

		ListView list = newsList(home.rooView);
		View header = list.getAdapter().getView(0, null, list);
		Spinner sp = (Spinner) header.findViewById(R.id.sp_type);
		// Four categories in the spinner, with 全部 selected by default.
		assertEquals(4, sp.getCount());
		assertEquals("全部", sp.getSelectedItem());
		// The slider fills asynchronously, so its title is awaited rather than asserted.
		waitFor(() -> texts(header.findViewById(R.id.adv_menu)).contains("湘江河岸清洁行动招募中"));
	}

	@Test
	public void tapOnPlainArticleShowsItsTitleAndBody() throws Exception {
		HomeFragment home = home();
		rowOf(home.rooView, PLAIN_TITLE).performClick();
		Intent next = shadowOf(home.mainActivity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());

		NewsDetailActivity detail = start(NewsDetailActivity.class, next);
		assertEquals(PLAIN_TITLE, text(detail, R.id.tv_title));
		assertEquals("衡阳市志愿服务联合会", text(detail, R.id.tv_from));
		assertTrue(text(detail, R.id.tv_news_content).startsWith("为弘扬雷锋精神"));
	}

	@Test
	public void tapOnLinkedArticleOpensWebViewOnItsUrlWithShareAndCopy() throws Exception {
		HomeFragment home = home();
		rowOf(home.rooView, LINKED_TITLE).performClick();
		Intent next = shadowOf(home.mainActivity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

		WebViewActivity web = start(WebViewActivity.class, next);
		assertEquals(LINK, shadowOf((WebView) web.findViewById(R.id.wb_river)).getLastLoadedUrl());
		assertEquals(LINKED_TITLE, text(web, R.id.tv_top_title));
		// webpageurl is filled later than the page load, so it is awaited.
		waitFor(() -> web.webpageurl != null && web.webpageurl.contains("id=3"));

		web.findViewById(R.id.ll_share).performClick();
		// The share popup is kept in a static field. Copy puts the share URL on the clipboard and
		// shows a toast.
		assertTrue(GlobalApplication.win.isShowing());
		GlobalApplication.win.getContentView().findViewById(R.id.iv_share_copy).performClick();
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(web.webpageurl, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkedArticleWithoutSharePictureOpensWithoutACrash() throws Exception {
		// The share answer has an empty thumbimage, the case this test opens with.
		answer("/api.php/get_news_content", "{\"result\":\"1\",\"Rows\":{\"share\":{\"webpageurl\":"
				+ "\"http://volunteer-app.example/share.php?type=article&id=3\",\"title\":\"t\",\"thumbimage\":\"\"}}}");
		List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Background-thread exceptions are collected, then the previous handler is restored in
		// finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("url", LINK).putExtra("art_title_id", "3"));
			waitFor(() -> web.webpageurl.contains("id=3"));
			settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals(0, crashes.size());
	}

	@Test
	public void sliderTapOpensWebViewOnlyForInAppSlides() throws Exception {
		HomeFragment home = home();
		// slide 1 (open way 0) does nothing; slide 2 (open way 1) opens the in-app browser
		Intent next = tapSlides(home);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(RiverTest.PAGE, next.getStringExtra("url"));
		assertEquals("湘江河岸清洁行动招募中", next.getStringExtra("title"));
		assertNull(shadowOf(home.mainActivity).getNextStartedActivity());
	}

	/** Taps every slide of the home slider; the screen the taps start, or null. */
	static Intent tapSlides(HomeFragment home) throws Exception {
		ListView list = newsList(home.rooView);
		// Builds the header row and takes its slider, then waits until the slide titles have
		// loaded.
		View adv = list.getAdapter().getView(0, null, list).findViewById(R.id.adv_menu);
		waitFor(() -> texts(adv).contains("湘江河岸清洁行动招募中"));
		for (View t : titled(adv)) {
			((View) t.getParent()).performClick();
		}
		// Only one start may have been recorded. getNextStartedActivity pops it, so the caller's
		// next read returns null.
		return shadowOf(home.mainActivity).getNextStartedActivity();
	}

	private static List<View> titled(View v) {
		List<View> out = new ArrayList<>();
		// Collects every view with id adv_title, one per slide, searching depth first.
		if (v.getId() == R.id.adv_title) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(titled(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void loadMoreThenRefreshPageThroughTheNews() throws Exception {
		HomeFragment home = home();
		// Pulling up by 900 loads the second page, taking the list from 5 to 8 rows.
		pull(home.rooView, -900);
		waitFor(() -> newsCount(home.rooView) == 8 && pullTexts(home.rooView).contains("加载成功"));

		pull(home.rooView, -900); // all 8 shown: the answer has no more
		waitFor(() -> pullTexts(home.rooView).contains("没有更多数据"));
		assertEquals(8, newsCount(home.rooView));

		// Back to the top, so the downward drag starts a refresh.
		list(home).setSelection(0);
		settleLayout();
		pull(home.rooView, 900);
		waitFor(() -> pullTexts(home.rooView).contains("刷新成功"));
		assertEquals(8, newsCount(home.rooView));
		// A refresh keeps all 8 rows and still shows the newest item first.
		assertEquals(PLAIN_TITLE, news(home.rooView, 0).getArt_title());
	}

	private static ListView list(HomeFragment home) {
		return newsList(home.rooView);
	}

	@Test
	public void categoryChoiceReloadsTheListAndPagingKeepsIt() throws Exception {
		HomeFragment home = home();
		ListView list = list(home);
		Spinner sp = (Spinner) list.getAdapter().getView(0, null, list).findViewById(R.id.sp_type);
		sp.setSelection(2); // 通知公告
		// The chosen category has two items. Its second page adds none, and the rows keep that
		// category's id 2.
		waitFor(() -> newsCount(home.rooView) == 2);
		assertEquals(LINKED_TITLE, news(home.rooView, 0).getArt_title());
		assertEquals("冬季志愿服务安全提示", news(home.rooView, 1).getArt_title());

		pull(home.rooView, -900);
		waitFor(() -> pullTexts(home.rooView).contains("没有更多数据"));
		assertEquals(2, newsCount(home.rooView));
		assertEquals("2", news(home.rooView, 1).getArt_cate_id());
	}

	/** A news answer whose rows cannot be read, as a faulty server may send. */
	private static final String GARBLED = "{\"result\":\"1\",\"Total\":\"8\",\"Rows\":{}}";

	@Test
	public void unreadableNewsPageFailsLoadMoreAndCategoryChoiceKeepsWorking() throws Exception {
		HomeFragment home = home();
		answer("/api.php/get_news", GARBLED);
		pull(home.rooView, -900);
		// Load-more fails on the unreadable page. Changing the category afterwards gives an empty
		// list rather than a failure.
		waitFor(() -> pullTexts(home.rooView).contains("加载失败"));

		ListView list = list(home);
		((Spinner) list.getAdapter().getView(0, null, list).findViewById(R.id.sp_type)).setSelection(2);
		quiet();
		assertEquals(0, newsCount(home.rooView));
	}

	// ---------------------------------------------------------------- the news screens

	@Test
	public void newsAllListsAndPagesTheRegionsNews() throws Exception {
		GlobalApplication.region_id = "430400";
		NewsAllActivity all = start(NewsAllActivity.class, new Intent());
		assertEquals("全部新闻", text(all, R.id.tv_top_title));
		View root = all.getWindow().getDecorView();
		// Counts rows through the window's decor view, since newsList also finds this screen's
		// list id.
		waitFor(() -> newsCount(root) == 5);
		assertEquals(View.INVISIBLE, all.findViewById(R.id.pb_load).getVisibility());

		// Pages from 5 to 8 rows, then checks that a row tap still opens the detail screen.
		pull(root, -900);
		waitFor(() -> newsCount(root) == 8);
		rowOf(root, PLAIN_TITLE).performClick();
		assertEquals(NewsDetailActivity.class.getName(),
				shadowOf(all).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsAllOfARegionWithoutNewsSaysSo() throws Exception {
		GlobalApplication.region_id = "430100"; // 长沙市: no news seeded
		NewsAllActivity all = start(NewsAllActivity.class, new Intent());
		// For a region with no news the screen toasts a fetch failure and lists nothing.
		waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, newsCount(all.getWindow().getDecorView()));
	}

	@Test
	public void newsAllWithUnreadableRowsShowsAnEmptyList() throws Exception {
		GlobalApplication.region_id = "430400";
		answer("/api.php/get_news", GARBLED);
		NewsAllActivity all = start(NewsAllActivity.class, new Intent());
		quiet();
		assertEquals(0, newsCount(all.getWindow().getDecorView()));
		// Unreadable rows leave an empty list, with the loading indicator hidden.
		assertEquals(View.INVISIBLE, all.findViewById(R.id.pb_load).getVisibility());
	}

	@Test
	public void deepLinkOfPlainArticleLandsOnDetailWithItsText() throws Exception {
		NewsToActivity to = start(NewsToActivity.class, new Intent().putExtra("id", "1"));
		// peekNextStartedActivity does not remove the intent, so the wait leaves it for
		// getNextStartedActivity to take.
		waitFor(() -> shadowOf(to).peekNextStartedActivity() != null);
		Intent next = shadowOf(to).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PLAIN_TITLE, next.getStringExtra("title"));
		// A plain article's body travels in the intent's content extra.
		assertTrue(next.getStringExtra("content").startsWith("为弘扬雷锋精神"));
	}

	@Test
	public void deepLinkOfLinkedArticleLandsOnWebView() throws Exception {
		NewsToActivity to = start(NewsToActivity.class, new Intent().putExtra("id", "3"));
		waitFor(() -> shadowOf(to).peekNextStartedActivity() != null);
		Intent next = shadowOf(to).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LINK, next.getStringExtra("url"));
		// A linked article goes to the web view with its URL and its id as art_title_id.
		assertEquals("3", next.getStringExtra("art_title_id"));
	}

	@Test
	public void forgotPasswordBrowserOpensTheServersPage() throws Exception {
		BrowserActivity b = start(BrowserActivity.class, new Intent());
		// The browser must load the server's find_pwd page, built by getRemoteUrl.
		assertEquals(GlobalApplication.getRemoteUrl("/api.php/find_pwd"),
				shadowOf((WebView) b.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- the city list

	@Test
	public void cityListGroupsRegionsUnderTheirCitiesAndReturnsTheChoice() throws Exception {
		HomeListIndex1Activity a = start(HomeListIndex1Activity.class,
				new Intent().putExtra("currentProvince_region_id", "430000"));
		StickyListHeadersListView lv = (StickyListHeadersListView) a.findViewById(R.id.lv_Tasks);
		// Nine regions under the province, grouped by city with sticky headers.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 9);
		StickyListHeadersAdapter ad = lv.getAdapter();
		assertEquals("衡阳市", ((TextView) ad.getHeaderView(0, null, lv)).getText().toString());
		assertEquals("长沙市", ((TextView) ad.getHeaderView(8, null, lv)).getText().toString());
		// Positions 0 and 6 share a header id, while 6 and 7 do not, so position 7 starts a new
		// group.
		assertEquals(ad.getHeaderId(0), ad.getHeaderId(6));
		assertNotEquals(ad.getHeaderId(6), ad.getHeaderId(7));
		assertEquals("岳麓区", ((TextView) ad.getView(8, null, lv)).getText().toString());

		// Clicks position 8 on the wrapped list, which is what the sticky list forwards item
		// clicks to.
		lv.getWrappedList().performItemClick(null, 8, 8);
		assertEquals(1, shadowOf(a).getResultCode());
		// Result code 1, with province, city and region joined by commas in the region_merge_name
		// extra.
		assertEquals("湖南省,长沙市,岳麓区", shadowOf(a).getResultIntent().getStringExtra("region_merge_name"));
		assertTrue(a.isFinishing());
	}
}
