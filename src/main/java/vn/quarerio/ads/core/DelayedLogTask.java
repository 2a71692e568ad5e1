/*
 * Holds a view and a URL so that AdWebView.loadUrlSuper can be called later by whatever runs this
 * task.
 */
package vn.quarerio.ads.core;

class DelayedLogTask implements Runnable {
    final AdWebView view;
    final String url;

    DelayedLogTask(AdWebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        AdWebView.loadUrlSuper(this.view, this.url);
    }
}
