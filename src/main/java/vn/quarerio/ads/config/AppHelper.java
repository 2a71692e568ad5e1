package vn.quarerio.ads.config;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * What the library asks of the device: open a link or a file, share a text, wait for the network.
 */
public class AppHelper {

    public static void openSocialLink(Context context, String link) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Calls callback as soon as the network is up, giving up after delayMillis.
     */
    public static void runAfterDelay(Context context, long delayMillis, Callback callback) {
        new NetworkWaiter(delayMillis, context, callback).start();
    }

    public static void shareText(Context context, String subject, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the app; title is only the chooser's heading.
        open(context, Intent.createChooser(send, title));
    }

    public static void onDownloadCompleted(Context context, File file) {
        open(context, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
    }

    /**
     * A download that failed falls back to the ad's link.
     */
    public static void onDownloadFailed(Context context, String adId) {
        // The ad id is opened as a link, so here it has to be an address a viewer can handle.
        openSocialLink(context, adId);
    }

    private static void open(Context context, Intent intent) {
        // NEW_TASK is needed because the context may be the application, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AdConfig.logDebug(intent.toString());
        }
    }
}
