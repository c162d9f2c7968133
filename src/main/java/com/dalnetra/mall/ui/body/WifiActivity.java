/*
 * Shows the web page passed in the url extra inside a WebView, with the title bar and a progress
 * bar following the page as it loads. Once AndroidAnnotations has injected the views, afterview
 * sets up the header and then calls initview. initview configures the WebView and attaches clients
 * for the title, progress and page-finished events, plus back-key handling. It then loads the url,
 * or shows a toast and closes if the url is empty. After each page finishes loading, two
 * JavaScript functions are called in it by name.
 */
package com.dalnetra.mall.ui.body;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.rallelio.czwygjgc.R;
import com.dalnetra.mall.BaseActivity;
import com.dalnetra.mall.lib.common.CommonFunction;
import com.dalnetra.mall.lib.common.LogUtil;
import com.dalnetra.mall.lib.common.ToastUtil;

import java.lang.reflect.Method;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WifiActivity extends BaseActivity {

	/**
	 * Filled from the launching intent; when null or empty, initview closes the activity instead
	 * of loading anything.
	 */
	@Extra
	String url;

	@ViewById(R.id.wv_commonWebView)
	WebView wvCommonWebView;
	@ViewById(R.id.pb_progress)
	ProgressBar pbProgress;
	@ViewById(R.id.ll_content)
	LinearLayout llContent;

	@AfterViews
	void afterview() {
		setBackListener(imgBack);
		setTitle("室内WI-FI");
		setBottomLineVisible(true);

		initview();
	}

	void initview() {

		WebSettings webSettings = wvCommonWebView.getSettings();

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		// API 11 and later use the built-in zoom controls with the on-screen buttons hidden; older
		// versions hide the zoom button container through reflection instead.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		} else {
			getControlls();
		}

		wvCommonWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tvTitle.setText(title);
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pbProgress.setVisibility(View.VISIBLE);
				pbProgress.setProgress(newProgress);
				// Only exactly 100 hides the bar; any later lower value shows it again, so a new
				// navigation brings the bar back.
				if (newProgress == 100) {
					pbProgress.setVisibility(View.GONE);
					setBottomLineVisible(true);
				}
			}
		});

		wvCommonWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.logE(context, url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished load, including in-page navigations, so the page is
				// asked to run these functions each time.
				view.loadUrl("javascript:wygcShowGetCouponBtn()");
				
				//退款or退货
				view.loadUrl("javascript:wygcShowRefundBtn()");
			}

		});

		wvCommonWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// While the WebView has history, both the down and up events of Back are consumed
				// but only the down event steps back, so one press moves back one page. With no
				// history it returns false and the activity handles Back normally.
				if (keyCode == KeyEvent.KEYCODE_BACK && wvCommonWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						wvCommonWebView.goBack();
					}
					return true;
				}
				return false;
			}
		});

		/** loadurl **/
		if (!CommonFunction.isEmpty(url)) {
			pbProgress.setVisibility(View.VISIBLE);
			LogUtil.logE(context, url);
			wvCommonWebView.loadUrl(url);
		} else {
			// An empty url never reaches the WebView; the user gets a toast and the activity
			// finishes.
			ToastUtil.show(context, "亲，该入口尚未开通");
			finish();
		}
	}

	/**
	 * Looks up getZoomButtonsController by reflection; if the method is absent or returns null,
	 * the resulting exception is caught and printed, and the zoom buttons stay as they were.
	 */
	private void getControlls() {

		try {
			Class webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
			ZoomButtonsController controller = (ZoomButtonsController) method.invoke(wvCommonWebView);
			controller.getContainer().setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
