/*
 * A touch listener for an ImageView that drags the image with one finger and pinch-zooms it with
 * two. It builds a Matrix and switches the view to the MATRIX scale type on every event. Each move
 * starts again from a saved copy of the matrix, so a move replaces the previous step instead of
 * adding to it.
 */
package com.ixbelor.shanshanpendi.view;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的单指拖动、双指缩放
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;
	private int mode = NONE;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Starting from the view's current matrix keeps the earlier drag or zoom.
				matrix.set(view.getImageMatrix());
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// Fingers closer than 10 px are ignored, which keeps the scale's divisor away from
				// zero.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				} else if (mode == ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Scale is relative to the finger spacing at the second touch; 100 px
						// growing to 150 px zooms 1.5x about the midpoint.
						float scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
		}
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageMatrix(matrix);
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
