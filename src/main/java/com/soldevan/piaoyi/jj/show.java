/*
 * Shows a plain screen with a dialog asking the user to keep the phone online to load the game;
 * its OK button only closes the dialog.
 */
package com.soldevan.piaoyi.jj;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class show extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 3000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);
		new AlertDialog.Builder(this)
				.setTitle("标题")
				.setMessage("请将手机处于联网状态，否则无法加载运行游戏，谢谢")
				.setPositiveButton("确定", null)
				.show();

	}

}
