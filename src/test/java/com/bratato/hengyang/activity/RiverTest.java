/*
 * Follows the river-clean flow. It covers the WebViewActivity page's upload link and file chooser,
 * the photos handed back to the page through an AppCallback javascript call, and the
 * JoinRiverCleanActivity report through map point, photo upload and submission. Each test starts
 * logged in via logIn. clearPicks empties the static BitmapAndGlobalUtils.totalSelectImgs
 * afterwards, because pickPhoto adds to it and the screens under test pick photos from it. The
 * upload and submit paths are replaced through serve to fail, refuse or hold a reply. Effects are
 * checked in the river_cleans table through MineTest.rows.
 */
package com.bratato.hengyang.activity;

import static com.bratato.hengyang.activity.MineTest.nextStarted;
import static com.bratato.hengyang.activity.MineTest.rows;
import static com.bratato.hengyang.activity.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.webkit.WebView;

import com.bratato.dialog.AlertDialogRewrite;
import com.google.gson.JsonObject;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.util.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;



/** Job 15: river clean, from the home slider's web page to the report at the server. */
public class RiverTest extends ServerTestBase {

	/**
	 * Tests compare loaded URLs to this and resolve the page's links against it.
	 */
	static final String PAGE = "http://127.0.0.1:8765/river/get_river_clean"; // the stand-in's river page

	@Before
	public void logIn() throws Exception {
		login("13800000001");
		GlobalApplication.region_id = "430400";
	}

	@After
	public void clearPicks() {
		// The selection list is static, so picks left behind would carry over into the next test.
		BitmapAndGlobalUtils.totalSelectImgs.clear();
	}

	/** A photo as the picker leaves it in the shared selection. */
	private static void pickPhoto() throws Exception {
		// Writes a real 64 by 48 PNG to a temp file so the path points at a decodable image, then
		// adds it as an ImageItem.
		File f = File.createTempFile("river", ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		ImageItem item = new ImageItem();
		item.setImagePath(f.getPath());
		BitmapAndGlobalUtils.totalSelectImgs.add(item);
	}

	/** The report screen with a title, a text and the place from the location, ready to publish. */
	private static JoinRiverCleanActivity filledReport() throws Exception {
		// Built without extras. The place is filled before the title and text are typed.
		JoinRiverCleanActivity report = Robolectric.buildActivity(JoinRiverCleanActivity.class).setup().get();
		settle(); // the place comes from the location
		((EditText) report.findViewById(R.id.et_theme)).setText("湘江东岸垃圾堆积");
		((EditText) report.findViewById(R.id.add_content)).setText("河岸边有大量塑料垃圾");
		return report;
	}

	@Test
	public void pageUploadOpensPhotoPicker() throws Exception {
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", PAGE).putExtra("title", "查河砍界")).setup().get();
		WebView page = (WebView) web.findViewById(R.id.wb_river);
		// A true result from shouldOverrideUrlLoading means the activity took the upload link
		// itself instead of loading it. The popup it shows is read from the private popupWin
		// field.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8765/river/upload"));
		Field f = WebViewActivity.class.getDeclaredField("popupWin");
		f.setAccessible(true);
		assertTrue(((PopupWindow) f.get(web)).isShowing());
	}

	private static ActivityController<WebViewActivity> riverPageController() {
		// Same river page as above, returned unbuilt so a test can keep the controller and drive
		// the lifecycle.
		return Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WebViewActivity.class).putExtra("url", PAGE).putExtra("title", "查河砍界"));
	}

	private static String lastUrl(WebViewActivity web) {
		// Includes javascript: calls, which is how photo paths reach the page.
		return shadowOf((WebView) web.findViewById(R.id.wb_river)).getLastLoadedUrl();
	}

	/** The page's upload link tapped and the picker's camera button pressed: the camera's intent. */
	private static Intent openCamera(WebViewActivity web) throws Exception {
		// Tapping the upload link shows the popup, and its camera button starts an activity for
		// result.
		WebView page = (WebView) web.findViewById(R.id.wb_river);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:8765/river/upload");
		Field f = WebViewActivity.class.getDeclaredField("popupWin");
		f.setAccessible(true);
		((PopupWindow) f.get(web)).getContentView().findViewById(R.id.btn_popupwindows_camera).performClick();
		// Only the intent is returned, because receiveResult finds the request code from that
		// intent.
		return shadowOf(web).getNextStartedActivityForResult().intent;
	}

	@Test
	public void pageGetsAlbumPhotosCommaSeparatedAndEachRoundOnlyItsOwn() throws Exception {
		// The controller is kept so the page can be taken through stop and restart, as when
		// returning from the album.
		ActivityController<WebViewActivity> c = riverPageController().setup();
		WebViewActivity web = c.get();
		pickPhoto(); // the album leaves two picks, then the page is shown again
		pickPhoto();
		c.pause().stop().restart().resume();
		// After resume the page is called with both uploaded paths joined by a single comma.
		waitFor(() -> lastUrl(web).startsWith("javascript"));
		assertTrue(lastUrl(web), lastUrl(web).matches("javascript: AppCallback\\('/uploads/[^,']+,/uploads/[^,']+'\\)"));

		// A third pick after that round yields a callback with just one path, so the first round's
		// photos are not sent again.
		pickPhoto();
		c.pause().stop().restart().resume();
		waitFor(() -> lastUrl(web).startsWith("javascript"));
		assertTrue(lastUrl(web), lastUrl(web).matches("javascript: AppCallback\\('/uploads/[^,']+'\\)"));
	}

	@Test
	public void pageGetsTheCameraPhoto() throws Exception {
		WebViewActivity web = riverPageController().setup().get();
		Intent camera = openCamera(web);
		// The camera answers with a bitmap in the data extra. The page gets one uploaded path
		// back.
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		waitFor(() -> lastUrl(web).matches("javascript: AppCallback\\('/uploads/[^,']+'\\)"));
	}

	@Test
	public void pageFileChooserIsAnsweredOnceWhenCancelled() throws Exception {
		WebViewActivity web = riverPageController().setup().get();
		WebView page = (WebView) web.findViewById(R.id.wb_river);
		List<Uri[]> answers = new CopyOnWriteArrayList<>();
		// answers collects every value passed to the page's file callback.
		shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
		Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
		// A cancelled chooser followed by a cancelled camera request must answer the callback only
		// once in total.
		shadowOf(web).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		shadowOf(web).receiveResult(openCamera(web), Activity.RESULT_CANCELED, null); // then the camera cancelled
		assertEquals(1, answers.size());
	}

	@Test
	public void riverPageJoinLinkOpensReport() throws Exception {
		RiverCleanActivity river = Robolectric.buildActivity(RiverCleanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RiverCleanActivity.class).putExtra("url", PAGE).putExtra("title", "查河砍界")).setup().get();
		assertEquals("查河砍界", text(river, R.id.tv_top_title));
		WebView page = (WebView) river.findViewById(R.id.wb_river);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		// Starting to load the join_activity link is enough to open the report screen; no tap on
		// the page is involved.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1:8765/river/join_activity", null);
		assertEquals(JoinRiverCleanActivity.class.getName(), nextStarted(river).getComponent().getClassName());
	}

	@Test
	public void reportWithPhotoAndPointReachesServer() throws Exception {
		// home, the slider's river page, and its join link handed to the page's client as a tap would
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, HomeTest.tapSlides(HomeTest.home())).setup().get();
		// The home slider's tap opens WebViewActivity on the river page.
		WebView page = (WebView) web.findViewById(R.id.wb_river);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		// The join link is read from the page the server really serves and resolved against PAGE,
		// so the test follows the real href.
		Matcher link = Pattern.compile("href=\"([^\"]*/join_activity)\"").matcher(
				new Scanner(new URL(PAGE).openStream(), "UTF-8").useDelimiter("\\A").next());
		assertTrue(link.find());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new URL(new URL(PAGE), link.group(1)).toString());
		Intent join = nextStarted(web);
		assertEquals(JoinRiverCleanActivity.class.getName(), join.getComponent().getClassName());
		final JoinRiverCleanActivity report = Robolectric.buildActivity(JoinRiverCleanActivity.class, join).setup().get();
		// The photo is picked after the report screen is built and before publishing.
		pickPhoto();

		// The place row opens the map screen. MapTest.pickPoint gives the Intent the map would
		// return, which is handed back with result code 0.
		report.findViewById(R.id.ll_local).performClick();
		Intent mapIntent = nextStarted(report);
		assertEquals(JoinRiverJoinActMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		JoinRiverJoinActMapActivity map = Robolectric.buildActivity(JoinRiverJoinActMapActivity.class, mapIntent).setup().get();
		Intent point = MapTest.pickPoint(map);
		shadowOf(report).receiveResult(mapIntent, 0, point);
		assertEquals(point.getStringExtra("actAddress"), text(report, R.id.tv_locale_content));

		((EditText) report.findViewById(R.id.et_theme)).setText("湘江东岸垃圾堆积");
		((EditText) report.findViewById(R.id.add_content)).setText("河岸边有大量塑料垃圾");
		// Publishing uploads the photo first. The stored row then carries the title, creator 1,
		// the map's address and point, and a JSON array of one uploaded image path.
		report.findViewById(R.id.tv_add).performClick();
		waitFor(() -> rows(server, "river_cleans").size() == 1);
		JsonObject r = rows(server, "river_cleans").get(0);
		assertEquals("湘江东岸垃圾堆积", r.get("river_clean_title").getAsString());
		assertEquals("1", r.get("river_clean_creator_id").getAsString());
		assertEquals(point.getStringExtra("actAddress"), r.get("river_clean_place").getAsString());
		assertEquals("26.8936", r.get("river_clean_lat").getAsString());
		assertEquals("112.5719", r.get("river_clean_lng").getAsString());
		assertTrue(r.get("river_clean_pic").getAsString().matches("\\[\"/uploads/image/.+\"\\]"));
		// The success dialog can come after the row is stored, so it is awaited separately.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogRewrite && ShadowDialog.getLatestDialog().isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("发布成功", ((android.widget.TextView) done.findViewById(R.id.dialog_msg)).getText().toString());
	}

	@Test
	public void reportWithoutTitleIsRefused() throws Exception {
		// No title is given: only the text, a photo and the place.
		JoinRiverCleanActivity report = Robolectric.buildActivity(JoinRiverCleanActivity.class).setup().get();
		pickPhoto();
		settle(); // the place comes from the location
		((EditText) report.findViewById(R.id.add_content)).setText("河岸边有大量塑料垃圾");
		report.findViewById(R.id.tv_add).performClick();
		// The refusal toast shows at once on the tap. settle then lets pending work run before the
		// table is checked empty.
		assertEquals("请补充完整信息", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, rows(server, "river_cleans").size());
	}

	@Test
	public void reportIsNotSentWhenAPhotoFailsToUpload() throws Exception {
		AtomicInteger uploads = new AtomicInteger();
		serve("/commit.php/upload_file", ex -> { // first the network fails, then the server refuses
			// The upload path counts calls: call 1 answers HTTP 500 with an empty body, and later
			// calls answer 200 with error 1.
			boolean first = uploads.incrementAndGet() == 1;
			reply(ex, first ? 500 : 200, first ? "" : "{\"error\":1,\"message\":\"上传失败\"}");
		});
		JoinRiverCleanActivity report = filledReport();
		pickPhoto();
		// Two publish rounds: in each, exactly one more upload is tried, the failure toast shows,
		// and no report reaches river_cleans.
		for (int i = 1; i <= 2; i++) {
			// Resetting toasts makes the wait see this round's toast, not the one left by the
			// previous round.
			ShadowToast.reset();
			report.findViewById(R.id.tv_add).performClick();
			waitFor(() -> "上传失败请重试".equals(ShadowToast.getTextOfLatestToast()));
			settle();
			assertEquals(i, uploads.get());
			assertEquals(0, rows(server, "river_cleans").size());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does: none from a deleted one
	public void reportOfADeletedPhotoSaysItFailed() throws Exception {
		// The picked file is deleted before publishing, so no image can be decoded from it. The
		// failure toast shows and the loading dialog is not showing afterwards.
		JoinRiverCleanActivity report = filledReport();
		pickPhoto();
		new File(BitmapAndGlobalUtils.totalSelectImgs.get(0).getImagePath()).delete();
		report.findViewById(R.id.tv_add).performClick();
		waitFor(() -> "上传失败请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadingStaysUpUntilEveryPhotoIsUploaded() throws Exception {
		AtomicInteger uploads = new AtomicInteger();
		// The latch holds the second upload's reply for up to 10 seconds.
		CountDownLatch hold = new CountDownLatch(1);
		serve("/commit.php/upload_file", ex -> {
			try {
				// Only call 2 waits. Call 1 replies at once, so one photo is done and one is
				// pending.
				if (uploads.incrementAndGet() == 2) hold.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			reply(ex, 200, "{\"error\":0,\"url\":\"/uploads/image/river.jpg\"}");
		});
		JoinRiverCleanActivity report = filledReport();
		pickPhoto();
		pickPhoto();
		report.findViewById(R.id.tv_add).performClick();
		// The latest dialog right after the tap is the loading one, kept to be checked later.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> uploads.get() == 2);
		assertTrue(loading.isShowing()); // the second photo is still on its way
		// Releasing the latch lets the second upload answer. The report is then stored and the
		// loading dialog closes.
		hold.countDown();
		waitFor(() -> rows(server, "river_cleans").size() == 1);
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void publishingAgainAfterARefusalSendsEachPhotoOnce() throws Exception {
		List<String> sent = new CopyOnWriteArrayList<>();
		// Records each decoded submit body and always answers result 0, so every publish is
		// refused.
		serve("/commit.php/commit_river_clean", ex -> {
			sent.add(URLDecoder.decode(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8"));
			reply(ex, 200, "{\"result\":\"0\",\"msg\":\"提交失败\"}");
		});
		JoinRiverCleanActivity report = filledReport();
		pickPhoto();
		report.findViewById(R.id.tv_add).performClick();
		// Waits for the first refusal toast before publishing again.
		waitFor(() -> sent.size() == 1 && "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		report.findViewById(R.id.tv_add).performClick();
		waitFor(() -> sent.size() == 2);
		// Splitting on /uploads/ gives one more piece than there are occurrences. A body with one
		// path splits into 2 pieces, and 2 - 1 = 1, so the retry names the photo from the first
		// round only once.
		assertEquals(1, sent.get(1).split("/uploads/").length - 1);
	}
}
