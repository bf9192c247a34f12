/*
 * Tests CreateActActivity from start to end against the test server. The flow covers the photo
 * pick through AlbumActivity, three picker screens whose results are handed back with
 * receiveResult, the map result, two date-time dialogs and the head-count dialog. After posting,
 * the stored activity is checked through direct API calls. MediaProvider takes the media store's
 * authority, so the album lists exactly the PNGs that addDevicePhoto writes. logIn() fills the
 * cache as user 2 would have it, and clearPicks() empties the static list of picked images that
 * the create screen shares with AlbumActivity and GalleryActivity.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bratato.bean.Act;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.loopj.android.http.RequestParams;
import com.valmevik.util.CacheHelper;
import com.valmevik.util.MyAsyncHttpResponseHandler;


import org.junit.After;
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

import javax.imageio.ImageIO;


/** Creating an activity (CreateActActivity and its pickers) and the shared photo picker. */
public class CreateActTest extends ServerTestBase {

	/** The device's media store: rows inserted by the test, answered to the album's query. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Each row is {_ID, DATA}, and the id is the 1-based order of insertion.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Returns only the _ID and DATA columns and every inserted row in insertion order,
			// whatever projection, selection or sort order is asked for.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The id is the list size plus one, so the first insert gets 1 and its URI ends in /1.
			long id = rows.size() + 1;
			rows.add(new Object[] {id, values.getAsString(MediaStore.Images.Media.DATA)});
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public String getType(Uri uri) {
			// The album needs no type, delete or update, so these answer null or 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Set in logIn and used for the content resolver and for building Intents.
	 */
	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// what LoginAsyncTask caches for 13800000002 (organisation and region leader)
		CacheHelper.setToCache("is_logined", "1");
		CacheHelper.setToCache("id", "2");
		CacheHelper.setToCache("region_id", "430400");
		GlobalApplication.region_id = "430400";
		// MediaStore URIs use the authority media, so inserts and queries on EXTERNAL_CONTENT_URI
		// reach MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	@After
	public void clearPicks() {
		// The list is static; if it kept a pick, that photo would count against the next test's
		// one-photo limit.
		BitmapAndGlobalUtils.totalSelectImgs.clear();
	}

	/** A real PNG on the device, listed in the media store. */
	private String addDevicePhoto(String name) throws Exception {
		// The PNG is written under the DCIM folder of external storage first, and then its path is
		// inserted as the DATA column, which is all MediaProvider keeps. The returned path lets a
		// test delete the file later.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f.getPath();
	}

	private static Intent nextStarted(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails with a clear message, not a later NullPointerException, when a click started no
		// screen.
		assertNotNull("no screen started", i);
		return i;
	}

	/** Opens the album from the create screen, taps the first photo and confirms. */
	private void pickPhoto(ActivityController<CreateActActivity> create) throws Exception {
		CreateActActivity act = create.get();
		act.findViewById(R.id.ib_upLoadImg).performClick();
		Intent album = nextStarted(act);
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		AlbumActivity albumAct = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
		GridView grid = (GridView) albumAct.findViewById(R.id.gv_album);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		albumAct.findViewById(R.id.tv_album_ok).performClick();
		assertTrue(albumAct.isFinishing());
		// Confirming finishes the album; these lifecycle steps bring the create screen back so it
		// shows the chosen image.
		create.pause().stop().restart().resume();
	}

	/** Starts a picker screen from the row, taps its first item and hands the answer back. */
	private String pickFromList(CreateActActivity act, int rowId, Class<? extends Activity> screen, int listId) throws Exception {
		act.findViewById(rowId).performClick();
		Intent started = nextStarted(act);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		final Activity picker = Robolectric.buildActivity(screen, started).setup().get();
		final ListView list = (ListView) picker.findViewById(listId);
		// Picker lists fill from the server, so the first row is read only once the adapter has
		// entries.
		waitFor(() -> list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		// The row's text is taken before the click so the caller can compare it with what the
		// create screen shows.
		String shown = ((TextView) row.findViewById(R.id.tv_category_item)).getText().toString();
		list.performItemClick(row, 0, 0);
		assertTrue(picker.isFinishing());
		// The picker's result does not reach the caller on its own; receiveResult hands the
		// request Intent, the result code and the data to the create screen's onActivityResult.
		shadowOf(act).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return shown;
	}

	/**
	 * Sets the NumberPicker children of a date or time picker in child order; for example, (2027,
	 * 3, 1) sets the first three, which the assertions read as year, month and day.
	 */
	private static void setPicker(ViewGroup picker, int... values) {
		for (int i = 0; i < values.length; i++) {
			((NumberPicker) picker.getChildAt(i)).setValue(values[i]);
		}
	}

	/** Fills the whole form as a user does; the photo comes from the album. */
	private void fillForm(ActivityController<CreateActActivity> create, String title) throws Exception {
		CreateActActivity act = create.get();
		// Each call adds a fresh PNG; in a test that calls fillForm once it is the only photo in
		// the store, so the album's first item is that photo.
		addDevicePhoto("p1.png");
		pickPhoto(create);
		assertEquals(View.GONE, act.findViewById(R.id.ib_upLoadImg).getVisibility());

		assertEquals("扶老助残", pickFromList(act, R.id.ll_act_category, CreateActCategoryActivity.class, R.id.lv_act_category));
		assertEquals("扶老助残", ((TextView) act.findViewById(R.id.act_category)).getText().toString());
		pickFromList(act, R.id.ll_serve_skill, CreateActServeSkillActivity.class, R.id.lv_server_skill);
		assertEquals("医疗救护", ((TextView) act.findViewById(R.id.tv_serve_skill)).getText().toString());
		pickFromList(act, R.id.ll_check_org, CreateActCheckOrgActivity.class, R.id.lv_check_org);
		assertEquals("衡阳市志愿服务联合会", ((TextView) act.findViewById(R.id.tv_check_org)).getText().toString());

		// the map screen answers with the point as "lng,lat"
		act.findViewById(R.id.ll_local).performClick();
		Intent map = nextStarted(act);
		assertEquals(CreateActMapActivity.class.getName(), map.getComponent().getClassName());
		// The screen keeps the address and the lng,lat pair; the server later stores the second
		// number, 26.90, as act_lat.
		shadowOf(act).receiveResult(map, 0, new Intent().putExtra("actAddress", "衡阳市石鼓区中山北路").putExtra("actLaLo", "112.61,26.90"));

		// activity time: 2027-03-01 09:00 to 2027-03-01 17:30
		act.findViewById(R.id.ll_act_time).performClick();
		// The dialog is shown through the main looper, so the looper is idled before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		// dp_test and tp_test set the start and dp_test1 and tp_test1 set the end; confirming
		// joins them as start~end in yyyy-MM-dd HH:mm form.
		setPicker((ViewGroup) d.findViewById(R.id.dp_test), 2027, 3, 1);
		setPicker((ViewGroup) d.findViewById(R.id.tp_test), 9, 0);
		setPicker((ViewGroup) d.findViewById(R.id.dp_test1), 2027, 3, 1);
		setPicker((ViewGroup) d.findViewById(R.id.tp_test1), 17, 30);
		d.findViewById(R.id.tv_surce_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027-03-01 09:00~2027-03-01 17:30", ((TextView) act.findViewById(R.id.tv_acttime)).getText().toString());
		assertFalse(d.isShowing());

		act.findViewById(R.id.ll_act_apply).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		d = ShadowDialog.getLatestDialog();
		// The registration window runs from 2027-02-01 08:00 to 2027-02-27 18:00 and ends before
		// the activity starts.
		setPicker((ViewGroup) d.findViewById(R.id.dp_test), 2027, 2, 1);
		setPicker((ViewGroup) d.findViewById(R.id.tp_test), 8, 0);
		setPicker((ViewGroup) d.findViewById(R.id.dp_test1), 2027, 2, 27);
		setPicker((ViewGroup) d.findViewById(R.id.tp_test1), 18, 0);
		d.findViewById(R.id.tv_surce_time).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2027-02-01 08:00~2027-02-27 18:00", ((TextView) act.findViewById(R.id.tv_regs_deadline)).getText().toString());

		act.findViewById(R.id.ll_act_join_limit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.np_select_people)).setText("5");
		((EditText) d.findViewById(R.id.np_select_people2)).setText("20");
		d.findViewById(R.id.surce).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5-20", ((TextView) act.findViewById(R.id.tv_joinpeples)).getText().toString());

		((EditText) act.findViewById(R.id.et_theme)).setText(title);
		((EditText) act.findViewById(R.id.et_desc)).setText("陪老人聊天、打扫卫生");
		((EditText) act.findViewById(R.id.add_content)).setText("上午九点在社区门口集合");
	}

	private static JsonObject post(String path, String... kv) throws Exception {
		RequestParams params = new RequestParams();
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < kv.length; i += 2) {
			params.add(kv[i], kv[i + 1]);
		}
		// A one-slot array lets the anonymous handler hand back the body. Null means no answer
		// yet. A failure stores an empty body, which makes the later getAsJsonObject fail the
		// test.
		final byte[][] body = new byte[1][];
		GlobalApplication.sendPost(path, params, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] content) {
				body[0] = content;
			}

			@Override
			public void callFailure() {
				body[0] = new byte[0];
			}
		});
		waitFor(() -> body[0] != null);
		return JsonParser.parseString(new String(body[0], "UTF-8")).getAsJsonObject();
	}

	private static JsonObject findByTitle(JsonArray rows, String title) {
		for (JsonElement e : rows) {
			// Returns the first row whose act_title equals the title, or null; a row without
			// act_title throws NullPointerException.
			if (title.equals(e.getAsJsonObject().get("act_title").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	@Test
	public void createdActivityIsAmongMyCreatedActivities() throws Exception {
		ActivityController<CreateActActivity> create = Robolectric.buildActivity(CreateActActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // the server's prompt
		fillForm(create, "敬老院探访");
		create.get().findViewById(R.id.tv_add).performClick();
		waitFor(() -> create.get().isFinishing());

		// a leader's activity is published at once: it is under "recruiting"
		JsonObject mine = post("/api.php/get_create_act", "volunteer_id", "2", "type", "recruiting");
		JsonObject a = findByTitle(mine.getAsJsonArray("Rows"), "敬老院探访");
		assertNotNull(a);
		// The first item of each picker has id 1, and the user's id 2 is in charge of the
		// activity.
		assertEquals("1", str(a, "act_cate_id"));
		assertEquals("1", str(a, "act_join_skill_id"));
		assertEquals("1", str(a, "act_institution_id"));
		// Only the start of the activity time and the end of the registration window are stored
		// under these keys.
		assertEquals("2027-03-01 09:00", str(a, "act_time_from"));
		assertEquals("2027-02-27 18:00", str(a, "act_join_time_to"));
		assertEquals("衡阳市石鼓区中山北路", str(a, "act_place"));
		assertEquals("26.90", str(a, "act_lat"));
		assertEquals("20", str(a, "act_max_num"));
		assertEquals("2", str(a, "act_charger_id"));
		assertTrue(str(a, "act_pic").startsWith("/uploads/image/"));

		// and in my created activities, under recruiting
		OwnerActActivity owner = Robolectric.buildActivity(OwnerActActivity.class).setup().get();
		owner.findViewById(R.id.tv_act_recruitment_tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView recruiting = (ListView) owner.findViewById(R.id.act_recruitment_content_view);
		// Switching tabs loads asynchronously, so the adapter is searched for an Act with this
		// title until one appears.
		waitFor(() -> {
			for (int i = 0; i < recruiting.getAdapter().getCount(); i++) {
				Object item = recruiting.getAdapter().getItem(i);
				if (item instanceof Act && "敬老院探访".equals(((Act) item).getTitle())) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void missingTitleIsRefused() throws Exception {
		ActivityController<CreateActActivity> create = Robolectric.buildActivity(CreateActActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // the server's prompt
		fillForm(create, "");
		create.get().findViewById(R.id.tv_add).performClick();
		// An empty title is refused with a toast, and the screen stays open.
		waitFor(() -> "请补充完信息".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.get().isFinishing());
		JsonObject mine = post("/api.php/get_create_act", "volunteer_id", "2", "type", "recruiting");
		// No activity with an empty title reached the server.
		assertEquals(null, findByTitle(mine.getAsJsonArray("Rows"), ""));
	}

	/** Filled in and sent as AskHelp2MeAdapter starts it for seeded help request 1 (from volunteer 1 to 2). */
	private ActivityController<CreateActActivity> sentFromHelpRequest() throws Exception {
		// These extras make the screen answer help request 1 from volunteer 1; as the assertions
		// below show, the new activity is then listed for the asker.
		Intent intent = new Intent(app, CreateActActivity.class).putExtra("help_id", "1")
				.putExtra("from_volunteer_id", "1").putExtra("isFromAskMe4Help", true);
		ActivityController<CreateActActivity> create = Robolectric.buildActivity(CreateActActivity.class, intent).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // the server's prompt
		fillForm(create, "帮刘奶奶买菜");
		create.get().findViewById(R.id.tv_add).performClick();
		return create;
	}

	@Test
	public void createdFromHelpRequestAnswersIt() throws Exception {
		ActivityController<CreateActActivity> create = sentFromHelpRequest();
		waitFor(() -> create.get().isFinishing());

		// After posting, the screen starts AskHelpToMeActivity and passes the new activity's id as
		// act_id.
		Intent next = nextStarted(create.get());
		assertEquals(AskHelpToMeActivity.class.getName(), next.getComponent().getClassName());
		JsonObject a = findByTitle(post("/api.php/get_create_act", "volunteer_id", "1", "type", "recruiting").getAsJsonArray("Rows"), "帮刘奶奶买菜");
		assertNotNull("the asker is in charge", a);
		assertEquals(str(a, "id"), next.getStringExtra("act_id"));
		JsonObject help = null;
		for (JsonElement e : post("/api.php/get_ask_help", "volunteer_id", "2", "type", "2").getAsJsonArray("Rows")) {
			if ("1".equals(str(e.getAsJsonObject(), "id"))) {
				help = e.getAsJsonObject();
			}
		}
		// Help request 1, as seen by volunteer 2, now has status 1 and points to the new activity.
		assertEquals("1", str(help, "status"));
		assertEquals(str(a, "id"), str(help, "act_title_id"));
	}

	@Test
	public void failedLinkToHelpRequestIsTold() throws Exception {
		// The status-commit endpoint fails, so linking the new activity to the help request ends
		// with the connection-failure toast.
		fail("/commit.php/commit_askhelp_status");
		ActivityController<CreateActActivity> create = sentFromHelpRequest();
		waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void failedUploadPostsNothing() throws Exception {
		// The upload answers with an error object; its message becomes the toast, and no activity
		// is created.
		answer("/commit.php/upload_file", "{\"error\":1,\"message\":\"上传文件大小超过限制\"}");
		ActivityController<CreateActActivity> create = Robolectric.buildActivity(CreateActActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // the server's prompt
		fillForm(create, "敬老院探访");
		create.get().findViewById(R.id.tv_add).performClick();
		waitFor(() -> "上传文件大小超过限制".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		assertFalse(create.get().isFinishing());
		assertEquals(null, findByTitle(post("/api.php/get_create_act", "volunteer_id", "2", "type", "recruiting").getAsJsonArray("Rows"), "敬老院探访"));
	}

	@Test
	public void removedPictureIsRefused() throws Exception {
		ActivityController<CreateActActivity> create = Robolectric.buildActivity(CreateActActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null); // the server's prompt
		fillForm(create, "敬老院探访");
		// Deleting the picked file while invalid image data is disallowed makes decoding return
		// null, so posting is refused with the empty-picture toast.
		new File(BitmapAndGlobalUtils.totalSelectImgs.get(0).getImagePath()).delete();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding a missing file gives null, as on a device
		create.get().findViewById(R.id.tv_add).performClick();
		waitFor(() -> "图片不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(create.get().isFinishing());
	}

	@Test
	public void noCategoriesListsNothing() throws Exception {
		// An empty Rows answer leaves the category picker's adapter with no entries.
		answer("/api.php/get_activity_category", "{\"result\":\"1\",\"msg\":\"暂无数据\",\"Total\":0,\"Rows\":[]}");
		CreateActActivity act = Robolectric.buildActivity(CreateActActivity.class).setup().get();
		act.findViewById(R.id.ll_act_category).performClick();
		CreateActCategoryActivity picker = Robolectric.buildActivity(CreateActCategoryActivity.class, nextStarted(act)).setup().get();
		settle();
		assertEquals(0, ((ListView) picker.findViewById(R.id.lv_act_category)).getAdapter().getCount());
	}

	@Test
	public void albumSelectsUpToItsLimitAndGalleryDeletes() throws Exception {
		// the header colour the create screens set before opening the picker
		BitmapAndGlobalUtils.initUpLoadImg(CreateActActivity.class.getName(), app, 0, R.color.green_3);
		String p1 = addDevicePhoto("a.png");
		addDevicePhoto("b.png");
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
				new Intent(app, AlbumActivity.class).putExtra("selecnum", 1)).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		assertEquals(2, grid.getAdapter().getCount());
		// performItemClick with a null view selects by position. The second tap goes over the
		// limit of one, so it is refused with a toast and the counter stays at 1/1.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		assertEquals("超出可选张数", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1/1)", ((TextView) album.findViewById(R.id.tv_album_ok)).getText().toString());
		album.findViewById(R.id.tv_album_ok).performClick();
		assertEquals(1, BitmapAndGlobalUtils.totalSelectImgs.size());
		// The pick that is kept is the first photo, a.png.
		assertEquals(p1, BitmapAndGlobalUtils.totalSelectImgs.get(0).getImagePath());

		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
				new Intent(app, GalleryActivity.class).putExtra("position", "3").putExtra("ID", 0)).setup().get();
		gallery.findViewById(R.id.tv_gallery_del).performClick();
		assertTrue(BitmapAndGlobalUtils.totalSelectImgs.isEmpty());
		assertTrue(gallery.isFinishing());
	}
}
