package vn.quarerio.ads.core;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.regex.Pattern;

public class AdWebView extends WebView {

	private static final int[] XOR_KEY = { 1, 45, 75, 88, 18 };
	private static String[] decrypt = new String[2];

	// decodes the obfuscated regular expressions
	static {
		String[] encrypt = new String[] { "", "" };
		for (int j = 0; j < encrypt.length; j++) {
			char[] key = encrypt[j].toCharArray();
			for (int i = 0, len = key.length; i < len; i++) {
				key[i] = (char) (key[i] ^ XOR_KEY[i % 5]);
			}
			decrypt[j] = new String(key).intern();
		}
	}

	private static final String sizeRegExp = decrypt[0];
	private static final String pageUrlRegExp = decrypt[1];

	public static int instanceCount = 0;

	private boolean loading = false;
	private boolean finished = false;
	private Handler handler = new Handler();
	protected String pageUrl;
	protected int timeoutMillis = 15 * 1000;

	private Pattern pageUrlPattern = Pattern.compile(pageUrlRegExp);
	private Pattern sizePattern = Pattern.compile(sizeRegExp);
	private boolean alertEnabled = true;
	private int width;
	public int getAdWidth() {
		return width;
	}

	public void setAdWidth(int width) {
		this.width = width;
	}

	public int getAdHeight() {
		return height;
	}

	public void setAdHeight(int height) {
		this.height = height;
	}

	private int height;
	private UrlHandler urlHandler;

	public AdWebView(Context context) {
		super(context);
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setUseWideViewPort(false);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setOnTouchListener(new TouchHandler(this));

		setBackgroundColor(getContext().getResources().getColor(
				android.R.color.transparent));
		setWebChromeClient(new JsAlertClient(this));
		setWebViewClient(new AdWebViewClient(this));
		if (UrlHandler.disabled)
			instanceCount++;
	}

	public synchronized void loadPage(String url, AdListener adListener) {
		loading = false;
		finished = false;

		handler.post(new DelayedLogTask(this, url));
		new TimeoutThread(this, adListener).start();
	}

	public void setUrlHandler(UrlHandler urlHandler) {
		this.urlHandler = urlHandler;
		this.urlHandler.setContext(getContext());
	}

	public void setAlertEnabled(boolean alertEnabled) {
		this.alertEnabled = alertEnabled;
	}

	public boolean dispatchUrl(String url) {
		if (!UrlHandler.disabled) {
			if (url == null)
				url = "";
			if (urlHandler == null)
				return false;
		}
		return urlHandler != null && urlHandler.handleUrl(url);
	}

	public void reset() {
		loading = false;
		finished = false;
		pageUrl = "";
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public UrlHandler getUrlHandler() {
		return urlHandler;
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	static void loadUrlDirect(AdWebView view, String urlString) {
		view.callSuperLoadUrl(urlString);
	}

	private void callSuperLoadUrl(String urlString) {
		super.loadUrl(urlString);
	}

	static boolean isAlertEnabled(AdWebView view) {
		return view.alertEnabled;
	}

	static boolean setFinished(AdWebView view, boolean finished) {
		return view.finished = finished;
	}

	static Pattern getPageUrlPattern(AdWebView view) {
		return view.pageUrlPattern;
	}

	static void loadUrlSuper(AdWebView view, String urlString) {
		view.callSuperLoadUrl(urlString);
	}

	static boolean setLoading(AdWebView view, boolean loading) {
		return view.loading = loading;
	}

	static Pattern getSizePattern(AdWebView view) {
		return view.sizePattern;
	}

	static Handler getHandler(AdWebView view) {
		return view.handler;
	}
}
