/*
 * Detects WeChat by its package name among the installed packages.
 */
package com.dorreren.app_flutter.uitl;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class UtilCustom {

    /** Whether the WeChat app is installed. */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        // A null package list counts as WeChat not being installed.
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
