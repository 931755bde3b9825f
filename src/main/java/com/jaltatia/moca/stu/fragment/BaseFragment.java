/*
 * Base fragment that keeps the hosting activity in mContext and offers a POST helper for
 * subclasses. getJsonData shows a progress dialog and sends the request through xUtils HttpUtils.
 * It hides the dialog on either outcome and reports back through ServiceResultInterface with the
 * raw text, a transport-success flag, the caller's tag and a result flag.
 */
package com.jaltatia.moca.stu.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaltatia.moca.stu.bean.ErrorBean;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.GsonUtils;
import com.jaltatia.moca.stu.util.SystemUtils;

/**
 * Fragment父类
 */
public class BaseFragment extends Fragment{
	public Activity mContext;
	
	public BaseFragment(){
	}

	public BaseFragment(Activity mContext){
		this.mContext = mContext;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Overwrites whatever the constructor stored, so after attachment mContext refers to the
		// activity the fragment is attached to.
		mContext = activity;
	}
	
	/**
	 * 通过POST方式获取数据
	 * 
	 * @param url 访问URL地址
	 * @param requestParams 参数
	 * @param callBack	回调函数
	 * @param tag 访问标识
	 */
	public void getJsonData(String url, RequestParams requestParams, final ServiceResultInterface callBack,final String tag){
		// The callback object doubles as the Context for the progress dialog, so callBack must
		// also be a Context.
		SystemUtils.showProgressDialog("加载中", (Context) callBack);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SystemUtils.hideProgressDialog();
				String result = responseInfo.result;
				ErrorBean error = GsonUtils.parser(result, ErrorBean.class);
				// A body whose parsed error code is one of 10001 to 10007 is still passed on, but
				// with resultFlag false; any other body gets resultFlag true.
				if(error.getErrorCode()==10001||error.getErrorCode()==10002
						||error.getErrorCode()==10003||error.getErrorCode()==10004
						||error.getErrorCode()==10005||error.getErrorCode()==10006
						||error.getErrorCode()==10007){
					callBack.onServiceResult(result,true,tag,false);
					return;
				}
				callBack.onServiceResult(result,true,tag,true);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				SystemUtils.hideProgressDialog();
				callBack.onServiceResult(msg,false,tag,false);
			}
		});
	
	}
}
