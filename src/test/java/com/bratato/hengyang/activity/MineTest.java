/*
 * Drives the Mine tab and the screens it opens under Robolectric against the server object the
 * base class holds in server. The tests cover the summary and the QR dialog, editing person info
 * and reading it back, picking a service category, feedback, logout and the collection list. Each
 * test starts logged out with a fixed region id from loggedOut, and most then log in. Later
 * screens are built from the very Intents that earlier screens started, which nextStarted reads.
 * Server-side effects are checked by reading the server's private table map through rows.
 * RiverTest reuses rows, nextStarted and text.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.dialog.QRDialog;
import com.bratato.task.LoginAsyncTask;
import com.valmevik.util.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the Mine tab, person info and its editing, settings, feedback. */
public class MineTest extends ServerTestBase {

	@Before
	public void loggedOut() {
		// Runs before every test. It clears the user and the login flag so no test inherits a
		// login from another, and it pins the static region_id so region-scoped requests all use
		// one value.
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.setUser(null);
		app.setIsLogined(false);
		GlobalApplication.region_id = "430400";
	}


	/**
	 * Each call takes the next recorded start off the shadow's queue, so two calls read two
	 * different starts. It fails the test when nothing was started.
	 */
	static Intent nextStarted(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", i);
		return i;
	}

	/**
	 * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
	 * id is not in the activity's layout.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same read as text, but looked up under a fragment's root view instead of an activity.
	 */
	private static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void mineTabShowsServerSummaryAndQrCode() throws Exception {
		login("13800000001");
		CacheHelper.setToCache("user_sum_time", "0"); // stale: the tab asks the server again
		final MineFragment mine = openMineTab();
		final View root = mine.rooView;
		// The name and the total time arrive from the server after the tab is shown, so both are
		// awaited together before anything else is checked.
		waitFor(() -> "小李".equals(shown(root, R.id.tv_user_name)) && "128".equals(shown(root, R.id.tv_user_sum_time)));
		assertEquals("一星志愿者", shown(root, R.id.tv_user_level));
		// Stars are checked by the drawable resource each image was created from: for this user
		// the third is score_0 and the fourth is score_1.
		assertEquals(R.drawable.score_0, shadowOf(((ImageView) root.findViewById(R.id.iv_score_3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.score_1, shadowOf(((ImageView) root.findViewById(R.id.iv_score_4)).getDrawable()).getCreatedFromResId());

		// The QR icon opens a QRDialog titled with the user's name. A bitmap wider than zero shows
		// that the code was actually drawn.
		root.findViewById(R.id.iv_qr).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof QRDialog && d.isShowing());
		assertEquals("小李", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) d.findViewById(R.id.iv_qr)).getDrawable();
		assertTrue(qr.getBitmap().getWidth() > 0);
	}

	@Test
	public void mineTabBuiltLoggedOutShowsLevelAfterLogin() throws Exception {
		// Built before any login, so the Mine page exists while the user is logged out. Logging in
		// afterwards checks that the level and time are filled in later, not left as first built.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitFor(() -> page(main, MineFragment.class) != null);
		login("13800000001");
		// tab_4 shows the Mine page that was created earlier.
		main.findViewById(R.id.tab_4).performClick();
		final View root = page(main, MineFragment.class).rooView;
		waitFor(() -> "一星志愿者".equals(shown(root, R.id.tv_user_level)));
		assertEquals("128", shown(root, R.id.tv_user_sum_time));
	}

	@Test
	public void personInfoEditedSavedAndReadBack() throws Exception {
		login("13800000001");
		View root = openMineTab().rooView;
		// While logged in, the user row opens PersonInfoActivity. It is built from that Intent so
		// it gets the same extras.
		root.findViewById(R.id.ll_user_msg).performClick();
		Intent info = nextStarted(mineActivity(root));
		assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
		// The controller is kept so this screen can be taken through its lifecycle again after the
		// form saves.
		ActivityController<PersonInfoActivity> infoScreen = Robolectric.buildActivity(PersonInfoActivity.class, info).setup();
		final PersonInfoActivity person = infoScreen.get();
		waitFor(() -> "0734-8220001".equals(text(person, R.id.tv_phone)));
		assertEquals("李明", text(person, R.id.tv_real_name));
		assertEquals("男", text(person, R.id.tv_sex));

		// tv_add on the info screen opens the edit form, which is built from the started Intent
		// and awaited until it shows the server's phone.
		person.findViewById(R.id.tv_add).performClick();
		Intent edit = nextStarted(person);
		final PersonModifyMoreInfoActivity form = Robolectric.buildActivity(PersonModifyMoreInfoActivity.class, edit).setup().get();
		waitFor(() -> "0734-8220001".equals(text(form, R.id.et_phone)));
		((EditText) form.findViewById(R.id.et_phone)).setText("0734-8888888");
		// education from its pick list, as the list screen answers (InfoType 5)
		form.findViewById(R.id.rl_edu).performClick();
		// The pick screen itself is not built. Its answer is handed straight back with 5 as the
		// result code and the id and label extras.
		Intent pick = nextStarted(form);
		assertEquals(SelectInfoActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(form).receiveResult(pick, 5, new Intent().putExtra("id", "6").putExtra("SelectInfo", "硕士研究生"));
		// Saving must finish the form and toast before the info screen is cycled.
		form.findViewById(R.id.tv_add).performClick();
		waitFor(form::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Takes the kept info screen through pause, stop, restart and resume, as when coming back
		// from the form. The new phone is then awaited, not read at once.
		infoScreen.pause().stop().restart().start().resume();
		waitFor(() -> "0734-8888888".equals(text(person, R.id.tv_phone)));
		assertEquals("硕士研究生", text(person, R.id.tv_edu));
		// fields not touched keep what the server had: sex stays, the picked-only ids are not cleared
		assertEquals("男", text(person, R.id.tv_sex));
		assertEquals("南华大学", text(person, R.id.tv_school));
		assertTrue(text(person, R.id.tv_category).length() > 0);
	}

	@Test
	public void serviceCategoryTickKeptWhenItsRowComesBackAndNoneSaved() throws Exception {
		login("13800000001");
		// Built on its own with a bare Intent, not opened from the info screen.
		final PersonModifyMoreInfoActivity form = Robolectric.buildActivity(PersonModifyMoreInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonModifyMoreInfoActivity.class)).setup().get();
		waitFor(() -> "0734-8220001".equals(text(form, R.id.et_phone)));
		// Opens the service-category pick list and builds SelectInfoActivity from the Intent it
		// started.
		form.findViewById(R.id.tv_category).performClick();
		Intent pick = nextStarted(form);
		SelectInfoActivity select = Robolectric.buildActivity(SelectInfoActivity.class, pick).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.lv_regs_info);
		// Rows come from the server, so the test waits for an adapter that holds at least one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_info)).performClick();
		// the row scrolled away and back gets a new view: it still shows the tick, and unticking it counts
		CheckBox again = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_info);
		assertTrue(again.isChecked());
		// Unticking the re-made view must clear the same selection, so nothing is ticked when
		// saving.
		again.performClick();
		select.findViewById(R.id.tv_add).performClick(); // saved with nothing ticked
		// Hands the select screen's own result code and Intent back to the form, as the framework
		// would when it finishes.
		shadowOf(form).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// With nothing picked, the label keeps only its prefix and trailing spaces.
		assertEquals("服务类别   ", text(form, R.id.tv_category));
	}

	@Test
	public void anotherVolunteersInfoIsReadOnly() throws Exception {
		login("13800000001");
		// The id extra 2 opens another volunteer's info instead of the logged-in user's.
		final PersonInfoActivity other = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("id", 2)).setup().get();
		waitFor(() -> text(other, R.id.tv_nick_name).length() > 0);
		// The edit button is GONE on anyone else's info.
		assertEquals(View.GONE, other.findViewById(R.id.tv_add).getVisibility());
	}

	@Test
	public void feedbackSentAndEmptyRefused() throws Exception {
		login("13800000001");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.tv_feedback).performClick();
		Intent i = nextStarted(settings);
		final SettingFeedBackActivity fb = Robolectric.buildActivity(SettingFeedBackActivity.class, i).setup().get();

		((EditText) fb.findViewById(R.id.et_feedback_title)).setText("建议");
		// A title alone is refused with a toast before anything is sent. The empty suggestions
		// table confirms this.
		fb.findViewById(R.id.tv_add).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// rows gives an empty list for a table that does not exist yet, so 0 covers both the
		// missing and the empty case.
		assertEquals(0, rows(server, "suggestions").size());

		((EditText) fb.findViewById(R.id.et_feedback_desc)).setText("希望增加夜间活动");
		fb.findViewById(R.id.tv_add).performClick();
		waitFor(fb::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		// The first stored suggestion holds the typed description under sug_desc.
		assertEquals("希望增加夜间活动", rows(server, "suggestions").get(0).get("sug_desc").getAsString());
	}

	@Test
	public void logoutReturnsLoggedOutView() throws Exception {
		login("13800000001");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// While logged in, the settings button offers logout.
		assertEquals("退出登录", text(settings, R.id.tv_login_btn));
		// Logging out starts MainActivity and finishes settings.
		settings.findViewById(R.id.tv_login_btn).performClick();
		Intent back = nextStarted(settings);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// After logout the user row opens LoginActivity instead of the info screen, and a fresh
		// settings screen offers login.
		View root = openMineTab().rooView;
		root.findViewById(R.id.ll_user_msg).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(mineActivity(root)).getComponent().getClassName());
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("请登录", text(again, R.id.tv_login_btn));
	}

	@Test
	public void collectionListsItsActivities() throws Exception {
		// Runs without logging in. Opening the activities tab must list at least one row.
		MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		c.findViewById(R.id.tv_collection_act_tab).performClick();
		assertTrue(((ListView) c.findViewById(R.id.my_collection_act_content_view)).getAdapter().getCount() > 0);
	}

	/** What the server stand-in holds in one of its tables. */
	@SuppressWarnings("unchecked")
	static java.util.List<com.google.gson.JsonObject> rows(server.Server s, String table) throws Exception {
		// Reads the server's private db field by reflection: a map from table name to its rows as
		// JsonObjects. For an existing table the list the map holds is returned as is, so callers
		// only read it. A missing table yields a new empty list.
		java.lang.reflect.Field db = server.Server.class.getDeclaredField("db");
		db.setAccessible(true);
		java.util.List<com.google.gson.JsonObject> l = ((java.util.Map<String, java.util.List<com.google.gson.JsonObject>>) db.get(s)).get(table);
		return l == null ? new java.util.ArrayList<com.google.gson.JsonObject>() : l;
	}

	private static Activity mineActivity(View root) {
		// The fragment root's context is cast to the hosting activity, whose shadow records what
		// the tab starts.
		return (Activity) root.getContext();
	}
}
