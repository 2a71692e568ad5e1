/*
 * Apache HttpClient redirect handler that decides which responses redirect and where they lead.
 * The client calls isRedirectRequested first and then getLocationURI for a redirecting response.
 * getLocationURI reads the target from a response header, makes it parseable by swapping spaces,
 * and resolves a relative target against the current request's host and URI. When the named
 * response parameter reads false, it also records each target in a RedirectLocations kept in the
 * HttpContext, so a repeat within one execution throws CircularRedirectException. Header names,
 * parameter names, context keys and messages all come from the decoded lookupStrings table.
 */
package vn.quarerio.ads.config;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

class SafeRedirectHandler extends DefaultRedirectHandler {
    private static final String redirectKey;
    private static final String[] lookupStrings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // The first encoded entry becomes redirectKey, and the rest shift down one place, so
        // lookupStrings[i] comes from encoded[i + 1].
        redirectKey = decode(encoded[0]);
        String[] decoded = new String[encoded.length - 1];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(encoded[index + 1]);
        }
        lookupStrings = decoded;
    }

    // XOR every character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            chars[index] = (char) (keyAt(index) ^ chars[index]);
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * This key differs from BeaconSender's: position 6 gives 6 % 5 = 1 and so returns 2.
     */
    private static int keyAt(int position) {
        switch (position % 5) {
            case 0:
                return 47;
            case 1:
                return 2;
            case 2:
                return 92;
            case 3:
                return 7;
            default:
                return 21;
        }
    }

    public SafeRedirectHandler() {
    }

    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        // A null response is rejected up front, before its status line is read.
        if (response == null) {
            throw new IllegalArgumentException(lookupStrings[0]);
        }
        int statusCode = response.getStatusLine().getStatusCode();
        // Only 302, 301, 303 and 307 redirect, whatever the request method; 304, 308 and every
        // other code return false.
        switch (statusCode) {
            case HttpStatus.SC_MOVED_TEMPORARILY:
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_SEE_OTHER:
            case HttpStatus.SC_TEMPORARY_REDIRECT:
                return true;
            default:
                return false;
        }
    }

    public URI getLocationURI(final HttpResponse response, final HttpContext context)
            throws ProtocolException {

        if (response == null) {
            throw new IllegalArgumentException(lookupStrings[13]);
        }

        // read the redirect target from the response header
        Header locationHeader = response.getFirstHeader(lookupStrings[16]);
        // A redirect status without the header is a protocol error, and its message includes the
        // status line.
        if (locationHeader == null) {
            throw new ProtocolException(lookupStrings[10] +
                    response.getStatusLine() + lookupStrings[12]);
        }
        String location = locationHeader.getValue();

        // A raw space makes java.net.URI reject the string, so every space is replaced before
        // parsing; replaceAll treats the pattern as a regex and the replacement as a replacement
        // string.
        location = location.replaceAll(" ", lookupStrings[6]);

        URI uri;
        try {
            uri = new URI(location);
        } catch (URISyntaxException ex) {
            throw new ProtocolException(lookupStrings[7] + location, ex);
        }

        HttpParams params = response.getParams();

        // Relative targets are either rejected, when the parameter named by lookupStrings[8] is
        // true, or made absolute against the current request.
        if (!uri.isAbsolute()) {
            if (params.isParameterTrue(lookupStrings[8])) {
                throw new ProtocolException(lookupStrings[4] + uri +
                        lookupStrings[14]);
            }
            // Adjust location URI
            HttpHost target = (HttpHost) context.getAttribute(
                    lookupStrings[9]);
            if (target == null) {
                throw new IllegalStateException(lookupStrings[1]);
            }

            HttpRequest request = (HttpRequest) context.getAttribute(
                    lookupStrings[3]);

            try {
                URI requestURI = new URI(request.getRequestLine().getUri());
                URI absoluteRequestURI = URIUtils.rewriteURI(requestURI, target, true);
                uri = URIUtils.resolve(absoluteRequestURI, uri);
            } catch (URISyntaxException ex) {
                throw new ProtocolException(ex.getMessage(), ex);
            }
        }

        // Loop tracking runs only when this parameter reads false; otherwise repeats are not
        // checked.
        if (params.isParameterFalse(lookupStrings[5])) {
            RedirectLocations redirectLocations = (RedirectLocations) context.getAttribute(
                    lookupStrings[15]);

            // On the first redirect, a fresh set is created and stored in the context, so later
            // redirects in the same execution add to it.
            if (redirectLocations == null) {
                redirectLocations = new RedirectLocations();
                context.setAttribute(lookupStrings[11], redirectLocations);
            }

            URI redirectURI;
            if (uri.getFragment() != null) {
                try {
                    HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                    redirectURI = URIUtils.rewriteURI(uri, target, true);
                } catch (URISyntaxException ex) {
                    throw new ProtocolException(ex.getMessage(), ex);
                }
            } else {
                redirectURI = uri;
            }

            // Reaching a location already in the set throws instead of following it again.
            if (redirectLocations.contains(redirectURI)) {
                throw new CircularRedirectException(lookupStrings[2] +
                        redirectURI + "");
            } else {
                redirectLocations.add(redirectURI);
            }
        }

        return uri;
    }
}
