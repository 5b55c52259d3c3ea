// Stand-in for TalkingData analytics (com.tendcloud.tenddata.TCAgent): events are written to the
// log instead of being sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public final class TCAgent {

	private static final String TAG = "TCAgent";
	private static Context appContext;

	private TCAgent() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		Log.i(TAG, "init " + appContext.getPackageName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " / " + label + " at " + context.getClass().getSimpleName()
				+ (appContext == null ? " (not initialised)" : ""));
	}
}
