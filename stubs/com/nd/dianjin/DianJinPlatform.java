// Stand-in for the DianJin points and offer-wall service; it is not rebuilt. It answers unpaid:
// the balance is 0 and nothing outside the tests raises it.
package com.nd.dianjin;

import android.content.Context;
import android.widget.Toast;

import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {
	public enum Oriention {
		SENSOR
	}

	/** The user's balance on the service. */
	public static float balance = 0f;

	public static void initialize(Context context, int appId, String appKey) {
	}

	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		// Answers at once from the static field; the real service asks its server.
		listener.onResponse(0, balance);
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		Toast.makeText(context, "DianJin offer wall (stand-in)", Toast.LENGTH_SHORT).show();
	}
}
