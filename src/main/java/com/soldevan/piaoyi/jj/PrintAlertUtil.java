/*
 * Static helpers on the caller's context: a horizontal progress dialog shown at once, its
 * dismissal, and a long toast; they keep no state.
 */
package com.soldevan.piaoyi.jj;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Dialogs and toasts that WelcomeActivity shows while the game is unpacked or loaded.
 */
public class PrintAlertUtil {

	/** Shows a progress dialog with the message; downLoad sets its progress from 0 to 100. */
	public static ProgressDialog showDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		// Horizontal style shows a bar whose default maximum is 100, the top of downLoad's range.
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static void dismissDialog(ProgressDialog dialog) {
		dialog.dismiss();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
