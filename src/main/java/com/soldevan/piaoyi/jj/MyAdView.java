/*
 * A plain LinearLayout whose single Context constructor is the one AdView looks up by reflection.
 */
package com.soldevan.piaoyi.jj;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The banner view that the ad service builds by the name given to setAdViewClassName and puts
 * into AdLinearLayout.
 */
public class MyAdView extends LinearLayout {

	public MyAdView(Context context) {
		super(context);
	}
}
