/*
 * Exercises the organisations tab and the screens reached from it. These are the paged,
 * category-filtered list, an organisation's page with its members and style page, joining, and the
 * user's own organisations. orgTab builds MainActivity, picks the tab and waits for the first four
 * rows. orgPage goes on by clicking a row by title and building the started page from its Intent.
 * Rows are read by asking the adapter for each view afresh, so the checks see what the adapter
 * renders, not what happens to be on screen. Request bodies recorded through asked are decoded
 * with CommunityTest.param to check paging.
 */
package com.bratato.hengyang.activity;

import static com.bratato.hengyang.activity.LikeTest.assertLoginAsked;
import static com.bratato.hengyang.activity.LikeTest.login;
import static com.bratato.hengyang.activity.LikeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratato.hengyang.handle.JoinOrgHandler;
import com.bratato.hengyang.presenter.JoinOrgPresenter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 13: the organisations tab, an organisation's page, members, joining and my organisations. */
public class OrgsTest extends ServerTestBase {

	// ---------------------------------------------------------------- helpers

	/** The launcher's main screen with the organisations tab chosen, once its first page is listed. */
	private OrganizationFragment orgTab() throws Exception {
		// Set before the screen is built, so its first request already carries this region.
		GlobalApplication.region_id = "430400";
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// tab_1 is the organisations tab. The wait ends once the first page shows exactly four
		// rows.
		main.findViewById(R.id.tab_1).performClick();
		waitFor(() -> fragment(main) != null && rows(list(fragment(main)), R.id.org_all_title).size() == 4);
		return fragment(main);
	}

	private static OrganizationFragment fragment(MainActivity main) {
		// page, from the base class, looks the fragment up in MainActivity. It can be null before
		// the tab has created it, which the callers check.
		return page(main, OrganizationFragment.class);
	}

	private static ListView list(OrganizationFragment f) {
		return (ListView) f.rooView.findViewById(R.id.org_all_content_view);
	}

	/** The text of one view in every row of a list, as its adapter builds the rows. */
	private static List<String> rows(ListView l, int id) {
		List<String> out = new ArrayList<>();
		// Stops at zero rows while no adapter is set, so an empty result means nothing loaded as
		// well as nothing matched.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row for every index.
			out.add(text(l.getAdapter().getView(i, null, l), id));
		}
		return out;
	}

	private static <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Asserts the started screen's class, then builds it from the same Intent so it receives
		// the list's extras.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** An organisation's page as the list opens it (the deep link type=org opens it with these extras too). */
	private OrgGroupInfoActivity orgPage(String orgName) throws Exception {
		OrganizationFragment f = orgTab();
		ListView l = list(f);
		// indexOf gives -1 for an unknown title, and getView would then be asked for row -1.
		int i = rows(l, R.id.org_all_title).indexOf(orgName);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		OrgGroupInfoActivity page = startNext(f.getActivity(), OrgGroupInfoActivity.class);
		// The page counts as ready once the leader's name is filled.
		waitFor(() -> !text(page.getWindow().getDecorView(), R.id.tv_realname).isEmpty());
		return page;
	}

	// ---------------------------------------------------------------- tab, page, members

	@Test
	public void tabListsOrgsByCategoryAndPages() throws Exception {
		// The bodies recorded for get_all_org are inspected below for the page number sent.
		List<String> asked = asked("/api.php/get_all_org", 0);
		OrganizationFragment f = orgTab();
		ListView l = list(f);
		assertEquals(Arrays.asList("衡阳市青年志愿者协会", "雁峰区巾帼志愿服务队", "石鼓区助学支教服务队", "蒸湘区医疗志愿服务队"),
				rows(l, R.id.org_all_title));
		assertEquals(Arrays.asList("王建国", "王建国", "张丽", "张丽"), rows(l, R.id.org_all_leader));
		assertEquals("3", rows(l, R.id.org_all_num).get(0));
		PullToRefreshLayout p = (PullToRefreshLayout) f.rooView.findViewById(R.id.refresh_org_all);
		// A negative pull loads the next page and a positive one refreshes. The fifth organisation
		// only comes with page 2.
		pull(p, l, -600);
		waitFor(() -> rows(l, R.id.org_all_title).size() == 5);
		// Bodies whose page_size is "0" are skipped. The first other one is the paging request.
		String more = asked.stream().filter(b -> !"0".equals(CommunityTest.param(b, "page_size"))).findFirst().get();
		assertEquals("2", CommunityTest.param(more, "page_num")); // the page after the first
		// rows loaded by paging or a refresh still carry the organisation's style page to its screen
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertEquals("http://127.0.0.1:8765/org/1.html",
				shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("org_style_url"));
		settle(); // the load's result shown and its view hidden
		// Back at the top before pulling down to refresh. The first row must still carry the same
		// style page afterwards.
		l.setSelection(0);
		pull(p, l, 600);
		settle();
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertEquals("http://127.0.0.1:8765/org/1.html",
				shadowOf(f.getActivity()).getNextStartedActivity().getStringExtra("org_style_url"));

		// The category spinner sits in the activity, not in the fragment's root. Choosing its
		// third item narrows the list to one organisation.
		Spinner categories = (Spinner) f.getActivity().findViewById(R.id.sp_type2);
		assertEquals(View.VISIBLE, categories.getVisibility());
		assertEquals("巾帼志愿", categories.getAdapter().getItem(2));
		categories.setSelection(2);
		waitFor(() -> rows(l, R.id.org_all_title).size() == 1);
		assertEquals("雁峰区巾帼志愿服务队", rows(l, R.id.org_all_title).get(0));
	}

	@Test
	public void lateCategoriesLeaveEveryShownRowOpenable() throws Exception {
		asked("/api.php/get_all_org", 800);
		asked("/api.php/get_org_cates", 9000); // after the rows (loaded at 5 s)
		OrganizationFragment f = orgTab();
		Spinner categories = (Spinner) f.getActivity().findViewById(R.id.sp_type2);
		waitFor(() -> categories.getAdapter() != null); // the first category's rows are on their way
		ListView l = list(f);
		// Clicks every row on screen while the late categories may still be replacing the list.
		// The test passes if no click throws and four rows are listed in the end.
		for (int i = 0; i < l.getChildCount(); i++) {
			l.performItemClick(l.getChildAt(i), i, i);
		}
		waitFor(() -> rows(l, R.id.org_all_title).size() == 4);
	}

	@Test
	public void orgPageShowsLeaderMembersAndStylePage() throws Exception {
		// orgPage clicks the row with this title and waits for the leader's name.
		OrgGroupInfoActivity page = orgPage("衡阳市青年志愿者协会");
		View v = page.getWindow().getDecorView();
		assertEquals("王建国", text(v, R.id.tv_realname));
		assertEquals("13800000002", text(v, R.id.tv_org_leader_phone));
		assertEquals("3", text(v, R.id.tv_org_members));
		assertEquals("申请加入", text(v, R.id.tv_join));

		// The all-members row opens the member list, which first shows three members.
		v.findViewById(R.id.ll_all_member).performClick();
		AllOrgMembersActivity members = startNext(page, AllOrgMembersActivity.class);
		ListView ml = (ListView) members.findViewById(R.id.org_member_content_view);
		waitFor(() -> rows(ml, R.id.tv_user_name).size() == 3);
		assertEquals(Arrays.asList("王队长", "小李", "小陈"), rows(ml, R.id.tv_user_name));

		// the members list pages: an empty next page keeps the rows, a refresh replaces them
		PullToRefreshLayout p = (PullToRefreshLayout) members.findViewById(R.id.refresh_org_member_list);
		pull(p, ml, -600);
		settle();
		pull(p, ml, 600);
		settle();
		assertEquals(Arrays.asList("王队长", "小李", "小陈"), rows(ml, R.id.tv_user_name));

		// The style link is visible because this organisation has a style page, and OrgWebActivity
		// loads that page in its WebView.
		assertEquals(View.VISIBLE, v.findViewById(R.id.tv_org_style).getVisibility());
		v.findViewById(R.id.tv_org_style).performClick();
		OrgWebActivity web = startNext(page, OrgWebActivity.class);
		assertEquals("http://127.0.0.1:8765/org/1.html",
				shadowOf((WebView) web.findViewById(R.id.wv_org)).getLastLoadedUrl());
	}

	@Test
	public void failingMembersListStillEndsItsPulls() throws Exception {
		// Member requests are set to fail before the page is opened.
		fail("/api.php/get_org_volunteer");
		OrgGroupInfoActivity page = orgPage("衡阳市青年志愿者协会");
		page.getWindow().getDecorView().findViewById(R.id.ll_all_member).performClick();
		AllOrgMembersActivity members = startNext(page, AllOrgMembersActivity.class);
		ListView ml = (ListView) members.findViewById(R.id.org_member_content_view);
		PullToRefreshLayout p = (PullToRefreshLayout) members.findViewById(R.id.refresh_org_member_list);
		pull(p, ml, 600);
		settle();
		// After the failed refresh, the header must not still show its refreshing text. After the
		// failed load-more, the footer must not show its loading text.
		assertFalse(LikeTest.allText(p).contains("正在刷新"));
		pull(p, ml, -600);
		settle();
		assertFalse(LikeTest.allText(p).contains("正在加载"));
	}

	@Test
	public void joinShowsOnPageAndInMyOrganisations() throws Exception {
		login("13800000003"); // 张丽 leads 石鼓区助学支教服务队, member of 蒸湘区医疗志愿服务队
		OrgGroupInfoActivity page = orgPage("衡阳市青年志愿者协会");
		View v = page.getWindow().getDecorView();
		// Logged in, the button joins at once: its label switches, the count goes from 3 to 4 and
		// a toast confirms.
		v.findViewById(R.id.tv_join).performClick();
		waitFor(() -> "退出组织".equals(text(v, R.id.tv_join)));
		assertEquals("4", text(v, R.id.tv_org_members));
		assertEquals("加入组织成功", ShadowToast.getTextOfLatestToast());

		// My organisations then lists three rows: the one led, the one already belonged to and the
		// one just joined.
		MineOrgActivity mine = Robolectric.buildActivity(MineOrgActivity.class).setup().get();
		ListView ml = (ListView) mine.findViewById(R.id.my_org_content_view);
		waitFor(() -> rows(ml, R.id.org_all_title).size() == 3);
		assertTrue(rows(ml, R.id.org_all_title).contains("衡阳市青年志愿者协会"));
		// a refresh replaces the rows; a load-more finds no next page and keeps them (still openable)
		PullToRefreshLayout p = (PullToRefreshLayout) mine.findViewById(R.id.refresh_my_org);
		pull(p, ml, 600);
		settle();
		pull(p, ml, -600);
		settle();
		assertEquals(3, rows(ml, R.id.org_all_title).size());

		// Opening the joined row starts MineOrgGroupInfoActivity, whose button then offers to
		// apply to leave.
		int i = rows(ml, R.id.org_all_title).indexOf("衡阳市青年志愿者协会");
		ml.performItemClick(ml.getAdapter().getView(i, null, ml), i, i);
		MineOrgGroupInfoActivity mineOrg = startNext(mine, MineOrgGroupInfoActivity.class);
		View mv = mineOrg.getWindow().getDecorView();
		waitFor(() -> "申请退出".equals(text(mv, R.id.tv_join)));
		assertEquals("衡阳市青年志愿者协会", text(mv, R.id.tv_org_name));
		assertEquals("王建国", text(mv, R.id.tv_realname));
		assertEquals("/uploads/seed/org1.png", mineOrg.getIntent().getStringExtra("org_thumb_path")); // its own picture
	}

	@Test
	public void joiningTwiceIsRefusedAndLoggedOutAsksToLogIn() throws Exception {
		final List<Boolean> outcome = new ArrayList<>();
		// Records each post outcome. beforeComplete is left empty.
		JoinOrgHandler handler = new JoinOrgHandler() {
			@Override
			public void beforeComplete() {
			}

			@Override
			public void afterPost(boolean postOk) {
				outcome.add(postOk);
			}
		};
		// 13800000001 already belongs to 衡阳市青年志愿者协会
		new JoinOrgPresenter((GlobalApplication) RuntimeEnvironment.getApplication(), "1", "1", "join", handler).sendPost();
		// The presenter is driven directly with "1", "1" and "join". The false outcome and the
		// toast show that a repeat join is refused.
		waitFor(() -> !outcome.isEmpty());
		assertFalse(outcome.get(0));
		assertEquals("您已经是该组织成员", ShadowToast.getTextOfLatestToast());

		// Opened while logged out: the join tap asks to log in and leaves the label and the count
		// of 2 unchanged.
		OrgGroupInfoActivity page = orgPage("雁峰区巾帼志愿服务队");
		View v = page.getWindow().getDecorView();
		v.findViewById(R.id.tv_join).performClick();
		assertLoginAsked();
		assertEquals("申请加入", text(v, R.id.tv_join));
		assertEquals("2", text(v, R.id.tv_org_members));
		// no style page given: its link is hidden
		assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_org_style).getVisibility());
	}
}
