/*
 * Row of indicator points, one ImageView per page, whose backgrounds mark the selected index. Call
 * setPointSize before setPointCount, since new points take the size already set. The background
 * setters and setPoint repaint every point.
 */
package com.jaltatia.moca.stu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 引导页下方的圆点指示器
 */
public class PointWidget extends LinearLayout {
	private int pointWidth;
	private int pointHeight;
	private int bgSelected;
	private int bgUnselected;
	private int selected;

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 圆点大小，单位dp */
	public void setPointSize(int width, int height) {
		float density = getResources().getDisplayMetrics().density;
		// The dp value is multiplied by density and truncated: 8 dp at density 1.5 gives 12 px.
		pointWidth = (int) (width * density);
		pointHeight = (int) (height * density);
	}

	public void setPointCount(int count, int selected) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(pointWidth, pointHeight);
			// Half a width on each side puts one point width between neighbours.
			lp.leftMargin = pointWidth / 2;
			lp.rightMargin = pointWidth / 2;
			addView(new ImageView(getContext()), lp);
		}
		setPoint(selected);
	}

	public void setBgSelected(int resId) {
		bgSelected = resId;
		setPoint(selected);
	}

	public void setBgUnselected(int resId) {
		bgUnselected = resId;
		setPoint(selected);
	}

	public void setPoint(int index) {
		selected = index;
		for (int i = 0; i < getChildCount(); i++) {
			// An index outside the children leaves every point unselected.
			getChildAt(i).setBackgroundResource(i == index ? bgSelected : bgUnselected);
		}
	}
}
