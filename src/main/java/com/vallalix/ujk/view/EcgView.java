/*
 * Draws an ECG trace that scrolls sideways over a grid background tiled to fill the view. Samples
 * come in either as blocks through setEcgDatas or one at a time through setEcgData. Each piece
 * becomes an EcgData holding a Path in its own coordinates plus an offsetX along one long strip,
 * and mAllWidth tracks the strip's total length. onDraw tiles the grid, applies any pending
 * real-mode scroll animation and draws every path shifted to its offset. Touch drags scroll the
 * view, releases start a Scroller fling that computeScroll consumes, and fixScrollX eases the view
 * back into range.
 */
package com.vallalix.ujk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 滚动的心电
 */

public class EcgView extends ImageView {
    //是否正在惯性滚动
    private boolean isFling = false;
    //记录上次滚动的位置
    private int mLastFlingX, gridWidth = 50;
    //记录当前的总长度
    private float mLastMotionX, mAllWidth;
    //计算滚动
    private Scroller mScroller;
    //滑动速度
    private VelocityTracker mVelocityTracker;
    //最小与最大滑动速度
    private int mMinimumVelocity, mMaximumVelocity;
    //画笔画表格
    private Paint mEmptyPaint, mMyPaint;
    //心电数据段
    private ArrayList<EcgData> mEcgDatas = new ArrayList<>();
    //模拟在实时模式中
    private boolean isRealMode = false;
    //标尺有多高 表示有几个毫米高
    private int mEcgRulerMv = -4;
    //心电的放大倍数
    private int mCoffUp = 25;
    //可以改变放大倍数
    private int mCoffDown = 28;
    //每个数据点的横向间距
    private float mSplitWidth = 2, mm25px;
    //每段心电的宽度
    private int mIntervalWidth = 400;
    /**
     * Longest duration in ms of one real-mode scroll animation; checkAnimation scales it by
     * distance relative to mIntervalWidth.
     */
    private long mIntervalTime = 2550;
    /**
     * Tile two grid cells wide and high, built once in the constructor and repeated by drawGrid.
     */
    private Bitmap mGridBitmap;
    //默认没有动画
    private boolean isAnimating = false;
    /**
     * Guards isAnimating and mMyAnimation, which checkAnimation and EcgViewReset change and onDraw
     * consumes.
     */
    private Object mLockDraw = new Object();
    //动画处理
    private MyAnimation mMyAnimation;

    /**
     * Delegates to the three-argument constructor with android.R.attr.mapViewStyle as the default
     * style attribute.
     */
    public EcgView(Context context) {
        this(context, null, android.R.attr.mapViewStyle);
    }

    public EcgView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.mapViewStyle);
    }

    //一系列的初始化
    public EcgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Needed so that onDraw is called at all.
        super.setWillNotDraw(false);
        //获取配置文件中的值
        if (attrs != null) {
            // Attribute ids are resolved by name through getResId, so TypedArray indexes 0 to 4
            // follow the order of this array.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    getResId(":attr/ecgRulerMv"),
                    getResId(":attr/coffUp"),
                    getResId(":attr/coffDown"),
                    getResId(":attr/splitWidth"),
                    getResId(":attr/gridWidth"),
            });
            // getDimension converts the attribute's unit to pixels as a float, which the cast
            // truncates.
            mEcgRulerMv = (int) a.getDimension(0, -4);
            mCoffUp = (int) a.getDimension(1, 25);
            mCoffDown = (int) a.getDimension(2, 28);
            mSplitWidth = (int) a.getDimension(3, 2);
            gridWidth = (int) a.getDimension(4, 30);
            a.recycle();
        }

        //初始化调整参数
        mScroller = new Scroller(getContext());
        // Density-scaled fling thresholds; onTouchEvent compares release velocity against them.
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        //建立画笔集合
        mEmptyPaint = new Paint();
        // Trace paint for onDraw and createBitmap; setPaint can replace it.
        mMyPaint = new Paint();
        mMyPaint.setColor(0xff73686c);
        mMyPaint.setStrokeWidth(2.0f);
        mMyPaint.setStyle(Paint.Style.STROKE);
        mMyPaint.setAntiAlias(true);
        mMyPaint.setDither(true);
        mMyPaint.setStyle(Paint.Style.STROKE);
        mMyPaint.setStrokeJoin(Paint.Join.ROUND);
        mMyPaint.setStrokeCap(Paint.Cap.ROUND);

        // Local paints used only for the tile: linePaint_3 for cell borders, linePaint_4 for the
        // finer subdivisions.
        Paint linePaint_3, linePaint_4;
        linePaint_3 = new Paint();
        linePaint_3.setColor(0xfff7cbd8);
        linePaint_3.setStrokeWidth(2.0f);
        linePaint_3.setStyle(Paint.Style.STROKE);
        linePaint_3.setAntiAlias(true);
        linePaint_3.setDither(true);
        linePaint_3.setStyle(Paint.Style.STROKE);
        linePaint_3.setStrokeJoin(Paint.Join.ROUND);
        linePaint_3.setStrokeCap(Paint.Cap.ROUND);

        linePaint_4 = new Paint();
        linePaint_4.setColor(0xfff1e8eb);
        linePaint_4.setStrokeWidth(2.0f);
        linePaint_4.setStyle(Paint.Style.STROKE);
        linePaint_4.setAntiAlias(true);
        linePaint_4.setDither(true);
        linePaint_4.setStyle(Paint.Style.STROKE);
        linePaint_4.setStrokeJoin(Paint.Join.ROUND);
        linePaint_4.setStrokeCap(Paint.Cap.ROUND);

        //按屏幕密度计算格子大小与点间距
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example densityDpi 320 and density 2 give 320 * 400 / 254 / 2 ≈ 251.97, so gridWidth
        // becomes 50 and mSplitWidth about 2.52.
        mm25px = dm.densityDpi * 400f / 254f / dm.density;
        gridWidth = (int) (mm25px / 5);
        mSplitWidth = mm25px / 100;
        //每份占横线的1/5
        float k = gridWidth / 5f;
        //建立格子
        mGridBitmap = Bitmap.createBitmap(gridWidth * 2, gridWidth * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mGridBitmap);

        // With gridWidth 50, k is 10, so minor lines fall at 9, 19 … 89; the one-pixel shift keeps
        // each line inside the tile.
        for (float i = k; i < gridWidth * 2; i += k) {
            canvas.drawLine(0, i - 1, gridWidth * 2, i - 1, linePaint_4);
        }
        for (float i = k; i < gridWidth * 2; i += k) {
            canvas.drawLine(i - 1, 0, i - 1, gridWidth * 2, linePaint_4);
        }
        // Cell borders are drawn after the minor lines so they sit on top; each tile's top and
        // left edges stay bare and the neighbouring tile's bottom or right border fills them.
        canvas.drawLine(0, gridWidth - 1, gridWidth * 2, gridWidth - 1, linePaint_3);
        canvas.drawLine(0, gridWidth * 2 - 1, gridWidth * 2, gridWidth * 2 - 1, linePaint_3);
        canvas.drawLine(gridWidth - 1, 0, gridWidth - 1, gridWidth * 2, linePaint_3);
        canvas.drawLine(gridWidth * 2 - 1, 0, gridWidth * 2 - 1, gridWidth * 2, linePaint_3);

        //设置背景色
        super.setBackgroundColor(0xfff7f3f2);

    }

    /**
     * Export without any overlay text.
     */
    public Bitmap createBitmap() {
        return createBitmap(null, null, null, null);
    }

    /**
     * Returns to the empty state: strip length, fling and drag positions reset, animation stopped,
     * segments removed.
     */
    public void EcgViewReset() {
        mAllWidth = 0;
        mLastFlingX = 0;
        mLastMotionX = 0;
        synchronized (mLockDraw) {
            isAnimating = false;
        }
        // Real mode starts scrolled left by one width, so strip position 0 sits at the right edge.
        scrollTo(isRealMode() ? -getWidth() : 0, 0);
        if (mEcgDatas != null || mEcgDatas.size() != 0) {
            mEcgDatas.clear();
        }
        postInvalidate();
    }

    /**
     * Builds "package:attr/name" and resolves it by full name; getIdentifier returns 0 when no
     * such resource exists.
     */
    private int getResId(String key) {
        String id = getContext().getPackageName() + key;
        return getResources().getIdentifier(getContext().getPackageName() + key, null, null);

    }

    /**
     * Before layout the width is 0, so the shift is deferred to onSizeChanged, which applies it
     * while no data has been added.
     */
    public void enableRealMode() {
        isRealMode = true;
        //只是平移 并不是一开始就滚动
        if (getWidth() > 0) {
            scrollTo(-getWidth(), 0);
        }
    }

    /**
     * Leaving real mode puts the strip start back at the left edge.
     */
    public void disableRealMode() {
        isRealMode = false;
        scrollTo(0, 0);
    }

    public boolean isRealMode() {
        return isRealMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Data set before the first layout was placed by formatWF on the old height: move it to the new middle.
        for (EcgData data : mEcgDatas) {
            // For example a first layout with oldh 0 and h 600 moves every path down by 300.
            data.getPath().offset(0, h / 2 - oldh / 2);
        }
        // Only an empty strip is repositioned, so existing scroll positions survive later resizes.
        if (mAllWidth == 0 && isRealMode()) {
            scrollTo(-w, 0);
        }
    }

    /**
     * Maps a sample to a y coordinate: positive values rise above the middle, scaled by mCoffUp /
     * mCoffDown in integer arithmetic. With height 400 and wv 56 this gives 200 - 1400 / 28 = 150.
     */
    private int formatWF(int wv) {
        return getHeight() / 2 - wv * mCoffUp / mCoffDown;
    }

    /**
     * Tiles start at scrollX in content coordinates, so the grid stays fixed on screen while the
     * trace moves under it; createBitmap passes 0.
     */
    private void drawGrid(Canvas canvas, int w, int h, int scrollX) {
        if (mGridBitmap != null) {
            for (int y = 0; y < h; y += gridWidth * 2) {
                for (int x = 0; x < w; x += gridWidth * 2) {
                    canvas.drawBitmap(mGridBitmap, x + scrollX, y, mEmptyPaint);
                }
            }
        }
    }

    /**
     * The grid is drawn first, then the animation step, then the trace.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawGrid(canvas, getWidth(), getHeight(), getScrollX());
        boolean r = false;
        if (isAnimating) {
            int x = 0;
            synchronized (mLockDraw) {
                float f[] = new float[2];
                // f[0] receives how far the scroll should advance since the previous frame, not an
                // absolute position; false means the animation has ended.
                if (mMyAnimation.getTransformation(getDrawingTime(), f)) {
                    r = true;
                    x = (int) f[0];
                    scrollBy(x, 0);
                } else {
                    r = false;
                }
                if (!r) {
                    isAnimating = false;
                }
            }
        }

        drawEcg(canvas);
        // Keeps requesting frames until the animation reports its end.
        if (r) {
            invalidate();
        }
    }

    //画整个心电
    private void drawEcg(Canvas canvas) {
        if (!mEcgDatas.isEmpty()) {
            int size = mEcgDatas.size();
            for (int i = 0; i < size; i++) {
                EcgData data = mEcgDatas.get(i);
                Path path = data.getPath();
                if (path != null) {
                    // Paths start at local x 0; translating by the segment's offset places it
                    // along the strip.
                    final float lineX = data.getOffsetX();
                    canvas.save();
                    canvas.translate(lineX, 0);
                    canvas.drawPath(path, mMyPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * One tracker per gesture, obtained lazily and released at up or cancel.
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Returning true for every handled event keeps MOVE and UP coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In real mode, while the data is still narrower than the view, dragging is disabled and
        // ImageView handles the event.
        if (isRealMode() && getAllWidth() < getWidth()) return super.onTouchEvent(event);
        final int action = event.getAction();
        final float x = event.getX();
        initVelocityTrackerIfNotExists();
        mVelocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                isFling = false;
                mLastMotionX = x;
            }
            break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving right from 100 to 130 gives -30, which scrolls back toward
                // earlier data; fractions are dropped each step.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                if (deltaX != 0) {
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int initialXVelocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(initialXVelocity) > mMinimumVelocity) {
                    mLastFlingX = 0;
                    isFling = true;
                    // The fling runs in the Scroller's own coordinates from 0; computeScroll
                    // applies only the change since mLastFlingX, and ±8000 limits the travel.
                    mScroller.fling(mLastFlingX, 0, -initialXVelocity, 0, -8000, 8000, -8000, 8000);
                } else {
                    // Releases slower than the minimum fling speed only snap back into range.
                    fixScrollX();
                }
                recycleVelocityTracker();
                break;
        }
        postInvalidate();
        return true;
    }

    //添加一段心电数据，前10个为头部
    void setEcgDatas(ArrayList<Integer> ecgDatas) {
        // Values 0 to 9 are a header; samples from index 10 up to the second-to-last are plotted,
        // so the last value is never drawn. Fewer than 10 values are ignored.
        if (ecgDatas != null) {
            int size = ecgDatas.size();
            if (size < 10)
                return;
            int index = 10;
            float offsetX = 0;
            Path path = new Path();
            int startWV = ecgDatas.get(8);
            int lastWv = ecgDatas.get(9);
            int length = ecgDatas.size();
            PointF lastPt = null;
            for (int i = index; i < length - 1; i++) {
                int y = formatWF(ecgDatas.get(i));
                // True only on the first plotted point. When a previous segment exists, a vertical
                // line from its last y joins the two pieces at x 0.
                if (offsetX == 0) {
                    PointF ptLast = null;
                    if (!mEcgDatas.isEmpty()) {
                        ptLast = mEcgDatas.get(mEcgDatas.size() - 1).getLastPt();
                    }
                    if (ptLast != null) {
                        path.moveTo(offsetX, ptLast.y);
                        path.lineTo(offsetX, y);
                    } else {
                        path.moveTo(offsetX, y);
                    }
                } else {
                    path.lineTo(offsetX, y);
                }
                // Stores the last plotted point so the next block can join to it.
                if (i == length - 2) {
                    lastPt = new PointF(offsetX, y);
                }
                offsetX += mSplitWidth;
            }
            // Width is the x of the last point, rounded. For 80 points at 2.52 px that is 79 *
            // 2.52 ≈ 199.08, stored as 199.
            mIntervalWidth = (int) (offsetX - mSplitWidth + 0.5);
            EcgData data = new EcgData(mIntervalWidth, startWV, lastWv);
            data.setLastPt(lastPt);
            data.setPath(path);
            // The block starts at the current strip end; mAllWidth then grows and checkAnimation
            // may scroll to reveal it.
            data.setOffsetX(mAllWidth);
            mEcgDatas.add(data);
            mAllWidth += mIntervalWidth;
            checkAnimation();
            postInvalidate();
        }
    }

    /**
     * Strip length rounded to whole pixels for scroll comparisons.
     */
    public int getAllWidth() {
        return (int) (mAllWidth + 0.5);
    }

    /**
     * The scroll range is 0 to getAllWidth() - getWidth(); when the data is narrower than the view
     * the target is 0.
     */
    private void fixScrollX() {
        mLastFlingX = 0;
        if (getScrollX() < 0 || getAllWidth() < getWidth()) {
            final int finalXDistance = -getScrollX();
            mScroller.startScroll(0, 0, finalXDistance, 0, 800);
        } else if (getScrollX() > getAllWidth() - getWidth()) {
            // For example length 1000, width 400 and scrollX 750 give target 600, so the Scroller
            // moves -150 over 800 ms.
            final int finalXDistance = getAllWidth() - getWidth();
            mScroller.startScroll(0, 0, finalXDistance - getScrollX(), 0, 800);
        }
        super.postInvalidate();
    }

    /**
     * While flinging, passing more than a sixth of the width beyond either end aborts the fling;
     * the next call then sees it finished and snaps back through fixScrollX.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // With width 600 and length 2000 the fling stops past 1500 or before -100.
            if (isFling && (getScrollX() > getAllWidth() - getWidth() + getWidth() / 6 || getScrollX() < -getWidth() / 6)) {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                super.postInvalidate();
                return;
            }
            // Adds only the step since the last frame, so the fling continues from wherever the
            // view currently is.
            int deltaX = mScroller.getCurrX() - mLastFlingX;
            mLastFlingX = mScroller.getCurrX();
            scrollTo(deltaX + getScrollX(), 0);
            super.postInvalidate();
        } else if (isFling && mScroller.isFinished()) {
            // Cleared before fixScrollX so the snap-back animation is not treated as a fling.
            isFling = false;
            fixScrollX();
        }
    }

    /**
     * Single-sample input: isStart opens a new empty segment at the strip end, joined vertically
     * from the previous segment's last value; later calls extend the last segment by mSplitWidth.
     */
    public void setEcgData(boolean isStart, int ecgWv) {
        int size = mEcgDatas.size();
        if (isStart) {
            EcgData data = new EcgData(0, 0, 0);
            Path path = new Path();
            if (size > 0) {
                int start = mEcgDatas.get(size - 1).getLastEcgWv();
                path.moveTo(0, formatWF(start));
                path.lineTo(0, formatWF(ecgWv));
            } else {
                path.moveTo(0, formatWF(ecgWv));
            }
            data.setLastEcgWv(ecgWv);
            data.setOffsetX(mAllWidth);
            data.setPath(path);
            mEcgDatas.add(data);
        } else {
            int sizeEcgDatas = mEcgDatas.size();
            if (sizeEcgDatas == 0) return;
            // Samples before any start call are ignored by the return above.
            EcgData data = mEcgDatas.get(sizeEcgDatas - 1);
            data.setLastEcgWv(ecgWv);
            // The first sample after a start lands at x = mSplitWidth, and the strip grows by the
            // same step.
            float width = data.getWidth() + mSplitWidth;
            mAllWidth += mSplitWidth;
            data.setWidth(width);
            data.getPath().lineTo(width, formatWF(ecgWv));
            checkAnimation();
            postInvalidate();
        }


    }

    /**
     * Takes effect on the next draw or export; no redraw is requested here.
     */
    public void setPaint(Paint paint) {
        mMyPaint = paint;
    }

    /**
     * One segment of the strip; the constructor keeps only the width.
     */
    private class EcgData {
        /**
         * Last raw sample, used by setEcgData to join a new segment.
         */
        private int lastEcgWv;
        private float width, offsetX;
        private Path path;
        /**
         * Last plotted point in local coordinates, used by setEcgDatas to join the next block.
         */
        private PointF lastPt;

        public EcgData(int width, int startWv, int lastWv) {
            this.width = width;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public void setOffsetX(float offsetX) {
            this.offsetX = offsetX;
        }

        public PointF getLastPt() {
            return lastPt;
        }

        public void setLastPt(PointF lastPt) {
            this.lastPt = lastPt;
        }

        public int getLastEcgWv() {
            return lastEcgWv;
        }

        public void setLastEcgWv(int lastEcgWv) {
            this.lastEcgWv = lastEcgWv;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

    }

    /**
     * Linear animation that emits per-call increments: each call returns how far the value moved
     * since the previous call, and the increments sum to end minus start.
     */
    private class MyAnimation {
        private long mDuration = 2000;
        private float mCurValue;
        private float mParams[][];
        /**
         * -1 means the clock starts at the first getTransformation call, not at startNow.
         */
        private long mStartTime = -1;
        private long mStartOffset = 0;
        private boolean mEnd = true;

        public MyAnimation(float[][] params) {
            mParams = params;
            mCurValue = mParams[0][0];
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }

        public void startNow() {
            mStartTime = -1;
            mEnd = false;
        }

        /**
         * Returns true once more on the final step, then false on every later call.
         */
        public boolean getTransformation(long currentTime, float[] values) {
            if (mEnd) return false;
            boolean more = true;
            if (mStartTime == -1) {
                mStartTime = currentTime;
            }
            if (currentTime - mStartTime < mStartOffset) {
                int size = mParams.length;
                for (int i = 0; i < size && i < values.length; i++) {
                    values[i] = mParams[i][0];
                }
                return more;
            }
            // With duration 1000 and range 0 to 300, a frame at 250 ms reaches 75 and emits 75
            // minus the previous value.
            float normalizedTime = (currentTime - mStartTime - mStartOffset) / (float) mDuration;
            // Once time is up, the final branch emits whatever remains to reach the end value.
            more = normalizedTime >= 1.0f ? false : more;
            normalizedTime = Math.max(Math.min(normalizedTime, 1.0f), 0.0f);
            if (more) {
                if (normalizedTime < 0.0f || normalizedTime > 1.0f) {
                    return true;
                }
                int size = mParams.length;
                for (int i = 0; i < size && i < values.length; i++) {
                    float diff = mParams[i][1] - mParams[i][0];
                    float interpolatedValue = (getInterpolation(normalizedTime) * diff) + mParams[i][0];
                    values[i] = interpolatedValue - mCurValue;
                    mCurValue = interpolatedValue;
                }
            } else {
                int size = mParams.length;
                for (int i = 0; i < size && i < values.length; i++) {
                    values[i] = mParams[i][1] - mCurValue;
                }
                mEnd = true;
            }
            return true;
        }

        /**
         * Identity curve, so the motion is linear.
         */
        public float getInterpolation(float input) {
            return input;
        }

    }

    /**
     * Only in real mode, scrolls so the newest data ends at the right edge.
     */
    private void checkAnimation() {
        if (!isRealMode) return;
        // Distance from the view's right edge to the strip end. Starting from scrollX -1000 with
        // width 1000, a first block 199 wide gives 199.
        int x = (int) (mAllWidth - getWidth() - getScrollX());
        if (x > 0) {
            synchronized (mLockDraw) {
                float[][] p = new float[1][2];
                p[0][0] = 0;
                p[0][1] = x;
                mMyAnimation = new MyAnimation(p);
                isAnimating = true;
                // Time scales with distance relative to the last block width: 199 px of a 199 px
                // block takes 2550 ms. Capped at mIntervalTime, and a new call replaces the
                // running animation from the current position.
                long duration = mIntervalTime * x / Math.max(mIntervalWidth, 1);
                duration = Math.min(duration, mIntervalTime);
                mMyAnimation.setDuration(duration);
                mMyAnimation.startNow();
            }
        }
    }

    /**
     * Renders all segments into one bitmap, five per row, each row as tall as the view. Returns
     * null when empty; the view must have a nonzero height.
     */
    public Bitmap createBitmap(String text, Point point, Paint paint, Drawable drawable) {
        if (mEcgDatas.isEmpty()) return null;
        int numCount = 5, mmSize = mEcgDatas.size();
        float mmWidth = mEcgDatas.get(0).getWidth();
        // Rounded up: 12 segments give 3 rows.
        int row = mmSize / numCount;
        if (mmSize % numCount != 0) {
            row++;
        }
        // Row width uses the first segment's width, for example 199 * 5 = 995.
        int bmpWidth = (int) (mmWidth * numCount + 0.5);
        int bmpHeight = getHeight() * row;
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Paint paintBg = new Paint();
        paintBg.setColor(0xfff7f3f2);
        paintBg.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, bmpWidth, bmpHeight, paintBg);
        int offsetX = 0, offsetY = 0;
        drawGrid(canvas, bmpWidth, bmpHeight, 0);
        for (int i = 0; i < mmSize; i++) {
            EcgData ecgData = mEcgDatas.get(i);
            Path path = ecgData.getPath();
            if (path != null) {
                canvas.save();
                canvas.translate(offsetX, offsetY);
                canvas.drawPath(path, mMyPaint);
                canvas.restore();
                offsetX = (int) (offsetX + ecgData.getWidth());
                // Segments are placed one after another and wrap to the next row once the row is
                // full.
                if (offsetX >= bmpWidth) {
                    offsetY += getHeight();
                    offsetX = 0;
                }
            }
        }

        // Optional overlay text at point, or at 0,0 when point is null, with a default Paint when
        // none is given.
        if (!TextUtils.isEmpty(text)) {
            if (paint == null) {
                paint = new Paint();
            }
            int x = 0, y = 0;
            if (point != null) {
                x = point.x;
                y = point.y;
            }
            canvas.drawText(text, x, y, paint);
        }
        return bmp;
    }

    //从数据文件中显示
    public void showEcgFileDatas(List<Integer> datas) {
        // Splits the samples into blocks of 80, each passed to setEcgDatas with a 10-zero header;
        // 200 samples give blocks of 80, 80 and 40.
        if (datas == null || datas.size() == 0) return;
        int minCount = 80;
        int pointSize = 256;
        ArrayList<Integer> cat = new ArrayList<>();
        cat.add(0, 0);
        cat.add(1, 0);
        cat.add(2, 0);
        cat.add(3, 0);
        cat.add(4, 0);
        cat.add(5, 0);
        cat.add(6, 0);
        cat.add(7, 0);
        cat.add(8, 0);
        cat.add(9, 0);
        ArrayList<Integer> lines = new ArrayList<Integer>();
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            // At i 0 the list is still empty, so nothing is flushed.
            if (i % minCount == 0) {
                if (!lines.isEmpty()) {
                    // A trailing 0 is appended because setEcgDatas never plots the last value.
                    lines.add(0);
                    setEcgDatas(lines);
                }
                lines.clear();
                lines.addAll(cat);
            }
            int data = datas.get(i);
            // Values outside the range are clipped to the nearest limit, so 300 becomes 256 and
            // -300 becomes -256.
            if (data > pointSize)
                data = pointSize;
            else if (data < -pointSize)
                data = -pointSize;
            lines.add(data);
        }
        if (!lines.isEmpty()) {
            lines.add(0);
            setEcgDatas(lines);
        }
    }

}
