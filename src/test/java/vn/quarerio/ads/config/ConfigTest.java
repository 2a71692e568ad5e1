/*
 * Checks the library's configuration pieces one at a time: AdConfig's shared properties and its
 * logging switch, the AdClient singleton with its URL building, link decoding and cache cleanup,
 * HttpHelper's network calls against a local JDK HttpServer, and SafeRedirectHandler's status
 * rules. The properties entry and AdConfig.debugEnabled are static and shared, so each test that
 * changes them puts them back in a finally block, and the server is stopped in one too.
 */
package vn.quarerio.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.ProtocolException;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.HttpVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * The Robolectric application, passed as the context to each call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppValueComesFromTheLibraryProperties() {
        // With no entry the value is null; setting it in the object getProperties returns changes
        // what getConfigValue sees, so the two share one properties object.
        assertNull(AdClient.getConfigValue(app));
        Properties properties = AdConfig.getProperties(app);
        properties.setProperty("", "app-1");
        try {
            assertEquals("app-1", AdClient.getConfigValue(app));
        } finally {
            properties.remove("");
        }
    }

    @Test
    public void debugMessagesAreLoggedOnlyWhenEnabled() {
        // Clears earlier logs so only this test's messages are collected under the empty tag.
        ShadowLog.clear();
        AdConfig.logVerbose("verbose");
        // logVerbose logs here with the flag off, while logDebug logs only while debugEnabled is
        // true, so "hidden" must not appear.
        AdConfig.logDebug("hidden");
        AdConfig.debugEnabled = true;
        try {
            AdConfig.logDebug("debug");
        } finally {
            // The flag is static; resetting it keeps other tests' debug messages out of the log.
            AdConfig.debugEnabled = false;
        }
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            messages.append(item.msg).append(' ');
        }
        assertEquals("verbose debug ", messages.toString());
    }

    @Test
    public void oneClientForTheAppCleansExpiredDownloadsOnItsTimer() throws Exception {
        File old = new File(app.getCacheDir(), "old.apk");
        File fresh = new File(app.getCacheDir(), "fresh.apk");
        new FileOutputStream(old).close();
        new FileOutputStream(fresh).close();
        // Backdates old.apk by seven hours (7 × 60 × 60 × 1000 ms); fresh.apk keeps the current
        // time and must survive.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 7 * 60 * 60 * 1000L));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The application and an activity must yield the same client, and creating it starts the
        // timer that removes the old file.
        assertSame(AdClient.getInstance(app), AdClient.getInstance(activity));
        // Polls for about 5 s because deletion happens off the test thread.
        for (int i = 0; i < 250 && old.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void theAdAddressStartsWithThePlacementAndEndsWithTheCallersParameters() {
        // The placement leads the URL and the caller's map comes last, with key and value run
        // together and the space percent-encoded: "k" and "v w" end it as "kv%20w".
        String url = AdClient.getInstance(app).request("banner", Collections.singletonMap("k", "v w"));
        assertTrue(url, url.startsWith("banner"));
        assertTrue(url, url.endsWith("kv%20w"));
    }

    @Test
    public void linksDecodeFromUrlSafeBase64AndABrokenOneIsEmpty() {
        AdClient client = AdClient.getInstance(app);
        String link = "http://127.0.0.1/a?b=c~";
        // A link encoded with URL-safe, unwrapped Base64 decodes back unchanged; input that is not
        // Base64, and null, both give an empty string instead of an exception.
        assertEquals(link, client.decodeLink(Base64.encodeToString(link.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
        assertEquals("", client.decodeLink("%%%"));
        assertEquals("", client.decodeLink(null));
    }

    @Test
    public void httpRequestsStopAtTheHiddenUserAgentNameButPlainUrlsLoad() throws Exception {
        // A real image from the project's resources, so loadDrawable has something to decode; the
        // relative path needs the module directory as working directory.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/car1.png"));
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back into the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                // Not image/png: the JVM, unlike a device, turns that into an AWT image source.
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, png.length);
                OutputStream body = exchange.getResponseBody();
                body.write(png);
                body.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/car.png";
        try {
            try {
                // requestJson throws before any connection opens, as the unchanged hit count
                // afterwards confirms.
                HttpHelper.requestJson("GET", url, null);
                fail();
            } catch (IllegalArgumentException hiddenName) {
                // The client reads its user agent from a system property whose name is hidden.
            }
            // loadBitmap returns null without reaching the server, while loadDrawable fetches once
            // and decodes the 40-pixel-wide image.
            assertNull(HttpHelper.loadBitmap(url));
            assertEquals(0, hits.get());

            Drawable drawable = HttpHelper.loadDrawable(url);
            assertEquals(40, drawable.getIntrinsicWidth());
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
        // With no connectivity service found, isNetworkConnected reports false.
        assertFalse("the connectivity service's name is hidden", HttpHelper.isNetworkConnected(app));
    }

    @Test
    public void redirectsFollowOnlyMovedSeeOtherAndTemporaryStatuses() throws Exception {
        SafeRedirectHandler redirects = new SafeRedirectHandler();
        BasicHttpContext context = new BasicHttpContext();
        // 301, 302, 303 and 307 must be followed; 200, 300, 304, 308 and 404 must not; a null
        // response must raise IllegalArgumentException.
        for (int status : new int[] {301, 302, 303, 307}) {
            assertTrue(redirects.isRedirectRequested(new BasicHttpResponse(HttpVersion.HTTP_1_1, status, ""), context));
        }
        for (int status : new int[] {200, 300, 304, 308, 404}) {
            assertFalse(redirects.isRedirectRequested(new BasicHttpResponse(HttpVersion.HTTP_1_1, status, ""), context));
        }
        try {
            redirects.isRedirectRequested(null, context);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        BasicHttpResponse moved = new BasicHttpResponse(HttpVersion.HTTP_1_1, 302, "");
        moved.addHeader("Location", "http://127.0.0.1/next");
        try {
            // A 302 with a Location header still fails in getLocationURI with ProtocolException.
            redirects.getLocationURI(moved, context);
            fail("the location header's name is hidden");
        } catch (ProtocolException expected) {
        }
    }
}
