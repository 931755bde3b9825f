/*
 * Custom view for cropping a photo. resetFrame fits the bitmap inside the view, keeping its aspect
 * ratio (imageRect), and starts the crop box 10% inside each edge. onDraw shades the image outside
 * the box and outlines the box. On ACTION_DOWN a touch picks a drag mode; ACTION_MOVE then moves
 * or resizes cropRect through drag, which keeps the box inside imageRect. getCroppedImage maps
 * cropRect from view pixels back to bitmap pixels.
 */
package com.jaltatia.moca.stu.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 照片裁剪：图片居中显示，上面的裁剪框可以拖动，拖四个角可以改变大小
 */
public class CropImageView extends View {
	private Bitmap bitmap;
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	private final Paint framePaint = new Paint();
	private final Paint shadePaint = new Paint();
	/**
	 * Distance in pixels (24 dp) within which a finger counts as on an edge of the crop box.
	 */
	private final float touchSlop;
	/**
	 * Smallest side of the crop box while resizing, 40 dp in pixels.
	 */
	private final float minSize;
	// 0: 不拖动，1: 移动裁剪框，2-5: 左上、右上、左下、右下角
	private int dragMode;
	private float lastX;
	private float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = 24 * density;
		minSize = 40 * density;
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		shadePaint.setColor(0xAA000000);
	}

	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		resetFrame();
	}

	public void rotateImage(int degrees) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			// The rotated copy replaces the bitmap, and resetFrame then discards the current crop
			// box.
			setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
		}
	}

	/**
	 * 裁剪框内的图片；还没有显示过时返回整张图
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null || cropRect.isEmpty()) {
			return bitmap;
		}
		// One factor serves both axes because imageRect keeps the bitmap's aspect ratio. Example:
		// a 2000-pixel-wide bitmap shown 500 wide gives 4, so a box edge 50 pixels right of the
		// image's left edge becomes bitmap column 200.
		float scale = bitmap.getWidth() / imageRect.width();
		int x = Math.max(0, (int) ((cropRect.left - imageRect.left) * scale));
		int y = Math.max(0, (int) ((cropRect.top - imageRect.top) * scale));
		// Width and height are clipped so x+w and y+h stay inside the bitmap, and raised to at
		// least 1 below, because createBitmap rejects zero sizes.
		int w = Math.min(bitmap.getWidth() - x, (int) (cropRect.width() * scale));
		int h = Math.min(bitmap.getHeight() - y, (int) (cropRect.height() * scale));
		return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetFrame();
	}

	private void resetFrame() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio makes the whole image fit. Example: a 1000x500 bitmap in a 500x800
		// view gives scale 0.5, so the image is 500x250 with its top at 275.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		cropRect.set(imageRect);
		// Insets each side by a tenth of the image size, so the box starts at 80%; in the example
		// above, 50 and 25 in, giving a 400x200 box.
		cropRect.inset(w / 10, h / 10);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		// Four bands cover the image outside the box: full width above and below it, then left and
		// right beside it.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean left = Math.abs(x - cropRect.left) < touchSlop;
			boolean right = Math.abs(x - cropRect.right) < touchSlop;
			boolean top = Math.abs(y - cropRect.top) < touchSlop;
			boolean bottom = Math.abs(y - cropRect.bottom) < touchSlop;
			// A corner needs both a horizontal and a vertical edge near the touch; right adds 1
			// and bottom adds 2 to reach the corner numbers. A touch near only one edge falls
			// through to moving the box or to no drag.
			if ((left || right) && (top || bottom)) {
				dragMode = 2 + (right ? 1 : 0) + (bottom ? 2 : 0);
			} else {
				dragMode = cropRect.contains(x, y) ? 1 : 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			drag(x - lastX, y - lastY);
			invalidate();
			break;
		default:
			// Up, cancel and any other action end the drag.
			dragMode = 0;
			break;
		}
		// Stored after every event, including DOWN, so the first MOVE measures from where the
		// finger went down.
		lastX = x;
		lastY = y;
		return true;
	}

	private void drag(float dx, float dy) {
		if (dragMode == 1) {
			// Clamps the offset so the box stops at the image edges without changing size.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
		} else if (dragMode > 1) {
			// Decodes dragMode into the sides that move: odd offsets from 2 are right corners, and
			// 4 and 5 are bottom corners.
			boolean right = (dragMode - 2) % 2 == 1;
			boolean bottom = dragMode >= 4;
			if (right) {
				// Each moved side stays inside imageRect and at least minSize from the opposite
				// side.
				cropRect.right = Math.max(cropRect.left + minSize, Math.min(imageRect.right, cropRect.right + dx));
			} else {
				cropRect.left = Math.min(cropRect.right - minSize, Math.max(imageRect.left, cropRect.left + dx));
			}
			if (bottom) {
				cropRect.bottom = Math.max(cropRect.top + minSize, Math.min(imageRect.bottom, cropRect.bottom + dy));
			} else {
				cropRect.top = Math.min(cropRect.bottom - minSize, Math.max(imageRect.top, cropRect.top + dy));
			}
		}
	}
}
