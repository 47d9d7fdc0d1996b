/*
 * Lets the user withdraw money. On start it asks the server for the user's balance and shows it,
 * then submits a typed amount once it passes local checks. Both requests send the user id stored
 * under USER_ID in SPUtils. The balance field links the two calls: loadNet fills it on a 200
 * reply, and the submit button compares the typed amount with it before calling tixian.
 */
package com.qf.liushuizhang.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.TixinBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class TiXianActivity extends BaseActivity {

    private TextView tv_tixian_num;
    private TextView tv_lijitixian;
    private EditText et_tixian;
    private ImageView iv_delete;
    /**
     * Raw balance string from the server. It is null until loadNet gets a 200 reply, and it is
     * parsed as a double on every submit click.
     */
    private String balance;

    @Override
    protected boolean initTitleView() {
        setViewTitle("提现");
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
        return R.layout.activity_tixian;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        tv_tixian_num = findViewById(R.id.tv_tixian_num);
        tv_lijitixian = findViewById(R.id.tv_lijitixian);
        et_tixian = findViewById(R.id.et_tixian);
        iv_delete = findViewById(R.id.iv_delete);

        loadNet();


        et_tixian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any text whose trimmed form starts with 0 is wiped, so "0", "05" and "0.5" are all
            // rejected. Clearing the field fires this callback again with empty text, where
            // indexOf returns -1, so it does not loop.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //0不能做首位且提现不能为0
                if(et_tixian.getText().toString().trim().indexOf('0') == 0){
                    Toast.makeText(TiXianActivity.this, "金额不能为0", Toast.LENGTH_SHORT).show();
                    et_tixian.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_tixian.setText("");
            }
        });


        tv_lijitixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String money = et_tixian.getText().toString();
                if(TextUtils.isEmpty(money)){
                    Toast.makeText(TiXianActivity.this, "金额不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Before the balance has come (or when its request failed) the server alone checks the amount.
                double available = balance == null ? Double.MAX_VALUE : Double.parseDouble(balance);
                double amount;
                // Text that Double.parseDouble rejects, such as "." or "1..2", shows the error
                // toast and nothing is sent.
                try {
                    amount = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    Toast.makeText(TiXianActivity.this, "提现金额不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a strictly larger amount is refused. With a balance of "12.50", typing 20
                // shows the toast and sends nothing, while 12.5 passes because 12.5 < 12.5 is
                // false.
                if(available < amount){
                    Toast.makeText(TiXianActivity.this, "提现金额不能大于账户金额", Toast.LENGTH_SHORT).show();
                }else{
                    // The typed string is sent unchanged, not the parsed double, so "12.50"
                    // reaches the server as "12.50".
                    tixian(money);
                }

            }
        });


    }

    /**
     * Posts the withdrawal with userid and amount, then shows the server's message whatever its
     * code, since this reply is not checked for 200. Failures reach an empty onFault.
     */
    private void tixian(String money) {

        Map<String,String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this,"USER_ID",""));
        map.put("amount",money);

        LoadNet.tixianSubmit(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("---submit",result);
                Gson gson = new Gson();
                BaseBean baseBean = gson.fromJson(result,BaseBean.class);
                Toast.makeText(TiXianActivity.this,baseBean.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFault(String errorMsg) {

            }
        },this,true));


    }

    /**
     * On code 200 the raw balance string is stored for the submit check and shown with 元 appended.
     * Otherwise only the server message is toasted, and balance keeps its previous value.
     */
    private void loadNet() {

        Map<String,String> map = new HashMap<>();
        map.put("userid",SPUtils.getString(this,"USER_ID",""));

        LoadNet.tixian(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("---tixian",result);
                Gson gson = new Gson();
                TixinBean tixinBean = gson.fromJson(result,TixinBean.class);
                if (tixinBean.getCode() == 200){

                    balance = tixinBean.getBalance();
                    tv_tixian_num.setText(tixinBean.getBalance()+"元");

                }else {
                    Toast.makeText(TiXianActivity.this,tixinBean.getMessage(),Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFault(String errorMsg) {

            }
        },this,true));


    }
}
