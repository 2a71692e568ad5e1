/*
 * Reads a key from QuareRio.keyReader and sends it through HttpHelper.requestJson;
 * QuareRio.flowFlag decides whether raw reads go out or are checked first.
 */
package vn.quarerio.ads;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import vn.quarerio.ads.config.HttpHelper;

class AdRequestTask implements Runnable {

    private static final String defaultValue;

    static {
        // XOR-decode the embedded string with a five-byte key
        char[] chars = "".toCharArray();
        int i = 0;
        while (chars.length > i) {
            int key;
            // Index i is XORed with 46, 117, 26, 18 or 1 by i % 5; index 6 uses 117.
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        defaultValue = new String(chars).intern();
    }

    final AdVisibilityUpdater controller;

    AdRequestTask(AdVisibilityUpdater controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            int flag = QuareRio.flowFlag;
            String prevKey = QuareRio.keyReader.readKey();
            // With flowFlag 0, a null key ends the task; otherwise the first value is reset to an
            // empty string.
            if (flag == 0) {
                if (prevKey == null) {
                    return;
                }
                prevKey = "";
            }
            String currKey = QuareRio.keyReader.readKey();
            // A key equal to that empty string also ends it; any other sends the decoded constant
            // with a fresh key read.
            if (flag == 0) {
                if (prevKey.equals(currKey)) {
                    return;
                }
                prevKey = defaultValue;
                currKey = QuareRio.keyReader.readKey();
            }
            HttpHelper.requestJson(prevKey, currKey, null);
        } catch (IOException ex) {
            // Only IOException is caught, logged at SEVERE; other exceptions propagate to whatever
            // runs this task.
            Logger.getLogger(QuareRio.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
