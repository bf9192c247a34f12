/*
 * Pages through an organization's volunteer list, keeping page_num across calls as a cursor. A
 * refresh requests page 1 and a load-more requests the incremented page. On success the parsed
 * bean goes to setData after the matching completion callback. A result other than "1" also shows
 * an error message through the handler.
 */
package com.bratato.hengyang.presenter;

import android.util.Log;

import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.OrgMembersBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.handle.AllOrgMembersHandler;
import com.loopj.android.http.RequestParams;

public class OrgMembersPresenter {
	/**
	 * Changed only inside sendPost and its callbacks, so consecutive successful load-mores walk
	 * forward one page each.
	 */
	private int page_num = 1;
	private String org_id = "";
	private AllOrgMembersHandler allOrgMembersHandler;
	private GlobalApplication globalApplication;

	public OrgMembersPresenter(GlobalApplication globalApplication,
			String org_id, AllOrgMembersHandler allOrgMembersHandler) {
		super();
		this.allOrgMembersHandler = allOrgMembersHandler;
		this.org_id = org_id;
		this.globalApplication = globalApplication;
	}

	public void sendPost(final boolean isRefresh) {
		RequestParams requestParams = null;
		if (isRefresh) {
			page_num = 1;
			requestParams = new RequestParams();
			requestParams.add("org_id", org_id);
			// Sends the literal 1, which equals page_num as just assigned.
			requestParams.add("page_num", 1 + "");
		} else {
			page_num++;
			requestParams = new RequestParams();
			requestParams.add("org_id", org_id);
			requestParams.add("page_num", page_num + "");
		}
		GlobalApplication.sendPost("api.php/get_org_volunteer",
				requestParams, new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						String json = new String(responseBody);
						Log.i("OrgMembersPresenter", "json---" + json);
						OrgMembersBean orgMembersBean = GsonParser
								.parseJsobj2Obj(json, new OrgMembersBean());
						// The message is shown but processing continues, so the completion
						// callback and setData still run for a non-"1" result.
						if (!"1".equals(orgMembersBean.getResult())) {
							allOrgMembersHandler.showMsg("请求失败");
						}
						if (isRefresh) {
							allOrgMembersHandler.refreshComplete();
						} else {
							allOrgMembersHandler.LoadMoreComplete();
						}
						if (orgMembersBean != null) {
							allOrgMembersHandler.setData(orgMembersBean,
									isRefresh);
						}
					}

					@Override
					public void callFailure() {
						// Every failure decrements page_num, on refresh as well as load-more.
						page_num--;
						allOrgMembersHandler.showMsg("请求失败");
						if (isRefresh) {
							allOrgMembersHandler.refreshComplete();
						} else {
							allOrgMembersHandler.LoadMoreComplete();
						}

					}

				});
	}
}
