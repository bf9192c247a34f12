/*
 * Binds the current user's help requests to list rows. Each row shows text or a playable voice
 * clip, a photo grid, the requester's avatar and name, a status and a delete button. Voice clips
 * play through one static MediaPlayer that both row clicks and the proximity sensor callback use;
 * the constructor registers this adapter as the sensor listener. Each sensor reading restarts a
 * playing clip from currentMediaPath and switches audio between call mode and normal mode.
 * Deleting asks for confirmation, posts a delete action to the server, and drops the row only when
 * the answer's result is 1.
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
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.GsonParser;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.bratato.bean.Act;
import com.bratato.bean.Help;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.TipDialogWithPositive;
import com.bratato.hengyang.activity.ActDetailLeaderRecruitmentEndActivity;
import com.bratato.hengyang.activity.AskHelp2MePreviewPhotoActivity;
import com.bratato.hengyang.activity.GlobalApplication;
import com.bratato.hengyang.activity.MyAskHelpActivity;
import com.bratato.hengyang.activity.R;
import com.bratato.listener.MyHelpitemClickListener1;
import com.king.photo.zoom.PhotoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyAsk4HelpAdapter
 * @Description:  我的求助适配器
 *
 */
public class MyAsk4HelpAdapter extends BaseAdapter implements SensorEventListener {
    /**
     * 当前播放音频的位置
     */
    private String currentMediaPath;

    /**
     * Static, so every adapter instance and every row use the same player. It is set to null after
     * a clip finishes, which is why the click and sensor paths check for null before touching it.
     */
    public static MediaPlayer mMediaPlayer;

    private LayoutInflater inflater;

    private List<Help> helpList;

    /**
     * @Fields myAskHelpActivity : 我的求助对象
     */
    private MyAskHelpActivity myAskHelpActivity;

    /**
     * Used as the Toast context inside the network callbacks of changeAskHelpStatus.
     */
    private GlobalApplication globalApplication;

    /**
     * Gets one PhotoView per picture on every grid tap, so it grows each time a photo is opened.
     */
    private ArrayList<PhotoView> photoViewList = new ArrayList<PhotoView>();

    /**
     * The activity must be a MyAskHelpActivity or the cast throws. Building the adapter already
     * puts audio into call mode and starts listening to the proximity sensor.
     */
    public MyAsk4HelpAdapter(Activity activity, List<Help> helpList) {
        this.myAskHelpActivity = (MyAskHelpActivity) activity;
        this.helpList = helpList;
        this.inflater = LayoutInflater.from(activity);
        globalApplication = (GlobalApplication) myAskHelpActivity.getApplication();
        initMedia(activity);
    }

    public static SensorManager _sensorManager;
    /**
     * Last distance reported by the proximity sensor, compared against the sensor's maximum range.
     */
    float f_proximiny;
    AudioManager audioManager = null;
    Sensor mProximiny = null;
    /**
     * MODE_IN_CALL is set before any sensor event arrives, so playback starts in call mode until
     * the sensor reports the far value. The listener is registered with SENSOR_DELAY_NORMAL.
     */
    private void initMedia(Activity activity) {
        mMediaPlayer = new MediaPlayer();
        // 设置距离监听器
        // 设置成听筒模式
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        _sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a proximity sensor, values[0] is the distance, and the far state is reported as the
        // sensor's maximum range.
        f_proximiny = event.values[0];
        Log.v("tag", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
        // Reading equal to the maximum range means nothing is near, so audio goes back to normal
        // mode. Any smaller reading, such as the phone held to the ear, selects call mode.
        if (f_proximiny == mProximiny.getMaximumRange()) {
            try {
                // Only a clip that is playing at this moment is restarted. The old player is
                // released and a new one is built from currentMediaPath, because a released
                // MediaPlayer cannot be prepared again.
                if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(currentMediaPath);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                    // When the clip ends, the player is released and the static field is cleared,
                    // so the next row click builds a new player.
                    mMediaPlayer.setOnCompletionListener(
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The mode is switched even when nothing is playing, so the next clip starts with the
            // matching audio route.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            Log.e("MyAsk4HelpAdapter", "MODE_NORMAL");
        } else {
            try {
                if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(currentMediaPath);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                    mMediaPlayer.setOnCompletionListener(
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A near reading restores call mode after the clip has been restarted.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            Log.e("MyAsk4HelpAdapter", "MODE_IN_CALL");
        }
    }

    /**
     * Accuracy changes are ignored; only distance readings matter here.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public int getCount() {
        // Follows helpList directly. A server-confirmed delete removes from this list and then
        // calls notifyDataSetChanged.
        return helpList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return helpList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // View holder pattern: the views are looked up once per inflated row and kept in the tag
        // for recycled rows.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = inflater.inflate(R.layout.my_ask_help_msg_item, null);
            holderView.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holderView.tv_voice_content = (TextView) convertView.findViewById(R.id.tv_voice_content);
            // The voice icon is set once when the row is inflated, not on each bind.
            holderView.tv_voice_content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing, 0, 0,
                    0);
            holderView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holderView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holderView.iv_userImgPath = (ImageView) convertView.findViewById(R.id.iv_userImgPath);
            holderView.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holderView.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holderView.gv_imgs = (GridView) convertView.findViewById(R.id.gv_imgs);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        Help help = helpList.get(position);
        // The row's position is stored in the Help so that DeleteItemClickListener can read it
        // when it is built.
        help.setPosition(position);
        // The grid is shown only when the request has at least one picture. Its adapter gets the
        // whole list plus this position.
        if (helpList.get(position).getPicList().size() > 0) {
            holderView.gv_imgs.setVisibility(View.VISIBLE);
            holderView.gv_imgs.setAdapter(new AskMe4HelpImgsAdapter(helpList, myAskHelpActivity, position));
            holderView.gv_imgs.setOnItemClickListener(new MyGridViewItemListener(position));
        } else {
            holderView.gv_imgs.setVisibility(View.GONE);
        }

        holderView.tv_date.setText(help.getDate());
        holderView.tv_userName.setText(help.getVolunteer_nick_name());
        // A voice request hides the text with INVISIBLE, so the row keeps its height. Clicking
        // stops any clip from any row and plays this request's local voice file.
        if (help.isVoice()) {
            holderView.tv_content.setVisibility(View.INVISIBLE);
            holderView.tv_voice_content.setVisibility(View.VISIBLE);
            holderView.tv_voice_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (null != mMediaPlayer) {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                        }
                        // A fresh player for each click. currentMediaPath is recorded so that a
                        // sensor change can restart this same clip.
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.reset();
                        currentMediaPath = helpList.get(position).getVoice_path_local();
                        mMediaPlayer.setDataSource(helpList.get(position).getVoice_path_local());
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        mMediaPlayer.setOnCompletionListener(
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                    }
                                });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holderView.tv_content.setVisibility(View.VISIBLE);
            holderView.tv_voice_content.setVisibility(View.INVISIBLE);
            holderView.tv_content.setText(help.getContent());
        }

        holderView.tv_date.setText(help.getDate());
        holderView.tv_status.setText(help.getStats());
        StaLog.i("----------------------------------" + help.getThumbPath());
        try {
            // Avatar loaded at 30 by 30 with the login_user placeholder; load errors are logged
            // and the row still shows.
            Utils.loadImage(holderView.iv_userImgPath, R.drawable.login_user, help.getThumbPath(),
                    30,
                    30,
                    myAskHelpActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        help.setPosition(position);
        // Approved requests keep no delete listener, also on a row recycled from another item.
        if (help.getStats().equals("已通过")) {
            holderView.tv_delete.setBackgroundResource(R.drawable.btn_gray);
            holderView.tv_delete.setOnClickListener(null);
        } else {
            holderView.tv_delete.setBackgroundResource(0);
            // A new listener is created on every bind, so a recycled row deletes the Help of its
            // current position.
            holderView.tv_delete.setOnClickListener(new DeleteItemClickListener(help));
        }
        // The whole row opens through MyHelpitemClickListener1 with this Help and a new empty Act.
        convertView.setOnClickListener(
                new MyHelpitemClickListener1(help,
                        myAskHelpActivity, new Act()));

        // Grid adapter and click listener are attached again whatever the picture count; with no
        // pictures the grid stays GONE from above.
        holderView.gv_imgs.setAdapter(new AskMe4HelpImgsAdapter(helpList, myAskHelpActivity, position));
        holderView.gv_imgs.setOnItemClickListener(new MyGridViewItemListener(position));
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so recycled rows skip findViewById.
     */
    class HolderView {
        public TextView tv_delete;

        public TextView tv_title;

        public TextView tv_content;

        public TextView tv_voice_content;

        public ImageView iv_userImgPath;

        public TextView tv_userName;

        public TextView tv_date;

        public TextView tv_status;

        public GridView gv_imgs;
    }

    public List<Help> getHelpList() {
        return helpList;
    }

    public void setHelpList(List<Help> helpList) {
        this.helpList = helpList;
    }

    /**
     * Outcome of the last changeAskHelpStatus answer: true only when the server returned result 1.
     */
    boolean isDeleteSuccess;

    /**
     * @Title: changeAskHelpStatus
     * @Description:  修改求助项状态
     * @param action
     * @param help
     * @return void
     */
    public void changeAskHelpStatus(String action, Help help) {
        // Sends action and help_id to the commit_askhelp_status endpoint. The list changes only
        // after a result of "1". Any other result, or a failed request, shows a failure toast and
        // leaves the list unchanged.
        RequestParams requestParams = new RequestParams();
        requestParams.add("action", action);
        requestParams.add("help_id", "" + help.getId());
        GlobalApplication.sendPost("/commit.php/commit_askhelp_status", requestParams,
                new MyAsyncHttpResponseHandler() {
                    @Override
                    public void callSuccess(byte[] response) {
                        String content = new String(response);
                        String result = GsonParser.getJsonValue(content, "result");
                        if ("1".equals(result)) {
                            Toast.makeText(globalApplication, "删除成功", Toast.LENGTH_SHORT).show();
                            isDeleteSuccess = true;
                            // remove(Object) matches by equals. setHelpList then stores the same
                            // list again before the list view is refreshed.
                            helpList.remove(help);
                            setHelpList(helpList);
                            notifyDataSetChanged();
                        } else {
                            Toast.makeText(globalApplication, "删除失败", Toast.LENGTH_SHORT).show();
                            isDeleteSuccess = false;
                        }
                    }

                    @Override
                    public void callFailure() {
                        isDeleteSuccess = false;
                        Toast.makeText(globalApplication, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Reacts to a request's status. stats is shifted by one before the switch: -1 shows the
     * wait-for-review dialog, 0 opens the recruitment-end detail screen, and 1 shows the rejected
     * dialog. For example, stats 1 becomes 2 and shows the rejected message; any other value does
     * nothing.
     */
    private class ItemClickListener implements View.OnClickListener {
        private Help help;

        public ItemClickListener(Help help) {
            this.help = help;
        }

        @Override
        public void onClick(View v) {
            int stats = help.stats + 1;

            switch (stats) {
                case 0:
                    new TipDialogWithPositive(myAskHelpActivity).setMsg("请等待管理员审核！").show();
                    ;
                    break;
                case 1:
                    Intent intent = new Intent(myAskHelpActivity, ActDetailLeaderRecruitmentEndActivity.class);
                    myAskHelpActivity.startActivity(intent);
                    break;
                case 2:// 未通过
                    new TipDialogWithPositive(myAskHelpActivity).setMsg("管理员拒绝了该求助！").show();
                    ;
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Captures the Help and its position at bind time. getView stores the position in the Help
     * just before creating this listener.
     */
    private class DeleteItemClickListener implements View.OnClickListener {
        private Help help;
        private int position;

        public DeleteItemClickListener(Help help) {
            this.help = help;
            position = help.getPosition();
        }

        @Override
        public void onClick(View v) {
            String msg = "";
            // The confirmation text is set only for the tv_delete view; any other view would get
            // an empty message.
            switch (v.getId()) {
                case R.id.tv_delete:
                    msg = "确定删除吗？";
                    break;

                default:
                    break;
            }

            // Nothing is sent until the user confirms in the dialog.
            final AlertDialogRewrite dialog = new AlertDialogRewrite(myAskHelpActivity).setMsg(msg);
            dialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed by the answer, once the server has deleted it.
                    changeAskHelpStatus("delete", help);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * helpListPosition is the request's row in helpList. The tapped cell index arrives as position
     * and becomes the preview's first picture.
     */
    public class MyGridViewItemListener implements AdapterView.OnItemClickListener {

        private int helpListPosition;

        public MyGridViewItemListener(int helpListPosition) {
            this.helpListPosition = helpListPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Builds one PhotoView per picture URL. A view that has not been laid out yet reports
            // width and height of 0 to loadImage.
            for (String s : helpList.get(helpListPosition).getPicList()) {
                PhotoView photoView = new PhotoView(myAskHelpActivity);
                Utils.loadImage(
                        photoView,
                        com.king.photo.R.drawable.loading_img,
                        s,
                        photoView.getWidth(),
                        photoView.getHeight(),
                        myAskHelpActivity
                );
                photoViewList.add(photoView);
            }
            Intent intent = new Intent(myAskHelpActivity, AskHelp2MePreviewPhotoActivity.class);
            // The preview activity receives the request's full picture list plus the tapped index
            // as firstPosition.
            intent.putStringArrayListExtra("img_list", helpList.get(helpListPosition).getPicList());
            intent.putExtra("firstPosition", position);
            myAskHelpActivity.startActivity(intent);
        }
    }
}
