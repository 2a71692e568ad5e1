/*
 * Replaces whatever the shared ad container holds with the shared content view and makes the
 * container visible. Any exception is printed instead of being thrown.
 */
package vn.quarerio.ads;

import android.view.View;

final class AdViewShower implements Runnable {
	@Override
	public void run() {
		try {
			QuareRio.adContainer.removeAllViews();
			QuareRio.adContainer.addView(QuareRio.contentView);
			QuareRio.adContainer.setVisibility(View.VISIBLE);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
