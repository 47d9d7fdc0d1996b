/*
 * Loading dialog built on R.layout.customprodialog with one message line. Only the two-argument
 * constructor inflates that layout, and show and cancel do nothing when the dialog is already in
 * the wanted state.
 */
package com.qf.liushuizhang.bf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qf.liushuizhang.R;

/**
 * @Description:自定義提示弹出
 *
 */
public class CustomProDialog extends Dialog {
	public View view;
	private Context context;

	public CustomProDialog(Context context) {
		super(context);
	}

	public CustomProDialog(Context context, int theme) {
		super(context, theme);
		view = View.inflate(context, R.layout.customprodialog, null);
		setContentView(view);
		this.context = context;
	}

	@Override
	public void cancel() {
		if (!this.isShowing()) {
			return;
		}
		super.cancel();
	}

	@Override
	public void show() {
		if (this.isShowing()) {
			return;
		}
		super.show();
	}

	public void setView(View v) {
		this.view = v;
		setContentView(v);
	}

	public View getView() {
		return view;
	}

	/**
	 * Null or empty text shows the default loading message; view must have been inflated, or the
	 * lookup throws NullPointerException.
	 */
	public void showProDialog(String text) {
		TextView txtMsg = view.findViewById(R.id._txtMsg);
		if (!"".equals(text) && text != null) {
			txtMsg.setText(text);
		} else {
			txtMsg.setText("正在加载请稍后...");
		}

		show();
	}
}
