/*
 * An image view that fits its bitmap to the view and lets the user pan and pinch-zoom it through
 * its own matrix. resetBaseMatrix computes the fitting scale, which becomes the minimum zoom, sets
 * five times that as the maximum, and centres the image. onTouchEvent uses touch modes 1 (drag), 2
 * (pinch) and 3 (a pointer lifted), and resets to 0 on release. Each gesture works from a copy of
 * the matrix saved when the gesture starts. On release, a far pull goes to the drag listener;
 * otherwise an animation posted to the handler moves the image back inside its bounds.
 */
package com.evlalor.cashew.item.slideshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
	Handler handler;

	/**
	 * Bitmap size in pixels, set by resetBaseMatrix and read by centerImage and the release
	 * bounds.
	 */
	float imageWidth;
	float imageHeight;
	/**
	 * Fit scale from resetBaseMatrix; pinches clamp zoom between this and maxScale.
	 */
	private float minScale;
	private float maxScale;

	private OnImageDraggedListener draggedListener = null;

	Matrix matrix = new Matrix();
	/**
	 * Snapshot taken at gesture start, so each move is applied to that state and not accumulated
	 * across events.
	 */
	private Matrix savedMatrix = new Matrix();

	int touchMode = 0;
	private PointF lastTouchPoint = new PointF();
	private PointF midPoint = new PointF();
	private float startDistance = 1;

	// Translates the image according to its mapped bounds within the view
	static void centerImage(TouchImageView view) {
		Matrix imageMatrix = view.getImageMatrix();
		RectF bounds = new RectF(0f, 0f, view.imageWidth, view.imageHeight);
		imageMatrix.mapRect(bounds);

		float height = bounds.height();
		float width = bounds.width();

		int vH = view.getHeight();
		// Each axis is centred, so a larger image overflows the view by half on each side.
		// Example: an image 200 high in a 400 high view with top 0 moves down by 100.
		float dy = (vH - height) / 2f - bounds.top;

		int vW = view.getWidth();
		float dx = (vW - width) / 2f - bounds.left;

		view.matrix.postTranslate(dx, dy);
		view.setImageMatrix(view.matrix);
	}

	public TouchImageView(Context context) {
		this(context, null, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		super.setClickable(true);
		handler = new Handler();
		// Replaced once a bitmap arrives, by resetBaseMatrix.
		matrix.setTranslate(1f, 1f);
		setImageMatrix(matrix);
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public boolean onTouchEvent(MotionEvent event) {
		MotionEventWrapper wrapper = MotionEventWrapper.create(event);
		switch (wrapper.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			savedMatrix.set(matrix);
			lastTouchPoint.set(wrapper.getX(), wrapper.getY());
			// At the fitted scale no drag mode is entered, so a touch on an unzoomed image does
			// not pan it.
			if (!isAtMinScale()) {
				touchMode = 1;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			startDistance = getPointerSpacing(wrapper);
			// A pinch starts only when the pointers are more than 10 px apart; closer pointers
			// leave the mode unchanged.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				float x = wrapper.getX(0);
				float y = wrapper.getY(0);
				float x1 = wrapper.getX(1);
				float y1 = wrapper.getY(1);
				float tx = (x + x1) / 2;
				float ty = (y + y1) / 2;

				midPoint.set(tx, ty);
				touchMode = 2;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (touchMode == 1) {
				if (getCurrentScale() == minScale) {
					break;
				}

				// Starting from the saved matrix makes the offset the total since touch-down, not
				// since the previous move.
				matrix.set(savedMatrix);
				float tx = wrapper.getX() - lastTouchPoint.x;
				float ty = wrapper.getY() - lastTouchPoint.y;
				matrix.postTranslate(tx, ty);
			} else if (touchMode == 2) {
				float newDist = getPointerSpacing(wrapper);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Read after restoring the saved matrix, so this is the scale at pinch start;
					// the distance ratio multiplies it, e.g. 0.48 with pointers going from 100 to
					// 300 apart gives 1.44.
					float curScale = getCurrentScale();
					float scale = newDist / startDistance;
					float newScale = curScale * scale;

					// Past a limit, the factor is cut so the scale lands exactly on it: 0.48 × 6 =
					// 2.88 exceeds 2.4, so the factor becomes 5.
					if (newScale < minScale) {
						scale = minScale / curScale;
					} else if (newScale > maxScale) {
						scale = maxScale / curScale;
					}
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			PointF translation = getCurrentTranslation();

			int vW = getWidth();
			int vH = getHeight();

			float curScale = getCurrentScale();
			float imageWidth = this.imageWidth * curScale;
			float imageHeight = this.imageHeight * curScale;

			// If the scaled image is smaller than the view on an axis, both bounds equal the
			// centring offset. If it is larger, the translation may range from view minus image up
			// to 0: a 480 view and a 960 image give -480..0.
			float left = (vW - imageWidth) / 2f;
			float right = left;

			float top = (vH - imageHeight) / 2f;
			float bottom = top;

			left = left > 0 ? left : vW - imageWidth;
			right = right > 0 ? right : 0;

			top = top > 0 ? top : vH - imageHeight;
			bottom = bottom > 0 ? bottom : 0;

			// With that example, a translation of 240 or more, or -720 or less, zooms back out and
			// reports the drag to the listener, with no snap back.
			if (translation.x >= (vW / 2) + right) {
				animateZoomTo(minScale);
				draggedListener.onDragStart();
				return true;
			} else if (translation.x <= left - (vW / 2)) {
				animateZoomTo(minScale);
				draggedListener.onDragEnd();
				return true;
			}

			PointF translateTo = new PointF(translation.x, translation.y);
			// Otherwise each axis is clamped into its range, and the image animates there.
			if (translation.x < left) {
				translateTo.x = left;
			} else if (translation.x > right) {
				translateTo.x = right;
			}

			if (translation.y < top) {
				translateTo.y = top;
			} else if (translation.y > bottom) {
				translateTo.y = bottom;
			}

			PointF curTranslation = getCurrentTranslation();
			// The remaining distance is divided by 250 before being passed to
			// ImageTranslateAnimation, as for scrolls and zooms.
			float distanceX = (translateTo.x - curTranslation.x)
					/ 250f;
			float distanceY = (translateTo.y - curTranslation.y)
					/ 250f;
			long startTime = System.currentTimeMillis();
			handler.post(new ImageTranslateAnimation(this, startTime,
					curTranslation, distanceX, distanceY));

			int endPositionDiffX = (int) Math.abs(wrapper.getX()
					- lastTouchPoint.x);
			int endPositionDiffY = (int) Math.abs(wrapper.getY()
					- lastTouchPoint.y);

			// A release within 8 px of the touch-down point on both axes also counts as a click.
			if (endPositionDiffX < 8 && endPositionDiffY < 8) {
				performClick();
			}

			touchMode = 0;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			// Move events act only in modes 1 and 2, so after one pointer lifts nothing happens
			// until the next touch-down.
			touchMode = 3;
			break;
		}

		// Runs after every event, so matrix changes from the cases above are shown at once.
		setImageMatrix(matrix);
		return true;
	}

	public int getTouchMode() {
		return touchMode;
	}

	/**
	 * Reads only the x scale; the matrix here is only ever scaled equally on both axes.
	 */
	public float getCurrentScale() {
		float[] m = new float[9];
		matrix.getValues(m);
		float scale = m[Matrix.MSCALE_X];
		return scale;
	}

	public PointF getCurrentTranslation() {
		float[] m = new float[9];
		matrix.getValues(m);
		float dx = m[Matrix.MTRANS_X];
		float dy = m[Matrix.MTRANS_Y];
		return new PointF(dx, dy);
	}

	/**
	 * Exact float comparison with the fit scale.
	 */
	public final boolean isAtMinScale() {
		return getCurrentScale() == minScale;
	}

	public final boolean hasDrawable() {
		return (getDrawable() != null);
	}

	private void animateZoomTo(float scaleTo) {
		float curScale = getCurrentScale();
		long startTime = System.currentTimeMillis();

		// Zooms use the same divide-by-250 step as the other animations.
		float distance = (scaleTo - curScale) / 250f;
		handler.post(new ImageZoomAnimation(this, startTime, curScale,
				distance));
	}

	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// Each new bitmap refits and recentres the image, discarding any zoom.
		resetBaseMatrix();
	}

	protected void onLayout(boolean change, int left, int top, int right,
			int bottom) {
		super.onLayout(change, left, top, right, bottom);
		// Refit after layout because the fit depends on the measured size.
		resetBaseMatrix();
	}

	private void resetBaseMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		// The drawable must be a BitmapDrawable, or this cast throws.
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap == null) {
			return;
		}

		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();

		savedMatrix.reset();
		matrix.reset();

		matrix.setTranslate(1f, 1f);

		int vW = getMeasuredWidth();
		int vH = getMeasuredHeight();

		float scale = 1f;
		// The smaller ratio fits. Example: a 480x800 view and a 1000x500 bitmap give 800/500 = 1.6
		// and 480/1000 = 0.48, so the image fits the width with scale 0.48.
		if (((float) vH / bitmap.getHeight()) >= ((float) vW / bitmap.getWidth())) {
			scale = (float) vW / bitmap.getWidth();
		} else {
			scale = (float) vH / bitmap.getHeight();
		}
		savedMatrix.set(matrix);
		matrix.set(savedMatrix);
		// setScale replaces the translate set above; it scales about the origin, which the centring
		// below assumes.
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);

		// Leftover space per axis, halved below to centre: a 480x800 view and a 1000x500 bitmap at
		// 0.48 give a 480x240 image, so it moves down (800 - 240) / 2 = 280.
		float height = vH - (bitmap.getHeight() * scale);
		float width = vW - (bitmap.getWidth() * scale);
		savedMatrix.set(matrix);
		matrix.set(savedMatrix);
		matrix.postTranslate(width / 2, height / 2);

		minScale = scale;
		// With the 0.48 fit, the maximum zoom is 2.4.
		maxScale = scale * 5;

		setImageMatrix(matrix);
	}

	@SuppressWarnings("deprecation")
	private static float getPointerSpacing(MotionEventWrapper event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// Straight-line distance between the first two pointers.
		return FloatMath.sqrt(x * x + y * y);
	}

	public void setOnImageDraggedListener(OnImageDraggedListener listener) {
		draggedListener = listener;
	}
}
