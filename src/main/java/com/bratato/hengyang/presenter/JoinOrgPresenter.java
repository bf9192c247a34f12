/*
 * Sends one join-organization request for a fixed org, volunteer and action, then reports the
 * outcome through the handler. sendPost calls beforeComplete synchronously and posts the three
 * fields. Later it calls afterPost once: true only when the response's result field equals "1",
 * and false for any other result or a transport failure.
 */
package com.bratato.hengyang.presenter;

import android.widget.Toast;

import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.handle.JoinOrgHandler;
import com.loopj.android.http.RequestParams;

public class JoinOrgPresenter {
	GlobalApplication globalApplication;
	private String org_id = "";
	private String volunteer_id = "";
	private String action = "";
	private JoinOrgHandler joinOrgHandler;

	public JoinOrgPresenter(GlobalApplication globalApplication, String org_id,
			String volunteer_id, String action,
			JoinOrgHandler joinOrgHandler) {
		super();
		this.org_id = org_id;
		this.joinOrgHandler = joinOrgHandler;
		this.volunteer_id = volunteer_id;
		this.action = action;
		this.globalApplication = globalApplication;
	}

	public void sendPost() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("org_id", org_id);
		requestParams.add("volunteer_id", volunteer_id);
		requestParams.add("action", action);
		// Runs before the request is queued, so the handler is notified ahead of either callback.
		joinOrgHandler.beforeComplete();
		GlobalApplication.sendPost("commit.php/commit_join_org", requestParams,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void callSuccess(byte[] responseBody) {
						String json = new String(responseBody);
						String result = GsonParser.getJsonValue(json, "result");
						String msg = GsonParser.getJsonValue(json, "msg");
						String volunteer_count = GsonParser.getJsonValue(json,
								"volunteer_count");
						LogUtil.i("JoinOrgPresenter", "json---" + json);
						// The server's msg text is shown whatever the result, so a refused join
						// still displays its message.
						Toast.makeText(globalApplication, msg,
								Toast.LENGTH_SHORT).show();
						// Comparing from the constant side sends a null result down the false
						// branch instead of throwing.
						if ("1".equals(result)) {
							
							joinOrgHandler.afterPost(true);
						} else {
							joinOrgHandler.afterPost(false);
						}
					}

					@Override
					public void callFailure() {
						joinOrgHandler.afterPost(false);

					}
				});

	}
}
