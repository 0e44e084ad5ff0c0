/*
 * Reports whether a package is installed by asking the package manager for its application info.
 */
package com.talnolin.quickplugin.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Utils {

    /**
     * 检测包是否已安装
     *
     * @param context
     * @param packagename
     * @return true/false
     */
    public static boolean checkApkExist(Context context, String packagename) {
        boolean flag = false;
        // A null or empty name skips the lookup and returns false.
        if (!TextUtils.isEmpty(packagename)) {
            try {
                context.getPackageManager()
                        .getApplicationInfo(packagename,
                                0);
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }
        }
        return flag;
    }
}
