/*
 * On completion it calls allowDefault on its UrlHandler, the same action RefreshListener takes.
 */
package vn.quarerio.ads.core;

import vn.quarerio.ads.config.Callback;

class RetryListener implements Callback {
    final UrlHandler urlHandler;

    RetryListener(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void onComplete() {
        this.urlHandler.allowDefault();
    }
}
