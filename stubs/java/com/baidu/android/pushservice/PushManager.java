// Stand-in for the Baidu push service: no push server is reached; the start is only logged.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "push not started here (api_key " + apiKey + ")");
    }
}
