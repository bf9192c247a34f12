/*
 * Shows a pull-to-refresh list of help requests fetched from the get_ask_help endpoint for the
 * cached volunteer id, with type 2. onCreate builds the views and sends the first request, whose
 * response goes through firstReflash; later pull-down and load-more requests go through
 * MyRefreshListener and then downRefresh. Both parse methods turn each Help2ProcessBean row into a
 * Help by sorting its typed content parts into text, voice and picture fields, refill
 * ask_help_list in place and notify the adapter. Each voice part also starts a background download
 * of the audio file into the voice folder under volunteer_sdpath. currentPage is shared by the
 * first load and both listener callbacks.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.bratato.bean.Help;
import com.bratato.bean.Help2ProcessBean;
import com.bratato.bean.HelpAskType;
import com.bratato.bean.User;
import com.bratato.hengyang.adapter.AskHelp2MeAdapter;
import com.bratato.listener.Act2MeItemClickListener;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class AskHelpToMeActivity extends BaseDetailActivity 
{
	private PullableListView pv_ask_help_content_view;
	public ArrayList<Help> ask_help_list;
	public AskHelp2MeAdapter ask_help_adapter;
	/**
	 * Last parsed response rows; each successful response replaces it, and the parse methods read
	 * it to rebuild ask_help_list.
	 */
	private  ArrayList<Help2ProcessBean> help2ProcessBeanList = new ArrayList<>();
	private GridView gv_imgs;
	/**
	 * Page counter sent as page_num; raised after a successful first load and before each refresh
	 * or load-more request, lowered when the server answers result "0" and, for load-more only,
	 * when the request fails.
	 */
	private int currentPage = 0;
	private String act_id;
	/**
	 * Written by each download success callback, so it holds the path of whichever file finished
	 * most recently.
	 */
	private String voice_path;
	/**
	 * Runs the voice downloads started by firstReflash, at most four at once; downRefresh starts
	 * plain threads instead.
	 */
	ExecutorService exec = Executors.newFixedThreadPool(4);
	@Override
	protected void onCreate(Bundle savedInstanceState){
		DisplayUtil.initSystemBar(this);	//透明状态栏 
		setContentView(R.layout.ask_help_to_me_layout);
		// super.onCreate comes after setContentView because BaseDetailActivity.onCreate looks up
		// tv_title and the other shared views in this layout; before it, findViewById would give
		// null and initView's setText would throw.
		super.onCreate(savedInstanceState);
		BitmapAndGlobalUtils.takePhotoFolder = "volunteer";
		BitmapAndGlobalUtils.initUpLoadImg(AskHelpToMeActivity.class.getName(), this, 0, R.color.green_3);
		
		GlobalApplication.isPersonInfoChanged = true;
		// initView must run before initListener, which attaches the item click listener to the
		// list view initView finds.
		initView();
		initListener();
		initNetData();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		StaLog.i("onRestart");
	}
	@Override
	protected void onStart() {
		super.onStart();
		StaLog.i("onStart!!!!!!!!!!!!");
	}
	@Override
	protected void onStop() {
		super.onStop();
			// The player is a static field on the adapter; only a playing one is stopped and
			// released here, and an IllegalStateException from it is printed and ignored.
			if(AskHelp2MeAdapter.mMediaPlayer!=null&&AskHelp2MeAdapter.mMediaPlayer.isPlaying())
			{
				try {
					AskHelp2MeAdapter.mMediaPlayer.stop();
					AskHelp2MeAdapter.mMediaPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The toast appears for every request and result code, including a cancelled result.
		Toast.makeText(this, "返回结果同意", Toast.LENGTH_SHORT).show();
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initView(){
		gv_imgs = (GridView)findViewById(R.id.gv_imgs);
		tv_title.setText(R.string.ask_help_txt);
		pv_ask_help_content_view = (PullableListView)findViewById(R.id.pv_ask_help_content_view);
		ask_help_list = new ArrayList<Help>();
		// The adapter gets this same list object; both parse methods clear and refill it in place
		// and then pass it to setHelpList.
		ask_help_adapter = new AskHelp2MeAdapter(this, ask_help_list);
		pv_ask_help_content_view.setAdapter(ask_help_adapter);
	}
	public void initListener(){
		((PullToRefreshLayout)findViewById(R.id.refresh_ask_help))
		.setOnRefreshListener(new MyRefreshListener());
		pv_ask_help_content_view.setOnItemClickListener(new Act2MeItemClickListener());
	}
	/**
	 * First load sends page_num 0 and page_size 0; the empty failure callback leaves the list
	 * empty and currentPage at 0.
	 */
	private void initNetData() {
		RequestParams params = new RequestParams();
		params.add("volunteer_id",CacheHelper.getFromCacheAsString("id"));
		Log.i("AskHelpToMeActivity", "initNetData--id--"+CacheHelper.getFromCacheAsString("id"));
		params.add("type", "2");
		params.add("page_num", "0");
		params.add("page_size", "0");
		application.sendPost("/api.php/get_ask_help", params,
				new MyAsyncHttpResponseHandler() {
					@Override
					public void callSuccess(byte[] response) {
						firstReflash(response);
					}
					@Override
					public void callFailure() 
					{
						
					}
				});
	}
	/**
	 * 网络数据解析
	 * @param response
	 */
	private void firstReflash(byte[] response) {
		help2ProcessBeanList = GsonParser.parseRows2ObjList(response,new Help2ProcessBean());//获取求助的状态与问题内容
	    ArrayList<HelpAskType> helpAskTypeList = null;//获取求助的内容的列表
	    if(ask_help_list!=null)
		{
			ask_help_list.clear();//先清空原先的集合
		}
		// If parsing gives null, the list has already been cleared, currentPage is not raised, and
		// the adapter below is refreshed with the empty list.
		if(help2ProcessBeanList!=null){
			currentPage++;//成功请求到数据，则对当前的页数进行自增
			for(Help2ProcessBean item:help2ProcessBeanList){
				StaLog.i("当前求助条目的状态: "+item.getStatus());
				helpAskTypeList =    GsonParser.parseJsobj2Arr(item.getAsk_help_content(), new HelpAskType());
				Help help = new Help();
				help.setPicList(new ArrayList<String>());
				// Each part's ask_help_type picks the field: "0" sets the text, "1" the voice, "2"
				// adds a picture URL; with several text or voice parts the last one wins, parts
				// with a null type are skipped.
				for(final HelpAskType helpAskType:helpAskTypeList){
					StaLog.i(helpAskType.toString());
					if(helpAskType.getAsk_help_type()!=null&&helpAskType.getAsk_help_type().equals("0"))//0 代表的是文本内容
					{
						help.setContent(helpAskType.getAsk_content());
					}else if(helpAskType.getAsk_help_type()!=null&&helpAskType.getAsk_help_type().equals("1"))
					{
						help.setVoice(helpAskType.getAsk_content());
						StaLog.i("语音============" + helpAskType.getAsk_content());
						// For content "upload/voice/a.amr", lastIndexOf gives 12 and substring
						// keeps the slash, giving "/a.amr", so the local path is volunteer_sdpath
						// + "/voice/" + "/a.amr".
						final int lastIndexOf = helpAskType.getAsk_content().lastIndexOf("/");
						final String str_filename = helpAskType.getAsk_content().substring(lastIndexOf);
						help.setVoice_path_local(application.volunteer_sdpath +"/voice/"+  str_filename);
						help.setVoice(true);
						// The folder is made here: downloads starting together would race to make it,
						// and each that loses fails before it starts.
						new File(application.volunteer_sdpath +"/voice").mkdirs();
						exec.execute(new Runnable() {
							
							@Override
							public void run() {
								// The download runs on a pool thread, and the handler it creates
								// needs a Looper on that thread; a reused pool thread already has
								// one. prepare is never followed by loop.
								if(Looper.myLooper()==null) Looper.prepare();
								RequestParams params = new RequestParams();
								// The remote URL is getRemoteUrl applied to the content path, and
								// the file handler writes to the same local path already stored on
								// the Help through setVoice_path_local.
								application.downloadASync(GlobalApplication.getRemoteUrl(
										helpAskType.getAsk_content()
										), params, 
										new FileAsyncHttpResponseHandler(new File(application.volunteer_sdpath +"/voice/"+  str_filename)) {
											
											@Override
											public void onSuccess(int statusCode, Header[] headers, File file) {
												StaLog.i("保存的文件路径是:"+file.getAbsolutePath());
												voice_path = file.getAbsolutePath();
											}
											@Override
											public void onFailure(int statusCode, Header[] headers,
													Throwable throwable, File file) {
												StaLog.i("下载失败");
											}
										});
							}
						});
						
						
					}else if(helpAskType.getAsk_help_type()!=null&&helpAskType.getAsk_help_type().equals("2"))
					{
						help.getPicList().add(helpAskType.getAsk_content());
						StaLog.i("图片==="+helpAskType.getAsk_content());
					}
				}
				// Both the id and the status must be numeric strings; Integer.parseInt throws
				// NumberFormatException otherwise, ending the loop for the remaining rows.
				help.setId(Integer.parseInt(item.getId()));
				help.setVolunteer_name(item.getVolunteer_real_name());
				help.setVolunteer_nick_name(item.getVolunteer_nick_name());
				help.setStats(Integer.parseInt(item.getStatus()));
				help.setThumbPath(item.getVolunteer_icon());
				help.setTitle(item.getAsk_help_title());
				help.setDate( item.getAsk_help_create_time());
				// The User copy carries the same icon and real name as the Help itself.
				User user = new User();
				user.setThumbPath(item.getVolunteer_icon());
				user.setUserName(item.getVolunteer_real_name());
				help.setAct_title_id(item.getAct_title_id());//对应活动id也设置给help对象保存起来
				help.setFrom_volunteer_id(item.getFrom_volunteer_id());
				help.setUser(user);
				StaLog.i("help对象对应的id是----:"+help.act_title_id);
				ask_help_list.add(help);
		   }
		}
		// Runs even when parsing gave null, so the view then shows the emptied list.
		ask_help_adapter.setHelpList(ask_help_list);
		ask_help_adapter.notifyDataSetChanged();
	}
	/**
	 * Both callbacks send the same request with the next page number and the current list size as
	 * page_size, and on new data call downRefresh, which replaces the shown rows rather than
	 * appending to them.
	 */
	public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "2");
			// The shared counter is raised before sending; after a successful first load
			// currentPage is 1, so this sends 2.
			params.add("page_num", ""+ (++currentPage));
			params.add("page_size", "" + ask_help_list.size());
			application.sendPost("/api.php/get_ask_help", params,
					new MyAsyncHttpResponseHandler() {

						@Override
						public void callSuccess(byte[] response) {
							String jsonValue = GsonParser.getJsonValue(
									new String(response), "result");
							// On result "0" the page taken for this request is given back and
							// refreshFinish is called with 2, then again with SUCCEED below.
							if("0".equals(jsonValue))
							{
								currentPage--;
								pullToRefreshLayout.refreshFinish(2);
							}else{//在刷新的时候获取到了新的数据
								// 设置数据
								
								help2ProcessBeanList = GsonParser.parseRows2ObjList(response,new Help2ProcessBean());//获取求助的状态与问题内容
								downRefresh();
							}
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						@Override
						public void callFailure() {
							// A failed refresh keeps the raised page number, unlike onLoadMore's
							// failure path.
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}
					});

		}
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			RequestParams params = new RequestParams();
			params.add("volunteer_id", CacheHelper.getFromCacheAsString("id"));
			params.add("type", "2");
			params.add("page_num", "" + (++currentPage));
			params.add("page_size", "" + ask_help_list.size());
			application.sendPost("/api.php/get_ask_help", params,
					new MyAsyncHttpResponseHandler() {
						@Override
						public void callSuccess(byte[] response) {
							String jsonValue = GsonParser.getJsonValue(
									new String(response), "result");//result为"0"时进行页码的递减
							if("0".equals(jsonValue))
							{
								currentPage--;
								pullToRefreshLayout.refreshFinish(2);
							}else{
								// 设置数据
								help2ProcessBeanList = GsonParser.parseRows2ObjList(response,new Help2ProcessBean());
								downRefresh();
							}
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						@Override
						public void callFailure() {
							// A failed load-more gives back the page number taken by this call.
							currentPage--;
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						}
					});
		}
	}
	/**
	 * Rebuilds ask_help_list from help2ProcessBeanList the same way as firstReflash, but does
	 * nothing for a null or empty response, leaves currentPage alone, and downloads each voice
	 * file on a new thread through downloadSync with the raw content path.
	 */
	private void downRefresh()
	{
		if(help2ProcessBeanList!=null&&help2ProcessBeanList.size()>0){
			ArrayList<HelpAskType> helpAskTypeList = null;//获取求助的内容的列表
			if(ask_help_list!=null)
			{
				ask_help_list.clear();//先清空原先的集合
			}
			if(help2ProcessBeanList!=null){
				for(Help2ProcessBean item:help2ProcessBeanList){
					StaLog.i("当前求助条目的状态: "+item.getStatus());
					helpAskTypeList =    GsonParser.parseJsobj2Arr(item.getAsk_help_content(), new HelpAskType());
					Help help = new Help();
					help.setPicList(new ArrayList<String>());
					for(final HelpAskType helpAskType:helpAskTypeList){
						StaLog.i(helpAskType.toString());
						if(helpAskType.getAsk_help_type()!=null&&helpAskType.getAsk_help_type().equals("0"))//0 代表的是文本内容
						{
							help.setContent(helpAskType.getAsk_content());
						}else if(helpAskType.getAsk_help_type()!=null&&helpAskType.getAsk_help_type().equals("1"))
						{
							help.setVoice(helpAskType.getAsk_content());
							StaLog.i("语音============" + helpAskType.getAsk_content());
							final int lastIndexOf = helpAskType.getAsk_content().lastIndexOf("/");
							final String str_filename = helpAskType.getAsk_content().substring(lastIndexOf);
							help.setVoice_path_local(application.volunteer_sdpath +"/voice/"+  str_filename);
							help.setVoice(true);
							new File(application.volunteer_sdpath +"/voice").mkdirs();
							new Thread(){
								@Override
								public void run() {
									// Each new thread starts without a Looper, so prepare can be
									// called here without the null check used in firstReflash.
									Looper.prepare();
									RequestParams params = new RequestParams();
									application.downloadSync(helpAskType.getAsk_content(), params, 
											new FileAsyncHttpResponseHandler(new File(application.volunteer_sdpath +"/voice/"+  str_filename)) {
												
												@Override
												public void onSuccess(int statusCode, Header[] headers, File file) {
													StaLog.i("保存的文件路径是:"+file.getAbsolutePath());
													voice_path = file.getAbsolutePath();
												}
												@Override
												public void onFailure(int statusCode, Header[] headers,
														Throwable throwable, File file) {
													StaLog.i("下载失败");
												}
											});
								
								}
							}.start();
						}else if(helpAskType.getAsk_help_type()!=null&&helpAskType.getAsk_help_type().equals("2"))
						{
							help.getPicList().add(helpAskType.getAsk_content());
							StaLog.i(helpAskType.getAsk_content());
							StaLog.i("图片============");
						}
					}
					help.setId(Integer.parseInt(item.getId()));
					help.setVolunteer_name(item.getVolunteer_real_name());
					help.setVolunteer_nick_name(item.getVolunteer_nick_name());
					help.setStats(Integer.parseInt(item.getStatus()));
					help.setThumbPath(item.getVolunteer_icon());
					help.setTitle(item.getAsk_help_title());
					help.setDate( item.getAsk_help_create_time());
					User user = new User();
					user.setThumbPath(item.getVolunteer_icon());
					user.setUserName(item.getVolunteer_real_name());
					help.setAct_title_id(item.getAct_title_id());//对应活动id也设置给help对象保存起来
					help.setFrom_volunteer_id(item.getFrom_volunteer_id());
					help.setUser(user);
					StaLog.i("help对象对应的id是----:"+help.act_title_id);
					ask_help_list.add(help);
				}
			}
			ask_help_adapter.setHelpList(ask_help_list);
			ask_help_adapter.notifyDataSetChanged();
		}
	}

}
