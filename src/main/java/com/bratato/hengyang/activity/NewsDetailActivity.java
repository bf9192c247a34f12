/*
 * Shows one news article: the extras from the opening intent fill the title, source, time, picture
 * and text at once, then a post to /api.php/get_news_content with the same id replaces the text
 * and fills the share fields. Tapping the share bar opens SelectSharePopupWin, which calls back
 * shareFriend, shareCircle, shareCopy or dismiss. The first two pass the stored link, title,
 * description and bitmap to WXShareUtils. returnBitMap downloads the share picture on its own
 * thread and writes it into the bitmap field, which the share callbacks read when they are tapped.
 */
package com.bratato.hengyang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.ImageHelper;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.bratato.bean.NewsInfoBean;
import com.bratato.hengyang.activity.wxapi.WXShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.bratato.hengyang.popupwin.PopupWinOnClickService;
import com.bratato.hengyang.popupwin.SelectSharePopupWin;
import com.bratato.utils.CopyUtils;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsDetailActivity extends BaseDetailActivity implements
		PopupWinOnClickService {
	private ImageView iv_thumb;
	private TextView tv_from, tv_news_title, tv_news_content, tv_create_time;
	private String id, from, thumb, source, title, content,
			news_create_time;
	private Context _this=this;
	SelectSharePopupWin selectSharePopupWin;
	/**
	 * These stay empty strings until a successful response arrives, so a share made before then
	 * sends empty values.
	 */
	String webpageurl="";
	String shareTitle="";
	String description="";
	String thumbimage="";
	Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because Android rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.news_detail);
		super.onCreate(savedInstanceState);
		DisplayUtil.initSystemBar(this);
		// The order matters: initView displays the values initData reads from the intent, and the
		// callback of initNetDate writes to tv_news_content, which initView looks up.
		initData();
		initView();
		initNetDate();
	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		thumb = intent.getStringExtra("thumb");
		from = intent.getStringExtra("from");
		source = intent.getStringExtra("source");
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		news_create_time = intent.getStringExtra("createtime");
	}

	private void initNetDate() {
		RequestParams params = new RequestParams();
		params.add("art_title_id", id);
		GlobalApplication.sendPost("/api.php/get_news_content", params,
				new MyAsyncHttpResponseHandler() {

					@Override
					public void callSuccess(byte[] response) {
						JsonObject jsonObjct = null;
						String result = GsonParser.getJsonValue(new String(
								response), "result");
						// Only result "1" reads Rows; here share sits inside Rows, while the
						// organisation page reads it from the top level of the response.
						if ("1".equals(result)) {
							jsonObjct = GsonParser.getJsonObjct(new String(
									response), "Rows");
							String share = GsonParser.parseObj2Jsobj(GsonParser.getJsonObjct(GsonParser.parseObj2Jsobj(jsonObjct), "share"));
							webpageurl=GsonParser.getJsonValue(share, "webpageurl");
							shareTitle=GsonParser.getJsonValue(share, "title");
							description=GsonParser.getJsonValue(share, "description");
							thumbimage=GsonParser.getJsonValue(share, "thumbimage");
							bitmap=returnBitMap(thumbimage);
						}
						NewsInfoBean newsInfo = null;
						newsInfo = new NewsInfoBean();
						// When result is not "1", jsonObjct stays null and the text is set from a
						// freshly constructed bean instead.
						if (jsonObjct != null) {
							newsInfo = GsonParser.parseJsobj2Obj(jsonObjct.toString(), new NewsInfoBean());
						}
						tv_news_content.setText(newsInfo.getArt_content());
					}

					@Override
					public void callFailure() {

					}
				});

	}

	public void initView() {
		tv_news_title = (TextView) findViewById(R.id.tv_title);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_news_content = (TextView) findViewById(R.id.tv_news_content);
		iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		ImageHelper.loadImg(thumb, iv_thumb, R.drawable.loading_img);
		tv_from.setText(from);
		tv_news_title.setText(title);
		tv_title.setText("新闻");
		tv_news_content.setText(content);
		tv_create_time.setText(news_create_time);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.VISIBLE);
		ll_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}
	public void share(){
		selectSharePopupWin = new SelectSharePopupWin(NewsDetailActivity.this, NewsDetailActivity.this);
		// The popup is anchored to the root view's bottom centre and lifted by an 82-pixel y
		// offset.
		selectSharePopupWin.showAtLocation((View) findViewById(R.id.news_detail),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 82);
	}
	@Override
	public void shareFriend() {
		// WXSceneSession sends to a single chat; shareCircle uses WXSceneTimeline to post to the
		// timeline instead.
		WXShareUtils.share(NewsDetailActivity.this, webpageurl, shareTitle, description, bitmap, SendMessageToWX.Req.WXSceneSession);
	}
	@Override
	public void shareCircle() {
		WXShareUtils.share(NewsDetailActivity.this, webpageurl, shareTitle, description, bitmap, SendMessageToWX.Req.WXSceneTimeline);
	}
	@Override
	public void shareCopy()
	{
		CopyUtils.copy(NewsDetailActivity.this, webpageurl);
		GlobalApplication.win.dismiss();
		Toast.makeText(_this, "复制链接成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void dismiss() {
		GlobalApplication.win.dismiss();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The null check skips the call when no window is stored.
		if(GlobalApplication.win!=null){
			GlobalApplication.win.dismiss();
		}
	}
	//通过网络图片url转换成bitmap的方法
		public Bitmap returnBitMap(final String thumbimage){
			// The field is cleared first so that a failed download cannot leave behind an image
			// from an earlier call.
			bitmap = null;
			// Android does not allow network access on the main thread, so the download runs here.
			// The method returns the field as it stands just after the thread starts, and the
			// thread writes the decoded image into the field when it finishes.
			new Thread(new Runnable() {
			    @Override
			    public void run(){
			        URL myFileUrl = null;
			        try{
			            myFileUrl = new URL(thumbimage);
			        }catch(MalformedURLException e){
			            e.printStackTrace();
			        }
			        // An empty thumbimage, for example, throws MalformedURLException, leaves
			        // myFileUrl null and ends the thread with bitmap still null.
			        if (myFileUrl == null) {
			            return;
			        }
			        try{
			            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			            conn.setDoInput(true);
			            conn.connect();
			            InputStream is = conn.getInputStream();
			            // decodeStream returns null for data it cannot decode, which also leaves
			            // bitmap null.
			            bitmap = BitmapFactory.decodeStream(is);
			            is.close();
			        }catch(IOException e){
			            e.printStackTrace();
			        }
			    }
			}).start();
			return bitmap;
		}
}
