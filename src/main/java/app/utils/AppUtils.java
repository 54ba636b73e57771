package app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import crypto.KeystoreCipher;
import crypto.LegacyCipher;

import util.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class AppUtils {
    private static SharedPreferences prefs;
    private static String TAG;

    private static synchronized SharedPreferences getPrefs(Context ctx) {
        if (prefs == null)
            prefs = ctx.getSharedPreferences(
                    ctx.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        return prefs;
    }

    public static void setInt(Context ctx, String key, int value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static void setFloat(Context ctx, String key, float value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putFloat(key, value).commit();
    }

    public static void setLong(Context ctx, String key, long value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static void setString(Context ctx, String key, String value) {
        if (ctx == null)
            return;
        String encryptVal = encrypt(ctx, value, ctx.getPackageName());
        getPrefs(ctx).edit().putString(key, encryptVal).commit();
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        if (ctx == null)
            return;
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        if (ctx == null)
            return defaultValue;
        return getPrefs(ctx).getInt(key, defaultValue);
    }

    public static float getFloat(Context ctx, String key, float defaultValue) {
        if (ctx == null)
            return defaultValue;
        return getPrefs(ctx).getFloat(key, defaultValue);
    }

    public static long getLong(Context ctx, String key, long defaultValue) {
        if (ctx == null)
            return defaultValue;
        return getPrefs(ctx).getLong(key, defaultValue);
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        if (ctx == null)
            return defaultValue;
        if (!getPrefs(ctx).contains(key))
            return defaultValue;
        String encryptVal = getPrefs(ctx).getString(key, defaultValue);
        return decrypt(ctx, encryptVal, ctx.getPackageName());
    }

    public static Boolean getBoolean(Context ctx, String key, Boolean defaultValue) {
        if (ctx == null)
            return defaultValue;
        return getPrefs(ctx).getBoolean(key, defaultValue);
    }

    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    public static String normalizeWhitespace(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replaceAll(StringDecoder.decode(new byte[]{}, ""), " ").trim();
    }

    public static String getNetworkName(Context ctx) {
        if (ctx == null)
            return "";

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return "";
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String name;
        if (activeNetInfo != null) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return StringDecoder.decode(new byte[]{}, "");
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                name = activeNetInfo.getExtraInfo();
                if (name != null)
                    name = normalizeWhitespace(name);
                if (TextUtils.isEmpty(name))
                    return StringDecoder.decode(new byte[]{}, "");
                else
                    return name;
            } else {
                return StringDecoder.decode(new byte[]{}, "");
            }
        } else {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static boolean isProxy() {
        Properties properties = System.getProperties();
        String httpHost = properties.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String httpPort = properties.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String httpsHost = properties.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String httpsPort = properties.getProperty(StringDecoder.decode(new byte[]{}, ""));
        return httpHost != null || httpPort != null || httpsHost != null || httpsPort != null;
    }

    public static boolean hasVpnInterface() {
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                 interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                String tempInterfaceName = networkInterface.getName();
                if (tempInterfaceName == null) {
                    tempInterfaceName = "";
                }
                if (
                        tempInterfaceName.contains(StringDecoder.decode(new byte[]{}, ""))
                                || tempInterfaceName.equals(StringDecoder.decode(new byte[]{}, ""))
                                || tempInterfaceName.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    return true;
                }
            }
        } catch (SocketException ex) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
        return false;
    }

    public static void disableHiddenApiChecks() {
        try {
            Class aClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Constructor constructor = aClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class vmRuntimeClass = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method getRuntime = vmRuntimeClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""));
            getRuntime.setAccessible(true);
            Object vmRuntime = getRuntime.invoke(null);
            Field field = vmRuntimeClass.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            field.setAccessible(true);
            field.setBoolean(vmRuntime, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchApp(Context context, String packageName) {
        try {
            Intent packageIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (packageIntent != null) {
                if (packageName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    packageIntent.setComponent(new ComponentName(
                            StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "")));
                }
                context.startActivity(packageIntent);
            } else
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""),
                        Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getMetaDataString(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int currentUnixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String postRequest(String urlString, String content) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes());
            os.flush();
            os.close();

            int responseCode = conn.getResponseCode();
            Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder buffer = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                conn.disconnect();
                return buffer.toString();
            }
            Log.v(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, "") + responseCode + StringDecoder.decode(new byte[]{}, "") + urlString);
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypt(Context ctx, String value, String rand) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeystoreCipher keystoreCipher = KeystoreCipher.getInstance(ctx);
                if (!TextUtils.isEmpty(rand)) {
                    value += StringDecoder.decode(new byte[]{}, "") + rand;
                }
                return keystoreCipher.encryptValue(value, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return LegacyCipher.encrypt(value, ctx.getPackageName());
        }
    }

    public static String decrypt(Context ctx, String encrypted, String rand) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String result = "";
            try {
                result = KeystoreCipher.getInstance(ctx).decryptValue(encrypted, null);
                if (!TextUtils.isEmpty(rand) && !TextUtils.isEmpty(result)) {
                    String lastPart = StringDecoder.decode(new byte[]{}, "") + rand;
                    if (!result.endsWith(lastPart)) {
                        result = "";
                    } else {
                        result = result.substring(0, result.lastIndexOf(lastPart));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return LegacyCipher.decrypt(encrypted, ctx.getPackageName());
        }
    }

    public static void writeFile(Context ctx, String fileName, String content, boolean encrypt) {
        BufferedWriter writer = null;
        try {
            FileOutputStream fo = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(fo));
            writer.write(encrypt ? encrypt(ctx, content, ctx.getPackageName()) : content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(Context ctx, String fileName, boolean decrypt) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            FileInputStream fileInputStream = ctx.openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            String tempReadLine;

            while ((tempReadLine = reader.readLine()) != null) {
                builder.append(tempReadLine);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String result = builder.toString();
        return decrypt ? decrypt(ctx, result, ctx.getPackageName()) : result;
    }

    public static boolean isSampled(double sampleRate) {
        if (sampleRate >= 100.0) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return true;
        }
        if (sampleRate <= 0.0) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        boolean result = false;
        double dec = Math.random() * 100;
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sampleRate +
                StringDecoder.decode(new byte[]{}, "") + dec);
        if (sampleRate >= dec) {
            result = true;
        }
        return result;
    }

    public static Map<String, String> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> propertyMap = new HashMap<>();
            Iterator keys = jsonObject.keys();
            String key;
            while (keys.hasNext()) {
                key = (String) keys.next();
                if (!TextUtils.isEmpty(key)) {
                    propertyMap.put(key, jsonObject.has(key) ? jsonObject.getString(key) : "");
                }
            }
            return propertyMap;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String compressString(String src) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DeflaterOutputStream gos = new DeflaterOutputStream(out);
        try {
            String base64;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                gos.write(src.getBytes(StandardCharsets.UTF_8));
                gos.finish();
                base64 = new String(Base64.getEncoder().encode(out.toByteArray()), StandardCharsets.UTF_8);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    gos.write(src.getBytes(StandardCharsets.UTF_8));
                    gos.finish();
                    base64 = new String(android.util.Base64.encode(out.toByteArray(), android.util.Base64.DEFAULT), StandardCharsets.UTF_8);
                } else {
                    gos.write(src.getBytes());
                    gos.finish();
                    base64 = new String(android.util.Base64.encode(out.toByteArray(), android.util.Base64.DEFAULT));
                }
            }
            return base64;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                gos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String decompressString(String compressed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InflaterOutputStream gos = new InflaterOutputStream(out);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                gos.write(Base64.getDecoder().decode(compressed.getBytes(StandardCharsets.UTF_8)));
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    gos.write(android.util.Base64.decode(compressed.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                } else {
                    gos.write(android.util.Base64.decode(compressed.getBytes(), android.util.Base64.DEFAULT));
                    return new String(out.toByteArray());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                gos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String marketPackage = "";
    public static String marketUriPrefix = "";

    private static Intent buildMarketIntent(Context context, String targetPackage, boolean recheckPolicy, String search) {
        if (recheckPolicy && !ConnectionPolicy.isAllowed(context)) {
            return null;
        }

        String packageName = context.getPackageName();
        if (packageName.length() > 4) {
            packageName = packageName.substring(4, packageName.length());
        }
        String utm = packageName.replace('.', '_');

        String search_p;
        if (TextUtils.isEmpty(targetPackage) ||
                TextUtils.equals(targetPackage, context.getPackageName())) {
            search_p = context.getPackageName();
        } else {
            search_p = targetPackage + StringDecoder.decode(new byte[]{}, "") + utm;
            if (!TextUtils.isEmpty(search)) {
                search_p += StringDecoder.decode(new byte[]{}, "") + search;
            }
        }
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""),
                Uri.parse(AppUtils.marketUriPrefix + search_p));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        // Prefer the preferred market app when it can handle the intent
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (TextUtils.equals(resolveInfo.activityInfo.applicationInfo.packageName, AppUtils.marketPackage)) {
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name));
                return intent;
            }
        }
        return intent;
    }

    public static void openMarket(Activity activity, String targetPackage, String search) {
        try {
            Intent intent = buildMarketIntent(activity, targetPackage, true, search);
            if (intent != null) {
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static {
        marketPackage = StringDecoder.decode(new byte[]{}, "");
        marketUriPrefix = StringDecoder.decode(new byte[]{}, "");
        TAG = StringDecoder.decode(new byte[]{}, "");
    }
}
