/*
 * Shows a full-screen help page that keeps the screen on, fills its text from a string resource
 * and closes when OK is pressed.
 */
package com.zalmedor.crazycarracing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class howto extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.howto);
		Button btnOK;
		btnOK = (Button) findViewById(R.id.btnOK);
		TextView text = (TextView) findViewById(R.id.textHowto);
		text.setText(getResources().getString(R.string.how_to2));
		btnOK.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing closes this page and returns to the previous screen.
			finish();
			}
		});
	}
}
