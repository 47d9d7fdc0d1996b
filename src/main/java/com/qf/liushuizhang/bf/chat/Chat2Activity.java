/*
 * Runs a one-to-one chat screen on top of JMessage. Startup reads the partner from the intent,
 * loads the newest page of the local conversation into mAdapter, asks the server whether the two
 * users may chat, and registers EventBus, a headset receiver and a proximity sensor listener.
 * Older history is paged in from allMessage on pull-to-refresh, with loadedCount tracking how much
 * of it is shown. Incoming messages arrive as EventBus events. Text, voice, image and video are
 * sent with a bubble whose status follows the JMessage send result. mPathList and mMsgIdList
 * collect image paths with their bubble ids for the image browser. onDestroy undoes the
 * registrations.
 */
package com.qf.liushuizhang.bf.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.chatinput.listener.OnCameraCallbackListener;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.chatinput.model.FileItem;
import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jiguang.imui.messages.ViewHolderController;
import cn.jiguang.imui.messages.ptr.PtrHandler;
import cn.jiguang.imui.messages.ptr.PullToRefreshLayout;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.chat.bean.EventBean;
import com.qf.liushuizhang.bf.chat.widget.ChatView;
import com.qf.liushuizhang.bf.chat.widget.CustomLoading;
import com.qf.liushuizhang.bf.model.BaseModel;
import com.qf.liushuizhang.bf.utils.LUserUtil;
import com.qf.liushuizhang.bf.view.CustomProDialog;
import com.qf.liushuizhang.compress.ImageCompress;
import com.qf.liushuizhang.compress.OnCompressListener;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.utils.FileUtils;
import com.qf.liushuizhang.utils.GifSizeFilter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

/**
 * Listens to touches on the chat view to close the menu and keyboard, receives EasyPermissions
 * results, and reads the proximity sensor to switch voice playback between speaker and earpiece.
 */
public class Chat2Activity extends BaseActivity implements View.OnTouchListener, EasyPermissions.PermissionCallbacks, SensorEventListener {
    private PowerManager mPowerManager;
    /**
     * Proximity screen-off wake lock. It is null once released by setScreenOn or by a sensor event
     * while nothing plays, and setScreenOff creates it again when needed.
     */
    private PowerManager.WakeLock mWakeLock;
    private HeadsetDetectReceiver mReceiver;
    /**
     * Also used as the tag for every proximity wake lock this class creates.
     */
    private static final String TAG = "MessageListActivity";
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private ChatView mChatView;//聊天窗口
    private RelativeLayout layout_back;//返回按钮
    private CustomProDialog customProDialog;//加载弹窗
    /**
     * Adapter for the bubbles. New bubbles go in with addToStart and the list scrolls to position
     * 0 to show the latest, so position 0 is the newest message.
     */
    private MsgListAdapter<MyMessage> mAdapter;//消息列表适配器
    private List<MyMessage> mData;//本地消息集合（用他显示）
    private InputMethodManager mImm;//android的软键盘
    private Window mWindow;//窗口对象
    private String targetId;//对方jmessage唯一Id
    private String myInfoUserName;//我的极光账号
    private String myInfoNickname;//我的极光昵称
    /**
     * Null when no local conversation exists. The code treats its tail as the newest messages, and
     * loadMes indexes into it.
     */
    private List<Message> allMessage;//所有的远程消息
    private FinalHttp fh;
    private CustomLoading loading;//圆形加载框
    /**
     * Request codes handed to EasyPermissions, so permission results can be told apart by
     * requestCode.
     */
    private final int RC_RECORD_VOICE = 0x0001;
    private final int RC_CAMERA = 0x0002;
    private final int RC_PHOTO = 0x0003;
    /**
     * Paired with mMsgIdList: each image path is added together with its bubble's id, so the same
     * index in both lists refers to the same picture. Both lists go to BrowserImageActivity.
     */
    private ArrayList<String> mPathList = new ArrayList<>();//图片集合
    private ArrayList<String> mMsgIdList = new ArrayList<>();
    private int messCount = 20;//每次下拉刷新加载几条消息
    /**
     * Stays between 0 and allMessage.size(). getMessages and loadNextPage both rely on it to know
     * where the next older page starts.
     */
    private int loadedCount = 0;//allMessage 中已加载显示的条数（从最新一条往前数）
    private String rightAvatar = "";//我（自己）得头像
    private String leftAvatar = "";//对方的头像
    private String taskId = "";//任务Id
    private String nickname = "";//对方的昵称

    /**
     * These two markers are stored as the third DefaultUser argument and come back as the avatar
     * url in loadAvatarImage, which picks the partner's or the user's own picture by them.
     */
    private String left = "left";//对方标识
    private String right = "right";//我标识

    private String myID = "";//我自己的Id
    @Override
    protected boolean initTitleView() {
        return false;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_chat2;
    }


    @Override
    protected void initView() {
        // The dialog style is looked up by name at run time from this package's resources.
        customProDialog = new CustomProDialog(this,getResources().getIdentifier("MyDialog", "style",  getPackageName()));
        fh = new FinalHttp();
        // 30000 ms, so a request waits 30 seconds before failing.
        fh.configTimeout(30000);

        // init must run first. It reads targetId and nickname from the intent, and initChatView
        // sets the title from nickname while getMessages reads the conversation by targetId.
        init();
        initChatView();

        // mData has to be filled before initMsgAdapter, which adds it to the adapter as the first
        // page.
        mData = getMessages();
        initMsgAdapter();

        // Registered here and unregistered in onDestroy. Plug and unplug broadcasts change the
        // voice output mode on the adapter.
        mReceiver = new HeadsetDetectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mReceiver, intentFilter);

        mChatView.setOnTouchListener(this);
        initChatViewListener();//初始化菜单选项监听事件（选择图片和拍照操作）
        initChatViewRecord();//初始化录音事件
        initChatViewCamera();//拍照操作
        //这个监听键盘的降低与回弹
        mChatView.getChatInputView().getInputView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                return false;
            }
        });


        // The input bar is shown only when the server answers with result 200. Any other result
        // hides it and shows the server's msg as a toast. A network failure only closes the
        // dialog, so the bar stays as the layout left it.
        try {//判断两个用户是否有联系？
            customProDialog.showProDialog("正在加载...");
            AjaxParams params = new AjaxParams();
            params.put("fromUserId", myID);
            params.put("toUserId", targetId);
            fh.post(Config.URL_SERVER + "/api/im/connect/check", params, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    customProDialog.dismiss();
                }

                @Override
                public void onSuccess(String strMsg) {
                    super.onSuccess(strMsg);

                    try {
                        Gson gson = new Gson();
                        // A response that cannot be parsed is caught and only printed. The dialog
                        // is still closed after the try.
                        BaseModel model = gson.fromJson(strMsg, BaseModel.class);
                        if (model.result == 200) {
                            mChatView.getChatInputView().setVisibility(View.VISIBLE);
                        } else {
                            mChatView.getChatInputView().setVisibility(View.GONE);
                            Toast.makeText(Chat2Activity.this, model.msg, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    customProDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            customProDialog.dismiss();
        }
    }

    /**
     * 拍照操作
     */
    private void initChatViewCamera() {
        // Only the finished photo is used here. The three video callbacks do nothing.
        mChatView.setOnCameraCallbackListener(new OnCameraCallbackListener() {

            @Override
            public void onTakePictureCompleted(String photoPath) {
                //选择图片发送图片消息
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        compressAndSend(photoPath);
                    }
                });
            }

            @Override
            public void onStartVideoRecord() {

            }

            @Override
            public void onFinishVideoRecord(String videoPath) {

            }

            @Override
            public void onCancelVideoRecord() {

            }
        });
    }

    /**
     * 初始化录音相关事件
     */
    private void initChatViewRecord() {

        mChatView.setRecordVoiceListener(new RecordVoiceListener() {
            @Override
            public void onStartRecord() {
                //开始录音时准备录音文件的存储目录
                String pathRoot = FileUtils.getPath(Chat2Activity.this, "voice");

                File mp3File = new File(pathRoot);

                if (!mp3File.exists()) {
                    mp3File.mkdirs();//创建存储录音文件的目录
                }

                //设置音频文件存储的路径
                mChatView.setRecordVoiceFile(mp3File.getPath(),
                        DateFormat.format("yyyy-MM-dd-hhmmss", Calendar.getInstance(Locale.CHINA)) + "");
            }

            @Override
            public void onFinishRecord(File voiceFile, int duration) {
                //录音完成后得到了录音文件
                imSendAudio(voiceFile, duration);
            }

            @Override
            public void onCancelRecord() {

            }

            @Override
            public void onPreviewCancel() {

            }

            @Override
            public void onPreviewSend() {

            }
        });
    }

    /**
     * 发送语音
     */
    private void imSendAudio( File voiceFile,  int duration) {
        // The bubble is added at once as SEND_GOING and updated in place when JMessage reports the
        // result. The text is null because a voice message has no text.
        final MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
        message.setUserInfo(new DefaultUser(myInfoUserName, myInfoNickname, right));
        message.setMediaFilePath(voiceFile.getPath());
        message.setDuration(duration);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        message.setTimeString(time);
        message.setMessageStatus(IMessage.MessageStatus.SEND_GOING);//正在发送
        mAdapter.addToStart(message, true);
        try {
            Message msg = JMessageClient.createSingleVoiceMessage(targetId, null, voiceFile, duration);
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult( int code,  String desc) {
                    // A result code of 0 marks success. Any other code marks the bubble failed.
                    if (code == 0) {
                        //成功
                        message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                    } else {
                        //失败
                        message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                    }
                    mAdapter.updateMessage(message);
                }
            });
            JMessageClient.sendMessage(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
            mAdapter.updateMessage(message);
        }
    }

    /**
     * 监听文本消息、打开相册、开启拍照、开启录音、切换至表情 动作
     */
    private void initChatViewListener() {
        mChatView.setMenuClickListener(new OnMenuClickListener() {
            @Override
            public boolean onSendTextMessage(CharSequence input) {
                // Empty input returns false and sends nothing. Non-empty input goes to imSendText,
                // which handles the server save and the JMessage send.
                if (input.length() == 0) {
                    return false;
                }

                imSendText(input.toString());
                return true;
            }

            @Override
            public void onSendFiles(List<FileItem> list) {

                if (list == null || list.isEmpty()) {
                    return;
                }
            }

            @Override
            public boolean switchToMicrophoneMode() {
                scrollToBottom();
                String[] perms = {Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(Chat2Activity.this, perms)) {
                    EasyPermissions.requestPermissions(Chat2Activity.this, "获取音频", RC_RECORD_VOICE, perms);
                }

                return true;
            }

            @Override
            public boolean switchToGalleryMode() {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(Chat2Activity.this, perms)) {
                    EasyPermissions.requestPermissions(Chat2Activity.this, "获取相册", RC_PHOTO, perms);
                }
                mChatView.getChatInputView().getSelectPhotoView().updateData();
                // PICTURE_CHOOSE_CODE is what onActivityResult checks for. The GIF size limit is 10 *
                // 1024 * 1024 = 10,485,760 bytes.
                Matisse.from(Chat2Activity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)//是否显示选中图片的数量
                        .maxSelectablePerMediaType(1, 1)
                        .addFilter(new GifSizeFilter(100, 100, 10 * Filter.K * Filter.K))
                        .gridExpectedSize(getResources()
                                .getDimensionPixelSize(R.dimen.grid_expected_size))//设置缩略图样式
                        .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)//是否限制横竖屏
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())//指定图片引擎
                        .forResult(DictConfig.PICTURE_CHOOSE_CODE);
                return false;
            }
            @Override
            public boolean switchToCameraMode() {
                scrollToBottom();

                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO};
                if (!EasyPermissions.hasPermissions(Chat2Activity.this, perms)) {
                    EasyPermissions.requestPermissions(Chat2Activity.this, "获取拍照", RC_CAMERA, perms);
                    return false;
                }

                String rootDir = getFilesDir().getAbsolutePath() + "/photo";
                mChatView.setCameraCaptureFile(rootDir, new SimpleDateFormat("yyyy-MM-dd-hhmmss",
                        Locale.getDefault()).format(new Date()));
                return true;
            }

            @Override
            public boolean switchToEmojiMode() {
                scrollToBottom();
                return true;
            }
        });
    }

    /**
     * Must run after init, because the title comes from nickname, which init reads from the
     * intent.
     */
    private void initChatView() {
        mChatView = findViewById(R.id.chat_view);
        layout_back = findViewById(R.id.layout_back);

        mChatView.initModule();//初始化聊天框相关参数
        mChatView.setTitle(nickname);//设置聊天框标题

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * 初始化数据操作/获取上一个activity传递过来的信息
     */
    private void init() {
        loading = new CustomLoading(this);
        EventBus.getDefault().register(this);
        targetId = getIntent().getStringExtra("targetId");
        // Tells JMessage that this single conversation is the one on screen, until onDestroy exits it.
        JMessageClient.enterSingleConversation(targetId);
        nickname = getIntent().getStringExtra("nickname");
        taskId = getIntent().getStringExtra("taskId");
        leftAvatar = getIntent().getStringExtra("avatarFile");
        // The user's own avatar comes from the stored login user, not from JMessage.
        rightAvatar = LUserUtil.getInstance().getUser(this).getUser_img();

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getWindow();

        // Sets up the wake lock and the proximity listener that onSensorChanged depends on.
        registerProximitySensorListener();

        //获取我的id
        myID = LUserUtil.getInstance().getUser(this).getId() + "";

        UserInfo myInfo = JMessageClient.getMyInfo();
        // The names are set only when JMessage returns user info that has an avatar file.
        // Otherwise they stay null, and every bubble sent from this screen carries null names.
        if (myInfo != null && myInfo.getAvatarFile() != null) {
            myInfoUserName = myInfo.getUserName();
            myInfoNickname = myInfo.getNickname();
        }
    }

    /**
     *  得到之前消息记录
     */
    private List<MyMessage> getMessages() {
        Conversation conversation = JMessageClient.getSingleConversation(targetId);

        List<MyMessage> list = new ArrayList<>();
        if (conversation != null && conversation.getAllMessage() != null) {
            allMessage = conversation.getAllMessage();
            int firstIndex = 0;
            //怕只有几条消息时报空数组异常
            if (allMessage.size() > messCount) {
                // Example: 55 messages with messCount 20 give firstIndex 35, so indices 35 to 54 are
                // loaded. With 12 messages, all of 0 to 11 are loaded.
                firstIndex = allMessage.size() - messCount;
            }
            for (int i = firstIndex; i < allMessage.size(); i++) {
                // loadMes returns null for content types it does not handle. Those messages are
                // skipped but still counted in loadedCount.
                MyMessage mes = loadMes(i);
                if (mes != null) {
                    list.add(mes);
                }
            }
            loadedCount = allMessage.size() - firstIndex;
        }
        return list;
    }

    /**
     * 初始化消息适配器对象
     */
    private void initMsgAdapter() {
        final float density = getResources().getDisplayMetrics().density;
        // Example: at density 3, MIN_HEIGHT is 180 px and both MAX_WIDTH and MAX_HEIGHT are 600
        // px.
        final float MIN_HEIGHT = 60 * density;
        final float MAX_WIDTH;
        final float MAX_HEIGHT = MAX_WIDTH = 200 * density;

        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadAvatarImage(final ImageView iv, final String url) {
                Object avatar;

                // The url is the left or right marker, not a real address. Any other value loads
                // nothing.
                if (url.equals(left)) {
                    avatar = leftAvatar.equals(rightAvatar) ? R.drawable.ico_user : leftAvatar;

                    //对方头像与自己相同时使用默认头像
                    Glide.with(Chat2Activity.this)
                            .load(avatar)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ico_user)
                                    .error(R.drawable.aurora_headicon_default))
                            .into(iv);
                } else if (url.equals(right)) {
                    Glide.with(Chat2Activity.this)
                            .load(rightAvatar)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ico_user)
                                    .error(R.drawable.aurora_headicon_default))
                            .into(iv);
                }
            }

            @Override
            public void loadImage( final ImageView imageView,  String url) {

                Glide.with(getApplicationContext()).asBitmap()
                        .load(url)
                        .apply(new RequestOptions().fitCenter()
                                .placeholder(R.drawable.aurora_picture_not_found))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final  Bitmap resource,  final Transition<? super Bitmap> glideAnimation) {

                                // 获取原图的宽，高
                                int width = resource.getWidth();
                                int height = resource.getHeight();
                                float w;
                                float h;
                                // Wider-than-tall images are handled here. Example at density 2
                                // (MIN 120, MAX 400): for 800x400, w is 800, which is more than
                                // 400, so h = 400 / 800 * 400 = 200, which is above 120, and the
                                // result is 400x200.
                                if (width > height) {
                                    w = width;
                                    if (w > MAX_WIDTH) {
                                        h = MAX_WIDTH / w * height;
                                        if (!(h > MIN_HEIGHT)) {
                                            h = MIN_HEIGHT;
                                        }
                                        w = MAX_WIDTH;
                                    } else if (w < MIN_HEIGHT) {
                                        h = MIN_HEIGHT / w * height;
                                        if (!(h < MAX_HEIGHT)) {
                                            h = MAX_HEIGHT;
                                        }
                                        w = MIN_HEIGHT;
                                    } else {
                                        // 宽高比（整数相除）最多取3
                                        float ratio = width / height;
                                        h = (ratio > 3 ? 3 : ratio) * height;
                                    }
                                } else {
                                    h = height;
                                    if (h > MAX_HEIGHT) {
                                        w = MAX_HEIGHT / h * width;
                                        if (!(w > MIN_HEIGHT)) {
                                            w = MIN_HEIGHT;
                                        }
                                        h = MAX_HEIGHT;
                                    } else if (h < MIN_HEIGHT) {
                                        w = MIN_HEIGHT / h * width;
                                        if (!(w < MAX_WIDTH)) {
                                            w = MAX_WIDTH;
                                        }
                                        h = MIN_HEIGHT;
                                    } else {
                                        // 高宽比（整数相除）最多取3
                                        float ratio = height / width;
                                        w = (ratio > 3 ? 3 : ratio) * width;
                                    }
                                }

                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                // The casts drop the fraction, so 133.3 becomes a 133-pixel-wide
                                // view.
                                layoutParams.width = (int) w;
                                layoutParams.height = (int) h;
                                imageView.setLayoutParams(layoutParams);

                                Matrix matrix = new Matrix();
                                // The scale factors turn the original size into w by h, so the
                                // bitmap made next has about the bubble's size.
                                matrix.postScale(w / width, h / height);

                                Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, width, height, matrix, true);
                                imageView.setImageBitmap(bitmap);
                            }
                        });
            }

            @Override
            public void loadVideo(ImageView iv, String url) {
                // The thumbnail is the frame at 1,000,000 microseconds, that is 1 second in, sized
                // to 200 by 400.
                Glide.with(getApplicationContext()).asBitmap()
                        .load(url)
                        .apply(new RequestOptions().frame(1000000).override(200,400))
                        .into(iv);
            }
        };

        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        mAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);
        mAdapter.setOnMsgClickListener(new MsgListAdapter.OnMsgClickListener<MyMessage>() {
            @Override
            public void onMessageClick(MyMessage message) {
                // Video bubbles open VideoActivity only when the path is not empty. Image bubbles
                // open the browser with the clicked id and the full path and id lists, so it can
                // page between pictures.
                if (message.getType() == IMessage.MessageType.RECEIVE_VIDEO.ordinal() || message.getType() == IMessage.MessageType.SEND_VIDEO.ordinal()) {
                    // 如果是视频消息，则播放该视频
                    if (!TextUtils.isEmpty(message.getMediaFilePath())) {
                        Intent intent = new Intent(Chat2Activity.this, VideoActivity.class);
                        intent.putExtra("VIDEO_PATH", message.getMediaFilePath());
                        startActivity(intent);
                    }
                } else if (message.getType() == IMessage.MessageType.RECEIVE_IMAGE.ordinal() || message.getType() == IMessage.MessageType.SEND_IMAGE.ordinal()) {

                    Intent intent = new Intent(Chat2Activity.this, BrowserImageActivity.class);
                    intent.putExtra("msgId", message.getMsgId());
                    intent.putStringArrayListExtra("pathList", mPathList);
                    intent.putStringArrayListExtra("idList", mMsgIdList);
                    startActivity(intent);
                }
            }
        });

        mAdapter.addToEndChronologically(mData);
        // Pulling down loads the next older page from allMessage.
        mChatView.getPtrLayout().setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin( PullToRefreshLayout refreshLayout) {
                loadNextPage();
                mChatView.getPtrLayout().refreshComplete();
            }
        });

        mChatView.setAdapter(mAdapter);
        // Position 0 holds the newest bubble, so the list opens at the latest message.
        mAdapter.getLayoutManager().scrollToPosition(0);
    }

    /**
     * 下拉加载更早的消息
     */
    private void loadNextPage() {
        // The page is built after a 1.5-second delay on the current thread's looper. Nothing
        // happens when there is no local history.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (allMessage != null && allMessage.size() > 0) {
                    List<MyMessage> list = new ArrayList<>();
                    // Paging counts the messages already taken from allMessage (loadedCount), not
                    // the adapter's items, which also hold those sent and received on this screen.
                    // Example: 55 messages with 20 loaded gives indices 34 down to 15; with 40
                    // loaded, 14 down to 0. Once all of allMessage is loaded, the loop does not run
                    // and the page is empty.
                    int firstIndex = allMessage.size() - loadedCount - messCount;
                    // Walks backward from the message just before the loaded block, so the newest
                    // of the page comes first.
                    for (int i = (allMessage.size() - loadedCount - 1); i >= (firstIndex < 0 ? 0 : firstIndex); i--) {
                        MyMessage mes = loadMes(i);
                        if (mes != null) {
                            list.add(mes);
                        }
                    }
                    // Example: with 55 messages, 20 loaded and messCount 20, firstIndex is 15 and
                    // loadedCount becomes 40. The next pull gives firstIndex -5, which is clamped
                    // to 0, so loadedCount becomes 55.
                    loadedCount = allMessage.size() - (firstIndex < 0 ? 0 : firstIndex);
                    // Reversal puts the page back into oldest-first order, the same order
                    // getMessages builds, before adding it.
                    Collections.reverse(list);
                    mAdapter.addToEndChronologically(list);
                    mChatView.getPtrLayout().refreshComplete();
                }
            }
        }, 1500);
    }

    /**
     * 让消息窗口dialog显示在底部（页面键盘回弹的同时）
     */
    private void scrollToBottom() {
        // The list height is changed first, and the scroll to position 0, the newest message, runs
        // 200 ms later.
        mChatView.setMsgListHeight(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mChatView.getMessageListView().smoothScrollToPosition(0);
            }
        }, 200L);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                ChatInputView chatInputView = mChatView.getChatInputView();
                if (chatInputView.getMenuState() == View.VISIBLE) {
                    chatInputView.dismissMenuLayout();
                }

                mChatView.setMsgListHeight(true);
                try {
                    View focused = getCurrentFocus();
                    if (mImm != null && focused != null) {
                        mImm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                        // After the keyboard is hidden, the window goes back to resizing for it,
                        // so the next time it opens the layout shrinks instead of being covered.
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        v.clearFocus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                // Falls through into default, which only breaks.
                v.performClick();
            default:
                break;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new EventBean<>(100001));
        unregisterReceiver(mReceiver);
        mSensorManager.unregisterListener(this);
        // Ends the JMessage conversation entered in init.
        JMessageClient.exitConversation();
    }

    /**
     * 加载聊天本地信息
     */
    private MyMessage loadMes(int i) {
        Message msg = allMessage.get(i);
        MyMessage message = null;
        UserInfo info = (UserInfo) msg.getTargetInfo();
        ContentType contentType = msg.getContentType();
        // Compares the direction's enum name with "receive". Every other direction is treated as
        // the user's own message.
        if (msg.getDirect().name().equals("receive")) {//得到他人消息，封装进消息包
            switch (contentType) {
                case text:
                    TextContent textContent = (TextContent) msg.getContent();
                    message = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), left));
                    break;
                case voice:
                    VoiceContent voiceContent = (VoiceContent) msg.getContent();
                    message = new MyMessage("", IMessage.MessageType.RECEIVE_VOICE.ordinal());
                    message.setMediaFilePath(voiceContent.getLocalPath());
                    message.setDuration(voiceContent.getDuration());
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), left));
                    break;
                case image:
                    final ImageContent imgContent = (ImageContent) msg.getContent();
                    message = new MyMessage("", IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                    final String msgId = message.getMsgId();
                    // Without a local original, the bubble shows the thumbnail, and the path and
                    // id pair is added only once the download finishes. Pairs can therefore appear
                    // later and out of list order.
                    if (imgContent.getLocalPath() == null) {
                        //下载原图片
                        imgContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete( int responseCode, String responseMessage,  File file) {
                                // A failed download gives no file; the browser then keeps the thumbnail.
                                mPathList.add(responseCode == 0 ? file.getAbsolutePath() : imgContent.getLocalThumbnailPath());
                                mMsgIdList.add(msgId);
                            }
                        });
                        message.setMediaFilePath(imgContent.getLocalThumbnailPath());
                    } else {
                        mPathList.add(imgContent.getLocalPath());
                        mMsgIdList.add(msgId);
                        message.setMediaFilePath(imgContent.getLocalPath());
                    }
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), left));
                    break;
                case file:
                    FileContent fileContent = (FileContent) msg.getContent();
                    // File messages are always shown as video bubbles.
                    message = new MyMessage("", IMessage.MessageType.RECEIVE_VIDEO.ordinal());
                    if (TextUtils.isEmpty(fileContent.getLocalPath())) {
                        message.setMediaFilePath("暂无");
                    } else {
                        String path = new File(fileContent.getLocalPath()).getAbsolutePath();
                        message.setMediaFilePath(path);
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(path);
                            player.prepare();
                            int duration = player.getDuration();
                            // MediaPlayer reports milliseconds, so integer division gives whole
                            // seconds. For example, 65,400 ms gives 65. A file that cannot be
                            // prepared leaves the duration unset.
                            message.setDuration(duration / 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Released in finally, so the player is freed whether or not
                            // preparation fails.
                            player.release();
                        }
                    }
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), left));
                    break;
            }
        } else {//自己发的消息
            switch (contentType) {
                case text:
                    TextContent textContent = (TextContent) msg.getContent();
                    message = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), right));
                    break;
                case voice:
                    VoiceContent voiceContent = (VoiceContent) msg.getContent();
                    message = new MyMessage("", IMessage.MessageType.SEND_VOICE.ordinal());
                    message.setMediaFilePath(voiceContent.getLocalPath());
                    message.setDuration(voiceContent.getDuration());
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), right));
                    break;
                case image:
                    ImageContent imgContent = (ImageContent) msg.getContent();
                    message = new MyMessage("", IMessage.MessageType.SEND_IMAGE.ordinal());
                    message.setMediaFilePath(imgContent.getLocalPath());
                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), right));

                    // Sent images use their local path directly, since the original is already on
                    // the device.
                    mPathList.add(imgContent.getLocalPath());//将自己的发送的图片路径加入组
                    mMsgIdList.add(message.getMsgId());
                    break;
                case file:
                    FileContent fileContent = (FileContent) msg.getContent();
                    message = new MyMessage("", IMessage.MessageType.SEND_VIDEO.ordinal());
                    if (TextUtils.isEmpty(fileContent.getLocalPath())) {
                        message.setMediaFilePath("暂无");
                    } else {
                        String path = new File(fileContent.getLocalPath()).getAbsolutePath();
                        message.setMediaFilePath(path);
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(path);
                            player.prepare();
                            int duration = player.getDuration();
                            message.setDuration(duration / 1000);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            player.release();
                        }
                    }

                    message.setUserInfo(new DefaultUser(info.getUserName(), info.getNickname(), right));
                    break;
            }
        }
        // Every message from local history is shown as sent, whatever its real delivery state was.
        if (message != null) {//消息读取成功
            message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
        }
        return message;
    }

    /**
     * 监听来自别人的消息，如果是图片或者视频需要在这里下载下来
     */
    @Subscribe
    public void onEventMainThread(EventBean<MessageEvent> event) {
        if (event.getTag() == 100001) {//当有消息需要读取
            Message msg = event.getMsg().getMessage();
            if (!msg.haveRead()) {//如果消息没有读取
                //可以忽略
                msg.setHaveRead(new BasicCallback() {
                    @Override
                    public void gotResult( int code,  String desc) {
                    }
                });
            }
            final UserInfo senderInfo = (UserInfo) msg.getTargetInfo();
            // Only single-chat messages are shown. Other conversation types are marked read and
            // then ignored.
            if (msg.getTargetType().equals(ConversationType.single)) {
                //单聊消息
                switch (msg.getContentType()) {//判断收到的消息类型
                    case text:
                        TextContent textContent = (TextContent) msg.getContent();
                        MyMessage message = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                        message.setUserInfo(new DefaultUser(senderInfo.getUserName(), senderInfo.getNickname(), left));
                        // Text and voice bubbles are added as soon as the event arrives. Image and
                        // file bubbles are added only from their download callbacks.
                        mAdapter.addToStart(message, true);
                        break;
                    case image:
                        // The bubble is added only after the original image download ends. Until then
                        // nothing appears for this message; a failed download shows the thumbnail.
                        final ImageContent imageContent = (ImageContent) msg.getContent();

                        String thumbnailPath = imageContent.getLocalThumbnailPath();

                        imageContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
                            @Override
                            public void onComplete( int responseCode,  String responseMessage,  File file) {
                                String path = responseCode == 0 ? file.getAbsolutePath() : thumbnailPath;
                                MyMessage imgMes = new MyMessage("", IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                                imgMes.setMediaFilePath(path);
                                imgMes.setUserInfo(new DefaultUser(senderInfo.getUserName(), senderInfo.getNickname(), left));

                                mPathList.add(path);//将收到消息的路径加入组
                                mMsgIdList.add(imgMes.getMsgId());
                                mAdapter.addToStart(imgMes, true);
                            }
                        });

                        break;
                    case voice:
                        VoiceContent voiceContent = (VoiceContent) msg.getContent();
                        MyMessage voiceMes = new MyMessage("", IMessage.MessageType.RECEIVE_VOICE.ordinal());
                        // The voice bubble uses the local path as it is when the event arrives.
                        // This code starts no download for voice.
                        voiceMes.setMediaFilePath(voiceContent.getLocalPath());
                        voiceMes.setDuration(voiceContent.getDuration());
                        voiceMes.setUserInfo(new DefaultUser(senderInfo.getUserName(), senderInfo.getNickname(), left));
                        mAdapter.addToStart(voiceMes, true);
                        break;

                    case file:
                        FileContent fileContent = (FileContent) msg.getContent();
                        String fileType = msg.getContent().getStringExtra("fileType");

                        // Only file messages whose "fileType" extra is one of these extensions are
                        // downloaded and shown as video. Other files, and those without the extra, are
                        // dropped.
                        if (fileType != null && (fileType.equals("mp4") || fileType.equals("mov") || fileType.equals("3gp") || fileType.equals("avi") || fileType.equals("wma")
                                || fileType.equals("mkv") || fileType.equals("flv") || fileType.equals("rmvb"))) {
                            // The bubble appears only when the download callback runs, so a large
                            // video shows up late.
                            fileContent.downloadFile(msg, new DownloadCompletionCallback() {
                                @Override
                                public void onComplete( int responseCode,  String responseMessage,  File file) {
                                    MyMessage fileMes = new MyMessage("", IMessage.MessageType.RECEIVE_VIDEO.ordinal());
                                    // As in loadMes, "暂无" stands for a file with no local copy (a failed download).
                                    fileMes.setMediaFilePath(responseCode == 0 ? file.getAbsolutePath() : "暂无");
                                    fileMes.setUserInfo(new DefaultUser(senderInfo.getUserName(), senderInfo.getNickname(), left));
                                    mAdapter.addToStart(fileMes, true);
                                }
                            });
                        }
                        break;
                }
            }
        }
    }

    /**
     * 回调 图片选择 监听信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PICTURE_CHOOSE_CODE matches the picker started in switchToGalleryMode.
        if (requestCode == DictConfig.PICTURE_CHOOSE_CODE && resultCode == RESULT_OK) {
            List<String> selected = Matisse.obtainPathResult(data);
            // A pick the picker refused (such as a GIF outside its size limits) leaves no path.
            if (selected.isEmpty()) {
                return;
            }

            // Only the first path is checked, and a path ending in ".mp4" is treated as video.
            if (selected.get(0).endsWith(".mp4")) {
                //压缩视频
                if (loading != null) {
                    loading.showLoading("正在压缩...");
                }

                // The loading view shown above is closed by executeScaleVideo, when compression
                // ends or fails.
                executeScaleVideo(new File(selected.get(0)).getAbsolutePath());
            } else {
                // Each image is compressed separately and sent as soon as its compression
                // succeeds. A compression error sends nothing, closes the loading view and says so.
                for (String uri : selected) {
                    compressAndSend(uri);
                }
            }
        }
    }

    /**
     * The loading view opens when compression starts. It is closed by imSendImage's send callback
     * on success, or here on error.
     */
    private void compressAndSend(String uri) {
        //压缩图片
        ImageCompress.getInstance().compress(this, uri)
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                        if (loading != null) {
                            loading.showLoading("正在压缩...");
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        //发送图片信息
                        imSendImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        Toast.makeText(Chat2Activity.this, "图片发送失败", Toast.LENGTH_SHORT).show();
                    }
                }).launch();
    }

    /**
     * 视频压缩
     */
    private void executeScaleVideo(final String selectVideoPath) {
        // The output name is fixed by timestamp before the thread starts, so the progress callback
        // can rebuild the same path to send.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(selectVideoPath);
        final long timestamp = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(selectVideoPath);
                    // Missing metadata makes parseInt throw. The catch below then closes the
                    // loading view and shows the failure toast.
                    int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

                    // Width, height and bitrate are all halved. For example, 1920x1080 at
                    // 8,000,000 bit/s becomes 960x540 at 4,000,000 bit/s.
                    int dstWidth = width / 2;
                    int dstHeight = height / 2;

                    VideoProcessor.processor(getApplicationContext())
                            .input(selectVideoPath)
                            .output(FileUtils.getPath(Chat2Activity.this, "video/") + timestamp + ".mp4")
                            .outWidth(dstWidth)
                            .outHeight(dstHeight)
                            .bitrate(bitrate / 2)//每秒的比特率
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress( float progress) {
                                    //进度为1时压缩完成
                                    if (((int) progress + "").equals("1")) {
                                        // Sending has to run on the UI thread because it touches
                                        // the adapter and the chat view.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loading != null) {
                                                    loading.dismiss();
                                                }
                                                imSendVideo(new File(FileUtils.getPath(Chat2Activity.this, "video/") + timestamp + ".mp4"));
                                            }
                                        });
                                    }
                                }
                            }).process();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null) {
                                loading.dismiss();
                            }
                            Toast.makeText(Chat2Activity.this, "视频发送失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 发送视频
     */
    private void imSendVideo( File file) {
        // Called on the UI thread. The bubble is added as SEND_GOING with the measured duration in
        // seconds before the file message is sent.
        mChatView.setMsgListHeight(true);
        final MyMessage message = new MyMessage("", IMessage.MessageType.SEND_VIDEO.ordinal());
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        message.setTimeString(time);
        message.setMediaFilePath(file.getAbsolutePath());
        message.setUserInfo(new DefaultUser(myInfoUserName, myInfoNickname, right));
        message.setMessageStatus(IMessage.MessageStatus.SEND_GOING);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            int duration = player.getDuration();
            message.setDuration(duration/1000);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            player.release();
        }

        mAdapter.addToStart(message, true);
        try {
            Message msg = JMessageClient.createSingleFileMessage(targetId, null, file, file.getName());
            // The send callback updates the bubble through runOnUiThread, so the adapter is
            // touched only on the UI thread.
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult( int code,  String desc) {
                    if (code == 0) {
                        message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.updateMessage(message);
                            }
                        });
                    } else {
                        message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.updateMessage(message);
                            }
                        });
                    }
                }
            });
            JMessageClient.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateMessage(message);
                }
            });
            if (loading != null) {
                loading.dismiss();
            }
        }
    }

    /**
     * 发送图片
     */
    private void imSendImage( File file) {
        // The image is sent two separate ways. First the file is uploaded to the server with an
        // encrypted para record, and the response is parsed but does not change anything. Then a
        // JMessage image message is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "/api/im/save/message");            //发送消息的操作指令
            jsonObject.put("chatType", "3");            //会话类别，1：普通文本，3：图片
            // An empty or null taskId is sent as "".
            if (!TextUtils.isEmpty(taskId)){
                jsonObject.put("taskId", taskId);
            }else{
                jsonObject.put("taskId", "");
            }
            jsonObject.put("fromUserId", myID);            //发送请求用户ID
            jsonObject.put("toUserId", targetId);            //收取请求用户用户ID
            jsonObject.put("context", "");                //发送消息内容

            AjaxParams ajaxParams = new AjaxParams();
            // Only the JSON record is encrypted. The image file is posted as a separate plain
            // "file" part.
            ajaxParams.put("para", AES.encrypt(jsonObject.toString()));
            ajaxParams.put("file", file);
            fh.post(Config.BASE_URL, ajaxParams, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(String strMsg) {
                    super.onSuccess(strMsg);
                    try {
                        Gson gson = new Gson();
                        BaseModel model = gson.fromJson(strMsg, BaseModel.class);
                        if (model.result == 200) {
                            //服务端保存结果不影响极光消息的发送
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mChatView.setMsgListHeight(true);
        final MyMessage message = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());

        // The pair is recorded before the send result is known, so even a failed image stays
        // browsable.
        mPathList.add(file.getAbsolutePath());
        mMsgIdList.add(message.getMsgId());

        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        message.setTimeString(time);
        message.setMediaFilePath(file.getAbsolutePath());
        message.setUserInfo(new DefaultUser(myInfoUserName, myInfoNickname, right));
        message.setMessageStatus(IMessage.MessageStatus.SEND_GOING);
        try {
            Message msg = JMessageClient.createSingleImageMessage(targetId, null, file);
            msg.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult( int code,  String desc) {

                    //关闭转圈圈
                    if (loading != null) {
                        loading.dismiss();
                    }

                    // In this sender the bubble is added to the list only once the send result is
                    // known, marked sent or failed.
                    if (code == 0) {
                        message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addToStart(message, true);
                            }
                        });
                    } else {
                        message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.addToStart(message, true);
                            }
                        });
                    }

                    if (loading != null) {
                        loading.cancel();
                    }
                }
            });
            JMessageClient.sendMessage(msg);
        } catch (FileNotFoundException e) {
            // When the file is not found, the bubble is added as failed and the loading view is
            // cancelled.
            e.printStackTrace();
            message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addToStart(message, true);
                }
            });
            if (loading != null) {
                loading.cancel();
            }
        }
    }

    /**
     * Builds the plain JSON record that postDataTask encrypts. It has the same six fields
     * imSendImage builds inline.
     */
    public String getJSONObjectText(String chatTypeValue, String taskIdValue, String fromUserIdValue, String toUserIdValue, String contextValue) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "/api/im/save/message");            //发送消息的操作指令
        jsonObject.put("chatType", chatTypeValue);            //会话类别，1：普通文本，3：图片
        jsonObject.put("taskId", taskIdValue);        //taskId
        jsonObject.put("fromUserId", fromUserIdValue);    //发送请求用户ID
        jsonObject.put("toUserId", toUserIdValue);        //收取请求用户用户ID
        jsonObject.put("context", contextValue);            //发送消息内容
        return jsonObject.toString();
    }

    /**
     * 发送文本消息，先保存到服务端，成功后再通过极光发送
     */
    private void imSendText( final String content) {

        Map<String, String> params = new HashMap<>();
        params.put("fromUserid", myID);
        params.put("toUserid", targetId);
        if (TextUtils.isEmpty(taskId)){
            // The field itself is set to "", so later sends and imSendImage see the empty string
            // too.
            taskId = "";
        }
        params.put("taskId", taskId);
        params.put("charType", "1");
        params.put("context", content);

        final MyMessage message = new MyMessage(content, IMessage.MessageType.SEND_TEXT.ordinal());
        message.setUserInfo(new DefaultUser(myInfoUserName, myInfoNickname, right));
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        message.setTimeString(time);
        message.setMessageStatus(IMessage.MessageStatus.SEND_GOING);
        mAdapter.addToStart(message, true);
        try {
            // The server record uses chatType "1" for plain text, matching the codes named in
            // getJSONObjectText.
            postDataTask(getJSONObjectText("1", taskId, myID, targetId, content), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                    mAdapter.updateMessage(message);
                }

                @Override
                public void onSuccess(String strMsg) {
                    try {
                        Gson gson = new Gson();
                        BaseModel model = gson.fromJson(strMsg, BaseModel.class);
                        if (model.result == 200) {
                            // The JMessage send starts only after the server confirms the save, so
                            // a server rejection means the partner never receives the text.
                            final Message msg = JMessageClient.createSingleTextMessage(targetId, null, content);
                            msg.setOnSendCompleteCallback(new BasicCallback() {
                                @Override
                                public void gotResult( int code,  String desc) {
                                    if (code == 0) {
                                        //成功
                                        message.setMessageStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                    } else {
                                        message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                                    }
                                    mAdapter.updateMessage(message);
                                }
                            });
                            JMessageClient.sendMessage(msg);//极光发送消息
                        }else{
                            message.setMessageStatus(IMessage.MessageStatus.SEND_FAILED);
                            mAdapter.updateMessage(message);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册距离传感器监听
     */
    private void registerProximitySensorListener() {
        try {
            mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            if (audioManager.isBluetoothA2dpOn() || audioManager.isWiredHeadsetOn()) {
                return;
            }
            if (mAdapter.getMediaPlayer().isPlaying()) {
                if (event.values[0] >= mSensor.getMaximumRange()) {
                    mAdapter.setAudioPlayByEarPhone(0);
                    setScreenOn();
                } else {
                    mAdapter.setAudioPlayByEarPhone(2);
                    ViewHolderController.getInstance().replayVoice();
                    setScreenOff();
                }
            } else {
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The headset plug broadcast's "state" extra goes straight to the adapter as the output mode.
     * By the platform's convention, 0 means unplugged and 1 means plugged.
     */
    private class HeadsetDetectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    mAdapter.setAudioPlayByEarPhone(state);
                }
            }
        }
    }

    /**
     * Made non-reference-counted first, so one release frees the lock however many times
     * setScreenOff acquired it.
     */
    private void setScreenOn() {
        if (mWakeLock != null) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.release();
            mWakeLock = null;
        }
    }


    /**
     * Recreates the lock when an earlier release cleared it, then acquires it, so the screen
     * switches off while something is near.
     */
    private void setScreenOff() {
        if (mWakeLock == null) {
            mWakeLock = mPowerManager.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        mWakeLock.acquire();
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission has been denied for good, only the app settings screen can grant it,
        // so the settings dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Encrypts the JSON into the "para" field. If encryption fails, the params go out without
     * "para".
     */
    public AjaxParams getAjaxParams(String jsoncontext) {
        AjaxParams ajaxParams = new AjaxParams();
        try {
            ajaxParams.put("para", AES.encrypt(jsoncontext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ajaxParams;
    }

    /**
     * Every call posts the encrypted record to the same BASE_URL endpoint through the shared
     * FinalHttp, with its 30-second timeout.
     */
    protected void postDataTask(String context, AjaxCallBack<String> callBack) {
        AjaxParams ajaxParams = getAjaxParams(context);
        fh.post(Config.BASE_URL, ajaxParams, callBack);
    }
}
