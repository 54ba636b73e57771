/*
 * Collects device attributes for analytics: an ID from secure settings, manufacturer and model
 * with spacing normalized by AppUtils, network type and connectivity, screen resolution, a root
 * check, and a hash of the app's signing certificate. All methods are static and keep no state.
 * getAndroidIdDefault and getSigningCertHash take their Context from AppContextHolder rather than
 * from a parameter. Most failures become fallback values (-1, false, an empty or preset string)
 * rather than thrown exceptions.
 */
package analytics;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import app.billing.AppUtils;
import util.StringDecoder;

class DeviceInfo {

    /**
     * Reads one Settings.Secure value through the content resolver; a null or empty value, or any
     * exception, returns a preset fallback string instead.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return androidId;
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.normalizeSpaces(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.normalizeSpaces(Build.MODEL);
    }

    public static String getNetworkName(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when the service
     * or the active network info is unavailable.
     */
    public static int getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (cm == null) {
            return -1;
        }
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network == null ? -1 : network.getType();
    }

    /**
     * Runs three checks in order and returns true at the first hit: a marker in Build.TAGS, then
     * the existence of any of ten file paths, then any output from running a command. A later
     * check runs only when all earlier ones found nothing.
     */
    public static boolean isRooted() {
        // get from build info
        String buildTags = android.os.Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] paths = {
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        };
        try {
            // An exception while probing a path stops the scan early and falls through to the
            // command check rather than counting as root.
            for (String path : paths) {
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> suOutput = runCommand(new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")});
        // null means the command could not be started at all, and an empty list means it ran but
        // printed nothing; only at least one output line counts as a hit.
        if (suOutput != null && suOutput.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts the command and collects every stdout line until end of stream. It returns null only
     * when exec itself throws; a read error returns whatever lines were gathered so far.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> out = new ArrayList<>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter os = new BufferedWriter(
                new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                out.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The process is destroyed once reading ends, whether by end of stream or by error, so the
        // child is not left running.
        process.destroy();
        return out;
    }

    /**
     * Requires an active network that reports itself available, then at least one connected
     * network. On Lollipop and later it scans getAllNetworks and skips VPN entries; on older
     * versions any connected entry from getAllNetworkInfo is enough.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }

        if (activeNetwork.isAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null) {
                        // Skipping TYPE_VPN means a connected VPN alone does not make this return
                        // true; some other network must also be connected.
                        if (networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                            if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                                isConnected = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                NetworkInfo[] networksInfo = connectivityManager.getAllNetworkInfo();
                if (networksInfo == null) {
                    return false;
                }

                for (NetworkInfo networkInfo : networksInfo) {
                    if (networkInfo.isConnected()) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }

        return isConnected;
    }


    /**
     * Uses the real display metrics, which include system decoration areas, and joins width and
     * height with a preset separator. For example, 1080 by 2340 pixels yields "1080", then the
     * separator, then "2340".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        wm.getDefaultDisplay().getRealMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        return screenWidth + StringDecoder.decode(new byte[]{}, "") + screenHeight;
    }


    /**
     * Performs the same lookup and fallback as getAndroidId, but with the context held by
     * AppContextHolder. An exception from any step, including a missing context, also yields the
     * fallback.
     */
    public static String getAndroidIdDefault() {
        String androidId;
        try {

            Context context = AppContextHolder.getContext();
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));

            if (TextUtils.isEmpty(androidId)) {
                androidId = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            androidId = StringDecoder.decode(new byte[]{}, "");
        }
        return androidId;
    }

    /**
     * For non-debuggable builds, returns a Base64 digest of the first signing certificate;
     * debuggable builds get "". The steps are: fetch PackageInfo with signatures, parse the first
     * signature's bytes as an X.509 certificate, digest its encoding, and encode the digest. Any
     * exception that reaches the outer catch yields "".
     */
    public static String getSigningCertHash() {
        boolean isNotDebug = !AppInfo.isDebug(AppContextHolder.getContext());
        if (isNotDebug) {
            try {
                // Get app context
                Context appContext = AppContextHolder.getContext();
                if (appContext == null) {
                    return "";
                }
                // Get package manager
                PackageManager pm = appContext.getPackageManager();
                // Get package name
                String packageName = appContext.getPackageName();
                int flags = PackageManager.GET_SIGNATURES;
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(packageName, flags);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Signature[] signatures = packageInfo.signatures;
                // Only the first entry of the signatures array is hashed, so any further
                // certificates do not affect the result.
                byte[] cert = signatures[0].toByteArray();

                InputStream input = new ByteArrayInputStream(cert);
                CertificateFactory certFactory = null;
                try {
                    certFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
                X509Certificate certificate = null;
                try {
                    certificate = (X509Certificate) certFactory.generateCertificate(input);
                } catch (CertificateException e) {
                    e.printStackTrace();
                }
                String certHash = null;
                try {
                    MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                    // The digest runs over the certificate's encoded form as produced by
                    // getEncoded, not over the raw signature bytes read above.
                    byte[] digest = md.digest(certificate.getEncoded());
                    // NO_WRAP keeps the Base64 text on a single line with no line breaks.
                    certHash = Base64.encodeToString(digest, Base64.NO_WRAP);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
                return certHash;
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

}
