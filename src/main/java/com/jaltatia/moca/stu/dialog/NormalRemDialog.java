/*
 * Builds a simple prompt dialog from one inflated layout holding a title, a message and OK/cancel
 * buttons. Every constructor funnels into init, which looks up the child views, hides the cancel
 * button, makes both buttons cancel the dialog and installs the layout as wrap-content content.
 * Callers then fill the text through SetTitle and SetMessage, which turn null into an empty string
 * before it reaches the TextView.
 */
package com.jaltatia.moca.stu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatia.moca.stu.R;

/**
 * 一般使用的提示框
 *
 */
public class NormalRemDialog extends Dialog {
	private Context ctx;
	private ViewGroup mRoot;
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnOK;
	private Button btnCancel; // TODO 暂时未用到
	
	public NormalRemDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public NormalRemDialog(Context context) {
		super(context);
		init(context);
	}

	protected NormalRemDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context ctx) {
		this.ctx = ctx;
		// Inflated with a null parent, so the root gets its size only from the explicit
		// WRAP_CONTENT params passed to setContentView below.
		mRoot = (ViewGroup)LayoutInflater.from(this.ctx).inflate(R.layout.normal_rem_dialog_content_view, null);
		tvTitle = (TextView)mRoot.findViewById(R.id.tv_normal_rem_title);
		tvMessage = (TextView)mRoot.findViewById(R.id.tv_normal_rem_message);
		btnOK = (Button)mRoot.findViewById(R.id.btn_normal_dialog_ok);
		btnCancel = (Button)mRoot.findViewById(R.id.btn_normal_dialog_cancel);
		
		// TODO 默认，不许显示取消按钮
		btnCancel.setVisibility(View.GONE);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so an OnCancelListener set by the caller also runs
				// when OK is pressed.
				NormalRemDialog.this.cancel();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NormalRemDialog.this.cancel();
			}
		});
		
		this.setContentView(mRoot, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
		));
	}
	
	public void SetMessage(String msg) {
		if (msg == null) {
			msg = "";
		}
		tvMessage.setText(msg);
	}
	
	public void SetTitle(String title) {
		if (title == null) {
			title = "";
		}
		tvTitle.setText(title);
	}
}
