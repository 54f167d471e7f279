package com.braravio.trainingday;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braravio.trainingday.login.LoginActivity;
import com.braravio.utils.ActivityManager;
import com.braravio.utils.TDUtils;
import com.braravio.utils.view.core.OnRetryException;
import com.braravio.utils.view.core.TDHttpBaseView;
import com.braravio.utils.view.core.TDToolBarActivity;

public class WebViewActivity extends TDToolBarActivity implements
		OnRetryException {

	TDHttpBaseView httpBaseView;
	WebView webView;
	String originalURL;
	String nowURL;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);
		initToolBar(true);

		// originalURL keeps the launch link; nowURL follows the last URL loaded through the
		// client.
		originalURL = getIntent().getStringExtra("link");
		nowURL = originalURL;

		webView = (WebView) findViewById(R.id.webview_browser);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new NewWebClient());
		webView.loadUrl(appendMemberIdtoURL(originalURL));

		httpBaseView = (TDHttpBaseView) findViewById(R.id.view_http_base);
		httpBaseView.setExceptionClickListener(this);
	}

	@Override
	public void onRetryException() {
		webView.reload();
	}

	/**
	 * 用于处理登陆
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 登陆模块
		if (requestCode == ActivityManager.REQUEST_LOGIN && resultCode == LoginActivity.RESULT_LOGIN_SUCCESS) {
			// Reloads the page the user is on, not the original link, so the newly logged-in
			// member id is added to it.
			webView.loadUrl(appendMemberIdtoURL(webView.getUrl()));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	String appendMemberIdtoURL(String setUrl) {
		if (TDUtils.getMemberId() == null || TDUtils.getSessionKey() == null)
			return setUrl;
		if (setUrl.contains("?")) {
			if (!setUrl.endsWith("?") && !setUrl.endsWith("&"))
				setUrl += "&";
		} else
			setUrl += "?";
		return setUrl += "member_id=" + TDUtils.getMemberId();
	}

	class NewWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String setUrl) {
			try {
				if (setUrl.contains("xlr://getresult?")) {
					String[] params = setUrl.split("[?]", -1);
					Intent retIntent = new Intent();
					params = params[1].split("&");
					for (String param : params) {
						String[] key_value = param.split("=");
						if (key_value.length > 1) {
							retIntent.putExtra(key_value[0], key_value[1]);
						} else {
							retIntent.putExtra(key_value[0], "0");
						}
					}
					WebViewActivity.this.setResult(RESULT_OK, retIntent);
					WebViewActivity.this.finish();
					return true;
				} else if (setUrl.contains("xlr://need_member_id")) {
					ActivityManager.startLoginActivity(WebViewActivity.this,
							ActivityManager.REQUEST_LOGIN);
					return true;
				}
			} catch (Exception e) {
				// If parsing throws, the URL falls through and is loaded like any ordinary link.
				e.printStackTrace();
			}
			// Every other URL is loaded in this same WebView instead of an external browser.
			nowURL = setUrl;
			view.loadUrl(nowURL);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			httpBaseView.showProgressView();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			httpBaseView.hideProgressView();
			httpBaseView.hideExceptionView();
			httpBaseView.fadeOutLoadingLayout();
		}
	}

}
