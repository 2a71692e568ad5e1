/*
 * Runs both download tasks against a local link that cannot be downloaded and checks their
 * fallback: the app starts a VIEW intent for the ad link itself. The tasks work off the main
 * thread, so startedWithin alternates 20 ms sleeps with draining the main looper while polling the
 * application's started queue.
 */
package vn.quarerio.ads.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Loopback port 9 with an encoded space in the file name; the fallback intent must carry it
     * unchanged.
     */
    private static final String LINK = "http://127.0.0.1:9/My%20Game.apk";

    private Intent startedWithin(int millis) throws InterruptedException {
        Intent started = null;
        // millis / 20 rounds, so 5000 gives 250 checks; null comes back if nothing started in
        // time.
        for (int i = 0; i < millis / 20 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void downloadTask2TellsTheUserThenFallsBackToTheAdLink() throws Exception {
        DownloadTask2 task = new DownloadTask2("My Game", LINK, DownloadTask.downloadDir, app);
        // start2 shows the title as a toast once the main looper runs.
        task.start2();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Game", ShadowToast.getTextOfLatestToast());
        // The request header's hidden property name stops the connection before it opens: the
        // error goes to the report and the user gets the ad's link instead.
        Intent fallback = startedWithin(5000);
        assertEquals(Intent.ACTION_VIEW, fallback.getAction());
        assertEquals(LINK, fallback.getDataString());
    }

    @Test
    public void adCacheTaskNamesTheFileAfterTheTitleAndFallsBackToTheAdLink() throws Exception {
        AdCacheTask task = new AdCacheTask("My Game", LINK, DownloadTask.downloadDir, app);
        task.start2();
        // DownloadManager's service name is hidden, so there is no manager to queue the file with.
        Intent fallback = startedWithin(5000);
        assertEquals(LINK, fallback.getDataString());
        // The space is dropped, so "My Game" becomes the file "MyGame" in the download directory,
        // and the task keeps the NullPointerException it hit.
        assertEquals(new File(DownloadTask.downloadDir, "MyGame"), task.downloadedFile);
        assertTrue(task.error instanceof NullPointerException);

        // The completion receiver waits for the broadcast, then lets go of itself.
        assertTrue(registered(AdCacheTask.getCompleteReceiver(task)));
        // A broadcast with the empty action reaches the completion receiver, which then
        // unregisters itself.
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(registered(AdCacheTask.getCompleteReceiver(task)));
    }

    /**
     * Compares by identity against each receiver the application has registered.
     */
    private boolean registered(BroadcastReceiver receiver) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver) {
                return true;
            }
        }
        return false;
    }
}
