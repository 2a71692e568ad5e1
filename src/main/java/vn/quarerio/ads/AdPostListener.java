/*
 * Ad load callback that holds an activity, a position code and a container. On success it posts an
 * AdPositioner to QuareRio's handler to place the ad. Errors are ignored.
 */
package vn.quarerio.ads;

import android.app.Activity;
import android.view.ViewGroup;

import vn.quarerio.ads.core.AdListener;

final class AdPostListener implements AdListener {
	final Activity activity;
	final int position;
	final ViewGroup container;

	AdPostListener(Activity activity, int position, ViewGroup container) {
		this.activity = activity;
		this.position = position;
		this.container = container;
	}

	@Override
	public void onError(ErrorCode mAdError) {
	}

	@Override
	public void onSuccess() {
		QuareRio.handler.post(new AdPositioner(this));
	}
}
