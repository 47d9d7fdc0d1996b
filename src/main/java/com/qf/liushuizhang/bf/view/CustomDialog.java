/*
 * Confirmation dialog built on R.layout.customdialog with a title, either a text message or a
 * caller-supplied view, and sure and cancel buttons. Only the two-argument constructor inflates
 * that layout; after the one-argument constructor view is null, and the show methods fail unless
 * setView has given a layout with the same ids. Each show method fills the views, stores the two
 * buttons and calls show, so click handlers are attached through getSureBtn and getCancelBtn after
 * such a call. show and cancel do nothing when the dialog is already in the wanted state.
 */
package com.qf.liushuizhang.bf.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qf.liushuizhang.R;

/**
 * @Description:自定義提示弹出
 *
 */
public class CustomDialog extends Dialog {
	/**
	 * Null until one of the show methods has run.
	 */
	private TextView sureBtn, cancelBtn;
	public View view;
	private Context context;
	public CustomDialog(Context context) {
		super(context);
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		view = View.inflate(context, R.layout.customdialog, null);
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
	 * title must not be null, because title.equals is called on it; an empty title hides the title
	 * view. Null or empty sure and cancel fall back to the default labels. Hides layout_view, so
	 * content from showDialogView is hidden again, and makes the dialog not cancelable.
	 */
	public void showDialog(String title, String text, String sure,
			String cancel, boolean isVisiable) {
		TextView txtTitle = view.findViewById(R.id.txtTitle);
		TextView txtMsg = view.findViewById(R.id.txtMsg);
		txtMsg.setVisibility(View.VISIBLE);
		RelativeLayout layout = view.findViewById(R.id.layout_view);
		layout.setVisibility(View.GONE);
		txtMsg.setGravity(Gravity.CENTER);
		sureBtn = view.findViewById(R.id.btnSure);
		cancelBtn = view.findViewById(R.id.btnCancel);
		txtTitle.setText(title);
		txtMsg.setText(text);
		if(title.equals("")){
			txtTitle.setVisibility(View.GONE);
		}else{
			txtTitle.setVisibility(View.VISIBLE);
		}
		if ("".equals(sure) || sure == null) {
			sureBtn.setText("确定");
		} else {
			sureBtn.setText(sure);
		}
		if ("".equals(cancel) || cancel == null) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(cancel);
		}

		this.setCancelable(false);

		RelativeLayout cancelLayout = findViewById(R.id.cancelLayout);

		if (!isVisiable)
			cancelLayout.setVisibility(View.GONE);
		else
			cancelLayout.setVisibility(View.VISIBLE);

		show();
	}
	
	/**
	 * Clears layout_view and puts addview in it, which Android rejects if addview already has a
	 * parent; the message is hidden. Cancelable is left as earlier calls set it.
	 */
	public void showDialogView(String title, View addview, String sure,
			String cancel, boolean isVisiable) {
		TextView txtTitle = view.findViewById(R.id.txtTitle);
		TextView txtMsg = view.findViewById(R.id.txtMsg);
		RelativeLayout layout = view.findViewById(R.id.layout_view);
		layout.setVisibility(View.VISIBLE);
		layout.setGravity(Gravity.CENTER);
		layout.removeAllViews();
		layout.addView(addview);
		txtMsg.setGravity(Gravity.CENTER);
		sureBtn = view.findViewById(R.id.btnSure);
		cancelBtn = view.findViewById(R.id.btnCancel);
		txtTitle.setText(title);
		if(title.equals("")){
			txtTitle.setVisibility(View.GONE);
		}else{
			txtTitle.setVisibility(View.VISIBLE);
		}
		txtMsg.setVisibility(View.GONE);
		if ("".equals(sure) || sure == null) {
			sureBtn.setText("确定");
		} else {
			sureBtn.setText(sure);
		}
		if ("".equals(cancel) || cancel == null) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(cancel);
		}

		RelativeLayout cancelLayout = findViewById(R.id.cancelLayout);

		if (!isVisiable)
			cancelLayout.setVisibility(View.GONE);
		else
			cancelLayout.setVisibility(View.VISIBLE);

		show();
	}

	/**
	 * Leaves the visibility of the title, the message and layout_view as earlier calls set them,
	 * so a dialog used before with showDialogView keeps showing that view. canceld true makes the
	 * dialog not cancelable.
	 */
	public void showDialog2(String title, String text, String sure,
			String cancel, boolean isVisiable, boolean canceld) {
		TextView txtTitle = view.findViewById(R.id.txtTitle);
		TextView txtMsg = view.findViewById(R.id.txtMsg);
		txtMsg.setGravity(Gravity.NO_GRAVITY);
		sureBtn = view.findViewById(R.id.btnSure);
		cancelBtn = view.findViewById(R.id.btnCancel);
		txtTitle.setText(title);
		txtMsg.setText(text);
		if ("".equals(sure) || sure == null) {
			sureBtn.setText("确定");
		} else {
			sureBtn.setText(sure);
		}
		if ("".equals(cancel) || cancel == null) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(cancel);
		}

		RelativeLayout cancelLayout = findViewById(R.id.cancelLayout);

		if (!isVisiable)
			cancelLayout.setVisibility(View.GONE);
		else
			cancelLayout.setVisibility(View.VISIBLE);
		
		if(canceld){
			
			this.setCancelable(false);
			
		}else{
			
			this.setCancelable(true);
		}

		show();
	}
	
	public TextView getSureBtn(){
		return sureBtn;
	}
	
	public TextView getCancelBtn(){
		return cancelBtn;
	}
}
