/*
 * Shared HTTP helpers for the package. createHttpClient builds a fresh DefaultHttpClient on each
 * call, with 10-second timeouts, redirect following, a RetryHandler and a SafeRedirectHandler.
 * sendRequest uses it to send either a POST with a form body or a GET with the parameters in the
 * URL, and requestJson and loadBitmap both go through sendRequest. loadDrawable reads through
 * java.net.URL instead, and isNetworkConnected asks the connectivity service whether any network
 * is up. The static block fills the ten-slot string table and only then calls
 * applyLegacyNetworkFix, which reads two of its slots.
 */
package vn.quarerio.ads.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	/**
	 * Slot uses: 0 and 1 prefix the status and JSON error messages, 2 is the empty-body message, 4
	 * and 3 are a property name and value, 5 is the method loadBitmap sends, 6 names the
	 * user-agent property, 7 is the POST method name, 8 the system service name and 9 the drawable
	 * source name.
	 */
	private static final String[] strings;
	
	/**
	 * Used both as the total pool limit and as the per-route limit, so one host can take all 10
	 * connections.
	 */
	private static final int maxConnections = 10;
	/**
	 * 10 * 1000 = 10,000 ms, applied to the pool wait, the connect and each socket read.
	 */
	private static final int timeoutMillis = 10*1000;


	static {
		String[] strs = new String[10];

		String cypher;
		String current = "";
		char[] chars;
		int mask, readIndex;

		// strIndex runs -1, 0, 1 … 8 while index runs over slots 0 to 9; case 8 fills slot 9 and
		// sets stop.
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
							mask ^= 107;
						} else if (readIndex%5 == 1) {
							mask ^= 62;
						} else if (readIndex%5 == 2) {
							mask ^= 49;
						}
						else if (readIndex%5 == 3) {
							mask ^= 100;
						}
						else {
							mask ^= 31;
						}
						chars[counter] = (char) mask;
						counter++;
					} else break;
				}

				current = new String(chars).intern();

				switch (strIndex) {
				case  0: strs[index] = current;
				current = "";
				strIndex = 1;
				index = 2;
				continue;
				case  8: strs[index] = current;
				stop = true;
				continue;
				case  7: strs[index] = current;
				current = "";
				strIndex = 8;
				index = 9;
				continue;
				case  6: strs[index] = current;
				current = "";
				strIndex = 7;
				index = 8;
				continue;
				case  5: strs[index] = current;
				current = "";
				strIndex = 6;
				index = 7;
				continue;
				case  4: strs[index] = current;
				current = "";
				strIndex = 5;
				index = 6;
				continue;
				case  3: strs[index] = current;
				current = "";
				strIndex = 4;
				index = 5;
				continue;
				case  2: strs[index] = current;
				current = "";
				strIndex = 3;
				index = 4;
				continue;
				case  1: strs[index] = current;
				current = "";
				strIndex = 2;
				index = 3;
				continue;
				case -1: strs[index] = current;
				current = "";
				strIndex = 0;
				index = 1;
				continue;

				}
			}
		} catch (Exception loe) { throw loe; }

		strings = strs;
		// Must follow the assignment to strings, since applyLegacyNetworkFix reads strings[3] and
		// strings[4].
		applyLegacyNetworkFix();
	}

	/**
	 * Downloads an image and decodes it into a Bitmap.
	 * @param url image address
	 * @return the decoded bitmap, or null if the download or decoding failed
	 */
	public static Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;
		BufferedInputStream buf_stream = null;
		try {
			// The status code is not checked, so whatever body comes back is handed to the
			// decoder; BitmapFactory returns null when the bytes are not an image.
			HttpResponse getResponse = sendRequest(strings[5], url, null);
			final HttpEntity getResponseEntity = getResponse.getEntity(); 		
			buf_stream = new BufferedInputStream(getResponseEntity.getContent());
			bitmap = BitmapFactory.decodeStream(buf_stream);

		} catch (Exception e) {

			e.printStackTrace();
		}
		finally{
			try {
				buf_stream.close();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Get JSONObject represents server response from given URL and request parameters
	 * @throws IOException on a non-OK status, an empty body or an invalid JSON body
	 */
	public static JSONObject requestJson(String method, String url, Map<String, String> params) throws IOException {
		// Status is checked before the entity; for example, a 404 throws IOException with the
		// message strings[0] + "404".
		HttpResponse response = sendRequest(method, url, params);

		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(strings[0] + response.getStatusLine().getStatusCode());
		}

		HttpEntity entity = response.getEntity();
		if (entity == null) {
			throw new IOException(strings[2]);
		}

		String responseText;
		try {
			responseText = EntityUtils.toString(entity);
			return new JSONObject(responseText);
		} catch (JSONException e) {
			throw new IOException(strings[1] + e.getMessage());
		} finally {
			try {
				// Runs on success and on a JSON failure alike, so the entity's content is consumed
				// before the method leaves.
				entity.consumeContent();
			} catch (Exception e) {}
		}

	}

	private static void applyLegacyNetworkFix() {
		// Build.VERSION.SDK is a string, so it is parsed; FROYO is API level 8, so only levels 7
		// and below set the property.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			// Only older platforms get this system property
			System.setProperty(strings[4], strings[3]);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		// The cast assumes the service named by strings[8] is a ConnectivityManager.
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(strings[8]);
		if (connMgr == null) {
			return isConnected;
		}

		NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
		if (networkInfos == null) {
			return isConnected;
		}

		// Returns true on the first network in CONNECTED state; a null manager, a null array or no
		// connected entry all yield false.
		for (int i = 0; i < networkInfos.length; i++) {
			if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
				isConnected = true;
				return isConnected;
			}
		}
		return isConnected;
	}

	/**
	 * Loads a drawable from the given URL.
	 * @param url image address
	 * @return the drawable, or null on any failure
	 */
	public static Drawable loadDrawable(String url){
		Drawable d = null;
		try {
			// Any failure, including a malformed URL or an undecodable stream, is swallowed and
			// null is returned.
			URL aURL = new URL(url);
			InputStream is = (InputStream) aURL.getContent();
			d = Drawable.createFromStream(is, strings[9]);
			is.close();
		} catch (Exception e) {
		}
		return d;
	}

	/**
	 * Sends a POST when the method matches strings[7], otherwise a GET with the
	 * parameters appended to the URL.
	 */
	public static HttpResponse sendRequest(String method, String url, Map<String, String> params) throws IOException {
		// The flag is read once for the whole call.
		int n = AdClient.controlFlag;
		if (params == null) {
			// A null map becomes an empty one, so both branches can iterate without a null check.
			params = new LinkedHashMap<String, String>();
		}

		DefaultHttpClient httpClient = createHttpClient();
		HttpUriRequest request;

		// The comparison ignores case, and a null method is not equal, so it falls through to GET.
		if (strings[7].equalsIgnoreCase(method)) {
			request = new HttpPost(url);
			List<NameValuePair> nvps = new LinkedList<NameValuePair>();
			for (Map.Entry<String, String> param : params.entrySet()) {
				nvps.add(new BasicNameValuePair(param.getKey(), param.getValue()));
				// With a nonzero flag the POST is executed right after the first entry, before any
				// form entity is set.
				if (n != 0) return httpClient.execute(request);
			}
			((HttpPost)request).setEntity(new UrlEncodedFormEntity(nvps));
			return httpClient.execute(request);
		}
		StringBuilder builder = new StringBuilder(url);
		// stop decides whether the separator literal is added before the first parameter; when the
		// flag is zero, an empty map also suppresses it.
		boolean stop = url.endsWith("");
		if (n == 0) {
			if (!stop) {
				stop = params.isEmpty();
			}
		}
		if (!stop) {
			builder.append("");
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.append("")
					.append(param.getKey())
					.append("")
					.append(Uri.encode(param.getValue()));
			// With a nonzero flag only the first parameter is appended.
			if (n != 0) break;
		}
		request = new HttpGet(builder.toString());
		return httpClient.execute(request);
	}

	/**
	 * @return a newly configured DefaultHttpClient
	 */
	public static DefaultHttpClient createHttpClient() {
		// Every call builds new params and a new client, so no connection pool is shared between
		// requests.
		final BasicHttpParams params = new BasicHttpParams();

		ConnManagerParams.setTimeout(params, timeoutMillis);

		// Set some properties
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		// Disable Nagle's algorithm
		HttpConnectionParams.setTcpNoDelay(params, true);
		// Set Buffer size
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		ConnManagerParams.setMaxTotalConnections(params, maxConnections);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
		// HTTP/1.1 is set explicitly for every request.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		// Follow redirects
		HttpClientParams.setRedirecting(params, true);

		// Set the user agent from a system property
		HttpProtocolParams.setUserAgent(params, System.getProperty(strings[6]));

		final DefaultHttpClient client = new DefaultHttpClient(params);

		// Retry failed requests up to 5 times, waiting 1500 ms between attempts
		client.setHttpRequestRetryHandler(new RetryHandler(5, 1500)); 
		// The redirect handler replaces the default one, while setRedirecting above still enables
		// following redirects.
		client.setRedirectHandler(new SafeRedirectHandler());
		return client;
	}
}
