/*
 * Avatar cropping view: a square frame, centered and padded 20 dp from each side, drawn over a
 * bitmap placed by one Matrix. reset scales the bitmap so it just covers the frame. Pinches scale
 * the matrix around the focus point, and one-finger moves translate it. clip draws the bitmap
 * through the same matrix into a frame-sized bitmap. Setting a bitmap and a size change both call
 * reset, which discards the user's moves.
 */
package com.jaltatia.moca.stu.clipheadphoto.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪：图片在中间的正方形框下面可以拖动、双指缩放，clip() 取出框内的部分
 */
public class ClipImageLayout extends View {
	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final RectF frame = new RectF();
	private final Paint framePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private final float horizontalPadding;
	private float lastX;
	private float lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = 20 * getResources().getDisplayMetrics().density;
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		shadePaint.setColor(0xAA000000);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		reset();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 框内的图片
	 */
	public Bitmap clip() {
		// The result is frame-sized in view pixels, so its resolution follows the screen, not the
		// source image. It needs a bitmap and a positive frame size, because createBitmap throws
		// on a zero size.
		Bitmap clipped = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clipped);
		// Shifting the canvas by the frame's corner puts that corner at the new bitmap's origin,
		// so drawing with the view's matrix copies exactly what shows inside the frame.
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(bitmap, matrix, null);
		return clipped;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	/** 正方形框居中；图片缩放到刚好盖住框，居中放置 */
	private void reset() {
		// The square's side is the view width minus the padding on both sides, and its top and
		// bottom center it vertically.
		float size = getWidth() - 2 * horizontalPadding;
		frame.set(horizontalPadding, (getHeight() - size) / 2, horizontalPadding + size, (getHeight() + size) / 2);
		if (bitmap != null && size > 0) {
			// The larger ratio makes the image cover the square fully. Example: a 400x200 bitmap
			// and a 300-pixel square give max(0.75, 1.5) = 1.5, so the image shows at 600x300 with
			// the extra width past the sides.
			float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
			matrix.setScale(scale, scale);
			// Shifts the scaled image so its center lands on the frame's center.
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
					frame.centerY() - bitmap.getHeight() * scale / 2);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
		canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector first, so the pinch state is current before the pan
		// check.
		scaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		// Pans only on one-finger moves outside a pinch. lastX and lastY still update on every
		// event, including DOWN, so a pan always starts from the current finger position.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()
				&& event.getPointerCount() == 1) {
			matrix.postTranslate(x - lastX, y - lastY);
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
