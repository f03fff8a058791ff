/*
 * Application subclass that adds nothing beyond the default onCreate.
 */
package com.fenrino.yunhuaxi;

import android.app.Application;

public class YApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
