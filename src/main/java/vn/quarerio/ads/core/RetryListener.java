package vn.quarerio.ads.core;

import vn.quarerio.ads.config.Callback;

class RetryListener implements Callback {
    final UrlHandler session;

    RetryListener(UrlHandler urlHandler) {
        this.session = urlHandler;
    }

    @Override
    public void onComplete() {
        this.session.allowDefault();
    }
}
