/*
 * Puts the shared ad view alone into the owner's layout at the ad's own width and height. It then
 * shows the shared popup anchored at bottom-left, and does nothing when no popup exists.
 */
package vn.quarerio.ads;

import android.view.Gravity;
import android.view.ViewGroup;

class PopupShower implements Runnable {
	final LayoutAdListener owner;

	PopupShower(LayoutAdListener layoutadlistener) {
		owner = layoutadlistener;
	}

	@Override
	public void run() {
		if (QuareRio.popupWindow != null) {
			owner.layout.removeAllViews();
			// The size goes in unscaled, unlike AdPositioner, which multiplies it by the screen
			// density.
			owner.layout.addView(QuareRio.adView, new ViewGroup.LayoutParams(QuareRio.adView.getAdWidth(), QuareRio.adView.getAdHeight()));
			QuareRio.popupWindow.showAtLocation(owner.layout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		}
	}
}
