/*
 * Stand-in for the Chartboost ad SDK, which no registry reachable here serves. Ads are not rebuilt:
 * it reaches no server and never puts an interstitial on screen. It keeps the app id, the logging
 * level and the locations asked for, and logs each call, so the app's own code runs as it would.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {

	private static final String TAG = "Chartboost";

	private static String appId;

	private static CBLogging.Level loggingLevel;

	private static final Set<String> cachedLocations = new HashSet<String>();

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		Log.d(TAG, "started with app id " + appId);
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		loggingLevel = level;
	}

	public static void cacheInterstitial(String location) {
		cachedLocations.add(location);
		Log.d(TAG, "interstitial asked for at " + location);
	}

	/** Nothing is shown: the location's cached request is used up and logged. */
	public static void showInterstitial(String location) {
		Log.d(TAG, "interstitial at " + location + (cachedLocations.remove(location) ? " (cached)" : ""));
	}

	/** No interstitial is ever on screen, so back always goes on as normal. */
	public static boolean onBackPressed() {
		return false;
	}

	public static void onCreate(Activity activity) {
		lifecycle("onCreate", activity);
	}

	public static void onStart(Activity activity) {
		lifecycle("onStart", activity);
	}

	public static void onResume(Activity activity) {
		lifecycle("onResume", activity);
	}

	public static void onPause(Activity activity) {
		lifecycle("onPause", activity);
	}

	public static void onStop(Activity activity) {
		lifecycle("onStop", activity);
	}

	public static void onDestroy(Activity activity) {
		lifecycle("onDestroy", activity);
	}

	private static void lifecycle(String step, Activity activity) {
		if (loggingLevel == CBLogging.Level.ALL) {
			Log.v(TAG, step + " " + activity.getLocalClassName());
		}
	}
}
