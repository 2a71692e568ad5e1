package vn.quarerio.ads.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.quarerio.ads.config.AppHelper;

public class DownloadTask2 extends DownloadTask {
	
	public DownloadTask2(String title, String adId, String downloadDir, Context context) {
		super(adId, title, downloadDir, context);
	}
	
	@Override
	public void run() {
		try {
			HttpURLConnection.setFollowRedirects(true);
			HttpURLConnection connection = (HttpURLConnection) (new URL(adId).openConnection());
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.addRequestProperty(strings[3],System.getProperty(strings[1]));
            connection.setRequestMethod(strings[0]);  
            connection.setDoOutput(true);
            connection.connect();
            String contentType = connection.getContentType();
            if (strings[2].equals(contentType))
            	downloadFile(connection);
            else resolveAndDownload(connection);
		} catch (Exception e) {
			error = e;
			notifyError();
		}	
	}
	
	private void resolveAndDownload(HttpURLConnection connection) throws Exception {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			inputStream = connection.getInputStream();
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
			connection = (HttpURLConnection) new URL(href.group(1)).openConnection();
	        connection.setConnectTimeout(60000);
	        connection.setReadTimeout(60000);
	        connection.addRequestProperty(strings[8],System.getProperty(strings[7]));
	        connection.setRequestMethod(strings[9]);  
	        connection.setDoOutput(true);
	        connection.connect();
	        downloadFile(connection);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}

	private void downloadFile(HttpURLConnection connection) throws Exception {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			String fileName = sanitizeName(title) + strings[6];
        	long fileSize = connection.getContentLength();
        	if (fileSize <= 0) throw new Exception(strings[5]);
        	File directory = new File(downloadDir);
        	boolean saveOnSdcard = directory.exists();
        	if (!debug) {
        		if (!saveOnSdcard)
        			try {
        				directory.mkdirs();
        			} catch (Exception e) {
        			}
        	    saveOnSdcard = directory.exists();
        	}
        	if (saveOnSdcard)
            	downloadedFile = new File(directory, fileName);
        	if (debug || !saveOnSdcard)
            	downloadedFile = File.createTempFile(fileName.substring(0, fileName.length() - 4), strings[4], context.getCacheDir());
        	// Delete the old file
            if (!debug && downloadedFile.exists())
            	downloadedFile.delete();
            
            inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(downloadedFile);
            byte buf[] = new byte[4096];
            int downloaded;
            long totalDownloaded = 0;
            long totalNotified = 0;
            while ((downloaded = inputStream.read(buf)) != -1) {
            	totalDownloaded += downloaded;
                outputStream.write(buf, 0, downloaded);
                if (debug) return;
                // Update the progress only after another 3 percent arrived
                if (totalDownloaded - totalNotified < 3 * fileSize / 100) continue;
                totalNotified = totalDownloaded;
                long percentComplete = 100 * totalDownloaded / fileSize;
                showNotification(title, percentComplete + "");
            }
            notifyComplete();
        } finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
    }
	
	protected void showNotification(String fileName, String progress) {
    	Intent notificationIntent = new Intent();
    	final int notifyFlags = 0;
    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
    			notifyFlags);
    	notification.setLatestEventInfo(context, strings[13] + fileName, progress, contentIntent);
    	notificationManager.notify(notificationId.intValue(), notification);
	}
	
	// Each character is XORed with a key that repeats every five positions
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 29;
					break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}
	
	private static final String[] strings;
	
	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""),
			};
	}
}
