/*
 * Draws a grey disc with a red pie wedge that grows clockwise from the top, one degree per Timer
 * tick, until the circle is full and an optional listener is told. The timer thread raises
 * sweepAngle and posts a redraw, and onDraw paints the current angle on the UI thread. The timer
 * stops when the view leaves the window.
 */
package com.qf.liushuizhang.bf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qf.liushuizhang.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DrawAllocation") public class SectorView extends View{
	private Paint circlePaint;
	private Paint arcPaint;
	private int viewWidth;
	private int viewHeight;
	private float circleX;
	private float circleY;
	private float circleRadius;
	private float sweepAngle;
	private int sleepTime;
	private Timer timer;
	public SectorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public SectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SectorView(Context context) {
		super(context);
		init();
	}

	private void init(){
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);
		circlePaint.setColor(getResources().getColor(R.color.round_gray));
		
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Style.FILL);
		arcPaint.setColor(getResources().getColor(R.color.round_red));
		
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		circleX = viewWidth/2;
		circleY = viewHeight/2;
		// Centre and radius use integer division, and the radius comes from the width only: a
		// 101-pixel width gives 50.0. The wedge uses the full bounds, so in a non-square view the
		// disc and the wedge differ in shape.
		circleRadius = viewWidth/2;
	}

	@Override
	protected void onDraw(Canvas canvas) {//绘制
		super.onDraw(canvas);
		//绘制灰色
		canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
		//采用draw 绘制扇形
		RectF rect = new RectF(0,0,viewWidth,viewHeight);
		// Android measures angles clockwise from three o'clock, so 270 is twelve o'clock;
		// useCenter true closes the arc into a pie slice.
		canvas.drawArc(rect, 270, sweepAngle, true, arcPaint);
	}

	/**
	 * 0 draws the full circle at once and never calls the finish listener. Otherwise there is one
	 * degree per tick: sleepTime = second*1000/360 ms, so 9 s gives 25 ms. The wedge starts again
	 * from 0.
	 */
	public void setSecond(int second){
		if(second==0){
			sweepAngle = 360;
			invalidate(); //请求重绘
		}else{
			// A negative second gives a negative delay, which Timer.schedule rejects with
			// IllegalArgumentException.
			sleepTime = second*1000/360;
			sweepAngle = 0;
			startTime();
		}
	}
	
	private void startTime(){
		if(timer==null){
			timer = new Timer();
		}
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer thread, so the redraw is posted and the listener is called off
				// the UI thread; the float counts whole degrees, so it reaches exactly 360.
				sweepAngle++;
				postInvalidate();  //非主线程中刷新
				if(sweepAngle == 360){
					stopTime();
					if(mOnFinishTimeListener != null){
						mOnFinishTimeListener.onFinishTime();
					}
				}
			}
		}, sleepTime, sleepTime);
		
		
	}
	
	private void stopTime(){
		if(timer!=null){
			// A cancelled Timer cannot schedule again, so it is dropped and the next startTime
			// makes a new one.
			timer.cancel();
			timer = null;
		}
	}

	public interface OnFinishTimeListener{
		public void onFinishTime();
	}
	
	
	private OnFinishTimeListener mOnFinishTimeListener;
	public void setOnFinishTimeListeren(OnFinishTimeListener mOnFinishTimeListener) {
		this.mOnFinishTimeListener = mOnFinishTimeListener;
	}

	@Override
	 protected void onDetachedFromWindow() {//注意防止线程没有销毁  而内存泄漏 
	  super.onDetachedFromWindow();
	  stopTime();
	 }
	
}
