/*
 * Robolectric tests that launch WelcomeActivity from the manifest's launcher intent, with
 * AppConnect's IS_WHITE_USER set to shenhe and a point balance given. They then check the banner,
 * dialogs, toasts, started activities, the saved unlock flag and the points spent. start must run
 * first, because it sets the ad and controller fields that the other helpers use. Work that the
 * activity posts to the main looper shows only after idle, which play repeats while it waits.
 */
package com.soldevan.piaoyi.jj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seleuco.mame4all.MAME4all;

import com.xyfxh.fanxiaoheng.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by start; AppConnect keeps one object, so a second start in the same test reuses it and
	 * overwrites its flag and balance.
	 */
	private AppConnect ad;
	private ActivityController<WelcomeActivity> controller;

	/** Starts the manifest's launcher with the ad service answering shenhe and balance. */
	private WelcomeActivity start(String shenhe, int balance) {
		ad = AppConnect.getInstance("YOUR_APP_ID", "hiapk", app);
		ad.config.put("IS_WHITE_USER", shenhe);
		ad.balance = balance;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Proves the launcher is WelcomeActivity, so the tests open the screen the app opens.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start, resume and visible, so the points request made on resume has
		// already answered when start returns.
		controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		return controller.get();
	}

	@Test
	public void startClosesDataDialogAndShowsBannerOrHidesFreePoints() {
		// With shenhe "false" the banner gets a MyAdView and the free points button stays; with
		// "true" the button is gone and no banner is added.
		WelcomeActivity activity = start("false", 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		LinearLayout banner = activity.findViewById(R.id.AdLinearLayout);
		// AdView builds the class named by setAdViewClassName, so this child shows the activity
		// registered MyAdView.
		assertTrue(banner.getChildAt(0) instanceof MyAdView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_2).getVisibility());

		activity = start("true", 0);
		assertEquals(View.GONE, activity.findViewById(R.id.play_2).getVisibility());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.AdLinearLayout)).getChildCount());
	}

	private static void idle() {
		// Runs the tasks posted to the main looper; handler callbacks and posted toasts are seen
		// only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps play_1 and waits for the activity that it starts, from its worker thread or not. */
	private Intent play(WelcomeActivity activity) throws InterruptedException {
		activity.findViewById(R.id.play_1).performClick();
		// Polls 100 times 50 ms apart, about five seconds, since the start may come from a worker
		// thread.
		for (int i = 0; i < 100; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				idle();
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing started");
	}

	private void assertGameStarted(Intent next) {
		assertEquals(MAME4all.class.getName(), next.getComponent().getClassName());
		assertEquals("游戏加载完毕,请点击左上角投币按钮后开始游戏", ShadowToast.getTextOfLatestToast());
		// The roms folder, in a folder named after the package under external storage, must exist
		// with a non-empty readme.txt.
		File roms = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/roms");
		assertTrue(roms.isDirectory());
		assertTrue(new File(roms, "readme.txt").length() > 0);
	}

	private String unlocked() {
		// Mode 0 is private; an unset key reads as the empty string, meaning not unlocked.
		return app.getSharedPreferences("person", 0).getString("moonaa1", "");
	}

	@Test
	public void playWithoutEnoughPointsOffersTheWallFromBothButtons() {
		// 99 is under the 100 points the game costs, as the 130-to-30 test shows, so a dialog
		// opens instead.
		WelcomeActivity activity = start("false", 99);
		activity.findViewById(R.id.play_1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的积分不够！", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("您当前积分余额为：99，"));
		ImageView icon = dialog.findViewById(android.R.id.icon);
		assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL }) {
			// Reset before each click so the toast checked can only come from that button.
			ShadowToast.reset();
			dialog.getButton(button).performClick();
			idle();
			assertEquals("Offer wall (stand-in)", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", unlocked());
		assertEquals(99, ad.balance);
	}

	@Test
	public void playWithEnoughPointsSpendsUnlocksUnpacksAndStartsTheGame() throws Exception {
		WelcomeActivity activity = start("false", 130);
		assertGameStarted(play(activity));
		// 130 minus the 100-point price leaves 30, and the unlock flag is saved.
		assertEquals(30, ad.balance);
		assertEquals("moonaa1sucess", unlocked());
	}

	@Test
	public void playWhenUnlockedStartsTheGameWithoutSpending() throws Exception {
		// commit writes at once, so the activity already sees the game as unlocked.
		app.getSharedPreferences("person", 0).edit().putString("moonaa1", "moonaa1sucess").commit();
		WelcomeActivity activity = start("false", 0);
		assertGameStarted(play(activity));
		assertEquals(0, ad.balance);

		// A path that can't be written closes the loading dialog with a message and starts nothing.
		File readme = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/roms/readme.txt");
		// A directory named readme.txt makes writing that file fail.
		assertTrue(readme.delete() && readme.mkdir());
		activity.findViewById(R.id.play_1).performClick();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits up to about five seconds, idling between sleeps, for the failure path to close the
		// dialog.
		for (int i = 0; i < 100 && loading.isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(loading.isShowing());
		assertEquals("游戏加载失败,请检查SD卡后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void playAsWhiteUserStartsTheGameWithoutPoints() throws Exception {
		WelcomeActivity activity = start("true", 0);
		assertGameStarted(play(activity));
		assertEquals("", unlocked());
	}

	@Test
	public void playWithUnknownShenheOpensTheNoticeScreen() throws Exception {
		// An empty shenhe, neither "true" nor "false", sends play_1 to show instead of the game,
		// and the 500 points stay.
		Intent next = play(start("", 500));
		assertEquals(show.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(show.class, next).setup();
		assertEquals("请将手机处于联网状态，否则无法加载运行游戏，谢谢",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(500, ad.balance);
	}

	@Test
	public void resumeAsksForPointsAgainAndEitherAnswerClosesTheDataDialog() {
		start("false", 0);
		assertEquals(0, WelcomeActivity.jifen);
		ad.balance = 250;
		// Pausing then resuming asks the service again, so the new 250 reaches the static jifen.
		controller.pause().resume();
		idle();
		assertEquals(250, WelcomeActivity.jifen);

		AlertDialog dataDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Shown again so the failure answer can be seen closing it too.
		dataDialog.show();
		controller.get().getUpdatePointsFailed("offline");
		idle();
		assertFalse(dataDialog.isShowing());
	}

	@Test
	public void freePointsOpensTheOfferWall() {
		start("false", 0).findViewById(R.id.play_2).performClick();
		assertEquals("Offer wall (stand-in)", ShadowToast.getTextOfLatestToast());
	}

	/** The leave dialog just opened: its message, "更多精品" opening more, "确定离开" finishing. */
	private void assertLeaveDialog(WelcomeActivity activity, String message, String more) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		// Positive opens the more list and keeps the activity; negative finishes it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(more, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitShowsPopAdOnlyForAdUsersThenTheLeaveDialog() {
		WelcomeActivity activity = start("false", 0);
		activity.findViewById(R.id.play_3).performClick();
		assertEquals("Pop-up ad (stand-in)", ShadowToast.getTextOfLatestToast());
		assertLeaveDialog(activity, "要离开游戏世界拉力漂移大赛吗？", "More apps (stand-in)");

		activity = start("true", 0);
		// Reset first so a null toast means the white user got no pop-up ad.
		ShadowToast.reset();
		activity.findViewById(R.id.play_3).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		// The white user's more button opens the DianJin offer wall instead of the service's more
		// list.
		assertLeaveDialog(activity, "要离开游戏世界拉力漂移大赛吗？", "DianJin offer wall (stand-in)");
	}

	@Test
	public void firstBackPressOffersTheChoiceAndOtherKeysOpenNothing() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		WelcomeActivity activity = start("false", 0);
		activity.dispatchKeyEvent(back);
		assertEquals("Pop-up ad (stand-in)", ShadowToast.getTextOfLatestToast());
		assertLeaveDialog(activity, "真的要离开游戏世界拉力漂移大赛？", "More apps (stand-in)");

		activity = start("true", 0);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A back press with repeat count 1 and a menu press open no dialog; only a first back
		// press does.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		activity.dispatchKeyEvent(back);
		assertLeaveDialog(activity, "真的要离开游戏世界拉力漂移大赛吗？", "DianJin offer wall (stand-in)");
	}

	@Test
	public void downLoadFillsTheLoadingDialogOrOpensTheNoticeScreen() throws Exception {
		WelcomeActivity activity = start("true", 0);
		play(activity);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Shown again so downLoad closing it can be seen.
		loading.show();
		// Progress is 10 times the step: 3 gives 30 and leaves the dialog open, while 10 gives
		// 100, closes it and toasts 更新完毕.
		activity.downLoad(3, true);
		idle();
		assertEquals(30, loading.getProgress());
		assertTrue(loading.isShowing());
		activity.downLoad(10, true);
		idle();
		assertEquals(100, loading.getProgress());
		assertFalse(loading.isShowing());
		assertEquals("更新完毕", ShadowToast.getTextOfLatestToast());

		// With false there is no progress: it toasts 游戏装载完成 and opens show.
		activity.downLoad(1, false);
		idle();
		assertEquals("游戏装载完成", ShadowToast.getTextOfLatestToast());
		assertEquals(show.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void destroyReleasesTheAdService() {
		start("false", 0);
		// Destroying the activity releases the service and clears AppConnect's single instance.
		controller.destroy();
		assertNull(AppConnect.getInstance(app));
	}
}
