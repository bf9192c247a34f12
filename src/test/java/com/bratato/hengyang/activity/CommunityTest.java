/*
 * Drives the community screens in Robolectric against the server set up by ServerTestBase: the
 * help tab in MainActivity, BbsListActivity for one group's threads, BbsDetailActivity for one
 * thread, and BbsCreateHelpActivity for posting. The helpers build each thread row through the
 * list's adapter, offset past header views, so row i is the i-th thread and not the i-th on-screen
 * child. open() and newThreadScreen() take the Intent that a screen has just started and build the
 * next activity from it, which is how navigation is followed here. Every test first sets region
 * 430400 and the storage permissions. Tests that pick photos first clear
 * BitmapAndGlobalUtils.totalSelectImgs, because that static list outlives each activity.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.google.gson.JsonObject;
import com.bratato.scroll.view.LinearLayoutForListView;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.valmevik.util.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;


/** Job 10: the community tab (help groups), a group's threads, a thread with comments and likes, new threads. */
public class CommunityTest extends ServerTestBase {

	@Before
	public void region() {
		// The region is a static field, so it is set again before every test and does not depend
		// on what an earlier test left in it.
		GlobalApplication.region_id = "430400";
		// Both storage permissions are granted on the application shadow so the album can list
		// photos and addDevicePhoto can write one.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}


	/**
	 * Reads a TextView's text under any view, including a detached row that the adapter built; a
	 * missing id gives a NullPointerException and a view that is not a TextView gives a
	 * ClassCastException.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup, but starting from the activity's content view.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The thread list of a group, once its rows are shown. */
	private BbsListActivity threads(String classId) throws Exception {
		// The helpClassId extra is the group the list is built for, and setup() takes the activity
		// through create, start and resume.
		BbsListActivity list = Robolectric.buildActivity(BbsListActivity.class,
				new Intent().putExtra("helpClassId", classId)).setup().get();
		// Returns only once at least one thread row exists, so callers never read an empty list
		// while the answer is still pending; a group with no threads does not meet this wait.
		waitFor(() -> contents(list).size() > 0);
		return list;
	}

	private static ListView listView(BbsListActivity a) {
		return (ListView) a.findViewById(R.id.bbs_list_content_view);
	}

	private static View row(BbsListActivity a, int i) {
		ListView l = listView(a);
		// The adapter position is i plus the header count, so index 0 is the first thread whatever
		// headers the pull-to-refresh list adds. The view is built fresh and is not a child on
		// screen.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	private static List<String> contents(BbsListActivity a) {
		List<String> out = new ArrayList<>();
		ListView l = listView(a);
		// Headers and footers are subtracted from the adapter count; for example, one header,
		// three threads and one footer give a count of 5, and the loop reads 3 rows.
		for (int i = 0; i < l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount(); i++) {
			out.add(text(row(a, i), R.id.tv_content));
		}
		return out;
	}

	/** Taps row i of the list and opens the detail screen it starts. */
	private BbsDetailActivity open(BbsListActivity a, int i) throws Exception {
		ListView l = listView(a);
		// The position includes the header offset, while the id is the plain thread index.
		l.performItemClick(row(a, i), i + l.getHeaderViewsCount(), i);
		// The started Intent is consumed here, so a later call will not see it again.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BbsDetailActivity.class.getName(), next.getComponent().getClassName());
		BbsDetailActivity d = Robolectric.buildActivity(BbsDetailActivity.class, next).setup().get();
		// The detail screen counts as loaded once its content text is non-empty.
		waitFor(() -> text(d, R.id.tv_content).length() > 0);
		return d;
	}

	private static List<String> comments(Activity d) {
		// Comments are plain children of a LinearLayoutForListView, not adapter rows, so they are
		// read with getChildAt.
		LinearLayoutForListView l = (LinearLayoutForListView) d.findViewById(R.id.ll_lv_comments);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) {
			out.add(text(l.getChildAt(i), R.id.tv_comment_content));
		}
		return out;
	}

	@Test
	public void groupsThreadsCommentAndLikeShowOnReload() throws Exception {
		login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		// help() can be null until the fragment is attached, hence the null check inside the wait;
		// the seed data gives four groups.
		waitFor(() -> help(main) != null && ((ListView) help(main).rooView.findViewById(R.id.lv_help_main)).getAdapter().getCount() == 4);
		ListView groups = (ListView) help(main).rooView.findViewById(R.id.lv_help_main);
		assertEquals("邻里互助", text(groups.getAdapter().getView(0, null, groups), R.id.tv_class_name));
		GridView more = (GridView) help(main).rooView.findViewById(R.id.gv_help_part);
		assertEquals(4, more.getAdapter().getCount());
		assertEquals("健康咨询", text(more.getAdapter().getView(0, null, more), R.id.tv_help_part));

		// Tapping the first group must start the list with helpClassId 1; the test then builds
		// that list itself through threads().
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		Intent toList = shadowOf(main).getNextStartedActivity();
		assertEquals("1", toList.getStringExtra("helpClassId"));

		BbsListActivity list = threads("1");
		assertEquals(3, contents(list).size());
		assertTrue(contents(list).get(0).startsWith("小区里独居的刘奶奶"));
		// Both counts start at 2 here, so after the reload below each should read 3.
		assertEquals("2", text(row(list, 0), R.id.tv_comment_count));
		assertEquals("2", text(row(list, 0), R.id.tv_prefect_count));

		BbsDetailActivity detail = open(list, 0);
		assertEquals(2, comments(detail).size());
		// ll_comment reveals FaceRelativeLayout, which holds the input box, the face button and
		// the send button.
		detail.findViewById(R.id.ll_comment).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.FaceRelativeLayout).getVisibility());
		EditText input = (EditText) detail.findViewById(R.id.et_sendmessage);
		input.setText("我周末也能去");
		// The cursor is moved to the end so that the face inserted next lands after the typed
		// text, as the expected comment shows.
		input.setSelection(input.length());
		detail.findViewById(R.id.btn_face).performClick();
		GridView faces = (GridView) detail.findViewById(R.id.gv_faces);
		assertTrue(faces.isShown());
		faces.performItemClick(faces.getAdapter().getView(15, null, faces), 15, 15); // [强]
		detail.findViewById(R.id.btn_send).performClick();
		// The third comment appears only after the server has answered the send.
		waitFor(() -> comments(detail).size() == 3);
		assertEquals("我周末也能去[强]", comments(detail).get(2));
		LinearLayoutForListView shown = (LinearLayoutForListView) detail.findViewById(R.id.ll_lv_comments);
		CharSequence withFace = ((TextView) shown.getChildAt(2).findViewById(R.id.tv_comment_content)).getText();
		// The stored text keeps the bracket code, while the shown text carries exactly one
		// ImageSpan, so the face is drawn as a picture.
		assertEquals(1, ((Spanned) withFace).getSpans(0, withFace.length(), ImageSpan.class).length);
		detail.findViewById(R.id.ll_prefect).performClick();
		waitFor(() -> "3".equals(text(detail, R.id.tv_prefect_count)));
		// Liking from the detail screen raises the count from 2 to 3 and shows the success toast.
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		// A fresh list and detail screen prove that the comment and the like reached the server
		// and not just the views.
		BbsListActivity again = threads("1");
		assertEquals("3", text(row(again, 0), R.id.tv_comment_count));
		assertEquals("3", text(row(again, 0), R.id.tv_prefect_count));
		assertEquals("我周末也能去[强]", comments(open(again, 0)).get(2));
	}

	/** A real picture on the device, listed in the media store (the album lists these). */
	private static String addDevicePhoto(String name) throws Exception {
		// Inserts a media-store row, reads back the DATA path that the store assigned to it, and
		// writes a 64x48 PNG there, creating the parent folders. The album and BitmapFactory then
		// find a real file at that path. If the query returns no row, getString throws.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		String path;
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			path = c.getString(0);
		}
		new File(path).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(path));
		return path;
	}

	private ActivityController<BbsCreateHelpActivity> newThreadScreen(BbsListActivity list) {
		// tv_add on the list screen is the new-thread button.
		list.findViewById(R.id.tv_add).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(BbsCreateHelpActivity.class.getName(), next.getComponent().getClassName());
		// The controller is returned instead of the activity, so callers can replay its lifecycle
		// after the album closes.
		return Robolectric.buildActivity(BbsCreateHelpActivity.class, next).setup();
	}

	/** Picks the device's first photo in the album the new-thread screen opens, and returns to it. */
	private static void pickPhoto(ActivityController<BbsCreateHelpActivity> create) {
		create.get().findViewById(R.id.ib_upLoadImg).performClick();
		Intent toAlbum = shadowOf(create.get()).getNextStartedActivity();
		// The new-thread screen allows one photo, passed as the selecnum extra.
		assertEquals(1, toAlbum.getIntExtra("selecnum", 0));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		album.findViewById(R.id.tv_album_ok).performClick();
		// The album's confirm button records the choice; these lifecycle steps replay a return
		// from the album, so the create screen shows the pick.
		create.pause().stop().restart().resume();
	}

	@Test
	public void newThreadWithPhotoIsFoundAtTop() throws Exception {
		login("13800000001");
		// The picked photos live in a static list, so it is emptied before this test picks one.
		BitmapAndGlobalUtils.totalSelectImgs.clear();
		addDevicePhoto("t.png");
		ActivityController<BbsListActivity> listCtl = Robolectric.buildActivity(BbsListActivity.class,
				new Intent().putExtra("helpClassId", "2")).setup();
		BbsListActivity list = listCtl.get();
		// Group 2 starts with a single thread in the seed data.
		waitFor(() -> contents(list).size() == 1);
		ActivityController<BbsCreateHelpActivity> create = newThreadScreen(list);

		pickPhoto(create);
		// With its one allowed photo chosen, the upload button hides and the image grid holds one
		// entry.
		assertEquals(View.GONE, create.get().findViewById(R.id.ib_upLoadImg).getVisibility());
		assertEquals(1, ((GridView) create.get().findViewById(R.id.gv_imgs)).getAdapter().getCount());

		((EditText) create.get().findViewById(R.id.et_content)).setText("家里有两箱儿童绘本，想捐给社区图书角");
		create.get().findViewById(R.id.tv_add).performClick();
		// The screen finishes only once the server has accepted the post; destroy() then releases
		// it.
		waitFor(() -> create.get().isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		create.destroy();

		// Coming back to the list reloads it, and the new thread must come first.
		listCtl.pause().stop().restart().resume();
		waitFor(() -> contents(list).size() == 2);
		assertEquals("家里有两箱儿童绘本，想捐给社区图书角", contents(list).get(0));
		BbsDetailActivity d = open(list, 0);
		// The author's name can arrive after the content, so it is waited for separately.
		waitFor(() -> "小李".equals(text(d, R.id.tv_user_name)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_pic).getVisibility());
		// The detail Intent carries the uploaded picture as helpTitlePic, and it must not be
		// empty.
		assertFalse(d.getIntent().getStringExtra("helpTitlePic").isEmpty());
	}

	@Test
	public void emptyThreadIsRefused() throws Exception {
		login("13800000001");
		BitmapAndGlobalUtils.totalSelectImgs.clear();
		ActivityController<BbsCreateHelpActivity> create = newThreadScreen(threads("1"));
		// With no text and no photo the post is refused by a toast, and the screen stays open.
		create.get().findViewById(R.id.tv_add).performClick();
		assertEquals("不能发布空内容", ShadowToast.getTextOfLatestToast());
		assertFalse(create.get().isFinishing());
	}

	@Test
	public void likeOnceEachAndOnlyLoggedIn() throws Exception {
		login("13800000001");
		BbsListActivity list = threads("1");
		// thread 2 is already liked by this user, thread 6 by nobody
		View liked = row(list, 1);
		// Liking a thread this user already liked gives a toast and leaves its count at 1.
		liked.findViewById(R.id.ll_prefect_count).performClick();
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(liked, R.id.tv_prefect_count));
		View fresh = row(list, 2);
		fresh.findViewById(R.id.ll_prefect_count).performClick();
		// A first like on thread 6 raises 0 to 1; a row rebuilt afterwards also shows 1, so the
		// adapter data changed and not only the detached view.
		waitFor(() -> "1".equals(text(fresh, R.id.tv_prefect_count)));
		assertEquals("1", text(row(list, 2), R.id.tv_prefect_count));

		// With the cached login flag cleared, a like opens an AlertDialogRewrite and a login toast
		// instead of being sent.
		CacheHelper.setToCache("is_logined", "0");
		row(list, 0).findViewById(R.id.ll_prefect_count).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof AlertDialogRewrite && ask.isShowing());
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void likeAnsweredAfterItsRowShowsAnotherThread() throws Exception {
		login("13800000001");
		answer("/api.php/get_help_title", "{\"result\":\"1\",\"Total\":2,\"Rows\":[{\"id\":\"1\",\"thread_summary\":\"刘奶奶\","
				+ "\"thread_prefect_num\":\"2\"},{\"id\":\"6\",\"thread_summary\":\"搬家\"}]}"); // thread 6's count missing
		BbsListActivity list = threads("1");
		ListView l = listView(list);
		View row = row(list, 1);
		row.findViewById(R.id.ll_prefect_count).performClick();
		// The clicked view is rebound to thread 1 before the answer arrives; the late answer must
		// leave it showing thread 1's 2, while a row built for thread 6 shows its new count of 1.
		l.getAdapter().getView(l.getHeaderViewsCount(), row, l); // scrolled: the row is reused before the answer
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(row, R.id.tv_prefect_count));
		assertEquals("1", text(row(list, 1), R.id.tv_prefect_count));
	}

	@Test
	public void onlyOwnThreadsCanBeDeleted() throws Exception {
		login("13800000001");
		BbsListActivity list = threads("1");
		// The delete control is visible only on the user's own thread; another user's row keeps it
		// INVISIBLE.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.tv_delete).getVisibility());
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// surce is the confirm button of the delete dialog; after it the list drops from three
		// threads to two.
		confirm.findViewById(R.id.surce).performClick();
		waitFor(() -> contents(list).size() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A fresh list shows that the server no longer returns the deleted thread first.
		assertFalse(contents(threads("1")).get(0).startsWith("小区里独居的刘奶奶"));
	}

	/** One parameter of a form body. */
	static String param(String body, String name) {
		// Matches name=value at the start of the body or after an ampersand, so a longer name
		// ending in the same text is not matched. It returns the raw value up to the next
		// ampersand, or null when the name is absent; for example, "a=1&page_num=0" with page_num
		// gives "0".
		Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void anotherGroupsListStartsAtItsFirstPage() throws Exception {
		// Two copies of the first seeded thread, with ids 7 and 8, are added to the server's rows,
		// which gives group 1 five threads.
		List<JsonObject> all = MineTest.rows(server, "threads");
		for (String id : new String[] {"7", "8"}) { // group 1 gets five threads
			JsonObject copy = all.get(0).deepCopy();
			copy.addProperty("id", id);
			all.add(copy);
		}
		// asked collects the bodies of get_help_title requests, so the last one can be read at the
		// end.
		List<String> asked = asked("/api.php/get_help_title", 0);
		BbsListActivity list = threads("1");
		// Pulling down by 600 refreshes the list, which then shows all five threads.
		pull((PullToRefreshLayout) list.findViewById(R.id.refresh_bbs_list), listView(list), 600);
		waitFor(() -> contents(list).size() == 5);
		threads("2");
		// Opening group 2 afterwards must ask for page_num 0, not go on from the page reached in
		// group 1's list.
		assertEquals("0", param(asked.get(asked.size() - 1), "page_num"));
	}

	@Test
	public void answersWithoutRowsEmptyTheListAndEndItsPulls() throws Exception {
		ActivityController<BbsListActivity> c = Robolectric.buildActivity(BbsListActivity.class,
				new Intent().putExtra("helpClassId", "1")).setup();
		BbsListActivity list = c.get();
		waitFor(() -> contents(list).size() == 3);
		// From here the list endpoint answers success with an empty Rows array.
		answer("/api.php/get_help_title", "{\"result\":\"1\",\"msg\":\"暂无数据\",\"Rows\":[]}");
		c.pause().stop().restart().resume(); // back to the list: its threads are gone
		settle();
		assertEquals(0, contents(list).size());
		PullToRefreshLayout p = (PullToRefreshLayout) list.findViewById(R.id.refresh_bbs_list);
		pull(p, listView(list), 600);
		settle();
		// After a refresh pull and a load-more pull that both get no rows, neither the refreshing
		// text nor the loading text stays on the layout, so both pulls were ended.
		assertFalse(LikeTest.allText(p).contains("正在刷新"));
		pull(p, listView(list), -600);
		settle();
		assertFalse(LikeTest.allText(p).contains("正在加载"));
	}

	@Test
	public void failedAnswerOnReturnEmptiesTheList() throws Exception {
		ActivityController<BbsListActivity> c = Robolectric.buildActivity(BbsListActivity.class,
				new Intent().putExtra("helpClassId", "1")).setup();
		waitFor(() -> contents(c.get()).size() == 3);
		// A result of 0 on the return clears the three threads instead of keeping them.
		answer("/api.php/get_help_title", "{\"result\":\"0\",\"msg\":\"获取失败\"}");
		c.pause().stop().restart().resume();
		settle();
		assertEquals(0, contents(c.get()).size());
		c.pause().stop().restart().resume(); // asks again with what it holds
		// Nothing is asserted after this; the test passes when the second failed reload runs
		// through without an exception.
		settle();
	}

	@Test
	public void deletedThreadEndsItsLoadingWithTheServersWord() throws Exception {
		BbsListActivity list = threads("1");
		quiet();
		MineTest.rows(server, "threads").removeIf(t -> "1".equals(t.get("id").getAsString())); // its author deleted it
		ListView l = listView(list);
		l.performItemClick(row(list, 0), l.getHeaderViewsCount(), 0);
		// The detail screen is opened for a thread the server no longer has.
		Robolectric.buildActivity(BbsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		waitFor(() -> "该求助已被删除".equals(ShadowToast.getTextOfLatestToast()));
		// The server's message is shown as a toast, and the loading dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void unreadablePictureEndsThePostWithAMessage() throws Exception {
		login("13800000001");
		BitmapAndGlobalUtils.totalSelectImgs.clear();
		String path = addDevicePhoto("gone.png");
		ActivityController<BbsCreateHelpActivity> create = newThreadScreen(threads("2"));
		pickPhoto(create);
		new File(path).delete(); // removed from the device before posting
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture from it
		((EditText) create.get().findViewById(R.id.et_content)).setText("旧衣物捐赠");
		create.get().findViewById(R.id.tv_add).performClick();
		// The deleted file gives no bitmap, so posting stops with the upload-failure toast, closes
		// its progress dialog and leaves the screen open.
		waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(create.get().isFinishing());
	}

	/**
	 * Used by the tab wait, which checks the result for null until the fragment exists.
	 */
	private static HelpFragment help(MainActivity main) {
		return page(main, HelpFragment.class);
	}
}
