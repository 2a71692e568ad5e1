/*
 * Handles a finishing URL for AdsActivity by stopping the activity's ad web view, then closing the
 * activity and returning true.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.core.UrlHandler;

/**
 * URL callback that when visited finishes this activity.
 */
class ActivityBackCallback extends UrlHandler {

	final AdsActivity activity;

	ActivityBackCallback(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean finishUrl() {
	    // A failure to stop loading is ignored, so the activity still closes.
	    try {
			AdsActivity.getAdView(activity).stopLoading();
		} catch (Exception e) {}
		activity.finish();
		return true;
	}

	@Override
	public boolean allowDefault() {
		return true;
	}
}
