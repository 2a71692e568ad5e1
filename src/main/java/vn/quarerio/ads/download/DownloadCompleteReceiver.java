/*
 * Handles the broadcast sent when an AdCacheTask's download ends. It looks the download up in
 * DownloadManager; on success it notifies the task and records the file in a JSON cache in the
 * task's preferences, otherwise it stores an exception on the task and reports an error.
 * Afterwards it unregisters the task's completion receiver.
 */
package vn.quarerio.ads.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.json.JSONObject;

class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Nine decoded names, indexed 0 to 8, used below as cursor columns, preference keys and JSON
     * fields.
     */
    private static final String[] keys;

    static {
        // XOR-decode the embedded strings with a five-byte key
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[9];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            while (chars.length > i) {
                int key;
                // Each string restarts the key cycle at index 0: 39, 41, 9, 56, 5 by i % 5.
                switch (i % 5) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[i] = (char) (key ^ chars[i]);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        keys = decoded;
    }

    final AdCacheTask downloader;
    final Context context;

    DownloadCompleteReceiver(AdCacheTask downloader, Context context) {
        this.downloader = downloader;
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean debug = DownloadTask.debug;
        done:
        {
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                // Matches the task's download in any of these four states; a paused one gives no
                // row.
                query.setFilterById(AdCacheTask.getDownloadId(downloader));
                query.setFilterByStatus(DownloadManager.STATUS_FAILED
                        | DownloadManager.STATUS_SUCCESSFUL
                        | DownloadManager.STATUS_RUNNING
                        | DownloadManager.STATUS_PENDING);
                cursor = AdCacheTask.getDownloadManager(downloader).query(query);
                // Both returns below skip the final unregister call; a failed moveToFirst breaks
                // out and still reaches it.
                if (!debug && cursor == null) {
                    return;
                }
                int result = cursor.getCount();
                if (!debug) {
                    if (result == 0) {
                        return;
                    }
                    result = cursor.moveToFirst() ? 1 : 0;
                }
                if (!debug) {
                    if (result == 0) {
                        break done;
                    }
                    // result now holds the index of the status column, keys[4].
                    result = cursor.getColumnIndex(keys[4]);
                }
                int status = cursor.getInt(result);
                if (!debug) {
                    // notifyComplete runs before the cache write, so a failed write breaks out
                    // with no error report.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        downloader.notifyComplete();
                        try {
                            // The cache is read from preference keys[6], defaulting to keys[3],
                            // and saved under keys[0].
                            JSONObject cache = new JSONObject(downloader.prefs.getString(keys[6], keys[3]));
                            JSONObject entry = new JSONObject();
                            entry.put(keys[7], System.currentTimeMillis());
                            entry.put(keys[2], downloader.downloadedFile.toString());
                            entry.put(keys[5], true);
                            // Keyed by the decimal hashCode of the keys[8] column, possibly
                            // negative such as "-42"; a repeated value overwrites its entry.
                            cache.put(Integer.toString(cursor.getString(cursor.getColumnIndex(keys[8])).hashCode()),
                                    entry.toString());
                            downloader.prefs.edit().putString(keys[0], cache.toString()).commit();
                            break done;
                        } catch (Exception ex) {
                            if (!debug) {
                                break done;
                            }
                        }
                    }
                    // Any status other than successful builds an error whose message is the
                    // keys[1] column.
                    downloader.error = new Exception(cursor.getString(cursor.getColumnIndex(keys[1])));
                }
                downloader.notifyError();
            } catch (Exception ex) {
                // Any exception from the query or cursor reads is stored and reported like a
                // failed download.
                downloader.error = ex;
                downloader.notifyError();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        this.context.unregisterReceiver(AdCacheTask.getCompleteReceiver(downloader));
    }
}
