/*
 * Runs the screen for writing a help request. The user either types text or holds a button to
 * record a voice clip, may pick pictures, and chooses a recipient before sending. Text or voice
 * goes into the shared msgEntity and is shown in fl_content. On send, a background thread shrinks
 * and uploads each selected picture, uploads the voice file, builds a JSON array with splitJson
 * and posts the request with the recipient id. The main-thread handler mHandler drives the panel
 * slides, recording hints and volume polling. The proximity sensor switches the audio mode and
 * restarts any clip that is playing.
 */
package com.bratato.hengyang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.util.CacheHelper;
import com.valmevik.util.DisplayUtil;
import com.valmevik.util.GsonParser;
import com.valmevik.util.HttpUtils;
import com.valmevik.util.MyAsyncHttpResponseHandler;
import com.valmevik.util.StaLog;
import com.valmevik.util.Utils;
import com.valmevik.vocred.ChatMsgEntity;
import com.valmevik.vocred.SoundMeter;
import com.bratato.dialog.AlertDialogRewrite;
import com.bratato.dialog.LoadingDialog;
import com.bratato.hengyang.adapter.PhotoGridAdapter;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BitmapAndGlobalUtils;
import com.king.photo.util.ImageItem;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Lint's CutPasteId check is suppressed because et_helpcontent and mEditTextContent are both
 * looked up from R.id.et_helpcontent.
 */
@SuppressLint("CutPasteId")
public class TxCreateHelpActivity extends BaseDetailActivity implements OnClickListener, SensorEventListener {

    /**
     * Recording state: 1 means idle and 2 means recording. The touch handler starts only on a down
     * event in state 1 and stops only on an up event in state 2, so an up event without a matching
     * start is ignored.
     */
    private int flag = 1;
    private EditText mEditTextContent;
    private View rcSay_popup;
    private LinearLayout voice_rcd_hint_rcding;
    private LinearLayout voice_rcd_hint_loading;
    private LinearLayout voice_rcd_hint_tooshort;
    private SoundMeter mSensor;
    private View rootView;
    /**
     * Milliseconds between amplitude reads in mPollTask; start also waits this long before the
     * first read.
     */
    private final static int POLL_INTERVAL = 300;
    /**
     * Wall-clock times in milliseconds taken at press and release; their difference divided by
     * 1000 gives voc_duration in whole seconds.
     */
    private long startVoiceT, endVoiceT;
    private int voc_duration;
    private ImageView volume;
    /**
     * File name of the latest recording, built as the start time followed by ".amr". It is stored
     * in msgEntity and played from volunteer_sdpath plus "/" plus this name.
     */
    private String voiceName;
    private LinearLayout fl_content;
    private LayoutInflater inflater;
    private View msg_EntityView;
    ChatMsgEntity entity = new ChatMsgEntity();
    private TextView tv_mic, tv_rechelpman, tv_select_pic, tv_mic_voc_recd, tv_txsay;
    private EditText et_helpcontent;
    private LinearLayout ll_content, ll_edit;
    /**
     * True while the voice panel rl_say is shown and the text field cannot take focus. It is
     * toggled by tv_mic, by a tap on et_helpcontent and by the back key.
     */
    private boolean isSaying;
    private RelativeLayout rl_say;
    private InputMethodManager imm;
    /**
     * Refreshed on every global layout with the part of the root view's height lying outside the
     * visible window frame.
     */
    protected int heightDifference;
    private TextView tv_enter;
    /**
     * Set when a press lasted under one second. It stops the 300 ms task from swapping in the
     * recording hint while the too-short hint shows, and is cleared 500 ms later.
     */
    private boolean isShosrt = false;
    /**
     * addContentItem appends every entity it is given here.
     */
    ArrayList<ChatMsgEntity> msgEntityList = new ArrayList<ChatMsgEntity>();
    /**
     * Filled in onActivityResult from the recipient picker; charger_id is sent as to_volunteer_id.
     */
    private String charger_real_name, charger_id, charger_addr, charger_phone;

    private GridView noScrollgridview;
    /**
     * Static; set in initMedia and unregistered in onDestroy.
     */
    public static SensorManager _sensorManager = null;
    private PhotoGridAdapter phadAdapter;
    /**
     * Static directory for voice recordings, set by initSDDir. Both recording playback and the
     * voice upload build file paths from it.
     */
    public static String volunteer_sdpath;
    /**
     * msg2SendVoice and msg2SendTxt are the entities passed to addContentItem, which draws its
     * view from msgEntity.
     */
    ChatMsgEntity msg2SendVoice = new ChatMsgEntity();
    ChatMsgEntity msg2SendTxt = new ChatMsgEntity();
    private AlertDialogRewrite changeTxtContent_dialog, changeVoiceContent_dialog;
    /**
     * The one current piece of content, text or voice; each new entry overwrites it. The send path
     * treats a null text as nothing entered, and splitJson reads its text and voice flag.
     */
    ChatMsgEntity msgEntity = new ChatMsgEntity();
    /**
     * Server urls of pictures uploaded in the current send. It is cleared after the JSON is built
     * or after a failure, so a retry starts empty.
     */
    private ArrayList<String> img_pathList = new ArrayList<String>();
    /**
     * Url returned by the voice upload callback and handed to splitJson.
     */
    private String strVoicePath;
    private String str4Json;
    private String str_Json;
    /**
     * The loading dialog of a send. showRequestDialog replaces it, and each way out of the send
     * path dismisses it.
     */
    private Dialog mDialog = null;
    private Intent intent_select_pics;
    AudioManager audioManager = null;
    Sensor mProximiny = null;
    float f_proximiny;
    private String currentMediaPath;
    public static Bitmap bimap;
    /**
     * Stops the album from opening twice before the screen comes back; onStart resets it.
     */
    private boolean isClickAlbum;
    /**
     * Holds one player per playback. playVoice creates it, and completion or onStop releases it
     * and sets it to null.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs before super.onCreate, so the layout already exists when the
        // inherited setup runs.
        inflater = LayoutInflater.from(this);
        rootView = inflater.inflate(R.layout.create_help_text, null);
        DisplayUtil.initSystemBar(this);
        setContentView(rootView);
        super.onCreate(savedInstanceState);
        // The prompt is fetched asynchronously, so its dialog shows whenever the response arrives,
        // on top of the finished layout.
        helpTip();
        //设置拍照保存在SD卡中的目录
        BitmapAndGlobalUtils.takePhotoFolder = "volunteer";
        BitmapAndGlobalUtils.initUpLoadImg(TxCreateHelpActivity.class.getName(), this, 0, R.color.green_3);
        // One intent is reused for every album launch; the "selecnum" extra is added at click
        // time.
        intent_select_pics = new Intent(this, AlbumActivity.class);
        // initView must run before initImgView and initListener, because they use the views and
        // dialogs it looks up.
        initMedia(this);
        initView();
        initImgView();
        initSDDir();
        initListener();
    }

    /**
     * Starts audio in in-call mode and registers this activity for proximity readings;
     * onSensorChanged switches the mode from then on.
     */
    private void initMedia(Activity act) {
        audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);

        audioManager.setMode(AudioManager.MODE_IN_CALL);
        _sensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);
        mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        _sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Must be called on each new player before prepare. On error the player is reset, and because
     * onError returns false, the framework then also calls the completion listener, which releases
     * it.
     */
    private void initMediaListener() {
        mMediaPlayer.setOnErrorListener(new OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("TxCreateHelpActivity", "errorrrrrrrr");
                mMediaPlayer.reset();
                mp.reset();
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
            }
        });
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                // Release is followed by setting the field to null, so playVoice and onStop skip a
                // player that has already been released.
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    } catch (Exception e) {
                    e.printStackTrace();
                    }
            }
        });
    }

    /**
     * Asks the server for a request prompt. Only when result is "1" is msg shown in a dialog. The
     * positive button only closes the dialog; the negative one also closes the screen. Any other
     * result or a network failure shows nothing.
     */
    private void helpTip() {
        RequestParams params = new RequestParams();
        application.sendPost("/api.php/get_askhelp_prompt", params, new MyAsyncHttpResponseHandler() {

            public void callSuccess(byte[] arg2) {
                String result = GsonParser.getJsonValue(new String(arg2), "result");
                String msg = GsonParser.getJsonValue(new String(arg2), "msg");
                // Comparing from the literal side means a missing result simply fails the test.
                if ("1".equals(result)) {
                    final AlertDialogRewrite dialog = new AlertDialogRewrite(TxCreateHelpActivity.this).setTitle("求助提示")
                            .setMsg(msg);
                    dialog.show();
                    // The dialog cannot be dismissed by a tap outside it, so the user has to pick
                    // one of the two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnPositiveListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                        dialog.dismiss();
                        }
                    });
                    dialog.setOnNegativeListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
        }

            @Override
            public void callFailure() {
                Log.i("TxCreateHelpActivity", "连接网络失败");
        }
        });
    }

    /**
     * 初始化本地文件目录
     */
    private void initSDDir() {
        // The folder is "volunteer" under external storage; mkdir creates only this last level.
        String tmpPath = Environment.getExternalStorageDirectory().getPath() + "/volunteer";
        File file = new File(tmpPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Joining the File with an empty string stores its path as text.
        volunteer_sdpath = file + "";
    }

    /**
     * 初始化图片控件
     */
    public void initImgView() {
        // Shows the pictures currently selected. Tapping one opens GalleryActivity with "position"
        // set to "3" and the tapped index under "ID".
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        // A transparent selector hides the highlight when a grid cell is pressed.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        phadAdapter = new PhotoGridAdapter(this);
        phadAdapter.update();
        noScrollgridview.setAdapter(phadAdapter);
        noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TxCreateHelpActivity.this, GalleryActivity.class);
                intent.putExtra("position", "3");
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        });
        }

    /**
     * Builds the two confirmation dialogs with the same message and looks up every view the screen
     * uses; mSensor handles recording and amplitude reads.
     */
    private void initView() {

        changeTxtContent_dialog = new AlertDialogRewrite(this);
        changeTxtContent_dialog.setMsg(getResources().getString(R.string.alert_msg));
        changeVoiceContent_dialog = new AlertDialogRewrite(this);
        changeVoiceContent_dialog.setMsg(getResources().getString(R.string.alert_msg));
        tv_txsay = (TextView) findViewById(R.id.tv_txsay);
        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        tv_rechelpman = (TextView) findViewById(R.id.tv_rec_helpman);
        tv_mic = (TextView) findViewById(R.id.tv_mic);
        rl_say = (RelativeLayout) findViewById(R.id.rl_say);
        fl_content = (LinearLayout) findViewById(R.id.fl_content);
        et_helpcontent = (EditText) findViewById(R.id.et_helpcontent);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        volume = (ImageView) findViewById(R.id.volume);
        rcSay_popup = findViewById(R.id.rcChat_popup);
        voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
        mSensor = new SoundMeter(this);
        // Looks up the same view as et_helpcontent; setTextContent reads and clears it through
        // this field.
        mEditTextContent = (EditText) findViewById(R.id.et_helpcontent);
        tv_mic_voc_recd = (TextView) findViewById(R.id.ib_voc_red);
        tv_select_pic = (TextView) findViewById(R.id.tv_select_pic);
        Drawable drawable = getResources().getDrawable(R.drawable.mic);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes on the right side of tv_mic.
        tv_mic.setCompoundDrawables(null, null, drawable, null);
        }

    /**
     * Routes five views to this activity's onClick and sets the title and the send button. It also
     * wires the confirmation dialogs, the layout observer and the press-and-hold record button.
     */
    private void initListener() {
        tv_select_pic.setOnClickListener(this);
        tv_rechelpman.setOnClickListener(this);
        tv_mic.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
        tv_title.setText("创建求助");
        et_helpcontent.setOnClickListener(this);
        // The button added here is tv_add, whose click runs the send path in onClick.
        showAddBtn("发送");
        // Confirming either dialog re-renders the current content through addContentItem, then
        // closes the dialog.
        changeTxtContent_dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addContentItem(msg2SendTxt);
                changeTxtContent_dialog.dismiss();
            }
        });
        changeVoiceContent_dialog.setOnPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addContentItem(msg2SendVoice);
                changeVoiceContent_dialog.dismiss();
            }
        });

        ViewTreeObserver observer = rootView.getViewTreeObserver();
        //监视键盘开关的的监听器
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                // Example: with a root height of 1920 and a visible frame from 72 to 1100, the
                // difference is 1920 - 1028 = 892 pixels hidden by the keyboard and system bars.
                int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
                heightDifference = heightDiff;
            }
        });
        // Holding the button records and releasing it stops. Returning true on down lets the
        // matching up event reach this listener.
        tv_mic_voc_recd.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                    // Without external storage the press returns false, and no recording starts.
                    if (!Environment.getExternalStorageDirectory().exists()) {

                    Toast.makeText(getApplicationContext(), "No SDCard", Toast.LENGTH_LONG).show();
                    return false;
                    }

                    tv_txsay.setTextColor(getResources().getColorStateList(R.color.light_blue));
                    tv_mic_voc_recd.setBackgroundResource(R.drawable.bigmic_press);
                    rcSay_popup.setVisibility(View.VISIBLE);
                    voice_rcd_hint_loading.setVisibility(View.VISIBLE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.GONE);

                    // After 300 ms the loading hint gives way to the recording hint, unless the
                    // press already ended as too short.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!isShosrt) {
                                voice_rcd_hint_loading.setVisibility(View.GONE);
                                voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                                }
                            }
                    }, 300);

                    // Example: a start time of 1234567 ms gives the file name "1234567.amr".
                    startVoiceT = System.currentTimeMillis();
                    voiceName = startVoiceT + ".amr";
                    start(voiceName);
                    // The state changes only after start, so a release always matches a started
                    // recording.
                    flag = 2;
                } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
                    tv_txsay.setTextColor(getResources().getColorStateList(R.color.black));
                    tv_mic_voc_recd.setBackgroundResource(R.drawable.bigmic);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    stop();
                    endVoiceT = System.currentTimeMillis();
                    flag = 1;
                    // Integer division truncates: a 1999 ms press gives 1 second, and a 999 ms
                    // press gives 0, which takes the too-short branch.
                    voc_duration = (int) ((endVoiceT - startVoiceT) / 1000);
                    // A press under one second adds no content. The too-short hint shows for 500
                    // ms, then the popup is hidden.
                    if (voc_duration < 1) {
                        isShosrt = true;
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.GONE);
                        voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                voice_rcd_hint_tooshort.setVisibility(View.GONE);
                                rcSay_popup.setVisibility(View.GONE);
                                isShosrt = false;
                                }
                        }, 500);
                        return false;
                    }

                    // Stores the clip in msgEntity and shows it, replacing any earlier content.
                    sendVoiceContent(voc_duration);
                    rcSay_popup.setVisibility(View.GONE);
                }
                return true;
            }

        });

    }

    /**
     * Dispatches clicks for all views registered in initListener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_mic:
            // Voice to text: shows the enter button and slides ll_content by Utils.dip2px(this,
            // 250) minus ll_edit's height. Message 1 hides rl_say after the 250 ms slide, and the
            // text field becomes focusable again.
            if (isSaying) {
                    tv_enter.setVisibility(View.VISIBLE);
                    // changeMicBackground is called before isSaying flips, so it picks the icon
                    // for the mode being left.
                    changeMicBackground();
                    isSaying = false;
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0,
                            Utils.dip2px(this, 250) - ll_edit.getHeight());

                    mTranslateAnimation.setDuration(250);
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 250);
                    ll_content.startAnimation(mTranslateAnimation);

                    et_helpcontent.setFocusable(true);
                    et_helpcontent.setFocusableInTouchMode(true);
                } else {

                    et_helpcontent.setText("");
                    tv_enter.setVisibility(View.INVISIBLE);
                    changeMicBackground();
                    isSaying = true;
                    et_helpcontent.setFocusable(false);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessageDelayed(message, 400);
                }
            break;
        // Tapping the field while the voice panel is open switches back to text input; in text
        // mode the tap does nothing more.
        case R.id.et_helpcontent:
            if (isSaying) {
                    tv_enter.setVisibility(View.VISIBLE);
                    changeMicBackground();
                    isSaying = false;
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0,
                            Utils.dip2px(this, 250) - ll_edit.getHeight());
                    mTranslateAnimation.setDuration(250);
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 250);
                    ll_content.startAnimation(mTranslateAnimation);
                    et_helpcontent.setFocusable(true);
                    et_helpcontent.setFocusableInTouchMode(true);
                }
            break;
        case R.id.tv_enter:
            setTextContent();
            break;
        // The picker's result arrives in onActivityResult, which does not check the request code.
        case R.id.tv_rec_helpman:
            Intent intent1 = new Intent(this, TxCrHelp2RgnLeaderActivity.class);
            startActivityForResult(intent1, 0);
            break;
        // Allows up to 3 pictures. The flag blocks a second launch until onStart runs again.
        case R.id.tv_select_pic:
            if (!isClickAlbum) {
                StaLog.i("点击了相册按钮");
                intent_select_pics.putExtra("selecnum", 3);
                startActivity(intent_select_pics);
                isClickAlbum = true;
            }
            break;
            case R.id.tv_add:
                // A cached "is_logined" value other than "1" sends the user to login and closes
                // this screen.
                if (!"1".equals(CacheHelper.getFromCacheAsString("is_logined"))) {
                    application.gotoLogin(this);
                    finish();
                    return ;
                }
                // The dialog is shown before the checks, so each early exit below dismisses it.
                showRequestDialog();
                // The label still reading its placeholder means no recipient has been picked yet.
                if ("接收求助的人".equals(tv_rechelpman.getText().toString())) {
                    Toast.makeText(application, "请选择网格员", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    break;
                }

                final HttpUtils httpUtils = HttpUtils.getInstance(this);
                // Sending needs text or a voice clip in msgEntity; pictures alone are rejected
                // with a toast.
                if (null != msgEntity.getText()) {
                    // The uploads and the commit run one after another on this thread. The code
                    // reads the flags set by the callbacks right after each call, so every call
                    // must have delivered its callback before it returns.
                    new Thread() {

                        // datas holds the current picture's JPEG bytes. failed is set by any
                        // failing callback and checked before the commit and before closing.
                        private byte[] datas;
                        private boolean failed;

                        @Override
                        public void run() {
                            // Toast and other looper-bound calls made on this thread from the
                            // callbacks need a Looper on it.
                            Looper.prepare();
                            for (ImageItem item : BitmapAndGlobalUtils.totalSelectImgs) {
                                StaLog.i("Step0-------------------");
                                String imgeUrl = item.getImagePath();
                                // The target is a quarter of the display: a 1080 x 1920 screen
                                // gives 270 x 480, from which calculateInSampleSize picks the
                                // sample size.
                                int width = getWindowManager().getDefaultDisplay().getWidth() / 4;
                                int height = getWindowManager().getDefaultDisplay().getHeight() / 4;
                                Options opts = new Options();
                                // Two-pass decode: the first pass reads only the bounds so the
                                // sample size can be chosen, and the second decodes the reduced
                                // bitmap.
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(imgeUrl, opts);
                                opts.inSampleSize = Utils.calculateInSampleSize(opts, width, height);
                                opts.inJustDecodeBounds = false;
                                Bitmap bitm = BitmapFactory.decodeFile(imgeUrl, opts);
                                // A picture that cannot be decoded is left out, like one whose
                                // upload returns no url.
                                if (bitm == null) {
                                    continue;
                                }
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                // Each picture is re-encoded as JPEG at quality 60 before upload.
                                bitm.compress(CompressFormat.JPEG, 60, out);
                                /*
                                 * 发送datas
                                 */
                                datas = out.toByteArray();
                                StaLog.i("上传图片的大小-------------" + datas.length);
                                httpUtils.syncUploadFileWithStream(new ByteArrayInputStream(datas),
                                        application.getRemoteUrl("/commit.php/upload_file?dir=image"),
                                        new MyAsyncHttpResponseHandler() {

                                        @Override
                                        public void callSuccess(byte[] response) {
                                            String pathString = GsonParser.getJsonValue(new String(response), "url");
                                            String msgString = GsonParser.getJsonValue(new String(response), "message");
                                            StaLog.i("返回错误信息-----" + msgString);
                                            // Only a non-empty returned url is kept, so a picture
                                            // with no url is simply missing from the request.
                                            if (!TextUtils.isEmpty(pathString)) {
                                                img_pathList.add(pathString);
                                                }
                                            datas = null;
                                            StaLog.i("图片发送:" + pathString);
                                            }

                                        @Override
                                        public void callFailure() {
                                            mDialog.dismiss();
                                            Toast.makeText(application, "上传失败请重试", Toast.LENGTH_SHORT).show();
                                            failed = true;
                                            }
                                });
                                }
                            // The voice file is read from volunteer_sdpath plus the name in
                            // msgEntity.
                            if (msgEntity.isVoice()) {
                                httpUtils.syncUploadFile(volunteer_sdpath + "/" + msgEntity.getText(),
                                        application.getRemoteUrl("/commit.php/upload_file?dir=media"),
                                        new MyAsyncHttpResponseHandler() {

                                        public void callSuccess(byte[] datas) {
                                            strVoicePath = GsonParser.getJsonValue(new String(datas), "url");
                                        }

                                        @Override
                                        public void callFailure() {
                                            mDialog.dismiss();
                                            Toast.makeText(application, "上传失败请重试", Toast.LENGTH_SHORT).show();
                                            failed = true;
                                        }
                                });
                                }

                            // A failed upload sends nothing and keeps the screen, so the user can
                            // send again.
                            if (failed) {
                                // Urls collected before the failure are dropped so a retry uploads
                                // and lists them afresh.
                                img_pathList.clear();
                                return;
                            }
                            // Builds ask_help_content from the picture urls and the voice url; see
                            // splitJson.
                            str4Json = splitJson(img_pathList, strVoicePath);
                            img_pathList.clear();
                            RequestParams params = new RequestParams();
                            params.add("to_volunteer_id", charger_id);
                            // The sender id comes from the cached "id" value.
                            params.add("from_volunteer_id", CacheHelper.getFromCacheAsString("id") + "");
                            params.add("region_id", GlobalApplication.region_id);
                            params.add("ask_help_content", str4Json);
                            httpUtils.sendSyncPost(application.getRemoteUrl("/commit.php/commit_ask_help"), params,
                                    new MyAsyncHttpResponseHandler() {
                                            @Override
                                            public void callSuccess(byte[] arg2) {
                                                StaLog.i("返回结果:" + new String(arg2));
                                                String result = GsonParser.getJsonValue(new String(arg2), "result");
                                                // Success marks the person's info as changed and
                                                // posts message 3, so the success toast shows on the
                                                // main thread.
                                                if ("1".equals(result)) {
                                                    GlobalApplication.isPersonInfoChanged = true;
                                                    mHandler.sendEmptyMessage(3);
                                                } else {
                                                    failed = true;
                                                    Toast.makeText(application, "上传失败请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                @Override
                                public void callFailure() {
                                    StaLog.i("连接失败");
                                    mDialog.dismiss();
                                    Toast.makeText(application, "上传失败请重试", Toast.LENGTH_SHORT).show();
                                    failed = true;
                                }
                            });
                            // The dialog is dismissed here; the screen closes only once the commit
                            // succeeded.
                            mDialog.dismiss();
                            if (!failed) {
                                finish();
                            }
                        }
                }.start();
                } else {
                Toast.makeText(application, "请补充完整信息", Toast.LENGTH_SHORT).show();
                mDialog.dismiss();
                }
                break;
            default:
            break;
        }
    }

    /**
     * Appends chatMsg to msgEntityList, but builds the shown item from msgEntity. fl_content is
     * emptied first, so only one entry is ever visible. Text containing ".amr" is shown as a voice
     * clip with its length and a speaker icon; any other text is shown as is.
     */
    public void addContentItem(ChatMsgEntity chatMsg) {

        msgEntityList.add(chatMsg);
        msg_EntityView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
        TextView tv_time = (TextView) msg_EntityView.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) msg_EntityView.findViewById(R.id.tv_chatcontent);
        if (msgEntity.getText().contains(".amr")) {
            // A 3-second clip shows as 3 followed by a double-quote mark.
            tv_time.setText(msgEntity.getTime() + "\"");
            tv_content.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatto_voice_playing, 0, 0, 0);
        } else {
            tv_time.setText("");
            tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv_content.setText(msgEntity.getText());
            }
        tv_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the shown item plays the clip only when it is a voice entry; text
                // entries ignore the tap.
                if (msgEntity.getText().contains(".amr")) {
                    playVoice(volunteer_sdpath + "/" + msgEntity.getText());
                    }
                }
        });
        fl_content.removeAllViews();
        fl_content.addView(msg_EntityView);
        }

    /**
     * Picks the icon from isSaying before callers flip it: true, while leaving voice mode, gives
     * mic; false gives mic_say.
     */
    private void changeMicBackground() {
        Drawable drawable = null;
        if (isSaying) {
            drawable = getResources().getDrawable(R.drawable.mic);
        } else {
            drawable = getResources().getDrawable(R.drawable.mic_say);
            }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_mic.setCompoundDrawables(null, null, drawable, null);
        }

    /**
     * Truncates the amplitude toward zero and maps each pair of values to one of six volume
     * images: 0 and 1 to the first, 10 and 11 to the sixth. Anything from 12 up, or -1 and below,
     * shows the seventh. Example: 5.8 becomes 5 and shows chat_volum3.
     */
    private void updateDisplay(double signalEMA) {

        switch ((int) signalEMA) {
        case 0:
        case 1:
            volume.setImageResource(R.drawable.chat_volum1);
            break;
        case 2:
        case 3:
            volume.setImageResource(R.drawable.chat_volum2);
            break;
        case 4:
        case 5:
            volume.setImageResource(R.drawable.chat_volum3);
            break;
        case 6:
        case 7:
            volume.setImageResource(R.drawable.chat_volum4);
            break;
        case 8:
        case 9:
            volume.setImageResource(R.drawable.chat_volum5);
            break;
        case 10:
        case 11:
            volume.setImageResource(R.drawable.chat_volum6);
            break;

        default:
            volume.setImageResource(R.drawable.chat_volum7);
            break;
            }
        }

    /**
     * Fills msgEntity with the length in seconds, the file name and the voice flag, then renders
     * it.
     */
    private void sendVoiceContent(int length) {
        msgEntity.setTime(length);
        msgEntity.setText(voiceName);
        msgEntity.setVoice(true);
        addContentItem(msg2SendVoice);
        }

    /**
     * Any non-empty text, spaces included, becomes the current content, and the field is cleared.
     * Empty input shows an alert and leaves msgEntity unchanged.
     */
    private void setTextContent() {
        String Content = mEditTextContent.getText().toString();
        if (Content.length() > 0) {
            msgEntity.setText(Content);
            msgEntity.setVoice(false);
            mEditTextContent.setText("");
            msgEntity.setVoice(false);
            addContentItem(msg2SendTxt);
        } else if (Content.length() == 0) {
            new AlertDialogRewrite(this).setMsg("请不要发送空消息").show();
        }

    }

    /**
     * Created during construction on the main thread, so its messages run there. 0 slides in the
     * voice panel, 1 hides it and 3 shows the success toast, then falls through to default, which
     * does nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0 :
                    // A relative start of 1 on the y axis begins the slide one full height of the
                    // view below its resting place.
                    TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                            0);
                    mTranslateAnimation.setDuration(250);
                    ll_content.setAnimation(mTranslateAnimation);
                    rl_say.setVisibility(View.VISIBLE);
                    break;
                case 1 :
                    rl_say.setVisibility(View.GONE);
                    break;
                case 3 :
                    Toast.makeText(application, "发送成功", Toast.LENGTH_LONG).show();

            default:
                break;
        }
    }

    };

    @Override
    protected void onStart() {
        StaLog.i("----TxCreateHelpActivity------" + (this.getClass().getSimpleName()));
        // Coming back from the album resets the guard, so the album can be opened again.
        isClickAlbum = false;
        super.onStart();
    }

    /**
     * Starts recording to the given name and schedules the first volume poll one interval later.
     */
    private void start(String name) {
        mSensor.start(name);
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    /**
     * Pending poll and sleep tasks are removed before the meter stops, so no poll reads a stopped
     * meter. The volume image then returns to its lowest level.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        mSensor.stop();
        volume.setImageResource(R.drawable.chat_volum1);
    }

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };
    /**
     * Reposts itself every POLL_INTERVAL ms until stop removes it.
     */
    private Runnable mPollTask = new Runnable() {
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };

    /**
     * Stops and releases the old player only if it is playing, then creates a new one. It attaches
     * the listeners, remembers the path for the sensor restart, and prepares and starts
     * synchronously. Errors are printed and playback is skipped.
     */
    private void playVoice(String path) {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                }
        } catch (Throwable t) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            t.printStackTrace();
            }
        try {
            mMediaPlayer = new MediaPlayer();
            initMediaListener();
            // onSensorChanged reloads this path when it restarts playback.
            currentMediaPath = path;
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            }
       }

    @Override
    public void onBackPressed() {
        // With the voice panel open, back closes it and returns to text input as tv_mic does, and
        // also hides the keyboard. Otherwise the screen handles back as usual.
        if (isSaying) {
            tv_enter.setVisibility(View.VISIBLE);
            changeMicBackground();
            isSaying = false;
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, 0,
                    Utils.dip2px(this, 250) - ll_edit.getHeight());
            mTranslateAnimation.setDuration(250);
            Message message = Message.obtain();
            message.what = 1;
            mHandler.sendMessageDelayed(message, 250);
            ll_content.startAnimation(mTranslateAnimation);
            et_helpcontent.setFocusable(true);
            et_helpcontent.setFocusableInTouchMode(true);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } else {
            super.onBackPressed();

        }
    }

    public String getString(String string) {
        if (string == null) {
            return "";
            }
        for (int i = string.length() - 1; i > 0; i--) {
            string.charAt(i);
        }
        return null;
    }

    private void postJson(String charger_id, String string, String str2) {
        RequestParams params = new RequestParams();
        params.add("to_volunteer_id", "3");
        params.add("from_volunteer_id", "2");
        params.add("ask_help_content", str2);
        application.sendSyncPost("/commit.php/commit_ask_help", params, new MyAsyncHttpResponseHandler() {

            public void callSuccess(byte[] datas) {
                StaLog.i("commit_ask_help===========" + new String(datas));
            }

            @Override
            public void callFailure() {
                StaLog.i("commit_ask_help===========" + "Json提交请求失败");
            }

        });
    }

    /**
     * Builds the request body as a JSON array: first one text item of type 0 or, when voiceUrl is
     * non-empty, one voice item of type 1, then one type 2 item per picture url. Text goes through
     * GsonParser.parseObj2Jsobj, while urls are placed between quotes as they are.
     */
    private String splitJson(ArrayList<String> pathList, String voiceUrl) {

        String str_temp = "";
        String str_txt = "";
        if (!msgEntity.isVoice()) {
            str_txt = "{\"ask_help_type\":\"0\",\"ask_content\":" + GsonParser.parseObj2Jsobj(msgEntity.getText()) + "},";
        } else {
            if (!TextUtils.isEmpty(voiceUrl)) {
                str_txt = "{\"ask_help_type\":\"1\",\"ask_content\":\"" + voiceUrl + "\"},";
                }
            }
        for (String item : pathList) {
            str_temp += "{\"ask_help_type\":\"2\",\"ask_content\":\"" + item + "\"},";
            }
        // The cut removes the trailing comma after the last item, text or image.
        String str_items = str_txt + str_temp;
        // Every item ends in "},", so the last comma is always the final character. Example: a
        // voice url u and pictures a and b give
        // [{"ask_help_type":"1","ask_content":"u"},{"ask_help_type":"2","ask_content":"a"},{"ask_help_type":"2","ask_content":"b"}].
        // With no items the string is empty, the cut index is 0 and the result is "[]".
        int lastComma = str_items.length() > 0 ? str_items.lastIndexOf(",") : 0;
        str_Json = "[" + str_items.substring(0, lastComma) + "]";
        return str_Json;
    }

    /**
     * Only one loading dialog exists at a time: the old one is closed before a new one replaces
     * it, and a touch outside does not close it.
     */
    private void showRequestDialog() {
        // 把旧的关掉
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // An int resource id selects Context.getString, not the String overload declared in this
        // class.
        mDialog = LoadingDialog.creatRequestDialog(this, getString(R.string.upload_txt));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

    }

    /**
     * Playback stops and the player is released whenever the screen leaves view. If stop throws
     * IllegalStateException, the player is still released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {

            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            } catch (IllegalStateException ex) {
            ex.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the proximity listener and empties the shared picture selection, so the next
        // request starts with no pictures.
        _sensorManager.unregisterListener(this);
        BitmapAndGlobalUtils.totalSelectImgs.clear();
    }

    protected void onRestart() {
        // Refreshes the grid on return, so pictures picked in the album show up.
        phadAdapter.update();
        super.onRestart();
    }

    protected void onResume() {
        StaLog.i("onresume");
        super.onResume();
    }

    /**
     * Any non-null result fills the recipient fields and replaces the placeholder label, which
     * lets the send check pass.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StaLog.i("返回结果");
        if (null != data) {
            charger_real_name = data.getStringExtra("charger_real_name");
            charger_phone = data.getStringExtra("charger_phone");
            charger_addr = data.getStringExtra("charger_addr");
            charger_id = data.getStringExtra("charger_id");
            tv_rechelpman.setText(
                    "网格员信息:" + charger_real_name + "-" + charger_phone + "-" + charger_addr + "-" + charger_id);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        f_proximiny = event.values[0];
        // Each reading first sets normal mode; the near branch below switches back to in-call
        // mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        Log.v("tag", "--> " + f_proximiny + " | " + mProximiny.getMaximumRange());
        // A reading equal to the sensor's maximum range counts as far. Any lower value counts as
        // near.
        if ((f_proximiny == mProximiny.getMaximumRange())) {
            try {
                if (mMediaPlayer.toString() != null) {
                    if (mMediaPlayer.isPlaying()) {
                        // A clip that is playing is stopped, reset and reloaded from
                        // currentMediaPath, so it starts again from the beginning in the new audio
                        // mode.
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(currentMediaPath);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("MyAsk4HelpAdapter", "MODE_NORMAL");
        } else {
            // Near readings use in-call mode and, like the far branch, restart a clip that is
            // playing.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            try {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(currentMediaPath);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("MyAsk4HelpAdapter", "MODE_IN_CALL");
        }
    }

    /**
     * Accuracy changes are ignored; only the distance value in onSensorChanged is used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
