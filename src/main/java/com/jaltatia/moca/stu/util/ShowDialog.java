/*
 * Shows and hides one ProgressDialog per instance. The dialog is created on the first show with
 * that call's context and reused afterwards, so the context passed to later calls is ignored.
 */
package com.jaltatia.moca.stu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ShowDialog {
	private ProgressDialog progressDialog;

	/*
	 * 拿到传进来的文字,显示ProgressDialog
	 */
	public void showProgressDialog(String message, boolean isTouch, Context context) {
		// progressDialog这里用了一个懒加载
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		/** 设置进度条内容提示信息 */
		progressDialog.setMessage(message);
		// 设置ProgressDialog 是否可以按退回按键取消
		progressDialog.setCancelable(isTouch);

		progressDialog.show();
	}

	@SuppressLint("NewApi")
	public void showProgressDialog(String message, Activity content) {
		// Skips showing when the activity is null or finishing, and always makes the dialog
		// cancelable.
		if (content != null && !content.isFinishing()) {
			showProgressDialog(message, true, content);
		}
	}

	/**
	 * dismiss掉ProgressDialog
	 */
	public void hideProgressDialog() {
		// Only dismisses a dialog that is visible; the object is kept for the next show.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
