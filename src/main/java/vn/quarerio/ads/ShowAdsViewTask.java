/*
 * Makes the ads view behind an AdsViewListener visible; AdsViewListener.onSuccess posts it to the
 * view's handler.
 */
package vn.quarerio.ads;

import android.view.View;

class ShowAdsViewTask implements Runnable {

    final AdsViewListener listener;

    ShowAdsViewTask(AdsViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.view.setVisibility(View.VISIBLE);
    }
}
