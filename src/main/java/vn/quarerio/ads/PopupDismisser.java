/*
 * Dismisses the shared popup window when one has been set; otherwise it does nothing.
 */
package vn.quarerio.ads;

class PopupDismisser implements Runnable {
	final ActivityAdHandler owner;

	PopupDismisser(ActivityAdHandler handler) {
		owner = handler;
	}

	@Override
	public void run() {
		if (QuareRio.popupWindow != null)
			QuareRio.popupWindow.dismiss();
	}
}
