/*
 * Collects a title, a description, a place and selected photos for joining a river-clean activity,
 * then publishes them. The publish tap checks the login flag and the required fields, then shows a
 * loading dialog. A background thread downscales, JPEG-compresses and uploads each image in turn,
 * joins the returned URLs into a JSON array string and posts the whole form. Outcomes reach the
 * main thread through a Handler whose message codes pick a success dialog or a failure toast. The
 * coordinates start from GlobalApplication and are replaced by MapUtil's search callback or by the
 * map picker's result. The photos live in the list held by BitmapAndGlobalUtils, which the camera
 * result appends to, onStart shows in the grid and onDestroy empties.
 */
package com.bratato.hengyang.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.HttpUtils;
import com.valmevik.util.MapUtil;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.LoadingDialog;
import com.bratato.hengyang.adapter.PhotoGridAdapter;
import com.bratato.hengyang.popupwin.SelectPicsPopupWin;
import com.baidu.mapapi.model.LatLng;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.util.FileUtils;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 我要参与查河砍界界面
 */
public class JoinRiverCleanActivity extends BaseDetailActivity implements View.OnClickListener {
	private static final String TAG = "JoinRiverCleanActivity";
	private ImageButton ib_upLoadImg; // 上传 图片
	private LinearLayout ll_local; // 本地 位置
	private GridView gv_imgs;
	private SelectPicsPopupWin popupWin;
	private PhotoGridAdapter adapter;
	private Dialog mDialog = null;
	/**
	 * Holds the image URLs returned by the server, in upload order; it is emptied at the start of
	 * each publish run.
	 */
	private ArrayList<String> img_pathList = new ArrayList<String>();
	/**
	 * Filled by splitJson from img_pathList just before the form is posted.
	 */
	private String river_clean_pic;// 河道图片集合 json
									// 数组格式["2.jpg","5.jpg","1.jpg"]
	private String river_clean_title;// 活动名称
	private String river_clean_desc;// 描述
	private String river_clean_place;// 地点
	private AlertDialogRewrite dialog;
	private EditText et_theme;
	private EditText add_content;
	private TextView tv_locale_content;
	private String river_clean_lat;// 纬度
	private String river_clean_lng;// 经度
	private String result_act_lola;
	private String result_act_address;
	private LatLng current_ll;
	MapUtil mapUtil;

	/**
	 * Built with no Looper argument while the activity is constructed, so messages are handled on
	 * the main thread. Code 0 shows the success dialog, 1 means the server did not answer result
	 * "1", 2 means an image could not be decoded or uploaded, and 3 means the form post itself
	 * failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.show();
				break;
			case 1:
				Toast.makeText(JoinRiverCleanActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(JoinRiverCleanActivity.this, "上传失败请重试", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(JoinRiverCleanActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayUtil.initSystemBar(this);
		setContentView(R.layout.act_join_river);
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens even though it has text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initView must run first, because initListener and initData use the views it looks up.
		initView();
		initListener();
		initData();
	}

	private void initListener() {
		ll_local.setOnClickListener(this);
		ib_upLoadImg.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入到大图模式
				Intent intent = new Intent(JoinRiverCleanActivity.this, GalleryActivity.class);
				// The tapped grid index goes as "ID", and "position" is always the fixed string
				// "3".
				intent.putExtra("position", "3");
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// 初始化定位， 获取全局变量，初始化默认位置信息
		try {
			river_clean_lng = GlobalApplication.currentLatLng.longitude + "";
			river_clean_lat = GlobalApplication.currentLatLng.latitude + "";
			current_ll = new LatLng(GlobalApplication.currentLatLng.latitude,
					GlobalApplication.currentLatLng.longitude);
			tv_locale_content.setText(GlobalApplication.local_address);
			Log.i(TAG, TAG + "----");
			Log.i(TAG, TAG + "----" + "lat-" + GlobalApplication.currentLatLng.latitude + "-lng-"
					+ GlobalApplication.currentLatLng.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new PhotoGridAdapter(this);
		gv_imgs.setAdapter(adapter);

		// 拿到地址的监听
		MapUtil.SearAddressCompleteListener searcListener = new MapUtil.SearAddressCompleteListener() {

			@Override
			public void searComplete(String address, LatLng ll) {
				tv_locale_content.setText(address);
				river_clean_place = address;
				river_clean_lat = ll.latitude + "";
				river_clean_lng = ll.longitude + "";
				Log.i(TAG,
						TAG + "-searchComplete-" + "lat-" + river_clean_lat + "-lng-" + river_clean_lng
								+ "-river_clean_place-" + river_clean_place);

			}
		};
		// This MapUtil is closed in onDestroy.
		mapUtil = new MapUtil(this, searcListener);
	}

	private void initView() {
		tv_title.setText("参加活动");
		tv_add.setText("发布");
		tv_locale_content = (TextView) findViewById(R.id.tv_locale_content);
		et_theme = (EditText) findViewById(R.id.et_theme);
		add_content = (EditText) findViewById(R.id.add_content);
		popupWin = new SelectPicsPopupWin(this);
		ib_upLoadImg = (ImageButton) findViewById(R.id.ib_upLoadImg);
		ll_local = (LinearLayout) findViewById(R.id.ll_local);
		tv_locale_content = (TextView) findViewById(R.id.tv_locale_content);
		gv_imgs = (GridView) findViewById(R.id.gv_imgss); // 上传图片

		// The dialog has only a positive button, and confirming it also finishes the activity;
		// handler code 0 shows it.
		dialog = new AlertDialogRewrite(this);
		dialog.removeNegative();
		dialog.setMsg("发布成功").setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public void back(View v) {
		super.back(v);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_upLoadImg:
			Utils.closeSoftKeyboard(this);
			// 关闭软键盘后弹出来
			popupWin.showAtLocation(ib_upLoadImg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_local:
			// The current coordinate strings, possibly null, go to the map picker, and its answer
			// comes back in onActivityResult under request code 2.
			Intent intent2_river = new Intent(this, JoinRiverJoinActMapActivity.class);
			intent2_river.putExtra("river_clean_lat", river_clean_lat);
			intent2_river.putExtra("river_clean_lng", river_clean_lng);
			startActivityForResult(intent2_river, 2);
			break;
		case R.id.tv_add:
			// The fields are read at tap time, and the place comes from the label, so it is the
			// default address, the searched address or the picked one.
			river_clean_desc = add_content.getText().toString();
			river_clean_title = et_theme.getText().toString();
			river_clean_place = tv_locale_content.getText().toString();
			final HttpUtils httpUtils = HttpUtils.getInstance(JoinRiverCleanActivity.this);
			// 先判断是否登陆
			if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
				// dialog 点击后跳转到登陆界面
				Utils.isGoLoginDialogShow(this);
				return;
			}

			// Publishing needs non-empty text in all three fields and at least one selected image;
			// otherwise the toast below is shown.
			if (!(TextUtils.isEmpty(river_clean_desc) || TextUtils.isEmpty(river_clean_place)
					|| TextUtils.isEmpty(river_clean_title) || BitmapAndGlobalUtils.totalSelectImgs.size() == 0)) {
				// The loading dialog opens before the thread starts; the thread dismisses it when
				// an image fails or when the form post returns.
				showRequestDialog();

				// 去加载图片
				new Thread() {
					// Compressed bytes of the image currently being uploaded.
					private byte[] datas;
					// Set by the upload failure callback and checked right after each upload, so
					// the loop stops and no form is posted.
					private boolean failed;// 有图片没传上，不提交

					public void run() {
						// This thread's Looper never loops, so the upload and submit callbacks
						// show their toasts through the handler on the main thread.
						Looper.prepare();
						// Clearing here keeps a retry after a failed run from resending URLs
						// collected earlier.
						img_pathList.clear();
						for (ImageItem imgitem : BitmapAndGlobalUtils.totalSelectImgs) {
							StaLog.i("Step0-------------------");
							String ImagePath = imgitem.getImagePath();
							// 优化当前图片,此处可优化
							int reqWidth = getWindowManager().getDefaultDisplay().getWidth() / 4;
							int reqHeight = getWindowManager().getDefaultDisplay().getHeight() / 4;
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							// With inJustDecodeBounds set, decodeFile returns no bitmap and only
							// fills in outWidth and outHeight.
							BitmapFactory.decodeFile(ImagePath, options);// 仅仅是读取宽高
							options.inSampleSize = Utils.calculateInSampleSize(options, reqWidth, reqHeight);
							options.inJustDecodeBounds = false;
							Bitmap bitmap = BitmapFactory.decodeFile(ImagePath, options);
							// Null means the file could not be read or decoded; the thread shows
							// message 2 and ends without posting.
							if (bitmap == null) {
								mDialog.dismiss();
								handler.sendEmptyMessage(2);
								return;
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// JPEG at quality 60 shrinks the upload further after the sampled
							// decode.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩，把压缩后的数据存放到baos中
							datas = baos.toByteArray();
							StaLog.i("上传图片的大小-------------" + datas.length);
							// 上传图片
							httpUtils.syncUploadFileWithStream(new ByteArrayInputStream(datas),
									GlobalApplication.getRemoteUrl("/commit.php/upload_file?dir=image"),
									new MyAsyncHttpResponseHandler() {

										@Override
										public void callSuccess(byte[] response) {
											// The image's URL is read from the "url" key of the
											// response JSON.
											String imgUrl = GsonParser.getJsonValue(new String(response), "url");
											GsonParser.getJsonValue(new String(response), "result");
											String message = GsonParser.getJsonValue(new String(response), "message");
											StaLog.i("返回错误信息-----" + message);
											// An empty or absent "url" counts as a failed
											// upload, and nothing is submitted.
											if (!TextUtils.isEmpty(imgUrl)) {
												img_pathList.add(imgUrl);
											} else {
												callFailure();
											}
											datas = null;
											StaLog.i("图片发送:" + imgUrl);
											Log.i(TAG, TAG + "---" + imgUrl);
										}

										@Override
										public void callFailure() {
											mDialog.dismiss();
											handler.sendEmptyMessage(2);
											failed = true;
										}
									});
							// Leaves run() at once, so splitJson and the form post are skipped.
							if (failed) {
								return;
							}
						}

						// splitJson runs only after the loop, once every image has been uploaded.
						river_clean_pic = splitJson(img_pathList);

						// 提交参加活动的数据
						RequestParams params = new RequestParams();

						params.add("river_clean_pic", river_clean_pic);// 图片的地址 多个地址字符串数组
						params.add("river_clean_title", river_clean_title);// 标题
						params.add("river_clean_place", river_clean_place);// 地址
						params.add("river_clean_desc", river_clean_desc);// 描述
						// If no "id" is cached, concatenating null with "" sends the string
						// "null".
						params.add("river_clean_creator_id", CacheHelper.getFromCacheAsString("id") + "");// 新增人
						params.add("river_clean_lng", river_clean_lng);
						params.add("river_clean_lat", river_clean_lat);
						Log.i(TAG, TAG + "--river_clean_pic-" + river_clean_pic + "-river_clean_title-"
								+ river_clean_title + "river_clean_place" + river_clean_place + "river_clean_desc"
								+ river_clean_desc + "river_clean_creator_id" + CacheHelper.getFromCacheAsString("id")
								+ "river_clean_lng" + river_clean_lng + "river_clean_lat" + river_clean_lat);

						// Only a response whose "result" is "1" counts as success and leads to the
						// success dialog; any other value gives message 1.
						application.sendSyncPost(GlobalApplication.getRemoteUrl("/commit.php/commit_river_clean"),
								params, new MyAsyncHttpResponseHandler() {

									@Override
									public void callSuccess(byte[] response) {
										Log.i(TAG, TAG + "-response-" + new String(response));
										if (("1").equals(GsonParser.getJsonValue(new String(response), "result"))) {
											GsonParser.getJsonValue(new String(response), "msg");
											mDialog.dismiss();
											handler.sendEmptyMessage(0);
										} else {
											mDialog.dismiss();
											handler.sendEmptyMessage(1);
										}
									}

									@Override
									public void callFailure() {
										handler.sendEmptyMessage(3);
										Log.i(TAG, TAG + "---" + "callFailure");
										mDialog.dismiss();
									}
								});
					}
				}.start();
			}

			else {
				Toast.makeText(this, "请补充完整信息", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the map picker. A null Intent leaves the earlier place and coordinates
		// as they were.
		if (requestCode == 2) {
			if (data != null) {
				river_clean_place = data.getStringExtra("actAddress");
				tv_locale_content.setText(river_clean_place);
				String laLo = data.getStringExtra("actLaLo");
				// "actLaLo" holds longitude first, so "112.57,26.89" gives lng "112.57" and lat
				// "26.89".
				river_clean_lat = laLo.split(",")[1];
				river_clean_lng = laLo.split(",")[0];
				Log.i(TAG, TAG + "---" + river_clean_place + "-river_clean_lat-" + river_clean_lat + "-river_clean_lng-"
						+ river_clean_lng);
			}
		} else if (requestCode == 1) {
			Log.e("TAKE_PICTURE", "TAKE_PICTURE-----");
			if (BitmapAndGlobalUtils.totalSelectImgs.size() < PublicWay.SELECTIMGNUM) {
				// 如果还没超过上限，允许添加
				if (resultCode == RESULT_OK) {
					/** 调用相机拍完照后，保存图片的路径 */
					String imgNamePath = String.valueOf(System.currentTimeMillis());// 文件名称
					Bitmap bm = (Bitmap) data.getExtras().get("data");
					// The recorded path is the external storage root, then takePhotoFolder or
					// "Photo_LJ", then the timestamp name with ".jpeg".
					String fileCachePath = !TextUtils.isEmpty(BitmapAndGlobalUtils.takePhotoFolder)
							? Environment.getExternalStorageDirectory() + "/"
									+ BitmapAndGlobalUtils.takePhotoFolder + "/"
							: Environment.getExternalStorageDirectory() + "/" + "Photo_LJ" + "/";
					FileUtils.saveBitmap(bm, "" + imgNamePath);// 保存图片
					ImageItem takePhoto = new ImageItem();// 创建实例，并装填数据
					takePhoto.setImagePath(fileCachePath + imgNamePath + ".jpeg");
					takePhoto.setBitmap(bm);
					BitmapAndGlobalUtils.totalSelectImgs.add(takePhoto);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open picture popup first and leaves the screen only when none is showing.
		if (popupWin.isShowing()) {
			popupWin.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		// 如果是3个了，点击上传按钮隐藏掉
		if (BitmapAndGlobalUtils.totalSelectImgs.size() >= 3) {
			ib_upLoadImg.setVisibility(View.GONE);
		} else {
			ib_upLoadImg.setVisibility(View.VISIBLE);
		}
		if (popupWin.isShowing()) {// 如果活动是弹出状态，则隐藏掉
			popupWin.dismiss();
		}
		adapter.notifyDataSetChanged();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// 清空图片文件
		BitmapAndGlobalUtils.totalSelectImgs.clear();
		// 定位
		mapUtil.closeMap();
		super.onDestroy();
	}

	/**
	 * @description 拼接json数组串 ["2.jpg","5.jpg","1.jpg"]
	 * @param list
	 *            字符串数组
	 * @return 拼接好的json串
	 */
	private String splitJson(ArrayList<String> list) {
		// For ["a.jpg","b.jpg"] the loop builds ,"a.jpg","b.jpg", and the line below drops the
		// leading comma and wraps the rest in brackets; an empty list gives "[]".
		String result_pic = "";
		for (String str : list) {
			result_pic = result_pic + ",\"" + str + "\"";
		}
		result_pic = "[" + (result_pic.length() > 0 ? result_pic.substring(1, result_pic.length()) : "") + "]";
		Log.i(TAG, TAG + "---" + result_pic);

		return result_pic;
	}

	private void showRequestDialog() {

		// Any earlier loading dialog is dismissed first, so only one is on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = LoadingDialog.creatRequestDialog(JoinRiverCleanActivity.this, getString(R.string.upload_txt));
		// Touching outside cannot close it while the upload runs.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

}
