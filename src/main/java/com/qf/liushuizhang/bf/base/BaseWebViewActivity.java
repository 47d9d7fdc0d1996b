/*
 * Hosts a WebView for an abstract screen and wires it to native features through a JavaScript
 * bridge. onCreate asks the subclass for the WebView and start URL, applies settings and clients,
 * then loads the URL. Page scripts call the JsObject methods exposed as "qifu"; these open other
 * activities, share, save, download or copy. Work that must reach the page or a dialog is routed
 * through the Handler, and the page is called back through javascript: URLs. Results from file
 * pickers and child activities return through onActivityResult, and permission answers return
 * through onRequestPermissionsResult.
 */
package com.qf.liushuizhang.bf.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.duoyou.ad.openapi.DyAdApi;
import com.google.zxing.Result;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.activity.FeedBackActivity;
import com.qf.liushuizhang.bf.activity.AdvertWebActivity;
import com.qf.liushuizhang.bf.activity.GameFunActivity;
import com.qf.liushuizhang.bf.activity.GamePlayActivity;
import com.qf.liushuizhang.bf.activity.MessageInfoActivity;
import com.qf.liushuizhang.bf.activity.PushMessageActivity;
import com.qf.liushuizhang.bf.activity.ReleaseTaskActivity;
import com.qf.liushuizhang.bf.activity.UnionPayActivity;
import com.qf.liushuizhang.bf.model.ReleaseTask;
import com.qf.liushuizhang.bf.utils.DecodeImage;
import com.qf.liushuizhang.bf.utils.DownloadUtil;
import com.qf.liushuizhang.bf.utils.ImageFilePath;
import com.qf.liushuizhang.bf.utils.LFormat;
import com.qf.liushuizhang.bf.utils.LImageSave;
import com.qf.liushuizhang.bf.utils.LThirdUserUtil;
import com.qf.liushuizhang.bf.chat.Chat2Activity;
import com.qf.liushuizhang.bf.utils.LUserUtil;
import com.qf.liushuizhang.bf.utils.SystemUtil;
import com.qf.liushuizhang.bf.view.SelectPayPopupWindow;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.js.MessageInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the WebView through initWebView, the start URL through setLoadUrl and the
 * logout reaction through logutInterface. Everything else about page loading and bridging is
 * handled here.
 */
public abstract class BaseWebViewActivity extends BaseFragmentActivity implements SelectPayPopupWindow.OnSelectClickListener {

    /**
     * Request code for the phone-state plus storage request in openGameFunurl;
     * onRequestPermissionsResult reads two grant results for it.
     */
    private static final int XW_REQUEST_CODE = 999;
    private static final int WRITE_REQUEST_CODE = 9999;
    /**
     * Request code for the phone-state request made by openGameurl.
     */
    private static final int XIANW_REQUEST_CODE = 99;
    /**
     * Request code for FeedBackActivity; a matching result code makes the page run backFun().
     */
    private static final int FEEDBACK_REQUEST_CODE = 88;
    /**
     * Request code for ReleaseTaskActivity; it is handled like FEEDBACK_REQUEST_CODE.
     */
    private static final int RELEASE_REQUEST_CODE = 66;

    /**
     * Set and cleared by the page through loadUrlTrue/loadUrlFalse; while true, checkBack leaves
     * history navigation to the page.
     */
    protected boolean isRightUrl = false;
    private SelectPayPopupWindow menuWindow;
    /*******webView参数*/
    private DisplayMetrics localDisplayMetrics;
    private float density;
    /**
     * Pending single-Uri upload callback from the openFileChooser overloads, answered and cleared
     * under FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Used as the request code for the single-Uri picker, not as a result code.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;
    /**
     * Replaced by the real SDK level in onCreate before initWebViewSetting reads it.
     */
    private int currentapiVersion = 1;
    public final static int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Pending multi-Uri callback from onShowFileChooser; at most one is kept, and an older one is
     * answered with null before being replaced.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the camera output file. createImageFile sets a plain path, then onShowFileChooser
     * rewrites it with a "file:" prefix so Uri.parse yields a file Uri when the camera returns no
     * data.
     */
    private String mCameraPhotoPath;

    /**
     * Handler what-values 9 to 12 and 14/15 (SUCCESS_DOWN/FAIL_DOWN) are all distinct, so one
     * switch can dispatch them.
     */
    public static final int SHOW_POINT = 9;

    public static final int HIDE_POINT = 10;

    public static final int SAVE_MSG = 11;

    public static final int RECODE = 12;

    /**
     * Image path from the last saveImg call; MyAsyncTask decodes it and the share and save options
     * use it.
     */
    private String imagePath = null;

    /**
     * Last QR decode result, written by decodeImage on the background thread and read when the
     * third dialog option is picked.
     */
    private Result result = null;

    private boolean isQR;

    /**
     * Adapter of the dialog built in showRecordDialog; RECODE appends a third option to it.
     */
    private ArrayAdapter<String> arrayAdapter = null;

    protected WebSettings webSetting;

    protected WebView webView;

    private ProgressBar progressBar;
    private TextView tv_pro;
    private final int SUCCESS_DOWN = 14;
    private final int FAIL_DOWN = 15;
    private View proView;

    /**
     * Reports the page-controlled flag that checkBack uses to decide whether the back key
     * navigates natively.
     */
    protected boolean getLoadUrlResult() {
        return isRightUrl;
    }

    /**
     * Created on the main thread, so every message runs there; bridge calls post here to reach the
     * page or show dialogs from the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // SHOW_POINT and HIDE_POINT call msgShow()/msgHide() in the page, so the loaded
                // page must define those functions.
                case SHOW_POINT:
                    webView.loadUrl("javascript:msgShow()");
                    break;

                case HIDE_POINT:
                    webView.loadUrl("javascript:msgHide()");
                    break;

                case SAVE_MSG:
                    // The decode task starts before the dialog is built, but its onPostExecute
                    // also runs on this thread. It therefore cannot run until showRecordDialog has
                    // assigned arrayAdapter, which RECODE then needs.
                    new MyAsyncTask().execute(imagePath);

                    // msg.obj is the code string from saveImg; it becomes the share title and
                    // content.
                    showRecordDialog(msg.obj.toString());

                    break;

                case RECODE:
                    // Appends a third entry to the open dialog; selecting index 2 opens the
                    // decoded QR text in MessageInfoActivity.
                    arrayAdapter.add("\n识别图中二维码\n\n"

                            + "注：与微信相关的二维码请发送到微信再识别\n");
                    arrayAdapter.notifyDataSetChanged();
                    break;
                // msg.obj holds the absolute path of the downloaded file, set in
                // onDownloadSuccess.
                case SUCCESS_DOWN:
                    String filePath = "" + msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
                    builder.setTitle("下载完成");
                    builder.setMessage("文件位置:" + filePath);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                case FAIL_DOWN:
                    Toast.makeText(BaseWebViewActivity.this, "下载失败!", Toast.LENGTH_SHORT).show();
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK level must be read before initWebViewSetting, which picks viewport settings from
        // it.
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        localDisplayMetrics = getResources().getDisplayMetrics();
        density = getResources().getDisplayMetrics().density;

        // initWebView must return the view before settings are applied; if it returns null,
        // initWebViewSetting does nothing and webSetting stays null.
        webView = initWebView();
        initWebViewSetting();
        // With an empty start URL nothing is loaded here; setLoadUrl is called again below, so it
        // must return the same value each time.
        if (LFormat.isEmpty(setLoadUrl())) {
            return;
        }
        webView.loadUrl(setLoadUrl());

    }


    /*********
     * *初始化webview
     **/
    public abstract WebView initWebView();


    /**
     * 默认设置
     */
    private void initWebViewSetting() {
        // Applies the settings, installs both clients and the bridge, and only does so when a
        // WebView exists.
        if (webView != null) {
            webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true); // Can open windows
            webSetting.setSupportZoom(true); //Can zoom 支持缩放
            webSetting.setBuiltInZoomControls(false); // Zoom controls 显示缩放控制
            // On API 17 and below, wide viewport and overview mode are turned off; on newer levels
            // the page's viewport tag and a zoomed-out first view are used.
            if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webSetting.setUseWideViewPort(false); // Unuseful web page view port 不适用网页视口
                webSetting.setLoadWithOverviewMode(false);
            } else {
                webSetting.setUseWideViewPort(true); // Use web page view port
                webSetting.setLoadWithOverviewMode(true);
            }

            // Mixed-content control exists only from Lollipop; there, HTTP subresources on HTTPS
            // pages are blocked.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }


            // Fixes text scaling at 100 percent so the system font-size setting does not resize
            // page text.
            webSetting.setTextZoom(100);
            // set font size 设置字体大小
            webSetting.setSaveFormData(true);
            webSetting.setDefaultTextEncodingName("UTF-8");


            webSetting.setDomStorageEnabled(true);//启用或禁用DOM缓存
            webSetting.setAllowFileAccess(true);
            webView.clearHistory();
            // The WebViewClient decides which URLs stay inside the view and replaces failed
            // main-frame loads with a local error page.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //加载处理　重写
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){  //对其他特殊页面的特殊处理
                        //表示自定义 URI scheme
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // Any URL that isOwnPage rejects goes to an external browser, so pages outside
                    // the two allowed hosts never run with the "qifu" bridge attached.
                    if (!isOwnPage(url)) {  //其他网站的页面用浏览器打开，不带qifu接口
                        LFormat.openUrlToChooseBrowser(BaseWebViewActivity.this, url);
                        return true;
                    }
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    //加载开始的事件
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    // Calls Appurlarr() on every finished page and ignores its return value.
                    webView.evaluateJavascript("javascript:Appurlarr()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                    // Dismisses the progress dialog inherited from the base activity once any page
                    // finishes, including the local error page.
                    customProDialog.dismiss();

                }

                // On API 23 and above the framework calls the request-based overload below, which
                // does not call super. This older overload therefore runs only on earlier
                // versions, and there for every error.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    view.stopLoading();
                    // Replaces the failed page with a bundled asset and then offers two buttons:
                    // one closes the screen, the other closes it and opens setLoadUrl()
                    // externally.
                    view.loadUrl("file:///android_asset/errorLoad.html");
                    customDialog.showDialog("提示", errorCode + "直接打开失败，请尝试用浏览器打开！", "返回", "浏览器打开", true);
                    customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.cancel();
                            finishActivity();
                        }
                    });

                    customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.cancel();
                            finishActivity();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // Reopens the start URL, not failingUrl, in an external viewer.
                            Uri content_url = Uri.parse(setLoadUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });

                }

                @TargetApi(Build.VERSION_CODES.M)
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Only main-frame failures swap in the error page; failed images or scripts
                    // leave the current page in place.
                    if (!request.isForMainFrame()) return;  //图片等子资源失败不替换页面
                    view.stopLoading();
                    view.loadUrl("file:///android_asset/errorLoad.html");
                    customDialog.showDialog("提示", error.getErrorCode() + "直接打开失败，请尝试用浏览器打开！", "返回", "浏览器打开", true);
                    customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.cancel();
                            finishActivity();
                        }
                    });

                    customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialog.cancel();
                            finishActivity();
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(setLoadUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
                }


            });
            // Installs the chrome client that handles file pickers, then exposes JsObject to page
            // scripts under the name "qifu".
            webView.setWebChromeClient(new chromeClient());
            webView.addJavascriptInterface(new JsObject(), "qifu");

        }

    }


    /**
     * Title and progress callbacks only defer to super; the real work is the file chooser
     * handling.
     */
    protected class chromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Builds a chooser whose main option is any openable image and whose extra option is a
         * camera capture into createImageFile's file. The chosen result is delivered in
         * onActivityResult under INPUT_FILE_REQUEST_CODE.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Answering a stale callback with null releases the page's earlier pick before the new
            // one is stored.
            if(mFilePathCallback != null){
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            // The camera option is offered only if some activity handles image capture and the
            // output file was obtained; otherwise the chooser gets an empty initial-intents array.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if(takePictureIntent.resolveActivity(BaseWebViewActivity.this.getPackageManager()) != null){
                File photoFile = null;
                try{
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                }catch (Exception ex){
                    Log.e("WebViewSetting", "Unable to create Image File", ex);
                }

                if (photoFile != null){
                    // The "file:" prefix makes the fallback path in onActivityResult parse as a
                    // file Uri when the camera returns no intent data.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }else{
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null){
                intentArray = new Intent[]{takePictureIntent};
            }else{
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            BaseWebViewActivity.this.startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            // Returning true tells the WebView that mFilePathCallback will be answered later.
            return true;
        }

        /**
         * These overloads match the signatures older WebView builds look up for file inputs. Each
         * stores the single-Uri callback and shows an image chooser, ignoring acceptType and
         * capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseWebViewActivity.this.startActivityForResult(
                    Intent.createChooser(i, "图片选择"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseWebViewActivity.this.startActivityForResult(Intent.createChooser(i, "图片选择"), FILECHOOSER_RESULTCODE);

        }
    }


    /**
     * Shows the share/save list for the image at imagePath; item 0 shares, item 1 saves, and item
     * 2 exists only after RECODE adds it.
     */
    private void showRecordDialog(final String renwuNum) {
        List<String> list = new ArrayList<>();
        list.add("发送到微信、QQ");
        list.add("保存图片");

        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // renwuNum is passed as both title and content, and imagePath as both
                        // image and link.
                        showShare(renwuNum, renwuNum, imagePath, imagePath);
                        break;

                    case 1:
                        // On Android 6 and above, write permission is requested here when missing.
                        if (LFormat.getAndroidOSVersion() >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(BaseWebViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(BaseWebViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        11);
                            }

                        }
                        LImageSave.getInstance().saveImage(BaseWebViewActivity.this, imagePath);

                        break;
                    // Uses the QR text as the page URL; nothing happens if decoding produced no
                    // result.
                    case 2:
                        if (result != null) {
                            Map<String, Object> extras = new HashMap<>();
                            extras.put("url", result.toString());
                            extras.put("title", "详情");
                            jumpActivity(MessageInfoActivity.class, false, extras);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }


    /**
     * Decodes the QR code off the main thread and, on success, posts RECODE to grow the dialog.
     */
    public class MyAsyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            // Only the first argument is read; SAVE_MSG passes imagePath.
            return decodeImage(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            // A false result adds nothing, so the dialog keeps its two options.
            if (result) {
                BaseWebViewActivity.this.result.toString();
                handler.sendEmptyMessage(RECODE);


            }
        }

    }

    /**
     * Loads the bitmap at path and tries to decode a QR code. It sets the shared result and isQR
     * fields and returns true only when a code was found.
     */
    public boolean decodeImage(String path) {
        result = DecodeImage.handleQRCodeFormBitmap(LFormat.getBitmap(path));
        if (result == null) {
            isQR = false;
        } else {
            isQR = true;
        }
        return isQR;
    }

    /**
     * obtain webViewSetting
     **/
    protected WebSettings getWebViewSetting() {
        // Lazily applies settings; if webView is still null this returns null.
        if (webSetting == null) {
            initWebViewSetting();
        }
        return webSetting;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread-message dot in the page each time the screen resumes.
        getUnreadCount();

    }

    /**
     * Always uses the same tmp.png file at the external-storage root, so each capture overwrites
     * the previous one.
     */
    private File createImageFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
        mCameraPhotoPath = mediaStorageDir.getAbsolutePath();
        // A failed createNewFile is only logged, and the File is still returned.
        if (!mediaStorageDir.exists()) {
            try {
                mediaStorageDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mediaStorageDir;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null) return;
            Uri result = null;
            if (null != intent && resultCode == RESULT_OK) {
                result = intent.getData();
            }

            if (null != result) {
                String path = ImageFilePath.getPath(BaseWebViewActivity.this, result);
                if (!TextUtils.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }
            // The callback is cleared after one answer, so a later result for this code returns
            // early at the null check.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            // For a camera capture the intent or its data is empty, so the stored camera path is
            // used; a picked file comes back as its data string. A cancel leaves results null.
            Uri[] results = null;
            // 检查结果是否OK
            if (resultCode == RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    // 如果意图或其数据为空（拍照），使用默认的CameraPhotoPath
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    // 如果数据字符串不为空，将其解析到Uri的结果
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // 每次选择后记得将filepathcallback重置为null
            mFilePathCallback.onReceiveValue(results);
            // Clearing the field lets the next onShowFileChooser start without answering a stale
            // callback.
            mFilePathCallback = null;
        } else {
            // Other request codes first go to the base class, then three known codes are checked.
            super.onActivityResult(requestCode, resultCode, intent);
            //此处根据回调监听处理业务
            if (requestCode == 111) {
                // Request and result code 111 pair with openPushMsg; the returned "url" extra is
                // loaded in this WebView.
                if (resultCode == 111) {
                    String url = intent.getStringExtra("url");
                    webView.loadUrl(url);
                }
            } else if (requestCode == FEEDBACK_REQUEST_CODE) {
                // Both the feedback and release flows tell the page they finished by running
                // backFun().
                if (resultCode == FeedBackActivity.RESULT_CODE_FEED) {
                    webView.loadUrl("javascript:backFun()");
                }
            } else if (requestCode == RELEASE_REQUEST_CODE) {
                if (resultCode == ReleaseTaskActivity.RESULT_CODE_RELEASE) {
                    webView.loadUrl("javascript:backFun()");
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the page has not claimed navigation, back goes to the previous history entry, or closes
     * the screen when there is none. In every case the page is then told through onCloseJisiBz().
     */
    public void checkBack() {
        if (!getLoadUrlResult()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActivity();
            }
        }
        webView.loadUrl("javascript:onCloseJisiBz()");
    }

    private void getUnreadCount() {
        // A count of 0 hides the dot and any other count shows it; both go through the handler so
        // loadUrl runs on the UI thread.
        if (LUserUtil.getInstance().getUnReadPushMsgCount(this) == 0) {
            handler.sendEmptyMessage(HIDE_POINT);
        } else {
            handler.sendEmptyMessage(SHOW_POINT);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // The bridge methods that request permissions return without acting, so a denied request
        // only leads to a dialog pointing to settings. A granted one needs the page to call again.
        if (requestCode == XIANW_REQUEST_CODE) {
            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //用户拒绝了访问电话信息权限申请
                showPermisDialog("在设置-应用-" + getResources().getString(R.string.app_name) + "-权限中开启读取手机状态权限，以正常使用内部功能");
            }
        } else if (requestCode == XW_REQUEST_CODE) {
            // Two grant entries are read because openGameFunurl requests phone state and storage
            // together under this code.
            if (grantResults.length != 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                //用户拒绝了访问电话信息或存储权限申请
                showPermisDialog("在设置-应用-" + getResources().getString(R.string.app_name) + "-权限中开启读取手机状态和读写手机存储权限，以正常使用内部功能");
            }
        } else if (requestCode == WRITE_REQUEST_CODE) {

            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //用户拒绝了访问读取权限申请
                showPermisDialog("在设置-应用-" + getResources().getString(R.string.app_name) + "-权限中开启读写手机存储权限，以正常使用内部功能");
            }
        }
        // The base class still receives every permission result, handled here or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Offers to open the app's system settings, or just closes.
     */
    private void showPermisDialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("权限申请");
        builder.setMessage(msg);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                LFormat.goIntentSetting(BaseWebViewActivity.this);

            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Called when the page invokes qifu.logout().
     */
    abstract public void logutInterface();

    /**
     * Start URL; also one of the two hosts isOwnPage accepts, and the target of the error dialog's
     * browser button.
     */
    abstract public String setLoadUrl();

    /**
     * Methods callable from page script as qifu.<name>(...); WebView invokes them on its own
     * background thread, not the UI thread.
     */
    class JsObject {
        @JavascriptInterface
        public void loadUrlTrue() {
            // Lets the page take over the back key; loadUrlFalse hands it back to native history.
            isRightUrl = true;
        }

        @JavascriptInterface
        public void loadUrlFalse() {
            isRightUrl = false;
        }

        /**
         * Closes this screen at the page's request.
         */
        @JavascriptInterface
        public void back() {
            finishActivity();

        }


        /**
         * Payment hooks here only log their arguments; no payment is started from this class.
         */
        @JavascriptInterface
        public void goPay(String paySate) {
            Log.i("------qf", paySate);
        }

        @JavascriptInterface
        public void goPay(String type, String user_id, String price, String payType, String orderid, String app_id, String rsa_private) {
            Log.i("------qf type", type);
            Log.i("------qf user_id", user_id);
            Log.i("------qf money", price);
            Log.i("------qf payType", payType);
            Log.i("------qf orderId", orderid);
            Log.i("------qf APPID", app_id);
        }


        /**
         * Opens Chat2Activity with the four values passed through as string extras.
         */
        @JavascriptInterface
        public void sessionCon(String targetId, String nickname, String taskId, String avatarFile) {
            Intent intent = new Intent(BaseWebViewActivity.this, Chat2Activity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("nickname", nickname);
            intent.putExtra("taskId", taskId);
            intent.putExtra("avatarFile", avatarFile);
            startActivity(intent);
        }

        @JavascriptInterface
        public void rechargeCon(String type, String user_id, String price, String payType, String orderid, String app_id) {
        }

        /**
         * Delegates to showShare, the same path used by the image dialog's first item.
         */
        @JavascriptInterface
        public void shareApplication(String shareTitle, String shareContent, String shareImgPath, String shareUrl) {
            showShare(shareTitle, shareContent, shareImgPath, shareUrl);
        }

        @JavascriptInterface
        public void messageShow() {
            getUnreadCount();

        }

        /**
         * Request code 111 is handled in onActivityResult, where a returned URL is loaded into
         * this view.
         */
        @JavascriptInterface
        public void openPushMsg() {
            startActivityForResult(111, PushMessageActivity.class);
        }

        /**
         * Replaces the clipboard text with msg and confirms with a toast.
         */
        @JavascriptInterface
        public void copyMessage(String msg) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(msg);
            Toast.makeText(BaseWebViewActivity.this, "已复制到剪贴板!", Toast.LENGTH_LONG).show();
        }

        /**
         * imagePath is stored before the message is posted because the handler and MyAsyncTask
         * read the field, not the message.
         */
        @JavascriptInterface
        public void saveImg(String filePath, String code) {
            imagePath = filePath;
            Message msg = new Message();
            msg.what = SAVE_MSG;
            msg.obj = code;
            handler.sendMessage(msg);
        }

        /**
         * Opens the URL in MessageInfoActivity with the given title.
         */
        @JavascriptInterface
        public void openUrl(String url, String title) {


            Map<String, Object> extras = new HashMap<>();
            extras.put("url", url);
            extras.put("title", title);
            jumpActivity(MessageInfoActivity.class, false, extras);
        }

        @JavascriptInterface
        public void logout() {
            logutInterface();
        }


        /**
         * Type "0" opens the ad inside AdvertWebActivity with all tracking values as extras; any
         * other type sends click_url to an external browser.
         */
        @JavascriptInterface
        public void openAdvertUrl(String current_type, String user_id, String add_time, String click_url, String click_day, String income_money, String browse_time, String errorCallBack) {
            if (current_type.equals("0")) {

                Map<String, Object> extras = new HashMap<>();
                extras.put("user_id", user_id);
                extras.put("add_time", add_time);
                extras.put("click_url", click_url);
                extras.put("click_day", click_day);
                extras.put("income_money", income_money);
                extras.put("browse_time", browse_time);
                // An empty or null error callback is stored as an empty string.
                extras.put("errorUrl", TextUtils.isEmpty(errorCallBack) ? "" : errorCallBack);

                jumpActivity(AdvertWebActivity.class, false, extras);

            } else {

                LFormat.openUrlToChooseBrowser(BaseWebViewActivity.this, click_url);

            }

        }


        /**
         * Passes the URL to UnionPayActivity.
         */
        @JavascriptInterface
        public void goAlPay(String url) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("url", url);
            jumpActivity(UnionPayActivity.class, false, extras);
        }

        /**
         * Without phone-state permission on Android 6 and above, this asks for it and stops. With
         * it, only userType "1" opens GamePlayActivity; other values do nothing.
         */
        @JavascriptInterface
        public void openGameurl(String user_id, String userType) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                            XIANW_REQUEST_CODE);
                    return;
                }
            }
            if (userType.equals("1")) {

                Map<String, Object> extras = new HashMap<>();
                extras.put("urlPrefix", "https://h5.51xianwan.com/try/try_list_plus.aspx?");
                jumpActivity(GamePlayActivity.class, false, extras);
            }
        }


        @JavascriptInterface
        public void openGameFunurl(String pid, String appkey) {
            // Both phone state and storage must be granted; if either is missing, both are
            // requested under XW_REQUEST_CODE and nothing opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            XW_REQUEST_CODE);
                    return;

                }
            }

            // Passes a fixed list URL plus the caller's pid and appkey to GameFunActivity.
            Map<String, Object> extras = new HashMap<>();
            extras.put("url", "http://ifsapp.pceggs.com/Pages/IntegralWall/IW_Awall_adList.aspx?");
            extras.put("pid", pid);
            extras.put("appkey", appkey);
            jumpActivity(GameFunActivity.class, false, extras);
        }


        /**
         * Hands the URL to whatever app handles ACTION_VIEW for it.
         */
        @JavascriptInterface
        public void openUrlBrowser(String url) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openGivenApp(String packName, String url) {
            // Launches the installed app by package name; otherwise the URL is opened externally.
            if (SystemUtil.isInstalled(BaseWebViewActivity.this, packName)) {
                SystemUtil.doStartApplicationWithPackageName(BaseWebViewActivity.this, packName);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }

        }

        /**
         * Downloads into a mayi_file folder at the external-storage root, shows a non-cancelable
         * progress dialog, and reports the outcome through the handler.
         */
        @JavascriptInterface
        public void downloadUrl(String url) {

            // An empty URL is ignored silently.
            if (!TextUtils.isEmpty(url)) {
                String saveDir = Environment.getExternalStorageDirectory() + "/mayi_file/";
                // The name keeps its leading slash, so "/a.apk" is taken from a URL ending in
                // "/a.apk"; new File(dir, name) still resolves it inside dir.
                String fileName = url.substring(url.lastIndexOf("/"));
                // A name that does not resolve directly inside saveDir is reported as a failed
                // download before anything is fetched.
                if (!isFileInDir(saveDir, fileName)) {
                    handler.sendEmptyMessage(FAIL_DOWN);
                    return;
                }
                proView = LayoutInflater.from(BaseWebViewActivity.this).inflate(R.layout.layout_download, null);
                progressBar = proView.findViewById(R.id.progress_bar);
                tv_pro = proView.findViewById(R.id.tv_pro);
                progressBar.setProgress(0);
                progressBar.setMax(100);
                final AlertDialog.Builder builder = new AlertDialog.Builder(BaseWebViewActivity.this);
                builder.setTitle("正在下载");
                builder.setView(proView);
                builder.setCancelable(false);
                // The only way to close early is this button; it also cancels the in-flight call
                // if DownloadUtil holds one.
                builder.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (DownloadUtil.get().getDownCall() != null) {
                            DownloadUtil.get().getDownCall().cancel();
                        }
                    }
                });
                final Dialog myDialog = builder.create();
                myDialog.show();

                // These listener callbacks may arrive off the UI thread, so results go through the
                // handler and progress through proView.post.
                DownloadUtil.get().download(url, saveDir, fileName, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        if (myDialog != null) {
                            if (myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                        }
                        Message msg = new Message();
                        msg.what = SUCCESS_DOWN;
                        msg.obj = file.getAbsolutePath();
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onDownloading(int progress) {

                        // Progress is posted to the view so bar and label update on the UI thread;
                        // 42 shows as a bar at 42 of 100 and the text "42%".
                        proView.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                                tv_pro.setText(progress + "%");
                            }
                        });
                    }

                    // On failure the dialog is closed and FAIL_DOWN shows a short toast.
                    @Override
                    public void onDownloadFailed(Exception e) {
                        myDialog.dismiss();
                        handler.sendEmptyMessage(FAIL_DOWN);
                    }
                });
            }


        }

        /**
         * Needs write permission on Android 6 and above; the feedback screen gets the content,
         * task id and the signed-in user's id, and its result triggers backFun().
         */
        @JavascriptInterface
        public void openFankui(String content, String taskId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_REQUEST_CODE);
                    return;
                }
            }
            Map<String, Object> extras = new HashMap<>();

            extras.put("content", content);
            extras.put("task_id", taskId);

            extras.put("user_id", LUserUtil.getInstance().getUser(BaseWebViewActivity.this).getId());
            startActivityForResult(FEEDBACK_REQUEST_CODE, FeedBackActivity.class, false, extras);
        }

        /**
         * Packs the ten page values into a ReleaseTask passed as one extra; the release screen's
         * result code makes the page run backFun().
         */
        @JavascriptInterface
        public void toRetask(String photoUrl, String uid, String taskNum, String type, String price, String verify, String remark, String verifyContent, String receiveId, String maxPiccountid) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_REQUEST_CODE);
                    return;
                }
            }
            ReleaseTask rt = new ReleaseTask();
            rt.setPhotoUrl(photoUrl);
            rt.setUid(uid);
            rt.setTaskNum(taskNum);
            rt.setType(type);
            rt.setPrice(price);
            rt.setVerify(verify);
            rt.setRemark(remark);
            rt.setVerifyContent(verifyContent);
            rt.setReceiveId(receiveId);
            rt.setMaxPiccountid(maxPiccountid);
            Map<String, Object> extras = new HashMap<>();
            extras.put("reTask", rt);
            startActivityForResult(RELEASE_REQUEST_CODE, ReleaseTaskActivity.class, false, extras);
        }

        /**
         * Delegates opening a chat with the given account to LThirdUserUtil.
         */
        @JavascriptInterface
        public void openQQChat(String qq) {
            LThirdUserUtil.openQQChat(BaseWebViewActivity.this, qq);
        }

        /**
         * Initializes the ad SDK with the page's keys, then opens its list for the current user's
         * id.
         */
        @JavascriptInterface
        public void openDyAdvert(String appId, String appKey) {
            DyAdApi.getDyAdApi().init(appId, appKey);
            DyAdApi.getDyAdApi().jumpAdList(BaseWebViewActivity.this, LUserUtil.getInstance().getUser(BaseWebViewActivity.this).getId()+"", 0);
        }
    }

    /**
     * A new MessageInterface bound to this WebView and activity handles each share.
     */
    private void showShare(String shareTitle, String shareContent, String shareImgPath, String shareUrl) {
        new MessageInterface(webView, this).shareApplication(shareTitle, shareContent, shareImgPath, shareUrl);
    }

    /** 本应用服务器(Config)和本界面所开页面所在站点的页面 */
    private boolean isOwnPage(String url) {
        // True only for http or https URLs whose authority matches Config.BASE_URL's or the start
        // URL's, ignoring case. Authority includes the port, so "h:8080" does not match "h".
        Uri uri = Uri.parse(url);
        String host = uri.getAuthority();
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && host != null
                && (host.equalsIgnoreCase(Uri.parse(Config.BASE_URL).getAuthority()) || host.equalsIgnoreCase(Uri.parse("" + setLoadUrl()).getAuthority()));
    }

    /**
     * True when dir/name, after canonical resolution, has dir itself as parent; any I/O error
     * counts as false.
     */
    private static boolean isFileInDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            // Canonical paths collapse ".." and symlinks; a name "/.." resolves to dir's parent,
            // whose own parent is not dir, so the check fails.
            File parent = new File(base, name).getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

}
