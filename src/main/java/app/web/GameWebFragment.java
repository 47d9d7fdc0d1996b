package app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalraria.gamelibrary.GameBoxImpl;
import com.dalraria.gamelibrary.R;
import com.dalraria.gamelibrary.common.GameData;
import com.dalraria.gamelibrary.common.GameInteractCallback;
import com.dalraria.gamelibrary.entity.GameInfoData;

import app.audio.CachePaths;
import app.audio.JsBridge;
import app.audio.LogUtil;

import app.permission.PermissionHelper;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GameWebFragment - 游戏 WebView 容器 Fragment
 *
 * 核心职责：
 * 1. 初始化 WebView 并配置 WebSettings
 * 2. 加载游戏（支持本地 file:// 和远程 URL 两种模式）
 * 3. 管理 JS ↔ Java 通信（通过 JsBridge）
 * 4. 管理加载动画和进度显示
 * 5. 处理权限请求（通过 PermissionHelper）
 * 6. 处理游戏回调（通过 GameInteractCallback）
 *
 * 加载策略：
 * - loadMode=0（默认）：游戏资源已解压在本地，直接 loadUrl("file://...")
 * - loadMode=1：launchMode=0 时显示进度条 → 下载 zip → 解压 → 再加载；launchMode=1 时直接加载 url
 *
 * 游戏ID策略：
 * - gameId=0：大厅页面，注册 GameInteractCallback
 * - gameId>0：游戏页面，销毁时通过 GameInteractCallback 通知关闭
 *
 * 生命周期：
 * - onCreateView：初始化 WebView + 配置 + 加载游戏
 * - onResume：恢复 WebView + 恢复音频 + gameId 为 0 时通知 JS 从游戏返回大厅
 * - onPause：暂停 WebView + 暂停音频
 * - onDestroy：销毁 WebView + 释放资源 + 上报游戏关闭
 */
public class GameWebFragment extends BaseFragment2 {

    /**
     * Folder name under CachePaths.gamePath; a cached game lives at
     * gamePath/gameFolder/version/index.html.
     */
    public String gameFolder = "";
    public String url = "";
    public WebView webView;
    public ProgressBar progressBar;

    public SharedPreferences prefs;
    public LinearLayout bannerContainer;
    public View rootView;
    /**
     * Directory holding the loaded index.html; set only when the game is served from disk.
     */
    public String localPath = "";
    /**
     * Zero marks the hall page, which registers gameCallback and reports returns from games; any
     * other value is a game page that reports its close on destroy.
     */
    public int gameId;
    public String bgColor;
    /**
     * hasNavigated and pageReady are driven by GameWebViewClient to spot redirects during a load;
     * firstResume makes the first onResume a no-op; fragmentMode hides the close button and keeps
     * the activity alive on download errors.
     */
    public boolean hasNavigated, firstResume = true, pageReady = true, fragmentMode = false;
    public int version, loadMode = 0;  //0:直接加载本地游戏资源，1:下载游戏资源

    public RelativeLayout loadingContent;
    public ImageView loadingBg;
    public ImageView closeImg;
    public TextView progressText;

    public JsBridge jsBridge;

    public Gson gson = new Gson();
    /**
     * Sent with every loadUrl issued by this class; filled in configureWebView, so it is empty
     * until that runs.
     */
    public Map<String, String> headers = new HashMap<>();

    /**
     * JsBridge.starGame is called only when both are non-zero, so a zero in either means no game
     * is auto-started.
     */
    public int targetGameId, targetVersion;   //大厅就绪后打开的游戏及其版本

    /**
     * Taken from infoData.getHGame(); 1 loads url as given behind a 3-second timer and also forces
     * loadMode to 1, while 0 lets the cache check choose loadMode.
     */
    public int launchMode = 0;
    /**
     * Created only when launchMode is 1, and onDestroy cancels it under the same condition.
     */
    public Timer timer;

    // 权限管理：处理游戏中的相机/相册等权限请求
    public PermissionHelper permissionHelper;

    /**
     * 创建游戏Fragment实例
     * @param infoData 游戏配置数据（包含 gameId, url, version 等）
     * @return GameWebFragment 实例
     */
    public static GameWebFragment newInstance(GameInfoData infoData) {
        // The Bundle key must match the one readArguments reads, and arguments survive fragment
        // recreation.
        GameWebFragment fragment = new GameWebFragment();
        Bundle args = new Bundle();
        args.putParcelable("gameInfoData", infoData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建Fragment视图：初始化WebView、配置、加载游戏
     *
     * 流程：
     * 1. 查找布局中的各个View（WebView、进度条、Banner、Loading等）
     * 2. 读取游戏配置参数（gameId、url、version、loadMode等）
     * 3. 根据 loadMode 决定是直接加载还是先下载
     * 4. 设置权限监听器
     * 5. 注册游戏回调（gameId 为 0 时）
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View 根视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a second onCreateView reuses it and skips all
        // setup, including reloading the page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xwz_fragment_game_webview_layout, null);
            webView = rootView.findViewById(R.id.my_web_view);
            progressBar = rootView.findViewById(R.id.progress_bar);
            bannerContainer = rootView.findViewById(R.id.banner_container);
            loadingContent = rootView.findViewById(R.id.loading_content_rl);
            loadingBg = rootView.findViewById(R.id.loading_bg);
            closeImg = rootView.findViewById(R.id.close_img);
            progressText = rootView.findViewById(R.id.progress_tv);
            FrameLayout splashFl = rootView.findViewById(R.id.splash_fl);
            // Supplies override texts for the download-error toasts, keyed loading_error_tips,
            // not_found and forbidden, with string resources as fallbacks.
            prefs = getContext().getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);

            readArguments(); //读取游戏启动的配置参数

            bindCloseButton();

            applyBackground();

            // Must run before any loadUrl below: it creates jsBridge, attaches the clients that
            // feed CallbackHandler, and fills headers.
            configureWebView();

            // HallTimeoutTask sends message 2 after 3000 ms and page progress 100 sends message 1;
            // the overlay stays until both have arrived, even if the page finishes sooner.
            if (launchMode == 1) {  //3 秒超时计时，直接进入动画状态
                timer = new Timer();
                HallTimeoutTask timeoutTask = new HallTimeoutTask();
                timer.schedule(timeoutTask, 3000);
                showLoading();
                webView.loadUrl(url, headers);
            } else if (loadMode == 0) {  //加载本地游戏解压缓存文件夹的路径
                showLoading();
                webView.loadUrl(url, headers);
            } else {
                //下载游戏资源，下载成功后开启动画
                showProgress();
                progressText.setText("0%");
                downloadGame(false);
            }

            // 初始化权限助手并设置权限监听器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && permissionHelper == null) {
                // Created once, because of the null check; even with a no-op listener, the helper
                // still gets activity and permission results forwarded below.
                permissionHelper = PermissionHelper.create(this);
                // 设置空监听器
                permissionHelper.setListener(new PermissionHelper.PermissionListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(Bitmap bitmap, String uri) {
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onMessage(String message) {
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }

            //gameId 为 0 时注册静态回调
            if (gameId == 0) {
                // Only the hall registers it; game fragments call its onClose from their
                // onDestroy, so the hall page learns a game has closed.
                gameCallback = new GameInteractCallback() {

                    @Override
                    public void onGameOver(String score) {
                        // Runs callJs through handler rather than on the caller's thread, because
                        // WebView methods must be called on the thread the WebView belongs to.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (gameId == 0) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("code", 0);
                                    params.put("score", score);
                                    callJs("game_over", params);

                                    if (GameBoxImpl.SHOW_LOG)
                                        Log.e("gamefragmet", "game_over" + score);
                                }
                            }
                        });
                    }

                    @Override
                    public void onClose() {
                        // Called directly from a game fragment's onDestroy, and sends {"code":0}
                        // to the page as game_close.
                        if (gameId == 0) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("code", 0);
                            callJs("game_close", params);

                            if (GameBoxImpl.SHOW_LOG)
                                Log.e("gamefragmet", "onClose");
                        }
                    }

                };

            }
        }

        // A view can have only one parent, so the cached rootView is detached from its old
        // container before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public final void bindCloseButton() {
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }


    //静态回调，确保只注册一个，当前活跃的回调
    public static GameInteractCallback gameCallback;

    /**
     * Receives messages 1 (page at 100%) and 2 (timer done), and also runs the runnables posted
     * from the unzip thread and from gameCallback.
     */
    public CallbackHandler handler = new CallbackHandler();

    public boolean timerFired, progressDone, gameStarted, gameReady;

    /**
     * 启动游戏（如果准备好的话）
     * 在进度和超时都完成后调用，启动游戏并初始化星标等级
     */
    public void startGameIfReady() {
        // gameReady is true only between reloadGame and that download's completion or error;
        // during that window a handler message cannot dismiss the overlay.
        if (!gameReady) {
            if (fragmentMode)
                closeImg.setVisibility(View.GONE);
            else
                closeImg.setVisibility(View.VISIBLE);
            loadingContent.setVisibility(View.GONE);
            stopLoadingAnim();
            if (targetGameId != 0 && targetVersion != 0) {
                jsBridge.starGame(targetGameId, targetVersion);
            }
        }
    }

    public final void readArguments() {
        GameInfoData infoData = getArguments().getParcelable("gameInfoData");
        //从参数中读取游戏参数
        url = infoData.getLoadUrl();
        launchMode = infoData.getHGame();

        // With launchMode 0, a cached index.html for this folder and version gives loadMode 0;
        // otherwise the zip is downloaded.
        if (launchMode == 0) {
            loadMode = isGameMissing(infoData) ? 1 : 0;
        } else {
            loadMode = 1;
        }

        gameFolder = infoData.getFolderName();
        gameId = infoData.getGameId();
        version = infoData.getGameVersion();

        if (loadMode == 0) {
            localPath = CachePaths.gamePath + "/" + gameFolder + "/" + version;
            url = "file://" + localPath + "/index.html";
        }

        LogUtil.logError("game", "loadUrl==" + url);

        // Publishes the current id; the hall's onResume reads it to learn which game the user came
        // back from, then resets it to 0.
        GameBoxImpl.setGameID(gameId);
        fragmentMode = infoData.isFragmentMode();
        targetGameId = infoData.getTargetGameId();
        targetVersion = infoData.getExtra();
    }

    /**
     * bgColor is not assigned before this runs, so the WebView gets white unless bgColor is set
     * beforehand.
     */
    public void applyBackground() {
        //设置背景色
        if (TextUtils.isEmpty(bgColor))
            bgColor = "#ffffff";

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else.
        webView.setBackgroundColor(Color.parseColor(bgColor));
    }

    public final void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高WebView的渲染优先级，从而优化内容加载的速度
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);   //按照缓存规则使用缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Database storage is kept under the app's files directory in webcache.
        String dbPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
        webView.getSettings().setDatabasePath(dbPath);

        //JS 交互接口
        jsBridge = new JsBridge(getActivity(), webView, bannerContainer, this);
        // Page scripts reach the bridge as window.appMethod.
        webView.addJavascriptInterface(jsBridge, "appMethod");
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new GameWebViewClient());

        // Example: sysversion is "Android" followed by Build.VERSION.RELEASE, with no separator.
        headers.put("fromapp", "WanZhu/1.0");
        headers.put("sysversion", "Android" + Build.VERSION.RELEASE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the WebView cache, including disk files, before destroying it, and then releases
        // the bridge's sound resources.
        webView.clearCache(true);
        webView.destroy();
        jsBridge.releaseSound();
        stopLoadingAnim();

        // Game pages report their id and name to GameBoxImpl.mGameCallback if one is set; the hall
        // page reports nothing.
        if (gameId != 0) {
            if (GameBoxImpl.mGameCallback != null) {
                GameData gameData = new GameData();
                gameData.setGameId(gameId);
                gameData.setGameName(JsBridge.getGameName("" + gameId));
                GameBoxImpl.mGameCallback.onGameFinish(gameData);
            }
        }


        //移除handler消息回调，停止超时计时
        if (launchMode == 1) {
            // A null token removes every pending message and posted runnable, so neither the timer
            // message nor a late unzip result runs after destroy.
            handler.removeCallbacksAndMessages(null);
            timer.cancel();
        }

        if (gameId != 0 && gameCallback != null) {
            gameCallback.onClose();
        }

        // The hall drops the static reference so game fragments stop calling into a destroyed
        // fragment.
        if (gameId == 0)
            gameCallback = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        //首次 onResume 不处理
        if (firstResume) {
            firstResume = false;
        } else {
            //从游戏返回大厅，获取从哪个游戏返回的
            if (gameId == 0) {
                // Example: a game fragment had set the id to 12, so the hall calls natvieCallJs
                // with enter_hall and {"code":1001,"gameid":12}, then resets the id to 0 for the
                // next return.
                int postGameID = GameBoxImpl.getGameID();
                HashMap<String, Object> params = new HashMap<>();
                params.put("code", 1001);
                params.put("gameid", postGameID);
                callJs("enter_hall", params);
                GameBoxImpl.setGameID(0);
            }
        }

        //游戏继续播放音频
        jsBridge.getSoundPlayer().resumeMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume undoes it with resumeTimers.
        webView.pauseTimers();
        jsBridge.getSoundPlayer().pause();
    }

    public final void showLoading() {
        // Spinner mode: hides the percentage text and shows and animates the loading background;
        // showProgress does the reverse, without stopping the animation.
        progressText.setVisibility(View.INVISIBLE);
        loadingBg.setVisibility(View.VISIBLE);
        startLoadingAnim();
    }

    public final void showProgress() {
        progressText.setVisibility(View.VISIBLE);
        loadingBg.setVisibility(View.INVISIBLE);
    }

    public final void startLoadingAnim() {
        // The loading_bg background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = ((AnimationDrawable) loadingBg.getBackground());
        if (!anim.isRunning())
            anim.start();
    }

    /**
     * 停止加载动画
     */
    public final void stopLoadingAnim() {
        AnimationDrawable anim = ((AnimationDrawable) loadingBg.getBackground());
        if (anim != null)
            anim.stop();
    }


    public final void downloadGame(final boolean saveVersion) {
        // Example: folder "demo" gives zip <gamePath>/demo/demo/<millis>.zip, unzipped into
        // <gamePath>/demo/demo, which is later renamed to <gamePath>/demo/<version>.
        File gameDir = new File(CachePaths.gamePath + "/" + gameFolder);
        if (!gameDir.exists())
            gameDir.mkdirs();

        // The current time in milliseconds makes each download's file name distinct.
        String zipName = System.currentTimeMillis() + ".zip";
        final String zipPath = gameDir.getPath() + "/" + gameFolder + "/" + zipName;
        final String unzipPath = gameDir.getPath() + "/" + gameFolder;

        FileDownloader.getImpl().create(url)
                .setPath(zipPath).setListener(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A total of zero or less gives no usable ratio, so the last percentage stays
                // shown.
                if (totalBytes <= 0)
                    return;
                // Example: 512 of 2048 bytes gives 0.25 and shows "25%"; 1 of 3 rounds 33.33 to
                // "33%".
                double rate = soFarBytes * 1.0 / totalBytes;
                long progress = Math.round(rate * 100);
                progressText.setText(progress + "%");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Ends the window that reloadGame opened, so the next time both handler flags are
                // set the overlay is dismissed again.
                if (saveVersion)
                    gameReady = false;
                //下载完成，进行进度值置为100%。并继续进行游戏的解压操作
                progressText.setText("100%");
                // Switches from percentage text to the spinner while unzipping.
                showLoading();
                //解压在后台线程进行，解压完成后回到主线程加载
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ZipArchive archive = new ZipArchive();
                        archive.unzip(zipPath, unzipPath, "");
                        //将解压目录文件更改为与版本号相同
                        File subdirFile = new File(CachePaths.gamePath + "/" + gameFolder + "/" + gameFolder);
                        String indexPath = CachePaths.gamePath + "/" + gameFolder + "/" + version;
                        File versionFolder = new File(indexPath);

                        // The archive's top folder is named after gameFolder; renaming it to the
                        // version number gives the layout that readArguments and isGameMissing
                        // expect.
                        if (subdirFile.exists()) {
                            subdirFile.renameTo(versionFolder);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                File indexFile = new File(indexPath + "/index.html");
                                // If no index.html exists after unzipping, nothing is loaded and
                                // the spinner keeps running.
                                if (indexFile.exists()) {
                                    url = "file://" + indexPath + "/index.html";
                                    localPath = indexPath;
                                    webView.loadUrl(url, headers);

                                    if (saveVersion) {
                                        SharedPreferences preferences = GameBoxImpl.getApplication().getSharedPreferences("HappyGame_Hall", Context.MODE_PRIVATE);
                                        // Recorded only for reloadGame downloads, and only after
                                        // the new index.html was found and loaded.
                                        preferences.edit().putInt("hall_version", version).apply();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (saveVersion)
                    gameReady = false;
                //超时、空错误及其余下载错误（连接中断、域名解析失败、写入失败等）都提示加载失败并退出
                if (e == null || !TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("timeout")) {
                    String tips = prefs.getString("loading_error_tips", getString(R.string.xwz_loading_error_tips));
                    Toast.makeText(GameBoxImpl.getApplication(), tips, Toast.LENGTH_SHORT).show();
                    // In fragment mode the toast is shown but the host activity stays open.
                    if (!fragmentMode)
                        getActivity().finish();
                } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("404")) {
                    String tips = prefs.getString("not_found", getString(R.string.xwz_resource_not_found));
                    Toast.makeText(GameBoxImpl.getApplication(), tips, Toast.LENGTH_SHORT).show();
                    if (!fragmentMode)
                        getActivity().finish();

                } else if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("403")) {
                    String tips = prefs.getString("forbidden", getString(R.string.xwz_resource_forbidden));
                    Toast.makeText(GameBoxImpl.getApplication(), tips, Toast.LENGTH_SHORT).show();
                    if (!fragmentMode)
                        getActivity().finish();
                } else {
                    String tips = prefs.getString("loading_error_tips", getString(R.string.xwz_loading_error_tips));
                    Toast.makeText(GameBoxImpl.getApplication(), tips, Toast.LENGTH_SHORT).show();
                    if (!fragmentMode)
                        getActivity().finish();
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask baseDownloadTask) {

            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

            }

        }).start();
    }

    /**
     * Example: key game_close with {code=0} runs
     * javascript:natvieCallJs('game_close','{"code":0}').
     */
    public void callJs(String key, HashMap<String, Object> params) {
        String json = gson.toJson(params);
        webView.loadUrl(String.format("javascript:natvieCallJs('%s','%s')", key, json));
    }

    public int getGameId() {
        return gameId;
    }

    @SuppressLint("HandlerLeak")
    public class CallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 1：页面加载完成
            if (msg.what == 1) {
                progressDone = true;
            }

            // 2：计时结束
            if (msg.what == 2) {
                timerFired = true;
            }

            // Messages may repeat, for example progress hitting 100 on each page load; the flags
            // stay set, so each later message calls startGameIfReady again.
            if (timerFired && progressDone) {
                startGameIfReady();
            }
        }
    }

    /**
     * Checks only that index.html exists for this folder and version; an incomplete directory
     * still counts as present.
     */
    public final boolean isGameMissing(GameInfoData infoData) {
        String dir = CachePaths.gamePath + "/" + infoData.getFolderName() + "/" + infoData.getGameVersion();


        File indexFile = new File(dir + "/index.html");

        if (indexFile.exists()) {
            return false;
        }
        return true;
    }

    public String getLocalPath() {
        return localPath;
    }

    public class HallTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Sent from the Timer's own thread; handler delivers it on its Looper thread, where
            // the UI can be changed.
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);

        }
    }

    public class GameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load this page itself, so the custom headers are
            // not added.
            if (url.startsWith("https://wx.tenpay.com")) {
                return false;
            } else if (url.startsWith("alipays://") || url.startsWith("weixin://")) {
                // These schemes are handed to an external app. If the launch throws, for example
                // ActivityNotFoundException when no app handles it, the error is ignored, and true
                // still stops the WebView from loading the scheme.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            } else {
                // A new navigation while the current page has not finished is treated as a
                // redirect. Example: page A redirects to B before finishing, so hasNavigated
                // becomes true, A's onPageFinished then clears it, and only B's finish sets
                // pageReady.
                if (!pageReady)
                    hasNavigated = true;
                pageReady = false;
                view.loadUrl(url, headers);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //页面的url改变，就设置为false
            pageReady = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // A finish that follows a mid-load navigation only clears hasNavigated, leaving
            // pageReady false until the next page finishes.
            if (!hasNavigated)
                pageReady = true;
            if (pageReady && !hasNavigated) {
            } else {
                hasNavigated = false;
            }
        }
    }


    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
             if (newProgress == 100) {
                  // Signals message 1 to CallbackHandler; every load that reaches 100 sends it
                  // again.
                  handler.sendEmptyMessage(1);
                  progressBar.setVisibility(View.GONE);
             } else {
	               // Shows the bar again for later loads after an earlier load hid it at 100.
	               if (progressBar.getVisibility() == View.GONE)
		             progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to PermissionHelper only on API 21 and above, and only once it
        // exists.
        if (permissionHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            permissionHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with request code 1024 are not forwarded to PermissionHelper.
        if (requestCode != 1024 && permissionHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            permissionHelper.handleRequestResult(requestCode, grantResults);
    }

    /**
     * Only changed through setGameStarted; nothing in this class sets it.
     */
    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    /**
     * A video ad is shown over the game: its music pauses until the game resumes.
     */
    public void pauseForVideo() {
        jsBridge.getSoundPlayer().pause();
    }

    public void saveScreen() {
        if (permissionHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            permissionHelper.requestSaveScreen();
    }

    /**
     * gameReady is set true first, so handler messages cannot dismiss the overlay mid-download.
     * The completion handler sets it false again, and the new page's progress of 100 then calls
     * startGameIfReady if the timer flag is already set.
     */
    public void reloadGame(String url, int version) {
        gameReady = true;
        this.version = version;
        showProgress();
        progressText.setText("0%");
        this.url = url;
        downloadGame(true);
    }
}
