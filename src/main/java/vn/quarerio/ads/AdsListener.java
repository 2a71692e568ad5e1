package vn.quarerio.ads;

/**
 * What the app hears of an ad: loaded, failed, opened, closed, or the user left the app through it.
 */
public interface AdsListener {
    void onAdsLoaded(Ads ads);

    /**
     * errorCode tells internal, network, or no ad to fill apart.
     */
    void onAdsFailedToLoad(Ads ads, ErrorCode errorCode);

    void onAdsOpened(Ads ads);

    void onAdsClosed(Ads ads);

    void onLeaveApplication(Ads ads);
}
