/*
 * Application entry class whose onCreate only runs FrontiaApplication's own startup.
 */
package com.vallerix.lw_android.application;

import com.baidu.frontia.FrontiaApplication;

public class LwApplication extends FrontiaApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
