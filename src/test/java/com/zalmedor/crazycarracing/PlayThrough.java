/*
 * Follows each step through the Intent that Robolectric records as the next started activity,
 * building each new screen by hand from it. The first game uses the real loop thread on the shadow
 * surface, while the second game draws on the test thread through GameTest.drawUntilCrash. Nothing
 * is asserted, since the run only prints and saves pictures. Pictures are numbered in the order
 * they are taken.
 */
package com.zalmedor.crazycarracing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric: from the launcher screen through the game as a player goes,
 * printing each screen it reaches and saving a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayThrough {
    /**
     * The path is relative to the directory the tests run in.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Numbers the picture files; for example, the first one is 1-menu.png.
     */
    private int shot;

    @Test
    public void play() throws Exception {
        // PlayThrough has no @Before of its own, so it borrows GameTest's sound registration.
        new GameTest().knowTheSounds();
        menu launcher = Robolectric.buildActivity(menu.class).setup().get();
        show(launcher, "menu");

        launcher.findViewById(R.id.btnPlay).performClick();
        MainActivity game = start(launcher, MainActivity.class);
        MainActivity.GameView view = GameTest.gameView(game);
        ShadowBitmapSurfaceView.BitmapHolder holder = (ShadowBitmapSurfaceView.BitmapHolder) view.getHolder();
        holder.create();
        // Waits for 15 frames, an early crash, or 30 s, whichever comes first.
        waitFor(game, holder, 15);
        // The loop thread draws while holding this same holder's lock, so the picture is not taken
        // in the middle of onDraw.
        synchronized (holder) {
            save("road", holder.bitmap);
        }
        System.out.println("game: the loop drew " + holder.posted + " frames, score " + game.score);
        // The tap at (160, 300) switches the car's lane, just as any ACTION_DOWN does.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 300, 0));
        System.out.println("game: tap, the car is in lane " + view.show);
        // The 1000-frame cap is far off, so in practice the wait ends at the crash that finishes
        // the game, or at the 30 s limit.
        waitFor(game, holder, 1000);
        // Stops the thread so it does not keep running after the game has finished.
        game.gameLoopThread.setRunning(false);
        System.out.println("game: crash after " + game.score + " frames");

        GameOver over = start(game, GameOver.class);
        show(over, "game over");
        over.findViewById(R.id.btnPlayAgain).performClick();
        MainActivity again = start(over, MainActivity.class);
        // The new game's surface is never created, so only the test thread draws its frames.
        System.out.println("play again: crash after " + GameTest.drawUntilCrash(again, 1000) + " frames");
        GameOver second = start(again, GameOver.class);
        show(second, "game over");
        second.findViewById(R.id.btnExit).performClick();
        System.out.println("exit: game over closed " + second.isFinishing() + ", back to the menu");

        launcher.findViewById(R.id.btnHowto).performClick();
        // The launcher's earlier Intent was already taken at the game's start, so this returns the
        // help screen.
        howto help = start(launcher, howto.class);
        show(help, "how to play");
        help.findViewById(R.id.btnOK).performClick();
        System.out.println("OK: how to play closed " + help.isFinishing() + ", back to the menu");
        launcher.findViewById(R.id.btnExit).performClick();
        System.out.println("exit: menu closed " + launcher.isFinishing());
    }

    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        // Each call removes the Intent it returns from the shadow's queue, so the next call yields
        // the next started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void waitFor(MainActivity game, ShadowBitmapSurfaceView.BitmapHolder holder, int frames) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // Returns quietly on timeout, without failing, because this run only reports what it sees.
        while (holder.posted < frames && !game.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    private void show(Activity activity, String name) throws IOException {
        // Running the main looper's pending work first gives layout and posted work a chance to
        // run; createBitmap throws if the decor view still has zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        System.out.println(name + ":" + texts);
        save(name, bitmap);
    }

    private static void collect(View view, StringBuilder texts) {
        // Buttons are TextViews too, so their labels are printed along with the plain texts, in
        // depth-first child order.
        if (view instanceof TextView && view.isShown()) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void save(String name, Bitmap bitmap) throws IOException {
        SCREENS.mkdirs();
        // Spaces become dashes; for example, the first game-over picture, taken third, becomes
        // 3-game-over.png.
        File file = new File(SCREENS, ++shot + "-" + name.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
