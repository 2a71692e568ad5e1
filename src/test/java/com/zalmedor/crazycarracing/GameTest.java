/*
 * Robolectric tests that drive the game's screens through their buttons, touches, keys and life
 * cycle. ShadowBitmapSurfaceView replaces the game's surface with a BitmapHolder. Its create and
 * destroy calls start and stop the loop thread's drawing, and its posted counter shows how many
 * frames the loop has put out. Some tests draw frames on the test thread with drawUntilCrash
 * instead. They check the score, the lane, the saved high score and which screen opens next.
 */
package com.zalmedor.crazycarracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vn.quarerio.ads.AdsView;
import vn.quarerio.ads.core.AdWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class)
public class GameTest {

    /**
     * Registers each raw sound with ShadowMediaPlayer, with a 100 ms length and no preparation
     * delay, so the game's players can prepare and play them under Robolectric.
     */
    @Before
    public void knowTheSounds() {
        for (int raw : new int[] {R.raw.sound, R.raw.hit, R.raw.move}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zalmedor.crazycarracing/" + raw),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /**
     * The game view is the only child of the content frame, because MainActivity sets it as its
     * whole content view.
     */
    static MainActivity.GameView gameView(MainActivity activity) {
        return (MainActivity.GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Draws frames on the main thread, as the loop does, until the run ends or max frames. */
    static int drawUntilCrash(MainActivity activity, int max) {
        MainActivity.GameView view = gameView(activity);
        // The 470-pixel height matches the figure in the kspeed check of the loop test.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        int frames = 0;
        // A hit finishes MainActivity, so the loop ends at the crash or at max frames, whichever
        // comes first.
        while (!activity.isFinishing() && frames < max) {
            view.onDraw(canvas);
            frames++;
        }
        return frames;
    }

    /**
     * The write uses commit rather than apply, so the record is on disk before the activity built
     * next reads it.
     */
    private void storeHighScore(int high) {
        RuntimeEnvironment.getApplication().getSharedPreferences("highscore", 0).edit().putInt("High", high).commit();
    }

    private int storedHighScore() {
        // A default of -1 tells "nothing stored" apart from a stored 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("highscore", 0).getInt("High", -1);
    }

    @Test
    public void menuButtonsStartTheGameAndHowtoAndExit() {
        menu activity = Robolectric.buildActivity(menu.class).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView1)).getDrawable());
        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnHowto).performClick();
        assertEquals(howto.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLoopDrawsFramesThatMoveTheCarsAndCountTheScore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.GameView view = gameView(activity);
        ShadowBitmapSurfaceView.BitmapHolder holder = (ShadowBitmapSurfaceView.BitmapHolder) view.getHolder();
        int start = view.kspeed;
        // Reporting the surface as created is what lets the loop thread start posting frames.
        holder.create();
        waitForFrames(holder, 3);
        // Pausing first and then sleeping 200 ms, which is two 100 ms ticks at 10 FPS, lets any
        // frame already in progress finish before the count is read.
        activity.gameLoopThread.setPause(1);
        Thread.sleep(200);
        int frames = holder.posted;
        assertTrue(frames >= 3);
        // Each drawn frame adds one point, so the score equals the number of frames.
        assertEquals(frames, activity.score);
        // Each frame raises kspeed by 470 / 12 = 39 in integer division, so 3 frames add 117.
        assertEquals(start + frames * (470 / 12), view.kspeed);
        Thread.sleep(300);
        // While paused the thread keeps looping but skips lockCanvas, so posted stays the same.
        assertEquals("no frame while paused", frames, holder.posted);
        // Stops the thread so it does not outlive the test.
        activity.gameLoopThread.setRunning(false);
    }

    private static void waitForFrames(ShadowBitmapSurfaceView.BitmapHolder holder, int frames) throws InterruptedException {
        // Polls every 20 ms for up to 5 s, then fails if too few frames arrived.
        long end = System.currentTimeMillis() + 5000;
        while (holder.posted < frames && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(holder.posted >= frames);
    }

    @Test
    public void leavingTheGamePausesLoopAndMusicComingBackGoesOnAndClosingReleasesTheSounds() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowBitmapSurfaceView.BitmapHolder holder = (ShadowBitmapSurfaceView.BitmapHolder) gameView(activity).getHolder();
        holder.create();
        waitForFrames(holder, 2);
        assertTrue(activity.mp1.isPlaying());

        controller.pause().stop();
        // Destroying the surface after stop makes the frame count fixed before it is read.
        holder.destroy();
        int frames = holder.posted;
        assertFalse(activity.mp1.isPlaying());
        Thread.sleep(300);
        assertEquals(frames, holder.posted);

        controller.restart().resume();
        holder.create();
        // Waits for two frames past the count taken before pausing, which proves the loop
        // restarted.
        waitForFrames(holder, frames + 2);
        assertTrue(activity.mp1.isPlaying());

        controller.pause().stop();
        holder.destroy();
        controller.destroy();
        // Destroying the activity releases all three players, which leaves each in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp1).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.hit).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.move).getState());
    }

    @Test
    public void aTapSwitchesLaneOncePerPress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.GameView view = gameView(activity);
        // The first press moves the car from lane 0 to lane 1 and plays the move sound.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1, view.show);
        assertTrue(activity.move.isPlaying());
        // Lifting the finger changes nothing; only ACTION_DOWN switches the lane, and the next
        // press switches it back to 0.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1, view.show);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(0, view.show);
    }

    @Test
    public void aHitEndsTheRunSavesAHigherScoreAndOpensGameOver() {
        // A record of 3 sits below the frame count a run reaches, so this run must replace it both
        // in the preferences and in diemcao.
        storeHighScore(3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int frames = drawUntilCrash(activity, 100);
        assertTrue(activity.isFinishing());
        assertEquals(frames, MainActivity.diem);
        assertEquals(frames, storedHighScore());
        assertEquals(frames, MainActivity.diemcao);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOver.class.getName(), next.getComponent().getClassName());

        // Builds GameOver from the Intent that MainActivity actually started; the labels come from
        // the score and high_score strings.
        GameOver over = Robolectric.buildActivity(GameOver.class, next).setup().get();
        assertEquals("Score: " + frames, ((TextView) over.findViewById(R.id.textScore)).getText().toString());
        assertEquals("High score: " + frames, ((TextView) over.findViewById(R.id.textHighScore)).getText().toString());
    }

    @Test
    public void aLowerScoreKeepsTheRecord() {
        // A record of 1000 is far above the 100-frame cap, so the run can never beat it.
        storeHighScore(1000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int frames = drawUntilCrash(activity, 100);
        assertTrue(activity.isFinishing());
        assertEquals(frames, MainActivity.diem);
        assertEquals(1000, storedHighScore());
        assertEquals(1000, MainActivity.diemcao);
    }

    @Test
    public void theOtherLaneDodgesTheFirstCar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lane switches before any frame is drawn, so the whole run takes place in lane 1.
        gameView(activity).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        int frames = drawUntilCrash(activity, 100);
        assertTrue("lane 1's first car comes later than lane 0's", frames > 25);
    }

    @Test
    public void gameOverPlaysAgainOrGoesBack() {
        ActivityController<GameOver> controller = Robolectric.buildActivity(GameOver.class).setup();
        GameOver over = controller.get();
        // Running the main looper's pending work lets the banner reach its web view's page load
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        AdsView banner = (AdsView) over.findViewById(R.id.adsView);
        // The banner holds a ViewGroup whose first child is the AdWebView; a last loaded URL shows
        // that a request was made.
        assertNotNull("GameOver asked its banner for an ad",
                shadowOf((AdWebView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getLastLoadedUrl());
        over.findViewById(R.id.btnPlayAgain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
        assertTrue(over.isFinishing());

        GameOver other = Robolectric.buildActivity(GameOver.class).setup().get();
        other.findViewById(R.id.btnExit).performClick();
        assertTrue(other.isFinishing());
        // Exit starts no screen; it only finishes this one.
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void howtoShowsTheTextAndOkCloses() {
        howto activity = Robolectric.buildActivity(howto.class).setup().get();
        assertEquals(activity.getString(R.string.how_to2), ((TextView) activity.findViewById(R.id.textHowto)).getText().toString());
        activity.findViewById(R.id.btnOK).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyStopsTheMusicAndLeavesTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One frame is drawn first, and the assertion below confirms the music is already playing
        // by then.
        drawUntilCrash(activity, 1);
        assertTrue(activity.mp1.isPlaying());
        // A return of true means the activity handled Back itself: it stops the music and then
        // finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.mp1.isPlaying());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHasSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RoboMenu is Robolectric's in-memory Menu, so the menu resource can be inflated without a
        // real action bar.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(activity.getString(R.string.action_settings), menu.findItem(R.id.action_settings).getTitle().toString());
    }
}
