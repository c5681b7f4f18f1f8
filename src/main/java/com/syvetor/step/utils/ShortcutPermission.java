/*
 * Reports whether a permission is granted on this device by choosing one vendor-specific query
 * from the lowercase manufacturer name and returning one of the int status codes declared here.
 * isUnknown and isGranted both fetch the app context from AppContextHolder, run
 * getPermissionStatus, and compare its result with a single constant.
 */
package com.syvetor.step.utils;

import android.content.Context;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.AppContextHolder;
import unnamed.StringDecoder;
import unnamed.VendorPermissionChecker;

/**
 * 权限检测类
 */
public class ShortcutPermission {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Read once at class load and lowercased, so every contains check in getPermissionStatus
     * compares against the same lowercase string.
     */
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

    // 授权结果
    public static final int ALLOWED = 0;
    public static final int DENIED = 1;
    public static final int UNKNOWN = 2;
    /**
     * getPermissionStatus never assigns this itself; any result other than UNKNOWN comes straight
     * from a vendor query.
     */
    public static final int NOT_SUPPORTED = -1;

    /**
     * 授权结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {

    }

    /**
     * 判断授权结果是否无法确定
     *
     * @return true 授权结果为 UNKNOWN；false 其他结果
     */
    public static boolean isUnknown() {
        return getPermissionStatus(AppContextHolder.getContext()) == UNKNOWN;
    }

    public static int getPermissionStatus(Context context) {
        String TAG = StringDecoder.decode(new byte[]{},
                new byte[]{}) +
                (manufacturer + StringDecoder.decode(new byte[]{}, new byte[]{}) + Build.VERSION.SDK_INT);
        // Starts as UNKNOWN so a manufacturer that matches none of the four vendor checks returns
        // UNKNOWN unchanged.
        int status = UNKNOWN;

        // Branches are tried in order and only the first match runs, so a name that matches
        // several checks gets the earlier vendor's query.
        if (manufacturer.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            status = VendorPermissionChecker.queryFirstVendor(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            status = VendorPermissionChecker.querySecondVendor(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            status = VendorPermissionChecker.queryThirdVendor(context);
        } else if (manufacturer.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            status = VendorPermissionChecker.queryFourthVendor(context);
        } else if (!manufacturer.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // 其余厂商不做检测，结果保持 UNKNOWN
            manufacturer.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return status;
    }

    /**
     * 判断是否已授权
     *
     * @return 是否已授权
     */
    public static boolean isGranted(){
       // Queries afresh on every call with no caching; UNKNOWN and NOT_SUPPORTED both give false
       // here.
       return getPermissionStatus(AppContextHolder.getContext()) == ALLOWED;
    }


}
