/*
 * Ends an ad shown over an activity: stops the shared web view and dismisses the popup on the UI
 * thread.
 */
package vn.quarerio.ads;

import android.app.Activity;

import vn.quarerio.ads.core.UrlHandler;

final class ActivityAdHandler extends UrlHandler {

    final Activity activity;

    ActivityAdHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean finishUrl() {
        try {
            QuareRio.webView.stopLoading();
        } catch (Exception ex) {
            // do nothing
        }
        // Runs even when stopLoading throws.
        activity.runOnUiThread(new PopupDismisser(this));
        return true;
    }

    @Override
    public boolean allowDefault() {
        return true;
    }
}
