/*
 * Each of the four queries asks AppOpsManager for this app's mode on one op code and maps it to a
 * ShortcutPermission status. The query reflectively calls checkOpNoThrow with the app's own uid
 * and package. Nothing is cached, so every call asks the system again.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.syvetor.step.utils.ShortcutPermission;

import java.lang.reflect.Method;

/**
 * 查询"创建桌面快捷方式"的授权：各厂商系统把它存为各自的 AppOps 操作
 */
public class VendorPermissionChecker {

    public static int queryFirstVendor(Context context) {
        return checkOp(context, 10017);
    }

    public static int querySecondVendor(Context context) {
        return checkOp(context, 10018);
    }

    public static int queryThirdVendor(Context context) {
        return checkOp(context, 10019);
    }

    public static int queryFourthVendor(Context context) {
        return checkOp(context, 10020);
    }

    /**
     * 查询本应用在该操作上的模式：允许为 ALLOWED，拒绝为 DENIED，系统无答复为 UNKNOWN
     */
    private static int checkOp(Context context, int op) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op overload is looked up by reflection. A failed lookup or invoke, or a null
            // AppOpsManager, lands in the catch and yields UNKNOWN.
            Method checkOpNoThrow = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) checkOpNoThrow.invoke(appOps, op, Process.myUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return ShortcutPermission.ALLOWED;
            }
            // Any other mode, such as MODE_DEFAULT, falls through to UNKNOWN.
            if (mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED) {
                return ShortcutPermission.DENIED;
            }
        } catch (Exception e) {
            // 系统不认识该操作或查询失败
        }
        return ShortcutPermission.UNKNOWN;
    }
}
