// Stand-in for the ad and offer-wall service's client; the service is not rebuilt. It answers
// unpaid: the balance starts at 0 and IS_WHITE_USER is "false"; only tests change them.
package com.xyfxh.fanxiaoheng;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class AppConnect {
	private static AppConnect instance;

	/** The online parameters that getConfig reads. */
	public final Map<String, String> config = new HashMap<String, String>();
	/** The user's balance on the service. */
	public int balance = 0;
	String adViewClassName;

	private AppConnect() {
		config.put("IS_WHITE_USER", "false");
	}

	public static AppConnect getInstance(String appId, String channel, Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	public void setAdViewClassName(String name) {
		adViewClassName = name;
	}

	public String getConfig(String key) {
		return config.get(key);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", balance);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		// Spends from the local field and calls back at once, where the real client asks its
		// server; getPoints likewise answers from this field.
		if (balance >= amount) {
			balance -= amount;
			notifier.getUpdatePoints("积分", balance);
		} else {
			notifier.getUpdatePointsFailed("积分不足");
		}
	}

	/** Nothing shows until showPopAd. */
	public void initPopAd(Context context) {
	}

	public void showPopAd(Context context) {
		sign(context, "Pop-up ad (stand-in)");
	}

	public void showOffers(Context context) {
		sign(context, "Offer wall (stand-in)");
	}

	public void showMore(Context context) {
		sign(context, "More apps (stand-in)");
	}

	private static void sign(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Releases the service; getInstance(context) then answers null until it is made again. */
	public void finalize() {
		if (instance == this) {
			instance = null;
		}
	}
}
