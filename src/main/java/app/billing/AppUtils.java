package app.billing;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

import util.StringDecoder;

@SuppressLint("ApplySharedPref")
public class AppUtils {

    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static SharedPreferences prefs;

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        if (context == null) {
            return def;
        }
        return getPrefs(context).getInt(key, def);
    }

    public static float getFloat(Context context, String key, float def) {
        if (context == null) {
            return def;
        }
        return getPrefs(context).getFloat(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        if (context == null) {
            return def;
        }
        return getPrefs(context).getLong(key, def);
    }


    public static String getString(Context context, String key, String def) {
        if (context == null) {
            return def;
        }
        return getPrefs(context).getString(key, def);
    }


    public static Boolean getBoolean(Context context, String key, Boolean def) {
        if (context == null) {
            return def;
        }
        return getPrefs(context).getBoolean(key, def);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }


    public static String normalizeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replaceAll(StringDecoder.decode(new byte[]{}, ""), " ").trim();
    }


    public static String getNetworkName(Context context) {
        String name = "";
        if (context == null) {
            return name;
        }
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connMgr == null) {
            return name;
        }
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return StringDecoder.decode(new byte[]{}, "");
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = activeNetworkInfo.getExtraInfo();
                if (extraInfo != null) {
                    extraInfo = normalizeSpaces(extraInfo);
                }
                if (TextUtils.isEmpty(extraInfo)) {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                return extraInfo;
            } else {
                return StringDecoder.decode(new byte[]{}, "");
            }
        } else {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }


    public static boolean isProxy() {
        Properties prop = System.getProperties();
        String host = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String port = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));

        String hostHttp = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        String portHttp = prop.getProperty(StringDecoder.decode(new byte[]{}, ""));
        return host != null || port != null || hostHttp != null || portHttp != null;
    }


    public static boolean hasVpnInterface() {
        boolean vpn = false;
        try {
            for (Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces(); niEnum.hasMoreElements(); ) {
                NetworkInterface networkInterface = niEnum.nextElement();
                String interfaceName = networkInterface.getName();
                if (interfaceName == null) {
                    interfaceName = "";
                }
                if (interfaceName.contains(StringDecoder.decode(new byte[]{}, "")) || interfaceName.equals(StringDecoder.decode(new byte[]{}, ""))
                        || interfaceName.contains(StringDecoder.decode(new byte[]{}, ""))) {
                    vpn = true;
                    break;
                }
            }
        } catch (SocketException e) {
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }
        return vpn;
    }

    // opens a hidden constructor and sets a hidden boolean field through reflection
    public static void enableReflectiveFlag() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, "")).getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class clazz = Class.forName(StringDecoder.decode(new byte[]{}, ""));
            Method method = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""));
            method.setAccessible(true);
            Object sVmRuntime = method.invoke(null);
            Field field = clazz.getDeclaredField(StringDecoder.decode(new byte[]{}, ""));
            field.setAccessible(true);
            field.setBoolean(sVmRuntime, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * launch the target app we want to open
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                if (packageName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    ComponentName componentName = new ComponentName(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    intent.setComponent(componentName);
                }
                context.startActivity(intent);
            } else {
                Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * verify if particular app has a launch intent
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                installed = true;
            }
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static int currentUnixTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }


    /**
     * sends params as the request body and returns the response text
     */
    public static String postRequest(String address, String params) {
        String result = null;
        try {
            //Create a URL object holding our url
            URL myUrl = new URL(address);
            //Create a connection
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            //Create a new output stream (sends the data to the connection)
            OutputStream os = connection.getOutputStream();
            os.write(params.getBytes());
            //Flush the stream to make sure all the data gets to the server
            os.flush();
            os.close();
            //Convert the incoming data from the connection to a string
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream response = connection.getInputStream();
                StringBuilder responseString = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(response));
                String line;
                while ((line = reader.readLine()) != null) {
                    responseString.append(line);
                }
                reader.close();
                result = responseString.toString();
            }
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String urlEncode(String key) {
        if (key != null && !key.equals("")) {
            try {
                return URLEncoder.encode(new String(key.getBytes(), StringDecoder.decode(new byte[]{}, "")), StringDecoder.decode(new byte[]{}, ""));

            } catch (Exception e) {
                return "";
            }
        }
        return "";

    }


    public static String httpGet(String urlStr) {
        String result = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod(StringDecoder.decode(new byte[]{}, ""));
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                StringBuilder responseString = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    responseString.append(line);
                }
                reader.close();
                result = responseString.toString();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean randomChance(double percent) {
        if (percent >= 100) {
            return true;
        }
        if (percent <= 0) {
            return false;
        }
        return percent > Math.floor(Math.random() * 100);
    }


    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
