/*
 * Stand-in for xUtils 2's HttpUtils, which no registry serves: the members this app calls, over
 * HttpURLConnection (so the standard http.proxyHost / http.proxyPort setting applies). The request
 * runs on a background thread and its result comes back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// A new thread per request here; xUtils runs requests on a shared thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ResponseInfo<String> info = new ResponseInfo<String>(request(method, url, params));
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
						}
					});
				}
			}
		}).start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST && params != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", params.getContentType());
			OutputStream out = conn.getOutputStream();
			params.writeTo(out);
			out.close();
		}
		int code = conn.getResponseCode();
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		conn.disconnect();
		if (code >= 300) {
			throw new HttpException("HTTP " + code);
		}
		return body.toString("UTF-8");
	}
}
