package vn.quarerio.ads;

import android.view.View;

class HideViewTask implements Runnable {

    final AdsViewBackCallback container;

    HideViewTask(AdsViewBackCallback paramBackViewContainer) {
        this.container = paramBackViewContainer;
    }

    @Override
    public void run() {
        this.container.adsView.setVisibility(View.GONE);
    }
}
