/*
 * Records an interstitial's load outcome and forwards it to its listener.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.core.AdListener;

class InterstitialListener implements AdListener {

    final InterstitialAds ads;

    InterstitialListener(InterstitialAds ads) {
        this.ads = ads;
    }

    @Override
    public void onSuccess() {
        InterstitialAds.setReady(ads, true);
        // With flowFlag 0 the success callback fires only when a listener is set.
        if (QuareRio.flowFlag != 0 || InterstitialAds.getListener(ads) != null) {
            InterstitialAds.getListener(ads).onAdsLoaded(this.ads);
        }
    }

    @Override
    public void onError(ErrorCode error) {
        if (QuareRio.flowFlag == 0 && InterstitialAds.getListener(ads) != null) {
            InterstitialAds.getListener(this.ads).onAdsFailedToLoad(this.ads, error);
        }
        // Runs whether or not the listener was told.
        InterstitialAds.releaseReceiver(ads);
    }
}
