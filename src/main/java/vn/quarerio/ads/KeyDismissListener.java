/*
 * Hides the ads for the controller's key on any key event, down or up, and always consumes it.
 */
package vn.quarerio.ads;

import android.view.KeyEvent;
import android.view.View;

class KeyDismissListener implements View.OnKeyListener {

    final AdVisibilityUpdater controller;

    KeyDismissListener(AdVisibilityUpdater controller) {
        this.controller = controller;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        QuareRio.setAdsVisible(false, this.controller.key);
        return true;
    }
}
