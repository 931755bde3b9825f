/*
 * Resets a forgotten password in two server round trips. getCode checks the phone number and posts
 * it with tag "YZM". onServiceResult routes each reply by tag: YZMResult stores the returned
 * validCode, shows the code and password rows, and starts a countdown on the code button.
 * sendNewPassword then compares the typed code with validCode on the device and checks the
 * password length before posting tag "NEWPASSWORD". On success a dialog shows, and the handler
 * closes it after 2000 ms and opens LoginActivity, so getCode must succeed before sendNewPassword
 * can.
 */
package com.jaltatia.moca.stu.activity.login;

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
import com.jaltatia.moca.stu.dialog.ResetPasswordDialog;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.http.ServiceResultInterface;
import com.jaltatia.moca.stu.util.CountDownButtonUtils;
import com.jaltatia.moca.stu.util.SystemUtils;
import com.jaltatia.moca.stu.util.ToastUtil;

import org.json.JSONObject;

/**
 * 忘记密码界面
 * 
 * @import 验证码通过接口获得，需给后台提供用户名
 * @import 确认修改密码需验证验证码是否一致
 * 
 */
@SuppressLint("HandlerLeak")
public class ResetPasswordActivity extends BaseActivity implements
		ServiceResultInterface, View.OnClickListener {

	private Button button_get_code; // 获取验证码
	private EditText editText_zym_code; // 验证码
	private EditText editText_password; // 密码
	private ImageView imageView_lookpassword; // 显示密码
	private Button button_ok; // 确定修改密码
	private EditText editText_tel; // 电话号码
	private LinearLayout linearLayout_code; // 验证码
	private LinearLayout linearLayout_password; // 密码
	private ImageView imageView_goback;

	/**
	 * Created again on every accepted code reply and started on button_get_code.
	 */
	private CountDownButtonUtils helper;
	/**
	 * Set only when getCode passes the mobile check, and later sent as userName, so editing the
	 * phone field after requesting a code does not change the number submitted.
	 */
	private String tel;
	private String password;
	/**
	 * Null until a code reply arrives; String.equals(null) is false, so sendNewPassword shows
	 * 验证码错误 before any code is fetched.
	 */
	private String validCode;// 验证码返回的验证码
	/**
	 * Written by the TextWatcher before every edit and read back after the eye toggle, so the
	 * cursor returns to its last editing position.
	 */
	private int cursorIndex; // 滚动到当前密码的某一个位置
	/**
	 * The toggle assumes the field starts masked, so the first click switches to
	 * HideReturnsTransformationMethod.
	 */
	private boolean isShowPassword = false;
	private ResetPasswordDialog resetPasswordDialog;// 通用dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		initView();
		setOnClick();
	}

	/**
	 * 初始化组件
	 */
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

	/**
	 * 控件点击事件
	 */
	private void setOnClick() {
		imageView_goback.setOnClickListener(this);
		button_get_code.setOnClickListener(this);
		imageView_lookpassword.setOnClickListener(this);
		button_ok.setOnClickListener(this);

		editText_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				editText_password.setSelection(editText_password
						.getSelectionEnd());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records where the cursor stood before this edit, for use by the
				// imageView_lookpassword click.
				cursorIndex = editText_password.getSelectionEnd();
				editText_password.setSelection(cursorIndex);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_goback:
			ResetPasswordActivity.this.finish();
			break;
		case R.id.button_get_code: // 获取验证码
			getCode();
			break;
		case R.id.imageView_lookpassword:
			// The toggle runs only when the trimmed password is non-empty, so clicks on a blank
			// field do nothing.
			password = getPassword();
			if (!TextUtils.isEmpty(password)) {
				passwordShow();
				editText_password.setSelection(cursorIndex);
			}
			break;
		case R.id.button_ok: // 提交信息请求服务器
			sendNewPassword();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		String mobile = editText_tel.getText().toString().trim();
		if (!SystemUtils.isMobileNO(mobile)) {
			ToastUtil.showToast(this, "请正确输入手机号", Toast.LENGTH_SHORT);
		} else {
			tel = mobile;
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("mobile", tel);
			requestParams.addBodyParameter("type", "X");

			// The reply comes back through onServiceResult, and the tag "YZM" must match the
			// string tested there.
			getJsonData(BaseURL.HOST_NAME + BaseURL.GET_YZM, requestParams, this,
					"YZM");
		}
	}

	/**
	 * 点击眼睛时，密码的显示与隐藏
	 */
	private void passwordShow() {
		if (isShowPassword) {
			editText_password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			isShowPassword = false;
		} else {
			editText_password.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			isShowPassword = true;
		}
	}

	/**
	 * 获取密码
	 */
	private String getPassword() {
		return editText_password.getText().toString().trim();
	}

	/**
	 * 发送新密码和验证码
	 */
	private void sendNewPassword() {
		// The raw, untrimmed text must equal validCode exactly, so "1234 " with a trailing space
		// does not match "1234".
		if (!editText_zym_code.getText().toString().equals(validCode)) {
			ToastUtil.showToast(this, "验证码错误", Toast.LENGTH_SHORT);
		} else if (getPassword().length() < 8) {
			ToastUtil.showToast(this, "请输入8-14位密码", Toast.LENGTH_SHORT);
		} else {
			RequestParams requestParams = new RequestParams();
			// Uses the tel stored by getCode, not the current contents of editText_tel.
			requestParams.addBodyParameter("userName", tel);
			requestParams.addBodyParameter("newPassWord", getPassword());

			getJsonData(BaseURL.HOST_NAME + BaseURL.RESETPASSWORD, requestParams, this,
					"NEWPASSWORD");
		}
	}

	@Override
	public void onServiceResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		// Routes by the tag given to getJsonData; a reply with any other tag is ignored.
		if (tag.equals("YZM")) {
			YZMResult(result, serviceFlag, tag, resultFlag);
		} else if (tag.equals("NEWPASSWORD")) {
			resetpasswordResult(result, serviceFlag, tag, resultFlag);
		}

	}

	/**
	 * 返回传递过来的验证码
	 * 
	 * @param result
	 * @param serviceFlag
	 * @param tag
	 * @param resultFlag
	 */
	private void YZMResult(String result, boolean serviceFlag, String tag,
			boolean resultFlag) {
		try {
			// If either flag is false, nothing is shown and validCode keeps its old value.
			if (serviceFlag && resultFlag) {
				JSONObject jsonObject = new JSONObject(result);
				String requestId = jsonObject.getString("requestId");
				// These two codes only show a toast, so no code is stored and no countdown starts.
				if (requestId.equals("11001")) { // 此设备已存在
					ToastUtil.showToast(this, "此设备已存在", Toast.LENGTH_SHORT);
				} else if (requestId.equals("10009")) { // 用户未注册
					ToastUtil.showToast(this, "用户未注册", Toast.LENGTH_SHORT);
				} else {
					// Any other requestId still reads validCode, but only "10000" reveals the
					// hidden rows; a missing responseParams throws and ends in the 获取验证码失败 toast.
					if (requestId.equals("10000")) {
						button_ok.setVisibility(View.VISIBLE);
						linearLayout_code.setVisibility(View.VISIBLE);
						linearLayout_password.setVisibility(View.VISIBLE);
					}
					validCode = jsonObject.getJSONObject("responseParams")
							.getString("validCode");
					// The button shows a countdown starting at 60 with step 1 and label "发送验证码";
					// the finish listener does nothing extra.
					helper = new CountDownButtonUtils(button_get_code,
							"发送验证码", 60, 1);
					helper.setOnFinishListener(new CountDownButtonUtils.OnFinishListener() {

						@Override
						public void finish() {

						}
					});
					helper.start();
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "获取验证码失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 修改密码结果
	 * 
	 * @param result
	 * @param serviceFlag
	 * @param tag
	 * @param resultFlag
	 */
	private void resetpasswordResult(String result, boolean serviceFlag,
			String tag, boolean resultFlag) {
		try {
			// Unlike YZMResult, the flags are not checked here: unparseable text lands in the
			// catch toast, and unlisted requestIds are ignored.
			JSONObject jsonObject = new JSONObject(result);
			String requestId = jsonObject.getString("requestId");
			if (requestId.equals("10000")) {// 重置密码成功

				resetPasswordDialog = new ResetPasswordDialog(
						ResetPasswordActivity.this, "resetPassword");
				// The dialog cannot be dismissed by the user, so it stays until the delayed
				// message closes it.
				resetPasswordDialog.setCancelable(false); // 页面以外的区域不能取消对话框
				// Queued before show; after 2000 ms message 1 reaches the handler, which closes
				// this dialog and moves to login.
				handler.sendEmptyMessageDelayed(1, 2000);
				resetPasswordDialog.show();

			} else if (requestId.equals("11001")) { // 此设备已存在
				ToastUtil.showToast(this, "此设备已存在", Toast.LENGTH_SHORT);
			} else if (requestId.equals("10001")) {// 重置密码失败
				ToastUtil.showToast(this, "重置失败", Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			ToastUtil.showToast(this, "重置失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Created during construction on the main thread, so messages run there; only what == 1 is
	 * acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				resetPasswordDialog.dismiss();
				startActivity(new Intent(ResetPasswordActivity.this,
						LoginActivity.class));
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 点击空白区域输入法消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent only gets touches no child view consumed, so tapping empty space on
		// ACTION_DOWN hides the keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		// StatService.onResume and onPause are called in pairs so each visit to this screen is
		// counted.
		StatService.onResume(ResetPasswordActivity.this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPause(ResetPasswordActivity.this);
		super.onPause();
	}
	
}
