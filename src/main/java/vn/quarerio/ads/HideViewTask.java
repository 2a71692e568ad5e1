/*
 * Sets the callback's ads view to GONE; Android requires running it on the UI thread.
 */
package vn.quarerio.ads;

import android.view.View;

class HideViewTask implements Runnable {

    final AdsViewBackCallback callback;

    HideViewTask(AdsViewBackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.adsView.setVisibility(View.GONE);
    }
}
