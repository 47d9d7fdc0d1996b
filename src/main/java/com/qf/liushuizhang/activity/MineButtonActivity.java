/*
 * Shows the current user's buttons from LoadNet.button in a four-column grid. The user can open
 * the selected button in EditButtonActivity or delete it on the server. Edit and delete only show
 * a hint until an item has been tapped, and picture changes for the selected item arrive as
 * EventBus flag 10003. Leaving by the Back key or the header back posts flag 10001 so MainActivity
 * returns to its first tab; the "创建按钮" action posts "create_button" instead.
 */
package com.qf.liushuizhang.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.adapter.ButtonAdapter;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.ButtonBean;
import com.qf.liushuizhang.entity.DeleteButtonBean;
import com.qf.liushuizhang.entity.EventBusBean;
import com.qf.liushuizhang.entity.PictureBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Grid of the user's buttons. Tapping selects one, which is kept in buttonid and selectedPosition,
 * and the header actions edit or delete it.
 */
public class MineButtonActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView rvButton;
    private ButtonAdapter adapter;
    /**
     * An empty string means nothing is selected. onClick checks for it, and a successful delete
     * sets it back to empty.
     */
    private String buttonid = "";
    private List<ButtonBean.ListBean> data;
    private TextView tvButtonEdit;
    private TextView tvButtonDelete;
    private boolean isDel = false;
    /**
     * Index in data of the tapped item. The delete handler removes this row, and a 10003 event
     * patches it.
     */
    private int selectedPosition;

    @Override
    protected int layoutXml() {
        return R.layout.activity_mine_button;
    }

    @Override
    protected boolean initTitleView() {
        setViewTitle("我的按钮");
        return true;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Posting "create_button" rather than flag 10001 sends MainActivity through its add-tab
        // check instead of back to its first tab.
        setRightText("创建按钮", view -> {
            EventBus.getDefault().post("create_button");
            finishActivity();
        });
        finViewById();
        loadNetData();
    }

    private void finViewById() {
        rvButton = findViewById(R.id.rv_button);
        tvButtonEdit = findViewById(R.id.tv_button_edit);
        tvButtonDelete = findViewById(R.id.tv_button_delete);
        setLeftBtn(this);
        tvButtonEdit.setOnClickListener(this);
        tvButtonDelete.setOnClickListener(this);
        data = new ArrayList<>();
    }

    /**
     * A reply with code 200 appends its list to data and then builds or refreshes the grid; any
     * other code shows the server's message.
     */
    private void loadNetData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", "0"));

        LoadNet.button(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                ButtonBean bean = gson.fromJson(res, ButtonBean.class);
                if (bean.getCode() == 200) {
                    data.addAll(bean.getList());
                    initAdapter();
                } else {
                    Toast.makeText(MineButtonActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }));
    }

    /**
     * The adapter is created only once, on data itself, so later calls only notify it. The item
     * click stores both the id and the index, then asks the adapter to highlight that position.
     */
    private void initAdapter() {
        rvButton.setHasFixedSize(true);
        rvButton.setLayoutManager(new GridLayoutManager(this, 4));
        if (adapter == null) {
            adapter = new ButtonAdapter(data, R.layout.list_button);
            rvButton.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        adapter.setOnItemClick(position -> {
            buttonid = data.get(position).getButtonid();
            selectedPosition = position;
            adapter.setSelection(position);
        });
    }

    /**
     * The header back does the same as the Back key: it finishes this screen and posts flag 10001.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_edit:
                if (buttonid.equals("")) {
                    Toast.makeText(MineButtonActivity.this, "请选择要编辑的按钮", Toast.LENGTH_SHORT).show();
                    return;
                }
                editButton();
                break;
            case R.id.tv_button_delete:
                if (buttonid.equals("")) {
                    Toast.makeText(MineButtonActivity.this, "请选择要删除的按钮", Toast.LENGTH_SHORT).show();
                    return;
                }
                deleteButton();
                break;
            case R.id.layout_back:
                finishActivity();
                EventBusBean bean = new EventBusBean();
                bean.setFlag(10001);
                EventBus.getDefault().post(bean);
                break;
        }
    }

    private void editButton() {
        Intent intent = new Intent(this, EditButtonActivity.class);
        intent.putExtra("buttonid", buttonid);
        startActivity(intent);
    }

    /**
     * On code 200 the entry at selectedPosition is removed from data, the highlight is cleared
     * with -1, and buttonid is emptied. Another tap is therefore needed before the next edit or
     * delete.
     */
    private void deleteButton() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        map.put("buttonid", buttonid);

        LoadNet.deleteButton(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                DeleteButtonBean bean = gson.fromJson(res, DeleteButtonBean.class);
                if (bean.getCode() == 200) {
                    isDel = true;
                    // selectedPosition is an int, so this is remove by index, not by object.
                    data.remove(selectedPosition);
                    adapter.setSelection(-1);
                    // 删除后清除选中的按钮
                    buttonid = "";
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MineButtonActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flag 10003 carries a PictureBean for the selected row. Flags 1 to 3 store that number as the
     * picture string; flag 4 stores the file's absolute path and its tag. Only that one row is
     * then redrawn.
     */
    @Subscribe
    public void onEventMainThread(EventBusBean<PictureBean> eventBusBean) {
        switch (eventBusBean.getFlag()){
            case 10003:
                switch (eventBusBean.getEntity().getFlag()) {
                    case 1:
                        adapter.getData().get(selectedPosition).setPicture(1+"");
                        break;
                    case 2:
                        adapter.getData().get(selectedPosition).setPicture(2+"");
                        break;
                    case 3:
                        adapter.getData().get(selectedPosition).setPicture(3+"");
                        break;
                    case 4:
                        File file = eventBusBean.getEntity().getFile();
                        int tag = eventBusBean.getEntity().getTag();
                        adapter.getData().get(selectedPosition).setTag(tag);
                        adapter.getData().get(selectedPosition).setPicture(file.getAbsolutePath());
                        break;
                }
                adapter.notifyItemChanged(selectedPosition);
                break;
        }
    }

    /**
     * Back is always consumed: the screen finishes and posts flag 10001, so MainActivity shows its
     * first tab again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finishActivity();
            EventBusBean bean = new EventBusBean();
            bean.setFlag(10001);
            EventBus.getDefault().post(bean);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
