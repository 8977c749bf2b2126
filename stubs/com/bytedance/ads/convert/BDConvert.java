/*
 * Stand-in for the Ocean Engine conversion SDK (BDConvert); no registry here serves it. It keeps
 * the AppLog it was joined to and logs the join.
 */
package com.bytedance.ads.convert;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;

public class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();
    private AppLog appLog;

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, AppLog appLog) {
        this.appLog = appLog;
        Log.i("BDConvert", "init for " + context.getPackageName());
    }

    public synchronized boolean isInitialized() {
        return appLog != null;
    }
}
