/*
 * Runs a two-lane car dodging game on a full-screen SurfaceView. The activity builds a GameView,
 * whose constructor loads and scales the sprites and sounds and registers surface callbacks that
 * start and stop a gameloop thread. Each onDraw call advances one frame. It scrolls the
 * background, draws the player in the lane chosen by touch, checks for hits, moves six enemy cars
 * down and respawns them in a random order once all have left the screen. When health reaches
 * zero, the score is saved if it is a new high and published through static fields, and the
 * GameOver activity is started.
 */
package com.zalmedor.crazycarracing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import java.util.Random;

public class MainActivity extends Activity 
{
	MediaPlayer jump;
	MediaPlayer mp1; 
	MediaPlayer hit;
	MediaPlayer move;
	gameloop gameLoopThread;
	/**
	 * Static handle to the running activity, set in onCreate.
	 */
	public static Activity fa;
	/**
	 * Frame counter used as the score: onDraw adds one per call, and the count also selects the
	 * speed tier.
	 */
	int score;
	/**
	 * Static so the next screen can read the final score and the stored high score after this
	 * activity finishes.
	 */
	public static int diem, diemcao;	
	public class GameView extends SurfaceView
	{
		/**
		 * sound is fixed at 1 here, so every sound check in this class passes.
		 */
		private int x = 0, y = 0, getx, gety, sound = 1;
		Bitmap bmp, background1, background2;
		Bitmap run1, run2, run3, run4, kinfe, kinfe1, kinfe2, kinfe3, kinfe4, kinfe5;
		Bitmap duongbien, note1, on, off, exit, coin, road;
		/**
		 * show is the player's lane, 0 left and 1 right. kspeed to kspeed5 are the y positions of
		 * the six enemy cars, not speeds. health starts at 100 and each hit takes 100, so one hit
		 * ends the game.
		 */
		int sx, sy, show = 0, cspeed = 0, kspeed = 0, kspeed1 = 0, gameover = 0, dbspeed = 0, xcloud=0, kspeed2 = 0, kspeed3 = 0, kspeed4 = 0, kspeed5 = 0, reset = 0, health = 100, tile;
		int x_tile, y_tile;
		/**
		 * z1 is the y offset at which the scrolling background is drawn.
		 */
		private int z1, z2;
		private SurfaceHolder holder;

		@SuppressLint("NewApi")
		public GameView(Context context)
		{
			super(context);			
			gameLoopThread = new gameloop(this);
			holder = getHolder();			
			holder.addCallback(new SurfaceHolder.Callback() {				
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// Stops the loop and waits with join for its thread to end before the surface
					// goes away; an interrupt during the wait is ignored.
					gameLoopThread.setRunning(false);
					gameLoopThread.interrupt();
					try {
						gameLoopThread.join();
					} catch (InterruptedException e) {
					}
					if (mp1.isPlaying()) {
						mp1.pause();
					}
				}
				
				@SuppressLint("WrongCall")
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					// A thread runs once; coming back to the game needs a new loop.
					if (gameLoopThread.getState() != Thread.State.NEW)
						gameLoopThread = new gameloop(GameView.this);
					gameLoopThread.setRunning(true);
					gameLoopThread.start();
				}
				
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width,
						int height) {
					 
				}
			});
			Display display = getWindowManager().getDefaultDisplay();
			sx=display.getWidth(); sy=display.getHeight();
			// Enemies start above the screen, half a screen apart: with sy = 800 they sit at -800,
			// -1200, -1600, -2000, -2400 and -2800, so they enter one after another.
			kspeed = -sy; kspeed1 = -sy*3/2;
			kspeed2 = -sy*4/2; kspeed3 = -sy*5/2; kspeed4 = -sy*6/2; kspeed5 = -sy*7/2;
			z1=0;z2 = -sy;	

			background1=BitmapFactory.decodeResource(getResources(),R.drawable.bg);		
			background2=BitmapFactory.decodeResource(getResources(),R.drawable.bg);		
			run1=BitmapFactory.decodeResource(getResources(),R.drawable.car1);
			kinfe=BitmapFactory.decodeResource(getResources(),R.drawable.car2);
			kinfe1=BitmapFactory.decodeResource(getResources(),R.drawable.car3);
			kinfe2=BitmapFactory.decodeResource(getResources(),R.drawable.car4);
			kinfe3=BitmapFactory.decodeResource(getResources(),R.drawable.car5);
			kinfe4=BitmapFactory.decodeResource(getResources(),R.drawable.car6);
			kinfe5=BitmapFactory.decodeResource(getResources(),R.drawable.car7);

			// background1 is twice the screen height, so when drawn from -sy it still covers the
			// whole screen while it scrolls down.
			background1 = Bitmap.createScaledBitmap(background1, sx, sy*2, true);
			background2 = Bitmap.createScaledBitmap(background2, sx, sy, true);
			// scale factor (x_tile / y_tile) for the car sprites by screen width
			switch (sx) {
			case 240: x_tile = 3; y_tile = 4;break;
			case 320: x_tile = 1; y_tile = 1;break;
			case 480: x_tile = 3; y_tile = 2;break;
			default: x_tile = 9; y_tile = 4;break;
			}
			// Sprites are scaled by x_tile/y_tile in integer math, multiplying first: at sx = 480
			// a 100-pixel-wide car becomes 150 wide, and any width not listed uses 9/4, giving
			// 225.
			run1 = Bitmap.createScaledBitmap(run1, run1.getWidth()*x_tile/y_tile, run1.getHeight()*x_tile/y_tile, true);
			kinfe = Bitmap.createScaledBitmap(kinfe, kinfe.getWidth()*x_tile/y_tile, kinfe.getHeight()*x_tile/y_tile, true);
			kinfe1 = Bitmap.createScaledBitmap(kinfe1, kinfe1.getWidth()*x_tile/y_tile, kinfe1.getHeight()*x_tile/y_tile, true);
			kinfe2 = Bitmap.createScaledBitmap(kinfe2, kinfe2.getWidth()*x_tile/y_tile, kinfe2.getHeight()*x_tile/y_tile, true);
			kinfe3 = Bitmap.createScaledBitmap(kinfe3, kinfe3.getWidth()*x_tile/y_tile, kinfe3.getHeight()*x_tile/y_tile, true);
			kinfe4 = Bitmap.createScaledBitmap(kinfe4, kinfe4.getWidth()*x_tile/y_tile, kinfe4.getHeight()*x_tile/y_tile, true);
			kinfe5 = Bitmap.createScaledBitmap(kinfe5, kinfe5.getWidth()*x_tile/y_tile, kinfe5.getHeight()*x_tile/y_tile, true);
			mp1 = MediaPlayer.create(MainActivity.this, R.raw.sound);
			hit = MediaPlayer.create(MainActivity.this, R.raw.hit);
			move = MediaPlayer.create(MainActivity.this, R.raw.move);
		}
		@Override
		@SuppressLint("WrongCall")
		protected void onDraw(Canvas canvas)
		{	
			score++;
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(background1, 0, z1, null);
			// The scroll step grows with score: with sy = 800 it is 28, 32, 40 and then 50 pixels
			// per frame past the 100, 200 and 300 thresholds.
			if(score<100)
				z1+=(sy/28);
			else if(score<200)
				z1+=(sy/25);
			else if(score<300)
				z1+=(sy/20);
			else
				z1+=(sy/16);
			// Once the top edge passes 0 the image jumps back to -sy; the first frame already does
			// this because z1 starts at 0.
			if(z1>0)
				z1=-sy;
			//=================================char================================		
			if(show==0)
			{
				canvas.drawBitmap( run1, sx*6/18, sy*3/5, null );	
				// A hit counts when an enemy's bottom edge lies between the player's top at sy*3/5
				// and its bottom. With sy = 800 and a 150-pixel car, that range is 480 to 629.
				// Only the three left-lane enemies are tested here, using positions from before
				// this frame's move.
				if(((kspeed+ kinfe.getHeight())>=(sy*3/5)) && ((kspeed+ kinfe.getHeight())<((sy*3/5)+run1.getHeight())))
				{
					health -= 100;
					hit.start();}
				if(((kspeed1+ kinfe1.getHeight())>=(sy*3/5)) && ((kspeed1+ kinfe1.getHeight())<((sy*3/5)+run1.getHeight())))
				{
					health -= 100;
					hit.start();
				}				

				if(((kspeed4+ kinfe4.getHeight())>=(sy*3/5)) && ((kspeed4+ kinfe4.getHeight())<((sy*3/5)+run1.getHeight())))
				{
					health -= 100;
					hit.start();
				}	
			}
			if(show==1)
			{
				// In the right lane the car's right edge sits at 13/18 of the width, matching
				// where the right-lane enemies are drawn.
				canvas.drawBitmap( run1, sx*13/18 - run1.getWidth(), sy*3/5, null );
				if(((kspeed2+ kinfe2.getHeight())>=(sy*3/5)) && ((kspeed2+ kinfe2.getHeight())<((sy*3/5)+run1.getHeight())))
				{
					health -= 100;
					hit.start();
				}
				if(((kspeed3+ kinfe3.getHeight())>=(sy*3/5)) && ((kspeed3+ kinfe3.getHeight())<((sy*3/5)+run1.getHeight())))
				{
					health -= 100;
					hit.start();
				}
				if(((kspeed5+ kinfe5.getHeight())>=(sy*3/5)) && ((kspeed5+ kinfe5.getHeight())<((sy*3/5)+run1.getHeight())))
				{
					health -= 100;
					hit.start();
				}
			}

			//==================================kinfe================================
			if(score<100)
			{
				// Enemies fall faster as score rises: sy/12, sy/9, sy/8, then sy/7 per frame,
				// which with sy = 800 is 66, 88, 100 and 114 pixels.
				kspeed += (sy)/12; kspeed1 += (sy)/12; kspeed2 += (sy)/12; kspeed3 += (sy)/12;
				kspeed4 += (sy)/12; kspeed5 += (sy)/12;
			}
			else if(score<200)
			{
				kspeed += (sy)/9; kspeed1 += (sy)/9; 
				kspeed2 += (sy)/9; kspeed3 += (sy)/9; kspeed4 += (sy)/9; kspeed5 += (sy)/9;
			}
			else if(score<300)
			{
				kspeed += (sy)/8; kspeed1 += (sy)/8; 
				kspeed2 += (sy)/8; kspeed3 += (sy)/8; kspeed4 += (sy)/8; kspeed5 += (sy)/8;

			}
			else
			{
				kspeed += (sy)/7; kspeed1 += (sy)/7; 
				kspeed2 += (sy)/7; kspeed3 += (sy)/7; kspeed4 += (sy)/7; kspeed5 += (sy)/7;
			}				
			// kinfe, kinfe1 and kinfe4 use the left lane and the others the right lane; the hit
			// checks above follow this same split.
			canvas.drawBitmap(kinfe, sx*6/18, kspeed, null);		
			canvas.drawBitmap(kinfe1, sx*6/18, kspeed1, null);
			canvas.drawBitmap(kinfe2, sx*13/18 - run1.getWidth(), kspeed2, null);
			canvas.drawBitmap(kinfe3, sx*13/18 - run1.getWidth(), kspeed3, null);
			canvas.drawBitmap(kinfe4, sx*6/18, kspeed4, null);
			canvas.drawBitmap(kinfe5, sx*13/18 - run1.getWidth(), kspeed5, null);
			//======================================random===========================			
			if((kspeed>sy)&&(kspeed1>sy)&&(kspeed2>sy)&&(kspeed3>sy)&&(kspeed4>sy)&&(kspeed5>sy))
			{
				Random  rd = new Random();
				int n = rd.nextInt(8);
				if(n==0)
				{
					kspeed = -sy; kspeed1 = -sy*3/2;
					kspeed2 = -sy*4/2; kspeed3 = -sy*5/2; kspeed4 = -sy*6/2; kspeed5 = -sy*7/2;
				}
				if(n==1)
				{
					kspeed1 = -sy; kspeed3 = -sy*3/2;
					kspeed2 = -sy*5/2; kspeed = -sy*4/2; kspeed5 = -sy*6/2; kspeed4 = -sy*7/2;
				}
				if(n==2)
				{
					kspeed2 = -sy; kspeed5 = -sy*3/2;
					kspeed1 = -sy*5/2; kspeed3 = -sy*4/2; kspeed4 = -sy*6/2; kspeed = -sy*7/2;
				}
				if(n==3)
				{
					kspeed3 = -sy; kspeed2 = -sy*3/2;
					kspeed = -sy*5/2; kspeed5 = -sy*4/2; kspeed4 = -sy*6/2; kspeed1 = -sy*7/2;
				}
				if(n==4)
				{
					kspeed = -sy; kspeed1 = -sy*3/2;
					kspeed2 = -sy*4/2; kspeed5 = -sy*5/2; kspeed4 = -sy*6/2; kspeed3 = -sy*7/2;
				}
				if(n==5)
				{
					kspeed = -sy; kspeed4 = -sy*3/2;
					kspeed2 = -sy*4/2; kspeed3 = -sy*5/2; kspeed1 = -sy*6/2; kspeed5 = -sy*7/2;
				}
				if(n==6)
				{
					kspeed = -sy; kspeed1 = -sy*3/2;
					kspeed4 = -sy*4/2; kspeed3 = -sy*5/2; kspeed2 = -sy*6/2; kspeed5 = -sy*7/2;
				}
				if(n==7)
				{
					kspeed = -sy; kspeed1 = -sy*3/2;
					kspeed2 = -sy*4/2; kspeed4 = -sy*5/2; kspeed3 = -sy*6/2; kspeed5 = -sy*7/2;
				}				
			}
			//======================================score ==============================			
			Paint paint = new Paint();  
			paint.setColor(Color.YELLOW);  
			paint.setAntiAlias(true);  
			paint.setFakeBoldText(true);
			paint.setTextSize(sy/28);  
			paint.setTextAlign(Paint.Align.LEFT);			
			// The label comes from a string resource; text size and position scale with the
			// screen.
			String label = getResources().getString(R.string.score);
			canvas.drawText(label +": "+ score, sx*1/10, sy/15, paint);
			if (sound == 1) {
            mp1.start();
            mp1.setLooping(true); // Set looping
			}
			if (health <= 0)
              {
	              gameover = 1;
	              if (sound == 1) {
	                  mp1.stop();
	              }
	              // Write runs before Read so diemcao already includes this score when it is a new
	              // high.
	              Write();
	              diemcao = Read();
	              diem = score;
	          		// The loop is paused, then the GameOver screen opens and this activity
	          		// finishes.
	          		gameLoopThread.setPause(1);
	        		Intent i = new Intent(MainActivity.this, GameOver.class);
	        		startActivity(i);
	        		finish();
	              	
              }
		}
		//====================================================TOUCH==========================
		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			// Each press toggles the lane and plays the move sound; moves and releases change
			// nothing. Returning true consumes the event.
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				getx=(int) event.getX();
				gety=(int) event.getY();
				if(show==0) 
					show=1;
				else
					show=0; 
				if (sound == 1) {
                    move.start();
                }
			}
			return true;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new GameView(this));
		fa = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the three players once the activity is gone; they cannot be used after release.
		mp1.release();
		hit.release();
		move.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { boolean flag = true;
	// Music and the loop are stopped here at once, before finish() closes the screen.
	if (keyCode == KeyEvent.KEYCODE_BACK) {

		mp1.stop();
		gameLoopThread.setPause(1);
		finish();
	} // Handling back button

	else {
		// Other keys get the default handling, while back returns true so it is consumed here.
		flag = super.onKeyDown(keyCode, event);
		}
	return flag;
	}
	public int Read() {
		// The high score lives in the private preferences file "highscore" under the key "High";
		// Read returns 0 when nothing is stored yet.
		SharedPreferences mSharedPrefs = getSharedPreferences("highscore", MODE_PRIVATE);
		int highScore = mSharedPrefs.getInt("High", 0);
		return highScore;

	}

	public void Write() {
		SharedPreferences mSharedPrefs = getSharedPreferences("highscore", MODE_PRIVATE);
		int oldScore = Read();
		// Only a strictly larger score is written; commit writes synchronously before returning.
		if (score > oldScore) {
      SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
      mPrefsEditor.putInt("High", score);
      mPrefsEditor.commit();
		}
 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
