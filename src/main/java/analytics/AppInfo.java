/*
 * Static helpers that report facts about the running app: the zip comment of its own APK, the OS
 * release, the default locale language, the version name and code, the package name and whether
 * the build is debuggable. Each method reads its answer fresh from Context, Build or Locale on
 * every call, and none keeps state. The version getters go through getPackageInfo, which returns
 * null when the lookup throws NameNotFoundException.
 */
package analytics;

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

class AppInfo {

    /**
     * Opens the installed APK at the package code path as a zip archive and returns its archive
     * comment. On platforms below KitKat, or when opening the archive throws IOException, the
     * preset default is returned instead; try-with-resources closes the archive.
     */
    public static String getApkComment(Context context) {
        File file = new File(context.getPackageCodePath());
        String comment = StringDecoder.decode(new byte[]{}, "");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (ZipFile zipFile = new ZipFile(file)) {
                    comment = zipFile.getComment();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }

        return comment;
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
     * On P and later the long version code is turned into a decimal string and parsed back as an
     * int, so a value outside int range makes parseInt throw. That exception, like any other
     * including a null PackageInfo, leaves the result at 0.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
            } else {
                versionCode = Integer.parseInt(String.valueOf(getPackageInfo(context).versionCode));
            }
        } catch (Exception e) {

        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Looks up this app's own package with no extra flags, so only the basic PackageInfo fields
     * are filled; callers must expect null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static boolean isDebug(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags; any nonzero masked value means a
        // debuggable build.
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

}
