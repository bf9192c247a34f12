/*
 * Starts MainActivity under Robolectric as the launcher or a deep link would, against the test
 * server, and checks its six-page pager and tabs, the region popup and relaunch, the update dialog
 * for newer server versions, and setup surviving a recreate. launch() waits until the regions have
 * loaded into both GlobalApplication.regionBeanList and the activity's region adapter, because the
 * title click and the region tests read them.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratato.bean.RegionBean;
import com.bratato.dialog.AlertDialogRewrite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the start, as the launcher starts MainActivity. */
public class MainActivityTest extends ServerTestBase {

	private MainActivity launch(Intent intent) throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor(() -> GlobalApplication.regionBeanList != null && !GlobalApplication.regionBeanList.isEmpty()
				&& activity.region_adapter != null && activity.region_adapter.getCount() > 0);
		return activity;
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void sixPagesAndTabClickSwitchesPage() throws Exception {
		MainActivity activity = launch(launcher());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		assertEquals(6, pager.getAdapter().getCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame).isResumed());

		// Tabs and pages are not numbered alike: tab_2 shows page 2 but tab_4 shows page 5.
		activity.findViewById(R.id.tab_2).performClick();
		assertEquals(2, pager.getCurrentItem());
		activity.findViewById(R.id.tab_4).performClick(); // the last page: MineFragment
		assertEquals(5, pager.getCurrentItem());
	}

	@Test
	public void choosingARegionRelaunchesWithIt() throws Exception {
		MainActivity activity = launch(launcher());
		activity.findViewById(R.id.tv_title).performClick();
		assertTrue(activity.region_popu_win.isShowing());

		// Tapping the radio button in region 1's adapter row starts MainActivity again and
		// finishes this one.
		RegionBean chosen = GlobalApplication.regionBeanList.get(1);
		View item = activity.region_adapter.getView(1, null, activity.gv_region);
		item.findViewById(R.id.rb_district).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		launch(next);
		// The relaunched activity takes up the chosen region, which lands in
		// GlobalApplication.region_id.
		waitFor(() -> chosen.getId().equals(GlobalApplication.region_id));
		GlobalApplication.chooseRegionMergerName = null; // the process would start without it
	}

	@Test
	public void newerServerVersionBringsUpdateDialog() throws Exception {
		server.setSetting("version", "V9.0");
		launch(launcher());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogRewrite);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dottedServerVersionWithoutVIsComparedPartByPart() throws Exception {
		server.setSetting("version", "1.0.1"); // the app is 1.0
		launch(launcher());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogRewrite);
	}

	@Test
	public void turnedBeforeItsSetupRanComesUpAgain() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		main.recreate(); // within the 200 ms before the delayed setup
		// The recreated instance must still build MineFragment and the region popup.
		waitFor(() -> page(main.get(), MineFragment.class) != null && main.get().region_popu_win != null);
	}

	@Test
	public void equalServerVersionBringsNoDialog() throws Exception {
		launch(launcher());
		// With the server's default version equal to the app's, no AlertDialogRewrite may be the
		// latest dialog.
		settle();
		Dialog latest = ShadowDialog.getLatestDialog();
		assertFalse(latest instanceof AlertDialogRewrite);
	}

	@Test
	public void activityDeepLinkOpensActToActivity() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hengyang://open?type=activity&id=4"));
		// The deep link starts ActToActivity at once, with the id carried as the string "4",
		// without waiting for regions.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ActToActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("id"));
	}
}
