/*
 * Reads an activity's placement and sends it with a second value through HttpHelper.requestJson;
 * QuareRio.flowFlag decides whether raw reads go out or are checked first.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.config.HttpHelper;

class ActivityAdTask implements Runnable {

    private static final String defaultValue;

    static {
        // XOR-decode the embedded string with a five-byte key
        char[] chars = "".toCharArray();
        int i = 0;
        while (chars.length > i) {
            int key;
            // Index i is XORed with 33, 29, 30, 27 or 62 by i % 5; index 7 uses 30.
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        defaultValue = new String(chars).intern();
    }

    final AdsActivity activity;

    ActivityAdTask(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            int flag = QuareRio.flowFlag;
            String prevPlc = AdsActivity.getPlacement(activity);
            // With flowFlag 0, a null placement ends the task; otherwise the first value is reset
            // to an empty string.
            if (flag == 0) {
                if (prevPlc == null) {
                    return;
                }
                prevPlc = "";
            }
            String currPlc = AdsActivity.getPlacement(activity);
            // A placement equal to that empty string also ends it; any other sends the decoded
            // constant with a fresh placement read.
            if (flag == 0) {
                if (prevPlc.equals(currPlc)) {
                    return;
                }
                prevPlc = defaultValue;
                currPlc = AdsActivity.getPlacement(activity);
            }
            HttpHelper.requestJson(prevPlc, currPlc, null);
        } catch (Exception ex) {
            // ignored
        }
    }
}
