package vn.quarerio.ads.core;

import vn.quarerio.ads.config.Callback;

class RefreshListener implements Callback {
    final UrlHandler session;

    RefreshListener(UrlHandler urlHandler) {
        this.session = urlHandler;
    }

    @Override
    public void onComplete() {
        this.session.allowDefault();
    }
}
