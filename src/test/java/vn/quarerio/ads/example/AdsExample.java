/*
 * Runs a sample activity that starts every ad entry point at once, then drains the main looper for
 * about 17 seconds and prints each listener callback followed by the final state of the views.
 * Nothing is asserted; the printed lines show what an app would see.
 */
package vn.quarerio.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.quarerio.ads.Ads;
import vn.quarerio.ads.AdsListener;
import vn.quarerio.ads.AdsRequest;
import vn.quarerio.ads.AdsView;
import vn.quarerio.ads.ErrorCode;
import vn.quarerio.ads.InterstitialAds;
import vn.quarerio.ads.QuareRio;

/**
 * The ad library used the way an app uses it, run in Robolectric: the three QuareRio placements,
 * an interstitial shown once it loads, and a banner, printing what each listener hears.
 * No ad network answers here, so the loads end in their failures after the 15-second time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    /**
     * The activity is its own listener for both ads and tells them apart by identity in name().
     */
    public static class ExampleActivity extends Activity implements AdsListener {
        InterstitialAds interstitial;
        AdsView banner;
        FrameLayout placement;
        FrameLayout overlay;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            // placement receives the QuareRio ad; overlay holds the app's text so showOverlay has
            // content to cover; the banner sits last in the column.
            placement = new FrameLayout(this);
            overlay = new FrameLayout(this);
            TextView content = new TextView(this);
            content.setText("The app's own content");
            overlay.addView(content);
            banner = new AdsView(this);
            column.addView(placement);
            column.addView(overlay);
            column.addView(banner);
            setContentView(column);

            QuareRio.showAds(this, placement, 3);
            QuareRio.showPopup(this, new LinearLayout(this));
            QuareRio.showOverlay(this, overlay, content);

            // The listeners are set before loadAds because a load without the app value can fail
            // at once.
            interstitial = new InterstitialAds(this);
            interstitial.setAdsListener(this);
            interstitial.loadAds(new AdsRequest());
            banner.setAdsListener(this);
            banner.loadAds(new AdsRequest());
        }

        private String name(Ads ads) {
            // Anything other than the banner is labelled as the interstitial.
            return ads == banner ? "banner" : "interstitial";
        }

        public void onAdsLoaded(Ads ads) {
            System.out.println(name(ads) + ": loaded");
            // Only the interstitial is shown from here; the banner makes itself visible when it
            // loads.
            if (ads == interstitial) {
                interstitial.show();
            }
        }

        public void onAdsFailedToLoad(Ads ads, ErrorCode errorCode) {
            System.out.println(name(ads) + ": failed to load, " + errorCode);
        }

        public void onAdsOpened(Ads ads) {
            System.out.println(name(ads) + ": opened");
        }

        public void onAdsClosed(Ads ads) {
            System.out.println(name(ads) + ": closed");
        }

        public void onLeaveApplication(Ads ads) {
            System.out.println(name(ads) + ": left the app");
        }
    }

    @Test
    public void run() throws InterruptedException {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // 170 rounds of 100 ms is 17 s, past the 15 s time-out, so the failures have been reported
        // before the states are printed.
        for (int i = 0; i < 170; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("ad in a ViewGroup: " + activity.placement.getChildCount() + " view(s) placed");
        System.out.println("overlay: container " + (activity.overlay.getVisibility() == View.GONE ? "hidden" : "shown"));
        System.out.println("banner: " + (activity.banner.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
