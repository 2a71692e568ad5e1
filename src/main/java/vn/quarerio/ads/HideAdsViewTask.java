package vn.quarerio.ads;

import android.view.View;

class HideAdsViewTask implements Runnable {

    final AdsView view;

    HideAdsViewTask(AdsView paramBannerView) {
        this.view = paramBannerView;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
