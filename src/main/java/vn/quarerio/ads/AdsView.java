/*
 * Shows a banner ad in a web view sized 320 by 50 dp, centred horizontally inside a full-width
 * layout. When QuareRio.mode is 0, construction sets a URL handler, turns off page caching, reads
 * XML attributes that can set closability and start a load, and posts HideAdsViewTask; other modes
 * only build the bare web view. loadAds gathers request parameters, gets the ad URL from AdClient
 * and loads it with an AdsViewListener. Static accessors let package classes read the handler,
 * listener and closable flag and set the ready and loading flags.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import vn.quarerio.ads.config.AdClient;
import vn.quarerio.ads.config.AdConfig;
import vn.quarerio.ads.core.AdWebView;

/**
 * Banner Ads View.
 */
public class AdsView extends RelativeLayout implements Ads {
  private Handler handler;

  private boolean ready;
  /**
   * Set when a load starts and cleared only through setLoading, so it blocks overlapping loadAds
   * calls.
   */
  private boolean loading = false;

  private String adUrl;

  private AdWebView webView;
  private AdsListener listener;
  private Boolean closable = false;

  public AdsView(Activity activity) {
    super(activity);
    this.init(activity, null);
  }

  public AdsView(Context context, AttributeSet attr) {
    super(context, attr);
    this.init(context, attr);
  }

  static Boolean getClosable(AdsView adsView) {
    return adsView.closable;
  }

  static boolean setReady(AdsView adsView, boolean ready) {
    adsView.ready = ready;
    return ready;
  }

  static Handler getHandler(AdsView adsView) {
    return adsView.handler;
  }

  static boolean setLoading(AdsView adsView, boolean loading) {
    adsView.loading = loading;
    return loading;
  }

  static AdsListener getListener(AdsView adsView) {
    return adsView.listener;
  }

private void init(Context context, AttributeSet attr) {
	handler = new Handler();

	int mode = QuareRio.mode;
	LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	setLayoutParams(layoutParams);
	setBackgroundColor(Color.TRANSPARENT);
	setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    // Sizes are converted from dp with rounding: at density 2.0, 320 dp gives (int) 640.5 = 640 px
    // and 50 dp gives 100 px.
    float screenDensity = this.getContext().getResources().getDisplayMetrics().density;

    RelativeLayout v_webViewRelativeLayout;
    if(mode == 0){
			// In a layout editor preview a black box with a text label is shown, and the early
			// return skips web view creation, attributes and the hide task.
			if(isInEditMode()) {
				// Editor
				RelativeLayout v_tempRelativeLayout = new RelativeLayout(this.getContext());
				LayoutParams v_webViewRelativeLayoutParams = new LayoutParams((int) (320.0f * screenDensity + 0.5f), (int) (50.0f * screenDensity + 0.5f));
				v_webViewRelativeLayoutParams.addRule(CENTER_HORIZONTAL);
				v_tempRelativeLayout.setBackgroundColor(Color.BLACK);
				TextView v_textView = new TextView(this.getContext());
				v_textView.setText(strings[6]);
				v_textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				v_tempRelativeLayout.addView(v_textView, v_webViewRelativeLayoutParams);
				this.addView(v_tempRelativeLayout, v_webViewRelativeLayoutParams);
				return;
			}

    	// Android web view.
    	webView = new AdWebView(context);
        webView.setUrlHandler(new AdsViewBackCallback(this));

        // Disable page caching
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

	    v_webViewRelativeLayout = new RelativeLayout(this.getContext());
    }
    else{
    	webView = new AdWebView(context);
    	v_webViewRelativeLayout = new RelativeLayout(this.getContext());
    }
    // The same params object sizes both the web view and its wrapper, so both are 320 by 50 dp and
    // centred horizontally.
    LayoutParams v_webViewRelativeLayoutParams = new LayoutParams((int) (320.0f * screenDensity + 0.5f), (int) (50.0f * screenDensity + 0.5f));
		v_webViewRelativeLayoutParams.addRule(CENTER_HORIZONTAL);
		v_webViewRelativeLayout.addView(webView, v_webViewRelativeLayoutParams);
		this.addView(v_webViewRelativeLayout, v_webViewRelativeLayoutParams);

    if(mode == 0){
	// Attach attributes
    if (attr != null) {
        String namespace = Constants.namespace;
    	String visibility = attr.getAttributeValue(namespace, strings[3]);
			closable = Boolean.valueOf(attr.getAttributeBooleanValue(namespace, strings[10], false));
			// A load starts here only when the visibility attribute equals one of two accepted
			// values; otherwise the view waits for an explicit loadAds call.
			if(strings[1].equals(visibility) || strings[0].equals(visibility)) {
			    AdsRequest adsRequest = new AdsRequest();
			    // Age defaults to 0 when absent, and setGender is called only when the value
			    // matches one of the listed male or female values.
			    adsRequest.setAge(attr.getAttributeIntValue(namespace, strings[9], 0));
					String gender = attr.getAttributeValue(namespace, strings[4]);
				    if(strings[2].equals(gender) || strings[8].equals(gender)) {
				      adsRequest.setGender(Gender.MALE);
				    }
				    if(strings[5].equals(gender) || strings[7].equals(gender)) {
				      adsRequest.setGender(Gender.FEMALE);
				    }
				    loadAds(adsRequest);
			}
    }
    // Posted rather than run directly, so it runs after construction; it is posted even when no
    // attributes were given.
    handler.post(new HideAdsViewTask(this));
    }
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  @Override
  public void loadAds(AdsRequest adsRequest) {
		// A call made while loading is true does nothing until setLoading clears the flag.
		if (!loading) {
			AdConfig.logVerbose(strings[13] + AdClient.getConfigValue(this.getContext()));
		  loading = true;

		  // Fixed and demographic entries go in first; client extras added afterwards replace any
		  // entry with the same key.
		  Map<String, String> adRequestParams = new HashMap<String, String>();
		  adRequestParams.put(strings[11], strings[15]);
		  adRequestParams.put(strings[14], adsRequest.getAge().toString());
		  adRequestParams.put(strings[16], adsRequest.getGender().toString());

		  // Extra ad request parameters from client.
		  adRequestParams.putAll(adsRequest.getExtParams());

		  // Request ad.
		  adUrl = AdClient.getInstance(this.getContext()).request(strings[12], adRequestParams);
		  AdConfig.logDebug(strings[17] + adUrl);

		  // Load ad URL.
		  webView.loadPage(adUrl, new AdsViewListener(this));
		}
    
  }

  @Override
  public void setAdsListener(AdsListener adsListener) {
    this.listener = adsListener;
  }

  public void setXable(boolean closable) {
	  this.closable = closable;
  }

@Override
public void stopLoading() {
	try {
		webView.stopLoading();
	} catch (Exception e) {}
	
}

/**
 * Filled once in the static block and read by fixed index for attribute names, values, parameter
 * keys and log prefixes.
 */
private static final String[] strings;
static {
	// Encoded strings, decoded by XOR with a repeating five-character key.
	String[] encoded = {
		"", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", ""
	};
	String[] strs = new String[encoded.length];
	for (int currentString = 0; currentString < encoded.length; currentString++) {
		char[] currentChars = encoded[currentString].toCharArray();
		int currentChar = 0;
		// Each character is XORed with the key character at its position mod 5; index 7 gives 7 %
		// 5 = 2, so 'f'.
		while (currentChar < currentChars.length) {
			switch (currentChar % 5) {
				case 0: currentChars[currentChar] ^= 'b'; break;
				case 1: currentChars[currentChar] ^= '/'; break;
				case 2: currentChars[currentChar] ^= 'f'; break;
				case 3: currentChars[currentChar] ^= '8'; break;
				default: currentChars[currentChar] ^= '1';
			}
			currentChar++;
		}
		strs[currentString] = new String(currentChars).intern();
	}
	strings = strs;
}
}
