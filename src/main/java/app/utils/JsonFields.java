/*
 * Typed getters over org.json: each returns the field when the object has it and it converts to
 * the requested type, and the caller's default otherwise. Any exception, such as a non-numeric
 * string passed to getInt or a null object, is swallowed and also yields the default. The same
 * has-then-get pattern repeats for every type.
 */
package app.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFields {

    /**
     * JSONObject.getInt accepts numbers and numeric strings and truncates fractions, so 3.7 or
     * "3.7" gives 3 rather than the default.
     */
    public static int getInt(JSONObject object,String field,int defaultVal){
        try {
            if (object.has(field)){
                return object.getInt(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    public static long getLong(JSONObject object,String field,long defaultVal){
        try {
            if (object.has(field)){
                return object.getLong(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    public static double getDouble(JSONObject object,String field,double defaultVal){
        try {
            if (object.has(field)){
                return object.getDouble(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    public static boolean getBoolean(JSONObject object,String field,boolean defaultVal){
        try {
            if (object.has(field)){
                return object.getBoolean(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    /**
     * JSONObject.getString turns non-string values into text, so a number 5 comes back as "5"
     * rather than the default.
     */
    public static String getString(JSONObject object,String field,String defaultVal){
        try {
            if (object.has(field)){
                return object.getString(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    public static JSONArray getJSONArray(JSONObject object,String field,JSONArray defaultVal){
        try {
            if (object.has(field)){
                return object.getJSONArray(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }

    public static JSONObject getJSONObject(JSONObject object,String field,JSONObject defaultVal){
        try {
            if (object.has(field)){
                return object.getJSONObject(field);
            }
        } catch (Exception e) {}
        return defaultVal;
    }
}
