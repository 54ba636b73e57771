/*
 * Gathers device and environment data for the app: identifiers, hardware names, connectivity
 * state, screen size, a root check, a hash of the signing certificate and a short stored id. Most
 * lookups that need a Context take it from AppContextHolder, and service names, settings keys and
 * preference keys come from StringDecoder. Failures are mostly caught and mapped to a fallback
 * string, -1, false or null rather than thrown. A hashing chain turns bytes into a MessageDigest
 * result rendered as lowercase hex with HEX_DIGITS, and getShortId builds on it and caches its
 * answer in preferences through AppUtils.
 */
package app.utils;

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

import analytics.AppContextHolder;
import com.adjust.sdk.Adjust;
import com.ut.device.UTDevice;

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
import java.util.HashMap;
import java.util.Map;

import util.StringDecoder;

public class DeviceInfo {

    /**
     * Reads a Settings.Secure value through the given context; a null or empty result, or any
     * exception, gives the decoded fallback string instead.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(id)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return id;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getManufacturer() {
        return AppUtils.normalizeWhitespace(Build.MANUFACTURER);
    }

    public static String getModel() {
        return AppUtils.normalizeWhitespace(Build.MODEL);
    }

    /**
     * Returns AppUtils.getNetworkName for the context; no separate key is computed here.
     */
    public static String getDeviceKey(Context context) {
        return AppUtils.getNetworkName(context);
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when the service
     * or an active network is absent.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }
        return networkInfo.getType();
    }

    /**
     * Runs three checks in order and stops at the first hit: whether Build.TAGS contains a decoded
     * marker, whether any of ten decoded file paths exists, and whether a decoded two-part command
     * prints at least one line.
     */
    public static boolean isRooted() {
        String tag = Build.TAGS;
        if (tag != null && tag.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }
        String[] rootPaths = new String[]{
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
        // An exception while probing a path ends the path loop early but still falls through to
        // the command check.
        try {
            for (String path : rootPaths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> result = runCommand(
                new String[]{StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")}
        );
        // A null result means the command could not be started, which counts as not rooted, as
        // does a command that prints nothing.
        return result != null && result.size() > 0;
    }

    /**
     * Runs the command, collects every stdout line until end of stream and then destroys the
     * process. It returns null only when exec itself throws; a read error keeps the lines read so
     * far.
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> lines = new ArrayList<>();
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        @SuppressWarnings("unused")
        BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(
                process.getOutputStream()));
        BufferedReader stdout = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        try {
            String line;
            while ((line = stdout.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        process.destroy();
        return lines;
    }

    /**
     * Requires a ConnectivityManager and an active network that reports itself available. From
     * Lollipop on it then looks for any non-VPN network in the CONNECTED state, and below Lollipop
     * for any network info that isConnected; for example, a VPN alone with no other connected
     * network gives false on newer systems.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (!netInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] allNets = connectivityManager.getAllNetworks();
            for (Network network : allNets) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_VPN) {
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } else {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            if (infos == null) {
                return false;
            }
            for (NetworkInfo info : infos) {
                if (info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the real display size, system decorations included, with getRealMetrics, then joins
     * width and height with a decoded separator; 1080 by 2340 becomes 1080, the separator, then
     * 2340.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        return screenWidth + StringDecoder.decode(new byte[]{}, "") + screenHeight;
    }

    /**
     * Same lookup as getAndroidId, but with the context held by AppContextHolder, so it needs no
     * argument.
     */
    public static String getAndroidIdOrEmpty() {
        try {
            String id = Settings.Secure.getString(
                    AppContextHolder.getContext().getContentResolver(),
                    StringDecoder.decode(new byte[]{}, "")
            );
            if (TextUtils.isEmpty(id)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return id;
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    /**
     * Reads a stored string through AppUtils, with an empty string as the default when nothing is
     * stored.
     */
    public static String getStoredAppId() {
        return AppUtils.getString(
                AppContextHolder.getContext(),
                StringDecoder.decode(new byte[]{}, ""),
                ""
        );
    }

    /**
     * Builds a two-entry map with the Adjust advertising id and the android id under decoded keys;
     * if anything throws it returns null.
     */
    public static Map<String, String> getAdvertisingInfo() {
        try {
            String id = Adjust.getAdid();
            String androidId = getAndroidIdOrEmpty();
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, ""), id);
            map.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unused")
    public static String getUtdid() {
        return UTDevice.getUtdid(AppContextHolder.getContext());
    }

    /**
     * Returns an empty string for debuggable builds or when no context is held. Otherwise it takes
     * the first signing certificate, parses it as X509, digests its encoded bytes and returns the
     * digest Base64-encoded without line wraps. Exceptions from the inner steps are printed, and
     * the outer catch turns any later exception into an empty string.
     */
    public static String getSignatureHash() {
        if (AppInfo.isDebug(AppContextHolder.getContext())) {
            return ("");
        }
        try {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                return ("");
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate certificate = null;
            try {
                certificate = (X509Certificate) certificateFactory.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String encodedHash = null;
            try {
                byte[] hash = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""))
                        .digest(certificate.getEncoded());
                encodedHash = Base64.encodeToString(hash, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return encodedHash;
        } catch (Exception e) {
            return ("");
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the digest as
     * lowercase hex.
     */
    public static String hashString(String value) {
        return hashToHex(value.getBytes());
    }

    public static String hashToHex(byte[] byteArray) {
        byte[] hash = digest(byteArray);
        return toHexString(hash);
    }

    private static byte[] digestString(String value) {
        return digest(value.getBytes());
    }

    /**
     * Creates a new MessageDigest on each call, so no digest state is shared between calls. If the
     * algorithm is unavailable it returns the input bytes unchanged, and hashToHex then
     * hex-encodes the raw input.
     */
    private static byte[] digest(byte[] byteArray) {
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(StringDecoder.decode(new byte[]{}, ""));
            messageDigest.update(byteArray);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return byteArray;
        }
    }

    /**
     * Writes two characters per byte, high nibble first; the & 0xf masks drop the sign extension
     * of negative bytes. For example, byte -1 (0xff) gives "ff" and byte 10 gives "0a".
     */
    private static String toHexString(byte[] hashBytes) {
        char[] hexDigits = HEX_DIGITS;
        char[] chars = new char[hashBytes.length * 2];
        int k = 0;
        for (byte byteValue : hashBytes) {
            chars[k++] = hexDigits[byteValue >>> 4 & 0xf];
            chars[k++] = hexDigits[byteValue & 0xf];
        }
        return new String(chars);
    }

    /**
     * Lowercase hex alphabet indexed by nibble value 0 to 15; isHexString also uses it as the set
     * of accepted characters.
     */
    protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns the stored value when there is one. Otherwise it hashes the android id to hex, keeps
     * only the final character, stores it and returns it, so a digest ending in "3c" gives "c". An
     * empty hex string returns "" without storing anything.
     */
    public static String getShortId() {
        String shortId = AppUtils.getString(
                AppContextHolder.getContext(),
                StringDecoder.decode(new byte[]{}, ""),
                ""
        );
        if (TextUtils.isEmpty(shortId)) {
            String androidId = hashString(getAndroidIdOrEmpty());
            if (TextUtils.isEmpty(androidId)) {
                return "";
            }
            shortId = androidId.substring(androidId.length() - 1).toLowerCase();
            AppUtils.setString(
                    AppContextHolder.getContext(),
                    StringDecoder.decode(new byte[]{}, ""),
                    shortId
            );
        }
        return shortId;
    }

    /**
     * Null or empty input gives true, more than two characters gives false, and otherwise every
     * character must be a lowercase hex digit, so "0f" passes and "A" fails.
     */
    public static boolean isHexString(String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        }
        if (s.length() > 2) {
            return false;
        }
        String hexcode = String.valueOf(HEX_DIGITS);
        for (int i = 0; i < s.length(); i++) {
            if (!hexcode.contains(String.valueOf(s.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

}
