/*
 * Shows a full-screen ad. It reads the page address, request id and placement from the starting
 * Intent's extras and shows that page in an AdWebView. It sends a broadcast from onCreate,
 * onUserLeaveHint and onDestroy. Each broadcast's action ends with the request id, so it reaches
 * the receiver of that one request. The static getters give other classes in the package this
 * screen's placement and web view.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import vn.quarerio.ads.core.AdWebView;

/**
 * The full-screen ad screen that InterstitialAds.show and UrlHandler.openAdsActivity start.
 */
public class AdsActivity extends Activity {
    // Hidden extras' keys, broadcast action and its values, empty like the library's other strings.
    private static final String[] strings = { "", "", "", "", "", "", "", "" };

    private AdWebView adView;
    private String requestId;
    private String placement;

    static String getPlacement(AdsActivity activity) {
        return activity.placement;
    }

    static AdWebView getAdView(AdsActivity activity) {
        return activity.adView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Read before sendAction in onCreate, because the broadcast action is built from it; a
        // missing extra leaves it null, and string concatenation then appends "null".
        requestId = intent.getStringExtra(strings[1]);
        placement = intent.getStringExtra(strings[2]);
        adView = new AdWebView(this);
        adView.setUrlHandler(new ActivityBackCallback(this));
        setContentView(adView);
        adView.loadPage(intent.getStringExtra(strings[0]), new ActivityFinishListener(this));
        // Runs on its own thread, so onCreate does not wait for it.
        new Thread(new ActivityAdTask(this)).start();
        sendAction(strings[3]);
    }

    @Override
    protected void onUserLeaveHint() {
        sendAction(strings[4]);
        super.onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        sendAction(strings[5]);
        super.onDestroy();
    }

    // Tells the interstitial that started this screen, through its AdActionReceiver.
    private void sendAction(String action) {
        // Action name is the fixed prefix plus this request's id, and the event itself travels as
        // an extra.
        Intent intent = new Intent(strings[6] + requestId);
        intent.putExtra(strings[7], action);
        sendBroadcast(intent);
    }
}
