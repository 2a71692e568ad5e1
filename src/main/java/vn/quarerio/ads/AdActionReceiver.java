/*
 * Listens for broadcasts whose action is a fixed prefix plus the request id of one InterstitialAds
 * instance. It turns the event extra into calls on that instance's listener. A closed event
 * notifies the listener and then calls releaseReceiver on InterstitialAds. Opened and
 * leave-application events only notify the listener. The listener is fetched again before each
 * call and skipped when it is null.
 */
package vn.quarerio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdActionReceiver extends BroadcastReceiver {
    /**
     * Decoded once when the class loads. By use, index 3 is the action prefix and index 4 is the
     * extra name. Indexes 0, 1 and 2 are the opened, leave-application and closed event values.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    final InterstitialAds interstitialAds;

    // Strings are stored XOR-encoded with a repeating five-character key.
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index mod 5, so index 7 uses key 20.
        // The result is interned so that equal decoded strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
        }
        return new String(chars).intern();
    }

    AdActionReceiver(InterstitialAds interstitialads) {
        super();
        interstitialAds = interstitialads;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is rebuilt on every broadcast, so it matches only the request id the instance
        // holds when the broadcast arrives.
        String action = strings[3] + InterstitialAds.getRequestId(interstitialAds);
        if (action.equals(intent.getAction()))
        {
            String event = intent.getExtras().getString(strings[4]);
        
	        if (strings[2].equals(event))
	        {
	            if (InterstitialAds.getListener(interstitialAds) != null)
	            {
	                InterstitialAds.getListener(interstitialAds).onAdsClosed(interstitialAds);
	            }
	            // Runs after each closed event, whether or not a listener is set.
	            InterstitialAds.releaseReceiver(interstitialAds);
	        }
	        if (strings[0].equals(event))
	        {
	            if (InterstitialAds.getListener(interstitialAds) != null)
	            {
	                InterstitialAds.getListener(interstitialAds).onAdsOpened(interstitialAds);
	            }
	        }
	        if (strings[1].equals(event))
	        {
	            if (InterstitialAds.getListener(interstitialAds) != null)
	            {
	                InterstitialAds.getListener(interstitialAds).onLeaveApplication(interstitialAds);
	            }
	        }
        }
    }
}
