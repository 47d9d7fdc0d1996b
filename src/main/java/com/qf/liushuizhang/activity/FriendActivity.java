/*
 * Shows the signed-in user's friend list, fetched from the server one page at a time. initView
 * calls loadNetData, which sends the stored USER_ID and the current page. A 200 reply appends rows
 * to the shared data list, shows the count and marks the last page. Any other reply, or a failure,
 * steps page back. Each time, initRecyclerView either builds the adapter or refreshes it, then
 * registers refresh and load-more handlers that reset or advance page and load again.
 */
package com.qf.liushuizhang.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.adapter.FriendAdapter;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.FriendBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.refresh.CustomRefresh;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These two fields are package-visible because FriendActivity$$ViewBinder assigns them
     * directly.
     */
    TextView tvFriendFriendNum;
    CustomRefresh rvFriend;

    /**
     * Kept as a string because it goes straight into the request map. onLoadMore parses it, adds
     * one and writes it back, so "2" becomes "3"; a failed load-more steps it back.
     */
    private String page = "1";
    private FriendAdapter adapter;
    /**
     * The adapter is built over this same list, so addAll followed by notifyDataSetChanged is
     * enough to show new rows, and onRefresh empties it in place.
     */
    private List<FriendBean.ListBean.DataBean> data = new ArrayList<>();

    @Override
    protected void initView() {
        // Binding must come before loadNetData, because the response callbacks touch both bound
        // views.
        ButterKnife.bind(this);
        BaseApp.getInstance().addActivity(this);

        setLeftBtn(this);

        loadNetData();

    }

    private void loadNetData() {
        Map<String, String> map = new HashMap<>();
        // When no USER_ID is stored, "0" is sent.
        map.put("userid", SPUtils.getString(this, "USER_ID", "0"));
        map.put("page", page);
        LoadNet.friend(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i(BaseApp.TAG, result);
                FriendBean friendBean = new Gson().fromJson(result, FriendBean.class);
                if(friendBean.getCode() == 200) {
                    tvFriendFriendNum.setText(friendBean.getCount());
                    data.addAll(friendBean.getList().getData());
                    initRecyclerView();
                    // A page with fewer than 10 rows is the last one.
                    if (friendBean.getList().getData().size() < 10) {
                        rvFriend.onNoMore();
                    }
                } else {
                    Toast.makeText(FriendActivity.this, friendBean.getMessage(), Toast.LENGTH_SHORT).show();
                    // Undoing the increment makes the next load-more ask for the same page again;
                    // page 1 is never taken below 1.
                    if (!"1".equals(page)) page = (Integer.parseInt(page) - 1) + "";
                    // Called on failure as well, so the refresh and load-more handlers are still
                    // registered after a failed first load.
                    initRecyclerView();
                }

                // Reached on both the 200 and the non-200 path.
                rvFriend.complete();
            }

            @Override
            public void onFault(String errorMsg) {
                if (!"1".equals(page)) page = (Integer.parseInt(page) - 1) + "";
                rvFriend.onError();
                initRecyclerView();
            }
        }, FriendActivity.this, true));
    }

    private void initRecyclerView() {
        // The first call sets the layout manager and creates the adapter; later calls only redraw
        // the existing rows.
        if(adapter == null) {
            rvFriend.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
            rvFriend.getRecyclerView().setHasFixedSize(true);
            adapter = new FriendAdapter(data, R.layout.list_friend);
            rvFriend.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The listener is registered again after every load, not only when the adapter is first
        // created.
        rvFriend.setOnLoadListener(new CustomRefresh.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = "1";
                // Clearing and redrawing before the request removes the old rows even if the
                // reload then fails.
                data.clear();
                adapter.notifyDataSetChanged();
                loadNetData();
            }

            @Override
            public void onLoadMore() {
                int i = Integer.parseInt(page);
                i ++;
                page = i + "";
                loadNetData();
            }
        });
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("好友");
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.layout_back:
                finishActivity();
        }
    }

    @Override
    protected int layoutXml() {
        return R.layout.activity_firend;
    }
}
