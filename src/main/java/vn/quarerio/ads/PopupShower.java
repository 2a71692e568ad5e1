package vn.quarerio.ads;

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
			owner.layout.addView(QuareRio.adView, new ViewGroup.LayoutParams(QuareRio.adView.getAdWidth(), QuareRio.adView.getAdHeight()));
			// 83 = Gravity.BOTTOM | Gravity.LEFT
			QuareRio.popupWindow.showAtLocation(owner.layout, 83, 0, 0);
		}
	}
}
