package vn.quarerio.ads.config;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

/**
 * The ad network's client for one app: builds ad requests, decodes links, sends reports and keeps
 * the download cache clean.
 */
public class AdClient {
    // Hidden parameter keys and address, empty like the library's other strings.
    private static final String[] strings = { "", "", "", "", "", "", "" };
    // AdCacheTask keeps a download for six hours.
    private static final long CACHE_MILLIS = 6 * 60 * 60 * 1000L;
    /**
     * One client per application context; activities of the same app share it and its cleanup
     * timer.
     */
    private static final Map<Context, AdClient> instances = new HashMap<Context, AdClient>();

    public static int controlFlag;

    private final Context context;

    private AdClient(Context context) {
        this.context = context;
        // A daemon timer: the first cleanup runs at once, then every six hours (21,600,000 ms).
        new Timer(true).schedule(new CacheCleanupTask(this), 0, CACHE_MILLIS);
    }

    /**
     * Synchronized so two threads can't both create a client, and with it a second timer.
     */
    public static synchronized AdClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        AdClient client = instances.get(app);
        if (client == null) {
            client = new AdClient(app);
            instances.put(app, client);
        }
        return client;
    }

    /**
     * The app's value for the ad network, from the library's properties; null when none is set.
     */
    public static String getConfigValue(Context context) {
        return AdConfig.getProperties(context).getProperty(strings[0]);
    }

    /**
     * The ad address for a placement with the client's and the caller's parameters.
     */
    public String request(String placement, Map<String, String> params) {
        // getParams builds a new map on each call; the caller's values replace any client value
        // with the same key.
        Map<String, String> query = getParams();
        query.putAll(params);
        StringBuilder builder = new StringBuilder(strings[1]).append(placement);
        for (Map.Entry<String, String> param : query.entrySet()) {
            builder.append("").
            append(param.getKey()).
            append("").
            append(Uri.encode(param.getValue()));
        }
        // Each request also starts an AsyncGetRequest in the background; the address is returned
        // without waiting for it.
        new AsyncGetRequest(this, placement, getConfigValue(context)).start();
        return builder.toString();
    }

    public Map<String, String> getDefaultParams() {
        // Insertion order fixes the query order: these two first, then device info, then the
        // caller's.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // May be null when the properties hold no value.
        params.put(strings[2], getConfigValue(context));
        params.put(strings[3], context.getPackageName());
        return params;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = getDefaultParams();
        DeviceInfo info = new DeviceInfo(context);
        params.put(strings[4], info.getLocale());
        params.put(strings[5], Integer.toString(info.getScreenWidth()));
        params.put(strings[6], Integer.toString(info.getScreenHeight()));
        return params;
    }

    /**
     * Links in ad pages come URL-safe Base64 encoded; a missing or broken one decodes to "".
     */
    public String decodeLink(String link) {
        try {
            // A null link throws inside decode and also ends up as "".
            return new String(Base64.decode(link, Base64.URL_SAFE), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void sendReport(String type, String message, String detail, String adId) {
        new BeaconSender(this, type, message, detail, adId).start();
    }

    /**
     * Deletes the cached downloads older than six hours.
     */
    public void cleanupCache() throws IOException {
        File[] files = context.getCacheDir().listFiles();
        // listFiles gives null when the directory is missing or can't be read.
        if (files == null) {
            throw new IOException(context.getCacheDir().toString());
        }
        // At 10:00 every file last modified before 04:00 is expired.
        long expired = System.currentTimeMillis() - CACHE_MILLIS;
        for (File file : files) {
            // Directories are skipped; the first file that fails to delete stops the sweep and
            // leaves the rest.
            if (file.isFile() && file.lastModified() < expired && !file.delete()) {
                throw new IOException(file.toString());
            }
        }
    }
}
