/*
 * Reports the load outcome to QuareRio's overlay: success asks for the overlay to be shown and an
 * error asks for it to be hidden. Each call passes its own decoded key string. An exception thrown
 * while showing is swallowed.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.core.AdListener;

final class QuareRioLoadListener implements AdListener {
	/**
	 * Index 0 is passed on success and index 1 on error.
	 */
	private static final String[] strings = {
			decode(""), decode("")
	};

	// Strings are stored XOR-encoded with a repeating five-character key.
	private static String decode(String encoded) {
		// Uses the same per-index XOR as AdActionReceiver but different key values, so index 4
		// uses 121.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 31;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 121;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	@Override
	public void onError(ErrorCode errorcode) {
		QuareRio.setOverlayVisible(false, strings[1]);
	}

	@Override
	public void onSuccess() {
		try {
			QuareRio.setOverlayVisible(true, strings[0]);
		} catch (Exception exception) {
			return;
		}
	}
}
