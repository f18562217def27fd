/*
 * Draws a step-progress ring in three layers: a filled disc, a full gray ring, and a
 * sweep-gradient arc that starts at the top and sweeps currentAngleLength degrees. setCurrentCount
 * maps the count against the target onto angleLength and animates the arc toward that sweep.
 * setConnOk and startConnAnimation animate angleLength and currentAngleLength together, so
 * whatever value they leave becomes the scale for the next setCurrentCount. Every animation frame
 * stores the new angle and calls invalidate, and onDraw recomputes the centre from the view size
 * on each pass.
 */
package com.ixbelor.shanshanpendi.r4.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.utils.AppUtil;

/**
 * 计步控件
 */
public class StepArcView extends View{
	private Context ctx;
	private float borderWidth=14;//圆环宽度
	private  float centerX;
	private  float centerY;
	private  int radius;
	private  float numberTextSize=0;
	private String stepNumber="0";//当前步数
	private int totalStepNum;  //目标计步
	private float startAngle=-90;
	/**
	 * This is the full-sweep scale for progress. It starts at -90, so a count that reaches the
	 * target first draws a quarter ring counterclockwise from the top; once setConnOk completes it
	 * is 360.
	 */
	private float angleLength=-90;//弧长对应的角度
	private float currentAngleLength=0f; //正在动画 执行过程中 当前对应的角度
	private int animationLength=3000;//动画执行时间
	/**
	 * endRadius is radius plus 20dp; currRadius starts at radius and is the size that drawWater
	 * paints.
	 */
	private float endRadius,currRadius;//结束时的 外圆半径
	private boolean isConnOK=false;//是否连接是好了
	public StepArcView(Context context) {
		super(context);
		this.ctx=context;
		init();
	}
	public StepArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx=context;
		init();
	}
	public StepArcView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.ctx=context;
		init();
	}
	
	private PointF point;
	private Bitmap bitmap;
	private void init(){
		point = new PointF();
		// The icon's height also shrinks the circle on which setAnimation places point and inside
		// which drawLine draws its ticks.
		bitmap=BitmapFactory.decodeResource(getResources(), R.mipmap.num_left);
		borderWidth=AppUtil.dip2px(ctx, 10);
		radius=AppUtil.dip2px(ctx, 120);
		endRadius=radius+AppUtil.dip2px(ctx, 20);
		currRadius=radius;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		centerY=this.getHeight()/2f;
		centerX=this.getWidth()/2f;
		// The oval is inset by half the stroke width on every side so that the stroke's outer edge
		// lies on radius. With radius 120 and border 10, the stroke centre runs at 115 and its
		// outer edge at 120, matching the disc from drawCircle.
		RectF oval=new RectF(centerX-radius+borderWidth/2, centerY-radius+borderWidth/2, centerX+radius-borderWidth/2, centerY+radius-borderWidth/2);
		drawCircle(canvas,oval);
		drawArcYellow(canvas,oval);
		drawArcRed(canvas, oval);
	}
	/**
	 * 绘制外层圆圈
	 * @param canvas
	 */
	private  void drawCircle(Canvas canvas,RectF oval) {
		Paint paint = new Paint();		
		paint.setColor(getResources().getColor(R.color.system_bg));
		paint.setAntiAlias(true);  //去除锯齿的关键
		canvas.drawCircle(centerX, centerY, radius,paint);
	}
	/**
	 * 绘制外层圆圈
	 * @param canvas
	 */
	private  void drawArcYellow(Canvas canvas,RectF oval) {
		Paint paint = new Paint();		
		paint.setColor(getResources().getColor(R.color.gray_line));
		//设置画笔 交界处的样式
		paint.setStrokeJoin(Paint.Join.ROUND);
		//设置画笔 开始头结尾处的样式
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);  //去除锯齿的关键
		paint.setStrokeWidth(borderWidth);
		canvas.drawArc(oval, 0, 360,false,paint);
	}
	/**
	 * 绘制进度
	 * @param canvas
	 */
	private  void drawArcRed(Canvas canvas,RectF oval){
		Paint paint = new Paint();		
		//设置画笔 交界处的样式
		paint.setStrokeJoin(Paint.Join.ROUND);
		//设置画笔 开始头结尾处的样式
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStyle(Paint.Style.STROKE);  //关键  如果没有这个效果无法实现
		paint.setAntiAlias(true);  //去除锯齿的关键
		paint.setStrokeWidth(borderWidth);  //弧形的笔触
		
		// SweepGradient spreads its colours around the centre starting from the 3 o'clock
		// direction, while the arc itself begins at startAngle, the top.
		Shader mSweepShader = new SweepGradient(centerX, centerY, new int[] { getResources().getColor(R.color.blue_light), 
				getResources().getColor(R.color.blue) }, null);
		paint.setShader(mSweepShader);
		canvas.drawArc(oval,startAngle, currentAngleLength, false, paint); //进度弧形
	}
	/**
	 * 绘制连接成功的进度 蓝色 当前步数
	 * @param canvas
	 */
	private  void drawArcConnSusscess(Canvas canvas,RectF oval) {
		Paint paint = new Paint();		
		paint.setColor(getResources().getColor(R.color.blue)); 
		//设置画笔 交界处的样式
		paint.setStrokeJoin(Paint.Join.ROUND);
		//设置画笔 开始头结尾处的样式
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);  //关键  如果没有这个效果无法实现
		paint.setAntiAlias(true);  //去除锯齿的关键
		paint.setStrokeWidth(borderWidth);  //弧形的笔触
		canvas.drawArc(oval, 0, 360,false,paint); //整圈弧形
	}
	
	public void setConnOk(){
		// Animates from the current angleLength to 360 over one second and writes both angleLength
		// and the drawn sweep on every frame. The ring therefore fills, and later setCurrentCount
		// calls scale to 360.
		ValueAnimator duration = ValueAnimator.ofFloat(angleLength,360).setDuration(1000);
		duration.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentAngleLength=angleLength=(float) animation.getAnimatedValue();
				invalidate();
			}
		});
		duration.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) { }
			@Override
			public void onAnimationRepeat(Animator animation) { }
			@Override
			public void onAnimationEnd(Animator animation) {
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		duration.start();
	}
	
	/**
	 * Clears isConnOK and nothing else; connAnimator keeps running until stopAnimation cancels it.
	 */
	public void setConnDis(){
		isConnOK=false;
	}
	/**
	 * 绘制运动中文字
	 * @param canvas
	 */
	private void drawTextNumber(Canvas canvas,float radius){
		Paint textpaint = new Paint();
		textpaint.setTextAlign(Paint.Align.CENTER); //居中
		textpaint.setAntiAlias(true);
		textpaint.setTextSize(numberTextSize);	
		Typeface typeface=Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		textpaint.setTypeface(typeface);
		textpaint.setColor(getResources().getColor(R.color.bg_warning));
		Rect rect = new Rect();
		textpaint.getTextBounds(stepNumber, 0, stepNumber.length(), rect);  //返回包围整个字符串的最小的一个Rect区域
		// The radius argument serves as the horizontal centre for the centred text. The baseline
		// is lowered by half the measured text height so the digits sit around the vertical
		// middle.
		canvas.drawText(stepNumber, radius, getHeight()/2+rect.height()/2, textpaint); //开始文字
	}
	/**
	 * 绘制文字
	 * @param canvas
	 */
	private void drawTextStepString(Canvas canvas,float radius) {		
		Paint textpaint = new Paint();
		textpaint.setTextSize(this.dipToPx(13));	
		textpaint.setTextAlign(Paint.Align.CENTER); //居中
		textpaint.setAntiAlias(true);
		textpaint.setColor(getResources().getColor(R.color.ccp_green));
		String s ="目标 "+totalStepNum;
		Rect rect = new Rect ();
		textpaint.getTextBounds(s, 0, s.length(), rect);//返回包围整个字符串的最小的一个Rect区域
		// The goal label is placed below the middle by its own height plus the number's height,
		// and the today label above the middle by the number's height. Both positions depend on
		// numberTextSize having been set by setTextSize.
		canvas.drawText(s, radius, getHeight()/2+rect.height()+getFontHeight(numberTextSize), textpaint); //开始文字
		canvas.save();
		
		String s1 ="今天步数";
		Rect rect1 = new Rect();
		textpaint.getTextBounds(s1, 0, s1.length(), rect1);  //返回包围整个字符串的最小的一个Rect区域
		canvas.drawText(s1, radius, getHeight()/2-getFontHeight(numberTextSize), textpaint); //开始文字
	}
	/**
	 * 
	 * 设置跑步小图标
	 * @param canvas
	 */
	private void drawBitmap(Canvas canvas){
		Matrix matrix = new Matrix();
		// Rotating by startAngle + currentAngleLength + 90 turns the icon to follow the end of the
		// arc; at the start, -90 + 0 + 90 leaves it unrotated.
		matrix.postRotate(startAngle+currentAngleLength+90);
		Bitmap bitmapTmp=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);	
		Paint paint = new Paint(Paint.DITHER_FLAG);
		canvas.drawBitmap(bitmapTmp, point.x-bitmapTmp.getWidth()/2, point.y-(bitmapTmp.getHeight()/2), paint);
	}
	/**
	 * 绘制底层刻度线
	 * @param canvas
	 */
	private void drawLine(Canvas canvas){
		Paint linepaint = new Paint();
		linepaint.setStrokeWidth(5);
		linepaint.setColor(getResources().getColor(R.color.bg_warning));
		// Ticks sit inside the ring, pulled in by the border width, the icon height and 20 px. The
		// 60 ticks, 6° apart, cover the whole circle and each runs 25 px inward from r.
		float r=centerX-borderWidth-bitmap.getHeight()-20;
		PointF mFPoint=new PointF();
		PointF tmpPoint=new PointF();
		for (int i = 0; i < 60; i++) {
			mFPoint.x=centerX+(float)Math.cos(Math.PI/180*6*i)*r;
			mFPoint.y=centerX+(float)Math.sin(Math.PI/180*6*i)*r;
			tmpPoint.x=centerX+(float)Math.cos(Math.PI/180*6*i)*(r-25);
			tmpPoint.y=centerX+(float)Math.sin(Math.PI/180*6*i)*(r-25);
			canvas.drawLine(mFPoint.x, mFPoint.y, tmpPoint.x, tmpPoint.y, linepaint);
		}
	}
	/**
	 * 获得文字的高度大小
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
        // Measures stepNumber and not a fixed sample, so the height returned depends on the
        // current digits as well as on fontSize.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect rect = new Rect();
        paint.getTextBounds(stepNumber, 0, stepNumber.length(), rect);
        return rect.height();
    }
	private int dipToPx(float dip) {
	    float density = getContext().getResources().getDisplayMetrics().density;
	    // Rounds half away from zero: 13dp at density 2.75 gives 35.75 + 0.5, which truncates to
	    // 36.
	    return (int)(dip * density + (dip >= 0 ? 0.5f : -0.5f));
	}
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public void setCurrentCount(int totalStepNum, int currentCount) {
		this.totalStepNum = totalStepNum;
		this.stepNumber = currentCount+"";
		setTextSize(currentCount);
		// The count is capped at the target before scaling, so the sweep never passes angleLength.
		// A target of 10000 with a count of 5000 gives 180° when angleLength is 360, or -45° when
		// it is -90. A zero target makes the fraction 0f/0, which is NaN.
		setAnimation(0f, (currentCount> totalStepNum ? totalStepNum : currentCount)* 1f/ totalStepNum * angleLength,animationLength);
	}
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void setAnimation(float start,float current, int length){
		ValueAnimator rotationAnim = ValueAnimator.ofFloat(start,current);
		rotationAnim.setDuration(length);
		rotationAnim.setTarget(currentAngleLength);		
		rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentAngleLength = (float)animation.getAnimatedValue();
				// The icon point moves on a circle inside the ring, of radius centerX minus the
				// border and the icon height, at the angle where the arc ends.
				double r=(centerX-borderWidth-bitmap.getHeight());
				point.x=(float) (centerX+r*Math.cos(Math.PI/180*(startAngle+currentAngleLength)));
				point.y=(float) (centerX+r*Math.sin(Math.PI/180*(startAngle+currentAngleLength)));
				Log.d("stepView", ""+String.valueOf(point));
				// tmp is half the stroke width taken as a fraction of the circumference
				// 2π·centerX, times angleLength. With border 30, centerX 540 and angleLength 360
				// it is about 1.59°, and that amount is removed from the drawn sweep once the
				// sweep is larger.
				double tmp=(borderWidth/2)/(2*centerX*Math.PI)*angleLength;
				if(currentAngleLength>tmp){
					currentAngleLength=(float) (currentAngleLength-tmp);
				}
				invalidate();
			}
		});
		rotationAnim.start();
	}
	/**
	 * 绘制水纹颜色
	 * @param canvas
	 */
	private void drawWater(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.system_bg));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);  //去除锯齿的关键
		paint.setAlpha(0);  //透明度 为0
		canvas.drawCircle(centerX, centerY, currRadius,paint);
	}
	private ValueAnimator connAnimator;
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public void startConnAnimation(float from,float to) {
		// A new looping animator is built only when none exists or the previous one is no longer
		// started. Calls made while the loop runs are ignored and keep its original from and to
		// values.
		if (connAnimator==null||!connAnimator.isStarted()) {
			connAnimator = ValueAnimator.ofFloat(from,to);
			connAnimator.setDuration(5000);
			connAnimator.setRepeatMode(ValueAnimator.RESTART);
			connAnimator.setRepeatCount(10000);
			connAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// This also drives angleLength, so the value left when the loop is cancelled
					// becomes the scale for setCurrentCount.
					currentAngleLength=angleLength=(float)animation.getAnimatedValue();
					invalidate();
				}
			});
			connAnimator.start();
		}
	}
	public void stopAnimation() {
		if (connAnimator!=null&&connAnimator.isStarted()) {
			connAnimator.cancel();
		}
	}
	
	/**
	 * 设置文字大小
	 * @param num
	 */
	public  void setTextSize(int num){
		// Chooses the size from the number of characters, where a minus sign also counts. Up to 4
		// gives 40dp, 5–6 gives 30dp, 7–8 gives 25dp and more gives 20dp; for example, 12345 has
		// five digits and gets 30dp.
		int strlengthmax=String.valueOf(num).length();
		if (strlengthmax <= 4) {
			numberTextSize=this.dipToPx(40);
		}else if (strlengthmax>4&&strlengthmax<=6) {
			numberTextSize=this.dipToPx(30);
		}else if (strlengthmax>6&&strlengthmax<=8) {
			numberTextSize=this.dipToPx(25);
		}else if (strlengthmax>8) {
			numberTextSize=this.dipToPx(20);
		}
	}
}
