/*
 * Calls GlobalApplication.sendPost directly and checks the reply bytes. It also checks that, with
 * the server stopped, MyAsyncHttpResponseHandler reports a failure and still hands over the
 * earlier reply. Answer records what the handler passes to its two callbacks, and post waits until
 * either one has fired.
 */
package com.bratato.hengyang.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Server;

/** GlobalApplication.sendPost and the disk cache MyAsyncHttpResponseHandler falls back on. */
public class NetworkTest extends ServerTestBase {

	/**
	 * Keeps the last body and a failure flag. In the cache case both end up set, so one does not
	 * rule out the other.
	 */
	static class Answer extends MyAsyncHttpResponseHandler {
		byte[] body;
		boolean failed;

		@Override
		public void callSuccess(byte[] content) {
			body = content;
		}

		@Override
		public void callFailure() {
			failed = true;
		}
	}

	private static Answer post(String path, RequestParams params) throws Exception {
		final Answer answer = new Answer();
		GlobalApplication.sendPost(path, params, answer);
		// Returns once either callback fires, so a caller that needs both waits again itself.
		waitFor(() -> answer.body != null || answer.failed);
		return answer;
	}

	@Test
	public void sendPostPostsParamsToTheSettingsAddress() throws Exception {
		RequestParams params = new RequestParams();
		params.add("volunteer_nick_name", "13800000001");
		params.add("volunteer_psw", "123456");
		// result is "1" for the right password and "0" for a wrong one.
		assertEquals("1", GsonParser.getJsonValue(new String(post("/api.php/login_check", params).body), "result"));

		params = new RequestParams();
		params.add("volunteer_nick_name", "13800000001");
		params.add("volunteer_psw", "wrong");
		assertEquals("0", GsonParser.getJsonValue(new String(post("/api.php/login_check", params).body), "result"));
	}

	@Test
	public void failedRequestAnswersFromTheDiskCache() throws Exception {
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		RequestParams params = new RequestParams();
		params.add("type", "android");
		byte[] fresh = post("/api.php/check_version", params).body;

		// The server is stopped so that the same post fails.
		server.stop();
		Answer cached = post("/api.php/check_version", params);
		// Failure may be flagged before the cached body arrives, so the body is awaited on its own
		// before the byte-for-byte comparison.
		waitFor(() -> cached.body != null);
		assertTrue(cached.failed);
		assertArrayEquals(fresh, cached.body);
		// Restarted on the same port for the tests that follow.
		server = Server.start(8765);
	}
}
