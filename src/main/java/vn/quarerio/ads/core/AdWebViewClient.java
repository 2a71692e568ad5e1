package vn.quarerio.ads.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

	final AdWebView view;

	AdWebViewClient(AdWebView view) {
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String s) {
		AdWebView.setLoading(view, true);
		AdWebView.getHandler(view).post(new LogTask(this));
		super.onPageFinished(webView, s);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
		AdWebView.setLoading(view, false);
		AdWebView.setFinished(view, false);
		super.onPageStarted(webView, url, bitmap);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		return view.dispatchUrl(url);
	}
}
