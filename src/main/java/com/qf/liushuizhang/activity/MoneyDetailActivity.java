/*
 * Account statement screen: it shows the balance and a paged list of money records that the user
 * can pull to refresh or scroll to extend. loadNet requests the current page and appends its
 * records to the shared data list. initAdapter creates the adapter on the first response and
 * afterwards only notifies it. It also installs the refresh and load-more handlers, which change
 * page and call loadNet again. A page holding fewer than 10 records tells CustomRefresh there is
 * nothing more to load.
 */
package com.qf.liushuizhang.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.adapter.MoneyDetailAdapter;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.MoneyDetailBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.refresh.CustomRefresh;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyDetailActivity extends BaseActivity {


    private CustomRefresh cr_money;
    private MoneyDetailAdapter adapter;
    /**
     * Pages start at 1; refresh resets it to 1 and load-more increments it before requesting; a failed
     * load-more steps it back.
     */
    private int page =1;
    /**
     * This one list instance backs the adapter, so it is only cleared or appended to, never
     * replaced.
     */
    private List<MoneyDetailBean.ListBean.DataBean> data = new ArrayList<>();
    private TextView tv_money;

    @Override
    protected void initView() {

        BaseApp.getInstance().addActivity(this);
        cr_money = findViewById(R.id.cr_money);
        tv_money = findViewById(R.id.tv_money);
        loadNet();
    }

    private void loadNet() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this,"USER_ID",""));
        // The page number is sent as a string form field.
        map.put("page",page+"");
        LoadNet.moneyDetatil(map,new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                MoneyDetailBean bean = new Gson().fromJson(result,MoneyDetailBean.class);
                if (bean.getCode() ==200){
                    // The balance is rewritten on every successful page, not only the first.
                    tv_money.setText("账户余额(元):"+bean.getBalance());
                    data.addAll(bean.getList().getData());
                    // For example, a page that returns 4 records marks the list as finished, so
                    // load-more stops firing.
                    if (bean.getList().getData().size() < 10){
                        cr_money.onNoMore();
                    }
                    cr_money.complete();
                    initAdapter();
                }else {
                Toast.makeText(MoneyDetailActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                // A rejected load-more undoes its increment. For example, a failed request for
                // page 3 leaves page at 2, so the next load-more asks for 3 again. Page 1 never
                // goes below 1.
                if (page > 1) page--;
                cr_money.complete();
                initAdapter();
            }
            }

            @Override
            public void onFault(String errorMsg) {
                // Same rollback as a rejected response; onError lets CustomRefresh show its failed
                // state instead of complete.
                if (page > 1) page--;
                cr_money.onError();
                initAdapter();
            }
        },this,true));
    }

    private void initAdapter() {
        // The first response, failed or not, creates and attaches the adapter. Later responses
        // only notify it about the appended data.
        if (adapter == null) {
            adapter = new MoneyDetailAdapter(data, R.layout.list_money_detail);
            cr_money.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Set again after every load, failed ones too; each time it installs the same behaviour.
        cr_money.setOnLoadListener(new CustomRefresh.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Page is reset and the list emptied before the request, so the refreshed first
                // page replaces the old rows instead of being appended after them.
                page = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                loadNet();
            }

            @Override
            public void onLoadMore() {
                // Increments first, so loadNet sends the next page number.
                page++;
                loadNet();
            }
        });

    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_money;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("资金明细");
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        return true;
    }
}
