/*
 * Serves as the game's start screen: it reads a remote config value into shenhe, fetches the
 * user's point balance from two offer-wall SDKs, and gates the play_1 button on that value and a
 * stored unlock flag. Balance callbacks post mUpdateResults to mHandler, which copies point into
 * jifen, asks DianJinPlatform for its balance and closes the wait dialog. Starting the game shows
 * loadingDialog and runs copyFilesFxh on a worker thread. That thread unpacks the raw roms zip
 * onto external storage, reports back through mHandler and launches MAME4all. The back key and
 * play_3 both open an exit dialog whose extra button depends on shenhe.
 */
package com.soldevan.piaoyi.jj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;
import com.seleuco.mame4all.MAME4all;
import com.xyfxh.fanxiaoheng.AdView;
import com.xyfxh.fanxiaoheng.AppConnect;
import com.xyfxh.fanxiaoheng.UpdatePointsNotifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WelcomeActivity extends Activity implements View.OnClickListener,
		UpdatePointsNotifier {
	private static final String ACTIVITY_TAG = "fxh";
	private static final int LOADING_STYLE_01 = 1;
	private static final int LOADING_STYLE_02 = 2;
	/**
	 * jifen is the balance checked against the 100-point unlock cost; point holds the latest total
	 * from getUpdatePoints and reaches jifen only when mUpdateResults runs on the main thread.
	 */
	public static int jifen, point;
	/**
	 * Set once in onCreate: "false" turns on ads, the points gate and the AppConnect dialogs,
	 * "true" hides the free-points button and skips the gate, and any other value sends play_1 to
	 * the show screen.
	 */
	public static String shenhe;
	private Button freePointsButton;
	public static final String MAGIC_FILE = "dont-delete-00001.bin";
	/**
	 * Used as both the read buffer length and the output stream buffer size in copyFilesFxh (48
	 * KiB).
	 */
	public static final int BUFFER_SIZE = 49152;
	public static long currtime, aftertime;
	/**
	 * Set only when DianJinPlatform answers with code 0, so it stays null until the first
	 * successful answer.
	 */
	public static Float jifen_dianjin;

	TextView pointsTextView;
	String displayText;
	boolean update_text = false;
	/**
	 * Wait dialog opened in onCreate; only mUpdateResults closes it, once DianJinPlatform answers
	 * with code 0 or -1.
	 */
	private ProgressDialog progressDialog = null;

	protected MAME4all mame = null;
	/**
	 * Must be assigned before copyFilesFxh or downLoad sends a message, because mHandler calls
	 * setProgress and dismiss on it.
	 */
	private ProgressDialog loadingDialog = null;

	public static int level = 0;
	/**
	 * Posted to mHandler by both point callbacks, so the balance copy and the dialog handling run
	 * on the main thread; after a failed callback point keeps its last value, zero before any
	 * success.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			jifen = point;
			DianJinPlatform.getBalance(WelcomeActivity.this,
					new WebServiceListener<Float>() {
						@Override
						public void onResponse(int responseCode, Float result) {
							// Codes other than 0 and -1 leave the wait dialog open.
							switch (responseCode) {
							case 0:
								jifen_dianjin = result;
								progressDialog.dismiss();
								break;
							case -1:
								progressDialog.dismiss();
								break;
							}
						}

					});
		}
	};

	/**
	 * 实现数据改变的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// LOADING_STYLE_01 closes the loading dialog and toasts msg.obj; LOADING_STYLE_02
			// moves the bar to the "percent" extra and, at exactly 100, also closes it and toasts
			// msg.obj, so a 100 message needs a non-null obj.
			switch (msg.what) {
			case LOADING_STYLE_01:
				PrintAlertUtil.dismissDialog(loadingDialog);
				PrintAlertUtil.showToast(WelcomeActivity.this, msg.obj
						.toString());
				break;

			case LOADING_STYLE_02:
				int p = msg.getData().getInt("percent");
				if (p == 100) {
					loadingDialog.setProgress(p);
					PrintAlertUtil.dismissDialog(loadingDialog);
					PrintAlertUtil.showToast(WelcomeActivity.this, msg.obj
							.toString());
				} else {
					loadingDialog.setProgress(p);
				}
				break;

			default:
				break;
			}

		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// play_2 is kept as freePointsButton so onCreate can hide it when shenhe is "true".
		freePointsButton = findViewById(R.id.play_2);
		Button b1 = findViewById(R.id.play_1);
		// All three buttons share the onclick class, which switches on the view id; the activity's
		// own onClick is not attached to them.
		b1.setOnClickListener(new onclick());
		b1 = findViewById(R.id.play_2);
		b1.setOnClickListener(new onclick());
		b1 = findViewById(R.id.play_3);
		b1.setOnClickListener(new onclick());
		DianJinPlatform.initialize(this, 0,
				"YOUR_DIANJIN_APP_KEY");

		Calendar c = Calendar.getInstance();
		currtime = c.getTimeInMillis();

		Calendar calendar1 = new GregorianCalendar(2012, 2, 9, 19, 30, 0);
		aftertime = calendar1.getTimeInMillis();

		// 显示数据为等待
		progressDialog = ProgressDialog.show(this, "请稍等...", "获取数据中...", true);
		// AppConnect is set up with the app id and channel first, because the getInstance(this)
		// calls below reuse that instance.
		AppConnect.getInstance("YOUR_APP_ID", "hiapk",
				this);
		AppConnect.getInstance(this)
				.setAdViewClassName("com.soldevan.piaoyi.jj.MyAdView");
		shenhe = AppConnect.getInstance(this).getConfig("IS_WHITE_USER");
		// The balance comes back through getUpdatePoints or getUpdatePointsFailed, and each of
		// them posts mUpdateResults, which is what ends the wait dialog.
		AppConnect.getInstance(this).getPoints(this);
		// 插屏广告初始化接口
		AppConnect.getInstance(this).initPopAd(this);
		if (shenhe.equals("false")) { // 进行广告显示
			LinearLayout container = WelcomeActivity.this
					.findViewById(R.id.AdLinearLayout);
			new AdView(WelcomeActivity.this, container).DisplayAd(20);
		} else if (shenhe.equals("true")) {
			freePointsButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press opens the dialog; auto-repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// With "false" an interstitial is shown and the extra button opens AppConnect's list;
			// with any other value it opens the DianJin offer wall.
			if (shenhe.equals("false")) { // 进行广告显示
				// 调用接口显示插屏
				AppConnect.getInstance(this).showPopAd(this);
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
						WelcomeActivity.this);
				alertbBuilder
						.setTitle("提示")
						.setMessage("真的要离开游戏世界拉力漂移大赛？")
						.setPositiveButton("更多精品",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										AppConnect.getInstance(
												WelcomeActivity.this).showMore(
												WelcomeActivity.this);
									}
								})
						.setNegativeButton("确定离开",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								}).create(); // 创建AlertDialog对象

				alertbBuilder.show(); // 显示对话框
			} else {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
						WelcomeActivity.this);
				alertbBuilder
						.setTitle("提示")
						.setMessage("真的要离开游戏世界拉力漂移大赛吗？")
						.setPositiveButton("更多精品",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										DianJinPlatform
												.showOfferWall(
														WelcomeActivity.this,
														DianJinPlatform.Oriention.SENSOR);
									}
								})
						.setNegativeButton("确定离开",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										finish();
									}
								}).create(); // 创建AlertDialog对象
				alertbBuilder.show(); // 显示对话框
			}
		}
		// Returns false for every key, reporting the event as not consumed.
		return false;

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the SDK is released while the activity still exists.
		AppConnect.getInstance(this).finalize(); // 释放资源
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Refreshing on every resume lets points earned in an offer wall show up on return; each
		// answer again posts mUpdateResults.
		AppConnect.getInstance(this).getPoints(this);

		super.onResume();
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Only state is stored here; the balance copy and dialog work run later on the main thread
		// through mHandler.
		update_text = true;
		displayText = currencyName + ": " + pointTotal;
		point = pointTotal;
		mHandler.post(mUpdateResults);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// A failure leaves point unchanged, so mUpdateResults keeps the previous balance in jifen.
		update_text = true;
		displayText = error;
		mHandler.post(mUpdateResults);
	}

	// 实现点击事件
	class onclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_1: {
				if (shenhe.equals("false")) {
					SharedPreferences pre = WelcomeActivity.this
							.getSharedPreferences("person",
									MODE_PRIVATE);
					// The unlock flag lives in the "person" preferences and is written as
					// "moonaa1sucess" only in the purchase branch below.
					String name = pre.getString("moonaa1", "");
					// 非第一次打开,而是点第n次来访问一款已经加载好的游戏
					if (name.equals("moonaa1sucess")) {
						loadingDialog = PrintAlertUtil
								.showDialog(
										WelcomeActivity.this,
										"提示:\n加载完游戏后，按投币键模拟投币,然后开始游戏\n\n第一次运行,创建游戏中\n\n请稍等...");

						// Unpacking runs on its own thread so the dialog keeps updating;
						// copyFilesFxh talks back only through mHandler.
						Thread t01 = new Thread(new Runnable() {
							@Override
							public void run() {
								copyFilesFxh();

							}
						});
						t01.start();
					} else {
						// Example: jifen 120 spends 100 and stores the flag; jifen 99 shows the
						// insufficient-points dialog. The flag is committed right after
						// spendPoints is called, without waiting for its answer.
						if (jifen >= 100) {
							AppConnect.getInstance(WelcomeActivity.this)
									.spendPoints(100, WelcomeActivity.this);

							SharedPreferences preference = WelcomeActivity.this
									.getSharedPreferences("person",
											MODE_PRIVATE);
							// 实例化SharedPreferences.Editor对象
							SharedPreferences.Editor edit = preference.edit();
							// 用putString的方法保存数据
							edit.putString("moonaa1", "moonaa1sucess");
							// 提交当前数据
							edit.commit();
							loadingDialog = PrintAlertUtil
									.showDialog(
											WelcomeActivity.this,
											"提示:\n加载完游戏后，按投币键模拟投币,然后开始游戏\n\n第一次运行,创建游戏中\n\n请稍等...");

							Thread t01 = new Thread(new Runnable() {
								@Override
								public void run() {
									copyFilesFxh();
								}
							});
							t01.start();

						} else {
							// Both dialog buttons open the same offers screen.
							new AlertDialog.Builder(WelcomeActivity.this)
									.setTitle("您的积分不够！")
									.setIcon(R.drawable.icon)
									.setMessage(
											"请先激活，永久激活游戏世界拉力漂移大赛仅需要100积分，您当前积分余额为："
													+ jifen
													+ "，您可通过下载安装精品应用免费获取积分，为确保成功获取积分，请安装后启动立即启动一次所安装的程序！")
									.setPositiveButton(
											"我知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													AppConnect
															.getInstance(
																	WelcomeActivity.this)
															.showOffers(
																	WelcomeActivity.this);

												}
											})
									// 设置对话框的按钮
									.setNeutralButton(
											"免费获取积分",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													AppConnect
															.getInstance(
																	WelcomeActivity.this)
															.showOffers(
																	WelcomeActivity.this);

												}
											}).show();
						}
					}
				} else if (shenhe.equals("true")) {
					// With "true" the points gate is skipped and the game is unpacked at once.
					loadingDialog = PrintAlertUtil
							.showDialog(
									WelcomeActivity.this,
									"提示:\n加载完游戏后，按投币键模拟投币,然后开始游戏\n\n第一次运行,创建游戏中\n\n请稍等...");

					Thread t01 = new Thread(new Runnable() {
						@Override
						public void run() {
							copyFilesFxh();
						}
					});
					t01.start();
				} else {
					// Any other shenhe value opens the show screen instead of the game.
					Intent intent = new Intent(WelcomeActivity.this,
							show.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.play_2: {
				// play_2 does nothing unless shenhe is "false".
				if (shenhe.equals("false")) { // 免费获取积分
					AppConnect.getInstance(WelcomeActivity.this).showOffers(
							WelcomeActivity.this);
				}
			}
				break;
			case R.id.play_3: {
				// Mirrors the back-key exit dialog with a shorter question.
				if (shenhe.equals("false")) { // 进行广告显示
					// 调用接口显示插屏
					AppConnect.getInstance(WelcomeActivity.this).showPopAd(
							WelcomeActivity.this);
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
							WelcomeActivity.this);
					alertbBuilder
							.setTitle("提示")
							.setMessage("要离开游戏世界拉力漂移大赛吗？")
							.setPositiveButton("更多精品",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											AppConnect.getInstance(
													WelcomeActivity.this)
													.showMore(
															WelcomeActivity.this);
										}
									})
							.setNegativeButton("确定离开",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create(); // 创建AlertDialog对象

					alertbBuilder.show(); // 显示对话框
				} else {
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
							WelcomeActivity.this);
					alertbBuilder
							.setTitle("提示")
							.setMessage("要离开游戏世界拉力漂移大赛吗？")
							.setPositiveButton("更多精品",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											DianJinPlatform
													.showOfferWall(
															WelcomeActivity.this,
															DianJinPlatform.Oriention.SENSOR);
										}
									})
							.setNegativeButton("确定离开",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									}).create(); // 创建AlertDialog对象

					alertbBuilder.show(); // 显示对话框
				}
			}
				break;

			}
		}
	}

	/**
	 * Simulates progress with a 500 ms sleep per step, so it has to run off the main thread. With
	 * download true, step i sends percent (i+1)*10; number 10 gives 10 to 100, and the step with i
	 * 9 carries the closing toast text. With false it sends one LOADING_STYLE_01 message and opens
	 * the show screen.
	 */
	public void downLoad(final int number, final boolean download) {
		for (int i = 0; i < number; i++) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (download) {
				int percent = (i + 1) * 10;
				Message msg = new Message();
				Bundle bundle = msg.getData();
				bundle.putInt("percent", percent);
				msg.setData(bundle);
				msg.what = LOADING_STYLE_02;
				if (i == 9) {
					msg.obj = "更新完毕";
				}
				mHandler.sendMessage(msg);
			}

		}
		if (!download) {
			Message msg = new Message();
			msg.what = LOADING_STYLE_01;
			msg.obj = "游戏装载完成";
			mHandler.sendMessage(msg);
			Intent intent = new Intent(WelcomeActivity.this,
					show.class);
			startActivity(intent);

		}
	}

	// 加载到SD卡 并解压缩
	public void copyFilesFxh() {
		ZipInputStream zis = null;
		BufferedOutputStream dest = null;
		try {
			// baseDir already ends in "/", so joined paths carry a doubled separator, which path
			// resolution treats as one.
			String baseDir = Environment.getExternalStorageDirectory()
					.getPath()
					+ "/"
					+ getPackageName()
					+ "/";

			// The roms raw resource is read as a zip archive.
			InputStream is = getResources().openRawResource(R.raw.roms);

			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry entry;
			String destFN = "";
			String destination = baseDir;
			int count;
			byte[] data = new byte[BUFFER_SIZE];
			Log.e("zzz", "BufferedInputStream");
			// getNextEntry positions the stream at each entry, and read returns -1 at that entry's
			// end, which ends the inner copy loop.
			while ((entry = zis.getNextEntry()) != null) {
				// Directory entries are created here; a file entry needs its directory created
				// earlier in the archive, or FileOutputStream throws and the catch reports
				// failure.
				if (entry.isDirectory()) {
					Log.e("zzz", "entry.getName------" + baseDir
							+ File.separator + entry.getName());
					File f = new File(baseDir + File.separator
							+ entry.getName());
					f.mkdirs();
					continue;
				}
				destFN = destination + File.separator + entry.getName();
				Log.e("zzz", "destination-------" + destination);
				Log.e("zzz", "destFN--------" + destFN);
				FileOutputStream fos = new FileOutputStream(destFN);
				dest = new BufferedOutputStream(fos,
						BUFFER_SIZE);
				while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
					dest.write(data, 0, count);
				}
				// Each entry is flushed and closed before the next one so its data is written
				// before MAME4all starts.
				dest.flush();
				dest.close();
			}
			zis.close();
			// The success message closes the loading dialog via LOADING_STYLE_01 before the game
			// activity launches.
			Message msg = new Message();
			msg.what = LOADING_STYLE_01;
			msg.obj = "游戏加载完毕,请点击左上角投币按钮后开始游戏";
			Thread.sleep(100);
			mHandler.sendMessage(msg);
			Intent intent = new Intent(WelcomeActivity.this,
					MAME4all.class);
			startActivity(intent);
		} catch (Exception e) {
			// Any failure, such as missing storage or an unwritable path, closes the loading
			// dialog with a message, and the game does not start.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = LOADING_STYLE_01;
			msg.obj = "游戏加载失败,请检查SD卡后重试";
			mHandler.sendMessage(msg);
		} finally {
			// Closes what an error left open; closing again after success does nothing.
			try {
				if (zis != null) {
					zis.close();
				}
				if (dest != null) {
					dest.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
