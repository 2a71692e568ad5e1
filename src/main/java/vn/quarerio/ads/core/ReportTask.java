/*
 * Sends one request to a report URL through HttpHelper.requestJson. It passes a method string
 * built once in the static initializer and null as the third argument. Any exception is swallowed,
 * so a failed report is neither retried nor passed back to whoever runs the task.
 */
package vn.quarerio.ads.core;

import vn.quarerio.ads.config.HttpHelper;

class ReportTask implements Runnable {
    final UrlHandler urlHandler;
    final String reportUrl;

    ReportTask(UrlHandler urlHandler, String reportUrl) {
        this.urlHandler = urlHandler;
        this.reportUrl = reportUrl;
    }

    @Override
    public void run() {
        try {
            // Whatever requestJson returns is not used, so only the fact that the request was sent
            // matters here.
            HttpHelper.requestJson(method, this.reportUrl, null);
        } catch (Exception e) {
        }
    }

    private static final String method;

    // Decodes the obfuscated string constant.
    static {
        StringBuilder sb;
        char data[];
        char ch;
        int i;
        int c1;
        int len;

        sb = new StringBuilder();
        data = "".toCharArray();
        len = data.length;
        c1 = 0;
        while (len > c1) {
            ch = data[c1];
            // The XOR key repeats every five characters. For example, index 5 wraps to 5 % 5 = 0
            // and uses 28, and index 8 wraps to 3 and uses 61.
            switch (c1 % 5) {
                case 0:
                    i = 28;
                    break;
                case 1:
                    i = 19;
                    break;
                case 2:
                    i = 38;
                    break;
                case 3:
                    i = 61;
                    break;
                default:
                    i = 22;
                    break;
            }
            data[c1] = (char) (ch ^ i);
            c1++;
        }
        method = sb.append(data).toString().intern();
    }
}
