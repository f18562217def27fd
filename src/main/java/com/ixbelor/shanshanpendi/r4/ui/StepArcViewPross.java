/*
 * Draws a circular progress ring. onDraw fills a white disc, strokes a full gray track inside the
 * view bounds, and, when angleLength is positive, strokes a gradient arc of angleLength degrees
 * starting at startAngle. angleLength is the state that drives the ring. setCurrentCount sets it
 * directly, while startConnAnimation and setConnOk animate it with ValueAnimator, and each update
 * calls invalidate so onDraw repaints. setConnOk sweeps the arc to a full 360 degrees over one
 * second, then sets isConnOK and animates currRadius from radius to endRadius.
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
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.utils.AppUtil;

public class StepArcViewPross extends View {

	/**
	 * Construction context, kept so init can convert dp sizes before the view is attached.
	 */
	private Context		ctx;

	private PointF point;
	private Bitmap bitmap;

	/**
	 * The default of 14 is replaced in init by 10 dp in pixels; it is both the stroke width of
	 * every ring and twice the inset of the drawing rectangle.
	 */
	private float borderWidth = 14f;

	/**
	 * Stays 0 until setTextSize is called; getFontHeight measures with this size.
	 */
	private float 						numberTextSize				= 0;			//数字大小

	private  String						stepNumber					= "0"; 						//中央大数字

	private  int 						totalStepNum;

	/**
	 * In degrees, with Canvas arc angles measured clockwise from the positive x axis (3 o'clock).
	 */
	private float 						startAngle					= 4f; 						//圆环起始点位

	/**
	 * Sweep in degrees of the gradient arc: 0 hides it, 360 closes the ring, and setConnOk drives
	 * it to exactly 360.
	 */
	private float 						angleLength					= 0f; 						//圆环长度

	private float 						currentAngleLength			= 0f; 						//当前角度长度

	private int 						animationLength				= 3000; 					//动画速度毫秒数

	private boolean                     isConnOK                    =false;
	private float centerX,centerY;
	private int radius;

	private float currRadius;
	private float endRadius;

	/**
	 * Holds the last animator from startConnAnimation, so a repeat call while it is started is
	 * ignored and stopAnimation can cancel it.
	 */
	private  ValueAnimator connAnimator;

	public StepArcViewPross(Context context) {
		super(context);
		ctx = context;
		init();
	}

	public StepArcViewPross(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}

	public StepArcViewPross(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ctx = context;
		init();
	}

	/**
	 * Decodes the bitmap once and converts sizes to pixels for the current density; at density 3,
	 * borderWidth becomes 30 px and radius 360 px.
	 */
	private void init() {
		point = new PointF();
		bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.num_left);
		borderWidth = AppUtil.dip2px(ctx,10);
		radius = AppUtil.dip2px(ctx,120);
		endRadius = radius + AppUtil.dip2px(ctx,0);
		currRadius = radius;
	}

	/**
	 * 绘制
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Center is recomputed from the laid-out size on every draw, so the ring follows size
		// changes without a separate onSizeChanged hook.
		centerY = ((float)getHeight()) / 2;
		centerX = ((float)getWidth()) / 2;

		// Inset by half the stroke width because a stroke is centered on its path. For a 300x300
		// view with a 30 px border, the rect is 15..285, so the outer edge of the stroke touches
		// the view edge and does not clip.
		RectF mRect = new RectF(borderWidth/2, borderWidth/2, centerX * 2 - borderWidth/2, centerY * 2   - borderWidth/2);
		// Order matters: disc first, then the gray track, then the gradient arc on top of the
		// track.
		drawCircle(canvas,mRect);
		drawArcYellow(canvas, mRect);
		// Skipped while the sweep is zero or negative, so no gradient arc appears before any
		// progress is set.
		if(angleLength>0)
			drawArcRed(canvas, mRect);
	}

	private void drawCircle(Canvas canvas,RectF mRect)
	{
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.common_white));
		paint.setAntiAlias(true);
		// The radius is centerX, half the width, so on a non-square view the disc follows the
		// width, not the height.
		canvas.drawCircle(centerX,centerY,centerX,paint);

	}
	/**
	 *
	 * 			底色圆环
	 * @param canvas
	 * @param mRect
	 */
	private void drawArcYellow(Canvas canvas, RectF mRect) {
		Paint paintBorder1 = new Paint();
		paintBorder1.setColor(getResources().getColor(R.color.gray_line));
		paintBorder1.setStrokeJoin(Paint.Join.ROUND);
		paintBorder1.setStrokeCap(Paint.Cap.ROUND);
		paintBorder1.setStyle(Paint.Style.STROKE);
		paintBorder1.setAntiAlias(true);
		paintBorder1.setStrokeWidth(borderWidth);
		canvas.drawArc(mRect, 0, 360, false, paintBorder1);
	}

	/**
	 *
	 * 		渐变进度圆环
	 */
	private  void drawArcRed(Canvas canvas,RectF mRect)
	{
		Paint paintBorder2 = new Paint();
		paintBorder2.setStrokeJoin(Paint.Join.ROUND);
		paintBorder2.setStrokeCap(Paint.Cap.SQUARE);
		paintBorder2.setStyle(Paint.Style.STROKE);
		paintBorder2.setAntiAlias(true);
		paintBorder2.setStrokeWidth(borderWidth);

		// The sweep gradient is centered on the view, with blue, green and red placed at 0.3, 0.6
		// and 0.9 of a full turn from angle 0. Those fractions fall at 108, 216 and 324 degrees.
		// An arc from 4 to 184 degrees therefore stays blue until 108 and then blends toward
		// green.
		paintBorder2.setShader(new SweepGradient(centerX, centerY, new int[]{getResources().getColor(R.color.blue), getResources().getColor(R.color.progress_horizontal_green), getResources().getColor(R.color.red_btn_color_normal)}, new float[]{0.3f, 0.6f, 0.9f}));
		// Any sweep of 360 or more draws a closed ring.
		canvas.drawArc(mRect, startAngle, angleLength, false, paintBorder2);
	}

	private  void drawArcConnSusscess(Canvas canvas,RectF mRect)
	{
		Paint paintBorder = new Paint();
		paintBorder.setColor(getResources().getColor(R.color.blue));
		paintBorder.setStrokeJoin(Paint.Join.ROUND);
		paintBorder.setStrokeCap(Paint.Cap.ROUND);
		paintBorder.setStyle(Paint.Style.STROKE);
		paintBorder.setAntiAlias(true);
		paintBorder.setStrokeWidth(borderWidth);
		canvas.drawArc(mRect, 0, 360, false, paintBorder);
	}


	public void setConnOk()
	{
		// Starts from the current angleLength, so the sweep continues from wherever the arc is.
		// Each call builds a new animator that is not stored in connAnimator, so stopAnimation
		// does not cancel it.
		ValueAnimator animator = ValueAnimator.ofFloat(angleLength, 360).setDuration(1000);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				final float currenLength = (Float) animation.getAnimatedValue();
				angleLength = currenLength;

				invalidate();
			}
		});

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end, the flag is set and the sweep is pinned to exactly 360 before the
				// radius animation starts.
				isConnOK = true;
				angleLength = 360;

				invalidate();
				// Second one-second stage, started only after the sweep finishes, which moves
				// currRadius from radius to endRadius.
				ValueAnimator animator = ValueAnimator.ofFloat(radius, endRadius).setDuration(1000);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						currRadius = (Float)animation.getAnimatedValue();
						invalidate();
					}
				});
				animator.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();
	}

	public void setConnDis()
	{
		// Only clears the flag; angleLength is left as is, so the ring keeps its last drawn sweep.
		isConnOK = false;
	}

	/**
	 * 绘制中央步数
	 * @param canvas
	 */
	private void drawTextNumber(Canvas canvas,float mRect) {
		Paint paintText = new Paint();
		paintText.setTextAlign(Paint.Align.CENTER);
		paintText.setAntiAlias(true);
		paintText.setTextSize(numberTextSize);
		paintText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paintText.setColor(getResources().getColor(R.color.bg_warning));
		Rect rect = new Rect();
		paintText.getTextBounds(stepNumber, 0, stepNumber.length(), rect);

		canvas.drawText(stepNumber, mRect, getHeight()/2 + rect.height()/2, paintText);
	}

	/**
	 * 绘制目标下面的字
	 * @param canvas
	 * @param mRect
	 */
	private void drawTextStepString(Canvas canvas, float mRect) {
		// 目标
		Paint paintTarget = new Paint();
		paintTarget.setTextSize(dipToPx(13));
		paintTarget.setTextAlign(Paint.Align.CENTER);
		paintTarget.setAntiAlias(true);
		paintTarget.setColor(getResources().getColor(R.color.ccp_green));
		String targetText = "目标 "+totalStepNum;
		Rect rectTarget = new Rect();
		paintTarget.getTextBounds(targetText, 0, targetText.length(), rectTarget);
		canvas.drawText(targetText, mRect, getHeight()/2 + rectTarget.height() + getFontHeight(numberTextSize), paintTarget);

		canvas.save();

		// 今天步数
		Rect rectText = new Rect();
		paintTarget.getTextBounds("今天步数", 0, 4, rectText);
		canvas.drawText("今天步数", mRect, getHeight()/2 - getFontHeight(numberTextSize), paintTarget);

	}

	/**
	 * 绘制圆点
	 * @param canvas
	 */
	private void drawBitmap(Canvas canvas) {
		Matrix matrix = new Matrix();

		matrix.postRotate(startAngle + currentAngleLength + 90f);
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		Paint paintBitmap = new Paint(Paint.DITHER_FLAG);
		canvas.drawBitmap(bitmap2, point.x - bitmap2.getWidth()/2, point.y - bitmap2.getHeight()/2, paintBitmap);
	}

	/**
	 * 绘制线
	 *
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		Paint paintLine = new Paint();
		paintLine.setStrokeWidth(5);
		paintLine.setColor(getResources().getColor(R.color.bg_warning));

		float heightLine = centerX - borderWidth -  bitmap.getHeight() - 20;
		PointF low = new PointF();
		PointF high = new PointF();
		for (int i = 0; i < 60; i++) {
			double radians = 6 * i * (Math.PI / 180);
			low.x = centerX + (float) Math.cos(radians) * heightLine;
			low.y = centerX + (float) Math.sin(radians) * heightLine;

			high.x = centerX + (float) Math.cos(radians) * (heightLine - 25);
			high.y = centerX + (float) Math.sin(radians) * (heightLine - 25);
			canvas.drawLine(low.x, low.y, high.x, high.y, paintLine);
		}
	}

	/**
	 * 获取text高
	 * @param textSize
	 * @return
	 */
	public  int getFontHeight(float textSize)
	{
		// Measures the tight bounds of the current stepNumber text at the given size, not a
		// generic line height; for "0" this is the height of that digit's glyph.
		Paint paint = new Paint();

		paint.setTextSize(textSize);
		Rect rect = new Rect();

		paint.getTextBounds(stepNumber, 0, stepNumber.length(), rect);

		return rect.height();
	}

	/**
	 * dip转px
	 * @param dipValue
	 * @return
	 */
	private int dipToPx(float dipValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero; 13 dp at density 1.5 gives 19.5 + 0.5 = 20 px.
		return (int) (dipValue * scale + (dipValue >= 0 ? 0.5f : -0.5f));
	}

	/**
	 * 设置当前计数
	 * @param currentCount
	 * @param totalCount
	 */
	public void setCurrentCount(int  currentCount,int totalCount) {
		// totalCount is used directly as the sweep in degrees, so totalCount 90 draws a quarter
		// ring starting at startAngle.
		angleLength = totalCount;
		animationLength = 0;
		invalidate();
	}

	/**
	 * 设置动画
	 *
	 * @param last
	 * @param current
	 * @param length
	 */
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	private void setAnimation(final float last, final float current, int length) {
		ValueAnimator percentAnimator = ValueAnimator.ofFloat(last, current);
		percentAnimator.setDuration(length);
		percentAnimator.setTarget(currentAngleLength);
		percentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				final float currenLength = (Float) animation.getAnimatedValue();
				currentAngleLength = currenLength;

				float pathRadius = centerX - borderWidth - bitmap.getHeight();

				point.x = (float) (centerX + pathRadius * Math.cos((startAngle + currentAngleLength) * Math.PI / 180));
				point.y = (float) (centerX + pathRadius * Math.sin((startAngle + currentAngleLength) * Math.PI / 180));


				Log.d("stepView",""+point);
				double offsetAngle = (borderWidth / 2.0f) / (centerX * 2f * Math.PI) * angleLength;
				if (currentAngleLength > offsetAngle) {
					currentAngleLength -= offsetAngle;
				}
				invalidate();
			}
		});
		percentAnimator.start();
	}

	private void drawWater(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.system_bg));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
		paint.setAlpha(0);
		canvas.drawCircle(centerX,centerY,currRadius,paint);
	}
	private ValueAnimator.AnimatorUpdateListener connAnimationListener = new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {
			angleLength = (Float)animation.getAnimatedValue();
			invalidate();
		}
	};

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	public void startConnAnimation(float start,float end) {
		// isStarted is already true during a start delay, so overlapping calls cannot restart or
		// stack animators.
		if (connAnimator != null
				&& connAnimator.isStarted()) {
			return;
		}
		// Animates angleLength from start to end over two seconds through the shared
		// connAnimationListener.
		connAnimator = ValueAnimator.ofFloat(start, end);
		connAnimator.setDuration(2000);
		connAnimator.addUpdateListener(connAnimationListener);

		connAnimator.start();
	}

	public void stopAnimation()
	{
		if(connAnimator !=null
				&& (connAnimator.isStarted()||connAnimator.isRunning())) {
			connAnimator.cancel();
		}
	}


	public void setTextSize(int i) {
		// Chooses the size by character count, and a minus sign counts as a character. For
		// example, 12345 has 5 characters and gets 30 dp, and -1234 also gets 30 dp.
		int length = String.valueOf(i).length();

		if (length <= 4) {
			numberTextSize = dipToPx(40);
		} else if (length > 4 && length <= 6) {
			numberTextSize = dipToPx(30);
		} else if (length > 6 && length <= 8) {
			numberTextSize = dipToPx(25);
		} else if (length > 8) {
			numberTextSize = dipToPx(20);
		}
	}
}
