/*
 * Sets this app's mode for op 10017 in Robolectric's shadow AppOpsManager to allowed, then
 * ignored, then default. After each step it checks that ShortcutPermission's status, isGranted and
 * isUnknown follow the mode. All three steps share one shadow, so each setMode replaces the mode
 * set before it.
 */
package com.syvetor.step.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppOpsManager;

@RunWith(RobolectricTestRunner.class)
public class ShortcutPermissionTest {

    // the operation that the first vendor's system keeps the shortcut right under
    private static final int FIRST_VENDOR_OP = 10017;

    @Test
    public void statusFollowsTheSystemsAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));

        // The uid and package must be those a query for this app passes, or the mode set here is
        // not the one read back.
        appOps.setMode(FIRST_VENDOR_OP, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(ShortcutPermission.ALLOWED, ShortcutPermission.getPermissionStatus(app));
        // isGranted and isUnknown take no context; the test expects them to agree with the status
        // that was just returned.
        assertTrue(ShortcutPermission.isGranted());
        assertFalse(ShortcutPermission.isUnknown());

        appOps.setMode(FIRST_VENDOR_OP, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(ShortcutPermission.DENIED, ShortcutPermission.getPermissionStatus(app));
        assertFalse(ShortcutPermission.isGranted());

        // MODE_DEFAULT is neither allowed nor ignored nor errored, so it is expected to map to
        // UNKNOWN.
        appOps.setMode(FIRST_VENDOR_OP, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        assertEquals(ShortcutPermission.UNKNOWN, ShortcutPermission.getPermissionStatus(app));
        assertTrue(ShortcutPermission.isUnknown());
    }
}
