/*
 * Tests the leader's side of activities and the owner's list of created activities through
 * Robolectric, using the helpers and server that ServerTestBase exposes. login() runs before each
 * test: it writes the logged-in flag and user id into CacheHelper and then builds
 * OwnerActActivity, which every later step uses as the starting screen. open() sends an activity
 * id through ActItemClickListener, so the app's own dispatch picks the screen class, and then
 * builds that screen from the captured Intent. scan() plays out the scanner round trip by hand,
 * and lastStarted() and row() read back what a screen started or listed. Some tests change the
 * cached id before calling open() to act as another user.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.bean.Act;
import com.bratato.listener.ActItemClickListener;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.google.gson.JsonObject;
import com.valmevik.util.CacheHelper;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import org.robolectric.shadows.ShadowToast;


/**
 * Job 7 and the second half of job 8: the leader's side of an activity (begin, cancel, end, sign
 * volunteers in and out by code, score) and my created activities (OwnerActActivity), as seed user
 * 13800000002 (id 2), the leader of activities 1 to 5 and 7.
 */
public class LeaderTest extends ServerTestBase {

	/**
	 * Kept as a controller, not only the activity, so tests can send it through
	 * pause/stop/restart/resume and make it load its lists again.
	 */
	private ActivityController<OwnerActActivity> ownerScreen;
	private OwnerActActivity owner;

	/**
	 * The cache entries are written before the screen is built, so its first load already runs as
	 * a logged-in user.
	 */
	@Before
	public void login() throws Exception {
		// what LoginAsyncTask caches for 13800000002
		CacheHelper.setToCache("is_logined", "1");
		CacheHelper.setToCache("id", "2");
		// setup() takes the screen through create, start and resume before any test step touches
		// it.
		ownerScreen = Robolectric.buildActivity(OwnerActActivity.class).setup();
		owner = ownerScreen.get();
		settle();
	}

	/** Opens an activity as a tap on it in a list does: ActItemClickListener picks the screen. */
	private Activity open(int actId) throws Exception {
		// The Act holds only an id and a charger id of "2", and the listener is called directly
		// with a null view, not through a list tap.
		Act act = new Act();
		act.setId(actId);
		act.setAct_charger_id("2");
		new ActItemClickListener(owner, act).onClick(null);
		Intent[] next = new Intent[1];
		// Each getNextStartedActivity() call pops the intent it returns, so the intent is kept the
		// moment it appears; the one-element array lets the lambda write it.
		waitFor(() -> (next[0] = shadowOf(owner).getNextStartedActivity()) != null);
		// The screen is built from the started intent itself, so it receives the same extras the
		// listener put there.
		return Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws Exception {
		// This relies on the intent naming an explicit component; the unchecked cast holds because
		// only started activities are passed in.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String latestDialogMsg() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when no dialog has been shown yet; otherwise it reads the dialog_msg text
		// of the most recent dialog, even if that dialog is already closed.
		return d == null ? null : ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString();
	}

	/** Taps a scan button, types the code into the CaptureActivity stand-in and hands its result back. */
	private void scan(Activity leader, int button, String code) throws Exception {
		// The button must start the scanner for a result; the request taken next is reused below
		// so the result matches its request code.
		leader.findViewById(button).performClick();
		Intent request = shadowOf(leader).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		// Relies on the capture layout's order: the content's first child is the form, its child 0
		// is the code field and its child 1 is the confirm button.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		// Hands the capture screen's result code and data back to the leader screen, as the system
		// would on return.
		shadowOf(leader).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/** The last screen started from a, scanner requests left out, or null. */
	private static Intent lastStarted(Activity a) {
		Intent last = null;
		// Drains the whole started queue, so nothing is left for later reads; scanner launches are
		// skipped, so a queue of [capture, score] yields the score intent.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
			if (!CaptureActivity.class.getName().equals(i.getComponent().getClassName())) {
				last = i;
			}
		}
		return last;
	}

	/** The row of the activity with this id in a list of OwnerActActivity, or null. */
	private static View row(ListView list, int actId) {
		// Rows are built fresh with a null convertView, and adapter items that are not Act are
		// skipped; the first match is returned.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Act && ((Act) item).getId() == actId) {
				return adapter.getView(i, null, list);
			}
		}
		return null;
	}

	private ListView page(int tab, int list) {
		owner.findViewById(tab).performClick();
		// The tab click posts work to the main looper, which is idled so the list is switched
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (ListView) owner.findViewById(list);
	}

	@Test
	public void ownerListsCreatedActsByStateAndTapOpensLeaderScreen() throws Exception {
		// Recruiting holds 1 and 3 but not 4, which is listed under handling; 7 is under the
		// cancelled tab.
		ListView recruiting = page(R.id.tv_act_recruitment_tab, R.id.act_recruitment_content_view);
		assertTrue(row(recruiting, 1) != null && row(recruiting, 3) != null);
		assertNull(row(recruiting, 4));
		assertTrue(row(page(R.id.act_cancle_tab, R.id.act_cancle_content_view), 7) != null);

		ListView handling = page(R.id.tv_act_hand_tab, R.id.act_handler_content_view);
		// A row built by the adapter carries its own click handling, so clicking it opens the
		// leader's begin screen with the id as an int extra.
		row(handling, 4).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(owner).getNextStartedActivity()) != null);
		assertEquals(ActDetailLeaderBeginActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(4, next[0].getIntExtra("id", 0));

		owner.findViewById(R.id.tv_add).performClick();
		// The queue was emptied by the wait above, so the next started intent is the create
		// screen's.
		assertEquals(CreateActActivity.class.getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leaderBeginsThenEndsAndEachStateReloadsItsScreen() throws Exception {
		// Every open(3) builds a new screen, so the class chosen tracks the server state:
		// recruitment ended, then begun, then finished.
		Activity a = open(3); // 报名截止
		assertTrue(a instanceof ActDetailLeaderRecruitmentEndActivity);
		assertTrue(shown(a, R.id.ll_act_control_1));
		assertEquals("开始活动", text(a, R.id.tv_act_control_1));
		a.findViewById(R.id.ll_control_1).performClick();
		// The control bar appears only once the begin request has been answered.
		waitFor(() -> shown(a, R.id.ll_act_control));
		assertEquals("活动已开始", latestDialogMsg());

		Activity begun = open(3);
		assertTrue(begun instanceof ActDetailLeaderBeginActivity);
		begun.findViewById(R.id.ll_control).performClick();
		waitFor(() -> shown(begun, R.id.ll_act_los_control));
		assertEquals("活动已结束", text(begun, R.id.tv_act_losecontrol));
		assertFalse(shown(begun, R.id.ll_act_control));

		assertTrue(open(3) instanceof ActDetailLeaderFinishActivity);
	}

	@Test
	public void leaderCancelsRecruitingActAndOwnerListFollows() throws Exception {
		Activity a = open(1);
		assertTrue(a instanceof ActDetailLeaderRecruittmentActivity);
		assertEquals("取消活动", text(a, R.id.tv_act_control_1));
		a.findViewById(R.id.ll_control_1).performClick();
		waitFor(() -> shown(a, R.id.ll_act_los_control));
		assertEquals("活动已取消", text(a, R.id.tv_act_losecontrol));

		Activity cancelled = open(1);
		assertTrue(cancelled instanceof ActDetailLeaderCancleActivity);
		assertEquals("活动已取消", text(cancelled, R.id.tv_act_losecontrol));
		assertFalse(shown(cancelled, R.id.ll_act_control_1));

		// The full lifecycle round makes the owner screen load again, so activity 1 must have
		// moved from the recruiting tab to the cancelled tab.
		ownerScreen.pause().stop().restart().start().resume(); // back to my created activities: it reloads
		settle();
		assertTrue(row(page(R.id.act_cancle_tab, R.id.act_cancle_content_view), 1) != null);
		assertNull(row(page(R.id.tv_act_recruitment_tab, R.id.act_recruitment_content_view), 1));
	}

	@Test
	public void ownerReachesAllRecruitingActsByPullingUp() throws Exception {
		List<JsonObject> acts = MineTest.rows(server, "activities");
		// Each copy keeps every field of the first row except its id; with activities 1, 2 and 3
		// this gives seven, shown as pages of five and two.
		for (int id = 101; id <= 104; id++) { // with 1, 2 and 3: seven recruiting
			JsonObject copy = acts.get(0).deepCopy();
			copy.addProperty("id", String.valueOf(id));
			acts.add(copy);
		}
		ownerScreen.pause().stop().restart().resume(); // back to the screen: it loads the first page again
		settle();
		ListView recruiting = page(R.id.tv_act_recruitment_tab, R.id.act_recruitment_content_view);
		assertEquals(5, acts(recruiting));
		// A negative distance pulls up to load more; the second page replaces the first rather
		// than adding to it, so the count goes from 5 to 2.
		pull((PullToRefreshLayout) owner.findViewById(R.id.refresh_act_recruitment), recruiting, -600);
		waitFor(() -> acts(recruiting) == 2); // the second page replaces the first
		pull((PullToRefreshLayout) owner.findViewById(R.id.refresh_act_recruitment), recruiting, -600);
		settle();
		// A third pull up finds no further page and leaves the two rows shown.
		assertEquals(2, acts(recruiting)); // no third page
		// A positive distance pulls down and reloads from the first page, back to five.
		pull((PullToRefreshLayout) owner.findViewById(R.id.refresh_act_recruitment), recruiting, 600);
		waitFor(() -> acts(recruiting) == 5); // pulling down shows the first page again
	}

	/**
	 * Counts only Act items, so any other adapter entries do not affect the page sizes checked
	 * above.
	 */
	private static int acts(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			n += list.getAdapter().getItem(i) instanceof Act ? 1 : 0;
		}
		return n;
	}

	@Test
	public void timedOutActOpensLeaderTimeOutScreen() throws Exception {
		// Switching the cached id to 3 before open() acts as the leader of activity 6, which timed
		// out before it started.
		CacheHelper.setToCache("id", "3"); // 张老师 leads activity 6, timed out
		Activity a = open(6);
		assertTrue(a instanceof ActDetailLeaderTimeOutActivity);
		assertEquals("未开始即超时", text(a, R.id.tv_act_losecontrol));
		assertFalse(shown(a, R.id.ll_act_control));
	}

	@Test
	public void creatorWhoIsNotChargerGetsNoControls() throws Exception {
		// As user 3, the creator but not the charger of activity 2, the screen shows the closed
		// state and neither control bar.
		CacheHelper.setToCache("id", "3"); // 张老师 created activity 2; 王队长 (2) is in charge of it
		Activity a = open(2);
		assertTrue(a instanceof ActDetailLeaderRecruittmentWithoutActCtrActivity);
		assertTrue(shown(a, R.id.ll_act_los_control));
		assertFalse(shown(a, R.id.ll_act_control_1) || shown(a, R.id.ll_act_control));
	}

	@Test
	public void leaderSignsVolunteerInAndOutByCodeThenScores() throws Exception {
		Activity a = open(4); // 进行中: 小陈 (4) has joined, not signed in
		// The sign-in count starts at 1; an in-scan uses the volunteer id and name joined by a
		// slash, and an out-scan uses the id alone.
		assertEquals("1", text(a, R.id.tv_scanin_num));
		scan(a, R.id.ll_scanner_in, "4/小陈");
		waitFor(() -> "2".equals(text(a, R.id.tv_scanin_num)));
		assertEquals("签入成功", latestDialogMsg());

		scan(a, R.id.ll_scanner_out, "4");
		waitFor(() -> "1".equals(text(a, R.id.tv_scanout_num)));
		// A successful sign-out starts the score screen for that volunteer; lastStarted() skips
		// the scanner request that comes before it.
		Intent score = lastStarted(a);
		assertEquals(ActScoreActivity.class.getName(), score.getComponent().getClassName());
		assertEquals("4", score.getStringExtra("volunteer_id"));

		ActScoreActivity s = Robolectric.buildActivity(ActScoreActivity.class, score).setup().get();
		waitFor(() -> "小陈".equals(text(s, R.id.tv_name)));
		// Star views are numbered from 0, so iv_score_2 is the third star.
		s.findViewById(R.id.iv_score_2).performClick(); // three stars
		((EditText) s.findViewById(R.id.et_comment)).setText("准时到岗");
		s.findViewById(R.id.tv_add).performClick();
		// The score screen finishes itself only after the server accepts the score.
		waitFor(s::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledScanPostsNothing() throws Exception {
		Activity a = open(4);
		settle();
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.ll_scanner_in).performClick();
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		// A cancelled result with no data must post nothing: the count stays and no new dialog
		// appears, which is checked by identity with assertSame.
		shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("1", text(a, R.id.tv_scanin_num));
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void unknownCodeShowsServerMessageAndNoSuccess() throws Exception {
		Activity a = open(4);
		settle();
		Dialog before = ShadowDialog.getLatestDialog();
		// An unknown code gets the server's message as a toast, and the success dialog is not
		// shown.
		scan(a, R.id.ll_scanner_in, "999/nobody");
		waitFor(() -> "无法识别的志愿者二维码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(a, R.id.tv_scanin_num));
		assertSame(before, ShadowDialog.getLatestDialog()); // no 签入成功
	}

	@Test
	public void signInFailingOnTheServerIsSaid() throws Exception {
		Activity a = open(4);
		settle();
		// fail() is set up for the sign-in path before the scan, so the request fails and the
		// count must stay at 1.
		fail("/commit.php/commit_signin_act");
		scan(a, R.id.ll_scanner_in, "4/小陈");
		waitFor(() -> ShadowToast.showedToast("连接网络失败"));
		assertEquals("1", text(a, R.id.tv_scanin_num));
	}

	@Test
	public void signOutButtonSignsOutNotIn() throws Exception {
		Activity a = open(4);
		// Scanning out someone who never signed in is refused, and no score screen starts.
		scan(a, R.id.ll_scanner_out, "4"); // 小陈 has not signed in: sign-out is refused
		waitFor(() -> "小陈还没有签到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(a, R.id.tv_scanin_num));
		assertNull(lastStarted(a)); // no score screen
	}

	@Test
	public void memberRowReusedForFewerStarsLightsOnlyTheirs() throws Exception {
		Activity a = open(5); // finished: 小林 (1) got five stars, 小陈 (4) none
		a.findViewById(R.id.rl_num_part).performClick();
		ContactListActivity members = Robolectric.buildActivity(ContactListActivity.class, lastStarted(a)).setup().get();
		ListView list = (ListView) members.findViewById(R.id.act_member_content_view);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is built by reusing the view made for row 0, a member with five stars, so the
		// first star must be reset to score_1 rather than keep the reused row's drawable.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		ImageView star = (ImageView) row.findViewById(R.id.iv_score_0);
		assertEquals(R.drawable.score_1, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void scoreBeforeSignOutIsRefusedAndFormStays() throws Exception {
		// The score screen is built directly with both extras, without a sign-out first, so the
		// server refuses the score and the form stays open.
		Intent intent = new Intent().putExtra("volunteer_id", "4").putExtra("act_title_id", "4");
		ActScoreActivity s = Robolectric.buildActivity(ActScoreActivity.class, intent).setup().get();
		s.findViewById(R.id.tv_add).performClick();
		waitFor(() -> "志愿者签退后才能评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(s.isFinishing());
	}
}
