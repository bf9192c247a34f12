/*
 * Binds each Help request in helpList to a row of the ask-help-to-me list, showing the sender's
 * avatar, name and date, either text content or a voice button, an optional image grid, and a
 * status block chosen by the request's stats value. Row buttons go through ItemClickListener,
 * which asks for confirmation with an AlertDialogRewrite and then either posts a reject or delete
 * action to /commit.php/commit_askhelp_status or, on agree, opens CreateActActivity. After a
 * successful post, the hosting AskHelpToMeActivity's list and adapter are updated. Voice clips
 * play through the static mMediaPlayer, and the proximity listener registered in initMedia
 * restarts playback and switches the audio mode as the phone nears or leaves the ear. The activity
 * given to the constructor must be an AskHelpToMeActivity, because it is cast to one.
 */
package com.bratato.hengyang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.GsonParser;
import com.valmevik.util.ImageHelper;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.ActApplyBean;
import com.bratato.bean.ActBean;
import com.bratato.bean.ActContentBean;
import com.bratato.bean.Help;
import com.bratato.bean.VolunteerBean;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.hengyang.activity.AskHelp2MePreviewPhotoActivity;
import com.bratato.hengyang.activity.AskHelpToMeActivity;
import com.bratato.hengyang.activity.CreateActActivity;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.R;
import com.bratato.listener.MyHelpitemClickListener1;
import com.king.photo.zoom.PhotoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SensorEventListener so that this same instance receives the proximity readings it
 * registers for in initMedia.
 */
public class AskHelp2MeAdapter extends BaseAdapter implements SensorEventListener{
	private List<Help> helpList;
	private LayoutInflater inflater;
	/**
	 * isDelete and isReject are set in ItemClickListener.onClick before the confirm dialog opens.
	 * The dialog's positive button reads them to pick the request to send, and clears the one it
	 * used once the request is queued.
	 */
	private boolean isDelete;
	private boolean isReject;
	private Activity activity;
	private AskHelpToMeActivity askHelpToMeActivity;
	private GlobalApplication globalApplication;
	/**
	 * Each tap on an image grid cell appends one PhotoView per picture of that request, and the
	 * list lives as long as the adapter.
	 */
	private ArrayList<PhotoView> photoViewList=new ArrayList<PhotoView>();
	
	/**
	 * The same Act instance is passed to every row's MyHelpitemClickListener1.
	 */
	Act act_my = new Act();
	ActBean actBean;
	String act_charge_auth;
	ActContentBean actContentBean = new ActContentBean();
	ActApplyBean actApplyBean = new ActApplyBean();
	VolunteerBean volunteerBean = new VolunteerBean();
	
//	邻近扬声器使用
	private String currentMediaPath;
	/**
	 * Static, so it holds the manager from the most recently constructed adapter.
	 */
	public static SensorManager _sensorManager;
	AudioManager audioManager = null;
	/**
	 * Holds the last proximity reading, which onSensorChanged compares with the sensor's maximum
	 * range.
	 */
	float f_proximiny;
	Sensor mProximiny = null;
	/**
	 * Shared across all adapter instances and set to null after a clip completes, which is why
	 * every use checks for null first.
	 */
	public static MediaPlayer mMediaPlayer;
	
	/**
	 * The cast to AskHelpToMeActivity throws ClassCastException for any other activity.
	 * Construction also starts audio setup and proximity listening through initMedia.
	 */
	public AskHelp2MeAdapter(Activity activity, List<Help> helpList) {
		this.helpList=helpList;
		inflater=LayoutInflater.from(activity);
		this.activity=activity;
		askHelpToMeActivity=(AskHelpToMeActivity)activity;
		globalApplication=(GlobalApplication)activity.getApplication();
		
		initMedia(activity);
		
	}
	
	/**
	 * Creates the first player and sets MODE_IN_CALL before any reading arrives, so playback
	 * starts on the earpiece route. Registers this adapter for proximity events at normal delay.
	 */
	private void initMedia(Activity activity) {
		mMediaPlayer = new MediaPlayer();
		audioManager = (AudioManager) activity.getSystemService( Context.AUDIO_SERVICE );
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		_sensorManager =(SensorManager) activity.getSystemService( Context.SENSOR_SERVICE );
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		_sensorManager.registerListener( this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL );
	}

	@Override
	public int getCount() {
		// If helpList is null, size() throws, and the catch turns that into zero rows.
		try {
			return helpList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int index) {
		return helpList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as the id, so an id changes whenever rows before it are
		// removed.
		return index;
	}
	/**
	 * Caches a row's child views in the convertView tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class HolderView {
		TextView tv_content;
		TextView tv_date;
		ImageView iv_userImgPath;
		TextView tv_userName;
		TextView tv_title;
		ImageView iv_thumb0;
		ImageView iv_thumb1;
		ImageView iv_thumb2;
		GridView gv_imgs;
		TextView tv_delete;
		TextView tv_delete_has_process;
		TextView tv_agree;
		TextView tv_refuse;
		LinearLayout ll_help_has_not_processed;
		LinearLayout ll_help_has_processed;
		TextView tv_status;
		
//		录音语音按钮
		TextView tv_chatcontent;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final HolderView holder;
		// A row is inflated only when the ListView has no view to recycle; otherwise the holder
		// stored as its tag is reused.
		if (convertView == null) {
			holder = new HolderView();
			convertView = inflater.inflate(R.layout.ask_help_to_me_msg_item,
					null);
			
//			录音按钮
			holder.tv_chatcontent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			
//			文字内容
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);			
			holder.tv_delete_has_process = (TextView) convertView.findViewById(R.id.tv_delete_has_process);
			holder.gv_imgs=(GridView)convertView.findViewById(R.id.gv_imgs);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_userImgPath = (ImageView) convertView
					.findViewById(R.id.iv_userImgPath);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_delete = (TextView)convertView.findViewById(R.id.tv_delete);
			holder.tv_agree = (TextView)convertView.findViewById(R.id.tv_agree);
			holder.tv_refuse = (TextView)convertView.findViewById(R.id.tv_refuse);
			holder.ll_help_has_not_processed = (LinearLayout) convertView
					.findViewById(R.id.ll_help_has_not_processed);
			holder.ll_help_has_processed = (LinearLayout) convertView
					.findViewById(R.id.ll_help_has_processed);
			// tv_status is looked up inside the processed block, so its text is visible only while
			// that block is shown, that is for stats 1 or 2.
			holder.tv_status=(TextView)holder.ll_help_has_processed.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		final Help help = helpList.get(position);
		// Stores the row index on the Help so that the delete and reject callbacks can find it in
		// the list later. For example, a delete confirmed on row 3 removes index 3.
		help.setPosition(position);
		
//		如果有求助图片
		if (helpList.get(position).getPicList().size()>0) {
			holder.gv_imgs.setVisibility(View.VISIBLE);
			holder.gv_imgs.setAdapter(new AskMe4HelpImgsAdapter(helpList,activity,position));
			holder.gv_imgs.setOnItemClickListener(new MyGridViewItemListener(position));
		} else {
			holder.gv_imgs.setVisibility(View.GONE);
		}
		
		holder.tv_date.setText(help.getDate());
		holder.tv_userName.setText(help.getVolunteer_nick_name());
		// One listener class serves all four buttons and branches on the clicked view's id; a new
		// instance is made for each button on every bind.
		holder.tv_delete.setOnClickListener(new ItemClickListener(help));
		holder.tv_refuse.setOnClickListener(new ItemClickListener(help));
		holder.tv_agree.setOnClickListener(new ItemClickListener(help));
		holder.tv_delete_has_process.setOnClickListener(new ItemClickListener(help));
		
		Utils.loadImage(holder.iv_userImgPath, com.king.photo.R.drawable.loading_img, help.getUser().getThumbPath(), askHelpToMeActivity);
		// stats is compared as a string below. Any value other than 0, 1 or 2 leaves both status
		// blocks as the recycled view last had them.
		String status = help.stats + "";
		
		// 是否是语音帮助
		if(help.isVoice()){
//			隐藏文字内容，加载语音按钮
			holder.tv_content.setVisibility(View.GONE);
			holder.tv_chatcontent.setVisibility(View.VISIBLE);
			// Each tap stops and releases any clip that is playing, then builds a new player for
			// this row's local voice file. prepare() runs synchronously, so the file must be
			// readable on the device, and any failure is printed and swallowed.
			holder.tv_chatcontent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
							mMediaPlayer.stop();
							mMediaPlayer.release();//释放
						}
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.reset();//重置为初始状态
						currentMediaPath = helpList.get(position).getVoice_path_local();
						mMediaPlayer.setDataSource(helpList.get(position).getVoice_path_local());
						mMediaPlayer.prepare();	//缓冲
						mMediaPlayer.start();	//开始播放
						// On completion the player is released and the static reference set to
						// null, so later taps and sensor events skip the isPlaying() check.
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mp.release();//释放
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
						});
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});
		} else {
//			加载文字内容，隐藏语音按钮
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_chatcontent.setVisibility(View.GONE);
//			文字内容
			holder.tv_content.setText(help.getContent());
		}
		
		// For example, stats 0 shows the agree/refuse block, while stats 2 hides it and shows the
		// processed block with the rejected text.
		if (status.equals("0")) {
			// 等待回复
			holder.ll_help_has_not_processed.setVisibility(View.VISIBLE);
			holder.ll_help_has_processed.setVisibility(View.GONE);
			holder.tv_status.setText("等待回复");
		} else if (status.equals("2")) {
			// 未通过
			holder.ll_help_has_not_processed.setVisibility(View.GONE);
			holder.ll_help_has_processed.setVisibility(View.VISIBLE);
			holder.tv_status.setText("未通过");
		} else if (status.equals("1")) {
			// 已通过
			holder.ll_help_has_not_processed.setVisibility(View.GONE);
			holder.ll_help_has_processed.setVisibility(View.VISIBLE);
			holder.tv_status.setText("已通过");
		}

		// Tapping anywhere else on the row is handled by MyHelpitemClickListener1 with this row's
		// Help.
		convertView.setOnClickListener(new MyHelpitemClickListener1(help,activity,act_my));
		return convertView;
	}
	
	private class ItemClickListener implements View.OnClickListener{
		private Help help;
		/**
		 * Kept per listener. isReject and isDelete are adapter-wide fields and are shared by every
		 * row's listener, so each tap sets one and clears the other.
		 */
		boolean addActivity=false;
		
		public ItemClickListener(Help help) {
			this.help = help;
		}
		
		@Override
		public void onClick(View v) {
			// Agree, refuse and delete only set flags and a message here; the actual work runs
			// from the dialog's positive button below.
			int id = v.getId();
			String message="";
			switch (id) {
			case R.id.tv_agree:
				addActivity=true;
				message="确定通过吗？";
				break;
			case R.id.tv_refuse:
				isReject=true;
				isDelete=false;
				message="确定拒绝吗？";
				break;
			case R.id.tv_delete:
				isDelete=true;
				isReject=false;
				message="确定删除吗？";
				break;
			// Already-processed requests are deleted at once without a dialog, and the return
			// skips the dialog code below.
			case R.id.tv_delete_has_process:
				RequestParams params = new RequestParams();
				params.add( "action", "delete" );
				params.add( "help_id", help.getId()+"" );
				globalApplication.sendPost( "/commit.php/commit_askhelp_status", params, new MyAsyncHttpResponseHandler(){
					@Override
					public void callSuccess( byte[] responseBody ) {
						String jsonResult = new String(responseBody);
						String result = GsonParser.getJsonValue(jsonResult, "result");
						// A result of "1" means success. The row is then removed from the
						// activity's list by the position saved in getView, and that list is
						// handed back to the activity's adapter before it is refreshed.
						if ( result.equals( "1" ) ) {
							int position=help.getPosition();
							askHelpToMeActivity.ask_help_list.remove(position);
							askHelpToMeActivity.ask_help_adapter.setHelpList(askHelpToMeActivity.ask_help_list);
							askHelpToMeActivity.ask_help_adapter.notifyDataSetChanged();
						} else {
							Toast.makeText( activity, "删除求助失败", Toast.LENGTH_SHORT ).show();
						}
					}
					
					@Override
					public void callFailure() {
						Toast.makeText( activity, "删除求助失败", Toast.LENGTH_SHORT ).show();
					}
				} );
				return;
			default:
				break;
			}
			// Reached for agree, refuse and delete. Any other id falls through to show a dialog
			// with an empty message.
			final AlertDialogRewrite dialog=new AlertDialogRewrite(activity).setMsg(message);
			dialog.setOnPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// addActivity is checked first, so an agree tap wins even if isReject or
					// isDelete is still set from a dialog that was cancelled on another row.
					if(addActivity){
//						点击通过后创建活动
						Intent intent=new Intent(activity, CreateActActivity.class);
						// CreateActActivity receives the help id, the requester's volunteer id and
						// a flag marking the launch as coming from this list. This activity is
						// then finished.
						intent.putExtra("help_id", help.getId()+"");
						intent.putExtra("from_volunteer_id", help.getFrom_volunteer_id());
						intent.putExtra("isFromAskMe4Help", true);
						activity.startActivityForResult(intent, 0);
						
						activity.finish();
						addActivity=false;
					}else if(isReject){
//						拒绝
						RequestParams params = new RequestParams();
						params.add( "help_id", help.getId()+"" );
						params.add( "action", "reject" );
						StaLog.i("reject_help_id"+help.getId());

						globalApplication.sendPost( "/commit.php/commit_askhelp_status", params, new MyAsyncHttpResponseHandler(){
							@Override
							public void callSuccess( byte[] responseBody ) {
								String jsonResult = new String(responseBody);
								String result = GsonParser.getJsonValue(jsonResult, "result");
								if ( result.equals( "1" ) ) {
									int position=help.getPosition();
									Help help=helpList.get(position);
									// On success, the status is set to 2 in place, so the row
									// rebinds as rejected without reloading from the server.
									help.setStats(2);
									askHelpToMeActivity.ask_help_adapter.setHelpList(helpList);
									askHelpToMeActivity.ask_help_adapter.notifyDataSetChanged();
								} else {
									Toast.makeText( activity, "拒绝求助失败", Toast.LENGTH_SHORT ).show();
								}
							}
							
							@Override
							public void callFailure() {
								
							}
						});
						// The flag is cleared as soon as the request is queued, before the
						// response arrives.
						isReject=false;
					}else if(isDelete){
//						删除
						RequestParams params = new RequestParams();
						params.add( "action", "delete" );
						params.add( "help_id", help.getId()+"" );
						globalApplication.sendPost( "/commit.php/commit_askhelp_status", params, new MyAsyncHttpResponseHandler(){
							@Override
							public void callSuccess( byte[] responseBody ) {
								String jsonResult = new String(responseBody);
								String result = GsonParser.getJsonValue(jsonResult, "result");
								if ( result.equals( "1" ) ) {
									int position=help.getPosition();
									askHelpToMeActivity.ask_help_list.remove(position);
									askHelpToMeActivity.ask_help_adapter.setHelpList(askHelpToMeActivity.ask_help_list);
									askHelpToMeActivity.ask_help_adapter.notifyDataSetChanged();
								} else {
									Toast.makeText( activity, "删除求助失败", Toast.LENGTH_SHORT ).show();
								}
							}
							
							@Override
							public void callFailure() {

							}
						} );
						isDelete=false;
					}
					// The adapter refreshes after any confirm, before the server has replied; the
					// success callbacks refresh it again once the list changes.
					AskHelp2MeAdapter.this.notifyDataSetChanged();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		
	}
	
	public List<Help> getHelpList() {
		return helpList;
	}

	public void setHelpList(List<Help> helpList) {
		this.helpList = helpList;
	}

	/**
	 * Opens the full-size preview for one request's images, starting at the tapped cell.
	 */
	public class MyGridViewItemListener implements AdapterView.OnItemClickListener {

		private int helpListPosition;

		public MyGridViewItemListener(int helpListPosition) {
			this.helpListPosition = helpListPosition;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ArrayList<String> picList = helpList.get(helpListPosition)
					.getPicList();
			for (String s : picList) {
				PhotoView photoView = new PhotoView(activity);
				ImageHelper.loadImg(s, photoView,
						com.king.photo.R.drawable.loading_img);
				photoViewList.add(photoView);
			}
			// 跳转到查看大图界面
			Intent intent = new Intent(askHelpToMeActivity,
					AskHelp2MePreviewPhotoActivity.class);
			// The preview gets the whole picture list plus the tapped cell index. For example,
			// tapping the second thumbnail passes firstPosition 1.
			intent.putStringArrayListExtra("img_list",
					helpList.get(helpListPosition).getPicList());
			intent.putExtra("firstPosition", position);
			askHelpToMeActivity.startActivity(intent);
		}

	}
	
	/**
	 * A reading equal to the sensor's maximum range counts as away from the ear, and any lower
	 * reading counts as near. For example, with a 5 cm maximum, 5.0 means away and 0.0 means near.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		//接收传感器参数
		f_proximiny = event.values[0];
		//判断手机是否靠近耳朵
		Log.v("tag", "--> "+f_proximiny+" | "+mProximiny.getMaximumRange());
		if(f_proximiny == mProximiny.getMaximumRange()){//离开
			try {
				// A clip that is playing restarts from the start of currentMediaPath, so the new
				// route applies to the whole clip; an idle or null player is left alone.
				if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
					mMediaPlayer.stop();
					mMediaPlayer.release();
					mMediaPlayer = new MediaPlayer();
					//重置
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(currentMediaPath);
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();//释放
							mMediaPlayer.release();
							mMediaPlayer = null;
						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Normal mode routes the restarted clip through the loudspeaker while the phone is
			// away from the ear.
			audioManager.setMode(AudioManager.MODE_NORMAL);
			Log.e("MyAsk4HelpAdapter", "MODE_NORMAL");
		}else{//靠近
				try {
					if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
						mMediaPlayer.release();
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(currentMediaPath);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						//播放完成监听
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								//释放
								mp.release();
								mMediaPlayer.release();
								mMediaPlayer = null;
							}
						});
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				//修改为听筒模式
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				Log.e("MyAsk4HelpAdapter", "MODE_IN_CALL");
		}
	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
}
