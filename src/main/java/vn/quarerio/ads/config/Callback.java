/*
 * A single no-argument notification, fired when some operation completes.
 */
package vn.quarerio.ads.config;

public interface Callback {
    void onComplete();
}
