/*
 * Loads a full-screen ad into a web view and later shows it in AdsActivity. In mode 0 with a
 * non-empty config value, loadAds requests an ad URL from AdClient, stamps a request id and
 * preloads the page with an InterstitialListener; otherwise it logs and reports INTERNAL_ERROR to
 * the listener. show works only once ready has been set through setReady; it registers a broadcast
 * receiver keyed to the request id before starting the activity.
 */
package vn.quarerio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

import vn.quarerio.ads.config.AdClient;
import vn.quarerio.ads.config.AdConfig;
import vn.quarerio.ads.core.AdWebView;

/**
 * Interstitial Ads.
 */
public class InterstitialAds implements Ads {
  private String adUrl;
  /**
   * The load time in milliseconds as text, appended to broadcast action names so the receiver
   * matches only this request's actions.
   */
  private String requestId;

  private boolean ready = false;

  private AdWebView webView;
  private AdsListener listener;
  private Context context;

  private BroadcastReceiver receiver;

  public InterstitialAds(Context context) {
    this.context = context;

    // Android web view.
    webView = new AdWebView(context);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
  }

  static AdsListener getListener(InterstitialAds ads) {
    return ads.listener;
  }

  static boolean setReady(InterstitialAds ads, boolean ready) {
    ads.ready = ready;
    return ready;
  }

  static void releaseReceiver(InterstitialAds ads) {
    ads.unregisterReceiver();
  }

  static String getRequestId(InterstitialAds ads) {
    return ads.requestId;
  }

  public AdWebView getQuareRioWebView() {
    return webView;
  }

  public Context getContext() {
    return context;
  }

  private void registerReceiver() {
    // Any earlier receiver is dropped first, so at most one is registered per instance.
    if (receiver != null) {
      unregisterReceiver();
    }
    receiver = new AdActionReceiver(this);

    IntentFilter filter = new IntentFilter();
    // For request id 42 the two actions are each fixed prefix followed by 42.
    filter.addAction(strings[0] + requestId);
    filter.addAction(strings[1] + requestId);
    context.registerReceiver(receiver, filter);
  }

  private void unregisterReceiver() {
    // Failures, such as unregistering a receiver that is not registered, are ignored.
    try {
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
    }
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  @Override
  public void loadAds(AdsRequest adsRequest) {
	  int mode = QuareRio.mode;
		  AdConfig.logVerbose(strings[8] + AdClient.getConfigValue(this.getContext()));
		    // Cleared before each attempt, so isReady stays false until the new ad is marked
		    // ready.
		    ready = false;
			String configValue = AdClient.getConfigValue(context);
			if (mode == 0) {
				if (null != configValue && !"".equals(AdClient.getConfigValue(context))) {
					Map<String, String> adRequestParams = new HashMap<String, String>();
					adRequestParams.put(strings[5], adsRequest.getAge().toString());
					adRequestParams.put(strings[6], adsRequest.getGender().toString());

					// Extra ad request parameters from client.
					adRequestParams.putAll(adsRequest.getExtParams());

					// Request ad.
					adUrl = AdClient.getInstance(context).request(strings[9], adRequestParams);
					AdConfig.logDebug(strings[7] + adUrl);
					requestId = Long.toString(System.currentTimeMillis());

					// Load ad URL.
					webView.loadPage(adUrl, new InterstitialListener(this));
					return;
				}
				// With no config value in mode 0, the fallback URL is logged in its place before
				// the failure is reported.
				configValue = Constants.fallbackUrl;
			}
			AdConfig.logVerbose(configValue);
			// Without a listener the failure is silent.
			if (null == this.listener) {
				return;
			}
			this.listener.onAdsFailedToLoad(this, ErrorCode.INTERNAL_ERROR);
  }

  @Override
  public void setAdsListener(AdsListener adsListener) {
    this.listener = adsListener;
  }

  public void show() {
    if (isReady()) {
      registerReceiver();

      // Start ads activity module.
      Intent intent = new Intent(context, AdsActivity.class);
      intent.putExtra(strings[2], adUrl);
      intent.putExtra(strings[3], requestId);
      // The activity gets the requested URL, the request id and the web view's current page URL.
      intent.putExtra(strings[4], webView.getPageUrl());

      context.startActivity(intent);
    }
  }

@Override
public void stopLoading() {
	try {
		webView.stopLoading();
	} catch (Exception e) {}
}

private static final String[] strings;
static {
	// Encoded strings, decoded by XOR with a repeating five-character key.
	String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
	String[] strs = new String[encoded.length];
	for (int currentString = 0; currentString < encoded.length; currentString++) {
		char[] currentChars = encoded[currentString].toCharArray();
		int currentChar = 0;
		while (currentChar < currentChars.length) {
			// Same position-mod-5 XOR as the other string tables, with this class's own key.
			switch (currentChar % 5) {
				case 0: currentChars[currentChar] ^= '\003'; break;
				case 1: currentChars[currentChar] ^= '\004'; break;
				case 2: currentChars[currentChar] ^= 'S'; break;
				case 3: currentChars[currentChar] ^= 'i'; break;
				default: currentChars[currentChar] ^= '\023';
			}
			currentChar++;
		}
		strs[currentString] = new String(currentChars).intern();
	}
	strings = strs;
}
}
