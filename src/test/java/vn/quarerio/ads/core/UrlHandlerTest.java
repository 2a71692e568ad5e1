/*
 * Exercises UrlHandler's link actions one by one on a fresh activity, through a subclass that
 * counts finishUrl calls instead of closing anything. Each action is judged by the Intent it
 * leaves in the activity's started queue, popped by started(), and by that count, which must stay
 * at 0 when the handler is kept open.
 */
package vn.quarerio.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JsResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import vn.quarerio.ads.AdsActivity;

/**
 * The link kinds of an ad page. Their schemes are hidden (empty), so handleUrl takes every link for
 * the first kind, finish; each kind is reached here through its own method.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlHandlerTest {
    /**
     * Context for every handler and source of the started intents; rebuilt before each test.
     */
    private Activity activity;

    /**
     * finishUrl only counts and returns true, so a test can see how often an action asked to
     * close.
     */
    static class Handler extends UrlHandler {
        int finished;

        /**
         * keepOpen goes to UrlHandler; with true, none of the actions tested below reach
         * finishUrl.
         */
        Handler(boolean keepOpen) {
            super(keepOpen);
        }

        @Override
        protected boolean finishUrl() {
            finished++;
            return true;
        }
    }

    /**
     * A handler needs a context before it can start anything; setContext gives it the test
     * activity.
     */
    private Handler handler(boolean keepOpen) {
        Handler handler = new Handler(keepOpen);
        handler.setContext(activity);
        return handler;
    }

    /**
     * Pops the oldest started intent, or null if none is queued, so each call consumes one.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void everyLinkIsAFinishLinkWhileTheSchemesAreHidden() {
        Handler handler = handler(false);
        assertTrue(handler.handleUrl("http://127.0.0.1/any"));
        // Even null is taken as a finish link, making two counted finishes.
        assertTrue(handler.handleUrl(null));
        assertEquals(2, handler.finished);
    }

    @Test
    public void openLinkShareAndAdsActivityStartTheirScreenAndCloseUnlessKeptOpen() {
        Handler handler = handler(false);
        handler.openLink("http://127.0.0.1/page");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());

        // The text after "?=" becomes the EXTRA_TEXT of the intent wrapped in a chooser.
        handler.handleShare("share://x?=hello");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));

        handler.openAdsActivity("post");
        assertEquals(AdsActivity.class.getName(), started().getComponent().getClassName());
        // openLink, handleShare and openAdsActivity each finished once.
        assertEquals(3, handler.finished);

        Handler open = handler(true);
        open.openLink("http://127.0.0.1/page");
        open.handleShare("share://x?=hello");
        open.openAdsActivity("post");
        assertEquals(0, open.finished);
    }

    @Test
    public void externalLinksOpenOnlyWhereSomethingCanOpenThemAndToastTheUser() {
        Handler handler = handler(false);
        String link = "market://details";
        // With nothing able to open the link, openExternal still returns true but starts no
        // activity.
        assertTrue(handler.openExternal(link));
        assertNull(started());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        // Once an activity is registered for an intent with the empty action and this URI, the
        // link is started and, after the looper runs, one toast is shown.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(link)), store);
        assertTrue(handler.openExternal(link));
        assertEquals(link, started().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void broadcastLinksDecodeTheirTargetAndOpenItOutside() {
        Handler handler = handler(false);
        String target = "http://127.0.0.1/app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("", Uri.parse(target)), browser);
        String encoded = Base64.encodeToString(target.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        // The part after "?=" is URL-safe Base64 of the target; the handler decodes it and starts
        // an activity for it rather than broadcasting, then finishes once.
        assertTrue(handler.handleBroadcast("broadcast://x?=" + encoded));
        assertEquals(target, started().getDataString());
        assertEquals(1, handler.finished);
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void whileHandlingIsOffAlertsAreAnsweredAndLinksWithoutAHandlerStayInTheView() {
        // The instance count and the disabled flag are static, so both are put back afterwards and
        // the view created here does not affect other tests.
        int count = AdWebView.instanceCount;
        UrlHandler.disabled = true;
        try {
            AdWebView view = new AdWebView(activity);
            // While handling is off, a plain link gets false, leaving the load to the WebView
            // itself.
            assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/next"));
            final boolean[] answered = {false};
            JsResult result = new JsResult(new JsResult.ResultReceiver() {
                public void onJsResultComplete(JsResult done) {
                    answered[0] = true;
                }
            });
            // The alert is reported as handled and its JsResult completed, so the page's script is
            // not left waiting.
            assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, "", "hello", result));
            assertTrue("the page's script goes on", answered[0]);
        } finally {
            UrlHandler.disabled = false;
            AdWebView.instanceCount = count;
        }
    }

    @Test
    public void openAppStartsTheHiddenComponentAndFinishes() {
        Handler handler = handler(false);
        // openApp starts an intent whose flags are exactly FLAG_ACTIVITY_NEW_TASK, then finishes
        // once.
        assertTrue(handler.openApp("app://x"));
        Intent launch = started();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags());
        assertEquals(1, handler.finished);
    }
}
