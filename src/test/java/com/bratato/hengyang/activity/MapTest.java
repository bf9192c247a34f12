/*
 * Checks the Baidu map screens against the test server: markers for activities and stations in a
 * region on ActAllMapActivity, ActDetaillMaplActivity opened from an activity's place, and
 * CreateActMapActivity picking a point by long-press or address search and handing it back to
 * CreateActActivity. The map's children are read directly: a child tagged with a Marker is a
 * marker and the first child without one is the info window, which markers(), marker() and
 * infoWindow() build on. region() clears the login and sets region_id 430400 before each test.
 */
package com.bratato.hengyang.activity;

import static com.bratato.hengyang.activity.MineTest.nextStarted;
import static com.bratato.hengyang.activity.MineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.valmevik.util.CacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 9 and the map screens: the map of activities, picking a point. */
public class MapTest extends ServerTestBase {

	@Before
	public void region() {
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.setUser(null);
		app.setIsLogined(false);
		GlobalApplication.region_id = "430400";
	}

	static List<View> markers(MapView map) {
		List<View> out = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i).getTag() instanceof Marker) {
				out.add(map.getChildAt(i));
			}
		}
		return out;
	}

	/**
	 * Finds a marker by title, such as "0" or "lf/0"; throwing AssertionError makes a missing
	 * marker fail the test with its title.
	 */
	static View marker(MapView map, String title) {
		for (View v : markers(map)) {
			if (title.equals(((Marker) v.getTag()).getTitle())) {
				return v;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** The info window shown on the map (the one child that is no marker), or null. */
	static View infoWindow(MapView map) {
		for (int i = 0; i < map.getChildCount(); i++) {
			if (!(map.getChildAt(i).getTag() instanceof Marker)) {
				return map.getChildAt(i);
			}
		}
		return null;
	}

	/** Long-presses the map where it is centred (on the location), waits for the address, taps "保存". */
	static Intent pickPoint(Activity picker) throws Exception {
		final MapView map = (MapView) picker.findViewById(R.id.bmapView);
		final TextView address = (TextView) picker.findViewById(R.id.tv_address);
		settle(); // the first location fix centres the map
		map.performLongClick();
		// The address text begins with the city name, followed by the coordinates in brackets.
		waitFor(() -> address.getText().toString().startsWith("衡阳市("));
		// The long-press leaves exactly one marker at the chosen point.
		assertEquals(1, markers(map).size());
		infoWindow(map).performClick();
		assertTrue(picker.isFinishing());
		// The picker finishes with result code 0, the same code the calling test passes to
		// receiveResult.
		assertEquals(0, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void mapShowsActivitiesAndStationsAndTapOpensActivity() throws Exception {
		ActAllMapActivity a = Robolectric.buildActivity(ActAllMapActivity.class).setup().get();
		final MapView map = (MapView) a.findViewById(R.id.bmapView);
		// region 430400: activities 1, 2, 3, 4 and 10 recruit or run, five stations
		waitFor(() -> markers(map).size() == 10);

		// A station marker's window shows the station name.
		marker(map, "lf/0").performClick();
		assertEquals("雁峰区白沙洲学雷锋志愿服务站", ((TextView) infoWindow(map).findViewById(R.id.tv_lf_name)).getText().toString());

		marker(map, "0").performClick();
		View window = infoWindow(map);
		assertEquals("重阳敬老院慰问", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
		map.performClick(); // a tap on the map closes it
		assertEquals(null, infoWindow(map));

		// Marker "4" leads to activity id 10, so marker titles are not activity ids; the detail
		// intent carries the id, title and end time.
		marker(map, "4").performClick();
		window = infoWindow(map);
		assertEquals("珠晖爱心献血宣传", ((TextView) window.findViewById(R.id.tv_title)).getText().toString());
		window.performClick();
		// The start follows a request, so it is awaited with peek, which leaves the intent for
		// nextStarted to take.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent detail = nextStarted(a);
		assertEquals(10, detail.getIntExtra("id", 0));
		assertEquals("珠晖爱心献血宣传", detail.getStringExtra("act_title"));
		assertEquals("2027-01-11 16:00", detail.getStringExtra("act_time_to"));
		assertNotNull(detail.getComponent());
	}

	@Test
	public void activityPlaceMapBubbleOpensItForTheSameLeader() throws Exception {
		// Logged in as user 1 while the activity's charger is user 2.
		CacheHelper.setToCache("is_logined", "1");
		CacheHelper.setToCache("id", "1");
		Intent joined = new Intent().putExtra("id", 1).putExtra("act_charger_id", "2")
				.putExtra("act_lat", "26.9086").putExtra("act_lng", "112.7420");
		ActUnJoinActivity u = Robolectric.buildActivity(ActUnJoinActivity.class, joined).setup().get();
		u.findViewById(R.id.rl_act_place).performClick();
		ActDetaillMaplActivity m = Robolectric.buildActivity(ActDetaillMaplActivity.class, nextStarted(u)).setup().get();
		MapView map = (MapView) m.findViewById(R.id.bmapView);
		// The place map holds a single marker for the activity.
		markers(map).get(0).performClick();
		infoWindow(map).performClick();
		waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Intent detail = nextStarted(m);
		assertEquals(ActUnJoinActivity.class.getName(), detail.getComponent().getClassName());
		// The bubble reopens ActUnJoinActivity and passes on the same act_charger_id "2".
		assertEquals("2", detail.getStringExtra("act_charger_id"));
	}

	@Test
	public void regionWithoutActivitiesIsSaid() throws Exception {
		// Region 430481 has no activities: a toast says so and no markers are drawn.
		GlobalApplication.region_id = "430481";
		ActAllMapActivity a = Robolectric.buildActivity(ActAllMapActivity.class).setup().get();
		waitFor(() -> "没有当前区域的活动数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, markers((MapView) a.findViewById(R.id.bmapView)).size());
	}

	@Test
	public void pickedPointIsHandedBackToCreateActivity() throws Exception {
		CacheHelper.setToCache("is_logined", "1");
		CacheHelper.setToCache("id", "2");
		CreateActActivity create = Robolectric.buildActivity(CreateActActivity.class).setup().get();
		create.findViewById(R.id.ll_local).performClick();
		Intent started = nextStarted(create);
		CreateActMapActivity picker = Robolectric.buildActivity(CreateActMapActivity.class, started).setup().get();
		Intent answer = pickPoint(picker);

		String address = answer.getStringExtra("actAddress");
		// The address gives latitude then longitude to six decimals, while actLaLo puts longitude
		// first: "112.5719,26.8936".
		assertEquals("衡阳市(26.893600,112.571900)", address);
		String[] lngLat = answer.getStringExtra("actLaLo").split(",");
		assertEquals(112.5719, Double.parseDouble(lngLat[0]), 1e-6);
		assertEquals(26.8936, Double.parseDouble(lngLat[1]), 1e-6);
		shadowOf(create).receiveResult(started, 0, answer);
		assertEquals(address, text(create, R.id.tv_locale_content));
	}

	@Test
	public void emptyAddressSearchFindsNothing() throws Exception {
		CreateActMapActivity picker = Robolectric.buildActivity(CreateActMapActivity.class).setup().get();
		// An empty search gives the no-result toast and no markers; a place name afterwards gives
		// at least one.
		settle();
		((EditText) picker.findViewById(R.id.geocodekey)).setText("");
		picker.findViewById(R.id.btn_search).performClick();
		settle();
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, markers((MapView) picker.findViewById(R.id.bmapView)).size());

		((EditText) picker.findViewById(R.id.geocodekey)).setText("石鼓书院");
		picker.findViewById(R.id.btn_search).performClick();
		settle();
		assertTrue(markers((MapView) picker.findViewById(R.id.bmapView)).size() > 0);
	}
}
