/*
 * Shows the class ranking web page for the stored student. initData builds the page address by
 * replacing the ###USERID placeholder in BaseURL.WORK_FINISHLIST with the student id ("-1" when
 * none is stored). It loads that address and keeps link taps inside the WebView. The back key
 * first steps back through the page history and closes the screen only when there is no history
 * left, while the header's back button closes it at once.
 */
package com.jaltatia.moca.stu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.view.ProgressWebView;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class ClassRankActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageButton ibtn_back, ibtn_surprise;
	private TextView tv_tital;
	private ProgressWebView wb_class_rank;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_rank);

		init();
	}

	private void init() {
		initLayout();
		initData();
	}

	private void initLayout() {
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		tv_tital = (TextView) findViewById(R.id.tv_tital);

		ibtn_surprise = (ImageButton) findViewById(R.id.ibtn_surprise);
		// The surprise button is hidden, though initData still gives it a click listener.
		ibtn_surprise.setVisibility(View.GONE);

		wb_class_rank = (ProgressWebView) findViewById(R.id.wb_class_rank);
	}

	private void initData() {
		tv_tital.setText(R.string.class_rank_text);

		ibtn_back.setOnClickListener(this);
		ibtn_surprise.setOnClickListener(this);
		url = BaseURL.WORK_FINISHLIST;
		url = url
				.replace(
						"###USERID",
						SharePreferencesUtils.getInstance(
								getApplicationContext()).getString(
								"student_Id", "-1"));
		wb_class_rank.loadUrl(url);
		wb_class_rank.getSettings().setJavaScriptEnabled(true);

		// WebView加载web资源
		wb_class_rank.setWebViewClient(new WebViewClient() {
			// Loading the link in the same view and returning true keeps navigation inside this
			// screen instead of passing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the page has history; otherwise the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_class_rank.canGoBack()) {
			wb_class_rank.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.ibtn_surprise:
			Intent intent = new Intent(this, ShowContentActivity.class);
			intent.putExtra("TITAL", "干掉暑假作业,有惊喜");
			startActivity(intent);
			// This screen is registered with SysExitUtil, whose exit() is what the home screen's
			// double-back exit calls.
			SysExitUtil.addActivity(this);
			break;
		}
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
