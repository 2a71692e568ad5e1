/*
 * Updates an ads view after a load attempt and forwards the outcome to the view's listener.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.core.AdListener;

class AdsViewListener implements AdListener {

    final AdsView view;

    AdsViewListener(AdsView adsView) {
        this.view = adsView;
    }

    @Override
    public void onSuccess() {
        // Visibility is set through the view's handler; the flags below change immediately.
        AdsView.getHandler(this.view).post(new ShowAdsViewTask(this));
        AdsView.setReady(this.view, true);
        AdsView.setLoading(this.view, false);
        // With flowFlag 0, the callback fires only when a listener is set.
        if (QuareRio.flowFlag != 0 || AdsView.getListener(this.view) != null) {
            AdsView.getListener(this.view).onAdsLoaded(this.view);
        }
    }

    @Override
    public void onError(ErrorCode error) {
        AdsView.setLoading(this.view, false);
        if (QuareRio.flowFlag != 0 || AdsView.getListener(this.view) != null) {
            AdsView.getListener(this.view).onAdsFailedToLoad(this.view, error);
        }
    }
}
