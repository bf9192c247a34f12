/*
 * Tests MainActivity's like tab, LikeFragment, and the sheet page LikeGroupInfoActivity through
 * Robolectric with ServerTestBase helpers. likeTab() builds the launcher screen, picks the fifth
 * tab and waits for a first page of four rows; fragment(), list(), titles() and row() then read
 * the fragment's list, building each row fresh from its adapter. text(), icon() and allText() are
 * package-visible view readers, and assertLoginAsked() checks for the login prompt. The tests
 * cover paging, category filtering, likes from a row and from a sheet page, row reuse while a like
 * is pending, late-arriving categories and the prompt shown when logged out.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.task.LoginAsyncTask;
import com.valmevik.util.CacheHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 12: the like tab (order sheets by category, likes) and a sheet's page, against the server stand-in. */
public class LikeTest extends ServerTestBase {

	// ---------------------------------------------------------------- helpers

	private ActivityController<MainActivity> mainScreen;

	/** The launcher's main screen with the like tab chosen, once its first page is listed. */
	private LikeFragment likeTab() throws Exception {
		// A MAIN/LAUNCHER intent starts the screen as the launcher would; the controller is kept
		// so tests can run it through a lifecycle round later.
		mainScreen = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.tab_5).performClick();
		// The fragment may not exist right after the tab click, so the wait checks for it before
		// counting the four titles.
		waitFor(() -> fragment(main) != null && titles(fragment(main)).size() == 4);
		return fragment(main);
	}

	private static LikeFragment fragment(MainActivity main) {
		return page(main, LikeFragment.class);
	}

	private static ListView list(LikeFragment f) {
		// Reads the fragment's rooView field directly to reach its list.
		return (ListView) f.rooView.findViewById(R.id.act_all_content_view);
	}

	private static List<String> titles(LikeFragment f) {
		ListView l = list(f);
		List<String> out = new ArrayList<>();
		// Before the first load the adapter is null, and the loop then returns an empty list.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			out.add(text(l.getAdapter().getView(i, null, l), R.id.act_title));
		}
		return out;
	}

	/** The row of the sheet with this title, as the list builds it (its like button wired). */
	private static View row(LikeFragment f, String title) {
		ListView l = list(f);
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Each candidate row is built with a null convertView, so its like button is wired as
			// the list would wire it.
			View row = l.getAdapter().getView(i, null, l);
			if (title.equals(text(row, R.id.act_title))) {
				return row;
			}
		}
		// Fails the test on a missing title instead of returning null.
		throw new AssertionError("no row " + title);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static int icon(View root, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so icons can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** All texts under a view (to read a dialog). */
	static String allText(View v) {
		// Walks the views depth-first: a TextView gives its text plus a newline and a group joins
		// its children, so a title and a message read as "title\nmessage\n"; any other view gives
		// "".
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(allText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static void assertLoginAsked() {
		// The latest dialog must be an AlertDialogRewrite, still showing, with the login question
		// somewhere in its view tree.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof AlertDialogRewrite);
		assertTrue(d.isShowing());
		assertTrue(allText(d.getWindow().getDecorView()).contains("您还未登录，是否去登录？"));
	}

	// ---------------------------------------------------------------- the like tab

	@Test
	public void tabListsSheetsByCategoryAndPages() throws Exception {
		LikeFragment f = likeTab();
		// 全部点单, most liked first, four a page
		assertEquals(Arrays.asList("上门陪伴独居老人", "老年人智能手机教学", "社区义诊进小区", "课后作业辅导"), titles(f));
		// Pulling up adds the second page to the first, six rows in all, with the sixth at index
		// 5.
		pull((PullToRefreshLayout) f.rooView.findViewById(R.id.refresh_act_all), list(f), -600);
		waitFor(() -> titles(f).size() == 6);
		assertEquals("河道巡护与清洁", titles(f).get(5));

		// The category spinner belongs to the activity, not the fragment root, and selecting index
		// 3 reloads the list with that category's two sheets.
		Spinner categories = (Spinner) f.getActivity().findViewById(R.id.sp_type);
		assertEquals(View.VISIBLE, categories.getVisibility());
		assertEquals("环保公益", categories.getAdapter().getItem(3));
		categories.setSelection(3);
		waitFor(() -> titles(f).size() == 2);
		assertEquals(Arrays.asList("垃圾分类宣传进社区", "河道巡护与清洁"), titles(f));
	}

	@Test
	public void likeFromListCountsOnceAndShowsOnReload() throws Exception {
		login("13800000001");
		LikeFragment f = likeTab();
		View row = row(f, "课后作业辅导");
		assertEquals("1", text(row, R.id.like_count));
		assertEquals(R.drawable.u148, icon(row, R.id.like_image));

		row.findViewById(R.id.like_linearLayout).performClick();
		// The same row view is updated in place once the like is answered: the count goes from 1
		// to 2 and the icon changes from u148 to u149.
		waitFor(() -> "2".equals(text(row, R.id.like_count)));
		assertEquals(R.drawable.u149, icon(row, R.id.like_image));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		// a like is not taken back: the second is refused and the count stays
		row.findViewById(R.id.like_linearLayout).performClick();
		waitFor(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(row, R.id.like_count));

		// pull to refresh asks the server again
		pull((PullToRefreshLayout) f.rooView.findViewById(R.id.refresh_act_all), list(f), 600);
		settle();
		View reloaded = row(f, "课后作业辅导");
		assertEquals("2", text(reloaded, R.id.like_count));
		assertEquals(R.drawable.u149, icon(reloaded, R.id.like_image));
	}

	@Test
	public void likeOnSheetPageShowsInItsRowOnReturn() throws Exception {
		login("13800000001");
		LikeFragment f = likeTab();
		ListView l = list(f);
		int at = titles(f).indexOf("课后作业辅导");
		// getChildAt reads laid-out children, so at must index a visible row.
		assertEquals("1", text(l.getChildAt(at), R.id.like_count));
		l.performItemClick(l.getChildAt(at), at, 0);
		LikeGroupInfoActivity page = Robolectric.buildActivity(LikeGroupInfoActivity.class,
				shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
		View v = page.getWindow().getDecorView();
		waitFor(() -> "1".equals(text(v, R.id.tv_act_like_count)));
		v.findViewById(R.id.ll_act_like).performClick();
		waitFor(() -> "2".equals(text(v, R.id.tv_act_like_count)));
		// The lifecycle round brings the tab back, and the row then shows the like made on the
		// sheet page.
		mainScreen.pause().stop().restart().start().resume();
		assertEquals("2", text(l.getChildAt(at), R.id.like_count));

		// another sheet opened and left without a like keeps its own count
		String first = text(l.getChildAt(0), R.id.like_count);
		l.performItemClick(l.getChildAt(0), 0, 0);
		mainScreen.pause().stop().restart().start().resume();
		assertEquals(first, text(l.getChildAt(0), R.id.like_count));
	}

	@Test
	public void likeAnsweredAfterItsRowShowsAnotherSheet() throws Exception {
		login("13800000001");
		LikeFragment f = likeTab();
		ListView l = list(f);
		// other is the first index that is not at, so the reused row has to show a different
		// sheet.
		int at = titles(f).indexOf("课后作业辅导"), other = at == 0 ? 1 : 0;
		View row = l.getAdapter().getView(at, null, l);
		View shown = l.getAdapter().getView(other, null, l);
		row.findViewById(R.id.like_linearLayout).performClick();
		// Rebinding the pending row to another sheet before the answer arrives means the late
		// answer must not write into that reused view.
		l.getAdapter().getView(other, row, l); // scrolled: the row is reused before the answer
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text(shown, R.id.like_count), text(row, R.id.like_count));
		assertEquals(icon(shown, R.id.like_image), icon(row, R.id.like_image));
		// A row built fresh for the liked sheet still shows the new count, held in the adapter's
		// data.
		assertEquals("2", text(l.getAdapter().getView(at, null, l), R.id.like_count));
	}

	@Test
	public void likeOfSheetWithoutCountShowsOne() throws Exception {
		login("13800000001");
		// The single stubbed row has no like count field; the row shows an empty count, and a like
		// makes it 1, counted up from 0.
		answer("/api.php/get_order_sheet", "{\"result\":\"1\",\"msg\":\"获取成功\",\"Total\":1,\"count\":\"1\","
				+ "\"Rows\":[{\"id\":\"6\",\"order_sheet_title\":\"河道巡护与清洁\",\"volunteer_is_perfect\":0}]}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		main.findViewById(R.id.tab_5).performClick();
		waitFor(() -> fragment(main) != null && titles(fragment(main)).size() == 1);
		View row = row(fragment(main), "河道巡护与清洁");
		assertEquals("", text(row, R.id.like_count));
		list(fragment(main)).performItemClick(row, 0, 0); // its page opens, its count taken as 0
		assertEquals(LikeGroupInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.like_linearLayout).performClick();
		waitFor(() -> "1".equals(text(row, R.id.like_count)));
	}

	@Test
	public void lateCategoriesLeaveEveryShownRowOpenable() throws Exception {
		// The rows are answered first and the categories much later, so the categories arrive
		// after the rows are shown.
		asked("/api.php/get_order_sheet", 800);
		asked("/api.php/get_order_sheet_cates", 9000); // after the rows
		mainScreen = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		MainActivity main = mainScreen.get();
		main.findViewById(R.id.tab_5).performClick();
		waitFor(() -> fragment(main) != null && list(fragment(main)).getChildCount() == 4);
		// spAdapter is private and read by reflection; once it is set, the rows load again while
		// the old ones are still on screen.
		waitFor(() -> ReflectionHelpers.getField(fragment(main), "spAdapter") != null); // the rows are on their way again
		ListView l = list(fragment(main));
		// Clicking every shown row in that window must not fail, and the list then comes back to
		// four titles.
		for (int i = 0; i < l.getChildCount(); i++) {
			l.performItemClick(l.getChildAt(i), i, i);
		}
		waitFor(() -> titles(fragment(main)).size() == 4);
	}

	@Test
	public void likeLoggedOutAsksToLogIn() throws Exception {
		LikeFragment f = likeTab();
		View row = row(f, "课后作业辅导");
		row.findViewById(R.id.like_linearLayout).performClick();
		assertLoginAsked();
		settle();
		// After the prompt and a settle, a newly built row still shows 1, so nothing was posted.
		assertEquals("1", text(row(f, "课后作业辅导"), R.id.like_count));
	}

	// ---------------------------------------------------------------- a sheet's page (deep link type=sheet)

	@Test
	public void sheetPageShowsLikesAndSteps() throws Exception {
		login("13800000001");
		// The page is opened from a like_id extra alone, as a deep link would open it.
		Intent intent = new Intent().putExtra("like_id", "6");
		ActivityController<LikeGroupInfoActivity> c = Robolectric.buildActivity(LikeGroupInfoActivity.class, intent).setup();
		LikeGroupInfoActivity page = c.get();
		waitFor(() -> "河道巡护与清洁".equals(text(page.getWindow().getDecorView(), R.id.tv_act_title)));
		View v = page.getWindow().getDecorView();
		assertEquals("衡阳市青年志愿者协会", text(v, R.id.tv_act_provide));
		assertEquals("定期巡护湘江、蒸水河段，清理岸边垃圾。", text(v, R.id.tv_act_detail));
		assertEquals("0", text(v, R.id.tv_act_like_count));
		assertEquals(R.drawable.u148, icon(v, R.id.iv_act_like));

		v.findViewById(R.id.ll_act_like).performClick();
		waitFor(() -> "1".equals(text(v, R.id.tv_act_like_count)));
		assertEquals(R.drawable.u149, icon(v, R.id.iv_act_like));

		// opened again, the page shows the like
		LikeGroupInfoActivity again = Robolectric.buildActivity(LikeGroupInfoActivity.class, intent).setup().get();
		View v2 = again.getWindow().getDecorView();
		waitFor(() -> "1".equals(text(v2, R.id.tv_act_like_count)));
		assertEquals(R.drawable.u149, icon(v2, R.id.iv_act_like));

		// the last sheet has no next one; the one before is shown
		v2.findViewById(R.id.tv_act_next).performClick();
		waitFor(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("河道巡护与清洁", text(v2, R.id.tv_act_title));
		v2.findViewById(R.id.tv_act_up).performClick();
		waitFor(() -> "垃圾分类宣传进社区".equals(text(v2, R.id.tv_act_title)));
	}
}
