/*
 * Static helpers that read facts about the running app and platform: the comment stored in the
 * installed APK's zip archive, the OS release, the locale language, the version name and code, the
 * package name and the debuggable flag. getVersionName and getVersionCode both go through
 * getPackageInfo, which looks up the app's own package with no extra flags. Failures are printed
 * and replaced by a fallback return value instead of being thrown.
 */
package app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import util.StringDecoder;

public class AppInfo {

    /**
     * Opens the installed APK, found through getPackageCodePath, as a zip and returns its archive
     * comment; try-with-resources closes the file. Below KitKat, or on an IOException, it returns
     * the decoded fallback string instead.
     */
    public static String getApkComment(Context cntx) {
        File file = new File(cntx.getPackageCodePath());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zf = new ZipFile(file)) {
                    return zf.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * From Pie on it reads the long version code, and before that the older int field; either
     * value is turned into a string and parsed back to an int.
     */
    public static int getVersionCode(Context cntx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Integer.parseInt(String.valueOf(getPackageInfo(cntx).getLongVersionCode()));
        }
        return Integer.parseInt(String.valueOf(getPackageInfo(cntx).versionCode));
    }

    /**
     * When PackageCheck.isKnownPackage reports true, a decoded fallback string is returned in
     * place of the real package name.
     */
    public static String getPackageName(Context context) {
        if (app.billing.PackageCheck.isKnownPackage(context)) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        return context.getPackageName();
    }

    /**
     * Returns null when the lookup throws NameNotFoundException; getVersionName and getVersionCode
     * use the result directly.
     */
    public static PackageInfo getPackageInfo(Context cntx) {
        PackageManager manager = cntx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(cntx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * True when the FLAG_DEBUGGABLE bit is set in the application flags; getSignatureHash relies
     * on this to skip hashing.
     */
    public static boolean isDebug(Context cntx) {
        return (cntx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
