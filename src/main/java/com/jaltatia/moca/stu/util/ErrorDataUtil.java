/*
 * Shows server error messages and network-failure text as short toasts on the given activity.
 */
package com.jaltatia.moca.stu.util;

import android.app.Activity;
import android.widget.Toast;

import com.jaltatia.moca.stu.bean.ErrorBean;

public class ErrorDataUtil {
	/**
	 * 处理错误信息
	 */
	public static void errorData(ErrorBean errorMsgbean, Activity context) {
		// Only codes 10001 through 10006 produce a toast, each showing the bean's errorMsg.
		// Because the codes differ, at most one toast appears, and any other code shows nothing.
		if (errorMsgbean.getErrorCode() + "" != null) {
			if (errorMsgbean.getErrorCode() == 10001) {
				ToastUtil.showToast(context, errorMsgbean.errorMsg, Toast.LENGTH_SHORT);
			}
			if (errorMsgbean.getErrorCode() == 10002) {
				ToastUtil.showToast(context, errorMsgbean.errorMsg, Toast.LENGTH_SHORT);
			}
			if (errorMsgbean.getErrorCode() == 10003) {
				ToastUtil.showToast(context, errorMsgbean.errorMsg, Toast.LENGTH_SHORT);
			}
			if (errorMsgbean.getErrorCode() == 10004) {
				ToastUtil.showToast(context, errorMsgbean.errorMsg, Toast.LENGTH_SHORT);
			}
			if (errorMsgbean.getErrorCode() == 10005) {
				ToastUtil.showToast(context, errorMsgbean.errorMsg, Toast.LENGTH_SHORT);
			}
			if (errorMsgbean.getErrorCode() == 10006) {
				ToastUtil.showToast(context, errorMsgbean.errorMsg, Toast.LENGTH_SHORT);
			}
		}
	}

	public static void noNetworkData(String msg, Activity context) {
		// A null or empty message shows nothing.
		if (msg != null && !msg.equals("")) {
			ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
		}
	}
}
