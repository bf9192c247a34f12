/*
 * Shows the signed-in volunteer's own help requests in a pullable list, fetched from
 * "/api.php/get_ask_help" with type 1 and the cached "id". onCreate builds the views, wires the
 * pull listener and the add button, then posts the first request; every pull, down or up, posts
 * the same request with the next page number. Each good response turns its Help2ProcessBean rows
 * into Help items that replace the contents of ask_help_list, and each voice part starts its own
 * download thread. currentPage is shared by all three request paths: pulls raise it before sending
 * and lower it again when a request fails. The voice player and sensor manager are static fields
 * of MyAsk4HelpAdapter, released in onStop and onPause.
 */
package com.bratato.hengyang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;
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
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.R;
import com.bratato.hengyang.adapter.MyAsk4HelpAdapter;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout;
import com.bratato.pulltorefresh.layout.PullToRefreshLayout.OnRefreshListener;
import com.bratato.pulltorefresh.pullableview.PullableListView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class MyAskHelpActivity extends BaseDetailActivity{
	private PullableListView pv_my_ask_help_content_view;
	/**
	 * Given to the adapter when it is built; every good response clears it and refills it with
	 * that response's rows only, so it never holds more than one page at a time.
	 */
	public ArrayList<Help> ask_help_list = new ArrayList<Help>();
	private MyAsk4HelpAdapter my_ask_help_adapter ;
	/**
	 * Page counter starting at 0; pulls pre-increment it to form page_num and the failure paths
	 * decrement it back, so a failed request does not skip a page.
	 */
	private int currentPage;
	private TextView tv_content;
	private GridView gv_imgs;
	private TextView tv_voice_content;
	ExecutorService exec = Executors.newFixedThreadPool(4);
	/**
	 * Overwritten by every download thread that succeeds, so it ends up holding the path of
	 * whichever voice file finished last.
	 */
	private String voice_path;
	/**
	 * Replaced by the parsed rows of every response; it can be null, which each success handler
	 * checks before building items.
	 */
	private ArrayList<Help2ProcessBean> help2ProcessBeanList = new ArrayList<Help2ProcessBean>();
	@Override                                                       
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if a window feature is requested after content has been added, so this
		// must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayUtil.initSystemBar(MyAskHelpActivity.this);
		setContentView(R.layout.my_ask_help_layout);
		super.onCreate(savedInstanceState);
		application.isPersonInfoChanged=true;
		// initView uses tv_title and tv_add, which this class does not declare, so it runs only
		// after super.onCreate.
		initView();
		initListener();
		initNetData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The sensor manager is a static field of the adapter and is shared by all adapter
		// instances; the adapter itself is the registered listener, and removing it here stops
		// sensor events while the screen is not in front.
		if(MyAsk4HelpAdapter._sensorManager != null) {
			 if(my_ask_help_adapter!=null){
				 MyAsk4HelpAdapter._sensorManager.unregisterListener(my_ask_help_adapter);
			 }
		}    
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	    // The player is stopped and released only while it is playing. A paused or idle player is
	    // kept. A released player is dropped, so the next tap builds a new one.
	    if(MyAsk4HelpAdapter.mMediaPlayer!=null&&MyAsk4HelpAdapter.mMediaPlayer.isPlaying()){
		    try {
			    MyAsk4HelpAdapter.mMediaPlayer.stop();
		    	MyAsk4HelpAdapter.mMediaPlayer.release();
		    	MyAsk4HelpAdapter.mMediaPlayer = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
	    }
	    
	}
	private void initView() {
		gv_imgs = (GridView) findViewById(R.id.gv_imgs);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_voice_content = (TextView) findViewById(R.id.tv_voice_content);
		tv_title.setText(R.string.my_ask_help_txt);
		pv_my_ask_help_content_view = (PullableListView)findViewById(R.id.pv_my_ask_help_content_view);
		// The adapter is built on ask_help_list, the same list that setHelpList hands it again
		// after the first load.
		my_ask_help_adapter = new MyAsk4HelpAdapter(MyAskHelpActivity.this, ask_help_list);
		pv_my_ask_help_content_view.setAdapter(my_ask_help_adapter);
		tv_add.setVisibility(View.VISIBLE);
	}
	public void initListener() {
		((PullToRefreshLayout) findViewById(R.id.refresh_my_ask_help)).setOnRefreshListener(new myRefreshListener());
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyAskHelpActivity.this, TxCreateHelpActivity.class));
			}
		});
	}
	private void initNetData() {
		RequestParams params = new RequestParams();
	    // Concatenating with "" turns a null cache value into the text "null" rather than a null
	    // parameter.
	    params.add("volunteer_id", ""+CacheHelper.getFromCacheAsString("id"));
	    params.add("type", "1");
	    // The first load always asks for page 0 and does not read currentPage, which stays 0 after
	    // a good result, so the next pull asks for page 1.
	    params.add("page_num", "0");
	    // page_size is the current item count: the first load, with an empty list, sends 0, and
	    // later pulls send the size of the last page received, for example 10 after a page of 10
	    // rows.
	    params.add("page_size", ""+ask_help_list.size());
	    application.sendPost("/api.php/get_ask_help", params, new MyAsyncHttpResponseHandler() {
			@Override
			public void callSuccess(byte[] responseBody) {
				//解析data
			    help2ProcessBeanList =  GsonParser.parseRows2ObjList(responseBody, new Help2ProcessBean());
				String jsonObj = new String(responseBody); 
				String resultStr = GsonParser.getJsonValue(jsonObj, "result");
				// Only a result of "1" counts as success; any other value, or null, takes the else
				// branch.
				if("1".equals(resultStr)){
					if(help2ProcessBeanList!=null){
						// Cleared only when rows were parsed; if they are null, the old items stay
						// and are notified again below.
						ask_help_list.clear();
						for (Help2ProcessBean help2ProcessBean : help2ProcessBeanList) {
							// Each row's ask_help_content holds typed parts: "0" text, "1" voice,
							// "2" picture, and other types are ignored. Several text parts
							// overwrite each other, so the last one wins, while pictures collect
							// in order.
							ArrayList<HelpAskType> helpAskTypeList = GsonParser.parseJsobj2Arr(help2ProcessBean.getAsk_help_content(), new HelpAskType()) ;
							Help help = new Help();
							help.setPicList(new ArrayList<String>());
							for (final HelpAskType helpAskType : helpAskTypeList) {
								StaLog.i(helpAskType.toString());
								 // A part with a null type throws here and stops the whole loop.
								 if(helpAskType.getAsk_help_type().equals("0")){ //文本求助
									 help.setContent(helpAskType.getAsk_content());
								}else if(helpAskType.getAsk_help_type().equals("1")){  //语音求助
									// setVoice is an overload taking the URL; the one at the end
									// of this branch takes the boolean flag.
									help.setVoice(helpAskType.getAsk_content());
									final int lastIndexOf = helpAskType.getAsk_content().lastIndexOf("/");
									// The substring starts at the last slash and keeps it: for
									// ".../v/a.amr" it is "/a.amr", giving sdpath +
									// "/voice//a.amr". With no slash at all, lastIndexOf is -1 and
									// substring throws.
									final String str_filename = helpAskType.getAsk_content().substring(lastIndexOf);
									help.setVoice_path_local(application.volunteer_sdpath+"/voice/"+str_filename);
									help.setVoice(true);
									// The folder is made here: downloads starting together would race to make it,
									// and each that loses fails before it starts.
									new File(application.volunteer_sdpath+"/voice").mkdirs();
									// One new thread per voice part, started again on every load,
									// downloading again over the same local file.
									new Thread(){
										@Override
										public void run() {
											// Gives this thread a Looper, which the Toast in
											// onFailure needs off the main thread.
											Looper.prepare();
											RequestParams params = new RequestParams();
											application.downloadSync(helpAskType.getAsk_content(), params, new FileAsyncHttpResponseHandler(new File(application.volunteer_sdpath+"/voice/"+str_filename))  {
													@Override
													public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
														Toast.makeText(MyAskHelpActivity.this, "下载语音失败", Toast.LENGTH_SHORT).show();
													}
													@Override
													public void onSuccess(int statusCode, Header[] headers, File file) {
														voice_path=file.getAbsolutePath();
													}
											});
										}
									}.start();
								}else if(helpAskType.getAsk_help_type().equals("2")){   //图片求助
									help.getPicList().add(helpAskType.getAsk_content());
								}
							}
							// Id and status are parsed as ints; a null or non-numeric value throws
							// and ends the loop with the earlier items already added.
							help.setId(Integer.parseInt(help2ProcessBean.getId()));
							help.setVolunteer_name(help2ProcessBean.getVolunteer_real_name());
							help.setVolunteer_nick_name(help2ProcessBean.getVolunteer_nick_name());
							help.setStats(Integer.parseInt(help2ProcessBean.getStatus()));
							help.setThumbPath(help2ProcessBean.getVolunteer_icon());
							help.setTitle(help2ProcessBean.getAsk_help_title());
							help.setAct_title_id(help2ProcessBean.getAct_title_id());
							help.setTo_volunteer_id(help2ProcessBean.getTo_volunteer_id());
							help.setFrom_volunteer_id(help2ProcessBean.getFrom_volunteer_id());
							help.setDate(help2ProcessBean.getAsk_help_create_time());
							User user = new User();
							// The item keeps the raw icon value, while the User gets the URL built
							// from it by getRemoteUrl.
							user.setThumbPath(application.getRemoteUrl(help2ProcessBean.getVolunteer_icon()));
							user.setUserName(help2ProcessBean.getVolunteer_real_name());
							help.setUser(user);
							ask_help_list.add(help);	
						}
					}
					// Runs even when the rows were null, so the adapter is refreshed with whatever
					// the list holds.
					my_ask_help_adapter.setHelpList(ask_help_list);
					my_ask_help_adapter.notifyDataSetChanged();
				}else{
					// A failed result on the first load leaves currentPage at -1, so the next pull
					// pre-increments it to 0 and asks for page 0 again.
					currentPage--;
					Toast.makeText(application, "获取求助失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void callFailure() {
				// A connection failure leaves currentPage at 0, so the next pull asks for page 1.
				Toast.makeText(application, "获取求助连接失败", Toast.LENGTH_SHORT).show();
			}
	    });
	}
    /**
     * Both pull directions send the same request with ++currentPage, so pulling down also moves to
     * the next page rather than back to page 0. Every path through a handler ends the layout's
     * busy state with refreshFinish.
     */
    public class myRefreshListener implements OnRefreshListener{

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            RequestParams params = new RequestParams();
            params.add("volunteer_id", ""+CacheHelper.getFromCacheAsString("id"));
    	    params.add("type", "1");
    	    // Pre-increment: with currentPage at 0 this sends "1" and leaves currentPage at 1.
    	    params.add("page_num", ""+ ++currentPage);
    	    params.add("page_size", ""+ask_help_list.size());
            application.sendPost("/api.php/get_ask_help", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
            	    String jsonObj = new String(responseBody); 
            	    String resultStr = GsonParser.getJsonValue(jsonObj, "result");
                    help2ProcessBeanList =  GsonParser.parseRows2ObjList(responseBody, new Help2ProcessBean());
                    if("1".equals(resultStr)){
    					if(help2ProcessBeanList!=null){
    						// The refreshed page replaces the shown items instead of being added
    						// to them.
    						ask_help_list.clear();
    						for (Help2ProcessBean help2ProcessBean : help2ProcessBeanList) {
    							ArrayList<HelpAskType> helpAskTypeList = GsonParser.parseJsobj2Arr(help2ProcessBean.getAsk_help_content(), new HelpAskType()) ;
    							Help help = new Help();
    							help.setPicList(new ArrayList<String>());
    							for (final HelpAskType helpAskType : helpAskTypeList) {
    								StaLog.i(helpAskType.toString());
    								if(helpAskType.getAsk_help_type().equals("0")){ //文本求助
    									 help.setContent(helpAskType.getAsk_content());
    								}else if(helpAskType.getAsk_help_type().equals("1")){  //语音求助
    									 
    									help.setVoice(helpAskType.getAsk_content());
    									StaLog.i("语音============"+helpAskType.getAsk_content());
    									final int lastIndexOf = helpAskType.getAsk_content().lastIndexOf("/");
    									final String str_filename = helpAskType.getAsk_content().substring(lastIndexOf);
    									help.setVoice_path_local(application.volunteer_sdpath+"/voice/"+str_filename);
    									help.setVoice(true);
    									new File(application.volunteer_sdpath+"/voice").mkdirs();
    									new Thread(){
    										@Override
    										public void run() {
    											Looper.prepare();
    											RequestParams params = new RequestParams();
    											application.downloadSync(helpAskType.getAsk_content(), params, new FileAsyncHttpResponseHandler(new File(application.volunteer_sdpath+"/voice/"+str_filename) ) {
    												@Override
    												public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
    													StaLog.i("下载失败");
    												}
    												@Override
    												public void onSuccess(int statusCode, Header[] headers, File file) {
    													voice_path=file.getAbsolutePath();
    												}
    											});
    										}
    									}.start();
    									
    								}else if(helpAskType.getAsk_help_type().equals("2")){   //图片求助
    									help.getPicList().add(helpAskType.getAsk_content());
    								}
    							}
    							// Unlike the first load, these items get no to or from volunteer
    							// ids.
    							help.setId(Integer.parseInt(help2ProcessBean.getId()));
    							help.setVolunteer_name(help2ProcessBean.getVolunteer_real_name());
    							help.setVolunteer_nick_name(help2ProcessBean.getVolunteer_nick_name());
    							help.setStats(Integer.parseInt(help2ProcessBean.getStatus()));
    							help.setThumbPath(help2ProcessBean.getVolunteer_icon());
    							help.setTitle(help2ProcessBean.getAsk_help_title());
    							help.setAct_title_id(help2ProcessBean.getAct_title_id());
    							help.setDate(help2ProcessBean.getAsk_help_create_time());
    							User user = new User();
    							user.setThumbPath(application.getRemoteUrl(help2ProcessBean.getVolunteer_icon()));
    							user.setUserName(help2ProcessBean.getVolunteer_real_name());
    							help.setUser(user);
    							ask_help_list.add(help);	
    							// Notified after each added item; if the rows are empty, the list
    							// is cleared but this never runs.
    							my_ask_help_adapter.notifyDataSetChanged();
    						}
    						// refreshFinish(0) is called on a good result, 2 when the row list is
    						// null, and 1 when the result or the connection fails.
    						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    					}else{
    						// Rolls back the page taken at the pre-increment, so the next pull
    						// asks for the same page again.
    						--currentPage;
							pullToRefreshLayout.refreshFinish(2);
    					}
    					
    				}else{
    					--currentPage;
    					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
    					Toast.makeText(application, "获取我的求助失败", Toast.LENGTH_SHORT).show();
    				}
                }
                @Override
                public void callFailure() {
                	// Connection failure also rolls the page back before ending the refresh as
                	// failed.
                	--currentPage;
                	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
    				Toast.makeText(application,"获取我的求助连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        	RequestParams params = new RequestParams();
            params.add("volunteer_id", ""+CacheHelper.getFromCacheAsString("id"));
    	    params.add("type", "1");
    	    // Shares the counter with onRefresh: after a refresh that reached page 1, a load more
    	    // sends 2.
    	    params.add("page_num", ""+ ++currentPage);
    	    params.add("page_size", ""+ask_help_list.size());
            application.sendPost("/api.php/get_ask_help", params, new MyAsyncHttpResponseHandler() {
                @Override
                public void callSuccess(byte[] responseBody) {
            	    String jsonObj = new String(responseBody); 
            	    String resultStr = GsonParser.getJsonValue(jsonObj, "result");
                    help2ProcessBeanList =  GsonParser.parseRows2ObjList(responseBody, new Help2ProcessBean());
                    if("1".equals(resultStr)){
    					if(help2ProcessBeanList!=null){
    						// Load more also replaces the shown items, so the older page is
    						// dropped rather than kept above the new one.
    						ask_help_list.clear();
    						for (Help2ProcessBean help2ProcessBean : help2ProcessBeanList) {
    							ArrayList<HelpAskType> helpAskTypeList = GsonParser.parseJsobj2Arr(help2ProcessBean.getAsk_help_content(), new HelpAskType()) ;
    							Help help = new Help();
    							help.setPicList(new ArrayList<String>());
    							for (final HelpAskType helpAskType : helpAskTypeList) {
    								StaLog.i(helpAskType.toString());
    								if(helpAskType.getAsk_help_type().equals("0")){ //文本求助
    									 help.setContent(helpAskType.getAsk_content());
    								}else if(helpAskType.getAsk_help_type().equals("1")){  //语音求助
    									 
    									help.setVoice(helpAskType.getAsk_content());
    									StaLog.i("语音============"+helpAskType.getAsk_content());
    									final int lastIndexOf = helpAskType.getAsk_content().lastIndexOf("/");
    									final String str_filename = helpAskType.getAsk_content().substring(lastIndexOf);
    									help.setVoice_path_local(application.volunteer_sdpath+"/voice/"+str_filename);
    									help.setVoice(true);
    									new File(application.volunteer_sdpath+"/voice").mkdirs();
    									new Thread(){
    										@Override
    										public void run() {
    											Looper.prepare();
    											RequestParams params = new RequestParams();
    											application.downloadSync(helpAskType.getAsk_content(), params, new FileAsyncHttpResponseHandler(new File(application.volunteer_sdpath+"/voice/"+str_filename) ) {
    												@Override
    												public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
    													StaLog.i("下载失败");
    												}
    												@Override
    												public void onSuccess(int statusCode, Header[] headers, File file) {
    													voice_path=file.getAbsolutePath();
    												}
    											});
    										}
    									}.start();
    									
    								}else if(helpAskType.getAsk_help_type().equals("2")){   //图片求助
    									help.getPicList().add(helpAskType.getAsk_content());
    								}
    							}
    							// As in onRefresh, no to or from volunteer ids are copied here.
    							help.setId(Integer.parseInt(help2ProcessBean.getId()));
    							help.setVolunteer_name(help2ProcessBean.getVolunteer_real_name());
    							help.setVolunteer_nick_name(help2ProcessBean.getVolunteer_nick_name());
    							help.setStats(Integer.parseInt(help2ProcessBean.getStatus()));
    							help.setThumbPath(help2ProcessBean.getVolunteer_icon());
    							help.setTitle(help2ProcessBean.getAsk_help_title());
    							help.setAct_title_id(help2ProcessBean.getAct_title_id());
    							help.setDate(help2ProcessBean.getAsk_help_create_time());
    							User user = new User();
    							user.setThumbPath(application.getRemoteUrl(help2ProcessBean.getVolunteer_icon()));
    							user.setUserName(help2ProcessBean.getVolunteer_real_name());
    							help.setUser(user);
    							ask_help_list.add(help);	
    							my_ask_help_adapter.notifyDataSetChanged();
    						}
    						// Reported only after every row has been added and notified.
    						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    					}else{
    						--currentPage;
							pullToRefreshLayout.refreshFinish(2);
    					}
    					
    				}else{
    					// Rolls back the page when the server result is not "1".
    					--currentPage;
    					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
    					Toast.makeText(application, "获取我的求助失败", Toast.LENGTH_SHORT).show();
    				}
                }
                @Override
                public void callFailure() {
                	// Rolls back the page on connection failure, so the next pull retries the same
                	// page number.
                	--currentPage;
                	pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
    				Toast.makeText(application,"获取我的求助失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
