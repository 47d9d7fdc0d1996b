/*
 * Record list screen: it shows the user's records from a single request, with pull-to-refresh
 * turned off, and opens RecordLookActivity for a tapped record. onResume clears the list and calls
 * loadNet, so the data is fetched again each time the screen comes to the front. loadNet appends
 * the response to the data list shared with the adapter. initAdapter creates the adapter once,
 * then only notifies it, and sets the item click handler after every successful load.
 */
package com.qf.liushuizhang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.adapter.RecordAdapter;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.RecordBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.refresh.CustomRefresh;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordActivity extends BaseActivity {


    private CustomRefresh cr_record;
    private RecordAdapter recordAdapter;

    private List<RecordBean.DataBean> data = new ArrayList<>();
    @Override
    protected void initView() {

        BaseApp.getInstance().addActivity(this);
        findviewbyid();
    }

    private void loadNet() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        // Only the user id is sent; no page number, so each call asks for the same data.
        LoadNet.record(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                RecordBean bean = new Gson().fromJson(result, RecordBean.class);
                if (bean.getCode() == 200) {

                    // Appending is correct only because onResume empties the list before each
                    // request; otherwise rows would repeat on every return to this screen.
                    data.addAll(bean.getData());


                    if (data != null) {
                        initAdapter();
                        cr_record.complete();

                    }
                    // Fewer than 10 returned records marks the list as complete, so CustomRefresh
                    // stops offering load-more.
                    if (bean.getData().size() < 10){
                        cr_record.onNoMore();
                    }
                } else {
                    Toast.makeText(RecordActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFault(String errorMsg) {
                // A failed request only switches CustomRefresh to its error state and leaves
                // whatever data is already shown.
                cr_record.onError();
            }
        }, this, true));
    }

    private void initAdapter() {
        if (recordAdapter == null) {
            recordAdapter = new RecordAdapter(data, R.layout.list_main_record);
            cr_record.setAdapter(recordAdapter);
        } else {

            recordAdapter.notifyDataSetChanged();
        }

        // The lambda reads data at click time, so the position indexes the list as it stands after
        // the latest load.
        recordAdapter.setOnItemClick(position -> {

            String buttonid = data.get(position).getButtonid();
            String title = data.get(position).getTitle();
            Intent intent = new Intent(this, RecordLookActivity.class);
            // RecordLookActivity receives the tapped record's button id and title as string
            // extras.
            intent.putExtra("buttonid",buttonid);
            intent.putExtra("title",title);
            startActivity(intent);
        });
    }

    private void findviewbyid() {
        cr_record = findViewById(R.id.cr_record);

        // Refresh is disabled; reloading happens only through onResume.
        cr_record.setRefreshEnable(false);


        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }



    @Override
    protected int layoutXml() {
        return R.layout.activity_record;
    }

    @Override
    protected boolean initTitleView() {

        setViewTitle("记录");

        return true;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the list before the new request, so returning from RecordLookActivity shows a
        // fresh copy instead of duplicates.
        data.clear();
        loadNet();
    }
}
