/*
 * Shows a long Toast on the UrlHandler's context, choosing between two messages from a three-entry
 * string table by device locale. The locale comes from DeviceInfo and is lowercased, then tested
 * against the prefix at index 0. A match keeps the message at index 2, and anything else switches
 * to index 1. Nothing is shown while UrlHandler.disabled is set. The table is filled once in the
 * static initializer.
 */
package vn.quarerio.ads.core;

import android.widget.Toast;

import vn.quarerio.ads.config.DeviceInfo;

class NetworkCheckTask implements Runnable {
    final UrlHandler urlHandler;

    NetworkCheckTask(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    @Override
    public void run() {
        String lang = new DeviceInfo(this.urlHandler.context).getLocale().toLowerCase();
        String msg = strings[2];
        if (!UrlHandler.disabled) {
            if (!lang.startsWith(strings[0])) {
                msg = strings[1];
            }
            // Toast.makeText needs a thread with a Looper, so this task must run on one, such as
            // the main thread.
            Toast.makeText(this.urlHandler.context, msg, Toast.LENGTH_LONG).show();
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string constants.
    static {
        // Slots fill in order 0, 1, 2. The default case writes slot 0 and moves to case 0, which
        // writes slot 1, and then case 1 writes slot 2 and ends the loop.
        String[] result = new String[3];
        String key = "";
        int i = -1;
        int idx = 0;
        StringBuilder sb;
        int len;
        int i2;
        char[] data;
        decode:
        while (true) {
            sb = new StringBuilder();
            char ch;
            int d;
            data = key.toCharArray();
            len = data.length;

            i2 = 0;
            while (len > i2) {
                ch = data[i2];
                // The key repeats every five characters. For example, index 6 gives 6 % 5 = 1, so
                // the character is XORed with 1.
                switch (i2 % 5) {
                    case 0:
                        d = 102;
                        break;
                    case 1:
                        d = 1;
                        break;
                    case 2:
                        d = 50;
                        break;
                    case 3:
                        d = 108;
                        break;
                    default:
                        d = 11;
                        break;
                }
                data[i2] = (char) (ch ^ d);
                i2++;
            }
            switch (i) {
                case 0:
                    result[idx] = sb.append(data).toString().intern();
                    idx = 2;
                    key = "";
                    i = 1;
                    continue;
                case 1:
                    result[idx] = sb.append(data).toString().intern();
                    break decode;
                default:
                    result[idx] = sb.append(data).toString().intern();
                    key = "";
                    idx = 1;
                    i = 0;
                    continue;
            }
        }
        strings = result;
    }
}
