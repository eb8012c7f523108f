/*
 * Small static helpers: a view's screen width in pixels, whether an update should be offered by
 * comparing this app's versionCode with values saved in the PREF_FILE preferences, and whether a
 * given package is installed.
 */
package com.fenlalor.LogoQuiz.util;

import static com.fenlalor.LogoQuiz.Const.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

public class Util {

    public static int getScreenWidth(View view) {
        return view.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True when the stored latest version is newer than this app's versionCode and was not
     * ignored in the new version dialog.
     */
    public static boolean isCurrentVersionOld(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // A missing LATEST_VERSION reads as 0, so no update is offered until a newer version has
        // been stored.
        int latest = prefs.getInt(LATEST_VERSION, 0);
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Example: current 10, latest 11 and ignored 11 gives false; the same with ignored 0 gives
        // true.
        return current < latest && latest != prefs.getInt(IGNORE_UPDATE_FOR_VERSION, 0);
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
