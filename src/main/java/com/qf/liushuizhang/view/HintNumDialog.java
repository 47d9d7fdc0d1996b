/*
 * Shows a centered amount-entry dialog built from layout_hint_num_dialog with a title, an
 * EditText, and OK and cancel labels; touching outside it does not close it. A text watcher clears
 * any entry whose trimmed text begins with "0" and shows a toast. Callers attach an OK listener
 * through setOkBtn and read the typed value with getText_hint_content. By default cancel dismisses
 * the dialog, and OK has nothing attached until a setter is called.
 */
package com.qf.liushuizhang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qf.liushuizhang.R;

public class HintNumDialog extends Dialog {

    private TextView txtTitle;
    private EditText text_hint_content;
    private TextView okBtn;
    private TextView cancelBtn;
    private LinearLayout layout_hint_content;
    /**
     * Kept for the Toast raised by the text watcher.
     */
    private Context context;

    public HintNumDialog(Context context) {
        super(context, R.style.hintDialog);
        this.context = context;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hint_num_dialog, null);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        text_hint_content = mView.findViewById(R.id.text_hint_content);
        layout_hint_content = mView.findViewById(R.id.layout_hint_content);
        txtTitle = mView.findViewById(R.id.txtTitle);

        okBtn = mView.findViewById(R.id.text_ok);
        cancelBtn = mView.findViewById(R.id.text_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        text_hint_content.setFocusable(true);
        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.hintDialog);

        super.setContentView(mView);
        initView();
    }

    private void initView() {
        text_hint_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole field, not just the typed characters. For example, "0" or "0.5"
                // is cleared, " 05" trims to "05" and is cleared, while "10" and "5" stay. The
                // setText("") call fires this watcher again, but the empty text gives indexOf -1,
                // so the loop stops there.
                if (text_hint_content.getText().toString().trim().indexOf("0") == 0) {
                    Toast.makeText(context, "金额不能为0", Toast.LENGTH_SHORT).show();
                    text_hint_content.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the text untrimmed; it may be empty or not a number, so callers must check it before
     * parsing.
     */
    public String getText_hint_content() {
        return text_hint_content.getText().toString();
    }

    public void setTxtTitle(String txtTitle) {
        this.txtTitle.setText(txtTitle);
    }

    public void setOkBtn(String title, View.OnClickListener onClickListener) {
        okBtn.setText(title);
        okBtn.setOnClickListener(onClickListener);
    }

    public void setOkBtn(View.OnClickListener onClickListener) {
        okBtn.setOnClickListener(onClickListener);
    }

    public void setCancelBtn(String title, View.OnClickListener onClickListener) {
        cancelBtn.setText(title);
        cancelBtn.setOnClickListener(onClickListener);
    }

    /**
     * Replaces the default dismiss listener, so the caller's listener must close the dialog itself
     * if needed.
     */
    public void setCancelBtn(View.OnClickListener onClickListener) {
        cancelBtn.setOnClickListener(onClickListener);
    }


}
