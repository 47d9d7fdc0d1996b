/*
 * Shows and saves an account number and real name for the user. On start it fetches the saved pair
 * and fills the two fields. The bind button checks that both fields are filled and sends them,
 * closing the screen on a 200 reply. Both requests send the user id stored under USER_ID in
 * SPUtils, and any non-200 reply shows the server message in a toast.
 */
package com.qf.liushuizhang.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.ZfbLookBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class ZhiFuBaoSaveActivity extends BaseActivity {

    private TextView tv_binding;
    private EditText et_zhifubao;
    private EditText et_zhifubao_name;

    @Override
    protected boolean initTitleView() {
        setViewTitle("支付宝");
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishActivity();
            }
        });
        return true;
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_zhifubao;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);

        et_zhifubao = findViewById(R.id.et_zhifubao);
        et_zhifubao_name = findViewById(R.id.et_zhifubao_name);
        tv_binding = findViewById(R.id.tv_binding);



        tv_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String zhifubao = et_zhifubao.getText().toString();
                String name = et_zhifubao_name.getText().toString();

                // The account is checked before the name and each check returns, so only one toast
                // shows per click even when both fields are empty.
                if(TextUtils.isEmpty(zhifubao)){
                    Toast.makeText(ZhiFuBaoSaveActivity.this, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }if(TextUtils.isEmpty(name)){
                    Toast.makeText(ZhiFuBaoSaveActivity.this, "请输入名字", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The name goes first, matching binding's parameter order. Inside binding the name
                // is sent as realname and the typed account as account.
                binding(name,zhifubao);

            }
        });

        // loadNet starts after the click listener is set. A click before its reply sends whatever
        // is typed, and a later 200 reply overwrites both fields with the saved values.
        loadNet();
    }

    private void loadNet() {

        Map<String,String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this,"USER_ID",""));
        LoadNet.zhifubaoLook(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                Log.i("---look",result);
                Gson gson = new Gson();
                ZfbLookBean zfbLookBean = gson.fromJson(result,ZfbLookBean.class);
                if (zfbLookBean.getCode() == 200){

                    et_zhifubao.setText(zfbLookBean.getAccount());
                    // Moves the cursor to the end of the filled account text, so further typing
                    // appends to it.
                    et_zhifubao.setSelection(zfbLookBean.getAccount().length());
                    et_zhifubao_name.setText(zfbLookBean.getRealname());

                }else {
                    Toast.makeText(ZhiFuBaoSaveActivity.this,zfbLookBean.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFault(String errorMsg) {

            }
        },this,true));

    }

    /**
     * On 200 the screen closes without a toast. Failures go to an empty onFault and leave the
     * screen unchanged.
     */
    private void binding(String name, String zhifubao) {

        Map<String,String> map = new HashMap<>();
        map.put("userid",SPUtils.getString(this,"USER_ID",""));
        map.put("realname",name);
        map.put("account",zhifubao);
        LoadNet.zhifubao(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

                Log.i("---zhifubao",result);
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(result,BaseBean.class);
                if(baseBean.getCode() == 200){

                    finishActivity();

                }else {
                    Toast.makeText(ZhiFuBaoSaveActivity.this,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        },this,true));

    }
}
