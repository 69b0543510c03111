/*
 * Shows the page named by the webLink extra in the base activity's WebView, with a title bar that
 * follows the page title and a progress bar that follows loading. init loads the link only when it
 * is non-empty, so without it the WebView stays blank. initWebView adds a chrome client for
 * progress and title, plus a view client that remembers the URL of the last started page.
 */
package app.exchange2;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevo.money.duit.R;
import com.gyf.immersionbar.ImmersionBar;

import app.base.BaseWebActivity;
import app.util.AppLog;

public class WebViewActivity extends BaseWebActivity {
    private static final String TAG = "fn.IJ";

    private LinearLayout mLlayoutBack;
    private TextView mTxtBarTitle;

    /**
     * Link from the intent; may be null or empty, in which case nothing is loaded.
     */
    private String mWebLink;

    @Override
    protected int getContentView() {
        return 2131558444;
    }

    @Override
    protected void findView() {
        mLlayoutBack = findViewById(R.id.lLayout_back);
        mTxtBarTitle = findViewById(R.id.txt_bar_title);
    }

    @Override
    protected void registerListener() {
        mLlayoutBack.setOnClickListener(new BackClickListener());
    }

    @Override
    protected void init() {
        mWebLink = getIntent().getStringExtra("webLink");

        if (!TextUtils.isEmpty(mWebLink)) {
            mWebView.loadUrl(mWebLink);
        }
    }

    @Override
    protected void initImmersionBar() {
        // Colors the status bar, applies the bar settings to the toolbar and enables the library's
        // keyboard handling.
        ImmersionBar.with(this).statusBarColor(2131099746).titleBar(mToolbar).
                keyboardEnable(true).init();
    }

    @Override
    protected void initWebView() {
        // super runs first, so its setup happens before these two clients are installed.
        super.initWebView();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Below that, it is shown and advanced, animated on API 24
                // and later, where the two-argument setProgress exists.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mProgressBar.setProgress(newProgress, true);
                    } else {
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (AppLog.isDebug()) {
                    AppLog.verbose(TAG, "onReceivedTitle: " + title);
                }

                // An empty title falls back to a fixed string, so the bar is not left blank.
                if (!TextUtils.isEmpty(title)) {
                    mTxtBarTitle.setText(title);
                } else {
                    mTxtBarTitle.setText(2131951863);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // URL from the most recent onPageStarted; null until the first page starts.
            private String startUrl;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (AppLog.isDebug()) {
                    AppLog.verbose(TAG, "onPageFinished: " + url);
                }

                // The title is read again after loading, because onReceivedTitle may not run for
                // every page.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTxtBarTitle.setText(title);
                } else {
                    mTxtBarTitle.setText(2131951863);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (AppLog.isDebug()) {
                    AppLog.verbose(TAG, "onPageStarted: " + url);
                }

                startUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (AppLog.isDebug()) {
                    AppLog.verbose(TAG, "shouldOverrideUrlLoading: " + url);
                }

                // A request for the very URL that just started loading is loaded directly and
                // reported as handled. Any other URL gets the default WebViewClient answer, which
                // lets the WebView load it itself.
                if (!TextUtils.isEmpty(startUrl) && startUrl.equals(url)) {
                    mWebView.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

    }

    /**
     * Finishes the screen directly rather than stepping back through WebView history.
     */
    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.lLayout_back) {
                // 返回。
                finish();
            }
        }
    }

}
