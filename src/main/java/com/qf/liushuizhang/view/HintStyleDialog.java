/*
 * Prompt dialog with a text field and a two-option radio group; the ok button reports the typed
 * text together with a numeric type to an OnRadioAndEdit callback. Construction inflates the
 * layout and wires a default cancel that dismisses. Callers then set the title and buttons before
 * show(). dismiss() is overridden to hide the soft keyboard before the window closes.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qf.liushuizhang.R;

public class HintStyleDialog extends Dialog {

    private TextView txtTitle, okBtn, cancelBtn;
    private EditText text_hint_content;
    private LinearLayout layout_hint_content;
    private Context mContext;
    private RadioGroup radioGroup;
    private RadioButton radioButtonOne;
    private RadioButton radioButtonTwo;


    public HintStyleDialog(Context context) {
        super(context, R.style.hintDialog);
        mContext = context;
        setCustomDialog();


    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hint_style_dialog, null);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        text_hint_content = mView.findViewById(R.id.text_hint_content);
        layout_hint_content = mView.findViewById(R.id.layout_hint_content);
        txtTitle = mView.findViewById(R.id.txtTitle);
        okBtn = mView.findViewById(R.id.text_ok);
        cancelBtn = mView.findViewById(R.id.text_cancel);
        radioGroup = mView.findViewById(R.id.rg_select);
        radioButtonOne = mView.findViewById(R.id.rb_one);
        radioButtonTwo = mView.findViewById(R.id.rb_two);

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


    /**
     * Takes Spanned so the title can carry styled text.
     */
    public void setTxtTitle(Spanned title) {
        txtTitle.setText(title);
    }

    public void setOkBtn(String title, OnRadioAndEdit click) {
        okBtn.setText(title);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rb_one maps to 1; rb_two and also no selection (id -1) both map to 2, so
                // unchecked radios count as the second option.
                int type = radioGroup.getCheckedRadioButtonId() == radioButtonOne.getId() ? 1 : 2;
                // The text is passed unchecked and may be empty, so the callback must validate it.
                click.click(text_hint_content.getText().toString(), type);
            }
        });
    }

    /**
     * Replaces the callback wiring made by the other overload; with this one the radio choice and
     * typed text are not read.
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

    public interface OnRadioAndEdit {
        void click(String money, int type);
    }

    @Override
    public void dismiss() {
        // getCurrentFocus may be null, in which case the instanceof test fails and no keyboard
        // call is made; EditText passes because it extends TextView.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Must run before super.dismiss(), while the focused view still has a valid window
            // token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
        super.dismiss();
    }
}
