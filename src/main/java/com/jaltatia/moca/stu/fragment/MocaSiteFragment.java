/*
 * Site tab that shows a web page for the current student in a ProgressWebView. initLayout hides
 * the title-bar buttons and builds the page URL by putting the stored student id into a template.
 * initData loads it with JavaScript on, exposes scriptInterface to the page as btnlistner and
 * installs MyWebViewClient. After each page finishes, the client injects a script that wires the
 * page's userInfo element to btnlistner.toUserInfoDetail, which opens the profile page. Coming
 * back from an activity started with request_Code reloads the page.
 */
package com.jaltatia.moca.stu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jaltatia.moca.stu.R;
import com.jaltatia.moca.stu.activity.ClassRankActivity;
import com.jaltatia.moca.stu.activity.ShowContentActivity;
import com.jaltatia.moca.stu.http.BaseURL;
import com.jaltatia.moca.stu.util.SharePreferencesUtils;
import com.jaltatia.moca.stu.util.SysExitUtil;
import com.jaltatia.moca.stu.view.ProgressWebView;

/**
 * 地盘Fragment
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MocaSiteFragment extends BaseFragment implements View.OnClickListener{
	
	private final static String TAG = "MocaSiteFragment";
	public static MocaSiteFragment mocaSiteFragment;
	// Differs from the home tab's code; every result request here uses it so onActivityResult can
	// reload the page.
	private static final int request_Code = 2;
    
	private ImageButton ibtn_class_rank;
	private ImageButton ibtn_finishi;
	private TextView tv_tital;
	private ProgressWebView wb_moca_site;
	private String url;
	
	public MocaSiteFragment() {
	}

	public MocaSiteFragment(Activity context) {
		super(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "MocaSiteFragment==onCreateView");
		View view = inflater.inflate(R.layout.fragment_moca_site, container, false);
		init(view);
		return view;
	}
	
	private void init(View view) {
		initLayout(view);
		initData();
	}

	private void initLayout(View view) {
		ibtn_class_rank = (ImageButton) view.findViewById(R.id.ibtn_class_rank);
		// Both title-bar buttons are hidden, so their click handling is only reached if they are
		// shown again.
		ibtn_class_rank.setVisibility(View.GONE);
		
		tv_tital = (TextView) view.findViewById(R.id.tv_tital);
		tv_tital.setText("魔咖地盘");
		
		ibtn_finishi = (ImageButton) view.findViewById(R.id.ibtn_finishi);
		ibtn_finishi.setVisibility(View.GONE);

		ibtn_class_rank.setOnClickListener(this);
		ibtn_finishi.setOnClickListener(this);
		
		wb_moca_site=(ProgressWebView)view.findViewById(R.id.wb_moca_site);
		
		url = BaseURL.TO_MOCA_DOMAINN;
        // The stored student id replaces ###USERID, with -1 when none is stored.
        url = url.replace("###USERID", SharePreferencesUtils.getInstance(mContext.getApplicationContext()).getString("student_Id", "-1"));
	}

	private void initData() {
		wb_moca_site.loadUrl(url);
		wb_moca_site.getSettings().setJavaScriptEnabled(true);      
		// The page reaches scriptInterface under the name btnlistner, the same name the injected
		// script calls.
		wb_moca_site.addJavascriptInterface(new scriptInterface(mContext),"btnlistner");
		wb_moca_site.setWebViewClient(new MyWebViewClient());
		
	}
	
	// Runs a script in the current page that finds the element with id userInfo and makes clicking
	// it call btnlistner.toUserInfoDetail; it runs after every page load because a new document
	// drops the handler.
	@JavascriptInterface
	private void addUserSiteClickListner(){
		//在主页上添加地盘点击事件 
		
		wb_moca_site.loadUrl("javascript:(function(){"+
				"var obj_userInfo = document.getElementById(\"userInfo\");     "+
				"obj_userInfo.onclick=function()      {          window.btnlistner.toUserInfoDetail();      } "+ 
		"})()");
	}
	
	// Bridge object exposed to page JavaScript; only methods marked @JavascriptInterface can be
	// called from the page.
	@SuppressLint("JavascriptInterface")
	class scriptInterface{
		private Context context;	
	    
		public scriptInterface(Context context) {  
            this.context = context;  
        } 
	    
		@JavascriptInterface
        public void toUserInfoDetail(){//地盘页面跳转到个人资料页面 
            // Shows a short toast, then opens the profile page in ShowContentActivity with the
            // student id put into the URL template; returning delivers request_Code, which reloads
            // the site page.
            Toast.makeText(context, "个人资料",Toast.LENGTH_SHORT).show();   
            Intent intent = new Intent(mContext, ShowContentActivity.class);
            String userInfoUrl = BaseURL.USER_INFO_DETAIL;
            userInfoUrl = userInfoUrl.replace("###USERID", SharePreferencesUtils.getInstance(mContext.getApplicationContext()).getString("student_Id", "-1"));
        	intent.putExtra("WEB_URL", userInfoUrl);
            intent.putExtra("TITAL", "个人资料");
			intent.putExtra("flag", BaseURL.USER_INFO_DETAIL_TAG);
    		startActivityForResult(intent, request_Code);
        } 
    }

	/**
	 * 在当前WebView内打开链接，页面加载完成后添加地盘点击事件
	 *
	 */
	private class MyWebViewClient extends WebViewClient {
		/**
		 * Returning true in every case means the WebView never follows a link on its own:
		 * same-site links are loaded here, anything else goes to an ACTION_VIEW intent, and a
		 * missing handler is only logged.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isSiteUrl(url)) {
				view.loadUrl(url);
			} else {
				try {
					mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no activity for " + url);
				}
			}
			return true;
		}

		private boolean isSiteUrl(String target) {
			if (target == null || MocaSiteFragment.this.url == null) {
				return false;
			}
			Uri base = Uri.parse(MocaSiteFragment.this.url);
			Uri uri = Uri.parse(target);
			return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
					&& base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
					&& base.getPort() == uri.getPort();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addUserSiteClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the site URL and installs the interface and client again.
		if (request_Code == requestCode) {
			initData();
		}
	}
	
	@Override
	public void onResume() {
		/**
		 * 设置百度统计
		 */
		StatService.onResume(this);
		super.onResume();

	}

	@Override
	public void onPause() {
		/**
		 * 设置百度统计
		 */
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
        switch(v.getId()){
		//跳转到班级排名
		case R.id.ibtn_class_rank:
			Intent intent_class = new Intent(mContext, ClassRankActivity.class);
			startActivityForResult(intent_class, request_Code);
			SysExitUtil.addActivity(mContext);
			break;
			//跳转到已完成的作业
		case R.id.ibtn_finishi:
			Intent showIntent = new Intent(mContext, ShowContentActivity.class);
			String url = BaseURL.SUMMER_HOLIDAYS_JOB;
			url = url.replace("###USERID", SharePreferencesUtils.getInstance(mContext.getApplicationContext()).getString("student_Id", "-1"));
			showIntent.putExtra("WEB_URL", url);
			showIntent.putExtra("TITAL", "已完成的作业");
			showIntent.putExtra("flag", BaseURL.SUMMER_HOLIDAYS_JOB_TAG);
			startActivityForResult(showIntent, request_Code);
			SysExitUtil.addActivity(mContext);
			break;		
		}
	}

}
