/*
 * First registration step: the user types a name, and a non-blank trimmed name is passed to
 * RegisterNextActivity as extra "register_name" with a slide animation. A link opens LoginActivity
 * instead. The activity is handed to SysExitUtil.addActivity on creation, and tapping empty space
 * hides the keyboard.
 */
package com.jaltatia.moca.stu.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.BaseActivity;
import com.jaltatia.moca.stu.activity.login.LoginActivity;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.util.ToastUtil;

/**
 * 注册界面
 * 
 * @import 注册第一步：输入称呼并去注册下一步
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText_name; // 姓名
	private Button button_register; // 注册
	private TextView textView_login; // 去登录
	private  long exitTime; //退出时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		SysExitUtil.addActivity(this);
		initView();
		setOnClick();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		editText_name = (EditText) findViewById(R.id.editText_name);
		button_register = (Button) findViewById(R.id.button_register);
		textView_login = (TextView) findViewById(R.id.textView_login);
	}

	/**
	 * 控件点击事件
	 */
	private void setOnClick() {
		button_register.setOnClickListener(this);
		textView_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register: // 去第二注册界面，判断称呼是否为空
			// Trimmed before the empty check, so a name of only spaces counts as empty and shows
			// 请输入称呼.
			String register_name = editText_name.getText().toString().trim();
			if (!TextUtils.isEmpty(register_name)) {
				// The key "register_name" must match the one RegisterNextActivity reads, and this
				// activity stays on the back stack.
				startActivity(new Intent(this, RegisterNextActivity.class)
						.putExtra("register_name", register_name));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				ToastUtil.showToast(this, "请输入称呼", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.textView_login: // 去登录
			// This activity is not finished, so Back from login returns here.
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}

	/**
	 * 点击空白区域键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by a child view arrive here; ACTION_DOWN hides the keyboard of
		// whatever view has focus.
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
		// Paired with StatService.onPause below so each visit to this screen is counted.
		StatService.onResume(RegisterActivity.this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		StatService.onPause(RegisterActivity.this);
		super.onPause();
	}

}
