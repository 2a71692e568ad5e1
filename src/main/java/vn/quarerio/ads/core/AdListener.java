/*
 * Receives an ad load's outcome: success, or an ErrorCode for failure.
 */
package vn.quarerio.ads.core;

import vn.quarerio.ads.ErrorCode;

public interface AdListener {
    void onError(ErrorCode errorCode);

    void onSuccess();
}
