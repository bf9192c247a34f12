/*
 * Loads the volunteer's organizations page by page for a list that supports refresh and load-more.
 * pageNum persists in the presenter across calls: a refresh resets it to 1, and a load-more
 * advances it before the request. An empty or failed load-more steps it back, so the next attempt
 * asks for the same page again. Each response ends with refreshComplete or LoadMoreComplete, and
 * successful ones pass the parsed bean to setData.
 */
package com.bratato.hengyang.presenter;

import android.util.Log;

import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.MineOrgBean;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.handle.AllMineOrgsHandler;
import com.loopj.android.http.RequestParams;

public class MineOrgsPresenter {
	private String volunteerId = "";
	private int pageNum;
	private AllMineOrgsHandler allMineOrgsHandler;
	private GlobalApplication globalApplication;
	private MineOrgBean.RowsBean rowsBean;

	public MineOrgsPresenter(GlobalApplication globalApplication, String volunteerId,
			AllMineOrgsHandler allMineOrgsHandler) {
		super();
		this.pageNum = 1;
		this.allMineOrgsHandler = allMineOrgsHandler;
		this.globalApplication = globalApplication;
		this.volunteerId = volunteerId;
	}

	public void sendPost(final boolean isRefresh) {
		if (isRefresh) {
			pageNum = 1;
		} else {
			pageNum++;
		}
		RequestParams requestParams = new RequestParams();
		requestParams.add("page_num", pageNum + "");
		requestParams.add("volunteer_id", volunteerId);
		GlobalApplication.sendPost("api.php/get_my_org", requestParams,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] responseBody) {
						String json = new String(responseBody);
						Log.i("MineOrgsPresenter", "json---" + json);
						Log.i("MineOrgsPresenter", "page_num---" + pageNum);
						MineOrgBean allOrgBeanNew = GsonParser.parseJsobj2Obj(json,
								new MineOrgBean());
						// The total field decides whether a load-more found anything; for example
						// pageNum 3 becomes 4, and a total of 0 returns it to 3.
						int rowsSize = allOrgBeanNew.getTotal();
						if (!isRefresh) {
							if (rowsSize == 0) {
								pageNum--;
							}
						}
						if (isRefresh) {
							allMineOrgsHandler.refreshComplete();
						} else {
							allMineOrgsHandler.LoadMoreComplete();
						}
							// setData runs even when total is 0, and isRefresh lets the handler
							// tell a first page from a later one.
							allMineOrgsHandler.setData(allOrgBeanNew, isRefresh);
					}

					@Override
					public void callFailure() {
						if (isRefresh) {
							allMineOrgsHandler.refreshComplete();
						} else {
							pageNum--;
							allMineOrgsHandler.LoadMoreComplete();
						}

					}

				});
	}
}
