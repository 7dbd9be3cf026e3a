// Stand-in for the MAME4all arcade emulator, a host program that is not rebuilt here.
package com.seleuco.mame4all;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4all extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a label; the real emulator runs games.
		TextView text = new TextView(this);
		text.setText("MAME4all arcade emulator (stand-in)");
		setContentView(text);
	}
}
