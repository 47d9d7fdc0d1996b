/*
 * Validates the phone and password fields and posts them to the backend. When the JSON reply
 * carries code 200, it builds a UserEntity, stores it through saveUser, then opens MainActivity
 * and finishes. Any other code shows the server's message as a toast, and a transport fault shows
 * its error text. WeChat sign-in only sends the auth request; nothing in this class receives the
 * answer. phoneUser and saveUser are public static and use no activity state.
 */
package com.qf.liushuizhang.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import cn.jpush.im.android.api.JMessageClient;

import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.bf.aes.AES;
import com.qf.liushuizhang.bf.model.User;
import com.qf.liushuizhang.bf.utils.LUserUtil;
import com.qf.liushuizhang.db.UserController;
import com.qf.liushuizhang.db.entity.UserEntity;
import com.qf.liushuizhang.entity.RegisterBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面: phone and password through LoadNet.login, or WeChat sign-in (the SDK answers the WeChat callback
 * activity). Leads to RegisterActivity and ForgetPasswordActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText etLoginPhone;
    EditText etLoginPassword;

    @Override
    protected int layoutXml() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("登录");
        return true;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        etLoginPhone = findViewById(R.id.et_login_phone);
        etLoginPassword = findViewById(R.id.et_login_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget).setOnClickListener(this);
        findViewById(R.id.tv_login_wechat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_login_register:
                startToActivity(RegisterActivity.class);
                break;
            case R.id.tv_login_forget:
                startToActivity(ForgetPasswordActivity.class);
                break;
            case R.id.tv_login_wechat:
                weChatLogin();
                break;
            default:
                break;
        }
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = etLoginPhone.getText().toString().trim();
        String password = etLoginPassword.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", password);
        LoadNet.login(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // An exception here is printed and swallowed, so the user gets no message and
                // stays on this screen. Causes include malformed JSON, an empty reply that Gson
                // maps to a null bean, encryption, or parsing the id.
                try {
                    RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
                    // Only code 200 counts as success. The phone and password captured before the
                    // request are reused rather than read again from the fields.
                    if (bean.getCode() == 200) {
                        // The user is stored before navigating, so MainActivity can read it as it
                        // starts.
                        saveUser(LoginActivity.this, phoneUser(bean, phone, password));
                        startToActivityAndFinish(MainActivity.class);
                    } else {
                        Toast.makeText(LoginActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, this, true));
    }

    /** Asks the WeChat app for sign-in; its answer comes to the WeChat callback activity. */
    private void weChatLogin() {
        // A null iwxapi is treated the same as a missing WeChat app.
        if (BaseApp.iwxapi == null || !BaseApp.iwxapi.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state unchanged with the auth response, so the callback activity can
        // match the reply to this request.
        req.state = "liushuizhang_login";
        BaseApp.iwxapi.sendReq(req);
    }

    /** The user of a phone sign-in (loginType 0) from the backend's answer; the password is kept AES-encrypted. */
    public static UserEntity phoneUser(RegisterBean bean, String phone, String password) throws Exception {
        UserEntity user = new UserEntity();
        // The id must be a decimal number string, because saveUser parses it with Long.parseLong.
        user.setId(bean.getUserid());
        user.setLoginType(0);
        user.setPhone(phone);
        // Only the AES-encrypted form of the password reaches the entity. Any exception from the
        // encryption propagates to the caller through the declared throws.
        user.setPassword(AES.encrypt(password));
        user.setNickname(bean.getNickname());
        user.setHeadImgUrl(bean.getAvatar());
        return user;
    }

    /**
     * Keeps the signed-in user where the app reads it: USER_ID, "login" (the user id: the user id EditButtonActivity
     * sends and the invite code MainActivity shares), the UserEntity MainActivity reads, and the web section's user.
     */
    public static void saveUser(Context context, UserEntity entity) {
        SPUtils.setString(context, "USER_ID", entity.getId());
        // Both preference keys receive the same id value.
        SPUtils.setString(context, "login", entity.getId());
        new UserController(context).save(entity);
        User user = new User();
        // A non-numeric or null id makes Long.parseLong throw here. By then the two preference
        // writes and the UserEntity save have already happened.
        user.setId(Long.parseLong(entity.getId()));
        user.setNickname(entity.getNickname());
        user.setUser_img(entity.getHeadImgUrl());
        LUserUtil.getInstance().setUser(context, user);
        // Signs in to JMessage with the user id as both username and password. With a null
        // callback, the result is not observed.
        JMessageClient.login(entity.getId(), entity.getId(), null);
    }
}
