/*
 * Builds a centered dialog from layout_hint_dialog with a title, a content line, and OK and cancel
 * labels; touching outside it does not close it. Callers fill in the text and listeners through
 * the setters before showing it. By default cancel dismisses the dialog, and OK has no listener
 * until setOkBtn is called.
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

public class HintDialog extends Dialog {

    private TextView txtTitle;
    private TextView text_hint_content;
    private TextView okBtn;
    private TextView cancelBtn;
    private LinearLayout layout_hint_content;

    public HintDialog(Context context) {
        super(context, R.style.hintDialog);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hint_dialog, null);
        // An empty BitmapDrawable replaces the theme's window background, so only the layout's own
        // background is drawn.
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

        setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The same style resource is passed as the window animation style.
        dialogWindow.setWindowAnimations(R.style.hintDialog);

        super.setContentView(mView);
    }

    public void setTextHintContent(String content) {
        // The content block is made visible only when content text is set; until then it keeps
        // whatever visibility the layout gives it.
        layout_hint_content.setVisibility(View.VISIBLE);
        text_hint_content.setText(content);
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

    /**
     * Replacing the cancel listener drops the default dismiss, so the new listener must dismiss
     * the dialog itself if that is wanted.
     */
    public void setCancelBtn(String title, View.OnClickListener onClickListener) {
        cancelBtn.setText(title);
        cancelBtn.setOnClickListener(onClickListener);
    }

    public void setCancelBtn(View.OnClickListener onClickListener) {
        cancelBtn.setOnClickListener(onClickListener);
    }

}
