/*
 * Collects free-text feedback of up to 300 characters and uploads it. initView wires the submit
 * label, which rejects input that is blank after trimming and otherwise calls upMessageFeekback.
 * It also adds a TextWatcher that keeps a remaining-characters counter and cuts off overflow. On a
 * 200 reply the activity returns RESULT_CODE_FEED to its caller and finishes.
 */
package com.qf.liushuizhang.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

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

//意见反馈
public class FeedBackActivity extends BaseActivity {

    /**
     * Passed to setResult only after a successful upload. Leaving through the back button finishes
     * without setting it.
     */
    public static final int RESULT_CODE_FEED = 77;
    TextView tvNum;
    EditText etContent;
    TextView tvCommit;
    private String mContent;
    /**
     * Character limit, used both for the counter text and for the overflow check.
     */
    private int num = 300;

    @Override
    protected int layoutXml() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        BaseApp.getInstance().addActivity(this);
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming here means input made only of spaces or line breaks counts as empty.
                mContent = etContent.getText().toString().trim();
                if (mContent.equals("")) {
                    Toast.makeText(FeedBackActivity.this, "请输入反馈信息", Toast.LENGTH_SHORT).show();
                } else {

                    upMessageFeekback();
                }
            }
        });

        // Starts at "300/300" before anything is typed.
        tvNum.setText(num + "" + "/300");
        etContent.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Saved so afterTextChanged can compare its length against the limit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter shows characters left. For example, 120 typed characters give
                // "180/300".
                int remain = num - s.length();
                tvNum.setText("" + remain + "/" + num);

                selectionStart = etContent.getSelectionStart();
                selectionEnd = etContent.getSelectionEnd();
                // Past the limit, the character just before the cursor is deleted and the text is
                // set again. That setText re-enters this watcher with the shorter text, which
                // redraws the counter.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    etContent.setText(s);
                    etContent.setSelection(tempSelection);
                }

            }
        });


    }

    /**
     * 上传反馈意见
     */
    private void upMessageFeekback() {
        Map<String, String> map = new HashMap<>();
        // Falls back to "0" when no user id has been stored.
        map.put("userid", SPUtils.getString(this, "USER_ID", "0"));
        map.put("content", etContent.getText().toString());
        LoadNet.upFeekback(map, new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("---upFeekback",result);
                BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
                if (baseBean.getCode() == 200) {
                    Toast.makeText(FeedBackActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    // The result must be set before finishActivity so the caller receives
                    // RESULT_CODE_FEED.
                    setResult(RESULT_CODE_FEED);
                    finishActivity();
                } else {
                    Toast.makeText(FeedBackActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFault(String errorMsg) {

            }
        }, this, true));
    }

    @Override
    protected boolean initTitleView() {
        // Closes without calling setResult, so the caller gets no feedback result code.
        setLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        setViewTitle("意见反馈");
        return true;
    }
}
