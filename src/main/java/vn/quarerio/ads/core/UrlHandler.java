package vn.quarerio.ads.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.util.List;

import vn.quarerio.ads.AdsActivity;
import vn.quarerio.ads.config.AdClient;
import vn.quarerio.ads.config.AppHelper;

public class UrlHandler {

	private static final int[] XOR_KEY = { 92, 31, 10, 42, 22 };
	private static final String[] strings = new String[31];

	// decodes the obfuscated string table
	static {
		String[] encrypt = new String[] { "", "", "", "",
				"", "", "", "",
				"", "", "", "",
				"", "", "", "",
				"", "", "", "",
				"", "", "", "",
				"", "", "", "",
				"", "", "" };
		for (int j = 0; j < encrypt.length; j++) {
			char[] key = encrypt[j].toCharArray();
			for (int i = 0, len = key.length; i < len; i++) {
				key[i] = (char) (key[i] ^ XOR_KEY[i % 5]);
			}
			strings[j] = new String(key).intern();
		}
	}

	public Context context;
	public Handler handler = new Handler();
	public boolean keepOpen = false;
	public static boolean disabled = false;

	public UrlHandler() {
	}

	public UrlHandler(boolean keepOpen) {
		super();
		this.keepOpen = keepOpen;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean handleUrl(String url) {
		if (url == null)
			url = "";
		if (url.toLowerCase().startsWith(strings[27]))
			return finishUrl();
		if (url.toLowerCase().startsWith(strings[30]))
			return openLink(url);
		if (url.toLowerCase().startsWith(strings[28]))
			return openAdsActivity(url);
		if (url.toLowerCase().startsWith(strings[26]))
			return handleShare(url);
		if (url.toLowerCase().startsWith(strings[25]))
			return handleBroadcast(url);
		if (url.toLowerCase().startsWith(strings[24]))
			return openApp(url);
		if (url.startsWith(strings[29]))
			return openExternal(url);
		return false;
	}

	protected boolean finishUrl() {
		return true;
	}

	protected boolean openExternal(String url) {
		PackageManager pm = getContext().getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(new Intent(
				strings[10], Uri.parse(url)), 0);
		if (!list.isEmpty()) {
			Intent intent = new Intent(strings[9], Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			handler.post(new NetworkCheckTask(this));
		}
		return true;
	}

	protected boolean allowDefault() {
		return true;
	}

	protected boolean openApp(String url) {
		try {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				ComponentName component = new ComponentName(strings[15], strings[11]);
				Intent intent = new Intent(strings[13]);
				intent.addCategory(strings[12]);
				intent.setComponent(component);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				Intent launchIntent = new Intent();
				launchIntent.addCategory(strings[14]);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			}
		} catch (Exception e) {

		}
		finishUrl();
		return true;

	}

	protected boolean openLink(String url) {
		String link = url.substring(strings[20].length());
		AppHelper.openSocialLink(getContext(), link);
		AppHelper.runAfterDelay(context, 60000, new RetryListener(this));
		if (!keepOpen) {
			finishUrl();
		}
		return true;

	}

	protected boolean openAdsActivity(String url) {
		String encodedLink = url.substring(strings[16].length());
		AdClient client = AdClient.getInstance(getContext());
		String postLink = client.decodeLink(encodedLink);
		try {
			Intent intent = new Intent(context, AdsActivity.class);
			intent.putExtra(strings[19], postLink);
			intent.putExtra(strings[18], strings[17]);
			context.startActivity(intent);
		} catch (Exception cnfe) {

		}
		if (!keepOpen) {
			finishUrl();
		}
		return true;
	}

	protected boolean handleShare(String url) {
		Uri uri = Uri.parse(url);
        String title = uri.getQueryParameter(strings[21]);
        String shareText = uri.getQueryParameter(strings[23]);
            String subject = strings[22];
            AppHelper.shareText(getContext(), subject, title, shareText);
		if (!keepOpen)
			finishUrl();
		AppHelper.runAfterDelay(context, 60000, new RefreshListener(this));
		return true;
	}

		protected boolean handleBroadcast(String url) {
			if (!UrlHandler.disabled && !keepOpen)
				finishUrl();
			Uri uri = Uri.parse(url);
			String adtype = uri.getQueryParameter(strings[3]);
			String postLink = uri.getQueryParameter(strings[7]);
			String report = uri.getQueryParameter(strings[2]);
			String applink = uri.getQueryParameter(strings[4]);
			AdClient client = AdClient.getInstance(getContext());
			postLink = client.decodeLink(postLink);
			if (UrlHandler.disabled)
				return report.startsWith(strings[1]);
			boolean dialog;
			if (report != null && !"".equals(report)) {
				String mReport = client.decodeLink(report);
				Thread reportThread = new Thread(new ReportTask(this, mReport));
				reportThread.start();
			}
			dialog = postLink.startsWith(strings[1]);
			if (!dialog) {
				Intent intent = new Intent(context.getPackageName()
						+ strings[0]);
				intent.putExtra(strings[5], postLink);
				intent.putExtra(strings[6], adtype);
				intent.putExtra(strings[8], applink);
				context.sendBroadcast(intent);
				if (AdWebView.instanceCount != 0)
					UrlHandler.disabled = !UrlHandler.disabled;
				return true;
			} else {
				return openExternal(postLink);
			}
	}

}
