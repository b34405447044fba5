/*
 * Enables StrictMode checks that log every detected violation, only when the app is debuggable.
 */
package com.gallavik.delivery.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/**
 * 调试版本开启StrictMode
 */
public class StrictModeWrapper {

	public static void init(Context context) {
		if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// The thread policy covers only the thread that calls init.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
	}
}
