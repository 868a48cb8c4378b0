package com.valrevan.amazing.photo.effects;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

/**
 * Holds the banner of a screen whose layout carries one and asks it to load. The screen resumes,
 * pauses and destroys adView itself; it stays null on a layout without a banner.
 */
public class AdBannerHolder {

	AdView adView;

	public AdBannerHolder(Activity activity) {
		adView = (AdView) activity.findViewById(R.id.adView);
		if (adView != null) {
			adView.load();
		}
	}
}
