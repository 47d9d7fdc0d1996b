/*
 * Resets a forgotten password by phone verification. getCode records the entered phone in
 * registerPhoneNum and requests a code. On a 200 reply it locks the phone field and starts a
 * 100-second countdown: a Timer thread posts one message per second, and timeHandler updates the
 * label on the main thread until stopCodeTime unlocks everything. Submitting needs the phone that
 * received the code, a code, and two matching non-empty passwords, and then calls forgetPassword.
 * On success the user is saved through LoginActivity, and MainActivity replaces this screen.
 */
package com.qf.liushuizhang.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

//忘记密码（忘记密码）
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etCode;
    TextView tvGetCode;
    EditText etForgetPassword;
    EditText etForgetAgain;
    TextView tvForget;
    /**
     * Non-null only while a countdown runs. startCodeTime creates it, and stopCodeTime and
     * onDestroy cancel it and reset it to null.
     */
    private Timer timer = null;
    /**
     * Seconds left in the countdown. startCodeTime resets it to 100, and each handler message
     * takes one off.
     */
    private int during = 100;
    /**
     * Phone number the last code was requested for. It is assigned before the request is sent, so
     * it holds even when that request fails, and submission is refused unless the field text
     * matches it.
     */
    private String registerPhoneNum;

    @SuppressLint("HandlerLeak")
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
        return R.layout.activity_forget;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("忘记密码");
        return true;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        BaseApp.getInstance().addActivity(this);

        // Back arrow simply closes the screen without sending anything.
        setLeftBtn(view -> {
            finishActivity();

        });
        tvGetCode.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    getCode();
                }
                break;
            case R.id.tv_forget:
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!phone.equals(registerPhoneNum)) {
                    Toast.makeText(this, "手机号有误,请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    String pwd = etForgetPassword.getText().toString();
                    // Passwords are compared untrimmed. An empty password or a mismatch with the
                    // confirmation stops here.
                    if (TextUtils.isEmpty(pwd) || !pwd.equals(etForgetAgain.getText().toString())) {
                        Toast.makeText(this, "密码输入有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("mobile", phone);
                    // 验证码由服务器核对
                    map.put("verifi", code);
                    map.put("password", pwd);
                    LoadNet.forgetPassword(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
                                if (registerBean.getCode() == 200) {
                                    // LoginActivity.phoneUser builds a user from the reply, phone
                                    // and password, and saveUser stores it before the app moves on
                                    // to MainActivity.
                                    LoginActivity.saveUser(ForgetPasswordActivity.this, LoginActivity.phoneUser(registerBean, phone, pwd));
                                    startToActivityAndFinish(MainActivity.class);
                                } else {
                                    Toast.makeText(ForgetPasswordActivity.this, registerBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // A reply that Gson cannot parse ends here with a generic failure
                                // toast instead of crashing.
                                e.printStackTrace();
                                Toast.makeText(ForgetPasswordActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFault(String errorMsg) {
                            Toast.makeText(ForgetPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }, this, true));
                }

                break;
        }
    }

    //获取验证码
    private void getCode() {
        registerPhoneNum = etPhone.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", registerPhoneNum);
        map.put("type", "3");
        LoadNet.getVerificationCode(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {

                    VerificationCodeBean verificationCodeBean = new Gson().fromJson(result, VerificationCodeBean.class);
                    if (verificationCodeBean.getCode() == 200) {
                        // Locking the phone field keeps the number from changing after a code has
                        // been sent for it. stopCodeTime unlocks it.
                        etPhone.setFocusable(false);
                        etPhone.setClickable(false);
                        etPhone.setFocusableInTouchMode(false);
                        startCodeTime();

                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, verificationCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));
    }

    private void startCodeTime() {
        during = 100;
        // Disabling and greying the label blocks new code requests during the countdown.
        tvGetCode.setClickable(false);
        tvGetCode.setTextColor(Color.parseColor("#cacad6"));
        // Only one Timer exists at a time. A repeated call while counting just resets during to
        // 100 and leaves the running timer ticking.
        if (timer == null) {
            timer = new Timer();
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
        // Cancelling the timer and removing pending messages stops a late tick from touching views
        // after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void stopCodeTime() {
        // Restores the label text, unlocks the phone field and re-enables the label so a new code
        // can be requested.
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
}
