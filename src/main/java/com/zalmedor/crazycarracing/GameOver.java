/*
 * Shows the just-ended run's score and the record, loads a banner ad, and offers two exits: play
 * again starts a new game and closes this screen, and exit only closes this screen.
 */
package com.zalmedor.crazycarracing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vn.quarerio.ads.AdsRequest;
import vn.quarerio.ads.AdsView;

public class GameOver extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.gameover);
		TextView textScore = (TextView) findViewById(R.id.textScore);
		TextView textHighScore = (TextView) findViewById(R.id.textHighScore);
		// MainActivity has finished by now; it left this run's score and the record in its statics.
		textScore.setText(getResources().getString(R.string.score) + ": " + MainActivity.diem);
		textHighScore.setText(getResources().getString(R.string.high_score) + ": " + MainActivity.diemcao);
		AdsView adsView = (AdsView) findViewById(R.id.adsView);
		// A plain AdsRequest carries the defaults: age 0, Gender.UNKNOWN and no extra parameters.
		adsView.loadAds(new AdsRequest());
		Button btnPlayAgain = (Button) findViewById(R.id.btnPlayAgain);
		btnPlayAgain.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(GameOver.this, MainActivity.class));
			// Finishing here means Back from the new game does not come back to this stale result.
			finish();
			}
		});
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back to the menu, which stays underneath the game.
			finish();
			}
		});
	}
}
