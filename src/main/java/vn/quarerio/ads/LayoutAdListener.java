/*
 * Ad load callback that, on success, runs a PopupShower on the activity's UI thread to put the ad
 * into the given layout. Errors are ignored.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import vn.quarerio.ads.core.AdListener;

final class LayoutAdListener implements AdListener {
	final Activity activity;
	final LinearLayout layout;

	LayoutAdListener(Activity activity, LinearLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onError(ErrorCode errorcode) {
	}

	@Override
	public void onSuccess() {
		activity.runOnUiThread(new PopupShower(this));
	}
}
