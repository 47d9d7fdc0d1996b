/*
 * Drives the app's web screens under Robolectric by calling the JavaScript bridge object
 * registered as "qifu" through reflection, the way page script would. Each test then checks the
 * resulting started intents, dialogs, toasts, clipboard, loaded URLs or rows in the test server's
 * tables. setUp inserts a user row and stores the same id through LUserUtil and SPUtils, so every
 * test runs as that signed-in user and server lookups by userId find its row. The helpers bridge,
 * call and lastUrl link the tests: bridge fetches the interface from the screen's wb_view, call
 * invokes the matching method and then idles the main looper, and lastUrl reads what the WebView
 * shadow last loaded. Results that arrive from the server later are polled with TestServer.await.
 */
package com.qf.liushuizhang;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qf.liushuizhang.activity.FeedBackActivity;
import com.qf.liushuizhang.bf.activity.AdvertWebActivity;
import com.qf.liushuizhang.bf.activity.GameFunActivity;
import com.qf.liushuizhang.bf.activity.GamePlayActivity;
import com.qf.liushuizhang.bf.activity.MessageInfoActivity;
import com.qf.liushuizhang.bf.activity.PushMessageActivity;
import com.qf.liushuizhang.bf.activity.ReleaseTaskActivity;
import com.qf.liushuizhang.bf.activity.UnionPayActivity;
import com.qf.liushuizhang.bf.model.PushMessage;
import com.qf.liushuizhang.bf.model.User;
import com.qf.liushuizhang.bf.utils.LUserUtil;
import com.qf.liushuizhang.bf.view.SectorView;
import com.qf.liushuizhang.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web section: the page's `qifu` bridge calls, made the way a page makes them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebSectionTest {
    /**
     * Taken from TestServer.get(); its tables may already hold rows from other tests, which is why
     * the message test reads the table size instead of assuming only its own rows exist.
     */
    private StubServer server;
    /**
     * Address of page.html on the server, passed as the "url" extra to every MessageInfoActivity
     * these tests build.
     */
    private String pageUrl;
    private Application app;
    /**
     * One id serves as the users row id, the stored User's id and the USER_ID preference, so rows
     * written for this user can be found with server.find on it.
     */
    private long userId;

    @Before
    public void setUp() {
        server = TestServer.get();
        pageUrl = server.url() + "page.html";
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so permission checks inside the screens already see
        // them as held; the camera and download tests rely on storage and camera access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // a signed-in user: a row of the stand-in's users table, stored as the bf user as login does
        userId = server.nextId("users");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", userId);
        // Phone is derived from the id, e.g. id 5 gives "1380000" + "1005" = "13800001005", so
        // rows get distinct numbers while ids stay below 9000.
        row.put("phone", "1380000" + (1000 + userId));
        // Balance starts at zero for each new user, so the ad tests can assert the exact income
        // after a claim.
        row.put("money", 0d);
        server.table("users").add(row);
        User user = new User();
        user.setId(userId);
        // Both stores receive the same id: LUserUtil holds the User object and the preference
        // holds it as a string.
        LUserUtil.getInstance().setUser(app, user);
        SPUtils.setString(app, "USER_ID", "" + userId);
    }

    @Test
    public void webScreenOpensUrlWithBridge() throws Exception {
        // Only create() runs here, not setup(); the share part below builds its own screen with
        // setup() because the share sheet needs a shown screen.
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).create().get();
        // The screen loads its "url" extra while being created, so nothing else is needed before
        // reading the last URL.
        assertEquals(pageUrl, lastUrl(web));
        Object qifu = bridge(web);

        // openUrl starts another MessageInfoActivity; building it from the started intent shows
        // that the second argument becomes the title and the first the loaded address.
        call(qifu, "openUrl", server.url() + "news.html", "新闻");
        Intent open = shadowOf(web).getNextStartedActivity();
        MessageInfoActivity page = Robolectric.buildActivity(MessageInfoActivity.class, open).create().get();
        assertEquals("新闻", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server.url() + "news.html", lastUrl(page));

        call(qifu, "copyMessage", "邀请码 8888");
        assertEquals("邀请码 8888", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // With no unread push message stored, the answer is a load of javascript:msgHide(); await
        // polls because the answer may come after call has returned.
        call(qifu, "messageShow");
        TestServer.await(() -> "javascript:msgHide()".equals(lastUrl(web)));
        // Storing one message timed now flips the answer to msgShow(); the messages are cleared
        // afterwards so later tests start with none.
        PushMessage unread = new PushMessage();
        unread.setAddTime(System.currentTimeMillis());
        LUserUtil.getInstance().addPushMsg(app, unread);
        call(qifu, "messageShow");
        TestServer.await(() -> "javascript:msgShow()".equals(lastUrl(web)));
        LUserUtil.getInstance().clearPushMsg(app);

        // the page's share on a shown screen: the share sheet, then WeChat gets a request built from its arguments
        List<BaseReq> sent = MainFixtures.recordWeChat();
        MessageInfoActivity shown = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        // Third argument is left empty; only the description and the link are checked against the
        // built request.
        call(bridge(shown), "shareApplication", "流水账", "分享注册", "", server.url() + "r");
        // The moments button of the newest popup window is clicked, which is why the request's
        // scene must be the timeline scene.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_wechatmoments).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("分享注册", req.message.description);
        assertEquals(server.url() + "r", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** A page's share comes in on the WebView's bridge thread: the share sheet still shows. */
    @Test
    public void shareFromTheBridgeThread() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        Object qifu = bridge(web);
        // Looked up by exact signature so it can be invoked on another thread; call() cannot be
        // used because it idles the main looper from the calling thread.
        Method share = qifu.getClass().getMethod("shareApplication", String.class, String.class, String.class, String.class);
        share.setAccessible(true);
        // One-slot array lets the lambda hand back an exception, which would otherwise be lost on
        // the other thread.
        Throwable[] failed = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                share.invoke(qifu, "流水账", "分享注册", "", server.url() + "r");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        // After join, idling the main looper runs whatever the bridge method posted there, so the
        // popup exists before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        assertNotNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void messageCentreListsServerMessagesAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        int total;
        // Inserts and the size read share one block synchronized on server, so total counts these
        // 12 rows together with any rows already present, as seen by code that locks the same
        // object.
        synchronized (server) {
            for (int i = 1; i <= 12; i++) {
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("id", server.nextId("pushmsg"));
                msg.put("title", "通知" + i);
                msg.put("first", "任务审核结果" + i);
                msg.put("url", server.url() + "msg" + i + ".html");
                // addTime rises with i, so row 12 has the largest time and heads a newest-first
                // list.
                msg.put("addTime", now + i);
                server.table("pushmsg").add(msg);
            }
            total = server.table("pushmsg").size();
        }
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        // openPushMsg starts the message centre for a result with request code 111, which the
        // returned result later reuses.
        call(bridge(web), "openPushMsg");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);

        PushMessageActivity centre = Robolectric.buildActivity(PushMessageActivity.class, started.intent).setup().get();
        RecyclerView list = centre.findViewById(R.id.recyclerview);
        SmartRefreshLayout refresh = centre.findViewById(R.id.smart_refresh_layout);
        // pages of 10, newest first: the test's 12 rows are the newest in the table
        TestServer.await(() -> MainFixtures.count(list) == 10);
        // Bringing item 9 into view puts the list at its end, so dragging up by 400 loads the next
        // page; the count becomes 20 or the table size if smaller, e.g. total 12 gives 12.
        MainFixtures.item(list, 9);
        MainFixtures.drag(refresh, -400);
        TestServer.await(() -> MainFixtures.count(list) == Math.min(20, total));
        // Back at the top, dragging down by 400 reloads from the first page, so the count drops to
        // 10 again.
        MainFixtures.item(list, 0);
        MainFixtures.drag(refresh, 400);
        TestServer.await(() -> MainFixtures.count(list) == 10);
        View first = MainFixtures.item(list, 0);
        assertEquals("通知12", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        // Clicking the item finishes the centre with result code 111; feeding its result intent
        // back to web makes web load that message's url, msg12.html.
        first.performClick();
        assertTrue(centre.isFinishing());
        assertEquals(111, shadowOf(centre).getResultCode());
        shadowOf(web).receiveResult(started.intent, 111, shadowOf(centre).getResultIntent());
        assertEquals(server.url() + "msg12.html", lastUrl(web));
    }

    @Test
    public void taskWithPickedPhotoIsSubmitted() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        // The receive id includes userId so the tasks row found later belongs to this test alone.
        ReleaseTaskActivity task = openTask(web, "RCV-" + userId);
        GridView grid = task.findViewById(R.id.gv_release);
        // Grid cell 0 is the only cell before a photo is added; its click opens a dialog whose
        // item 1 starts an activity for result, answered here with a file Uri.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(task).getNextStartedActivityForResult();
        shadowOf(task).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(app.getCacheDir(), "shot.png", "任务截图"))));
        // One picked photo grows the grid from one cell to two.
        assertEquals(2, grid.getAdapter().getCount());

        task.findViewById(R.id.tv_sure).performClick();
        // Submission goes to the server, so the test waits for the screen to finish rather than
        // checking at once.
        TestServer.await(task::isFinishing);
        Map<String, Object> row = server.find("tasks", "user_task_id", "RCV-" + userId);
        assertNotNull(row);
        // user_id is stored as a string, hence the comparison with "" + userId.
        assertEquals("" + userId, row.get("user_id"));
        assertEquals(1, ((List<?>) row.get("photos")).size());
        assertEquals(ReleaseTaskActivity.RESULT_CODE_RELEASE, shadowOf(task).getResultCode());
        // Passing the release result code back to web makes it load javascript:backFun().
        shadowOf(web).receiveResult(new Intent(app, ReleaseTaskActivity.class), ReleaseTaskActivity.RESULT_CODE_RELEASE, null);
        assertEquals("javascript:backFun()", lastUrl(web));
    }

    @Test
    public void taskWithoutPhotoIsRefused() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        ReleaseTaskActivity task = openTask(web, "RCV-none-" + userId);
        // Submitting with no photo shows the toast, keeps the screen open and writes no tasks row.
        task.findViewById(R.id.tv_sure).performClick();
        assertEquals("请至少上传一张验证图!", ShadowToast.getTextOfLatestToast());
        assertFalse(task.isFinishing());
        assertEquals(null, server.find("tasks", "user_task_id", "RCV-none-" + userId));
    }

    @Test
    public void adPageCountsBrowseTimeThenClaimsIncome() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        // The income "0.5" passed here is the amount the user's balance must show after the claim.
        call(bridge(web), "openAdvertUrl", "0", "" + userId, "1700000000", server.url() + "ad.html", "2024-05-01",
                "0.5", "1", server.url() + "ad-error.html");
        AdvertWebActivity ad = Robolectric.buildActivity(AdvertWebActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        View receive = ad.findViewById(R.id.layout_receive);
        // A click before any browsing is refused with the toast checked below.
        receive.performClick();
        assertEquals("点击浏览网页内容后方能领取佣金!", ShadowToast.getTextOfLatestToast());

        // the user browses on: the page's first address, then a link inside it starts the sector's count
        WebView wb = ad.findViewById(R.id.wb_view);
        shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, server.url() + "ad.html");
        shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, server.url() + "ad-item.html");
        // Each poll clicks receive again, because the claim only goes through once the count
        // started by the in-page link has run out; the loop ends when the screen finishes.
        TestServer.await(() -> {
            receive.performClick();
            return ad.isFinishing();
        });
        assertEquals("领取成功!", ShadowToast.getTextOfLatestToast());
        // The balance went from 0 to 0.5, the income passed to openAdvertUrl.
        assertEquals(0.5, ((Number) server.find("users", "id", userId).get("money")).doubleValue(), 1e-9);
    }

    @Test
    public void adIncomeIsClaimedOnce() throws Exception {
        // The ad screen is built directly from extras; browse_time "0" lets the first click claim
        // at once, as the await on finishing below expects.
        Intent ad = new Intent(app, AdvertWebActivity.class).putExtra("user_id", "" + userId)
                .putExtra("add_time", "1700000000").putExtra("click_url", server.url() + "ad2.html")
                .putExtra("click_day", "2024-05-02").putExtra("income_money", "0.3").putExtra("browse_time", "0")
                .putExtra("errorUrl", "");
        AdvertWebActivity first = Robolectric.buildActivity(AdvertWebActivity.class, ad).setup().get();
        first.findViewById(R.id.layout_receive).performClick();
        TestServer.await(first::isFinishing);
        // The same intent opened again asks for the same income a second time; the server refuses,
        // the screen stays open and the balance stays 0.3.
        AdvertWebActivity again = Robolectric.buildActivity(AdvertWebActivity.class, ad).setup().get();
        again.findViewById(R.id.layout_receive).performClick();
        TestServer.await(() -> "该佣金已领取!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(0.3, ((Number) server.find("users", "id", userId).get("money")).doubleValue(), 1e-9);
    }

    @Test
    public void outsideLinksOpenInBrowserAndPagesTakeNoPlainHttp() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        WebView wb = web.findViewById(R.id.wb_view);
        WebViewClient client = shadowOf(wb).getWebViewClient();
        // false keeps the server's own page inside the WebView; true means the link was handed out
        // through a chooser, which outside() reads.
        assertFalse(client.shouldOverrideUrlLoading(wb, server.url() + "news.html"));
        assertTrue(client.shouldOverrideUrlLoading(wb, "https://www.example.com/news.html"));
        assertEquals("https://www.example.com/news.html", outside(web));
        // The page's WebView refuses mixed content, so https pages never load plain-http
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wb.getSettings().getMixedContentMode());

        // The game screen keeps links that share its urlPrefix's host and sends others to the
        // browser chooser, as the two checks below show.
        Intent play = new Intent(app, GamePlayActivity.class).putExtra("urlPrefix", "https://h5.51xianwan.com/try/try_list_plus.aspx?");
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, play).setup().get();
        WebView gw = game.findViewById(R.id.wb_view);
        assertFalse(shadowOf(gw).getWebViewClient().shouldOverrideUrlLoading(gw, "https://h5.51xianwan.com/try/detail.aspx?id=7"));
        assertTrue(shadowOf(gw).getWebViewClient().shouldOverrideUrlLoading(gw, "https://www.example.com/app.html"));
        assertEquals("https://www.example.com/app.html", outside(game));
    }

    @Test
    public void failedPictureKeepsThePageAndFailedPageShowsError() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        // No errorUrl extra is set here, and the error page still comes from the app's assets.
        Intent adi = new Intent(app, AdvertWebActivity.class).putExtra("user_id", "" + userId)
                .putExtra("add_time", "1700000000").putExtra("click_url", server.url() + "ad3.html")
                .putExtra("click_day", "2024-05-03").putExtra("income_money", "0.1").putExtra("browse_time", "0");
        AdvertWebActivity ad = Robolectric.buildActivity(AdvertWebActivity.class, adi).setup().get();
        for (Activity a : new Activity[]{web, ad}) {
            WebView wb = a.findViewById(R.id.wb_view);
            String page = lastUrl(a);
            // A failed sub-resource (not main frame) leaves the loaded page as it was.
            shadowOf(wb).getWebViewClient().onReceivedError(wb, request(server.url() + "gone.png", false), error());
            assertEquals(page, lastUrl(a));
            // A failed main-frame request replaces the page with the asset error page, on both
            // screens.
            shadowOf(wb).getWebViewClient().onReceivedError(wb, request(page, true), error());
            assertEquals("file:///android_asset/errorLoad.html", lastUrl(a));
        }
    }

    @Test
    public void cameraPhotoReachesThePage() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // camera intent that the file chooser starts.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        WebView wb = web.findViewById(R.id.wb_view);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        // The chooser's callback stores the picked Uris in picked; the params argument is null
        // because the screen is not shown to read it.
        shadowOf(wb).getWebChromeClient().onShowFileChooser(wb, picked::set, null);
        // the camera app answers with an intent that holds no data: the photo is in the file it was given
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNotNull(picked.get());
        // The photo path is tmp.png in external storage, the file the camera intent was given.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp.png")).getPath(), picked.get()[0].getPath());
    }

    @Test
    public void sectorCountsDownAgainAfterAFullCircle() {
        // The listener sets done, which await polls for.
        AtomicBoolean done = new AtomicBoolean();
        SectorView sector = new SectorView(app);
        sector.setOnFinishTimeListeren(() -> done.set(true));
        // A count of 0 and then 1 on the same view: the listener must still fire after the second,
        // one-second count.
        sector.setSecond(0);
        sector.setSecond(1);
        TestServer.await(done::get);
    }

    @Test
    public void bridgeOpensPayFeedbackAndGamePages() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        Object qifu = bridge(web);

        // goAlPay opens UnionPayActivity, which loads the given address.
        call(qifu, "goAlPay", server.url() + "pay.html");
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals(UnionPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(server.url() + "pay.html", lastUrl(Robolectric.buildActivity(UnionPayActivity.class, pay).create().get()));

        // openFankui starts FeedBackActivity for a result carrying the second argument as task_id;
        // a result code of 77 makes web load javascript:backFun().
        call(qifu, "openFankui", "图片不清楚", "T9");
        ShadowActivity.IntentForResult feedback = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(FeedBackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        assertEquals("T9", feedback.intent.getStringExtra("task_id"));
        shadowOf(web).receiveResult(feedback.intent, 77, null);
        assertEquals("javascript:backFun()", lastUrl(web));

        // openGameurl builds the game list address from a fixed prefix, with the user id as
        // appsign.
        call(qifu, "openGameurl", "" + userId, "1");
        Intent play = shadowOf(web).getNextStartedActivity();
        String playUrl = lastUrl(Robolectric.buildActivity(GamePlayActivity.class, play).create().get());
        assertTrue(playUrl, playUrl.startsWith("https://h5.51xianwan.com/try/try_list_plus.aspx?ptype=2&"));
        assertTrue(playUrl, playUrl.contains("&appsign=" + userId + "&"));

        // Only the first argument, as pid, and the stored user id are checked in the built
        // address.
        call(qifu, "openGameFunurl", "P100", "K200");
        Intent fun = shadowOf(web).getNextStartedActivity();
        String funUrl = lastUrl(Robolectric.buildActivity(GameFunActivity.class, fun).create().get());
        assertTrue(funUrl, funUrl.startsWith("http://ifsapp.pceggs.com/Pages/IntegralWall/IW_Awall_adList.aspx?pid=P100&userid=" + userId));
    }

    @Test
    public void bridgeReadsQrCodeAndDownloadsFile() throws Exception {
        MessageInfoActivity web = Robolectric.buildActivity(MessageInfoActivity.class,
                new Intent(app, MessageInfoActivity.class).putExtra("url", pageUrl)).setup().get();
        Object qifu = bridge(web);

        // The QR image encodes the invite address and is served by the server, so saveImg
        // downloads and reads a real picture.
        File qr = png(app.getCacheDir(), "qr.png", server.url() + "invite.html");
        String qrUrl = server.putFile("qr.png", "image/png", java.nio.file.Files.readAllBytes(qr.toPath()));
        call(qifu, "saveImg", qrUrl, "T9");
        // The menu shows after the image is fetched, so the test waits until a list dialog with 3
        // items appears.
        TestServer.await(() -> {
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            return menu != null && menu.getListView() != null && menu.getListView().getAdapter().getCount() == 3;
        });
        // Item 2 starts a screen whose "url" extra is the text decoded from the QR image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(server.url() + "invite.html", shadowOf(web).getNextStartedActivity().getStringExtra("url"));

        String fileUrl = server.putFile("manual.txt", "text/plain", "使用说明".getBytes("UTF-8"));
        call(qifu, "downloadUrl", fileUrl);
        // Saved under mayi_file with the part of the url after the last slash, e.g. a url ending
        // in /files/manual.txt gives manual.txt.
        File saved = new File(Environment.getExternalStorageDirectory() + "/mayi_file/", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
        // The download finishes with a dialog giving the file's path; the file's content is then
        // checked byte for byte.
        TestServer.await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
                .equals("文件位置:" + saved.getAbsolutePath()));
        assertEquals("使用说明", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    private ReleaseTaskActivity openTask(MessageInfoActivity web, String receiveId) throws Exception {
        // toRetask receives all arguments as strings, including literal "undefined" values as page
        // script would send them; receiveId distinguishes the tasks row each test looks for.
        call(bridge(web), "toRetask", "", "" + userId, "T" + userId, "下载试玩", "1.50", "undefined", "截图上传",
                "undefined", receiveId, "3");
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        // Request code 66 matches the task screen, whose release result web then answers with
        // backFun.
        assertEquals(66, started.requestCode);
        return Robolectric.buildActivity(ReleaseTaskActivity.class, started.intent).setup().get();
    }

    /** A PNG holding the QR code of text. */
    private static File png(File dir, String name, String text) throws Exception {
        // Encodes text as a 240 by 240 QR matrix and paints set modules black and others white
        // into an ARGB bitmap, then writes it as PNG to dir/name; quality 100 has no effect on
        // lossless PNG.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The address the screen last handed to a browser (through the chooser). */
    private static String outside(Activity activity) {
        // The started intent is a chooser; its EXTRA_INTENT holds the view intent whose data
        // string is the outside address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /**
     * Only the address and the main-frame flag vary, and those two decide whether a failure keeps
     * the page or loads the error page.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new LinkedHashMap<>(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            // A host lookup failure is used for every simulated error; the tests rely only on the
            // main-frame flag of the request.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    private static String lastUrl(Activity activity) {
        // The last loaded URL includes javascript: loads, which is how the bridge's answers to the
        // page are observed.
        return shadowOf((WebView) activity.findViewById(R.id.wb_view)).getLastLoadedUrl();
    }

    /** The object the screen added to its WebView as "qifu". */
    private static Object bridge(Activity activity) {
        // Fails the test at once if the screen registered no "qifu" object.
        Object qifu = shadowOf((WebView) activity.findViewById(R.id.wb_view)).getJavascriptInterface("qifu");
        assertNotNull(qifu);
        return qifu;
    }

    /** Calls a bridge method as the page's JavaScript does (qifu.name(args...)). */
    private static void call(Object qifu, String name, String... args) throws Exception {
        // The first public method, inherited ones included, with the given name and parameter
        // count is invoked; all arguments are Strings, so call(qifu, "copyMessage", "x") runs
        // copyMessage(String). The main looper is then idled so work posted to the UI thread has
        // run; with no match the test fails.
        for (Method m : qifu.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(qifu, (Object[]) args);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }
}
