/*
 * Uploads a local image to the server's file.upload endpoint. The file is read whole,
 * Base64-encoded and posted as form fields, and the JSON reply's responseParams.fileUrl is saved
 * against the local path through TakePicDao. Both upload variants share the retried set, so a path
 * gets one automatic resend after a failure, and either success or a second failure removes the
 * path from the set. The variant that takes a ServiceResultInterface also reports the final
 * outcome to its caller.
 */
package com.jaltatia.moca.stu.util;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltatia.moca.stu.db.dao.TakePicDao;
import com.jaltatia.moca.stu.db.dao.impl.TakePicDaoImpl;
import com.jaltatia.moca.stu.http.ServiceResultInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicUtils {
	/**
	 * Replaced with a new TakePicDaoImpl each time a URL is stored.
	 */
	private static TakePicDao mTakePicDao;
	// Paths whose upload has failed once; a second failure gives up.
	private static Set<String> retried = new HashSet<String>();

	public static void upload(final String filePath) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("method", "file.upload");
		// A millisecond timestamp, so each request, including a retry, sends a new name.
		requestParams.addBodyParameter("fileName", System.currentTimeMillis() + "");
		requestParams.addBodyParameter("fileSuffix", "jpeg");
		requestParams.addBodyParameter("fileType", "1");
		// The file is read and encoded on the calling thread before the asynchronous request is
		// queued.
		requestParams.addBodyParameter("fileContent", getUpImageBase64(filePath));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8090/inter//api/desktop/1/interface?method=file.upload", requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success clears the retry mark, so a later failure of this path gets a fresh
				// resend.
				retried.remove(filePath);
				String result = responseInfo.result;
				String insertURL = null;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject responseParams = null;
						if (jsonObject != null) {
							responseParams = jsonObject.optJSONObject("responseParams");
						}
						// getString throws when fileUrl is absent; the catch below then leaves
						// insertURL null and nothing is stored.
						if (responseParams != null) {
							// 拿到上传好的图片的URL
							insertURL = responseParams.getString("fileUrl");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only a non-empty URL updates the row matching filePath; an empty reply or
					// unparseable JSON leaves the database unchanged.
					if (!TextUtils.isEmpty(insertURL)) {
						// 保存到数据库
						mTakePicDao = new TakePicDaoImpl();
						mTakePicDao.updatePicnetPathBylocalPath(filePath, insertURL);
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// 如果图片上传失败,再次上传一次
				if (retried.add(filePath)) {
					UploadPicUtils.upload(filePath);
				} else {
					// On a second failure, add returns false because the mark is still set. The
					// upload is then abandoned and the mark removed, which lets a later call retry
					// again.
					retried.remove(filePath);
				}
			}

		});
	}

	public static void upload(final String filePath, final ServiceResultInterface myinterface) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("method", "file.upload");
		requestParams.addBodyParameter("fileName", System.currentTimeMillis() + "");
		requestParams.addBodyParameter("fileSuffix", "jpeg");
		requestParams.addBodyParameter("fileType", "1");
		requestParams.addBodyParameter("fileContent", getUpImageBase64(filePath));
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.1:8090/inter//api/desktop/1/interface?method=file.upload", requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				retried.remove(filePath);
				String result = responseInfo.result;
				String insertURL = null;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject responseParams = null;
						if (jsonObject != null) {
							responseParams = jsonObject.optJSONObject("responseParams");
						}
						if (responseParams != null) {
							// 拿到上传好的图片的URL
							insertURL = responseParams.getString("fileUrl");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(insertURL)) {
						// 保存到数据库
						mTakePicDao = new TakePicDaoImpl();
						mTakePicDao.updatePicnetPathBylocalPath(filePath, insertURL);
						// After a URL is stored the callback gets it with resultFlag true.
						if (myinterface != null) {
							myinterface.onServiceResult(insertURL, true, null, true);
						}
					}
				}
				// A reply without a URL reaches the callback with resultFlag false.
				if (TextUtils.isEmpty(insertURL) && myinterface != null) {
					// Because insertURL is empty here, this never fires after the stored-URL
					// callback above; the raw reply text, which may be empty, is passed instead.
					myinterface.onServiceResult(result, true, null, false);
				}

			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Retries once with the same callback; a second failure reaches the callback with
				// both flags false.
				if (retried.add(filePath)) {
					upload(filePath, myinterface);
				} else {
					retried.remove(filePath);
					if (myinterface != null) {
						myinterface.onServiceResult(msg, false, null, false);
					}
				}
			}

		});
	}

	// 本地相机的图片地址转换成为base64
	private static String getUpImageBase64(String path) {
		// Stays null when the file is missing; the exception is only printed.
		String imageString = null;
		try {
			InputStream inputStream = new FileInputStream(new File(path));
			byte[] data = getByte(inputStream);
			imageString = Base64.encodeBytes(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return imageString;
	}

	/**
	 * Reads a stream to its end in 1024-byte chunks and closes it after a complete read; for
	 * example, 2500 bytes arrive as 1024, 1024 and 452 before read returns -1. Returns null for a
	 * null stream or when reading fails.
	 */
	public static byte[] getByte(InputStream inputStream) {
		byte[] bytes = null;
		if (inputStream != null) {
			byte[] buffer = new byte[1024];
			int len;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				inputStream.close();
				bytes = outputStream.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

}
