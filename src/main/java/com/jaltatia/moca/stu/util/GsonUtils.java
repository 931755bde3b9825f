/*
 * Thin wrappers that use a new Gson on each call to read JSON into a class or a reflected Type,
 * and to write an object to JSON.
 */
package com.jaltatia.moca.stu.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
	/**
	 * 解析json数据
	 * 
	 * @param jsonResult
	 * @param clazz
	 * @return
	 */
	public static <T> T parser(String jsonResult, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(jsonResult, clazz);
	}

	/**
	 * 转换为json字符串
	 * 
	 * @param object
	 * @return
	 */
	public static <T> T toJson(Object object) {
		Gson gson = new Gson();
		// Gson returns a String here, so the caller's T must be String, or the call site fails
		// with ClassCastException.
		return (T) gson.toJson(object);

	}

	/**
	 * Use this with a generic Type, such as one built by Gson's TypeToken, which a plain Class
	 * cannot express.
	 */
	public static <T> T fromJsonType(String json, Type objectType) {
		Gson gson = new Gson();
		return gson.fromJson(json, objectType);
	}
}
