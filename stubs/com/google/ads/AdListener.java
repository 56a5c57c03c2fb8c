/*
 * Stand-in for the ad service's AdListener (com.google.ads), not the real library. The
 * stand-in AdView serves no ad, so these are never called.
 */
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
