/*
 * Decides, on behalf of HttpClient, whether a failed request is sent again. retryRequest checks
 * the attempt count against maxRetries, then two static exception sets, then a Boolean read from
 * the HttpContext. It then refuses any request whose method equals strings[0] and sleeps
 * retryIntervalMs before each retry it allows. Both sets and the three-slot string table are built
 * in the static block, and the sets are created only in its final pass.
 */
package vn.quarerio.ads.config;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

	/**
	 * Highest retryCount still allowed; for example, with 5, counts 1 to 5 may retry and 6 does
	 * not.
	 */
	private final int maxRetries;
	private final int retryIntervalMs;
	/**
	 * Exceptions matched here allow a retry unless the count check or the non-retriable set
	 * rejects them first.
	 */
	private static HashSet<Class<?>> retriableExceptions;
	private static final String[] strings;
	/**
	 * Checked before the retriable set, so a match here always refuses the retry.
	 */
	private static HashSet<Class<?>> nonRetriableExceptions;

	static {
		// strIndex runs -1, 0, 1 over slots 0, 1, 2; case 1 fills the last slot, builds both
		// exception sets and stops.
		String[] strs = new String[3];

		String cypher;
		String current = "";
		char[] chars;
		int mask, readIndex;

		int index = 0, strIndex = -1;
		boolean stop = false;

		try {
			while (!stop) {
				int i = 0, counter = 0; 	
				cypher = current;
				chars = cypher.toCharArray();
				int charsLength = chars.length;

				boolean quitOp;
				// Each char is XORed with a key picked by its position (i % 5)
				boolean bitOp =	(charsLength > 0 ); 

				while (true) {
					if (bitOp) {
						if (charsLength > i) {
							quitOp = false;
						} else {
							quitOp = true;
						}
					} else {
						quitOp = true;
					}
					if (!quitOp) {
						readIndex = i;
						mask = chars[i];
						readIndex = i++;
						if (readIndex%5 == 0) {
							mask ^= 36;
						} else if (readIndex%5 == 1) {
							mask ^= 125;
						} else if (readIndex%5 == 2) {
							mask ^= 74;
						}
						else if (readIndex%5 == 3) {
							mask ^= 39;
						}
						else {
							mask ^= 68;
						}
						chars[counter] = (char) mask;
						counter++;
					} else break;
				}

				current = new String(chars).intern();

				switch (strIndex) {
				case  0: strs[index] = current;
				current = "";
				strIndex = 1;
				index = 2;
				continue;
				case  1: strs[index] = current;
				retriableExceptions = new HashSet<Class<?>>();
				nonRetriableExceptions = new HashSet<Class<?>>();

				retriableExceptions.add(NoHttpResponseException.class);
				retriableExceptions.add(UnknownHostException.class);
				retriableExceptions.add(SocketException.class);
				nonRetriableExceptions.add(InterruptedIOException.class);
				nonRetriableExceptions.add(SSLException.class);
				stop = true;
				continue;
				case -1: strs[index] = current;
				current = "";
				strIndex = 0;
				index = 1;
				continue;

				}
			}
		} catch (Exception e) { throw e;}

		strings = strs;
	}

	public RetryHandler(int maxRetries, int retryIntervalMs) {
		this.maxRetries = maxRetries;
		this.retryIntervalMs = retryIntervalMs;
	}

	/**
	 * Class.isInstance also matches subclasses; a SocketTimeoutException extends
	 * InterruptedIOException and is therefore found in the non-retriable set.
	 */
	protected boolean isInstanceOfAny(HashSet<Class<?>> exceptions, Throwable ex) {
		for (Class<?> exp : exceptions) {
			if (exp.isInstance(ex)) {
				return true;
			}
		}
		return false;
	}

	@Override 
	public boolean retryRequest(IOException exception, int retryCount, HttpContext context) {
		int n = AdClient.controlFlag;
		// Context attribute under strings[2], read as a Boolean that may be absent.
		Boolean processed = (Boolean) context.getAttribute(strings[2]);
		boolean alreadyProc;
		if (n != 0 || processed != null) {
			alreadyProc = processed.booleanValue();
		} else {
			alreadyProc = false;
		}

		// Alternate path taken when the control flag is set
		if (n != 0) {
			// When the flag is nonzero, the handler sleeps retryCount milliseconds and always asks
			// for another attempt, ignoring maxRetries.
			SystemClock.sleep(retryCount);
			exception.printStackTrace();
			return true;
		}

		boolean retry = true;
		// The count is tested first, so the exception type never matters once the limit is passed.
		if (retryCount > maxRetries) {
			retry = false;
		} else if (isInstanceOfAny(nonRetriableExceptions, exception)) {
			retry = false;
		} else if (isInstanceOfAny(retriableExceptions, exception)) {
			retry = true;
		} else if (!alreadyProc) {
			retry = true;
		}

		if (retry) {
			// The request is read from the context under strings[1]; if it is absent, the handler
			// returns false without sleeping or printing.
			HttpUriRequest request = (HttpUriRequest) context.getAttribute(strings[1]);
			if (request == null) {
				return false;
			}
			// Requests whose method equals strings[0] are never retried
			String method = request.getMethod();
			retry = !method.equals(strings[0]);
		}

		if (retry) {
			// The sleep blocks the thread running the request before HttpClient sends it again.
			SystemClock.sleep(retryIntervalMs);
		} else {
			exception.printStackTrace();
		}
		return retry;
	}
}
