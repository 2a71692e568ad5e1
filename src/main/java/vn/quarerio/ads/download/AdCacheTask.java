package vn.quarerio.ads.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import vn.quarerio.ads.config.AppHelper;
import vn.quarerio.ads.config.HttpHelper;

public class AdCacheTask extends DownloadTask {
	public static final String constantTag;
	private static final String[] strings;
	private DownloadManager downloadManager;
	private Long downloadId = -1L;
	SharedPreferences prefs;
	
	private final BroadcastReceiver completeReceiver;
	
	static {
		constantTag = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };
	}
	
	// Each character is XORed with a key that repeats every five positions
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 111;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}
	
	public AdCacheTask(String title, String adId, String saveDirectory, Context context) {
		super(adId, title, saveDirectory, context);
		prefs = context.getSharedPreferences(strings[0], Context.MODE_PRIVATE);
		downloadManager = (DownloadManager) context.getSystemService(strings[1]);
		completeReceiver = new DownloadCompleteReceiver(this, context);
	}
	
	static Long getDownloadId(AdCacheTask task) {
		return task.downloadId;
	}
	
	static DownloadManager getDownloadManager(AdCacheTask task) {
		return task.downloadManager;
	}
	
	static BroadcastReceiver getCompleteReceiver(AdCacheTask task) {
		return task.completeReceiver;
	}
	
	@Override
	public void run() {
		try {
			fileUrl = resolveRedirect(adId);
			String hash = Integer.toString(fileUrl.hashCode());
			JSONObject cache = new JSONObject(prefs.getString(strings[6], strings[2]));

			if (debug || !cache.isNull(hash)) {
				if (!debug)
					cache = new JSONObject(cache.getString(hash));
				if (debug || cache.getBoolean(strings[4])) {
					// Cached files stay valid for six hours
					long expiry = cache.getLong(debug ? strings[4] : strings[7]) + 21600000L;
					long now = System.currentTimeMillis();
					if (debug ? expiry != now : expiry > now) {
						if (!debug)
							downloadedFile = new File(cache.getString(strings[5]));
						if (debug || downloadedFile.exists()) {
							notifyComplete();
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			// A broken cache entry only means the file is downloaded again
		}
		
		context.registerReceiver(completeReceiver, new IntentFilter(strings[3]));
		try {
			if (debug || fileUrl.endsWith(strings[8]))
				enqueueDownload(fileUrl);
			else {
				HttpClient client = HttpHelper.createHttpClient();
				HttpGet request = new HttpGet(adId);
				HttpResponse response = client.execute(request);
				String contentType = response.getEntity().getContentType() == null ? null : response.getEntity().getContentType().getValue();
				if (contentType == null) {
					AppHelper.openSocialLink(context, adId);
					return;
				}
				if (contentType.contains(strings[9])) {
					enqueueDownload(adId);
					return;
				}
				parseResponse(request, response);
			}
		} catch (Exception e) {
			error = e;
			notifyError();
		}
	}
	
	private void enqueueDownload(String url) throws Exception {
		String fileName = sanitizeName(this.title) + strings[15];
		File directory = new File(this.downloadDir);
		if (!directory.exists())
			try {
				directory.mkdirs();
			} catch (Exception e) {
			}
		if (directory.exists())
			this.downloadedFile = new File(this.downloadDir, fileName);
		else
			this.downloadedFile = File.createTempFile(fileName.substring(0, fileName.length() - 4), strings[14], this.context.getCacheDir());
		// Delete the old file
		if (this.downloadedFile.exists())
			this.downloadedFile.delete();
		
		// Create and issue download request
    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false)
            .setDescription(this.title)
		    .setDestinationUri(Uri.parse(strings[13] + this.downloadedFile.toString()));
    	this.downloadId = downloadManager.enqueue(request);
	}
	
	protected void parseResponse(HttpGet request, HttpResponse response) throws Exception {
		InputStream inputStream = null;
		
		try {
			inputStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
				builder.append(line).append(strings[12]);
			Matcher htmlBody = Pattern.compile(strings[10]).matcher(builder.toString());
			if (!htmlBody.find()) {
				AppHelper.openSocialLink(context, adId);
				return;
			}
			Matcher href = Pattern.compile(strings[11], Pattern.CASE_INSENSITIVE).matcher(htmlBody.group(0));
			if (!href.find()) {
				AppHelper.openSocialLink(context, adId);
				return;
			}
			enqueueDownload(href.group(1));
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}
}
