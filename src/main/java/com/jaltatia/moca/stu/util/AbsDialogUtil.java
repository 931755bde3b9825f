/*
 * Subclasses must call setContentView with a layout id for their hooks to run; other
 * setContentView overloads skip them.
 */
package com.jaltatia.moca.stu.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框基类：设置内容布局后依次执行 initView、initData、setListener
 */
public abstract class AbsDialogUtil extends Dialog {

	public AbsDialogUtil(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Views are looked up first, so initData and setListener can use them.
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
