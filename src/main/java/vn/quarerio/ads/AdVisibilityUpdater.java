/*
 * When visible is set, starts an AdRequestTask on a new thread, attaches a KeyDismissListener to
 * the overlay, re-adds the overlay to the shared container and shows the container. Otherwise it
 * hides the container, and exceptions are printed or dropped.
 */
package vn.quarerio.ads;

import android.view.View;

final class AdVisibilityUpdater implements Runnable {
	final boolean visible;
	final String key;

	AdVisibilityUpdater(boolean visible, String key) {
		this.visible = visible;
		this.key = key;
	}

	@Override
	public void run() {
		try {
			if (visible) {
				new Thread(new AdRequestTask(this)).start();
				QuareRio.overlayView.setOnKeyListener(new KeyDismissListener(this));
				try {
					// Removing first lets addView succeed even if the overlay is already attached
					// here. A failed removal is ignored.
					QuareRio.adContainer.removeView(QuareRio.overlayView);
				} catch (Exception ignored) {
				}
				QuareRio.adContainer.addView(QuareRio.overlayView);
				QuareRio.adContainer.setVisibility(View.VISIBLE);
				return;
			}
			try {
				QuareRio.adContainer.setVisibility(View.GONE);
			} catch (Exception ignored) {
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
