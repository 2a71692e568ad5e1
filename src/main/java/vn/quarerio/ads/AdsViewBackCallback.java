package vn.quarerio.ads;

import vn.quarerio.ads.core.UrlHandler;

/**
 * URL callback that when visited hides the AdsView if it is closable.
 */
class AdsViewBackCallback extends UrlHandler {

	final AdsView adsView;

	AdsViewBackCallback(AdsView adsView) {
		this.adsView = adsView;
	}

	@Override
	public boolean finishUrl() {
		try {
			boolean available = AdsView.getAvailable(adsView);
			int h = QuareRio.mode;
			if (h == 0) {
				if (available) {
					handler.post(new HideViewTask(this));
				}
				available = true;
			}
			return available;
		} catch (java.lang.IllegalStateException e) {
			throw e;
		}
	}

	@Override
	public boolean allowDefault() {
		return true;
	}
}
