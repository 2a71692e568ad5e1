/*
 * Runs AdWebView.loadUrlDirect on the view held by an AdWebViewClient, using one fixed URL string
 * built once in the static initializer.
 */
package vn.quarerio.ads.core;

class LogTask implements Runnable {
    final AdWebViewClient client;

    LogTask(AdWebViewClient adWebViewClient) {
        this.client = adWebViewClient;
    }

    @Override
    public void run() {
        // client.view is read when the task runs, not when it is built, so the view the client
        // holds at that moment is used.
        AdWebView.loadUrlDirect(this.client.view, url);
    }

    private static final String url;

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
        // Each character is XORed with a key picked by its index modulo five. Indices 0 and 1 both
        // use 72, for example index 5 wraps to 0.
        while (len > c1) {
            ch = data[c1];
            switch (c1 % 5) {
                case 0:
                    i = 72;
                    break;
                case 1:
                    i = 72;
                    break;
                case 2:
                    i = 28;
                    break;
                case 3:
                    i = 41;
                    break;
                default:
                    i = 81;
                    break;
            }
            data[c1] = (char) (ch ^ i);
            c1++;
        }
        url = sb.append(data).toString().intern();
    }
}
