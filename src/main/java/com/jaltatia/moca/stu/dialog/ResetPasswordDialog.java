/*
 * Shows a success notice after a password change or a registration, chosen by the tag passed to
 * the constructor.
 */
package com.jaltatia.moca.stu.dialog;

import android.content.Context;
import android.widget.TextView;

import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.util.AbsDialogUtil;

/**
 * 密码修改完成提示框
 */
public class ResetPasswordDialog extends AbsDialogUtil {

	/**显示内容选项，resetPassword 为密码修改成功，register 为注册成功*/
	private String tag;
	private TextView textView_newPassword_right;
	private TextView textView_skip;
	
	public ResetPasswordDialog(Context context,String tag){
		super(context, R.style.transcutestyle);
		this.tag=tag;
		setContentView(R.layout.dialog_resetpassword);
	}
	
	@Override
	protected void initView() {
		textView_newPassword_right=(TextView) this.findViewById(R.id.textView_newPassword_right);
		textView_skip=(TextView) this.findViewById(R.id.textView_skip);
	}

	@Override
	protected void initData() {
		// tag must not be null; register swaps in the registration wording, while resetPassword or
		// any other value leaves the layout's own text unchanged.
		if (tag.equals("resetPassword")) {
			
		} else if(tag.equals("register")){
			textView_newPassword_right.setText("注册成功");
			textView_skip.setText("马上为您登录");
		}
	}

	@Override
	protected void setListener() {
	}

	
}
