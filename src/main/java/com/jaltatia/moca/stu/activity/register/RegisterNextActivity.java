/*
 * Runs the second step of student registration. The user enters a phone number and requests a
 * verification code, then enters that code and a password to register, after which the screen logs
 * in by itself. Every request is sent through getJsonData with this activity as the callback and a
 * tag, and onServiceResult uses that tag to pass each reply to its handler. Shared fields carry
 * state between steps: tel is fixed when a code is requested, validCode comes from the code reply,
 * and resetPasswordDialog is shown after registration and dismissed when the login reply arrives.
 */
package com.jaltatia.moca.stu.activity.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.BaseActivity;
import com.jaltatia.moca.stu.activity.MocaCommonActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.activity.login.LoginActivity;
import com.jaltatia.moca.stu.bean.LoginBean;
import com.jaltatia.moca.stu.dialog.ResetPasswordDialog;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.jsontobean.LoginToJson;
import com.jaltatia.moca.stu.util.CountDownButtonUtils;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SystemUtils;
import com.jaltatia.moca.stu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 注册第二页
 */
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener,ServiceResultInterface{
	private ImageView imageView_goback;
	private EditText editText_tel;
	private Button button_get_code;
	private EditText editText_zym_code;
	private EditText editText_password;
	private ImageView imageView_lookpassword;
	private Button button_ok;
	private LinearLayout linearLayout_code;
	private LinearLayout linearLayout_password;
	private CountDownButtonUtils helper;
	/**
	 * Filled from the code reply; it stays null until then, so sendNewPassword rejects every input
	 * before a code has arrived, because equals(null) is false.
	 */
	private String validCode;
	/**
	 * Set only when getCode accepts a number; later edits to the phone field have no effect on
	 * registration or login until a code is requested again.
	 */
	private String tel;
	/**
	 * True while the password is shown as plain text; passwordShow flips it each time it changes
	 * the transformation method.
	 */
	private boolean isShow = false;
	private String password;
	private ResetPasswordDialog resetPasswordDialog;
	/**
	 * Selection end captured before each password edit, so the cursor can be put back after the
	 * visibility toggle.
	 */
	private int cursorIndex;
	/**
	 * Taken from the "register_name" extra of the launching intent and sent as mkTrueName; it is
	 * null if the extra is absent.
	 */
	private String register_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		initView();
		setOnClick();
		register_name = getIntent().getStringExtra("register_name");
	}
	
	private void initView() {
		imageView_goback = (ImageView) findViewById(R.id.imageView_goback);
		editText_tel = (EditText) findViewById(R.id.editText_tel);
		button_get_code = (Button) findViewById(R.id.button_get_code);
		editText_zym_code = (EditText) findViewById(R.id.editText_zym_code);
		editText_password = (EditText) findViewById(R.id.editText_password);
		imageView_lookpassword = (ImageView) findViewById(R.id.imageView_lookpassword);
		button_ok = (Button) findViewById(R.id.button_ok);
		
		linearLayout_code = (LinearLayout) findViewById(R.id.linearLayout_code);
		linearLayout_password = (LinearLayout) findViewById(R.id.linearLayout_password);
	}

	private void setOnClick() {
		imageView_goback.setOnClickListener(this);
		button_get_code.setOnClickListener(this);
		imageView_lookpassword.setOnClickListener(this);
		button_ok.setOnClickListener(this);
		
		editText_password.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Pins the cursor to the current selection end after each change to the password
				// text.
				editText_password.setSelection(editText_password.getSelectionEnd());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				cursorIndex = editText_password.getSelectionEnd();
				editText_password.setSelection(cursorIndex);
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	// Logs in in the background once registration has succeeded
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by registerResult 2500 ms after a successful registration; tel and the
			// password are read when the message fires, not when it is posted.
			case 1:
				initHttpLoginData(tel, getPassword());
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.imageView_goback:
			finish();
			break;
		case R.id.button_get_code:
			getCode();
			break;
		case R.id.imageView_lookpassword:
			password = getPassword();
			// An empty password field ignores the eye icon, so isShow only changes when there is
			// text to reveal or hide.
			if (!TextUtils.isEmpty(password)) {
				passwordShow();
				editText_password.setSelection(cursorIndex);
			}			
			break;
		case R.id.button_ok:
			sendNewPassword();
			break;
		default:
			break;
		}
	}
	
	private void getCode() {
		String mobile = editText_tel.getText().toString().trim();
		// A number that fails isMobileNO after trimming gets a toast and sends no request; tel
		// keeps its previous value.
		if (!SystemUtils.isMobileNO(mobile)) {
			ToastUtil.showToast(this, "请正确输入手机号", Toast.LENGTH_SHORT);
			return;
		} else {
			tel = mobile;
			initHttpGetCode();
		}

	}
	private void passwordShow() {

		if (isShow) {
			editText_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			isShow = false;
		} else {
			editText_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			isShow = true;
		}

	}
	private String getPassword() {
		return editText_password.getText().toString().trim();
	}
	private void sendNewPassword() {
		// The code check runs before the length check, so a wrong code is reported even when the
		// password is also too short. Only passwords shorter than 8 characters after trimming are
		// rejected here.
		if (!editText_zym_code.getText().toString().equals(validCode)) {
			ToastUtil.showToast(this, "验证码错误", Toast.LENGTH_SHORT);
			return;
		} else if (getPassword().length() < 8) {
			ToastUtil.showToast(this, "请输入8-14位密码", Toast.LENGTH_SHORT);
			return;
		} else {
			initHttpRegisterData();
		}
	}
	
	private void initHttpGetCode() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("mobile", tel);
		requestParams.addBodyParameter("type", "Z");
		getJsonData(BaseURL.HOST_NAME + BaseURL.GET_YZM, requestParams, this, "YZM");
	}

	private void initHttpRegisterData() {
		RequestParams requestParams = new RequestParams();
		// The form is encoded as a UTF-8 URL-encoded body; if building it throws, the exception is
		// dropped and the request below is still sent without that body.
		try {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("userName", tel));
			formparams.add(new BasicNameValuePair("passWord", getPassword()));
			formparams.add(new BasicNameValuePair("mcUserCode", "01"));
			formparams.add(new BasicNameValuePair("mkSource", "MC"));
			formparams.add(new BasicNameValuePair("mkTrueName", register_name));
			formparams.add(new BasicNameValuePair("mkUserTel", tel));
			formparams.add(new BasicNameValuePair("mkPerGongXian", "0"));
			formparams.add(new BasicNameValuePair("mkPerJifen", "0"));
			formparams.add(new BasicNameValuePair("mkPerChengJiu", "0"));
			formparams.add(new BasicNameValuePair("mkQuesUnlock", "3"));

			requestParams.setBodyEntity(new UrlEncodedFormEntity(formparams, "UTF-8"));

		} catch (Exception e) {
		}
		getJsonData(BaseURL.HOST_NAME + BaseURL.REGISTER, requestParams, this, "register");
	}

	/**
	 * These parameters shadow the tel and password fields; the handler passes in the current field
	 * values.
	 */
	private void initHttpLoginData(final String tel, final String password) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("userName", tel);
		requestParams.addBodyParameter("passWord", password);
		requestParams.addBodyParameter("type", "S");
		getJsonData(BaseURL.HOST_NAME + BaseURL.LOGINUSER, requestParams, this, "backgroundLogin");
	}
	
	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag, boolean resultFlag) {
		// Each tag must match the string passed to getJsonData by the matching request builder; a
		// reply with any other tag is ignored.
		if (tag.equals("YZM")) {
			YZMResult(result, serviceFlag, tag, resultFlag);
		} else if (tag.equals("register")) {
			registerResult(result, serviceFlag, tag, resultFlag);
		} else if (tag.equals("backgroundLogin")) {
			backgroundLogin(result, serviceFlag, tag, resultFlag);
		}
	}
	private void backgroundLogin(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		// The dialog is dismissed before the reply is checked, so it closes whatever the outcome;
		// it exists because this path only runs after registerResult created it.
		resetPasswordDialog.dismiss();
		try {
			// When either flag is false, nothing else happens and the user stays on this screen
			// with the dialog closed.
			if (serviceFlag && resultFlag) {
				JSONObject jsonObject = new JSONObject(result);
				String requestId = jsonObject.getString("requestId");
				String responseParams = jsonObject.getString("responseParams");
				// On 10000 the phone, password and student id are saved, and stuJoinClass then
				// picks the next screen: "N" goes to class joining, "Y" goes to
				// MocaCommonActivity, and any other value leaves the user here.
				if (requestId.equals("10000")) {
					LoginBean loginBean = LoginToJson.product(responseParams);
					SharePreferencesUtils.getInstance(getApplicationContext())
							.putString("tel", tel);
					SharePreferencesUtils.getInstance(getApplicationContext())
							.putString("passWord", getPassword());
					SharePreferencesUtils.getInstance(getApplicationContext())
                    .putString("student_Id", loginBean.mkStudentId);
					if (loginBean.stuJoinClass.equals("N")) {
						toJoinClass();
					} else if (loginBean.stuJoinClass.equals("Y")) {
						startActivity(new Intent(this, MocaCommonActivity.class));
						finish();
					}
				} else if (requestId.equals("10007")) {
					ToastUtil.showToast(this, "用户名或密码错误",
							Toast.LENGTH_SHORT);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a malformed reply or a null stuJoinClass, sends the user to
			// the login screen and closes this one.
			e.printStackTrace();
	        startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

	}
	
	private void registerResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		if (serviceFlag && resultFlag) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String requestId = jsonObject.getString("requestId");
				if (requestId.equals("10000")) {
					ToastUtil.showToast(this, "注册成功", Toast.LENGTH_SHORT);
					// The dialog cannot be cancelled, so it stays up until the delayed login reply
					// dismisses it. The message is queued before the dialog is shown.
					resetPasswordDialog = new ResetPasswordDialog(this, "register");
					resetPasswordDialog.setCancelable(false);
					handler.sendEmptyMessageDelayed(1, 2500);
					resetPasswordDialog.show();
				} else  if(requestId.equals("10001")){
					ToastUtil.showToast(this, "注册失败", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void YZMResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		if (serviceFlag && resultFlag) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String requestId = jsonObject.getString("requestId");
				// 11001 stops here. Any other requestId reveals the code and password section and
				// reads validCode from responseParams. If that read throws, the section is already
				// visible and validCode keeps its old value.
				if (requestId.equals("11001")) {
					ToastUtil.showToast(this, "此设备已存在", Toast.LENGTH_SHORT);
					return;
				}
				button_ok.setVisibility(View.VISIBLE);
				linearLayout_code.setVisibility(View.VISIBLE);
				linearLayout_password.setVisibility(View.VISIBLE);
				JSONObject rp = jsonObject.getJSONObject("responseParams");
				validCode = rp.getString("validCode");
				// A new helper is created and started on each accepted code reply, using the
				// button's label and the values 60 and 1; its finish callback does nothing.
				helper = new CountDownButtonUtils(button_get_code, "发送验证码", 60, 1);
				helper.setOnFinishListener(new CountDownButtonUtils.OnFinishListener() {	
					@Override
					public void finish() {
						
					}
				});
				helper.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void toJoinClass() {
		Intent intent = new Intent(this, ShowContentActivity.class);
	    String web_url = BaseURL.QUERY_CLASS_BY_TEL;
	    // The "###USERID" placeholder is replaced with the student id that backgroundLogin has
	    // just stored, or "-1" if none is stored.
	    web_url = web_url.replace("###USERID",SharePreferencesUtils.getInstance(getApplicationContext())
					 .getString("student_Id", "-1"));
		intent.putExtra("WEB_URL", web_url);
		intent.putExtra("TITAL", "加入班级");
		intent.putExtra("flag", BaseURL.QUERY_CLASS_BY_TEL_TAG);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity hides the soft keyboard of whichever view has
		// focus; the event is then handled as usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onResume() {
		// StatService.onResume here is paired with StatService.onPause below, so the statistics
		// service sees when this screen starts and stops.
		StatService.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
}
