/*
 * Shows a web page in a ProgressWebView under a title bar, with the title, page address and DICTID
 * read once from Intent extras in onCreate. Links clicked in the page load inside the same view,
 * and the back key walks the page history before closing the activity. When the flag extra equals
 * BaseURL.SUBMIT_WORK_SUCCESS_TAG, the top-right button stays visible. Clicking it builds a share
 * address from the stored work id, DICTID and student id and passes it to ShareManager. onResume
 * and onPause report to StatService.
 */
package com.jaltatia.moca.stu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.share.ShareManager;
import com.jaltatia.moca.stu.util.GlobalParams;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.view.ProgressWebView;

/**
 * 显示网页：标题 TITAL，地址 WEB_URL；flag 为提交作业后(6)时右上角可以分享
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShowContentActivity extends Activity implements View.OnClickListener {
	private ImageButton ibtn_back, ibtn_surprise;
	private TextView tv_tital;
	private ProgressWebView wb_content;
	/**
	 * Kept from the Intent so onClick can put it into the share address; if the extra is missing
	 * it is null, which String.valueOf turns into the text "null".
	 */
	private String dictId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_rank);
		Intent intent = getIntent();
		dictId = intent.getStringExtra("DICTID");

		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		tv_tital = (TextView) findViewById(R.id.tv_tital);
		ibtn_surprise = (ImageButton) findViewById(R.id.ibtn_surprise);
		wb_content = (ProgressWebView) findViewById(R.id.wb_class_rank);

		tv_tital.setText(intent.getStringExtra("TITAL"));
		ibtn_back.setOnClickListener(this);
		// Any other flag, including the default 0 when the extra is absent, hides the share button
		// and never gives it a listener, so onClick only sees it in the flag case.
		if (intent.getIntExtra("flag", 0) == BaseURL.SUBMIT_WORK_SUCCESS_TAG) {
			ibtn_surprise.setOnClickListener(this);
		} else {
			ibtn_surprise.setVisibility(View.GONE);
		}

		wb_content.getSettings().setJavaScriptEnabled(true);
		wb_content.setWebViewClient(new WebViewClient() {
			// Returning true after loading the url here keeps link navigation inside this WebView
			// rather than handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wb_content.loadUrl(intent.getStringExtra("WEB_URL"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_surprise:
			// Each ### marker in the share template is replaced in turn; a student id missing from
			// preferences becomes -1.
			String url = BaseURL.SHARE_INFO.replace("###WORKID", String.valueOf(GlobalParams.workId))
					.replace("###DICTID", String.valueOf(dictId))
					.replace("###USERID", SharePreferencesUtils.getInstance(getApplicationContext())
							.getString("student_Id", "-1"));
			ShareManager.getInstance().factory(ShareManager.AFTER_SUB_SHARE).share(this, url);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history; only when there is none does the default
		// handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wb_content.canGoBack()) {
			wb_content.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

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
