/*
 * Stand-in for the ad service's AdView (com.google.ads), not the real library: a blank
 * banner-sized view that serves no ad. loadAd never reaches a server.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
		setMinimumWidth(adSize.width);
		setMinimumHeight(adSize.height);
	}

	public void loadAd(AdRequest adRequest) {
	}

	/** No ad is ever served, so the listener is never called. */
	public void setAdListener(AdListener adListener) {
	}
}
