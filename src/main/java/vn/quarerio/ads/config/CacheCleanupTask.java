/*
 * Timer job that runs AdClient.cleanupCache; an IOException is logged at SEVERE under AdClient's
 * logger rather than ending the Timer's thread.
 */
package vn.quarerio.ads.config;

import java.io.IOException;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

final class CacheCleanupTask extends TimerTask {
    final AdClient client;

    CacheCleanupTask(AdClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            client.cleanupCache();
        } catch (IOException ex) {
            Logger.getLogger(AdClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
