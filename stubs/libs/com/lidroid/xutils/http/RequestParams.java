/*
 * Stand-in for xUtils 2's RequestParams: a form body, either name/value pairs or a whole entity.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
	private HttpEntity bodyEntity;

	public void addBodyParameter(String name, String value) {
		// A repeated name replaces the earlier value in this stub, unlike xUtils, which keeps
		// every added pair in its list.
		bodyParams.put(name, value);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public String getContentType() {
		if (bodyEntity != null && bodyEntity.getContentType() != null) {
			return bodyEntity.getContentType().getValue();
		}
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public void writeTo(OutputStream out) throws IOException {
		if (bodyEntity != null) {
			bodyEntity.writeTo(out);
			return;
		}
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : bodyParams.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
			if (param.getValue() != null) {
				form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		out.write(form.toString().getBytes("UTF-8"));
	}
}
