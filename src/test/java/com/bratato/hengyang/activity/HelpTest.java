/*
 * Drives the help-request flow through Robolectric activities, logging in as different phones
 * against the server that ServerTestBase sets up. An asker reaches the ask screen from the Mine
 * tab, confirms the opening prompt, picks a region leader, adds text, a photo or a voice note, and
 * sends. The leader then logs in and sees the request, previews photos, plays voice, refuses,
 * accepts or deletes it, and the asker checks the resulting states. The helpers are meant to run
 * in order: askScreen builds the screen, chooseLeader clears its prompt and sets the leader, and
 * send waits for the screen to finish. Static state crosses screens and tests:
 * GlobalApplication.region_id, BitmapAndGlobalUtils.totalSelectImgs, and the static media players
 * on the two adapters.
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
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratato.hengyang.adapter.AskHelp2MeAdapter;
import com.bratato.hengyang.adapter.MyAsk4HelpAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.valmevik.util.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;



/** Job 11: ask a region leader for help (text, voice, photos), help asked of me, my help requests. */
public class HelpTest extends ServerTestBase {

	/**
	 * Runs before every test so static state from an earlier test cannot leak into the screens
	 * built here.
	 */
	@Before
	public void setUp() {
		GlobalApplication.region_id = "430400";
		// totalSelectImgs is a static list of chosen pictures. Without clearing it, an earlier
		// test's pick would raise the photo grid count that a later test asserts to be 1.
		BitmapAndGlobalUtils.totalSelectImgs.clear();
		// Grants storage, audio and camera up front, so permission checks in the album, recorder
		// and camera paths see them as already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
	}


	/**
	 * Both text overloads cast the found view to TextView, so the id must name a TextView or the
	 * cast fails. This one reads inside a list row View, the next one inside a whole screen.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads ShadowDialog.getLatestDialog, so call it straight after the click that opens the
	 * dialog. It asserts the dialog is showing, then clicks its R.id.surce button.
	 */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(R.id.surce).performClick();
	}

	/** A picture on the device, listed in the media store. */
	static void addDevicePhoto(String name) throws Exception {
		// The row gets only a name and a MIME type. The path the resolver assigns in DATA is read
		// back, and a real 64×48 PNG is written there, so the album lists a picture that decodes.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			// The assigned directory may not exist yet, and ImageIO.write cannot create it.
			f.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		}
	}

	/** The ask screen once its prompt is accepted and a region leader chosen; returns the leader's phone. */
	private String chooseLeader(ActivityController<TxCreateHelpActivity> ask) throws Exception {
		TxCreateHelpActivity a = ask.get();
		// The ask screen opens a prompt dialog on start. It is checked by its message prefix and
		// confirmed before the leader row is clicked.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString().startsWith("请如实填写求助内容"));
		confirm();
		a.findViewById(R.id.tv_rec_helpman).performClick();
		// getNextStartedActivity pops the intent. The same intent is passed to receiveResult
		// below, so the result is matched to this request.
		Intent toLeaders = shadowOf(a).getNextStartedActivity();
		TxCrHelp2RgnLeaderActivity leaders = Robolectric.buildActivity(TxCrHelp2RgnLeaderActivity.class, toLeaders).setup().get();
		ListView l = (ListView) leaders.findViewById(R.id.org_leader_content_view);
		// The leader list fills asynchronously, so row 0 is clicked only once the adapter has
		// data.
		waitFor(() -> l.getAdapter().getCount() > 0);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertTrue(leaders.isFinishing());
		Intent chosen = shadowOf(leaders).getResultIntent();
		// Hands the finished leader screen's result code and intent back to the ask screen, as the
		// system would after finish.
		shadowOf(a).receiveResult(toLeaders, shadowOf(leaders).getResultCode(), chosen);
		// The label must now carry the chosen leader's name. The leader's phone is returned so the
		// test can log in as that leader.
		assertTrue(text(a, R.id.tv_rec_helpman).contains(chosen.getStringExtra("charger_real_name")));
		return chosen.getStringExtra("charger_phone");
	}

	/** 我的 → 我的求助 → 求助: the ask screen, reached as a user does. */
	private static ActivityController<TxCreateHelpActivity> askScreen() throws Exception {
		// Same path a user takes: Mine tab, then my requests, then its add button.
		MyAskHelpActivity mine = myHelps();
		mine.findViewById(R.id.tv_add).performClick();
		return Robolectric.buildActivity(TxCreateHelpActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
	}

	/** 我的 → 我的求助. */
	private static MyAskHelpActivity myHelps() throws Exception {
		// rooView is the Mine fragment's root. Its context is the hosting activity, whose next
		// started intent opens the list.
		View root = openMineTab().rooView;
		root.findViewById(R.id.ll_my_help).performClick();
		return Robolectric.buildActivity(MyAskHelpActivity.class, shadowOf((Activity) root.getContext()).getNextStartedActivity()).setup().get();
	}

	private static void send(ActivityController<TxCreateHelpActivity> ask) throws Exception {
		// On the ask screen tv_add is the send button. The test waits for the screen to finish
		// first, then for the success toast.
		ask.get().findViewById(R.id.tv_add).performClick();
		waitFor(() -> ask.get().isFinishing());
		waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView helpList(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static AskHelpToMeActivity askedOfMe() throws Exception {
		View root = openMineTab().rooView; // 我的 → 向我求助, shown to region leaders
		// The count label on the Mine tab must equal the value cached under tome4_help_count.
		assertEquals(CacheHelper.getFromCacheAsString("tome4_help_count"), text(root, R.id.tv_to_me_help_count));
		root.findViewById(R.id.ll_help_to_me).performClick();
		AskHelpToMeActivity a = Robolectric.buildActivity(AskHelpToMeActivity.class, shadowOf((Activity) root.getContext()).getNextStartedActivity()).setup().get();
		// Returns only after the first page has rows, so callers can read row 0 at once.
		waitFor(() -> helpList(a, R.id.pv_ask_help_content_view).getAdapter().getCount() > 0);
		return a;
	}

	/**
	 * getView with a null convertView builds a fresh row from the adapter's current data. It does
	 * not return the on-screen child, so after a data change the row reflects the new state.
	 */
	private static View row(Activity a, int listId, int i) {
		ListView l = helpList(a, listId);
		return l.getAdapter().getView(i, null, l);
	}

	@Test
	public void askWithTextAndPhotoReachesTheLeaderWhoPreviewsIt() throws Exception {
		login("13800000001");
		// For this phone the requests-to-me entry is GONE, since the Mine tab shows it only to
		// region leaders.
		assertEquals(View.GONE, openMineTab().rooView.findViewById(R.id.ll_help_to_me).getVisibility());
		addDevicePhoto("help.png");
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		String leaderPhone = chooseLeader(ask);
		TxCreateHelpActivity a = ask.get();
		((EditText) a.findViewById(R.id.et_helpcontent)).setText("楼道灯坏了一个月，老人晚上上下楼不方便");
		// tv_enter moves the typed text into the chat bubble tv_chatcontent, which is checked
		// next.
		a.findViewById(R.id.tv_enter).performClick();
		assertEquals("楼道灯坏了一个月，老人晚上上下楼不方便", text(a, R.id.tv_chatcontent));
		a.findViewById(R.id.tv_select_pic).performClick();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		album.findViewById(R.id.tv_album_ok).performClick();
		// Cycles the ask screen through pause, stop, restart and resume, as on return from the
		// album. After that the grid shows exactly the one chosen picture.
		ask.pause().stop().restart().start().resume();
		assertEquals(1, ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		send(ask);
		ask.destroy();

		// Second half of the test, run as the leader picked in chooseLeader.
		login(leaderPhone);
		AskHelpToMeActivity leader = askedOfMe();
		View top = row(leader, R.id.pv_ask_help_content_view, 0);
		assertEquals("楼道灯坏了一个月，老人晚上上下楼不方便", text(top, R.id.tv_content));
		assertEquals("小李", text(top, R.id.tv_userName));
		// The accept and refuse block shows only on a request still waiting for an answer.
		assertEquals(View.VISIBLE, top.findViewById(R.id.ll_help_has_not_processed).getVisibility());
		GridView pics = (GridView) top.findViewById(R.id.gv_imgs);
		assertEquals(1, pics.getAdapter().getCount());
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		Intent toPreview = shadowOf(leader).getNextStartedActivity();
		AskHelp2MePreviewPhotoActivity preview = Robolectric.buildActivity(AskHelp2MePreviewPhotoActivity.class, toPreview).setup().get();
		// The preview title reads position over total: first of one picture gives 1/1.
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_top_title)).getText().toString());
	}

	@Test
	public void voiceNoteIsUploadedAndPlaysForTheLeader() throws Exception {
		login("13800000001");
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		String leaderPhone = chooseLeader(ask);
		TxCreateHelpActivity a = ask.get();
		a.findViewById(R.id.tv_mic).performClick();
		// Lets the main looper run 500 ms of posted work so the recording panel rl_say is shown.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_say).getVisibility());
		View mic = a.findViewById(R.id.ib_voc_red);
		long t = SystemClock.uptimeMillis();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Both the looper clock and the wall clock advance 2.1 s, so whichever clock the screen
		// times with, the hold lasts the same.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Thread.sleep(2100);
		// what the recorder writes on the device (Robolectric's MediaRecorder writes nothing)
		File recorded = new File(TxCreateHelpActivity.volunteer_sdpath, (String) ReflectionHelpers.getField(a, "voiceName"));
		try (FileOutputStream out = new FileOutputStream(recorded)) {
			out.write("#!AMR\n".getBytes());
		}
		// The release event carries eventTime t + 2100, matching the 2.1 s the clocks were
		// advanced.
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, MotionEvent.ACTION_UP, 10, 10, 0));
		// A hold of 2100 ms is shown as 2 seconds.
		assertEquals("2\"", text(a, R.id.tv_time));
		send(ask);

		login(leaderPhone);
		AskHelpToMeActivity leader = askedOfMe();
		View top = row(leader, R.id.pv_ask_help_content_view, 0);
		assertEquals(View.VISIBLE, top.findViewById(R.id.tv_chatcontent).getVisibility());
		// Path where the leader's device keeps its downloaded copy of the voice note. Playback is
		// attempted only once the file has content.
		String local = leader.ask_help_list.get(0).getVoice_path_local();
		waitFor(() -> new File(local).length() > 0);
		// ShadowMediaPlayer must have media info registered for a data source before it can be set
		// on a player. Here it is 2000 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(2000, 0));
		top.findViewById(R.id.tv_chatcontent).performClick();
		// The adapter holds its player in a static field, so the shadow is read from there after
		// the tap.
		ShadowMediaPlayer player = Shadow.extract(AskHelp2MeAdapter.mMediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void askNeedsALeaderAndContent() throws Exception {
		login("13800000001");
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		TxCreateHelpActivity a = ask.get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		confirm();
		// Sending before any leader is chosen only raises a toast asking for a leader.
		a.findViewById(R.id.tv_add).performClick();
		assertEquals("请选择网格员", ShadowToast.getTextOfLatestToast());
		// Entering with an empty text box opens a dialog rather than adding an empty bubble.
		a.findViewById(R.id.tv_enter).performClick();
		assertEquals("请不要发送空消息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		ask.destroy();

		// A second screen, this time with a leader but no content: send gives an
		// incomplete-information toast, and the screen stays open.
		ActivityController<TxCreateHelpActivity> again = askScreen();
		chooseLeader(again);
		again.get().findViewById(R.id.tv_add).performClick();
		assertEquals("请补充完整信息", ShadowToast.getTextOfLatestToast());
		assertFalse(again.get().isFinishing());
	}

	@Test
	public void leaderRefusesOneAndAcceptsAnotherAskerSeesTheStates() throws Exception {
		login("13800000002");
		AskHelpToMeActivity leader = askedOfMe();
		// seeded: request 1 from 小李 waiting, request 2 from 小陈 already accepted
		assertEquals(2, leader.ask_help_list.size());
		// The cached count equals the two seeded requests.
		assertEquals("2", CacheHelper.getFromCacheAsString("tome4_help_count"));
		View waiting = row(leader, R.id.pv_ask_help_content_view, 0);
		View accepted = row(leader, R.id.pv_ask_help_content_view, 1);
		assertEquals("已通过", text(accepted, R.id.tv_status));
		assertEquals(View.GONE, accepted.findViewById(R.id.ll_help_has_not_processed).getVisibility());
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_help_has_not_processed).getVisibility());

		// Refusing asks for confirmation in a dialog. The status changes only after confirm.
		waiting.findViewById(R.id.tv_refuse).performClick();
		assertEquals("确定拒绝吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
		confirm();
		// Rebuilds row 0 on every check, because only a fresh getView shows the updated status.
		waitFor(() -> "未通过".equals(text(row(leader, R.id.pv_ask_help_content_view, 0), R.id.tv_status)));
		// Reopening the list from the Mine tab shows that the refusal is kept by the server, not
		// only in this list.
		assertEquals("未通过", text(row(askedOfMe(), R.id.pv_ask_help_content_view, 0), R.id.tv_status));

		// a second request from 小李, which the leader accepts
		login("13800000001");
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		// The first leader listed for the asker is this same leader, so the new request reaches
		// them.
		assertEquals("13800000002", chooseLeader(ask));
		((EditText) ask.get().findViewById(R.id.et_helpcontent)).setText("想请志愿者陪老人去医院\"复查\"");
		ask.get().findViewById(R.id.tv_enter).performClick();
		send(ask);
		login("13800000002");
		AskHelpToMeActivity again = askedOfMe();
		// Agreeing and confirming opens CreateActActivity with the request id and the flag
		// isFromAskMe4Help, and closes this list.
		row(again, R.id.pv_ask_help_content_view, 0).findViewById(R.id.tv_agree).performClick();
		confirm();
		Intent toCreate = shadowOf(again).getNextStartedActivity();
		assertEquals(CreateActActivity.class.getName(), toCreate.getComponent().getClassName());
		assertEquals(String.valueOf(again.ask_help_list.get(0).getId()), toCreate.getStringExtra("help_id"));
		assertEquals("1", toCreate.getStringExtra("from_volunteer_id"));
		assertTrue(toCreate.getBooleanExtra("isFromAskMe4Help", false));
		assertTrue(again.isFinishing());

		login("13800000001");
		MyAskHelpActivity mine = myHelps();
		// The asker's list holds three requests. Texts are read from fresh rows in list order.
		waitFor(() -> helpList(mine, R.id.pv_my_ask_help_content_view).getAdapter().getCount() == 3);
		List<String> states = new ArrayList<>();
		List<String> contents = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			states.add(text(row(mine, R.id.pv_my_ask_help_content_view, i), R.id.tv_status));
			contents.add(text(row(mine, R.id.pv_my_ask_help_content_view, i), R.id.tv_content));
		}
		assertEquals("想请志愿者陪老人去医院\"复查\"", contents.get(0));
		// states.toString() gives a bracketed, comma-separated list, so both the values and their
		// order are checked at once.
		assertEquals("[等待回复, 未通过, 未通过]", states.toString());
	}

	/** The album opened from the ask screen, its first picture chosen. */
	private static void pickPhoto(ActivityController<TxCreateHelpActivity> ask) {
		// Same album steps as in the first test. The lifecycle cycle at the end brings the chosen
		// picture into the ask screen.
		ask.get().findViewById(R.id.tv_select_pic).performClick();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(ask.get()).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_album);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		album.findViewById(R.id.tv_album_ok).performClick();
		ask.pause().stop().restart().start().resume();
	}

	/** A voice note of one second, held on the big mic; the file is what the device's recorder writes. */
	private static void recordVoice(TxCreateHelpActivity a) throws Exception {
		a.findViewById(R.id.tv_mic).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View mic = a.findViewById(R.id.ib_voc_red);
		long t = SystemClock.uptimeMillis();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1100);
		// voiceName is the screen's private name for the current clip. The file is written before
		// the release event, so it exists when the release is handled.
		try (FileOutputStream out = new FileOutputStream(new File(TxCreateHelpActivity.volunteer_sdpath, (String) ReflectionHelpers.getField(a, "voiceName")))) {
			out.write("#!AMR\n".getBytes());
		}
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * Types into the input box, then presses enter so the text becomes the request content.
	 */
	private static void typeText(TxCreateHelpActivity a, String s) {
		((EditText) a.findViewById(R.id.et_helpcontent)).setText(s);
		a.findViewById(R.id.tv_enter).performClick();
	}

	@Test
	public void aRefusedSendSaysSoAndKeepsTheRequest() throws Exception {
		login("13800000001");
		// A reply with result 0 makes the send fail.
		answer("/commit.php/commit_ask_help", "{\"result\":\"0\",\"msg\":\"请选择求助的网格员\"}");
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		chooseLeader(ask);
		typeText(ask.get(), "楼道灯坏了");
		// The toast count is taken before the click, so the wait sees a new toast even if its text
		// equals an earlier one.
		int toasts = ShadowToast.shownToastCount();
		ask.get().findViewById(R.id.tv_add).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		settle();
		// On failure the screen shows an upload error and stays open, keeping the entered text in
		// its bubble.
		assertEquals("上传失败请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.get().isFinishing());
		assertEquals("楼道灯坏了", text(ask.get(), R.id.tv_chatcontent));
	}

	@Test
	public void aFailedPhotoUploadSendsNothingAndKeepsTheRequest() throws Exception {
		login("13800000001");
		addDevicePhoto("lamp.png");
		// Photo uploads fail in this test. asked collects the bodies sent to the commit path, so
		// it stays empty if no request is committed.
		fail("/commit.php/upload_file");
		List<String> sent = asked("/commit.php/commit_ask_help", 0);
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Background-thread exceptions are collected instead of killing the run. The old handler
		// is restored in finally so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			ActivityController<TxCreateHelpActivity> ask = askScreen();
			chooseLeader(ask);
			typeText(ask.get(), "楼道灯坏了");
			pickPhoto(ask);
			ask.get().findViewById(R.id.tv_add).performClick();
			waitFor(() -> "上传失败请重试".equals(ShadowToast.getTextOfLatestToast()));
			settle();
			assertFalse(ask.get().isFinishing());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing with an empty list prints the collected exceptions if any occurred.
		assertEquals(Arrays.asList(), crashes);
		assertTrue(sent.isEmpty());
	}

	@Test
	public void aPictureThatCannotBeReadIsLeftOut() throws Exception {
		login("13800000001");
		addDevicePhoto("broken.png");
		// Reads the path of the only picture added in this test, then overwrites it with bytes
		// that are not an image.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			c.moveToFirst();
			try (FileOutputStream out = new FileOutputStream(c.getString(0))) {
				out.write("not a picture".getBytes());
			}
		}
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no bitmap from such a file
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		chooseLeader(ask);
		typeText(ask.get(), "楼道灯坏了");
		// The unreadable picture is still chosen. The test passes if send still finishes with the
		// success toast.
		pickPhoto(ask);
		send(ask);
	}

	@Test
	public void voiceKeepsPlayingWhenThePhoneNearsTheEarAndTheClosedScreenStopsListening() throws Exception {
		login("13800000001");
		// A proximity sensor is registered so the ask screen can listen to it while a clip plays.
		Sensor near = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(near);
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		TxCreateHelpActivity a = ask.get();
		recordVoice(a);
		// Joins the recorder directory and clip name with a slash, the same data source the screen
		// plays.
		String clip = TxCreateHelpActivity.volunteer_sdpath + "/" + ReflectionHelpers.getField(a, "voiceName");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		a.findViewById(R.id.tv_chatcontent).performClick();
		// A proximity reading of 3 is delivered while playing. The player must still be STARTED
		// afterwards.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(near).setValues(new float[] {3f}).build());
		ShadowMediaPlayer player = Shadow.extract(ReflectionHelpers.getField(a, "mMediaPlayer"));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		// After pause, stop and destroy, the screen must no longer be registered as a sensor
		// listener.
		ask.pause().stop().destroy();
		assertFalse(shadowOf(sensors).hasListener(a));
	}

	@Test
	public void myRequestsDeleteRecycledRowsAndAFailedRefresh() throws Exception {
		login("13800000004"); // one request, already approved
		MyAskHelpActivity mine = myHelps();
		ListView list = helpList(mine, R.id.pv_my_ask_help_content_view);
		PullToRefreshLayout pulled = (PullToRefreshLayout) mine.findViewById(R.id.refresh_my_ask_help);
		// One approved request must be on screen before a new one is sent.
		waitFor(() -> list.getChildCount() == 1);
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		chooseLeader(ask);
		typeText(ask.get(), "小区路灯不亮");
		send(ask);

		// A downward pull of 600 refreshes. The new request comes first and reuses the row view of
		// the approved one.
		pull(pulled, list, 600); // the new request comes first, in the approved one's row
		waitFor(() -> list.getChildCount() == 2 && "等待回复".equals(text(list.getChildAt(0), R.id.tv_status)));
		// The reused row's delete button must carry no background.
		assertEquals(null, list.getChildAt(0).findViewById(R.id.tv_delete).getBackground());
		list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		confirm();
		waitFor(() -> list.getChildCount() == 1 && "已通过".equals(text(list.getChildAt(0), R.id.tv_status)));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		Dialog asked = ShadowDialog.getLatestDialog();
		// Tapping delete on the approved row opens no dialog: the latest dialog is still the same
		// instance as before.
		list.getChildAt(0).findViewById(R.id.tv_delete).performClick(); // approved: no delete
		assertTrue(asked == ShadowDialog.getLatestDialog());

		// A failed answer to the list refresh. Afterwards the layout's state field must be back at
		// 0.
		answer("/api.php/get_ask_help", "{\"result\":\"0\",\"msg\":\"获取失败\"}");
		pull(pulled, list, 600);
		settle();
		assertEquals(0, (int) ReflectionHelpers.getField(pulled, "state")); // back to 下拉刷新
	}

	@Test
	public void aClipPlayingWhenLeavingMyRequestsPlaysAgainOnReturn() throws Exception {
		// EMULATE makes calls in the wrong player state behave as on a device instead of throwing
		// in the test.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE)); // as a device
		login("13800000001");
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		chooseLeader(ask);
		recordVoice(ask.get());
		send(ask);
		View root = openMineTab().rooView;
		root.findViewById(R.id.ll_my_help).performClick();
		ActivityController<MyAskHelpActivity> mine = Robolectric.buildActivity(MyAskHelpActivity.class,
				shadowOf((Activity) root.getContext()).getNextStartedActivity()).setup();
		// Waits for all three requests, since the new one must be the first row.
		waitFor(() -> mine.get().ask_help_list.size() == 3);
		String local = mine.get().ask_help_list.get(0).getVoice_path_local();
		waitFor(() -> new File(local).length() > 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(5000, 0));
		row(mine.get(), R.id.pv_my_ask_help_content_view, 0).findViewById(R.id.tv_voice_content).performClick();
		// A full pause-to-resume round trip of the list screen, after which a second tap must
		// leave the static player STARTED.
		mine.pause().stop().restart().start().resume();
		row(mine.get(), R.id.pv_my_ask_help_content_view, 0).findViewById(R.id.tv_voice_content).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(MyAsk4HelpAdapter.mMediaPlayer)).getState());
		// Stops the screen so the static player is not left running into later tests.
		mine.pause().stop();
	}

	@Test
	public void leaderListKeepsItsRowsWhenAnAnswerBringsNone() throws Exception {
		login("13800000001");
		answer("/api.php/get_region_charger", "{\"result\":\"1\",\"Total\":\"3\"}"); // no Rows
		ActivityController<TxCreateHelpActivity> ask = askScreen();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		confirm();
		ask.get().findViewById(R.id.tv_rec_helpman).performClick();
		TxCrHelp2RgnLeaderActivity a = Robolectric.buildActivity(TxCrHelp2RgnLeaderActivity.class, shadowOf(ask.get()).getNextStartedActivity()).setup().get();
		ListView l = helpList(a, R.id.org_leader_content_view);
		PullToRefreshLayout p = (PullToRefreshLayout) a.findViewById(R.id.refresh_org_leader);
		pull(p, l, 400); // the first load and both pulls are answered without Rows
		settle();
		pull(p, l, -400);
		settle();
		// With no Rows in any answer, the leader list stays empty.
		assertEquals(0, l.getAdapter().getCount());
		asked("/api.php/get_region_charger", 0); // the stand-in's own answer
		pull(p, l, 400);
		waitFor(() -> l.getAdapter().getCount() == 3);
		settle();
		// An answer whose Rows is an empty array must not clear the three rows already shown.
		answer("/api.php/get_region_charger", "{\"result\":\"1\",\"Total\":\"3\",\"Rows\":[]}");
		pull(p, l, 400);
		settle();
		pull(p, l, -400);
		settle();
		assertEquals(3, l.getAdapter().getCount());
		// The kept rows still work: clicking one finishes the picker.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void askedOfMePagesOnAndDeletesAfterACancelledRefusal() throws Exception {
		login("13800000002");
		List<String> sent = asked("/api.php/get_ask_help", 0);
		AskHelpToMeActivity a = askedOfMe();
		// An upward pull of 400 asks for the next page. The last recorded request body is the one
		// checked.
		pull((PullToRefreshLayout) a.findViewById(R.id.refresh_ask_help), helpList(a, R.id.pv_ask_help_content_view), -400);
		settle();
		String more = sent.get(sent.size() - 1); // the first load asked for page 0, this for the next
		// Splits the body on & and matches the whole page_num=2 pair, so a value such as 20 cannot
		// match.
		assertTrue(more, Arrays.asList(more.split("&")).contains("page_num=2"));

		row(a, R.id.pv_ask_help_content_view, 0).findViewById(R.id.tv_refuse).performClick();
		// Cancelling the refusal dialog leaves the row untouched, so delete then acts on the same
		// first request.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		row(a, R.id.pv_ask_help_content_view, 0).findViewById(R.id.tv_delete).performClick();
		confirm();
		waitFor(() -> a.ask_help_list.size() == 1);
		// After the delete, reopening the list shows the accepted request first.
		assertEquals("已通过", text(row(askedOfMe(), R.id.pv_ask_help_content_view, 0), R.id.tv_status));
	}

	@Test
	public void everyVoiceOfMoreThanFourIsDownloaded() throws Exception {
		login("13800000002");
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			// Builds five rows with ids 1 to 5, each a voice entry of type 1. ask_help_content is
			// a JSON string nested inside JSON, hence the doubled escapes. A comma goes before
			// every row but the first.
			rows.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"status\":\"0\",\"from_volunteer_id\":\"1\","
					+ "\"ask_help_content\":\"[{\\\"ask_help_type\\\":\\\"1\\\",\\\"ask_content\\\":\\\"/uploads/seed/voice").append(i).append(".png\\\"}]\"}");
		}
		answer("/api.php/get_ask_help", "{\"result\":\"1\",\"Total\":\"5\",\"Rows\":[" + rows + "]}");
		AskHelpToMeActivity a = askedOfMe();
		assertEquals(5, a.ask_help_list.size());
		// Every row, including the fifth, must have a non-empty local copy of its voice file.
		waitFor(() -> a.ask_help_list.stream().allMatch(h -> new File(h.getVoice_path_local()).length() > 0));
	}
}
