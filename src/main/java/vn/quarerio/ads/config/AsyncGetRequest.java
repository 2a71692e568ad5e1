/*
 * Runs one GET request on its own thread and returns no result to the caller. run adds the
 * placement and config value to the map from client.getParams() under keys from the static string
 * table. It then appends every entry, with its value URI-encoded, to a base address and sends the
 * request through a client from HttpHelper.createHttpClient. A non-200 status is logged through
 * AdConfig.logDebug and ends the thread, and a 200 body is parsed as JSON only to check it. The
 * string table is filled once by the static block before any instance can run.
 */
package vn.quarerio.ads.config;

import android.net.Uri;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background thread that sends a GET request built from the client's
 * parameters and checks that the response is JSON.
 */
class AsyncGetRequest extends Thread {
	/**
	 * Four slots filled by the static block: slot 0 starts the request URL, slots 1 and 3 are the
	 * parameter keys for configValue and placement, and slot 2 prefixes the debug message for a
	 * bad status.
	 */
	private static final String[] strings;

	static {
		String[] strs = new String[4];

		String cypher;
		String current = "";
		char[] chars;
		int mask, readIndex;

		// strIndex steps through -1, 0, 1, 2 while index points at slots 0, 1, 2, 3, so each pass
		// of the outer loop fills the next slot in order.
		int index = 0, strIndex = -1;
		boolean stop = false;

		try {
			while (!stop) {
				int i = 0, counter = 0; 	
				cypher = current;
				chars = cypher.toCharArray();
				int charsLength = chars.length;

				boolean quitOp;
				// Each char is XORed with a key picked by its position (i % 5)
				boolean bitOp =	(charsLength > 0 ); 

				// Rewrites chars in place one position at a time; for an empty array bitOp is
				// false and the loop exits on its first check.
				while (true) {
					if (bitOp) {
						if (charsLength > i) {
							quitOp = false;
						} else {
							quitOp = true;
						}
					} else {
						quitOp = true;
					}
					if (!quitOp) {
						readIndex = i;
						mask = chars[i];
						readIndex = i++;
						if (readIndex%5 == 0) {
							mask ^= 82;
						} else if (readIndex%5 == 1) {
							mask ^= 20;
						} else if (readIndex%5 == 2) {
							mask ^= 44;
						}
						else if (readIndex%5 == 3) {
							mask ^= 11;
						}
						else {
							mask ^= 104;
						}
						chars[counter] = (char) mask;
						counter++;
					} else break;
				}

				// Interning lets equal results share one String instance.
				current = new String(chars).intern();

				switch (strIndex) {
				case  0: strs[index] = current;
				current = "";
				strIndex = 1;
				index = 2;
				continue;
				case  1: strs[index] = current;
				current = "";
				strIndex = 2;
				index = 3;
				continue;
				// The last slot sets stop instead of clearing current, which ends the outer loop
				// after four passes.
				case  2: strs[index] = current;
				stop = true;
				continue;
				case -1: strs[index] = current;
				current = "";
				strIndex = 0;
				index = 1;
				continue;

				}
			}
		} catch (Exception e) { throw e;}

		strings = strs;
	}
	final AdClient client;
	final String placement;
	final String configValue;

	AsyncGetRequest(AdClient client, String placement, String configValue) {
		this.client = client;
		this.placement = placement;
		this.configValue = configValue;
	}

	@Override
	public void run() {
		// The flag is read once, so the whole run follows a single value even if
		// AdClient.controlFlag changes meanwhile.
		int flag = AdClient.controlFlag;
		try {
			Map<String, String> p = client.getParams();
			// put replaces any entry the client already holds under the same key.
			p.put(strings[3], placement);
			p.put(strings[1], configValue);
			StringBuilder builder = new StringBuilder(strings[0]);
			for (Map.Entry<String, String> pr : p.entrySet()) {
				builder.append("").
				append(pr.getKey()).
				append("").
				append(Uri.encode(pr.getValue()));
				// With a nonzero flag, run returns after the first entry is appended and no
				// request is sent; with an empty map the loop body never runs.
				if (flag != 0) return;
			}

			String url = builder.toString();
			HttpGet httpRequest = new HttpGet(url);
			DefaultHttpClient httpClient = HttpHelper.createHttpClient();
			HttpResponse getResponse = httpClient.execute(httpRequest);			
			// The status check is skipped when the flag is nonzero, so the body is read whatever
			// the status.
			if (flag == 0){ 
				int statusCode = getResponse.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					AdConfig.logDebug(strings[2] + getResponse.getStatusLine().getStatusCode());
					return;
				}
			}
			// Any I/O or parsing failure here reaches the outer catch and is only printed.
			String responseString = EntityUtils.toString(getResponse.getEntity());
			try {
				// The parsed result is not used; only its validity is checked
				new JSONObject(responseString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
