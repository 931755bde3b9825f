package com.jaltatia.moca.stu.http;

/**
 * @类名：ServiceResultInterface
 * @描述：接口调用服务结果接口
 */
public interface ServiceResultInterface {
	
	/**
	 * 
	 * @param result 服务返回结果
	 * @param isSuccess 服务连接是否成功，成功为true，失败为false
	 * @param tag 服务标签，如注册、获取验证码等
	 * @param resultState	服务返回结果是否成功
	 */
	public void onServiceResult(String result, boolean isSuccess, String tag, boolean resultState);
}
