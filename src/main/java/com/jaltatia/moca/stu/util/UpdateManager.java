/*
 * Asks the server for its latest version and, when that version code is above the installed one,
 * shows a dialog whose confirm button opens the download link in a viewer. checkSoftwareUpdate
 * sends the GET, and its callback parses the reply, compares it with getVersionCode and calls
 * showNoticeDialog. Nothing shows on a failed request or a malformed reply.
 */
package com.jaltatia.moca.stu.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltatia.moca.stu.http.BaseURL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：服务器上的版本号比本应用新时，提示下载
 */
public class UpdateManager {
	private final Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public void checkSoftwareUpdate() {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, BaseURL.UPDATE_VERSIONS, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The reply must hold a responseParams object with versionCode, versionName
					// and downloadUrl; a missing key or a reply that is not JSON throws
					// JSONException, and no dialog appears.
					JSONObject version = new JSONObject(responseInfo.result).getJSONObject("responseParams");
					if (version.getInt("versionCode") > getVersionCode()) {
						showNoticeDialog(version.getString("versionName"), version.getString("downloadUrl"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With no package info the installed version counts as 0, so any positive server code
			// prompts.
			return 0;
		}
	}

	private void showNoticeDialog(String versionName, final String downloadUrl) {
		new AlertDialog.Builder(mContext).setTitle("软件更新").setMessage("发现新版本 " + versionName + "，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
