/*
 * Stand-in for the logging levels of the Chartboost ad SDK, which no registry reachable here
 * serves. Only the level that the app sets is here.
 */
package com.chartboost.sdk.Libraries;

public final class CBLogging {

	public enum Level {
		ALL
	}
}
