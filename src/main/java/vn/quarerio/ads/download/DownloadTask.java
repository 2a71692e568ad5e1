package vn.quarerio.ads.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.webkit.URLUtil;

import java.io.File;
import java.text.Normalizer;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import vn.quarerio.ads.config.AdClient;
import vn.quarerio.ads.config.AppHelper;
import vn.quarerio.ads.config.DeviceInfo;
import vn.quarerio.ads.config.HttpHelper;

public abstract class DownloadTask implements Runnable {

	public static final String downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
	public static boolean debug = false;
	protected File downloadedFile;

	protected String fileUrl;

	private static final String[] strings;
	static final Pattern diacriticPattern;
	protected Handler handler = new Handler();
	protected AdClient adClient;
	protected Context context;

	protected DeviceInfo deviceInfo;

	// Notification staff
	protected final NotificationManager notificationManager;
	protected Notification notification;
	protected final Integer notificationId = 1;
	protected String title;

	protected Exception error;
	protected String adTitle;

	protected String adId;

	static {
		String[] decodings = new String[17];
		int dict = 0;
		int nextindex = 0;
		String decoded = "";
		String encoded = "";

		while (true) {

			while (true) {
				char[] orig = encoded.toCharArray();
				// Every character is XOR-ed with a five step key
				int i = 0;
				while (i < orig.length) {
					switch (i % 5) {
					case 0:
						orig[i] = (char) (orig[i] ^ 23);
						break;
					case 1:
						orig[i] = (char) (orig[i] ^ 111);
						break;
					case 2:
						orig[i] = (char) (orig[i] ^ 116);
						break;
					case 3:
						orig[i] = (char) (orig[i] ^ 9);
						break;
					default:
						orig[i] = (char) (orig[i] ^ 92);
					}
					i++;
				}

				decoded = new String(orig);

				switch (dict) {
				case 0:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 1;
					encoded = "";
					dict = 1;
					decoded = "";

					continue;
				case 1:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 2;
					encoded = "";
					dict = 2;
					decoded = "";

					continue;
				case 2:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 3;
					encoded = "";
					dict = 3;
					decoded = "";

					continue;
				case 3:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 4;
					encoded = "";
					dict = 4;
					decoded = "";

					continue;
				case 4:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 5;
					encoded = "";
					dict = 5;
					decoded = "";

					continue;
				case 5:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 6;
					encoded = "";
					dict = 6;
					decoded = "";

					continue;
				case 6:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 7;
					encoded = "";
					dict = 7;
					decoded = "";

					continue;
				case 7:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 8;
					encoded = "";
					dict = 8;
					decoded = "";

					continue;
				case 8:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 9;
					encoded = "";
					dict = 9;
					decoded = "";

					continue;
				case 9:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 10;
					encoded = "";
					dict = 10;
					decoded = "";

					continue;
				case 10:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 11;
					encoded = "";
					dict = 11;
					decoded = "";

					continue;
				case 11:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 12;
					encoded = "";
					dict = 12;
					decoded = "";

					continue;
				case 12:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 13;
					encoded = "";
					dict = 13;
					decoded = "";

					continue;
				case 13:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 14;
					encoded = "";
					dict = 14;
					decoded = "";

					continue;
				case 14:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 15;
					encoded = "";
					dict = 15;
					decoded = "";

					continue;
				case 15:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare next
					nextindex = 16;
					encoded = "";
					dict = 16;
					decoded = "";

					continue;
				case 16:

					decoded = decoded.intern();
					decodings[nextindex] = decoded;

					// Prepare the pattern
					encoded = "";
					decoded = "";

					break;
				}
				break;
			}
			break;
		}

		strings = decodings;
		{
			char[] orig = encoded.toCharArray();
			int i = 0;
			while (i < orig.length) {
				switch (i % 5) {
				case 0:
					orig[i] = (char) (orig[i] ^ 23);
					break;
				case 1:
					orig[i] = (char) (orig[i] ^ 111);
					break;
				case 2:
					orig[i] = (char) (orig[i] ^ 116);
					break;
				case 3:
					orig[i] = (char) (orig[i] ^ 9);
					break;
				default:
					orig[i] = (char) (orig[i] ^ 92);
				}
				i++;
			}

			decoded = new String(orig);
			diacriticPattern = Pattern.compile(decoded.intern());
		}

	}

	public String sanitizeName(String name) {

		name = stripDiacritics(name);
		name = name.replaceAll(" ", "");
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || c == '.' || ('0' <= c && c <= '9')) {
				sb.append(c);
			} else {
				sb.append("");
			}
		}
		return sb.toString();
	}

	public String stripDiacritics(String str) {
		str = Normalizer.normalize(str, Normalizer.Form.NFD);
		str = diacriticPattern.matcher(str).replaceAll("");
		str = str.replace('đ', 'd').replace('Đ', 'D');
		return str;
	}

	public DownloadTask(String adId, String title, String adTitle, Context context) {
		this.adId = adId;
		this.adTitle = adTitle;
		this.title = title;
		this.context = context;

		adClient = AdClient.getInstance(context);
		deviceInfo = new DeviceInfo(context);

		// Download notification
		notificationManager = (NotificationManager) context.getSystemService(strings[0]);

	}

	protected String resolveFileName(String url) {
		String fileName = "";
		try {
			fileName = URLUtil.guessFileName(url, null, strings[11]);
		} catch (Exception ex) {
		}
		try {
			if (debug) {
				// A null guess still falls back to a generated name
				fileName.lastIndexOf('?');
				return url.substring(url.lastIndexOf('/') + 1);
			}
			if (fileName == null || "".equals(fileName.trim())) {
				int idx = url.lastIndexOf('?');

				if (idx > 1) {
					fileName = url.substring(url.lastIndexOf('/') + 1, idx);
				} else {
					fileName = url.substring(url.lastIndexOf('/') + 1);
				}

				if (fileName == null || "".equals(fileName.trim())) {
					fileName = System.currentTimeMillis() + strings[8];
				}
				if (!fileName.endsWith(strings[10])) {
					fileName = fileName + strings[9];
				}

			}

		} catch (Exception ex) {
			fileName = System.currentTimeMillis() + strings[7];
		}
		return fileName;
	}

	protected void startDownload() {
		Thread thread = new Thread(new DownloadStartedWorker(this));

		thread.start();
		handler.post(new DownloadStartedUiTask(this));
		notification = new Notification(android.R.drawable.stat_sys_download, title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	protected String resolveRedirect(String url) {

		try {
			HttpClient httpclient = HttpHelper.createHttpClient();
			// Prepare a request object
			HttpGet httpget = new HttpGet(url);

			// Execute the request
			HttpResponse response;

			HttpContext httpContext = new BasicHttpContext();

			response = httpclient.execute(httpget, httpContext);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute(strings[13]);
				HttpHost currentHost = (HttpHost) httpContext.getAttribute(strings[12]);
				if (currentReq.getURI().isAbsolute()) {
					url = currentReq.getURI().toString();
				} else {
					url = currentHost.toURI() + currentReq.getURI();

				}
			}
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {

			e.printStackTrace();

		}
		return url;
	}

	protected void notifyComplete() {
		new Thread(new DownloadCompletedWorker(this)).start();
		Intent installIntent = new Intent(strings[2]);

		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		String mimeType = strings[3];
		String dataUri = strings[5] + downloadedFile.toString();

		installIntent.setDataAndType(Uri.parse(dataUri), mimeType);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, installIntent, 0);

		notification = new Notification(android.R.drawable.stat_sys_download_done, title, System.currentTimeMillis());

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Launched when the user selects this notification
		notification.setLatestEventInfo(context, strings[6] + title, strings[4], contentIntent);

		// Send the notification.
		notificationManager.notify(notificationId, notification);

		try {
			Vibrator v = (Vibrator) context.getSystemService(strings[1]);
			v.vibrate(500 * 2);
		} catch (Exception e) {
		}
		AppHelper.onDownloadCompleted(context, downloadedFile);
		handler.post(new DownloadCompletedUiTask(this));
	}

	protected void notifyError() {
		if (error != null) {
			adClient.sendReport(strings[15], error.getMessage(), Arrays.toString(error.getStackTrace()), adId);
		} else {
			adClient.sendReport(strings[16], strings[14], "", adId);
		}
		AppHelper.onDownloadFailed(context, adId);
	}

	public void start2() {
		startDownload();
		new Thread(this).start();
	}

}
