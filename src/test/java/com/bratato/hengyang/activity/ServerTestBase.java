package com.bratato.hengyang.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.ListView;

import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.task.LoginAsyncTask;
import com.valmevik.util.CacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.Server;

/**
 * Tests against the server stand-in, started in-process on the app's address setting
 * (127.0.0.1:8765) with a fresh store for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected Server server;

	@Before
	public void startServer() throws Exception {
		// A busy port is retried every 500 ms for up to 2 minutes, after which the last failure is
		// thrown.
		long end = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				server = Server.start(8765);
				return;
			} catch (Exception busy) { // another run holds the port: wait for it
				if (System.currentTimeMillis() > end) {
					throw busy;
				}
				Thread.sleep(500);
			}
		}
	}

	@After
	public void stopServer() throws Exception {
		quiet(); // so that no answer of this test reaches the next one
		server.stop();
	}

	/**
	 * Has the server answer every later call of one path (such as "/api.php/get_act_cates")
	 * through this handler, as the real server may and the stand-in doesn't (a failure, an empty
	 * list, a slow or broken line); other paths as before. A later call for the path replaces it.
	 */
	protected void serve(String path, HttpHandler h) throws Exception {
		Field f = Server.class.getDeclaredField("http");
		f.setAccessible(true);
		HttpServer http = (HttpServer) f.get(server);
		try {
			http.removeContext(path);
		} catch (IllegalArgumentException none) { // not served specially yet
		}
		http.createContext(path, ex -> {
			if (ex.getRequestURI().getPath().equals(path)) {
				h.handle(ex);
			} else {
				passOn(ex);
			}
		});
	}

	/** Answers the call as the stand-in itself does. */
	protected void passOn(HttpExchange ex) throws IOException {
		try {
			Method h = Server.class.getDeclaredMethod("handle", HttpExchange.class);
			h.setAccessible(true);
			h.invoke(server, ex);
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	/** Serves one path with this JSON text (a failure result, an empty list, a missing field). */
	protected void answer(String path, String json) throws Exception {
		serve(path, ex -> reply(ex, 200, json));
	}

	/** Has every later call of one path fail (HTTP 500), as on a broken line. */
	protected void fail(String path) throws Exception {
		serve(path, ex -> reply(ex, 500, ""));
	}

	/**
	 * The form body of every later call of a path, as the app sent it; the server answers each as
	 * before, after the given delay (a slow line).
	 */
	protected List<String> asked(String path, long delay) throws Exception {
		List<String> out = new CopyOnWriteArrayList<>();
		serve(path, ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			out.add(new String(body, StandardCharsets.UTF_8));
			ex.setStreams(new ByteArrayInputStream(body), null);
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			passOn(ex);
		});
		return out;
	}

	protected static void reply(HttpExchange ex, int code, String json) throws IOException {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// A length of -1 means no body. A length of 0 would announce a chunked body instead.
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/**
	 * Runs the main looper, its clock 100 ms a step, until the condition holds (answers arrive on
	 * worker threads).
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// This waits up to 15 s of real time. Each round moves the looper clock 100 ms and sleeps
		// 20 ms so worker threads can post their answers.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in time");
	}

	/** Logs in as the login screen does (LoginAsyncTask); seeded users have password 123456. */
	protected static void login(String phone) throws Exception {
		CacheHelper.setToCache("is_logined", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		new LoginAsyncTask(login, phone, "123456").execute();
		// Requiring isFinishing shows that the login screen acted on the answer, not only that the
		// cache was set.
		waitFor(() -> "1".equals(CacheHelper.getFromCacheAsString("is_logined")) && login.isFinishing());
		// getNextStartedActivity removes each start as it returns it, so this drains them all and
		// the test sees only its own.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the login opens the main screen: that start is not the test's
		}
	}

	/** MainActivity's tab page of that type once its view is built, or null. */
	protected static <T extends BaseFragment> T page(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// A page whose view is not built yet does not count, so waitFor keeps waiting for it.
			if (type.isInstance(f) && ((BaseFragment) f).rooView != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** The app from its launcher, its last tab (Mine) clicked. */
	protected static MineFragment openMineTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitFor(() -> page(main, MineFragment.class) != null);
		main.findViewById(R.id.tab_4).performClick(); // the last page: Mine
		return page(main, MineFragment.class);
	}

	/** Runs the main looper until no request has been running for a while (the screens' loads done). */
	protected static void quiet() throws Exception {
		ThreadPoolExecutor requests = (ThreadPoolExecutor) GlobalApplication.client.getThreadPool();
		// This ends after 5 rounds in a row with no active request, or after 300 rounds without
		// failing. getActiveCount counts running tasks only, so queued ones look quiet.
		for (int still = 0, i = 0; still < 5 && i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			still = requests.getActiveCount() == 0 ? still + 1 : 0;
		}
	}

	/** A finger drag over the pull layout: dy > 0 pulls down (refresh), dy < 0 up (more). */
	protected static void pull(PullToRefreshLayout p, ListView l, float dy) throws Exception {
		quiet(); // the screen's own loads first
		if (dy < 0) {
			// For a pull up, the list is first put at its last row so the drag starts from the
			// list's end.
			l.setSelection(l.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		long t = SystemClock.uptimeMillis();
		float y = 300;
		// All events share the down time t. There are 30 moves of dy/30 each: dy = 300 moves 10 px
		// a step, from y 300 to 600.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 0; i < 30; i++) {
			y += dy / 30;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** Lets pending requests finish and their callbacks run. */
	protected static void settle() throws Exception {
		// 40 rounds give 4 s of looper time and at least 0.8 s of real time. The final idle() runs
		// whatever is due by then.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
