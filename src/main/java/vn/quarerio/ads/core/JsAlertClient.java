package vn.quarerio.ads.core;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.regex.Matcher;

class JsAlertClient extends WebChromeClient {

	private static final int[] XOR_KEY = { 24, 78, 100, 60, 48 };
	private static final String marker;
	final AdWebView webView;

	// decodes the obfuscated marker string
	static {
		char[] key = "".toCharArray();
		for (int i = 0, len = key.length; i < len; i++) {
			key[i] = (char) (key[i] ^ XOR_KEY[i % 5]);
		}
		marker = new String(key).intern();
	}

	JsAlertClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		if(UrlHandler.disabled) {
			result.confirm();
			return true;
		}
		if (message != null) {
			// with alerts disabled every alert marks the view as finished
			boolean viewFinishing = !AdWebView.isAlertEnabled(webView)
					|| message.contains(marker);
			if (viewFinishing) {
				AdWebView.setFinished(webView, true);
			}
			Matcher pageUrlMatcher = AdWebView.getPageUrlPattern(webView).matcher(
					message);
			if (pageUrlMatcher.find()) {
				webView.pageUrl = pageUrlMatcher.group(1);
			}
			Matcher sizeMatcher = AdWebView.getSizePattern(webView).matcher(message);
			if (sizeMatcher.find()) {
				webView.setAdWidth(Integer.valueOf(sizeMatcher.group(1)));
				webView.setAdHeight(Integer.valueOf(sizeMatcher.group(2)));
			}
		}
		result.confirm();

		return true;
	}
}
