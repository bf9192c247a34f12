/*
 * Draws an image through a matrix made of two parts. A base matrix fits and centres the drawable
 * in the padded view, and a user matrix collects pinch, drag and double-tap changes. Each change
 * goes through checkAndDisplayMatrix, which combines the two, shifts the user matrix so the image
 * stays centred or flush with the edges, and applies the result. A new drawable or a new size
 * resets both matrices. Touches feed both gesture detectors, and the parent is told not to
 * intercept while zoomed or while more than one finger is down.
 */
package com.king.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：图片先按控件大小居中显示，双指缩放（1到3倍），放大后单指拖动，双击在原始大小和2倍之间切换。
 * 放大时不让父控件（如ViewPager）拦截滑动。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	// 图片居中显示时的矩阵
	private final Matrix baseMatrix = new Matrix();
	// 用户缩放、拖动的矩阵
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused for the combined base-then-user matrix, so gestures do not allocate a new one each
	 * time.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array for reading the matrix values in getScale.
	 */
	private final float[] values = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// MATRIX mode is required for setImageMatrix to take effect.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// 限制在最小和最大倍数之间
				if (scale * factor < MIN_SCALE) {
					// Example: at scale 2.8 a factor of 1.2 would give 3.36, so the factor becomes
					// 3/2.8 ≈ 1.071 and the result is exactly 3.
					factor = MIN_SCALE / scale;
				} else if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				// Scaling about the pinch focus keeps the point between the fingers fixed on
				// screen.
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Drags move the image only when zoomed in and not mid-pinch. The distances are
				// the old position minus the new one, so negating them moves the image with the
				// finger.
				if (getScale() > MIN_SCALE && !scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplayMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// From any scale below 2 it goes to 2. From 2 or above it returns to 1, so
				// pinching to 3 and then double-tapping resets to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / getScale();
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap becomes a normal view click only once a double tap is ruled out.
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时会先调用这里，此时矩阵还没有创建
		if (suppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The base fit depends on the view size, so a size change refits the image and drops the
		// user zoom.
		resetMatrix();
	}

	/**
	 * 当前的缩放倍数（相对居中显示时）
	 */
	private float getScale() {
		suppMatrix.getValues(values);
		// Uses the length of the x-axis column, which stays correct even if the matrix held a
		// rotation.
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
				+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	/**
	 * 按控件大小把图片居中缩放显示（相当于FIT_CENTER）
	 */
	private void resetMatrix() {
		baseMatrix.reset();
		suppMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable, no size yet, or a drawable without an intrinsic size, the base matrix
		// stays identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			// CENTER scales uniformly to fit. A 2000x1000 image in a 1000x1000 view gets scale 0.5
			// and a top of 250.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	/**
	 * 限制拖动范围：图片比控件小时居中，比控件大时不露出空白
	 */
	private void checkAndDisplayMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// mapRect turns the drawable's bounds into its box on screen under the combined
			// matrix.
			drawMatrix.mapRect(rect);
			int vw = getWidth() - getPaddingLeft() - getPaddingRight();
			int vh = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0, dy = 0;
			if (rect.width() <= vw) {
				// An image narrower than the view is centred. For example, a width of 600 in 1000
				// with left 100 gives dx = 200 - 100 = 100.
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				// A wide image with a gap on the left is shifted until its left edge is flush, and
				// likewise on the right below.
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			// The correction goes into the user matrix, so later gestures start from the corrected
			// place. The draw matrix is then combined again to include it.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			// Without a drawable, touches get the default ImageView handling.
			return super.onTouchEvent(event);
		}
		ViewParent parent = getParent();
		if (parent != null) {
			// 放大或正在缩放时自己处理滑动，否则交给ViewPager翻页
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consuming the event keeps the rest of the gesture coming to the detectors.
		return true;
	}
}
