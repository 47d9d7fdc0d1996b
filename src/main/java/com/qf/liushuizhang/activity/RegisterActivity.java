/*
 * Registration screen that collects nickname, phone, SMS code, password twice and an optional
 * referral code, requests a code and submits the registration. Requesting a code stores the phone
 * number and locks the phone field. It also starts a one-second countdown that keeps the code
 * button disabled until it runs out. Submission requires the phone field to still equal the stored
 * number. A successful registration opens LoginActivity and finishes this screen.
 */
package com.qf.liushuizhang.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.RegisterBean;
import com.qf.liushuizhang.entity.VerificationCodeBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned by the ButterKnife binder, which needs these fields to be non-private.
     */
    TextView tvRegisterPhoneLabel;
    EditText etPhone;
    TextView tvRegisterCodeLabel;
    EditText etCode;
    TextView tvGetCode;
    TextView tvRegisterPasswordLabel;
    EditText etRegisterPassword;
    TextView tvRegisterAgainLabel;
    EditText etRegisterAgain;
    TextView tvRegisterRecommendLabel;
    EditText etRecommend;
    EditText etNickname;
    TextView tvRegister;
    TextView tvHaveUser;
    private Timer timer = null;
    /**
     * Seconds left before another code may be requested; startCodeTime sets it to 100.
     */
    private int during = 100;
    /**
     * Number the last code was requested for; null until getCode runs.
     */
    private String registerPhoneNum;
    /**
     * Created on the main thread, so its messages run there and may update views even though the
     * Timer posts from its own thread. From 100, the first tick shows 99 and the hundredth reaches
     * 0 and restores the button.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            during--;
            if (during <= 0) {
                stopCodeTime();
            } else {
                tvGetCode.setText(during + "秒后获取验证码");
            }
        }
    };


    @Override
    protected int layoutXml() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        BaseApp.getInstance().addActivity(this);
        tvGetCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvHaveUser.setOnClickListener(this);
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("注册");
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.tv_get_code:
                // Only emptiness is checked here; getCode sends the number trimmed.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                getCode();
                break;
            //注册
            case R.id.tv_register:
                String registerNickName = etNickname.getText().toString().trim();
                String registerPhone = etPhone.getText().toString().trim();
                String registerCode = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(registerNickName)) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(registerPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number must match the one a code was requested for; before any request
                // registerPhoneNum is null and this check fails.
                if(!registerPhone.equals(registerPhoneNum)){
                    Toast.makeText(this, "手机号有误,请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(registerCode)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = etRegisterPassword.getText().toString();
                String pwdAgain = etRegisterAgain.getText().toString();
                // Passwords are compared untrimmed, and an empty password is rejected even when
                // both entries match.
                if (TextUtils.isEmpty(pwd) || !pwd.equals(pwdAgain)){
                    Toast.makeText(this, "密码输入有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String,String> map = new HashMap<>();
                map.put("nickname",registerNickName);
                map.put("mobile",registerPhone);
                // 验证码由服务器核对
                map.put("verifi",registerCode);
                map.put("password",pwd);
                // Sent as typed, possibly empty.
                map.put("referralcode",etRecommend.getText().toString());
                LoadNet.register(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
                            // Only code 200 leaves the screen; a body Gson cannot parse shows a
                            // generic failure message.
                            if (registerBean.getCode() == 200) {
                                startToActivityAndFinish(LoginActivity.class);
                            } else {
                                Toast.makeText(RegisterActivity.this,registerBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        Toast.makeText(RegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                },this,true));
                break;
            case R.id.tv_have_user:
                finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 注册验证码
     */
    private void getCode() {
        // The number is saved before the request, so it is replaced even when the request then
        // fails. On success the phone field is locked, so it cannot differ from the saved number
        // during the countdown.
        registerPhoneNum = etPhone.getText().toString().trim();
        Map<String,String> map = new HashMap<>();
        map.put("mobile",registerPhoneNum);
        //  1.注册
        map.put("type","1");
        LoadNet.getVerificationCode(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    VerificationCodeBean verificationCodeBean = new Gson().fromJson(result, VerificationCodeBean.class);
                    if (verificationCodeBean.getCode() == 200) {
                        etPhone.setFocusable(false);
                        etPhone.setClickable(false);
                        etPhone.setFocusableInTouchMode(false);
                        startCodeTime();
                    } else {
                        Toast.makeText(RegisterActivity.this,verificationCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(BaseApp.TAG, e.getMessage());
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        },this,true));
    }

    /**
     * 开始计时
     */
    // during 在 startCodeTime 里初始化
    private void startCodeTime() {
        // Resetting here restarts the count. A timer is created only when none exists, so a second
        // call during a countdown resets during instead of adding a second timer.
        during = 100;
        tvGetCode.setClickable(false);
        tvGetCode.setTextColor(Color.parseColor("#cacad6"));
        if (timer == null) {
            timer = new Timer();
            // The first tick fires at once, then every 1000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and removing queued messages stops ticks from reaching views after
        // destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 计时器终止
     */
    private void stopCodeTime() {
        // Restores the button text, colour and clickability and unlocks the phone field. The timer
        // is cancelled and cleared so startCodeTime can create a new one.
        tvGetCode.setText("获取验证码");
        etPhone.setFocusable(true);
        etPhone.setClickable(true);
        etPhone.setFocusableInTouchMode(true);

        tvGetCode.setClickable(true);
        tvGetCode.setTextColor(getResources().getColor(R.color.register_bg));

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hides the keyboard on a press outside the focused EditText but leaves focus in place;
        // every event still goes to the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断是否要关闭键盘的事件
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // True only when the focused view is an EditText and the press lies strictly outside its
        // rectangle in the window.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with the forced flag; a null
        // token does nothing.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
