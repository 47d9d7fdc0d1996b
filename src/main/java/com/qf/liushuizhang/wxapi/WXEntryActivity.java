/*
 * Takes WeChat's callbacks. For a successful sign-in it runs three network calls, each started
 * from the previous answer: the code for an access token and openid, those for the user's profile,
 * then the profile for the app's own login. Each answer passes through Step, which parses the JSON
 * and either ends the flow with a toast or hands the object to the next call. On success the user
 * is saved, and the screen chosen by isnew starts in a fresh task.
 */
package com.qf.liushuizhang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qf.liushuizhang.activity.LoginActivity;
import com.qf.liushuizhang.activity.MainActivity;
import com.qf.liushuizhang.activity.WeChatCodeActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat calls this screen with the result of a sign-in (SendAuth) or a share. A sign-in code is exchanged for
 * the access token (LoadNet.weChat), the WeChat user (LoadNet.weChatInfo) and the app's user (LoadNet.wechatLogin);
 * the user is stored as LoginActivity stores it, then a new user enters a referral code (WeChatCodeActivity), a
 * known one goes to MainActivity.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    // APP_SECRET 替换为微信开放平台上与 BaseApp.APP_ID 对应的 AppSecret
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Taken from BaseApp when it already holds one, otherwise created here with BaseApp.APP_ID.
     * handleIntent uses it to call back onReq or onResp.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = BaseApp.iwxapi != null ? BaseApp.iwxapi : WXAPIFactory.createWXAPI(this, BaseApp.APP_ID, true);
        // handleIntent returns false when the intent is not a WeChat callback; this screen has
        // nothing to show then, so it closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this screen is reused through onNewIntent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The flow continues asynchronously, so the screen stays open until the last step
                // or a failure finishes it.
                getToken(((SendAuth.Resp) resp).code);
                return;
            }
            // A cancel and any other error code both end the flow; only the toast text differs.
            fail(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消微信登录" : "微信登录失败");
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // A share needs no further work: show its result and close.
            Toast.makeText(this, resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            finish();
        }
    }

    private void getToken(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", BaseApp.APP_ID);
        map.put("secret", APP_SECRET);
        map.put("code", code);
        // The authorization_code grant exchanges the one-time code from SendAuth for access_token
        // and openid.
        map.put("grant_type", "authorization_code");
        LoadNet.weChat(map, new OnSuccessAndFaultSub(new Step() {
            @Override
            void next(JSONObject obj) {
                // Step has already checked errcode, so only a reply without an error reaches this
                // point.
                getUserInfo(obj.optString("access_token"), obj.optString("openid"));
            }
        }, this, true));
    }

    private void getUserInfo(String accessToken, String openid) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", accessToken);
        map.put("openid", openid);
        LoadNet.weChatInfo(map, new OnSuccessAndFaultSub(new Step() {
            @Override
            void next(JSONObject obj) {
                login(obj);
            }
        }, this, true));
    }

    private void login(JSONObject info) {
        Map<String, String> map = new HashMap<>();
        // optString turns missing profile fields into empty strings, so every key is always sent.
        map.put("unionid", info.optString("unionid"));
        map.put("openid", info.optString("openid"));
        map.put("nickname", info.optString("nickname"));
        map.put("headimgurl", info.optString("headimgurl"));
        LoadNet.wechatLogin(map, new OnSuccessAndFaultSub(new Step() {
            @Override
            void next(JSONObject obj) {
                // This reply comes from the app's own backend, whose success is code 200, checked
                // on top of Step's errcode test.
                if (obj.optInt("code") != 200) {
                    fail(obj.optString("message"));
                    return;
                }
                UserEntity user = new UserEntity();
                user.setId(obj.optString("userid"));
                user.setLoginType(1);
                user.setNickname(obj.optString("nickname"));
                user.setHeadImgUrl(obj.optString("avatar"));
                // unionid comes from the WeChat profile; the other fields come from the backend's
                // reply.
                user.setUnionid(info.optString("unionid"));
                LoginActivity.saveUser(WXEntryActivity.this, user);
                // isnew "1" leads to WeChatCodeActivity; any other value, or a missing one, leads
                // to MainActivity.
                Intent intent = new Intent(WXEntryActivity.this,
                        "1".equals(obj.optString("isnew")) ? WeChatCodeActivity.class : MainActivity.class);
                // The log-in screen that asked WeChat is left behind.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, this, true));
    }

    /**
     * The common end for every failure: a toast, then close.
     */
    private void fail(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** One step of the sign-in: WeChat's error answers (errcode) and network faults end it. */
    private abstract class Step implements OnSuccessAndFaultListener {
        /**
         * Called only with a parsed reply whose errcode is 0 or missing.
         */
        abstract void next(JSONObject obj);

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject obj = new JSONObject(result);
                // optInt gives 0 for a missing errcode, so a reply without one counts as a
                // success.
                if (obj.optInt("errcode") != 0) {
                    fail("微信登录失败：" + obj.optString("errmsg"));
                    return;
                }
                next(obj);
            } catch (JSONException e) {
                // A body that is not JSON ends the flow with a generic message.
                fail("微信登录失败");
            }
        }

        @Override
        public void onFault(String errorMsg) {
            // A network fault shows the message the subscriber passes in.
            fail(errorMsg);
        }
    }
}
