/*
 * Runs on the shared handler after an ad loads. It converts the ad's size to pixels using the
 * screen density and moves the shared ad view to the spot chosen by the owner's position code. It
 * then adds the view to the owner's container at that pixel size.
 */
package vn.quarerio.ads;

import android.view.ViewGroup;

import vn.quarerio.ads.config.DeviceInfo;

class AdPositioner implements Runnable {
	final AdPostListener owner;

	AdPositioner(AdPostListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		DeviceInfo deviceInfo = new DeviceInfo(owner.activity);
		float density = owner.activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 320 at density 1.5 gives
		// 480.5, so 480.
		int width = (int)(density * QuareRio.adView.getAdWidth() + 0.5F);
		int height = (int)(density * QuareRio.adView.getAdHeight() + 0.5F);
		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(width, height);
		// Places the ad on screen according to the requested position code.
		switch (owner.position) {
		// Any unlisted code falls back to bottom-left, the same as code 1.
		default:
			QuareRio.adView.setX(0.0F);
			QuareRio.adView.setY(deviceInfo.getScreenHeight() - height);
			break;

		case 9:
			// Centring halves the leftover space with integer division: screen width 1080 and ad
			// width 480 gives x = 300.
			QuareRio.adView.setX((deviceInfo.getScreenWidth() - width) / 2);
			QuareRio.adView.setY((deviceInfo.getScreenHeight() - height) / 2);
			break;

		case 8:
			QuareRio.adView.setX(deviceInfo.getScreenWidth() - width);
			QuareRio.adView.setY((deviceInfo.getScreenHeight() - height) / 2);
			break;

		case 5:
			QuareRio.adView.setX(deviceInfo.getScreenWidth() - width);
			// Top placements use a fixed 20 px from the top that is not scaled by density.
			QuareRio.adView.setY(20F);
			break;

		case 7:
			QuareRio.adView.setX(0.0F);
			QuareRio.adView.setY((deviceInfo.getScreenHeight() - height) / 2);
			break;

		case 6:
			QuareRio.adView.setX((deviceInfo.getScreenWidth() - width) / 2);
			QuareRio.adView.setY(20F);
			break;

		case 1:
			QuareRio.adView.setX(0.0F);
			QuareRio.adView.setY(deviceInfo.getScreenHeight() - height);
			break;

		case 4:
			// Code 4 sets a translation instead of an absolute position, so it shifts the view
			// from wherever the container lays it out.
			QuareRio.adView.setTranslationX(0.0F);
			QuareRio.adView.setTranslationY(20F);
			break;

		case 3:
			QuareRio.adView.setX((deviceInfo.getScreenWidth() - width) / 2);
			QuareRio.adView.setY(deviceInfo.getScreenHeight() - height);
			break;

		case 2:
			QuareRio.adView.setX(deviceInfo.getScreenWidth() - width);
			QuareRio.adView.setY(deviceInfo.getScreenHeight() - height);
			break;
		}
		owner.container.addView(QuareRio.adView, layoutparams);
	}
}
