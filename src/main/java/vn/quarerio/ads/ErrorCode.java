/*
 * Reasons an ad fails to load, given to AdsListener.onAdsFailedToLoad.
 */
package vn.quarerio.ads;

public enum ErrorCode {
    INTERNAL_ERROR, NETWORK_ERROR, NO_FILL
}
