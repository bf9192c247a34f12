/*
 * Screen for writing a post with text and an optional single picture, then sending it to the
 * server. Picked images live in the static list BitmapAndGlobalUtils.totalSelectImgs, which the
 * album screen fills; onStart refreshes the grid from it and onDestroy clears it. On publish,
 * after a login check, a worker thread shrinks the first picked image, compresses it to JPEG and
 * uploads it, then posts the text, the returned image url, the class id passed in the intent, the
 * region id and the user id.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.HttpUtils;
import com.valmevik.util.LogUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.Utils;
import com.bratato.hengyang.adapter.PhotoGridAdapter;
import com.bratato.utils.TextUtils;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BbsCreateHelpActivity extends BaseDetailActivity{
	private EditText et_content;
	private ImageButton ib_upLoadImg;
	private GridView gv_imgs;
	private Intent intent_select_pics;
	private String mPath;
	private RequestParams params;
	private String thread_content;
	/**
	 * Set from the "url" field of the upload response; it is sent with the post only when
	 * non-empty.
	 */
	private String thread_pic;
	private String thread_class_id;
	private String thread_region_id;
	private PhotoGridAdapter phadAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, or Android throws.
		this.requestWindowFeature (Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.bbs_create_help_layout);
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden when the screen opens, even though an EditText is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		
		// These are static, process-wide settings, so whichever screen sets them last wins.
		BitmapAndGlobalUtils.takePhotoFolder = "volunteer";


		BitmapAndGlobalUtils.initUpLoadImg(BbsCreateHelpActivity.class.getName()/*标记来源*/,
				this,0,R.color.green_3);
		intent_select_pics = new Intent(this, AlbumActivity.class);
		
		initData();
		initView();
		initListener();
	}
	private void initData() {
		// 获取帖子的类型
		thread_class_id =  getIntent().getStringExtra("helpClassId"); 
		// Concatenation turns the numeric region id into text, e.g. 12 becomes "12".
		thread_region_id = "" + application.region_id;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs when returning from the album screen, so the add button is hidden as
		// soon as one image is picked, and the grid is refreshed with the new selection.
		if(BitmapAndGlobalUtils.totalSelectImgs.size()>=1){
			ib_upLoadImg.setVisibility(View.GONE);
		}else{
			ib_upLoadImg.setVisibility(View.VISIBLE);
		}
		phadAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Built during field setup on the main thread, so it is bound to the main Looper and messages
	 * sent from the worker thread show their toast on the UI thread; only what == 0 has an effect.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(BbsCreateHelpActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	};
	
	

	private void initView() {
		et_content = (EditText)findViewById(R.id.et_content);
		ib_upLoadImg = (ImageButton) findViewById(R.id.ib_upLoadImg);

		gv_imgs = (GridView) findViewById(R.id.gv_imgs);
	
		phadAdapter = new PhotoGridAdapter(this);
		
		
		gv_imgs.setAdapter(phadAdapter);
		
		tv_title.setText("发布留言");
		showAddBtn("发布");
	}
	private void initListener() {
		
		gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter stores a ViewHolder as each cell's tag, which supplies the image
				// path shown.
				PhotoGridAdapter.ViewHolder holder = (PhotoGridAdapter.ViewHolder) view.getTag();
				Toast.makeText(getApplicationContext(), holder.imgPath, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(BbsCreateHelpActivity.this, GalleryActivity.class);
				intent.putExtra("position", "3");
				// The grid index tells the gallery which picked image to open.
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});

		ib_upLoadImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Limits the album picker to one image.
				intent_select_pics.putExtra("selecnum", 1);
				startActivity(intent_select_pics);
			}
		});
		
		

		
		tv_add.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// The cache holds "1" only while logged in; any other value, including none, opens
				// the login prompt.
				if(!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))){
					// 提示未登录
					Utils.isGoLoginDialogShow(BbsCreateHelpActivity.this);
					return;
				}
				
				// 获取图片路径
				try {
						// With no picked image, get(0) throws and is caught, so mPath keeps its
						// previous value, which starts as null.
						mPath =  BitmapAndGlobalUtils.totalSelectImgs.get(0).imagePath;
				} catch (Exception e) {
					e.printStackTrace();
				}


				
				thread_content = et_content.getText().toString();
				Utils.showRequestDialog(BbsCreateHelpActivity.this, "正在发布中");
				
				// Publishing stops only when both text and image are missing; either one alone is
				// enough.
				if (TextUtils.isEmpty(mPath) && TextUtils.isEmpty(thread_content)) {
					Toast.makeText(BbsCreateHelpActivity.this, "不能发布空内容", Toast.LENGTH_SHORT).show();
					Utils.closeRequestDialog();
					return;

				}

				final HttpUtils httpUtils = HttpUtils.getInstance(BbsCreateHelpActivity.this);
				// Network calls and bitmap work run here, off the UI thread.
				new Thread(){
					private byte[] data;

					@Override
					public void run() {
						// Gives this worker thread a Looper, which Toast and Handler creation need
						// when called from it.
						Looper.prepare();

						if (!TextUtils.isEmpty(mPath)) {

							// 上传图片
							int w = getWindowManager().getDefaultDisplay().getWidth()/4;
							// The target size is a quarter of the screen, e.g. 1080x1920 gives
							// 270x480.
							int h = getWindowManager().getDefaultDisplay().getHeight()/4;

							BitmapFactory.Options opts = new BitmapFactory.Options();
							// A bounds-only decode reads the image size without allocating pixels,
							// so the sample size can be chosen first.
							opts.inJustDecodeBounds = true;

							BitmapFactory.decodeFile(mPath, opts);
							opts.inSampleSize = Utils.calculateInSampleSize(opts, w, h);
							opts.inJustDecodeBounds = false;
							Bitmap bmp = BitmapFactory.decodeFile(mPath, opts);
							// A null bitmap means the file could not be decoded, so the dialog
							// closes and the failure toast is shown.
							if(bmp == null){ // not a readable picture (e.g. deleted since it was picked)
								handler.sendEmptyMessage(0);
								Utils.closeRequestDialog();
								return;
							}

							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// Quality 60 trades image detail for a smaller upload.
							bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
							data = baos.toByteArray();
							httpUtils.syncUploadFileWithStream(new ByteArrayInputStream(data), 
									application.getRemoteUrl("/commit.php/upload_file?dir=image"),
									new MyAsyncHttpResponseHandler() {

								@Override
								public void callSuccess(byte[] responseBody) {
									LogUtil.i("BbsCreateHelpActivity", "BbsCreateHelpActivity-upload-"+new String(responseBody));

									String error = GsonParser.getJsonValue(new String(responseBody), "error");
									// An error value of "1" means the server refused the file, and
									// its message is shown instead.
									if("1".equals(error)){
										String msg = GsonParser.getJsonValue(new String(responseBody), "message");
										Toast.makeText(BbsCreateHelpActivity.this, msg, Toast.LENGTH_SHORT).show();
										return;
									}

									thread_pic = GsonParser.getJsonValue(new String(responseBody), "url");

									handler.sendEmptyMessage(1);
								}

								@Override
								public void callFailure() {
									handler.sendEmptyMessage(0);
									Utils.closeRequestDialog();
								}
							});
						}
						// 上传文字内容
						LogUtil.i("BbsCreateHelpActivity", "BbsCreateHelpActivity-content-"+"提交内容");
						// A new parameter set is built for each publish so old values are not
						// resent.
						params = new RequestParams();
						// Empty text is still sent, as an empty string, so the field is always
						// present.
						if(TextUtils.isEmpty(thread_content)){
							params.add("thread_content", "");
						}else{
							params.add("thread_content", thread_content);
						}
						if(!TextUtils.isEmpty(thread_pic)){
							params.add("thread_pic", thread_pic);
						}
						params.add("thread_class_id", thread_class_id);
						params.add("thread_region_id", thread_region_id);
						// The user id comes from the same cache as the login flag.
						params.add("thread_volunteer_id", CacheHelper.getFromCacheAsString("id"));

						httpUtils.sendSyncPost(application.getRemoteUrl("/commit.php/commit_thread_title"),
								params,
								new MyAsyncHttpResponseHandler() {

							@Override
							public void callSuccess(byte[] responseBody) {
								LogUtil.i("BbsCreateHelpActivity", "BbsCreateHelpActivity-title-"+new String(responseBody));
								String result = GsonParser.getJsonValue(new String(responseBody), "result");
								String msg = GsonParser.getJsonValue(new String(responseBody), "msg");
								Utils.closeRequestDialog();
								// Only a result of "1" closes the screen; the server's message is
								// shown either way, using the application context so the toast
								// outlives the finished activity.
								if("1".equals(result)){
									finish();	// 提交成功后销毁
								}
								Toast.makeText(application, msg, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void callFailure() {
								Utils.closeRequestDialog();
								Toast.makeText(BbsCreateHelpActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							}
						});


					}
				}.start();
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static selection so the next time the screen opens it starts with no images.
		BitmapAndGlobalUtils.totalSelectImgs.clear();

	}

}
