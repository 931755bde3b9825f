/*
 * Decides the first screen after launch. onCreate reads the appHasOpen flag once; if LoginActivity
 * saved a phone number and password, it sends a silent student login, and the reply in
 * onServiceResult opens the join-class web page, the main screen or the login screen. With no
 * saved credentials, or on any failed or unexpected reply, toNextActivity waits one second, then
 * opens the new-feature guide on first launch or the login screen after that. Every path finishes
 * this activity, so Back cannot return to it.
 */
package com.jaltatia.moca.stu.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.BaseActivity;
import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.activity.login.LoginActivity;
import com.jaltatia.moca.stu.bean.LoginBean;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.jsontobean.LoginToJson;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.util.ToastUtil;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements ServiceResultInterface{
	boolean appHasOpen;
	private long exitTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		loading = "loading";
		SysExitUtil.addActivity(this);
		appHasOpen = Configs.getBoolean("appHasOpen");
		
		initHttpLoginData();

	}
	/**
	 * Auto-login is tried only when both stored values are present and non-empty. getJsonData
	 * receives this activity and the tag "Login", and onServiceResult handles the reply.
	 */
	private void initHttpLoginData() {
		String tel = SharePreferencesUtils.getInstance(getApplicationContext()).getString("tel", "");
		String passWord = SharePreferencesUtils.getInstance(getApplicationContext()).getString("passWord", "");
		if(!TextUtils.isEmpty(tel) && !TextUtils.isEmpty(passWord)){
			RequestParams requestParams = new RequestParams();
	        requestParams.addBodyParameter("userName", tel);
	        requestParams.addBodyParameter("passWord", passWord);
	        requestParams.addBodyParameter("type", "S");
	        getJsonData(BaseURL.HOST_NAME + BaseURL.LOGINUSER, requestParams, this, "Login");
		}else{
			toNextActivity(false);
		}
		
		
	}
	/**
	 * Routes after a fixed 1000 ms delay by posting one empty message to a new Handler. On first
	 * launch the guide is always chosen, whatever the flag, and the persisted appHasOpen is set so
	 * later launches skip the guide. The flag only picks the main screen over login once the guide
	 * has been seen.
	 */
	private void toNextActivity(final boolean toMainFlag) {
		//延迟跳转页面
		Handler handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (appHasOpen) {
					if(toMainFlag){
						//主界面
						toActivity(MocaCommonActivity.class);
					}else{
						//登录界面
						toActivity(LoginActivity.class);
					}
				} else {
					Configs.putBoolean("appHasOpen", true);
					//新功能介绍
					toActivity(NewFeatureActivity.class);
				}
			}
		};
		
		//发送消息,跳转到下一个页面
		handle.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Finishing right after starting the target removes this screen from the back stack.
	 */
	private void toActivity( Class clazz ) {
		Intent intent = new Intent(LoadingActivity.this,clazz);
		startActivity(intent);
		finish();
	}
	
	/**
	 * A reply is used only when both flags are true. Code 10000 saves the student id and branches
	 * on stuJoinClass: "N" opens the join-class page, "Y" opens the main screen at once with no
	 * delay, and any other value takes the delayed route. Code 10007 toasts and opens login. Other
	 * codes, JSON errors and a null stuJoinClass (whose exception is caught) also take the delayed
	 * route.
	 */
	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		if(serviceFlag && resultFlag){
			try {
				JSONObject jsonObject = new JSONObject(result);
				String requestId = jsonObject.getString("requestId");
				String responseParams = jsonObject.getString("responseParams");
				if (requestId.equals("10000")) {
					LoginBean loginBean = LoginToJson.product(responseParams);
					
					SharePreferencesUtils.getInstance(getApplicationContext()).putString("student_Id", loginBean.mkStudentId);
					if(loginBean.stuJoinClass.equals("N")){
						toJoinClass();
					}else if(loginBean.stuJoinClass.equals("Y")){
						toActivity(MocaCommonActivity.class);
					}else{
						toNextActivity(false);
					}
				} else if (requestId.equals("10007")) {
					ToastUtil.showToast(this, "用户名或密码错误", Toast.LENGTH_SHORT);
					//用户名或密码错误
					toActivity(LoginActivity.class);
				}else{
					toNextActivity(false);
				}
			} catch (Exception e) {
				toNextActivity(false);
			}
		}else{
			toNextActivity(false);
		}
		
	}
	/**
	 * Replaces ###USERID in the query URL with the student id just stored, or "-1" if it is
	 * absent.
	 */
	private void toJoinClass() {
		Intent intent = new Intent(LoadingActivity.this,ShowContentActivity.class);
		String url = BaseURL.QUERY_CLASS_BY_TEL;
		url = url.replace("###USERID", SharePreferencesUtils.getInstance(getApplicationContext()).getString("student_Id", "-1"));
		intent.putExtra("WEB_URL", url);
		intent.putExtra("TITAL", "加入班级");
		intent.putExtra("flag", BaseURL.QUERY_CLASS_BY_TEL_TAG);
		startActivity(intent);
		finish();
	}
	/**
	 * exitTime starts at 0, so the first Back always toasts and stamps the time. A second Back
	 * within 2000 ms, for example 1500 ms later, exits through SysExitUtil; one 2500 ms later just
	 * toasts again. Back is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				SysExitUtil.exit();
			}
			b = true;
		}else{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	/**
	 * Paired with onPause to report page visits to Baidu's statistics SDK.
	 */
	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
