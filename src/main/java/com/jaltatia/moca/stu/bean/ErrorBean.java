/*
 * Error code and message returned by the server, read through getters.
 */
package com.jaltatia.moca.stu.bean;

/**
 * 服务器返回的错误信息
 */
public class ErrorBean {
	private int errorCode;
	public String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
