/*
 * Sends one HTTP GET carrying the client's default parameters plus a type, message, detail and ad
 * id, then checks the reply. The static block builds the lookupStrings table once at class load,
 * and run() uses it by index for parameter keys, one fixed value, the URL prefix and the log
 * prefix. run() adds five entries to the map from client.getDefaultParams(), turns the map into a
 * URL, executes it with a client from HttpHelper, and logs any status other than 200. The caller
 * must start() the thread, and the fields never change after construction.
 */
package vn.quarerio.ads.config;

import android.net.Uri;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class BeaconSender extends Thread {
    private static final String[] lookupStrings;

    static {
        // Entries are decoded in array order, so each index used in run() names the same entry
        // here.
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        lookupStrings = decoded;
    }

    // XOR every character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (keyAt(index) ^ chars[index]);
            index++;
        }
        // intern() hands back the JVM's canonical instance of the decoded text.
        return new String(chars).intern();
    }

    /**
     * The key repeats every five characters: for example, position 7 gives 7 % 5 = 2 and so
     * returns 61.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 47;
            case 1:
                return 19;
            case 2:
                return 61;
            case 3:
                return 14;
            default:
                return 100;
        }
    }

    final AdClient client;
    final String type;
    final String message;
    final String detail;
    final String adId;

    BeaconSender(AdClient client, String type, String message, String detail, String adId) {
        this.client = client;
        this.type = type;
        this.message = message;
        this.detail = detail;
        this.adId = adId;
    }

    @Override
    public void run() {
        try {
            // The five put calls below write into whatever map getDefaultParams returns, and they
            // replace any default with the same key.
            Map<String, String> params = client.getDefaultParams();
            params.put(lookupStrings[3], type);
            params.put(lookupStrings[1], message);
            params.put(lookupStrings[5], detail);
            params.put(lookupStrings[0], lookupStrings[4]);
            params.put(lookupStrings[2], adId);

            // create a parameter string
            StringBuilder parameters = new StringBuilder(lookupStrings[7]);
            // Pairs follow the map's iteration order, and only the values pass through Uri.encode,
            // so keys go into the URL unescaped.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                parameters.append("");
                parameters.append(entry.getKey());
                parameters.append("");
                parameters.append(Uri.encode(entry.getValue()));
            }
            String beaconUrl = parameters.toString();

            HttpGet httpGet = new HttpGet(beaconUrl);
            HttpResponse response = HttpHelper.createHttpClient().execute(httpGet);

            int responseCode = response.getStatusLine().getStatusCode();
            // Any code other than 200 is logged and ends the send, including other 2xx codes such
            // as 204.
            if (responseCode != HttpStatus.SC_OK) {
                AdConfig.logDebug(lookupStrings[6] + response.getStatusLine().getStatusCode());
                return;
            }

            String responseString = EntityUtils.toString(response.getEntity());
            // the body is only checked to parse as JSON
            try {
                new JSONObject(responseString);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
