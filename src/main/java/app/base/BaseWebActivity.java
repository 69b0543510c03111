/*
 * Base activity that hosts a WebView looked up by id and sets it up for script-driven pages:
 * storage on, wide viewport, zoom without on-screen controls, and mixed content in compatibility
 * mode. A chrome client drives the progress bar from load progress, and a view client logs page
 * events and keeps link loads inside the WebView. Back presses step through WebView history before
 * leaving the activity. The lifecycle overrides pause, resume and finally tear down the WebView.
 * showRetentionDialog offers a non-cancelable choice whose cancel action finishes the activity
 * with RESULT_OK.
 */
package app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solnevo.money.duit.R;

import app.util.AppLog;

import app.dialog.ChoiceDialog;

/**
 * 内置WebView基础类
 */

public abstract class BaseWebActivity extends BaseActivity {

	protected WebView mWebView;
	protected ProgressBar mProgressBar;

	protected ChoiceDialog mWebViewRetentionDialog;

	@Override
	protected void findViewInternal() {
		super.findViewInternal();
		mWebView = findViewById(R.id.web_view);
		mProgressBar = findViewById(R.id.web_view_progress_bar);
	}

	/**
	 * Returns true when there is no history left, so the caller should run the normal back action.
	 * Returns false after stepping the WebView back one page.
	 */
	protected boolean goBack() {
		if (mWebView.canGoBack()) {
			AppLog.debug("WebView goBack()");
			mWebView.goBack();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void initInternal() {
		super.initInternal();
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		WebSettings webSettings = mWebView.getSettings();

		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 支持DOM storage
		webSettings.setDomStorageEnabled(true);
		// 支持database storage
		webSettings.setDatabaseEnabled(true);
		//设置缓存的使用模式，LOAD_DEFAULT根据cache-control决定是否从网络上取数据
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 设置html meta viewport ，使页面自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// 设置自动加载图片
		webSettings.setLoadsImagesAutomatically(true);
		// 设置默认编码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 启用内置缩放装置
		webSettings.setBuiltInZoomControls(true);
		// 隐藏原生的缩放控件
		webSettings.setDisplayZoomControls(false);
		// 防止内容有https和http同时存在的情况
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the load is complete and the bar is hidden. Any lower value shows the
				// bar, with animation on API 24 and above where setProgress(int, boolean) exists.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);//加载完成
				} else {
					mProgressBar.setVisibility(View.VISIBLE);//开始加载
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						mProgressBar.setProgress(newProgress, true);
					} else {
						mProgressBar.setProgress(newProgress);//设置加载进度
					}
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			// URL of the last page that started loading, written by onPageStarted and read by
			// shouldOverrideUrlLoading.
			private String startedUrl;

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (AppLog.isDebug())
					AppLog.debug("WebView onPageFinished: " + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				AppLog.debug("WebView onPageStarted: " + url);
				startedUrl = url;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppLog.debug("WebView shouldOverrideUrlLoading: " + url);
				// A request for the same URL as the page that last started is loaded directly into
				// this WebView and reported as handled. Any other URL falls back to the default,
				// which lets the WebView load it.
				if (!TextUtils.isEmpty(startedUrl) && startedUrl.equals(url)) {
					mWebView.loadUrl(url);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
	}

	@Override
	protected void initImmersionBar() {}


	@Override
	public void onBackPressed() {
		if (goBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Loading an empty page and clearing history stop the current content. The WebView is then
		// removed from its parent before destroy, which expects a view already out of the
		// hierarchy. The cast needs the WebView to still have a parent.
		mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		mWebView.clearHistory();
		((ViewGroup) mWebView.getParent()).removeView(mWebView);
		mWebView.destroy();
		mWebView = null;
		if (mWebViewRetentionDialog != null) {
			if (mWebViewRetentionDialog.isShowing())
				mWebViewRetentionDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// pauseTimers applies to every WebView in the process, so onResume has to call
		// resumeTimers to undo it.
		mWebView.onPause();
		mWebView.pauseTimers();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		mWebView.resumeTimers();
	}

	protected void showRetentionDialog() {
		// Does nothing once the activity is finishing or destroyed. The dialog is built once and
		// reused. Confirm only closes it, while cancel closes it, sets RESULT_OK and finishes the
		// activity. A dialog that is already showing is not shown again.
		if(!isFinishing() && !mIsDestroyed){
			if(mWebViewRetentionDialog == null){
				mWebViewRetentionDialog = new ChoiceDialog(this);
				mWebViewRetentionDialog.setCancelable(false);
				mWebViewRetentionDialog.setCallback(new ChoiceDialog.ChoiceCallback() {
					@Override
					public void onConfirm() {
						mWebViewRetentionDialog.dismiss();

					}

					@Override
					public void cancel() {
						mWebViewRetentionDialog.dismiss();
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
				if(!isFinishing() && !mIsDestroyed) {
					mWebViewRetentionDialog.show();
				}
			}else if(!mWebViewRetentionDialog.isShowing()){
				if(!isFinishing() && !mIsDestroyed) {
					mWebViewRetentionDialog.show();
				}
			}
		}

	}

}
