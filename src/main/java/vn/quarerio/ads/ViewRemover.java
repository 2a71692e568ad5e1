/*
 * Removes the shared ad view from the owning handler's container, ignoring any exception the
 * removal throws.
 */
package vn.quarerio.ads;

class ViewRemover implements Runnable {
	final ViewGroupAdHandler owner;

	ViewRemover(ViewGroupAdHandler handler) {
		owner = handler;
	}

	@Override
	public void run() {
		try {
			owner.container.removeView(QuareRio.adView);
		} catch (Exception ignored) {
		}
	}
}
