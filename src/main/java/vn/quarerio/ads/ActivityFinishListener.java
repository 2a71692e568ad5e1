/*
 * Ad listener that finishes the activity when an ad fails, whatever the error code, and does
 * nothing on success.
 */
package vn.quarerio.ads;

import vn.quarerio.ads.core.AdListener;

class ActivityFinishListener implements AdListener {

    final AdsActivity activity;

    ActivityFinishListener(AdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // do nothing
    }

    @Override
    public void onError(ErrorCode error) {
        this.activity.finish();
    }
}
