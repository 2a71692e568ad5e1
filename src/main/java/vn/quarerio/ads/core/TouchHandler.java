/*
 * Touch listener on an AdWebView that, while UrlHandler.disabled is false, consumes move events
 * and lets every other action pass.
 */
package vn.quarerio.ads.core;

import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener {
    final AdWebView adLoader;

    TouchHandler(AdWebView adWebView) {
        this.adLoader = adWebView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (!UrlHandler.disabled) {
            // Only move events are consumed.
            action = action == MotionEvent.ACTION_MOVE ? 1 : 0;
        }
        // Returning true marks the event handled. When disabled is set, the raw action's low bit
        // decides instead, so for example ACTION_UP (1) is consumed and ACTION_MOVE (2) is not.
        return (action & 1) != 0;
    }
}
