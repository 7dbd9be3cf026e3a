// Stand-in for the ad and offer-wall service's points callback; the service itself is not rebuilt.
package com.xyfxh.fanxiaoheng;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
