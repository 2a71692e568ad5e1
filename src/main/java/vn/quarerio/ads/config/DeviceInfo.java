/*
 * Reads the locale and the screen size in pixels from the context's resources on each call, with
 * nothing cached. AdClient.getParams adds these values to each ad request.
 */
package vn.quarerio.ads.config;

import android.content.Context;

public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getLocale() {
        return context.getResources().getConfiguration().locale.toString();
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
