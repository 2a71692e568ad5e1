package vn.quarerio.ads.config;

import java.io.IOException;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

final class CacheCleanupTask extends TimerTask {
    final AdClient session;

    CacheCleanupTask(AdClient session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            session.cleanupCache();
        } catch (IOException ex) {
            Logger.getLogger(AdClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
