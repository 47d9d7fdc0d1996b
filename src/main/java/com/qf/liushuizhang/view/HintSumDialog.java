/*
 * Prompt dialog with a single text field; the ok button hands the typed text to an OnOkBtnClick
 * callback. The layout is inflated and a default dismissing cancel is wired in the constructor.
 * Title and button setters follow before show(). dismiss() hides the soft keyboard first so it is
 * not left open after the window goes away.
 */
package com.qf.liushuizhang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.liushuizhang.R;

public class HintSumDialog extends Dialog {

    private TextView txtTitle, okBtn, cancelBtn;
    private EditText text_hint_content;
    private LinearLayout layout_hint_content;
    private Context mContext;


    public HintSumDialog(Context context) {
        super(context, R.style.hintDialog);
        mContext = context;
        setCustomDialog();


    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hint_sum_dialog, null);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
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
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.hintDialog); // 添加动画
        super.setContentView(mView);
    }


    public void setTxtTitle(Spanned title) {
        txtTitle.setText(title);
    }

    /**
     * Reads the field at click time rather than when this is called, so the callback gets whatever
     * is typed when ok is pressed.
     */
    public void setOkBtn(String title, OnOkBtnClick click) {
        okBtn.setText(title);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text may be empty; the dialog neither validates it nor closes itself here.
                click.onBtnClick(text_hint_content.getText().toString());
            }
        });
    }

    /**
     * Overrides the text-reading listener; the field's contents are then ignored.
     */
    public void setOkBtn(android.view.View.OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }

    public void setCancelBtn(String title, android.view.View.OnClickListener listener) {
        cancelBtn.setText(title);
        cancelBtn.setOnClickListener(listener);

    }

    public void setCancelBtn(android.view.View.OnClickListener listener) {
        cancelBtn.setOnClickListener(listener);
    }

    /**
     * Callback for the ok button, receiving the raw field text.
     */
    public interface OnOkBtnClick {
        void onBtnClick(String msg);
    }

    @Override
    public void dismiss() {
        // A null focus fails the instanceof test, so no keyboard call is made; only a focused
        // TextView or EditText triggers hiding.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
        super.dismiss();
    }
}
