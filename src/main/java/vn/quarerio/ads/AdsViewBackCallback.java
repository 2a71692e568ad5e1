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
		boolean closable = AdsView.getClosable(adsView);
		int mode = QuareRio.mode;
		if (mode == 0) {
			if (closable) {
				handler.post(new HideViewTask(this));
			}
			closable = true;
		}
		return closable;
	}

	@Override
	public boolean allowDefault() {
		return true;
	}
}
