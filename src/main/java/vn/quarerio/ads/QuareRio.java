package vn.quarerio.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.IOException;
import java.util.HashMap;

import vn.quarerio.ads.config.AdClient;
import vn.quarerio.ads.core.AdWebView;

/**
 * Places an ad web view on the app's screen: in a ViewGroup at a position code, as a popup over
 * a LinearLayout, or as an overlay on a container. The state is static: one placement at a time.
 */
public class QuareRio {
    // Hidden placements of the three ways, empty like the library's other strings.
    private static final String[] strings = { "", "", "" };

    /**
     * webView is the view from the latest show call of any kind; KeyReader reads it. adView and
     * overlayView keep the banner or popup view and the overlay view.
     */
    static AdWebView webView;
    static AdWebView adView;
    static Handler handler;
    static PopupWindow popupWindow;
    static ViewGroup adContainer;
    static View contentView;
    static View overlayView;
    static int mode;
    static int flowFlag;
    static KeyReader keyReader = new KeyReader();

    static final class KeyReader {
        // The key an overlay reports when it shows: the page address its web view announced.
        String readKey() throws IOException {
            // Reports the page address of the latest show call's view, which may be a banner or
            // popup rather than the overlay.
            return webView.getPageUrl();
        }
    }

    /**
     * Loads an ad into container at a position code (AdPositioner's); it can be dragged, and a
     * closing link removes it.
     */
    public static void showAds(Activity activity, ViewGroup container, int position) {
        // Every show call replaces the static handler and views, so a new placement takes over the
        // previous one's state. Handler() needs a thread with a Looper.
        handler = new Handler();
        adView = webView = new AdWebView(activity);
        webView.setUrlHandler(new ViewGroupAdHandler(container));
        webView.setOnTouchListener(new DragTouchListener());
        webView.loadPage(request(activity, strings[0]), new AdPostListener(activity, position, container));
    }

    /**
     * Loads an ad into layout and shows layout as a popup at the bottom left of the activity; a
     * closing link dismisses it.
     */
    public static void showPopup(Activity activity, LinearLayout layout) {
        handler = new Handler();
        adView = webView = new AdWebView(activity);
        webView.setUrlHandler(new ActivityAdHandler(activity));
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.loadPage(request(activity, strings[1]), new LayoutAdListener(activity, layout));
    }

    /**
     * Loads an ad over container; a key press puts content back in its place. On a failed load the
     * container is hidden.
     */
    public static void showOverlay(Activity activity, ViewGroup container, View content) {
        handler = new Handler();
        // Kept so that a key press can put content back into container.
        adContainer = container;
        contentView = content;
        overlayView = webView = new AdWebView(activity);
        webView.loadPage(request(activity, strings[2]), new QuareRioLoadListener());
    }

    /**
     * Placements add no parameters of their own; AdClient adds the client's and device parameters.
     */
    private static String request(Activity activity, String placement) {
        return AdClient.getInstance(activity).request(placement, new HashMap<String, String>());
    }

    /**
     * Posts to the handler, so a show call must have run first: until then handler is null.
     */
    static void setAdsVisible(boolean visible, String key) {
        handler.post(visible ? new AdVisibilityUpdater(true, key) : new AdViewShower());
    }

    static void setOverlayVisible(boolean visible, String key) {
        handler.post(new AdVisibilityUpdater(visible, key));
    }
}
