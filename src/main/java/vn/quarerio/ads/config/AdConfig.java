/*
 * Keeps one process-wide Properties table filled from up to three resources, plus two log helpers
 * whose tags come from a five-entry string table built in the static initializer. loadProperties
 * reads a class-loader resource first, then, while the table is still empty, one asset only when
 * ConfigFlags.mode is 0, then a last asset in any mode. Each failing step is swallowed so the next
 * one still runs. getProperties loads lazily on first use, and all state is static, so every
 * caller shares the same table.
 */
package vn.quarerio.ads.config;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class AdConfig {
    private static final Properties properties;
    private static final String[] strings;
    public static boolean debugEnabled;
    private static boolean loaded;

    public static synchronized void loadProperties(Context ctx) {
        // In mode 0 the load runs at most once per process. In any other mode the flag keeps its
        // previous value and the loads run on every call, each time loading into the same table,
        // so keys from an earlier load stay unless they are overwritten.
        int mode = ConfigFlags.mode;
        boolean done = loaded;
        if (mode == 0) {
            if (done) {
                return;
            }
            done = true;
        }
        loaded = done;
        // A missing resource yields a null stream, Properties.load then throws, and the empty
        // catch swallows it so the asset fallbacks below still get their chance.
        try (InputStream in = ctx.getClassLoader().getResourceAsStream(strings[4])) {
            properties.load(in);
        } catch (Exception e4) {
        }
        try {
            // This asset is read only in mode 0, and only when the first source left the table
            // empty.
            if (mode == 0 && properties.isEmpty()) {
                try (InputStream in = ctx.getAssets().open(strings[3])) {
                    properties.load(in);
                }
            }
        } catch (Exception e3) {
        }
        try {
            // Last fallback, used in any mode whenever the table is still empty. A failed open
            // leaves it empty and raises nothing.
            if (properties.isEmpty()) {
                try (InputStream in = ctx.getAssets().open(strings[2])) {
                    properties.load(in);
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * loaded is read without the lock, so two first callers may both call loadProperties. The
     * synchronized method runs them one at a time. Outside mode 0 loaded can stay false, so each
     * call here reloads.
     */
    public static Properties getProperties(Context ctx) {
        if (!loaded) {
            loadProperties(ctx);
        }
        return properties;
    }

    public static void logVerbose(String msg) {
        Log.v(strings[0], msg);
    }

    /**
     * Logs only after a caller sets debugEnabled to true, because the static initializer sets it
     * to false.
     */
    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.v(strings[1], msg);
        }
    }

    // Decodes the obfuscated string constants.
    static {
        // Slots fill in order 0 to 4. i starts at -1, so the default case writes slot 0 and moves
        // to case 0. Each case writes its slot and selects the next, until case 3 writes slot 4
        // and leaves the loop.
        String[] result = new String[5];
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
                // The XOR key repeats every five characters. For example, index 7 gives 7 % 5 = 2,
                // so 113 is used.
                switch (i2 % 5) {
                    case 0:
                        d = 69;
                        break;
                    case 1:
                        d = 43;
                        break;
                    case 2:
                        d = 113;
                        break;
                    case 3:
                        d = 37;
                        break;
                    default:
                        d = 50;
                        break;
                }
                data[i2] = (char) (ch ^ d);
                i2++;
            }
            switch (i) {
                case 0:
                    result[idx] = sb.append(data).toString().intern();
                    key = "";
                    idx = 2;
                    i = 1;
                    continue;
                case 1:
                    result[idx] = sb.append(data).toString().intern();
                    key = "";
                    idx = 3;
                    i = 2;
                    continue;
                case 2:
                    result[idx] = sb.append(data).toString().intern();
                    idx = 4;
                    key = "";
                    i = 3;
                    continue;
                case 3:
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
        debugEnabled = false;
        properties = new Properties();
        loaded = false;
    }
}
