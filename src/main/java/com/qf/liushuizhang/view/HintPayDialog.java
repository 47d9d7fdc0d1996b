/*
 * Centered modal prompt dialog whose layout, window settings and default cancel behaviour are all
 * set up in the constructor. Callers then set the title, optional body text and button labels or
 * listeners before calling show(). The cancel button dismisses the dialog until a caller replaces
 * its listener. The ok button has no action until one of the setOkBtn overloads is called.
 */
package com.qf.liushuizhang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qf.liushuizhang.R;

public class HintPayDialog extends Dialog {

    private TextView txtTitle, okBtn, cancelBtn, text_hint_content;
    private LinearLayout layout_hint_content;


    public HintPayDialog(Context context) {
        super(context, R.style.hintDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hint_pay_dialog, null);
        Window dialogWindow = getWindow();
        // Replaces the window background with a bitmap-less drawable, so only the inflated
        // layout's own background shows.
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        text_hint_content = mView.findViewById(R.id.text_hint_content);
        layout_hint_content = mView.findViewById(R.id.layout_hint_content);
        txtTitle = mView.findViewById(R.id.txtTitle);
        okBtn = mView.findViewById(R.id.text_ok);
        cancelBtn = mView.findViewById(R.id.text_cancel);


        // This is only the default action; both setCancelBtn overloads replace it, so a caller
        // listener that should also close the dialog must call dismiss() itself.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps outside the dialog do nothing, but the back key still cancels because setCancelable
        // is never turned off.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.hintDialog); // 添加动画
        super.setContentView(mView);
    }


    /**
     * Makes the content row visible on every call, whatever its visibility in the layout.
     */
    public void setTextHintContent(String content) {
        layout_hint_content.setVisibility(View.VISIBLE);
        text_hint_content.setText(content);
    }


    public void setTxtTitle(String title) {
        txtTitle.setText(title);
    }

    public void setOkBtn(String title, android.view.View.OnClickListener listener) {
        okBtn.setText(title);
        okBtn.setOnClickListener(listener);
    }

    /**
     * Keeps the label from the layout and only swaps the action.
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
}
