/*
 * Generic serializable envelope pairing a numeric request id with a payload of type T;
 * serialization succeeds only when that payload is serializable or null.
 */
package com.jaltatia.moca.stu.bean;

import java.io.Serializable;

public class RequestBean<T> implements Serializable {

	private static final long serialVersionUID = -4735967988872552469L;
	private Long requestId;
	private T responseParams;
	
	public Long getRequestId() {
		return requestId;
	}
	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}
	public T getResponseParams() {
		return responseParams;
	}
	public void setResponseParams(T responseParams) {
		this.responseParams = responseParams;
	}
	
}
