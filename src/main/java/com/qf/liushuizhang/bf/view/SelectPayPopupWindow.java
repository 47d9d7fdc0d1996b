/*
 * Bottom popup offering payment choices, inflated from layout_pay_type, which slides in when built
 * and slides out through cancle before it is dismissed. Touches above the panel and the cancel row
 * close it. The tv_alipay row calls the listener and then closes, while the tv_wx row only calls
 * the listener. type picks the tv_alipay background and the tv_wx text, yet the last constructor
 * line hides tv_wx for every type.
 */
package com.qf.liushuizhang.bf.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qf.liushuizhang.R;

public class SelectPayPopupWindow extends PopupWindow {

	private View mMenuView;
	private TextView tv_alipay, tv_cancle;
	private Context context;
	private LinearLayout layout_type;

	/**
	 * type must not be null, because type.equals is called on it. The listener must be set with
	 * setmOnSelectClickListener before either payment row is tapped, because the click handlers
	 * call it without a null check.
	 */
	public SelectPayPopupWindow(final Context context, String type) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_pay_type, null);
		layout_type = mMenuView.findViewById(R.id.layout_type);
		Animation aniamation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		layout_type.startAnimation(aniamation);
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// menuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is in mMenuView's coordinates, as is event.getY, so a y below it means a
				// touch above the panel. Only ACTION_UP counts, and returning true consumes every
				// touch on the root view.
				int height = layout_type.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height)
						cancle();
				}
				return true;
			}
		});
		tv_alipay = mMenuView.findViewById(R.id.tv_alipay);
		tv_alipay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnSelectClickListener.onAlipay();
				cancle();
			}
		});
		tv_wx = mMenuView.findViewById(R.id.tv_wx);
		tv_wx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnSelectClickListener.onWxpay();
			}
		});
		tv_cancle = mMenuView.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancle();
			}
		});
		// '10' uses shape_pay_type_bg and hides tv_wx; '1', '11' and every other value use
		// shape_pay_top_bg and set a different hint on tv_wx.
		if(type.equals("1")){
			tv_alipay.setBackgroundResource(R.drawable.shape_pay_top_bg);
			tv_wx.setVisibility(View.VISIBLE);
			tv_wx.setText("微信支付请到微信公众号回复\"充值\"");
		}else if(type.equals("10")){
			tv_alipay.setBackgroundResource(R.drawable.shape_pay_type_bg);
			tv_wx.setVisibility(View.GONE);
		}else if(type.equals("11")){
			tv_alipay.setBackgroundResource(R.drawable.shape_pay_top_bg);
			tv_wx.setVisibility(View.VISIBLE);
			tv_wx.setText("微信支付请到微信公众号回复\"保证金\"");
		}else{
			tv_alipay.setBackgroundResource(R.drawable.shape_pay_top_bg);
			tv_wx.setVisibility(View.VISIBLE);
			tv_wx.setText("微信支付请到微信公众号回复\"合作商\"");
		}
		// Overrides the visibility chosen above, so tv_wx is hidden whatever type is.
		tv_wx.setVisibility(View.GONE);
	}
	
	/**
	 * Package-visible, and declared here after the constructor that assigns it.
	 */
	TextView tv_wx;
	/**
	 * Starts the slide-out and dismisses only in onAnimationEnd, so the window stays visible while
	 * the animation plays.
	 */
	public void cancle(){
		Animation aniamation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
		layout_type.startAnimation(aniamation);
		aniamation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SelectPayPopupWindow.this.dismiss();
			}
		});
	}

	public interface OnSelectClickListener{
		public void onAlipay();
		public void onWxpay();
	}
	
	private OnSelectClickListener mOnSelectClickListener;

	public void setmOnSelectClickListener(
			OnSelectClickListener mOnSelectClickListener) {
		this.mOnSelectClickListener = mOnSelectClickListener;
	}

}
