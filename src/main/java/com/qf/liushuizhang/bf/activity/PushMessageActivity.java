/*
 * Runs a paged message-center list. Each request posts the current pageNo. A non-empty page is
 * appended to the shared list and advances pageNo. Pull-to-refresh resets to page 0 and clears the
 * list before fetching again, while load-more fetches the next page. Tapping a message whose info
 * holds a url returns result 111 with that url and closes the screen.
 */
package com.qf.liushuizhang.bf.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.bf.adapter.MessageInfoAdapter;
import com.qf.liushuizhang.bf.base.BaseFragmentActivity;
import com.qf.liushuizhang.bf.model.MessageInfo;
import com.qf.liushuizhang.bf.model.PushMessageModel;
import com.qf.liushuizhang.bf.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:通知消息
 */
public class PushMessageActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {


    RecyclerView recyclerview;
    SmartRefreshLayout smartRefreshLayout;


    /**
     * Index of the next page to request. It starts at 0, grows only after a non-empty page, and is
     * reset to 0 by dataInit.
     */
    private int pageNo = 0;
    /**
     * The adapter holds this same list instance, so it is changed in place (addAll, clear) and
     * never reassigned.
     */
    private List<PushMessageModel.PushMessage> pushMessageList;
    private MessageInfoAdapter messageInfoAdapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bf_push_message);
    }

    @Override
    public void findViewById() {
        ButterKnife.bind(this);
        this.setLeftBtn(this);
        this.setViewTitle("消息中心");

        pushMessageList = new ArrayList<>();
        messageInfoAdapter = new MessageInfoAdapter(this, pushMessageList);
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(myLinearLayoutManager);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);
        recyclerview.setFocusable(false);
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each item gets a y1 bottom gap, and the last one gets none. With 3 messages,
                // positions 0 and 1 get y1 and position 2 gets 0.
                outRect.bottom = (int) getResources().getDimension(R.dimen.y1);
                if (parent.getChildLayoutPosition(view) == pushMessageList.size() - 1) {
                    outRect.bottom = 0;
                }
            }
        });
        recyclerview.setAdapter(messageInfoAdapter);
        // Adapter taps are routed through onItemClick with null views and the position passed as
        // both position and id; only the position is used there.
        messageInfoAdapter.setOnItemClickListener(position -> onItemClick(null, null, position, position));
        // The first page loads as soon as the views are set up.
        getMessage();
    }

    @Override
    public void setListener() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getMessage();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing first keeps page 0 from being appended on top of the old entries.
        dataInit();
        getMessage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public String getJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "/weixin/antAssist/getUserMsgList");
        // The page number is sent as a string, for example "2" for the third page.
        jsonObject.put("pageNo", "" + pageNo);
        return jsonObject.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A message with a url is opened by the calling web screen (result 111 with the url).
        String url = new Gson().fromJson(pushMessageList.get(position).getMsg_info(), MessageInfo.class).getUrl();
        if (!TextUtils.isEmpty(url)) {
            setResult(111, new Intent().putExtra("url", url));
            finishActivity();
        }
    }

    private void getMessage() {
        // Every exit from a request dismisses this dialog and stops both the refresh and the
        // load-more indicators.
        customProDialog.showProDialog("加载中...");
        try {
            postDataTask(getJSONObject(), new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null);
                    customProDialog.dismiss();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        PushMessageModel model = fromJosn(content, null, PushMessageModel.class);
                        if (model.result == 1) {
                            // An empty page shows a toast and leaves pageNo unchanged, so the next
                            // load-more asks for the same page again.
                            if (model.getList() != null && model.getList().size() > 0) {
                                pushMessageList.addAll(model.getList());
                                messageInfoAdapter.notifyDataSetChanged();
                                pageNo++;
                            } else {
                                Toast.makeText(PushMessageActivity.this, "无数据!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // This runs even after a parse exception, so the indicators never stay
                    // spinning.
                    customProDialog.dismiss();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            });
        } catch (Exception e) {
            // If building the request throws, no callback will ever fire, so the cleanup happens
            // here instead.
            customProDialog.dismiss();
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            e.printStackTrace();
        }
    }


    private void dataInit() {
        // Resets paging and empties the list, and the adapter is notified at once so the old rows
        // disappear before the reload.
        pageNo = 0;
        pushMessageList.clear();
        messageInfoAdapter.notifyDataSetChanged();
    }


}
