package vn.quarerio.ads;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {

    final AdVisibilityUpdater controller;

    KeyDismissListener(AdVisibilityUpdater paramController) {
        this.controller = paramController;
    }

    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        QuareRio.setAdsVisible(false, this.controller.key);
        return true;
    }
}
