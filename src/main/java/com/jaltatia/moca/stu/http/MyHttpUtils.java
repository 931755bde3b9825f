/*
 * Sends POST or GET requests through one shared xUtils HttpUtils and shows a progress dialog while
 * waiting. Results come back through ServiceResultInterface. Both send methods first check
 * connectivity via hasNET and getAPNType; with no network they close the dialog and call back with
 * "NONE_net" and isSuccess false. On a response, doSuccess parses the body as ErrorBean and
 * reports resultState false for codes 10001 to 10007, true otherwise; doFailure passes on the
 * library's message with isSuccess false. The tag goes unchanged to the logs and the callback.
 */
package com.jaltatia.moca.stu.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltatia.moca.stu.bean.ErrorBean;
import com.jaltatia.moca.stu.util.ErrorDataUtil;
import com.jaltatia.moca.stu.util.GsonUtils;
import com.jaltatia.moca.stu.util.ShowDialog;
import com.jaltatia.moca.stu.util.ToastUtil;

/**
 * @类名：MyHttpUtils
 * @描述：网络连接工具类
 */
public class MyHttpUtils {
	// 无网络
	public final static int NO_NETWORK = -1;
	// WIFI 网络
	public final static int WIFI = 1;
	// 手机网络
	public final static int CMWAP = 2;
	// 手机网络
	public final static int CMNET = 3;
	// 单例模式
	private static MyHttpUtils myHttpUtils;
	// Http工具
	private static HttpUtils http;

	/**
	 * Private, so callers can only get an instance through getInstance.
	 */
	private MyHttpUtils() {
	}

	/**
	 * Synchronized so that two threads cannot both see null and create two instances. The static
	 * http field is set in the same step, so any instance method can use it.
	 */
	public synchronized static MyHttpUtils getInstance() {
		if (myHttpUtils == null) {
			myHttpUtils = new MyHttpUtils();
			http = new HttpUtils();
		}
		return myHttpUtils;
	}

	public void getJsonDataByPost(final String url, RequestParams params,
			final ServiceResultInterface callBack, final String tag,
			final Activity context) {
		// A new dialog is shown before the network check, so every branch below must hide it. The
		// no-network branch, doSuccess and doFailure each do.
		final ShowDialog s = new ShowDialog();
		s.showProgressDialog("加载中", context);
		if (!hasNET(context)) {
			Log.d(tag, "无网络 请求 url：" + url + "   失败");
			s.hideProgressDialog();
			// Here the callback runs before this method returns, while in the else branch it runs
			// later, from the library's RequestCallBack.
			callBack.onServiceResult("NONE_net", false, tag, false);
		} else {
			Log.d(tag, "请求 url：" + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 接口返回数据
							doSuccess(s, responseInfo, callBack, tag, context);
							// Logged after doSuccess, so the listener has already seen the result.
							Log.d(tag, "请求成功返回内容：" + responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							doFailure(s, msg, callBack, tag, context);
							Log.d(tag, "请求失败返回内容：" + msg);
						}
					});
		}
	}

	/**
	 * http get 方式，params 不随请求发送
	 * 
	 * @param url
	 *            Url地址
	 */
	public void getJsonDataByGet(final String url, RequestParams params,
			final ServiceResultInterface callBack, final String tag,
			final Activity context) {
		final ShowDialog s = new ShowDialog();
		s.showProgressDialog("加载中", context);
		if (!hasNET(context)) {
			Log.d(tag, "无网络 请求 url：" + url + "   失败");
			s.hideProgressDialog();
			callBack.onServiceResult("NONE_net", false, tag, false);
		} else {
			Log.d(tag, "请求 url：" + url);
			// This send overload takes no RequestParams, which is why params never reaches the
			// server.
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 接口返回数据
							doSuccess(s, responseInfo, callBack, tag, context);
							Log.d(tag, "请求成功返回内容：" + responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							doFailure(s, msg, callBack, tag, context);
							Log.d(tag, "请求失败返回内容：" + msg);
						}
					});
		}
	}

	private void doSuccess(ShowDialog s,
			ResponseInfo<String> responseInfo, final ServiceResultInterface callBack,
			String tag, Activity context) {
		s.hideProgressDialog();
		// 接口返回数据
		String result = responseInfo.result;
		Log.i(tag, "请求成功返回内容：" + result);
		// Every body, including normal data, is parsed as ErrorBean first so its code can be
		// checked. The caller still receives the raw string in both cases.
		ErrorBean error = GsonUtils.parser(result, ErrorBean.class);
		// Codes 10001 through 10007 inclusive mark a server-side error. For example, 10003 gives
		// resultState false, while 10008 gives true.
		if (error.getErrorCode() == 10001
				|| error.getErrorCode() == 10002
				|| error.getErrorCode() == 10003
				|| error.getErrorCode() == 10004
				|| error.getErrorCode() == 10005
				|| error.getErrorCode() == 10006
				|| error.getErrorCode() == 10007) {
			// The listener is called before ErrorDataUtil and the toast run.
			callBack.onServiceResult(result, true, tag, false);
			ErrorDataUtil.errorData(error, context);
			ToastUtil.showToast(context, error.getErrorMsg(), Toast.LENGTH_SHORT);
			Log.i(tag, "连接服务器成功，返回结果出错");
		} else {
			callBack.onServiceResult(result, true, tag, true);
			Log.i(tag, "连接服务器成功，返回结果正确");
		}
	}

	private void doFailure(ShowDialog s, String msg,
			final ServiceResultInterface callBack, String tag, Activity context) {
		s.hideProgressDialog();
		Log.i(tag, "连接服务器失败");
		// The connection failed, so result carries the library's message rather than a JSON body.
		callBack.onServiceResult(msg, false, tag,
				false);
		ToastUtil.showToast(context, "连接服务器失败", Toast.LENGTH_SHORT);
	}

	/**
	 * 检查网络设置
	 */
	private boolean hasNET(Activity context) {
		// Starts true; only NO_NETWORK flips it, so any other type returned by getAPNType counts
		// as connected.
		boolean hasNET = true;
		// 获取当前网络状态
		int netType = MyHttpUtils.getAPNType(context);
		// 如果网络不可用
		if (netType == MyHttpUtils.NO_NETWORK) {
			// The user is told here, and the caller then also calls back with "NONE_net".
			ErrorDataUtil.noNetworkData("亲没有网络哦，请查看网络是否连接！", context);
			hasNET = false;
		}
		return hasNET;
	}

	/**
	 * 获取当前网络状态
	 */
	public static int getAPNType(Context context) {
		int netType = NO_NETWORK;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network at all yields NO_NETWORK.
		if (networkInfo == null) {
			return netType;
		}
		// 获取网络类型
		int nType = networkInfo.getType();
		// 为移动网络
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			Log.e("networkInfo.getExtraInfo()",
					"networkInfo.getExtraInfo() is "
							+ networkInfo.getExtraInfo());
			// CMNET is chosen only when the extra info equals "cmnet", ignoring case; anything
			// else, including null, gives CMWAP.
			if (networkInfo.getExtraInfo() != null
					&& networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}
		}
		// 为WIFI网络
		else if (nType == ConnectivityManager.TYPE_WIFI) {
			// Any other network type keeps NO_NETWORK, so hasNET treats it as offline.
			netType = WIFI;
		}
		return netType;
	}

}
