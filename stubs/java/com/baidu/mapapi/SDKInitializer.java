// Stand-in for the Baidu map SDK (com.baidu.mapapi.SDKInitializer): keeps the application context
// that MapView requires before it can be made.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

	private static Context appContext;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	/** Throws as the SDK does when a map is made before initialize(). */
	public static void checkInitialized() {
		if (appContext == null) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
		}
	}
}
