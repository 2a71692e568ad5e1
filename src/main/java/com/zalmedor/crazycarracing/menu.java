/*
 * Serves as the launcher screen with three buttons. Play and How to start their screens on top
 * without finishing the menu, so the menu is still there when the game or the help closes. Exit
 * closes the menu.
 */
package com.zalmedor.crazycarracing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class menu extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as in every screen of the game.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.menu);
		Button btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu does not finish here, so GameOver's exit lands back on it.
			startActivity(new Intent(menu.this, MainActivity.class));
			}
		});
		Button btnHowto = (Button) findViewById(R.id.btnHowto);
		btnHowto.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The menu stays underneath; howto's OK comes back to it.
			startActivity(new Intent(menu.this, howto.class));
			}
		});
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			}
		});
	}
}
