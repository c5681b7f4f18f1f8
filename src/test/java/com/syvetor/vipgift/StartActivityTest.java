/*
 * Checks that the package's launcher intent resolves to StartActivity, and that bringing that
 * activity up throws ARouter's HandlerException with its invalid-parameter message.
 */
package com.syvetor.vipgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.exception.HandlerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherStartsActivityThatAsksTheInitializedRouterForItsRoute() {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage picks the MAIN/LAUNCHER activity declared in the manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(StartActivity.class.getName(),
                context.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

        // the hidden route decodes to "", which an initialized ARouter refuses
        HandlerException refused = assertThrows(HandlerException.class,
                () -> Robolectric.buildActivity(StartActivity.class, launch).setup());
        // setup() drives the activity from create through resume, so the exception may escape any
        // of those steps; the exact text ties it to ARouter's parameter check.
        assertEquals("ARouter::Parameter is invalid!", refused.getMessage());
    }
}
