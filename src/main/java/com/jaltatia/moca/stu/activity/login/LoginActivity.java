/*
 * Logs a student in with a phone number and password. A login click wipes the cached database and
 * image directories on a background thread, checks the input and sends the request.
 * onServiceResult then saves the phone, password and student id through SharePreferencesUtils,
 * where LoadingActivity reads them for auto-login, and opens the join-class page or the main
 * screen. The forgot-password and register links slide in their screens, Back needs a double press
 * to exit, and tapping empty space hides the keyboard.
 */
package com.jaltatia.moca.stu.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.BaseActivity;
import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.activity.register.RegisterActivity;
import com.jaltatia.moca.stu.bean.LoginBean;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.jsontobean.LoginToJson;
import com.jaltatia.moca.stu.util.Configs;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.util.SystemUtils;
import com.jaltatia.moca.stu.util.ToastUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,ServiceResultInterface{
	//手机号码输入框，密码输入框，忘记密码，注册，登录按钮
	private EditText editText_tel,editText_password;
	private TextView textView_forget_password,textView_register;
	private Button button_login;
	/**
	 * login() sets these from the trimmed inputs and onServiceResult stores them, so the saved
	 * values are the ones sent, not what the fields hold when the reply arrives.
	 */
	private String tel,password;
	private long exitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SysExitUtil.addActivity(this);
		initView();
		setOnClick();
		
	}

	private void initView() {
		editText_tel = (EditText) findViewById(R.id.editText_tel);
		editText_password=(EditText)findViewById(R.id.editText_password);
		textView_forget_password = (TextView) findViewById(R.id.textView_forget_password);
		textView_register = (TextView) findViewById(R.id.textView_register);
		button_login = (Button) findViewById(R.id.button_login);
	}

	//对监听事件的处理
	private void setOnClick() {
		textView_forget_password.setOnClickListener(this);
		button_login.setOnClickListener(this);
		textView_register.setOnClickListener(this);
	}
	
	//处理事件的响应切换
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_login:
			// The wipe starts before validation and nothing waits for it. It runs even when
			// login() rejects the input, and it runs alongside the request.
			new Thread() {
				public void run() {
					//删除数据库
					deleteCache(new File(Configs.DB_PATH));
					//删除图片
					deleteCache(new File(Configs.SAVE_IMG_PATH));
				}
			}.start();

			//开始登录
			login();
			
			break;
		case R.id.textView_forget_password:
			//忘记密码
			startActivity(new Intent(getApplicationContext(),ResetPasswordActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.textView_register:
			//新用户
			startActivity(new Intent(getApplicationContext(),RegisterActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * isMobileNO checks the phone number first, then the password is checked only for emptiness.
	 * The request goes out only when both pass, and each failure shows its own toast.
	 */
	@SuppressLint("SimpleDateFormat")
	private void login() {
		tel = editText_tel.getText().toString().trim();
		password = editText_password.getText().toString().trim();
		if(!SystemUtils.isMobileNO(tel)){
			ToastUtil.showToast(this, "请正确输入手机号", Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(password)){
			ToastUtil.showToast(this, "请输入密码", Toast.LENGTH_SHORT);
		}else{
			initHttpLoginData(tel, password);
		}
	}
	/**
	 * getJsonData receives this activity and the tag "1", and onServiceResult handles the reply.
	 */
	private void initHttpLoginData(String mobile,String Password) {
		RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userName", mobile);
        requestParams.addBodyParameter("passWord", Password);
        requestParams.addBodyParameter("type", "S");
        getJsonData(BaseURL.HOST_NAME + BaseURL.LOGINUSER, requestParams, this, "1");
	}

	/**
	 * Only code 10000 leaves this screen. Credentials and student id are saved, then stuJoinClass
	 * "N" opens the join-class page and "Y" opens the main screen; any other value stays here.
	 * Code 10007 shows a wrong-credentials toast. Other codes and calls with a false flag show
	 * nothing, while a JSON error or a null stuJoinClass shows a login-failed toast.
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
					
					SharePreferencesUtils.getInstance(getApplicationContext()).putString("tel", tel);
					SharePreferencesUtils.getInstance(getApplicationContext()).putString("passWord", password);
					
					SharePreferencesUtils.getInstance(getApplicationContext()).putString("student_Id", loginBean.mkStudentId);
					//判断是否已加入班级？
					if(loginBean.stuJoinClass.equals("N")){
						toJoinClass();
					}else if(loginBean.stuJoinClass.equals("Y")){
						startActivity(new Intent(this,MocaCommonActivity.class));
						finish();
					}
				} else if (requestId.equals("10007")) {
					ToastUtil.showToast(this, "用户名或密码错误", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "登录失败", Toast.LENGTH_SHORT);
			}
			
		}
		
	}
	/**
	 * Fills ###USERID with the student id saved just before, or "-1" if it is absent, and finishes
	 * so Back does not return to login.
	 */
	private void toJoinClass() {
		Intent intent = new Intent(LoginActivity.this,ShowContentActivity.class);
		String url = BaseURL.QUERY_CLASS_BY_TEL;
		url = url.replace("###USERID", SharePreferencesUtils.getInstance(getApplicationContext()).getString("student_Id", "-1"));
		intent.putExtra("WEB_URL", url);
		intent.putExtra("TITAL", "加入班级");
		intent.putExtra("flag", BaseURL.QUERY_CLASS_BY_TEL_TAG);
		startActivity(intent);
		finish();
	}
	/**
	 * Deletes depth-first, children before their directory, because File.delete removes only empty
	 * directories. listFiles returns null on an I/O error, which skips the children. Delete
	 * results are ignored, so a missing path or a failed delete is silently passed over.
	 */
	private void deleteCache(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					deleteCache(files[i]);
				}
			}
		}
		file.delete();
	}
	//点击返回键退出应用    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl;
		// exitTime starts at 0, so the first Back always toasts and stamps the time. A second Back
		// within 2000 ms exits through SysExitUtil, and a later one toasts again. Back is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.showToast(this, "再按一次退出程序", Toast.LENGTH_SHORT);
				exitTime = System.currentTimeMillis();
			} else {
				SysExitUtil.exit();
			}
			bl = true;
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

	//隐藏键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only sees touches that no view consumed, so the keyboard
		// hides on taps outside the inputs. The window token check keeps a null token from
		// reaching the input manager.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onResume() {
		// Paired with onPause to report page visits to Baidu's statistics SDK.
		StatService.onResume(this);
		super.onResume();

	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
