/*
 * Robolectric tests of MainActivity's activities tab and the screens an activity opens. Helpers
 * read the tab's lists through ActFragment's root view, tap rows, and take the screen started next
 * from the activity's shadow. The cache keys is_logined and id stand in for a login where a test
 * needs no network. Expected ids and counts come from the server's data for region 430400. That
 * data is loaded through openTab, login and answer, so a test must set up its replies and login
 * before it opens a screen.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratato.bean.Act;
import com.bratato.customview.PickerView;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.QRDialog;
import com.bratato.dialog.TipDialogWithPositive;
import com.bratato.hengyang.popupwin.SelectJoinNumPopupWin;
import com.bratato.listener.ActItemClickListener;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.task.LoginAsyncTask;
import com.valmevik.util.CacheHelper;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/** Jobs 5 and 6: the activities tab and the volunteer's side of an activity, against the server stand-in. */
public class ActivitiesTest extends ServerTestBase {

	// ---------------------------------------------------------------- helpers


	/** The two cache keys the detail requests read, as LoginAsyncTask leaves them for user id. */
	private static void asUser(String id) {
		// A null id writes "0" and an empty id, which the detail rules read as logged out.
		CacheHelper.setToCache("is_logined", id == null ? "0" : "1");
		CacheHelper.setToCache("id", id == null ? "" : id);
	}

	private static ActFragment actTab(MainActivity activity) {
		// openTab's wait treats a null result as the page not yet attached.
		return page(activity, ActFragment.class);
	}

	/** The launcher's MainActivity on its activities tab, once the "all" list is shown. */
	private ActivityController<MainActivity> openTab() throws Exception {
		// The region is set before launch because the tab loads that region's activities, and
		// every expected id and count depends on it.
		GlobalApplication.region_id = "430400";
		// setup runs create, start and resume, as when the app is started from the home screen.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		MainActivity activity = c.get();
		// Both the fragment and the tab view must exist before the click, or the click could miss
		// the tab.
		waitFor(() -> actTab(activity) != null && activity.findViewById(R.id.tab_2) != null);
		activity.findViewById(R.id.tab_2).performClick();
		// Returning only once the "all" list has rows means each test starts with its first page
		// loaded.
		waitFor(() -> acts(list(activity, R.id.act_all_content_view)).size() > 0);
		return c;
	}

	private static ListView list(MainActivity activity, int id) {
		return (ListView) actTab(activity).rooView.findViewById(id);
	}

	/** The activities a list shows, its group labels left out. */
	private static List<Act> acts(ListView l) {
		List<Act> out = new ArrayList<Act>();
		ListAdapter a = l.getAdapter();
		// A missing adapter gives an empty list, and items that are not Act (the group labels) are
		// skipped.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Act) {
				out.add((Act) a.getItem(i));
			}
		}
		return out;
	}

	private static List<Integer> ids(ListView l) {
		List<Integer> out = new ArrayList<Integer>();
		// Ids keep the list's order, which pullingUpLoadsTheRestOfTheRegion compares exactly.
		for (Act a : acts(l)) {
			out.add(a.getId());
		}
		return out;
	}

	/** Taps the row of this activity, as the user does, and returns the screen it starts. */
	private static Intent tapRow(MainActivity activity, ListView l, int actId) throws Exception {
		ListAdapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Act && ((Act) a.getItem(i)).getId() == actId) {
				// A fresh row view is built for the position and clicked, so the row's own
				// listener runs as in a real tap.
				a.getView(i, null, l).performClick();
				waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
				// getNextStartedActivity consumes the intent, so a later tapRow or screenFor on
				// the same activity only sees its own start.
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("activity " + actId + " not listed");
	}

	/** The screen a tap on this activity opens, through the list's click listener. */
	private static String screenFor(Activity host, int actId, String chargerId) throws Exception {
		// Only the id and leader id are filled in, and the listener is called with a null view.
		Act act = new Act();
		act.setId(actId);
		act.setAct_charger_id(chargerId);
		new ActItemClickListener(host, act).onClick(null);
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		// The greedy pattern strips everything up to the last dot, so a short name such as
		// ".ActJoinActivity" or a full class name both give "ActJoinActivity".
		return shadowOf(host).getNextStartedActivity().getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** Restarts MainActivity as when the user comes back to it: the tab reloads its lists. */
	private static void comeBack(ActivityController<MainActivity> c) {
		// The controller needs a legal order: restart only follows stop, and resume ends it in the
		// foreground again.
		c.pause().stop().restart().start().resume();
	}

	/** What a pull layout's header ("refreshStateText") or footer ("loadStateText") says. */
	private static String pullText(PullToRefreshLayout p, String which) throws Exception {
		// The field names must match PullToRefreshLayout's private fields exactly, or
		// getDeclaredField throws NoSuchFieldException.
		Field f = PullToRefreshLayout.class.getDeclaredField(which);
		f.setAccessible(true);
		return ((TextView) f.get(p)).getText().toString();
	}

	private static String latestDialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// This is null unless the latest dialog is a showing AlertDialogRewrite, so a wait on it
		// stays false while another dialog type, or a dismissed one, is latest.
		return d instanceof AlertDialogRewrite && d.isShowing()
				? ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString() : null;
	}

	// ---------------------------------------------------------------- job 5: the tab

	@Test
	public void tabListsAllByCategoryAndMine() throws Exception {
		login("13800000001");
		MainActivity activity = openTab().get();
		ListView all = list(activity, R.id.act_all_content_view);
		ListView mine = list(activity, R.id.act_mine_content_view);
		// A logged-in user gets two pages, all and mine; loggedOutTabHasNoMinePageAndAsksToLogIn
		// expects one without login.
		assertEquals(2, ((ViewPager) actTab(activity).rooView.findViewById(R.id.act_tab)).getAdapter().getCount());

		// first page: recruiting ones first, then the closed recruitment
		assertEquals(4, acts(all).size());
		assertEquals(3, acts(all).get(0).getActStats());
		// The label is read from the adapter's row view, so this checks the text the row displays
		// rather than the Act's fields.
		assertEquals("正在招募", ((TextView) all.getAdapter().getView(1, null, all).findViewById(R.id.tv_status)).getText());
		// mine: those joined, and those led (8 and 9 are still in audit)
		waitFor(() -> ids(mine).size() == 6);
		assertTrue(ids(mine).containsAll(Arrays.asList(1, 3, 4, 5, 8, 9)));

		// the categories come from the server; choosing "环境保护" lists only its activities
		Spinner types = (Spinner) actTab(activity).rooView.findViewById(R.id.sp_type);
		// The spinner is filled only when the categories reply arrives, with seven entries.
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 7);
		assertEquals("环境保护", types.getAdapter().getItem(2));
		// Selecting a category reloads the all list for it, which is why the next wait is on the
		// list.
		types.setSelection(2);
		waitFor(() -> ids(all).size() == 2);
		assertTrue(ids(all).containsAll(Arrays.asList(3, 5)));
	}

	@Test
	public void loggedOutTabHasNoMinePageAndAsksToLogIn() throws Exception {
		MainActivity activity = openTab().get();
		ActFragment tab = actTab(activity);
		assertEquals(1, ((ViewPager) tab.rooView.findViewById(R.id.act_tab)).getAdapter().getCount());
		tab.rooView.findViewById(R.id.act_mine_tab).performClick();
		// This matches the message of Utils.isGoLoginDialogShow.
		assertEquals("您还未登录，是否去登录？", latestDialogText());
	}

	@Test
	public void pullingUpLoadsTheRestOfTheRegion() throws Exception {
		MainActivity activity = openTab().get();
		ListView all = list(activity, R.id.act_all_content_view);
		assertEquals(4, acts(all).size());
		// A negative distance drags up to load more into the footer; a positive one pulls down to
		// refresh through the header, as in minePullsFinishAndFillAnEmptyList.
		pull((PullToRefreshLayout) all.getParent(), all, -600);
		waitFor(() -> acts(all).size() == 8);
		pull((PullToRefreshLayout) all.getParent(), all, -600); // nothing more: the list stays whole
		settle();
		// The second page is appended after the first four, so the exact order shows that both
		// pages were kept and nothing repeated.
		assertEquals(Arrays.asList(2, 10, 1, 3, 4, 5, 6, 7), ids(all));
	}

	@Test
	public void failedAllListAnswersKeepTheTab() throws Exception {
		ActivityController<MainActivity> c = openTab();
		ListView all = list(c.get(), R.id.act_all_content_view);
		// From here get_all_activity is answered with result "0", so both pulls below fail.
		answer("/api.php/get_all_activity", "{\"result\":\"0\",\"msg\":\"服务器繁忙\"}");
		pull((PullToRefreshLayout) all.getParent(), all, -600);
		settle();
		pull((PullToRefreshLayout) all.getParent(), all, -600); // again, after a failed answer
		settle();
		assertEquals(4, acts(all).size());
		comeBack(c); // the tab loads again and gets the failure
		// After the failed reload the no-data view shows, yet the list's earlier four items are
		// still there.
		waitFor(() -> actTab(c.get()).rooView.findViewById(R.id.tv_nodata_all).getVisibility() == View.VISIBLE);
		assertEquals(4, acts(all).size());
	}

	@Test
	public void lateCategoriesLeaveMineListed() throws Exception {
		login("13800000004");
		// Categories are held back 4000 and mine 500, so mine is listed before the spinner fills.
		asked("/api.php/get_act_cates", 4000);
		asked("/api.php/get_my_activity", 500);
		MainActivity main = openTab().get();
		ListView mine = list(main, R.id.act_mine_content_view);
		waitFor(() -> ids(mine).size() == 3);
		Spinner types = (Spinner) actTab(main).rooView.findViewById(R.id.sp_type);
		waitFor(() -> types.getAdapter() != null);
		// The check runs just after the spinner gets its adapter, before any reload for the chosen
		// category.
		assertEquals(3, ids(mine).size()); // before the list loads again for the chosen category
	}

	@Test
	public void minePullsFinishAndFillAnEmptyList() throws Exception {
		login("13800000005"); // has no activities yet
		MainActivity main = openTab().get();
		ListView mine = list(main, R.id.act_mine_content_view);
		PullToRefreshLayout p = (PullToRefreshLayout) mine.getParent();
		quiet();
		assertEquals(0, ids(mine).size());
		// Joining activity 1 through its screen gives this user one activity for the empty mine
		// list to load.
		Intent next = tapRow(main, list(main, R.id.act_all_content_view), 1);
		ActJoinActivity join = Robolectric.buildActivity(ActJoinActivity.class, next).setup().get();
		join.findViewById(R.id.act_btn).performClick();
		waitFor(() -> "取消报名".equals(((Button) join.findViewById(R.id.act_btn)).getText().toString()));

		pull(p, mine, -600); // more, into the empty list
		waitFor(() -> ids(mine).equals(Arrays.asList(1)));
		settle();
		// An empty Rows array with result "1" is the "no data" case for refresh and load-more
		// alike.
		answer("/api.php/get_my_activity", "{\"result\":\"1\",\"msg\":\"暂无数据\",\"Total\":1,\"Rows\":[]}");
		pull(p, mine, 600);
		// The refresh status goes to the header field and the load-more status to the footer
		// field.
		waitFor(() -> "没有更多数据".equals(pullText(p, "refreshStateText")));
		settle();
		pull(p, mine, -600);
		waitFor(() -> "没有更多数据".equals(pullText(p, "loadStateText")));
		settle();
		// With result "0" the footer shows the failure text and the list keeps its one item.
		answer("/api.php/get_my_activity", "{\"result\":\"0\",\"msg\":\"服务器繁忙\",\"Total\":1}");
		pull(p, mine, -600);
		waitFor(() -> "加载失败".equals(pullText(p, "loadStateText")));
		assertEquals(Arrays.asList(1), ids(mine));
	}

	// ---------------------------------------------------------------- job 5: a tap opens the state's screen

	@Test
	public void tapOpensTheScreenOfTheActivitysState() throws Exception {
		login("13800000001");
		MainActivity activity = openTab().get();
		Intent next = tapRow(activity, list(activity, R.id.act_all_content_view), 1);
		assertEquals(ActUnJoinActivity.class.getName(), next.getComponent().getClassName());
		// The started intent carries the id as an int and the join status as a string.
		assertEquals(1, next.getIntExtra("id", 0));
		assertEquals("1", next.getStringExtra("act_join_status"));

		// every state, through the same listener, for the roles the server gives
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Both maps keep insertion order, so one assertEquals covers every case and a failure
		// shows each wrong case next to its expected screen.
		Map<String, String> seen = new LinkedHashMap<String, String>();
		Map<String, String> want = new LinkedHashMap<String, String>();
		String[][] cases = {
				// user, activity, its leader, screen
				{"1", "1", "2", "ActUnJoinActivity"}, // recruiting, joined
				{"1", "2", "2", "ActJoinActivity"}, // recruiting, not joined
				{"1", "3", "2", "ActJoinEndActivity"}, // recruitment closed
				{"4", "4", "2", "ActSignInActivity"}, // under way, joined, not signed in
				{"1", "4", "2", "ActSignOutActivity"}, // under way, signed in
				{"5", "4", "2", "ActUnderWayActivity"}, // under way, not joined
				{"1", "5", "2", "ActCompleteActivity"}, // finished, joined
				{"1", "6", "3", "ActTimeOutActivity"},
				{"1", "7", "2", "ActCancleActivity"},
				{"2", "1", "2", "ActDetailLeaderRecruittmentActivity"}, // the leader
				{"3", "2", "2", "ActDetailLeaderRecruittmentWithoutActCtrActivity"}, // the publisher
				{"2", "4", "2", "ActDetailLeaderBeginActivity"},
				{"3", "6", "3", "ActDetailLeaderTimeOutActivity"},
				{"2", "7", "2", "ActDetailLeaderCancleActivity"},
				{null, "5", "2", "ActCompleteWithoutLoginActivity"}, // logged out
				{null, "8", "1", "ActNonAuditAndNonPassActivity"}, // awaiting audit
		};
		for (String[] k : cases) {
			// A null user in the table logs out through asUser, for the logged-out cases.
			asUser(k[0]);
			String key = "user " + k[0] + " act " + k[1];
			want.put(key, k[3]);
			seen.put(key, screenFor(host, Integer.parseInt(k[1]), k[2]));
		}
		assertEquals(want, seen);
	}

	@Test
	public void linkByIdOpensTheScreenOfTheActivitysState() throws Exception {
		asUser("1");
		// The id goes in as the string "4", while the started screen gets the int 4.
		ActToActivity to = Robolectric.buildActivity(ActToActivity.class, new Intent().putExtra("id", "4")).setup().get();
		waitFor(() -> shadowOf(to).peekNextStartedActivity() != null);
		Intent next = shadowOf(to).getNextStartedActivity();
		assertEquals(ActSignOutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4, next.getIntExtra("id", 0));
		assertEquals("蒸湘社区义诊", next.getStringExtra("act_title"));

		// a reply without the activity's title section still opens a screen
		answer("/api.php/get_activity_detail", "{\"result\":\"1\",\"msg\":\"获取成功\",\"act_charge_auth\":\"0\"}");
		ActToActivity bare = Robolectric.buildActivity(ActToActivity.class, new Intent().putExtra("id", "4")).setup().get();
		waitFor(() -> shadowOf(bare).peekNextStartedActivity() != null);
		assertEquals(4, shadowOf(bare).getNextStartedActivity().getIntExtra("id", 0));
	}

	// ---------------------------------------------------------------- job 6: join and cancel

	@Test
	public void joiningMovesItIntoMineAndCancellingMovesItBack() throws Exception {
		login("13800000004");
		ActivityController<MainActivity> c = openTab();
		MainActivity main = c.get();
		ListView mine = list(main, R.id.act_mine_content_view);
		// This user starts with three of their own activities, and activity 1 is not one of them.
		waitFor(() -> ids(mine).size() == 3);
		assertFalse(ids(mine).contains(1));

		// join: the tap opens the join screen, its button joins
		Intent next = tapRow(main, list(main, R.id.act_all_content_view), 1);
		assertEquals(ActJoinActivity.class.getName(), next.getComponent().getClassName());
		ActJoinActivity join = Robolectric.buildActivity(ActJoinActivity.class, next).setup().get();
		Button btn = (Button) join.findViewById(R.id.act_btn);
		assertEquals("我要报名", btn.getText().toString());
		btn.performClick();
		waitFor(() -> "取消报名".equals(btn.getText().toString()));
		assertEquals("操作成功", latestDialogText());
		// The join count on the screen changes after a successful join, so it is waited on
		// separately.
		waitFor(() -> "2".equals(((TextView) join.findViewById(R.id.tv_join_num)).getText().toString()));

		comeBack(c);
		// Coming back reloads mine, which now includes activity 1.
		waitFor(() -> ids(mine).contains(1));

		// cancel: the tap now opens the joined screen, its button cancels
		next = tapRow(main, list(main, R.id.act_all_content_view), 1);
		assertEquals(ActUnJoinActivity.class.getName(), next.getComponent().getClassName());
		ActUnJoinActivity unjoin = Robolectric.buildActivity(ActUnJoinActivity.class, next).setup().get();
		Button btn2 = (Button) unjoin.findViewById(R.id.act_btn);
		assertEquals("取消报名", btn2.getText().toString());
		btn2.performClick();
		waitFor(() -> "我要报名".equals(btn2.getText().toString()));

		comeBack(c);
		waitFor(() -> ids(mine).size() == 3 && !ids(mine).contains(1));
		// After cancelling, the same row opens the join screen again.
		assertEquals(ActJoinActivity.class.getName(),
				tapRow(main, list(main, R.id.act_all_content_view), 1).getComponent().getClassName());
	}

	private static Intent detail(int id, String joinStatus) {
		// Activity 5 gets its own latitude, which finishedActivityShowsTheVolunteersRecord checks
		// on the map intent; a null join status leaves that extra out.
		Intent i = new Intent().putExtra("id", id).putExtra("act_charger_id", "2")
				.putExtra("act_lat", id == 5 ? "27.2460" : "26.9086").putExtra("act_lng", "112.7420");
		return joinStatus == null ? i : i.putExtra("act_join_status", joinStatus);
	}

	@Test
	public void joinRefusedByServerShowsItsMessage() throws Exception {
		login("13800000001"); // already joined activity 1; the screen still offers to join
		ActJoinActivity join = Robolectric.buildActivity(ActJoinActivity.class, detail(1, "0")).setup().get();
		settle();
		join.findViewById(R.id.act_btn).performClick();
		// The server's refusal message is shown in the dialog, and the button keeps its join
		// label.
		waitFor(() -> latestDialogText() != null && latestDialogText().contains("已经报名"));
		assertEquals("我要报名", ((Button) join.findViewById(R.id.act_btn)).getText().toString());
	}

	@Test
	public void cancelRefusedByServerShowsItsMessage() throws Exception {
		login("13800000004"); // has not joined activity 1; the screen offers to cancel
		ActUnJoinActivity unjoin = Robolectric.buildActivity(ActUnJoinActivity.class, detail(1, "1")).setup().get();
		settle();
		unjoin.findViewById(R.id.act_btn).performClick();
		waitFor(() -> "您还没有报名该活动".equals(latestDialogText()));
		assertEquals("取消报名", ((Button) unjoin.findViewById(R.id.act_btn)).getText().toString());
	}

	@Test
	public void joinAfterCancelRefusedByServerIsSaid() throws Exception {
		login("13800000001"); // has joined activity 1
		ActUnJoinActivity unjoin = Robolectric.buildActivity(ActUnJoinActivity.class, detail(1, "1")).setup().get();
		Button btn = (Button) unjoin.findViewById(R.id.act_btn);
		settle();
		btn.performClick(); // cancels
		waitFor(() -> "我要报名".equals(btn.getText().toString()));
		settle();
		// From here commit_act_apply is answered with result "0" and a message.
		answer("/commit.php/commit_act_apply", "{\"result\":\"0\",\"msg\":\"报名人数已满\"}");
		btn.performClick();
		// The test expects the fixed text "参加活动失败" here, not the server's message.
		waitFor(() -> "参加活动失败".equals(latestDialogText()));
	}

	@Test
	public void joinScreenOpenedAsJoinedCancelsThenJoinsAgain() throws Exception {
		login("13800000001"); // has joined activity 1
		// The screen is opened with join status "1", so its first click cancels.
		ActJoinActivity join = Robolectric.buildActivity(ActJoinActivity.class, detail(1, "1")).setup().get();
		Button btn = (Button) join.findViewById(R.id.act_btn);
		settle();
		btn.performClick(); // cancels
		waitFor(() -> "已取消报名".equals(latestDialogText()));
		settle();
		btn.performClick(); // joins again
		waitFor(() -> "取消报名".equals(btn.getText().toString()));
		settle();
		// From here commit_cancel_act is answered with result "0"; this time the server's message
		// is what the dialog shows.
		answer("/commit.php/commit_cancel_act", "{\"result\":\"0\",\"msg\":\"活动已开始，不能取消报名\"}");
		btn.performClick();
		waitFor(() -> "活动已开始，不能取消报名".equals(latestDialogText()));
	}

	@Test
	public void loggedOutJoinSendsNothingAndSignInGoesToLogin() throws Exception {
		ActJoinActivity join = Robolectric.buildActivity(ActJoinActivity.class, detail(1, null)).setup().get();
		settle();
		join.findViewById(R.id.act_btn).performClick();
		// The toast appears at once on the click, without waiting for any reply.
		assertEquals("请登陆", ShadowToast.getTextOfLatestToast());
		settle();
		// No TipDialogWithPositive after settling shows no join request was answered.
		assertFalse(ShadowDialog.getLatestDialog() instanceof TipDialogWithPositive);

		ActSignInActivity signIn = Robolectric.buildActivity(ActSignInActivity.class, detail(4, "1")).setup().get();
		signIn.findViewById(R.id.act_btn).performClick();
		// Sign-in while logged out starts LoginActivity right away, so no wait is needed.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void finishedActivityShowsTheVolunteersRecord() throws Exception {
		login("13800000001");
		ActCompleteActivity done = Robolectric.buildActivity(ActCompleteActivity.class, detail(5, "1")).setup().get();
		// The record arrives with the detail reply, so the first field is waited on and the others
		// are then read directly.
		waitFor(() -> "6".equals(((TextView) done.findViewById(R.id.tv_service_time)).getText().toString()));
		assertEquals("15", ((TextView) done.findViewById(R.id.tv_service_score)).getText().toString());
		assertEquals("认真负责，表现突出。", ((TextView) done.findViewById(R.id.tv_leader_comment)).getText().toString());

		// the place opens the map of the activity's point
		done.findViewById(R.id.rl_act_place).performClick();
		Intent map = shadowOf(done).getNextStartedActivity();
		assertEquals(ActDetaillMaplActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("27.2460", map.getStringExtra("act_lat"));
		// The map screen is built with this intent to check that it starts with these extras.
		Robolectric.buildActivity(ActDetaillMaplActivity.class, map).setup();
	}

	@Test
	public void signInShowsTheVolunteersCode() throws Exception {
		login("13800000004");
		ActSignInActivity signIn = Robolectric.buildActivity(ActSignInActivity.class, detail(4, "1")).setup().get();
		settle();
		signIn.findViewById(R.id.act_btn).performClick();
		// The QR dialog is shown on the click, so it is checked without a wait.
		assertTrue(ShadowDialog.getLatestDialog() instanceof QRDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- rules

	private static Class<?> screen(int stats, int auth, int join, int sign) {
		Act a = new Act();
		a.setActStats(stats);
		a.setAct_charge_auth(auth);
		a.setAct_join_status(join);
		a.setAct_sign_status(sign);
		// getDetailActivity also reads the is_logined cache key, which is why detailScreenRules
		// sets it before each group.
		return a.getDetailActivity();
	}

	@Test
	public void detailScreenRules() {
		CacheHelper.setToCache("is_logined", "1");
		// recruiting: any join state other than 0 counts as joined; any role above 1 is the leader
		assertEquals(ActUnJoinActivity.class, screen(3, 0, 2, 0));
		assertEquals(ActDetailLeaderRecruittmentActivity.class, screen(3, 5, 0, 0));
		assertEquals(ActDetailLeaderRecruitmentEndWithoutBeginActActivity.class, screen(4, 1, 0, 0));
		assertEquals(ActDetailLeaderRecruitmentEndActivity.class, screen(4, 2, 0, 0));
		// under way: sign states 2 and 3 are done; an unknown sign state or role falls to "finished"
		assertEquals(ActCompleteActivity.class, screen(5, 0, 1, 2));
		assertEquals(ActCompleteActivity.class, screen(5, 0, 1, 9));
		assertEquals(ActDetailLeaderBeginWithoutEndActActivity.class, screen(5, 1, 0, 0));
		assertEquals(ActDetailLeaderFinishActivity.class, screen(5, 3, 0, 0));
		// finished: only a logged-in volunteer who joined sees his record
		assertEquals(ActCompleteWithoutLoginActivity.class, screen(6, 0, 0, 0));
		assertEquals(ActCompleteWithoutLoginActivity.class, screen(6, 0, 2, 0));
		// From here the user is logged out, which only changes the volunteer's finished screen
		// below, not the leader's.
		CacheHelper.setToCache("is_logined", "0");
		assertEquals(ActCompleteWithoutLoginActivity.class, screen(6, 0, 1, 3));
		assertEquals(ActDetailLeaderFinishActivity.class, screen(6, 1, 0, 0));
		// timed out and cancelled: the volunteer's screen or the leader's
		assertEquals(ActTimeOutActivity.class, screen(7, 0, 1, 0));
		assertEquals(ActDetailLeaderTimeOutActivity.class, screen(7, 1, 0, 0));
		assertEquals(ActCancleActivity.class, screen(8, 0, 0, 0));
		assertEquals(ActDetailLeaderCancleActivity.class, screen(8, 2, 0, 0));
		// audit states and unknown ones
		assertEquals(ActNonAuditAndNonPassActivity.class, screen(0, 2, 0, 0));
		assertEquals(ActNonAuditAndNonPassActivity.class, screen(1, 0, 0, 0));
		assertEquals(ActNonAuditAndNonPassActivity.class, screen(2, 0, 0, 0));
	}

	@Test
	public void statusLabelsColoursAndDistance() {
		// The three arrays are read by the same index; state 2 is last and shares the audit label.
		int[] stats = {0, 1, 3, 4, 5, 6, 7, 8, 2};
		int[] labels = {R.string.act_audit_txt, R.string.act_no_pass_txt, R.string.act_recruitment_txt,
				R.string.act_recruitment_end_txt, R.string.act_begin_txt, R.string.act_finish_txt,
				R.string.act_timeout_txt, R.string.act_cancle_txt, R.string.act_audit_txt};
		int[] colours = {Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.GRAY,
				Color.GRAY, Color.WHITE, Color.WHITE};
		// With a distance of 350, states 0 to 4 and 2 show "<350m", and states 5 to 8 show an
		// empty string.
		String[] distance = {"<350m", "<350m", "<350m", "<350m", "", "", "", "", "<350m"};
		for (int i = 0; i < stats.length; i++) {
			Act a = new Act();
			a.setActStats(stats[i]);
			a.setDistinct(350);
			// The label is compared as a string resource id, not as text.
			assertEquals("label of " + stats[i], labels[i], a.getActStatus());
			assertEquals("colour of " + stats[i], colours[i], a.getSourceId());
			assertEquals("distance of " + stats[i], distance[i], a.getDistinct());
		}
	}

	// ---------------------------------------------------------------- the number-of-people picker

	private static void pick(PickerView pv, String value) {
		// setSelected moves the picker to the value, and a down and up at the same point complete
		// the touch without any drag.
		pv.setSelected(value);
		long t = SystemClock.uptimeMillis();
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void peoplePickerNeedsUpperAboveLower() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] got = new String[2];
		// The callback gets the upper limit first, then the lower.
		SelectJoinNumPopupWin win = new SelectJoinNumPopupWin(host, (up, down) -> {
			got[0] = up;
			got[1] = down;
		});
		// The window must be shown before its content view is used for clicks.
		win.showAtLocation(host.getWindow().getDecorView(), 0, 0, 0);
		View root = win.getContentView();
		root.findViewById(R.id.tv_surce).performClick(); // both start at 51
		assertEquals("活动上限人数要大于活动下限人数", ShadowToast.getTextOfLatestToast());
		// When the check fails, the callback is not called and the window stays open.
		assertNull(got[0]);
		assertTrue(win.isShowing());

		pick((PickerView) root.findViewById(R.id.pv_down_limit), "10");
		pick((PickerView) root.findViewById(R.id.pv_up_limit), "60");
		root.findViewById(R.id.tv_surce).performClick();
		// Lower 10 and upper 60 pass the check, so the callback gets "60" and "10" and the window
		// closes.
		assertEquals("60", got[0]);
		assertEquals("10", got[1]);
		assertFalse(win.isShowing());
	}
}
