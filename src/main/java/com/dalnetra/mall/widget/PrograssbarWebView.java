/*
 * Adds a thin horizontal ProgressBar as a child of the WebView and drives it from its
 * WebChromeClient: each progress update moves the bar, and 100 hides it. The same client passes
 * each received page title to the listener set with setwebviewTitle. Setting another
 * WebChromeClient on this view would replace both behaviours.
 */
package com.dalnetra.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with JavaScript on and a progress bar along its top while a page loads; it reports
 * each page's title.
 */
public class PrograssbarWebView extends WebView {

	public interface webviewTitle {
		void back(String title);
	}

	private final ProgressBar progressBar;
	private webviewTitle titleListener;

	@SuppressLint("SetJavaScriptEnabled")
	public PrograssbarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView's layout params take x and y, so 0, 0 pins the 3 dp bar to the top-left corner.
		progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		addView(progressBar);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows again on any progress below 100, as when a new page starts
				// loading.
				progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (titleListener != null) {
					titleListener.back(title);
				}
			}
		});
	}

	public void setwebviewTitle(webviewTitle listener) {
		titleListener = listener;
	}
}
