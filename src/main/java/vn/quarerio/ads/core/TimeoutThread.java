/*
 * Waits on a background thread for an AdWebView to finish and reports the result to an AdListener.
 * With UrlHandler.disabled false, it sleeps 200 ms, then polls every 100 ms until isLoading and
 * isFinished are both true or timeoutMillis has passed. It then calls onSuccess, or onError with
 * NETWORK_ERROR when offline or not loading, or NO_FILL when loading never finished.
 */
package vn.quarerio.ads.core;

import vn.quarerio.ads.ErrorCode;
import vn.quarerio.ads.config.HttpHelper;

class TimeoutThread extends Thread {
    final AdWebView loader;
    final AdListener listener;

    TimeoutThread(AdWebView adWebView, AdListener adListener) {
        this.loader = adWebView;
        this.listener = adListener;
    }

    @Override
    public void run() {
        boolean success = UrlHandler.disabled;
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        long elapsed = 0;
        // Polls until the page has loaded or the timeout has passed.
        poll:
        while (true) {
            if (this.loader.isLoading() && this.loader.isFinished() && !success) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e2) {
            }
            do {
                elapsed += 100;
                // Example: with timeoutMillis 1000, elapsed reaches 1000 after ten 100 ms sleeps,
                // so polling stops after about 1.2 s including the first 200 ms.
                if (elapsed < this.loader.timeoutMillis) {
                    continue poll;
                }
            } while (success);
            break;
        }
        boolean ready = this.loader.isLoading();
        if (!success) {
            if (ready && this.loader.isFinished()) {
                this.listener.onSuccess();
                return;
            }
            // Connectivity is checked only when the page did not finish, so an offline device is
            // reported as a network error rather than no fill.
            ready = HttpHelper.isNetworkConnected(this.loader.getContext());
        }
        if (!ready) {
            this.listener.onError(ErrorCode.NETWORK_ERROR);
            return;
        }
        boolean loaded = this.loader.isLoading();
        if (!success) {
            if (!loaded) {
                this.listener.onError(ErrorCode.NETWORK_ERROR);
                return;
            }
            // isFinished is read again here. If it became true since the earlier check, no
            // callback fires at all.
            loaded = this.loader.isFinished();
        }
        if (!loaded) {
            this.listener.onError(ErrorCode.NO_FILL);
        }
    }
}
