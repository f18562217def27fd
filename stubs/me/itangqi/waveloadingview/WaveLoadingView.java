// Stand-in for WaveLoadingView (not served): a round view filled with a moving wave up to its progress, with a centre title.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    private int progressValue = 50;
    private String centerTitle;
    private float waveShift;
    private ValueAnimator animator;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only goes to View, so no custom XML attributes (progress, title, colours)
     * are read, unlike the library, which takes its wlv_ attributes from the layout.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(2));
        borderPaint.setColor(Color.rgb(33, 150, 243));
        wavePaint.setColor(Color.rgb(100, 181, 246));
        titlePaint.setColor(Color.rgb(33, 33, 33));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** How full the circle is, 0 to 100. */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    /** Starts the wave moving sideways, one wave length a second, until cancelled. */
    public void startAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveShift = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f - borderPaint.getStrokeWidth();

        int saveId = canvas.save();
        clipPath.reset();
        // Only a circle is drawn, with fixed colours and wave height, where the library also
        // offers other shapes and lets these be set.
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = progressValue == 0 || progressValue == 100 ? 0 : radius * 0.08f;
        float waveLength = 2 * radius;
        float left = cx - radius;
        wavePath.reset();
        wavePath.moveTo(left, cy + radius);
        for (float x = left; x <= cx + radius; x += 2) {
            double phase = 2 * Math.PI * ((x - left) / waveLength + waveShift);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(phase)));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restoreToCount(saveId);

        canvas.drawCircle(cx, cy, radius, borderPaint);
        if (centerTitle != null) {
            canvas.drawText(centerTitle, cx, cy - (titlePaint.descent() + titlePaint.ascent()) / 2f, titlePaint);
        }
    }
}
