/*
 * Registers the application context with AppContextHolder and then initializes ARouter, both
 * before any activity of the app starts.
 */
package com.syvetor.vipgift;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import unnamed.AppContextHolder;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        ARouter.init(this);
    }
}
