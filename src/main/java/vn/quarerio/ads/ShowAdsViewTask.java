package vn.quarerio.ads;

import android.view.View;

class ShowAdsViewTask implements Runnable {

    final AdsViewListener listener;

    ShowAdsViewTask(AdsViewListener paramBannerBannerViewListener) {
        this.listener = paramBannerBannerViewListener;
    }

    @Override
    public void run() {
        this.listener.view.setVisibility(View.VISIBLE);
    }
}
