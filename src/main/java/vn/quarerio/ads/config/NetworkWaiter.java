/*
 * Checks network connectivity every half second on its own thread and calls the listener's
 * onComplete once a connection is seen, or stops silently when the timeout runs out.
 */
package vn.quarerio.ads.config;

import android.content.Context;

final class NetworkWaiter extends Thread {
    final long timeoutMillis;
    final Context context;
    final Callback listener;

    NetworkWaiter(long timeoutMillis, Context context, Callback listener) {
        this.timeoutMillis = timeoutMillis;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        int waitedTime = 0;
        while (true) {
            // sleep for half a second
            try {
                sleep(500);
            } catch (InterruptedException ignored) {
            }
            // An interrupted sleep still counts as a full 500 ms.
            waitedTime += 500;

            // The timeout is tested before connectivity, so with timeoutMillis 500 the thread
            // returns after one sleep without checking the network, and the listener is never told
            // of a timeout.
            if (waitedTime >= timeoutMillis) {
                return;
            }

            // if connected, then callback and return
            if (HttpHelper.isNetworkConnected(context)) {
                listener.onComplete();
                return;
            }
        }
    }
}
