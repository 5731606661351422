/*
 * Opens the address from the "LinkUrl" extra in a WebView with JavaScript on and closes at once
 * with a toast when it is empty. Links keep loading inside the same view, and the progress bar
 * follows the load. The title back button and the hardware BACK key share goBack, which walks the
 * page history before closing the screen.
 */
package com.oblaria.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblaria.R;
import com.oblaria.ui.view.TitleView;

import org.apache.commons.lang.StringUtils;

/**
 * 网页: shows the page of the extra "LinkUrl" under the title of the extra "title".
 */
public class WebViewActivity extends Activity {
	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_url);
		TitleView title = (TitleView) findViewById(R.id.title);
		title.setTitle(getIntent().getStringExtra("title"));
		title.setBackButtonImage(R.drawable.back_selector);
		title.hideRightButton();
		title.setBackButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		mProgressBar = (ProgressBar) findViewById(R.id.probar);
		mWebView = (WebView) findViewById(R.id.url_Webview);
		String url = getIntent().getStringExtra("LinkUrl");
		// StringUtils.isEmpty is true for both null and "". The return stops the WebView setup
		// once finish has been requested.
		if (StringUtils.isEmpty(url)) {
			Toast.makeText(this, "网页地址为空", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Loading the link in the same view and returning true keeps navigation inside this
		// screen, so each page joins the history that goBack walks.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; 45 keeps the bar visible and 100 hides it.
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mWebView.loadUrl(url);
	}

	/**
	 * Steps back one page while history exists and only finishes the activity on the first page.
	 */
	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is always consumed here; all other keys take the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
