// Stand-in for the ad service's banner loader; the service is not rebuilt and fetches no ads.
package com.xyfxh.fanxiaoheng;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context context;
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	/** Puts one instance of the class named by setAdViewClassName into the container. */
	public void DisplayAd(int seconds) {
		try {
			// Adds the named view with a text label instead of loading an ad; seconds is unused.
			View ad = (View) Class.forName(AppConnect.getInstance(context).adViewClassName)
					.getConstructor(Context.class).newInstance(context);
			if (ad instanceof ViewGroup) {
				TextView text = new TextView(context);
				text.setText("Banner ad (stand-in)");
				((ViewGroup) ad).addView(text);
			}
			container.addView(ad);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
