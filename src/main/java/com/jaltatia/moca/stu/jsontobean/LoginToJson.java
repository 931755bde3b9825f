/*
 * Turns a login or registration response into a LoginBean by copying eight string fields from the
 * JSON. If the text is not valid JSON, or any one of these keys is missing, getString throws
 * JSONException and product returns null instead of a partly filled bean.
 */
package com.jaltatia.moca.stu.jsontobean;

import com.jaltatia.moca.stu.bean.LoginBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：LoginToJson
 * @描述：登录或注册
 */
public class LoginToJson {

	public static LoginBean product(String json) {
		LoginBean bean = new LoginBean();
		try {
			JSONObject jsonObject = new JSONObject(json);
			bean.mkLoginId = jsonObject.getString("mkLoginId");
			bean.userName = jsonObject.getString("userName");
			bean.passWord = jsonObject.getString("passWord");
			bean.type = jsonObject.getString("type");
			bean.sts = jsonObject.getString("sts");
			bean.createDate = jsonObject.getString("createDate");
			bean.stuJoinClass = jsonObject.getString("stuJoinClass");
			bean.mkStudentId = jsonObject.getString("mkStudentId");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return bean;
	}

}
