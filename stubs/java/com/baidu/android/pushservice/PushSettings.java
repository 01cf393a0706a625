// Stand-in for the Baidu push service's settings: nothing to set without the service.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debug) {
    }
}
