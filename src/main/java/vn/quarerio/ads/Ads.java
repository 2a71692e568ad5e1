package vn.quarerio.ads;

/**
 * An ad that loads on request: the banner (AdsView) and the interstitial (InterstitialAds).
 */
public interface Ads {
    boolean isReady();

    void loadAds(AdsRequest adsRequest);

    /**
     * The listener hears whether this ad loaded, failed, opened or closed.
     */
    void setAdsListener(AdsListener adsListener);

    void stopLoading();
}
