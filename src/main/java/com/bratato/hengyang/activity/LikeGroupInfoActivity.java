/*
 * Shows one order sheet with its title, provider, details, picture and like count. The user can
 * step to the previous or next sheet, like it, or share it through WeChat or copy its link. Every
 * successful reply in initNetData overwrites like_id and the share fields, so navigation, liking
 * and sharing all act on the sheet loaded last. A background thread fills bitmap with the share
 * thumbnail, which the two WeChat share methods pass on. Liking needs the cached login flag;
 * without it a login dialog is shown instead.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.bratato.hengyang.handle.JoinOrgHandler;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.bratato.utils.CopyUtils;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 点赞详情页
 */
public class LikeGroupInfoActivity extends BaseDetailActivity implements
		View.OnClickListener ,JoinOrgHandler ,PopupWinOnClickService {

	/**
	 * Kept as a Context so the anonymous response handlers can show toasts and load drawables
	 * without naming the outer class.
	 */
	private Context _this = this;
	SelectSharePopupWin selectSharePopupWin;

	ImageView iv_act_pic;
	ImageView iv_act_like;
	TextView tv_act_title;
	TextView tv_act_provide;
	TextView tv_act_detail;
	TextView tv_act_up;
	TextView tv_act_next;
	TextView tv_act_like_count;
	/**
	 * Id of the sheet on screen; it starts from the intent extra and is replaced by the id in each
	 * successful reply, so previous and next requests move relative to it.
	 */
	private String like_id;
	LinearLayout ll_act_like;
	Bitmap bitmap;
	/**
	 * Share fields stay empty until a reply's "share" object fills them, so sharing before that
	 * passes empty strings.
	 */
	String webpageurl = "";
	String title = "";
	String description = "";
	String thumbimage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.like_info);
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initListener();
		// Page offset 0 asks for the sheet named by like_id itself.
		initNetData(0);
	}

	private void initData() {
		like_id = getIntent().getStringExtra("like_id");
	}

	public void initView() {
		iv_act_pic = (ImageView) findViewById(R.id.iv_act_pic);
		iv_act_like = (ImageView) findViewById(R.id.iv_act_like);
		tv_act_title = (TextView) findViewById(R.id.tv_act_title);
		tv_act_provide = (TextView) findViewById(R.id.tv_act_provide);
		tv_act_detail = (TextView) findViewById(R.id.tv_act_detail);
		tv_act_up = (TextView) findViewById(R.id.tv_act_up);
		tv_act_up.setText("< 上一个项目");
		tv_act_next = (TextView) findViewById(R.id.tv_act_next);
		tv_act_next.setText("下一个项目 >");
		tv_act_like_count = (TextView) findViewById(R.id.tv_act_like_count);
		ll_act_like = (LinearLayout) findViewById(R.id.ll_act_like);
		// ll_share is inherited from BaseDetailActivity and is made visible on this page.
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.VISIBLE);

		ll_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	//分享
	public void share() {
		// A new popup is built on each tap, with this activity as the callback that receives
		// shareFriend, shareCircle, shareCopy and dismiss.
		selectSharePopupWin = new SelectSharePopupWin(this, this);
		selectSharePopupWin.showAtLocation(
				(View) findViewById(R.id.like_info),
				Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 82);
	}

	@Override
	public void shareFriend() {
		// WXSceneSession sends the link to a single chat.
		WXShareUtils.share(this, webpageurl, title, description, bitmap, SendMessageToWX.Req.WXSceneSession);
	}

	@Override
	public void shareCircle() {
		// WXSceneTimeline posts the link to Moments.
		WXShareUtils.share(this, webpageurl, title, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}

	@Override
	public void shareCopy() {
		CopyUtils.copy(this,webpageurl);
		// The popup is closed through the static GlobalApplication.win rather than
		// selectSharePopupWin.
		GlobalApplication.win.dismiss();
		Toast.makeText(_this, "复制链接成功",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void dismiss() {
		GlobalApplication.win.dismiss();
	}

	private void initListener() {
		ll_act_like.setOnClickListener(this);
		tv_act_up.setOnClickListener(this);
		tv_act_next.setOnClickListener(this);
	}

	/**
	 * slide is sent as "page": 0 reloads, -1 asks for the previous sheet and 1 for the next,
	 * relative to current_order_sheet_id. A visitor without a cached id is sent as "0". On result
	 * "1" the reply's id, texts, picture and like state replace what is shown; any other result
	 * only shows a toast, and a connection failure is only logged.
	 */
	private void initNetData(int slide) {
		RequestParams params = new RequestParams();
		String uid = CacheHelper.getFromCacheAsString("id");
		if (uid == null || "".equals(uid))
			uid = "0";
		
		params.add("volunteer_id", uid);
		params.add("current_order_sheet_id", like_id);
		params.add("page", slide + "");
		
		application.sendPost("/api.php/get_order_sheet_by_page", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] response) {
						String json = new String(response);
						String result = GsonParser.getJsonValue(json, "result");
						if ("1".equals(result)) {
							// Updating like_id here is what lets repeated next or previous taps
							// walk through the list.
							like_id = GsonParser.getJsonValue(json, "id");
							String order_sheet_title = GsonParser.getJsonValue(json,
									"order_sheet_title");
							String order_sheet_provide_unit = GsonParser.getJsonValue(
									json, "order_sheet_provide_unit");
							String order_sheet_prefect_num = GsonParser.getJsonValue(
									json, "order_sheet_prefect_num");
							String volunteer_is_perfect = GsonParser.getJsonValue(json,
									"volunteer_is_perfect");// 0 还没点赞;1 已经点赞；
							String content = GsonParser.getJsonValue(json, "content");// 活动详情
							String order_sheet_pic = GsonParser.getJsonValue(json,
									"order_sheet_pic");
							// The nested "share" object is turned back into a JSON string so the
							// same getJsonValue lookup can read its fields.
							String shareJson = GsonParser.parseObj2Jsobj(GsonParser.getJsonObjct(json, "share"));
							webpageurl = GsonParser.getJsonValue(shareJson,"webpageurl");
							title = GsonParser.getJsonValue(shareJson, "title") ;
							description = GsonParser.getJsonValue(shareJson, "description");
							thumbimage = GsonParser.getJsonValue(shareJson, "thumbimage");
							// This only starts the download; the thread fills bitmap later.
							bitmap = returnBitMap(thumbimage);
							Utils.loadImage(iv_act_pic,R.drawable.loading_img,order_sheet_pic, 100,100, _this);
							tv_act_title.setText(order_sheet_title);
							tv_act_provide.setText(order_sheet_provide_unit);
							tv_act_detail.setText(content);
							tv_act_like_count.setText(order_sheet_prefect_num);
							// u149 marks a sheet the user has already liked and u148 one not yet
							// liked; clickLike switches to u149 on success.
							if ("1".equals(volunteer_is_perfect)) {
								iv_act_like.setImageDrawable(ContextCompat.getDrawable(_this,R.drawable.u149));
							} else {
								iv_act_like.setImageDrawable(ContextCompat.getDrawable(_this,R.drawable.u148));
							}
						} else {
							Toast.makeText(_this, "获取数据失败！" ,Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void callFailure() {
						Log.i("VolunteerBean", "连接失败");
					}
				});
	}
	/**
	 * 获取网络图片
	 * @param imageUrl
	 * @return
	 */
	public Bitmap returnBitMap(final String imageUrl){
		// Cleared first so the previous sheet's thumbnail is not kept for the new one.
		bitmap = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(imageUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed URL leaves bitmap null.
				if (myFileUrl == null) {
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// The download runs off the main thread, since Android forbids network I/O on
					// it; the decoded image is written straight to the field.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
        return bitmap;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Previous and next reuse initNetData with offsets -1 and 1; liking requires is_logined to
		// be "1".
		switch (v.getId()) {
		case R.id.tv_act_up:
			initNetData(-1);
			break;
		case R.id.tv_act_next:
			initNetData(1);
			break;
		case R.id.ll_act_like:
			if ("1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
				clickLike(iv_act_like, "" + like_id, tv_act_like_count);
			} else {
				// 提示登录
				Utils.isGoLoginDialogShow(_this);
			}
			break;
		}
	}

	/**
	 * 点赞
	 */
	private void clickLike(final ImageView iv_act_like,
			String current_order_sheet_id, final TextView tv_act_like_count) {
		// Sends the sheet id with the cached volunteer id (or "0"), nickname and password. On
		// result "1" the count text is read as an integer and shown plus one, so 12 becomes 13,
		// and the icon switches to the liked drawable. The server's msg is toasted whether or not
		// the like succeeded.
		RequestParams params = new RequestParams();
		String volunteer_id = CacheHelper
				.getFromCacheAsString("id");
		if (volunteer_id == null || "".equals(volunteer_id))
			volunteer_id = "0";
		String nick_name = CacheHelper.getFromCacheAsString("nick_name");
		String volunteer_psw = CacheHelper
				.getFromCacheAsString("user_psw");
		params.add("order_sheet_id", current_order_sheet_id);
		params.add("volunteer_id", volunteer_id);
		params.add("volunteer_nick_name", nick_name);
		params.add("volunteer_psw", volunteer_psw);
		application.sendPost("/commit.php/commit_order_sheet_perfect", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] content) {
						String json = new String(content);
						String result = GsonParser.getJsonValue(json, "result");
						String msg = GsonParser.getJsonValue(json, "msg");
						if ("1".equals(result)) {
							// 点赞成功！
							int num = Integer.parseInt(tv_act_like_count
									.getText().toString());
							tv_act_like_count.setText("" + (num + 1));
							// Records which sheet changed, and its new count, in LikeFragment's
							// static fields.
							LikeFragment.actId2Update = Integer.parseInt(current_order_sheet_id);
							LikeFragment.actUpdateNUM = num + 1;
							iv_act_like.setImageDrawable(ContextCompat.getDrawable(_this,R.drawable.u149));
						}
						Toast.makeText(_this, msg,
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void callFailure() {
						LogUtil.i("PageFragment", "LikeFragment----callFailure");
						Toast.makeText(_this, "点赞失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The shared popup may still be open when the user comes back; it is closed if present.
		if(GlobalApplication.win!=null){
			GlobalApplication.win.dismiss();
		}
	}

	/**
	 * Empty overrides: nothing happens after a post or before completion on this page.
	 */
	@Override
	public void afterPost(boolean isSuccess) {

	}

	@Override
	public void beforeComplete() {

	}

}
