/*
 * Shows one user's records for the button id passed in the launching Intent as a paged,
 * pull-to-refresh list, and lets each record's remark and time range be edited or the record
 * deleted on the server. loadNet appends each fetched page to the shared data list that the single
 * RecordLookAdapter displays. Refresh resets page to 1 and empties that list, load-more increments
 * page, and a failed load steps page back. The adapter's callbacks call upDateRecord and delete,
 * which look records up by position in the same list.
 */
package com.qf.liushuizhang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.gson.Gson;
import com.qf.liushuizhang.R;
import com.qf.liushuizhang.adapter.RecordLookAdapter;
import com.qf.liushuizhang.base.BaseActivity;
import com.qf.liushuizhang.base.BaseApp;
import com.qf.liushuizhang.entity.BaseBean;
import com.qf.liushuizhang.entity.RecordLookBean;
import com.qf.liushuizhang.net.LoadNet;
import com.qf.liushuizhang.net.OnSuccessAndFaultListener;
import com.qf.liushuizhang.net.OnSuccessAndFaultSub;
import com.qf.liushuizhang.refresh.CustomRefresh;
import com.qf.liushuizhang.utils.CUtils;
import com.qf.liushuizhang.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看记录界面
 */
public class RecordLookActivity extends BaseActivity {
    /**
     * 1-based page number sent with each list request; load-more raises it before requesting, and
     * a failed request lowers it again, never below 1.
     */
    private int page = 1;
    /**
     * Read from the "buttonid" Intent extra; it selects the listed records and is passed on to
     * LineActivity.
     */
    private String buttonid;
    //记录列表
    private CustomRefresh crRecord;

    /**
     * All loaded pages in order; the adapter is built on this same list, and callback positions
     * index into it.
     */
    private List<RecordLookBean.ListBean.DataBean> data = new ArrayList<>();
    //列表适配器
    private RecordLookAdapter recordAdapter;

    @Override
    protected int layoutXml() {
        return R.layout.activity_record_look;
    }

    @Override
    protected void initView() {
        BaseApp.getInstance().addActivity(this);
        finViewByid();
        setRightBtn(R.drawable.btn_tj, view -> {
            startActivity(new Intent(RecordLookActivity.this, LineActivity.class)
                    .putExtra("buttonid",buttonid));
        });
        setLeftBtn(view -> {
            finishActivity();
        });
    }

    /**
     * Requests the current page for the stored user id and the given button id. On code 200 the
     * items are appended and the adapter is created or refreshed; any other code shows the server
     * message and rolls page back.
     */
    private void loadNet(String buttonid) {
        final Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        map.put("buttonid", buttonid);
        map.put("page", page + "");
        LoadNet.recordLook(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                RecordLookBean recordLookBean = new Gson().fromJson(result, RecordLookBean.class);
                if (recordLookBean.getCode() == 200) {
                    String type = recordLookBean.getType();
                    data.addAll(recordLookBean.getList().getData());
                    if (data != null) {
                        initAdapter(type);
                        // A page with fewer than 10 items is taken as the last one, so a page of 7
                        // items stops further load-more.
                        if (recordLookBean.getList().getData().size()<10){
                            crRecord.onNoMore();
                        }
                    }
                } else {
                    Toast.makeText(RecordLookActivity.this, recordLookBean.getMessage(), Toast.LENGTH_SHORT).show();
                    if (page > 1) page--;
                }
                crRecord.complete();
            }

            @Override
            public void onFault(String errorMsg) {
                if (page > 1) page--;
                crRecord.onError();
            }
        }, this, true));

    }

    /**
     * Creates the adapter over the shared list on the first successful load and notifies it on
     * later loads; the type passed as title is used only at creation. The click callbacks are
     * installed again after every load.
     */
    private void initAdapter(String title) {
        if (recordAdapter == null) {
            recordAdapter = new RecordLookAdapter(data, R.layout.list_record, title);
            //设置适配器
            crRecord.setAdapter(recordAdapter);
        } else {
            recordAdapter.notifyDataSetChanged();
        }
        recordAdapter.setClick(new RecordLookAdapter.OnClick() {
            @Override
            public void onEditClick(EditText editText, int position) {
                //设置 EditText 获取监听
                editText.setOnFocusChangeListener((view, hasFocus) -> {
                    if (!hasFocus) {
                        upDateRecord(position, editText.getText().toString());
                    }
                });

            }

            @Override
            public void onDeleteClick(int position) {
                String recordid = data.get(position).getRecordid();
                delete(recordid, position);
            }

            @Override
            public void onSelectDate(TextView singleDay, TextView singles, int position,EditText editText) {
                showStartDate(singles, position,editText);
            }
        });
    }

    /**
     * Opens a start/end time picker seeded with the current time; on confirmation it shows the
     * range in singles and uploads it with the field's current remark.
     */
    private void showStartDate(final TextView singles, final int position,final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
                // Hours are unpadded, minutes are padded to two digits and seconds are fixed, so
                // 9:05 to 14:30 reads "9:05:00 ~ 14:30:00".
                singles.setText(hourOfDay + ":" + (minute < 10 ? "0" + minute : minute) + ":" + "00" + " ~ " + hourOfDayEnd + ":" + (minuteEnd < 10 ? "0" + minuteEnd : minuteEnd) + ":" + "00");
                String year = calendar.get(Calendar.YEAR) + "";
                // Calendar.MONTH is zero-based, hence the added 1.
                String month = (calendar.get(Calendar.MONTH) + 1) + "";
                String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
                // Both times fall on the day the dialog opened; minutes are unpadded in these
                // strings, so 9:05 becomes "9:5:00".
                long starTime = CUtils.Date2ms(year + "-" + month + "-" + day + " " + hourOfDay + ":" + minute + ":00");
                long endTime = CUtils.Date2ms(year + "-" + month + "-" + day + " " + hourOfDayEnd + ":" + minuteEnd + ":00");
                Log.i("---long", starTime + "  结束  ::  " + endTime);
                //修改日记
                upDateRecord(position, editText.getText().toString(), (starTime / 1000), (endTime / 1000));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Sends only a remark change: number, starttime and endtime go as empty strings. The server
     * message is shown on success; failures are ignored.
     */
    private void upDateRecord(final int position, String remark) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        map.put("recordid", data.get(position).getRecordid());
        map.put("remark", remark);
        map.put("number", "");
        map.put("starttime", "");
        map.put("endtime", "");
        LoadNet.upDate(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                Toast.makeText(RecordLookActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));
    }

    /**
     * Same request as the remark-only overload, but with starttime and endtime set to the values
     * from the picker.
     */
    private void upDateRecord(final int position, String remark, long starTime, long endTime) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        map.put("recordid", data.get(position).getRecordid());
        map.put("remark", remark);
        map.put("number", "");
        map.put("starttime", starTime + "");
        map.put("endtime", endTime + "");
        LoadNet.upDate(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                Toast.makeText(RecordLookActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));

    }

    /**
     * On code 200 the row at position is removed through the adapter, otherwise the server message
     * is shown; a body that is not JSON only prints a stack trace.
     */
    private void delete(String recordid, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SPUtils.getString(this, "USER_ID", ""));
        map.put("recordid", recordid);
        LoadNet.delete(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A leading byte order mark is stripped first, because org.json rejects text
                    // that does not begin with an opening brace.
                    JSONObject jsonObject = new JSONObject(stripBom(result));
                    int code = jsonObject.getInt("code");
                    Object message = jsonObject.get("message");
                    if (code == 200) {
                        recordAdapter.removeData(position);
                    } else {
                        Toast.makeText(RecordLookActivity.this, message.toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));
    }

    /**
     * Drops a leading U+FEFF; any other string, null included, is returned unchanged.
     */
    public String stripBom(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    /**
     * Binds the list and the title, loads page 1 only when a button id was supplied, and installs
     * the refresh listeners in every case.
     */
    private void finViewByid() {
        crRecord = findViewById(R.id.cr_record_look);
        //优化
        crRecord.getRecyclerView().setHasFixedSize(true);
        buttonid = getIntent().getStringExtra("buttonid");
        setViewTitle(getIntent().getStringExtra("title"));
        if (!TextUtils.isEmpty(buttonid)) {
            //请求数据
            loadNet(buttonid);
        }
        RecordRefresh();
    }

    @Override
    protected boolean initTitleView() {
        return true;
    }

    private void RecordRefresh() {
        crRecord.setOnLoadListener(new CustomRefresh.OnLoadListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                page = 1;
                // The list is emptied and the adapter notified before page 1 is requested and
                // appended again.
                data.clear();
                if (recordAdapter != null) {
                    recordAdapter.notifyDataSetChanged();
                }
                loadNet(buttonid);
                crRecord.complete();
            }

            @Override
            public void onLoadMore() {
                //上拉加载
                page++;
                loadNet(buttonid);
                crRecord.complete();
            }
        });
    }
    /**
     * On a press outside the focused EditText, hides the keyboard and clears focus, then
     * dispatches normally. Other actions go to the window directly and fall back to onTouchEvent
     * when no view consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Clearing focus fires the listener set in onEditClick, so tapping away saves
                    // the edited remark.
                    v.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only for a focused EditText touched outside its window rectangle; for a field at left
     * 100, top 200, 300 wide and 80 high, (150, 250) gives false and (50, 250) gives true. The
     * comparisons are strict, so a touch on an edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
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

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
