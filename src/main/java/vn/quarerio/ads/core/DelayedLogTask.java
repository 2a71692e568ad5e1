package vn.quarerio.ads.core;

class DelayedLogTask implements Runnable {
    final AdWebView loader;
    final String message;

    DelayedLogTask(AdWebView adWebView, String str) {
        this.loader = adWebView;
        this.message = str;
    }

    @Override
    public void run() {
        AdWebView.loadUrlSuper(this.loader, this.message);
    }
}
