/*
 * Covers the app's messages and discover tab pages, WeChat sharing, WeChat sign-in, and WeChat pay
 * for a top-up, with the stub server as the backend and WeChat's answers built inside the test.
 * fromWeChat packs a WeChat response into a bundle, sends it to the app's callback screen through
 * the WeChat SDK's MMessageActV2.send and returns the intent Robolectric recorded; the test then
 * builds WXEntryActivity or WXPayEntryActivity from that intent. Requests the app sends to WeChat
 * are captured with recordWeChat from the fixtures and read back as BaseReq objects. Tests run on
 * a 400dp by 1400dp screen, and closeAll runs after each one.
 */
package com.qf.liushuizhang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.activity.TopUpActivity;
import com.qf.liushuizhang.activity.WeChatCodeActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.db.UserController;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.entity.Config;
import com.qf.liushuizhang.js.MessageInterface;
import com.qf.liushuizhang.js.TopUpInterface;
import com.qf.liushuizhang.utils.SPUtils;
import com.qf.liushuizhang.wxapi.WXEntryActivity;
import com.qf.liushuizhang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.google.gson.Gson;
import com.qf.liushuizhang.view.HintPayDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static com.qf.liushuizhang.MainFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and discover tabs, WeChat share, sign-in and pay, top-up, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1400dp")
public class WeChatTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** The intent WeChat starts the app's callback screen with, carrying its answer. */
    private static Intent fromWeChat(BaseResp resp, Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, so the screen reads back the
        // errCode, code, state or prepayId set by the test.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.bundle = bundle;
        // The content names BaseApp.APP_ID, so the answer is addressed to this app's WeChat
        // registration.
        args.content = "weixin://sendresp?appid=" + BaseApp.APP_ID;
        // send must report that it started the callback screen, or there would be no intent to
        // return.
        assertTrue(MMessageActV2.send(app, args));
        BaseApp.getInstance().regToWx(); // the real SDK reads the answer
        // Taking the intent clears it from the application's record, so later checks do not see it
        // again.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String loaded(Activity a, int webId) {
        // Gives null while the WebView has loaded nothing yet.
        return shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
    }

    /** First start: the tabs' pages appear once MainActivity has the urls; the page's share goes to WeChat. */
    @Test
    public void messagesAndDiscoverPagesAndShare() throws Exception {
        Map<String, Object> user = login();
        MainActivity main;
        synchronized (TestServer.get()) { // the server answers only after the tabs exist, as on a phone
            main = main().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // While the lock is held the server cannot answer, so no tab page can have been loaded
            // yet.
            assertEquals(null, loaded(main, R.id.web_popularize));
        }
        // Both tab pages are served from the stub server's own url, with the user id as a
        // parameter, and the test waits until each WebView loaded exactly its URL.
        String base = TestServer.get().url() + "index.php?s=/Mobile/Index/";
        TestServer.await(() -> (base + "infor&userid=" + user.get("id")).equals(loaded(main, R.id.web_popularize))
                && (base + "find&userid=" + user.get("id")).equals(loaded(main, R.id.web_game)));
        assertTrue(get(loaded(main, R.id.web_popularize)).contains("qifu.shareApplication"));

        List<BaseReq> sent = recordWeChat();
        MessageInterface qifu = (MessageInterface) shadowOf((WebView) main.findViewById(R.id.web_popularize))
                .getJavascriptInterface("qifu");
        // WebView calls JavaScript interface methods on a thread of its own, not the main thread,
        // so the bridge is called from a new thread and joined before the main looper runs what it
        // posted.
        Thread bridge = new Thread(() -> qifu.shareApplication("流水账", "分享注册", "", "http://localhost/r"));
        bridge.start();
        bridge.join();
        // The share popup is opened through the main looper, so the test waits until it exists.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rl_wechat).performClick();
        // The first captured request is the share to a WeChat chat, carrying the URL the page
        // passed, and it must pass the SDK's own checkArgs.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://localhost/r", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.checkArgs());
    }

    /** The WeChat button asks WeChat; its answer signs a new user in through WeChatCodeActivity, later directly. */
    @Test
    public void weChatSignIn() throws Exception {
        TestServer.get();
        List<BaseReq> sent = recordWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_wechat).performClick();
        // The WeChat button sends an auth request first, asking for the snsapi_userinfo scope.
        SendAuth.Req ask = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", ask.scope);

        // nanoTime makes the unionid new on every run, so a rerun against the same server does not
        // find an old user.
        String unionid = "u" + System.nanoTime();
        Activity entry = signIn(unionid, ask.state);
        // peek leaves the intent in place, so the get that follows still finds it.
        TestServer.await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        // A new WeChat user goes on to the referral-code screen; the server's row, the saved
        // USER_ID and the local user record must all agree on the id.
        assertEquals(WeChatCodeActivity.class.getName(), next.getComponent().getClassName());
        Map<String, Object> user = TestServer.get().find("users", "unionid", unionid);
        String id = String.valueOf(user.get("id"));
        assertEquals(id, SPUtils.getString(entry, "USER_ID", ""));
        UserEntity stored = new UserController(entry).selectById(id);
        // The local record stores login type 1 and the unionid from WeChat.
        assertEquals(1, stored.getLoginType());
        assertEquals(unionid, stored.getUnionid());
        Activity code = Robolectric.buildActivity(WeChatCodeActivity.class, next).setup().get();
        // The title bar's right text skips the code entry, and the user goes on to MainActivity.
        code.findViewById(R.id.text_right).performClick(); // 跳过
        TestServer.await(() -> shadowOf(code).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());

        // A second sign-in with the same unionid finds the existing user and goes straight to
        // MainActivity.
        Activity again = signIn(unionid, ask.state);
        TestServer.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The user agrees in WeChat (a WeChat account with a fresh code), WeChat starts the callback screen. */
    private Activity signIn(String unionid, String state) {
        // A new code for each answer, linked to the unionid by the wx_accounts row, so the server
        // has not yet exchanged it.
        String code = "c" + System.nanoTime();
        row("wx_accounts", "openid", "o" + unionid, "unionid", unionid, "nickname", "微信" + unionid,
                "headimgurl", "", "code", code);
        return answer(BaseResp.ErrCode.ERR_OK, code, state);
    }

    private static Activity answer(int errCode, String code, String state) {
        // errCode decides the path: ERR_OK has the code exchanged, while a cancel uses neither
        // code nor state.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp, WXEntryActivity.class)).setup().get();
    }

    /** A cancelled sign-in, and a code WeChat already exchanged, end with a message and sign nobody in. */
    @Test
    public void weChatSignInRefused() {
        TestServer.get();
        Activity cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null, "s");
        // The cancel toast is checked without waiting, so the screen handles it without asking the
        // server.
        assertEquals("已取消微信登录", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        Activity first = signIn("u" + System.nanoTime(), "s");
        TestServer.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        shadowOf(first).getNextStartedActivity();
        // Reads the code back out of the first callback's own intent: the SendAuth.Resp
        // constructor parses that bundle.
        String used = new SendAuth.Resp(first.getIntent().getExtras()).code;
        // Clears the saved id, so the check at the end shows that the replay stored nothing.
        SPUtils.setString(first, "USER_ID", "");
        Activity replay = answer(BaseResp.ErrCode.ERR_OK, used, "s");
        // The server refuses a code it has already exchanged, and its message appears in the
        // toast.
        TestServer.await(() -> "微信登录失败：invalid code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(replay.isFinishing());
        // A refused sign-in starts no screen.
        assertEquals(null, shadowOf(replay).peekNextStartedActivity());
        assertEquals("", SPUtils.getString(replay, "USER_ID", ""));
    }

    /** "支付1元" opens the top-up page; its pay call goes to WeChat; WeChat's answer is shown; the order stays unpaid. */
    @Test
    public void topUpPayStaysUnpaid() throws Exception {
        Map<String, Object> user = login();
        MainActivity main = main().get();
        main.findViewById(R.id.sv_add_button).performClick();
        // The add button opens a pay hint dialog, and its OK starts the top-up screen.
        dialog(HintPayDialog.class).findViewById(R.id.text_ok).performClick();
        Intent open = nextStarted(main);
        TopUpActivity topUp = opened(Robolectric.buildActivity(TopUpActivity.class, open).setup()).get();
        assertEquals("支付1元", ((TextView) topUp.findViewById(R.id.text_title)).getText().toString());
        String page = loaded(topUp, R.id.wv_top_up);
        // The page loaded is the url extra of the intent that started the screen.
        assertEquals(open.getStringExtra("url"), page);
        assertTrue(get(page).contains("qifu.goAndroidWxPay"));

        // What the page's script does: order at Config.WX_URL, then hand the signed order to the app.
        Map<?, ?> o = new Gson().fromJson(get(Config.WX_URL + "?unifiedorder="
                + URLEncoder.encode("userid=" + user.get("id") + "&money=1", "UTF-8")), Map.class);
        // Recording starts right before the bridge call, so the pay request is at index 0.
        List<BaseReq> sent = recordWeChat();
        TopUpInterface qifu = (TopUpInterface) shadowOf((WebView) topUp.findViewById(R.id.wv_top_up)).getJavascriptInterface("qifu");
        // Arguments in the bridge's order: appid, noncestr, package, partnerid, prepayid,
        // timestamp, sign and trade_no.
        qifu.goAndroidWxPay((String) o.get("appid"), (String) o.get("noncestr"), (String) o.get("package"),
                (String) o.get("partnerid"), (String) o.get("prepayid"), (String) o.get("timestamp"),
                (String) o.get("sign"), (String) o.get("trade_no"));
        PayReq pay = (PayReq) sent.get(0);
        assertEquals(o.get("prepayid"), pay.prepayId);
        assertEquals(o.get("sign"), pay.sign);
        // The request carries the order's prepayid and sign, and the packageValue Sign=WXPay.
        assertEquals("Sign=WXPay", pay.packageValue);

        PayResp resp = new PayResp();
        // A cancelled answer for the same prepayId.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = pay.prepayId;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(resp, WXPayEntryActivity.class)).setup();
        TestServer.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order stays NOTPAY, so a cancelled pay answer does not mark it as paid.
        assertEquals("NOTPAY", value(TestServer.get().find("orders", "trade_no", o.get("trade_no")), "state"));
    }
}
