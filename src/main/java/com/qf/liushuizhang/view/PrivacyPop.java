/*
 * Modal dialog that shows a web page in a WebView with agree and cancel buttons that forward to an
 * OnTextClick callback. Key presses, including back, are swallowed and outside touches are
 * ignored, so the dialog never closes itself. The callback code must dismiss it. setClick has to
 * be called before either button can be tapped, because both handlers use the click field
 * directly.
 */
package com.qf.liushuizhang.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qf.liushuizhang.R;

public class PrivacyPop extends Dialog {

    private AppCompatActivity context;
    private View mMenuView;
    private View ll_pop;
    private WebView wb_content;
    private TextView text_cancel;
    private TextView text_ok;
    private OnTextClick click;

    public PrivacyPop(Context context) {
        super(context, R.style.Dialog);
        // The cast requires an AppCompatActivity; any other Context throws ClassCastException
        // here.
        this.context = (AppCompatActivity) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.custom_privacy_hint_pop, null);
        wb_content = mMenuView.findViewById(R.id.wb_content);
        text_cancel = mMenuView.findViewById(R.id.text_cancel);
        text_ok = mMenuView.findViewById(R.id.text_ok);
        ll_pop = mMenuView.findViewById(R.id.ll_pop);

        text_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only forwards the tap; the dialog stays open unless the callback dismisses it.
                click.onCancelClick();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                click.onAgreeClick();
            }
        });

        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        setCanceledOnTouchOutside(false);

        super.setContentView(mMenuView);
    }


    /**
     * Loads into the WebView held by this dialog; call it before or after show().
     */
    public void setUrl(String url) {
        wb_content.loadUrl(url);
    }

    public void setClick(OnTextClick click) {
        this.click = click;
    }

    public void setText_cancel(String text) {
        text_cancel.setText(text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截所有按键（包括返回键），弹窗不会因按键消失
        return true;
    }

    public interface OnTextClick {
        void onAgreeClick();

        void onCancelClick();
    }
}
