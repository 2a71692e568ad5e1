/*
 * Drives the ad library's banner (AdsView), the interstitial, the full-screen AdsActivity and the
 * QuareRio placements in Robolectric, faking a finished page load by calling the web view's own
 * clients through pageLoads. Listener callbacks can arrive from the ad's own threads, so Heard
 * records them under its monitor and first() waits for one, while idleUntil alternates short
 * sleeps with draining the main looper until a view state appears. QuareRio.mode and the
 * properties entry are static, so the tests that change them put them back in finally blocks.
 */
package vn.quarerio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import vn.quarerio.ads.config.AdConfig;
import vn.quarerio.ads.core.AdWebView;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A plain activity, built fresh before each test; the ads attach to it and its shadow queues
     * the activities they start.
     */
    private Activity activity;

    /** What an app's listener heard, in order. */
    static class Heard implements AdsListener {
        /**
         * Filled from whichever thread calls the listener; the tests read or clear it directly
         * only after first() has returned.
         */
        final List<String> events = new ArrayList<String>();

        public synchronized void onAdsLoaded(Ads ads) { events.add("loaded"); }
        public synchronized void onAdsFailedToLoad(Ads ads, ErrorCode errorCode) { events.add("failed " + errorCode); }
        public synchronized void onAdsOpened(Ads ads) { events.add("opened"); }
        public synchronized void onAdsClosed(Ads ads) { events.add("closed"); }
        public synchronized void onLeaveApplication(Ads ads) { events.add("left"); }

        /**
         * Waits on this object's monitor in 20 ms steps, at most 250 times (about 5 s), and
         * returns null if nothing arrived. The listener methods never call notify, so each wait
         * runs its full 20 ms before the list is checked again.
         */
        synchronized String first() throws InterruptedException {
            for (int i = 0; i < 250 && events.isEmpty(); i++) {
                wait(20);
            }
            return events.isEmpty() ? null : events.get(0);
        }
    }

    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, while the ad's own threads report. */
    static void idleUntil(Condition condition) throws InterruptedException {
        // Sleeping gives background threads time to post work, and idle then runs it on the main
        // looper; after 250 rounds (about 5 s) the final assert fails the test instead of letting
        // it hang.
        for (int i = 0; i < 250 && !condition.holds(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }

    /**
     * Runs only the tasks already queued on the main looper; it does not wait for anything posted
     * later.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tells the web view's clients that the ad page loaded, and that it announced itself finished. */
    static void pageLoads(AdWebView view) {
        // Reports the URL the view last loaded as finished, the way a real WebView would after a
        // load completes.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        try {
            // The alert carries empty arguments and no JsResult; the ad's chrome client takes it
            // as the page announcing itself finished.
            shadowOf(view).getWebChromeClient().onJsAlert(view, "", "", null);
        } catch (IndexOutOfBoundsException hiddenPattern) {
            // The page-address pattern is hidden (empty) and has no group: the alert stops after
            // marking the page finished.
        }
    }

    @Before
    public void openActivity() {
        // A new activity per test, so started-activity queues and content views do not carry over
        // between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerShowsWhenItsPageLoadsAndHidesOnAClosingLink() throws Exception {
        final AdsView banner = new AdsView(activity);
        Heard heard = new Heard();
        banner.setAdsListener(heard);
        // The AdWebView sits one level down: it is the first child of the banner's first child,
        // which is a ViewGroup.
        AdWebView web = (AdWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // Runs whatever construction queued; until an ad loads the banner must stay GONE.
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        banner.loadAds(new AdsRequest());
        // loadAds queues its work on the main looper, and only after idle has run it does the web
        // view hold a URL.
        idle();
        assertNotNull(shadowOf(web).getLastLoadedUrl());
        pageLoads(web);
        // The listener hears "loaded" first, and the banner turns visible on the main looper only
        // afterwards, which is why idleUntil polls for it.
        assertEquals("loaded", heard.first());
        idleUntil(new Condition() { public boolean holds() { return banner.getVisibility() == View.VISIBLE; } });
        assertTrue(banner.isReady());

        // With setXable(true), a "close" link is consumed by the web view and the banner goes back
        // to GONE once the looper runs.
        banner.setXable(true);
        assertTrue(web.dispatchUrl("close"));
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerThatNeverLoadsFailsAfterItsTimeout() throws Exception {
        AdsView banner = new AdsView(activity);
        Heard heard = new Heard();
        banner.setAdsListener(heard);
        ((AdWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).setTimeoutMillis(300);
        banner.loadAds(new AdsRequest());
        assertEquals("failed " + ErrorCode.NETWORK_ERROR, heard.first());
        assertFalse(banner.isReady());
    }

    @Test
    public void interstitialNeedsTheAppValueThenLoadsShowsAndRelaysItsScreen() throws Exception {
        InterstitialAds ads = new InterstitialAds(activity);
        Heard heard = new Heard();
        ads.setAdsListener(heard);
        ads.loadAds(new AdsRequest());
        // Without the app value in the properties the load fails with INTERNAL_ERROR, and show()
        // then starts no activity.
        assertEquals("failed " + ErrorCode.INTERNAL_ERROR, heard.first());
        ads.show();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        heard.events.clear();
        Properties properties = AdConfig.getProperties(activity);
        // The properties object is shared, so the value stays set for the loads below; the finally
        // removes it so other tests see none.
        properties.setProperty("", "app-1");
        try {
            // First a 300 ms time-out with no page load, which must fail with NETWORK_ERROR; then
            // 15 s, long enough for pageLoads to finish first, which must succeed.
            ads.getQuareRioWebView().setTimeoutMillis(300);
            ads.loadAds(new AdsRequest());
            assertEquals("failed " + ErrorCode.NETWORK_ERROR, heard.first());
            heard.events.clear();
            ads.getQuareRioWebView().setTimeoutMillis(15000);
            ads.loadAds(new AdsRequest());
            pageLoads(ads.getQuareRioWebView());
            assertEquals("loaded", heard.first());
            assertTrue(ads.isReady());
        } finally {
            properties.remove("");
        }
        ads.show();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A ready interstitial shows by starting AdsActivity.
        assertEquals(AdsActivity.class.getName(), started.getComponent().getClassName());

        // The screen's news comes back as a broadcast named after the request; its hidden values
        // are all empty, so one empty value is every kind at once.
        activity.sendBroadcast(new Intent(InterstitialAds.getRequestId(ads)).putExtra("", ""));
        // That one broadcast must add closed, opened and left after the earlier loaded, in exactly
        // that recorded order.
        idle();
        assertEquals("[loaded, closed, opened, left]", heard.events.toString());
        // An identical second broadcast adds nothing: handling "closed" unregistered the receiver,
        // so the count stays at 4.
        activity.sendBroadcast(new Intent(InterstitialAds.getRequestId(ads)).putExtra("", ""));
        idle();
        assertEquals("unregistered once closed", 4, heard.events.size());
    }

    @Test
    public void inTheOtherModeTheBannerBuildsAndAnInterstitialWithoutAListenerLoads() {
        // With mode 1 the banner must still wrap an AdWebView, and an interstitial with no
        // listener must load without throwing; mode is reset to 0 afterwards because it is static.
        QuareRio.mode = 1;
        try {
            AdsView banner = new AdsView(activity);
            assertTrue(((ViewGroup) banner.getChildAt(0)).getChildAt(0) instanceof AdWebView);
            new InterstitialAds(activity).loadAds(new AdsRequest());
        } finally {
            QuareRio.mode = 0;
        }
    }

    @Test
    public void adsActivityShowsItsAdAndClosesOnTheBackLinkOrALoadError() throws Exception {
        // AdsActivity reads the ad's URL from the extra under the empty key and loads it in an
        // AdWebView that is the first child of the content view.
        Intent intent = new Intent(activity, AdsActivity.class).putExtra("", "http://127.0.0.1/ad");
        AdsActivity screen = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        AdWebView view = AdsActivity.getAdView(screen);
        assertSame(view, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        idle();
        assertEquals("http://127.0.0.1/ad", shadowOf(view).getLastLoadedUrl());
        // A "back" link is consumed and finishes the activity.
        assertTrue(view.dispatchUrl("back"));
        assertTrue(screen.isFinishing());

        final AdsActivity failing = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        // A second screen, given 200 ms and never a page load, must finish on its own once its
        // load times out.
        AdsActivity.getAdView(failing).setTimeoutMillis(200);
        idleUntil(new Condition() { public boolean holds() { return failing.isFinishing(); } });
    }

    @Test
    public void adInAViewGroupSitsAtItsPositionDragsAndGoesOnAClosingLink() throws Exception {
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The ad is not added to the container until its page reports loaded; the asserts below
        // require placement 9 to put it at x 160, y 235.
        QuareRio.showAds(activity, container, 9);
        idle();
        assertNotNull(shadowOf(QuareRio.adView).getLastLoadedUrl());
        pageLoads(QuareRio.adView);
        idleUntil(new Condition() { public boolean holds() { return container.getChildCount() == 1; } });
        AdWebView ad = QuareRio.adView;
        assertSame(ad, container.getChildAt(0));
        assertEquals(160f, ad.getX(), 0.5f);
        assertEquals(235f, ad.getY(), 0.5f);

        // Touch positions count from the press at (100, 100).
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 104, 104, 0));
        // The moves to (104, 104) and (130, 130) leave x at 160, as the assert's message states.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 130, 0));
        assertEquals("under 10 px from the press it does not drag", 160f, ad.getX(), 0.5f);
        // The view then shifts by exactly the step from (130, 130) to (140, 145), that is 10 and
        // 15, giving x 170 (160 + 10) and y 250 (235 + 15).
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 145, 0));
        assertEquals(170f, ad.getX(), 0.5f);
        assertEquals(250f, ad.getY(), 0.5f);

        // A "close" link removes the ad from its container.
        assertTrue(ad.dispatchUrl("close"));
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void popupShowsTheAdInItsLayoutAndAClosingLinkDismissesIt() throws Exception {
        final LinearLayout layout = new LinearLayout(activity);
        // showPopup places the ad view in the given layout inside a popup window; the window shows
        // only once pageLoads has run on QuareRio.webView.
        QuareRio.showPopup(activity, layout);
        pageLoads(QuareRio.webView);
        idleUntil(new Condition() { public boolean holds() { return QuareRio.popupWindow.isShowing(); } });
        assertSame(QuareRio.adView, layout.getChildAt(0));
        // The close is synchronous here: no idle is needed before the window reads as dismissed.
        assertTrue(QuareRio.adView.dispatchUrl("close"));
        assertFalse(QuareRio.popupWindow.isShowing());
    }

    @Test
    public void overlayCoversTheContainerUntilAKeyAndHidesItOnFailure() throws Exception {
        final FrameLayout container = new FrameLayout(activity);
        TextView content = new TextView(activity);
        container.addView(content);
        activity.setContentView(container);
        // Once its page loads, the overlay is added over the container's existing content as a
        // second child.
        QuareRio.showOverlay(activity, container, content);
        pageLoads(QuareRio.webView);
        idleUntil(new Condition() { public boolean holds() { return container.getChildCount() == 2; } });
        assertSame(QuareRio.overlayView, container.getChildAt(1));
        // The host's WebView keeps key events from the view's own listener; a device hands them on.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(QuareRio.overlayView, "mListenerInfo"), "mOnKeyListener");
        // BACK removes the overlay, leaving only the original content and a visible container.
        keys.onKey(QuareRio.overlayView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(1, container.getChildCount());
        assertSame(content, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());

        // Shown again with a 200 ms time-out and no page load, a failed overlay hides the whole
        // container.
        QuareRio.showOverlay(activity, container, content);
        QuareRio.webView.setTimeoutMillis(200);
        idleUntil(new Condition() { public boolean holds() { return container.getVisibility() == View.GONE; } });
    }
}
