package vn.quarerio.ads;

import android.view.ViewGroup;

import vn.quarerio.ads.core.UrlHandler;

final class ViewGroupAdHandler extends UrlHandler {

    final ViewGroup container;

    ViewGroupAdHandler(ViewGroup container) {
        this.container = container;
    }

    @Override
    public boolean finishUrl() {
        try {
            QuareRio.webView.stopLoading();
        } catch (Exception ex) {
            // do nothing
        }
        handler.post(new ViewRemover(this));
        return true;
    }

    @Override
    public boolean allowDefault() {
        return true;
    }
}
