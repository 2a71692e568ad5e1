/*
 * On completion it calls allowDefault on its UrlHandler, the same action RetryListener takes.
 */
package vn.quarerio.ads.core;

import vn.quarerio.ads.config.Callback;

class RefreshListener implements Callback {
    final UrlHandler urlHandler;

    RefreshListener(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void onComplete() {
        this.urlHandler.allowDefault();
    }
}
