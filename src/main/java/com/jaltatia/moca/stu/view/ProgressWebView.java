/*
 * WebView with a horizontal progress bar, 6 px high, pinned to its top-left corner and fed by its
 * own WebChromeClient, which hides the bar at 100 and shows it otherwise.
 */
package com.jaltatia.moca.stu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private final ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(progressbar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		// Setting another WebChromeClient later replaces this one, and the bar stops updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressbar.setVisibility(newProgress == 100 ? GONE : VISIBLE);
				progressbar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
