package com.zalmedor.crazycarracing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stands in for the device's display surface: the game's holder draws into a Bitmap the size of
 * the host's screen, and create() and destroy() tell the callbacks the surface came or went, as a
 * device does.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
    /**
     * One holder per shadowed view, so the callbacks a view registers through getHolder() are the
     * same ones create() and destroy() later call.
     */
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public static class BitmapHolder extends FakeSurfaceHolder {
        /**
         * 320 × 470 ARGB_8888 pixels is 320 × 470 × 4 = 601,600 bytes.
         */
        public final Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        public volatile int posted;

        @Override
        public Canvas lockCanvas() {
            // Every lock wraps the same bitmap, so each frame draws over the last; nothing here
            // clears it.
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Volatile, so a test thread polling this count sees frames posted from the drawing
            // thread.
            posted++;
        }

        /**
         * Only callbacks already added to the holder hear this, so call it after the view under
         * test is built.
         */
        public void create() {
            for (Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
        }

        public void destroy() {
            for (Callback callback : getCallbacks()) {
                callback.surfaceDestroyed(this);
            }
        }
    }
}
