/*
 * Base activity whose onCreate hides the window title when titleBarOptions() returns null, sets
 * layoutResID() as content unless it is 0, and then calls initView().
 */
package com.syvetor.basis.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import unnamed.TitleBarOptions;

public abstract class BaseTitleBarActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, so this
        // check runs first.
        if (titleBarOptions() == null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (layoutResID() != 0) {
            setContentView(layoutResID());
        }
        initView();
    }

    public abstract void initView();

    public abstract int layoutResID();

    @Nullable
    public abstract TitleBarOptions titleBarOptions();
}
