// Stand-in for Tencent Bugly's CrashReport: the served SDK reports to its outside host as soon as it
// starts, and no run here may call an outside address, so this plain stand-in only notes the call.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public final class CrashReport {
    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reporting is not sent anywhere (app id " + appId + ")");
    }
}
