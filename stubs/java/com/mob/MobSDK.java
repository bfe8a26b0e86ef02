// Stand-in for MobSDK, whose servers cannot be had here: records the user's privacy-policy
// consent (in memory; MobSDK is given no Context) and confirms it on the main thread.
package com.mob;

import android.os.Handler;
import android.os.Looper;

public class MobSDK {

    private static Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(null));
    }
}
