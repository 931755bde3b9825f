/*
 * Base activity offering a POST helper that posts form parameters and reports a JSON reply, plus a
 * way to classify the current connection, folder creation, page-indicator highlighting and a
 * back-button binding. getJsonData reports every outcome through one ServiceResultInterface
 * callback: the flags say whether the server was reached and whether the result is good. The tag
 * is handed back unchanged so one receiver can tell its requests apart. Subclasses fill lst_little
 * before calling setImageBackground.
 */
package com.jaltatia.moca.stu.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.bean.ErrorBean;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.GsonUtils;
import com.jaltatia.moca.stu.util.NetWorkUtil;
import com.jaltatia.moca.stu.util.ShowDialog;
import com.jaltatia.moca.stu.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	public static final int NO_NETWORK = -1;
	public static final int WIFI = 1;
	public static final int CMWAP = 2;
	public static final int CMNET = 3;
	/**
	 * When left null, getJsonData shows a progress dialog for each request; any non-null value
	 * suppresses it.
	 */
	public String loading = null;
	/**
	 * Indicator dots, index-aligned with the pages; setImageBackground highlights one of them.
	 */
	protected List<ImageView> lst_little = new ArrayList<ImageView>();

	public void getJsonData(String url, RequestParams params,
			final ServiceResultInterface callBack, final String tag) {

		// Without a network nothing is sent: the callback gets the marker string "NONE_net" with
		// both flags false.
		if (!NetWorkUtil.isNetWorkAvailable(getApplicationContext())) {
			ToastUtil.showToast(this, "请检测网络", Toast.LENGTH_SHORT);
			callBack.onServiceResult("NONE_net", false, tag, false);
		} else {
			final ShowDialog s = new ShowDialog();
			if (loading == null) {
				// The callback is cast to Activity to host the dialog, so while loading is null
				// callBack must be an Activity.
				s.showProgressDialog("加载中", (Activity) callBack);
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// The dialog is hidden before the callback runs, on the success path
							// and on the failure path.
							s.hideProgressDialog();
							String result = responseInfo.result;

							Log.i("result_MC", result);
							// The body is parsed as an ErrorBean only to read its error code; any
							// of the seven codes 10001 to 10007 counts as a server-side error, and
							// every other code is passed on as a good result.
							ErrorBean error = GsonUtils.parser(result,
									ErrorBean.class);
							if (error.getErrorCode() == 10001
									|| error.getErrorCode() == 10002
									|| error.getErrorCode() == 10003
									|| error.getErrorCode() == 10004
									|| error.getErrorCode() == 10005
									|| error.getErrorCode() == 10006
									|| error.getErrorCode() == 10007) {

								// Server reached but result rejected: serviceFlag true, resultFlag
								// false, and the server's message is toasted.
								callBack.onServiceResult(result, true, tag,
										false);
								ToastUtil.showToast(BaseActivity.this,
										error.getErrorMsg(), Toast.LENGTH_SHORT);
								Log.i("result_MC", "连接服务器成功，返回结果出错");
							} else {

								callBack.onServiceResult(result, true, tag,
										true);
								Log.i("result_MC", "连接服务器成功，返回结果正确");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							s.hideProgressDialog();
							Log.i("result_MC", "连接服务器失败");
							// On transport failure the callback receives the library's message
							// text instead of a body, with both flags false.
							callBack.onServiceResult(msg, false, tag, false);
							ToastUtil.showToast(BaseActivity.this, "连接服务器失败",
									Toast.LENGTH_SHORT);

						}
					});
		}
	}

	/**
	 * 获取当前网络类型
	 */
	public static int getAPNType(Context context) {
		// Starts as NO_NETWORK, which is also what connected types other than mobile and Wi-Fi
		// return.
		int netType = NO_NETWORK;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network means no connection at all.
		if (networkInfo == null) {
			return netType;
		}

		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {

			Log.e("networkInfo.getExtraInfo()",
					"networkInfo.getExtraInfo() is "
							+ networkInfo.getExtraInfo());

			// The comparison ignores case, so "CMNET" and "cmnet" both give CMNET; any other
			// mobile extra info, or none, is treated as CMWAP.
			if (networkInfo.getExtraInfo() != null
					&& networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
				netType = CMNET;
			} else {
				netType = CMWAP;
			}

		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		}
		return netType;
	}

	/**
	 * 确保文件夹存在
	 */
	public void doMkdirs(String path) {
		// mkdirs also creates any missing parent folders; an existing path is left as it is.
		File pas = new File(path);
		if (!pas.exists()) {
			pas.mkdirs();
		}
	}

	protected void setImageBackground(int selectItems) {
		// Example: with three dots and selectItems 1, dot 1 gets the focused drawable and dots 0
		// and 2 the unfocused one; an index outside the list leaves every dot unfocused.
		for (int i = 0; i < lst_little.size(); i++) {
			if (i == selectItems) {
				lst_little.get(i).setBackgroundResource(
						R.drawable.page_indicator_focused);
			} else {
				lst_little.get(i).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
			}
		}
	}

	/**
	 * Binds btn so that a tap finishes the given activity, which need not be this one.
	 */
	protected void listenerBackCancle(final Activity mActivity, ImageView btn) {
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mActivity.finish();
			}
		});
	}
}
