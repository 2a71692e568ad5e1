/*
 * Runnable hiding an ads view with GONE, which also frees its layout space.
 */
package vn.quarerio.ads;

import android.view.View;

class HideAdsViewTask implements Runnable {

    final AdsView view;

    HideAdsViewTask(AdsView adsView) {
        this.view = adsView;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
