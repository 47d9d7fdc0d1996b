/*
 * Asks the user for an invitation code and sends it with the stored user id. A 200 reply moves on
 * to MainActivity and closes this screen, and any other code shows the server message. The title
 * bar's right text skips entry by sending an empty code through the same request, while the
 * confirm button refuses an empty field.
 */
package com.qf.liushuizhang.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class WeChatCodeActivity extends BaseActivity {

    private TextView tv_wechat_sure;
    private EditText et_wechat_code;

    @Override
    protected boolean initTitleView() {
        setViewTitle("邀请码");
        // Skipping still calls the server, so reaching MainActivity depends on the server
        // accepting an empty code. A non-200 reply leaves the user on this screen with the
        // message.
        setRightText("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upCode("");
            }
        });
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_wechat_code;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        tv_wechat_sure = findViewById(R.id.tv_wechat_sure);
        et_wechat_code = findViewById(R.id.et_wechat_code);


        tv_wechat_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_wechat_code.getText().toString();
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(WeChatCodeActivity.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
                    return;
                }
                upCode(code);
            }
        });
    }

    /**
     * Both the skip action and the confirm button end here. Request failures go to an empty
     * onFault, so nothing changes on screen.
     */
    private void upCode(String code) {

        Map<String,String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this,"USER_ID",""));
        map.put("code",code);

        LoadNet.weChatCode(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(result,BaseBean.class);
                if (baseBean.getCode() == 200){
                    startToActivityAndFinish(MainActivity.class);
                }else {
                    Toast.makeText(WeChatCodeActivity.this,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFault(String errorMsg) {

            }
        },this,true));


    }


}
