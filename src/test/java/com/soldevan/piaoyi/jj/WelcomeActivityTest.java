package com.soldevan.piaoyi.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.xyfxh.fanxiaoheng.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppConnect ad;
	private ActivityController<WelcomeActivity> controller;

	/** Starts the manifest's launcher with the ad service answering shenhe and balance. */
	private WelcomeActivity start(String shenhe, int balance) {
		ad = AppConnect.getInstance("YOUR_APP_ID", "hiapk", app);
		ad.config.put("IS_WHITE_USER", shenhe);
		ad.balance = balance;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		return controller.get();
	}

	@Test
	public void startClosesDataDialogAndShowsBannerOrHidesFreePoints() {
		WelcomeActivity activity = start("false", 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.AdLinearLayout);
		assertTrue(banner.getChildAt(0) instanceof MyAdView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_2).getVisibility());

		activity = start("true", 0);
		assertEquals(View.GONE, activity.findViewById(R.id.play_2).getVisibility());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.AdLinearLayout)).getChildCount());
	}
}
