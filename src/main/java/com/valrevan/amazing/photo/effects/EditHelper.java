package com.valrevan.amazing.photo.effects;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

/**
 * The interstitial side of the ads. setup and prepare get an interstitial ready when the start
 * screen and the editor open; reset, release and cleanup show it as the user moves on. All use the
 * "Default" location that MainActivity shows at its start.
 */
public class EditHelper {

	private static final String LOCATION = "Default";

	private final Activity activity;

	public EditHelper(Activity activity) {
		this.activity = activity;
	}

	public void setup() {
		cache();
	}

	public void prepare() {
		cache();
	}

	public void reset() {
		show();
	}

	public void release() {
		show();
	}

	public void cleanup() {
		show();
	}

	private void cache() {
		Chartboost.cacheInterstitial(LOCATION);
	}

	private void show() {
		Log.d(activity.getLocalClassName(), "interstitial at " + LOCATION);
		Chartboost.showInterstitial(LOCATION);
	}
}
