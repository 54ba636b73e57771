/*
 * Static helpers that vibrate the device through one cached Vibrator. Each public entry point
 * converts its input (a duration, an int array or a JSON string) into a call to vibrateOneShot or
 * vibrateWaveform. On API 26 (O) and later these build a VibrationEffect, and below that they use
 * the older duration and array vibrate calls. Failures are swallowed, so a bad call simply does
 * not vibrate; only JSON parse errors are printed.
 */
package app.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringDecoder;

public class VibrationHelper {

   /**
    * Filled on the first successful lookup and reused afterwards, so later contexts are never
    * consulted.
    */
   private static Vibrator vibrator;

   private static Vibrator getVibrator(Context context) {
       if (vibrator == null) {
           // The lookup goes through the application context, so the cached service does not
           // depend on the caller's context. A null result is not stored, and the next call
           // retries.
           vibrator = (Vibrator) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
       }
       return vibrator;
   }

   public static void vibrateFor(Context context, long milliseconds) {
       vibrateOneShot(context, milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
   }

   public static void vibrateOneShot(Context context, long milliseconds, int amplitude) {
       try {
           final Vibrator vibrator = getVibrator(context);
           if (vibrator != null && vibrator.hasVibrator()) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   // An amplitude of -1 is passed as DEFAULT_AMPLITUDE. Any other value outside
                   // 1..255 makes createOneShot throw, which the catch below swallows. Below O the
                   // amplitude is ignored.
                   vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude));
               } else {
                   vibrator.vibrate(milliseconds);
               }
           }
       } catch (Exception ignored) {
       }
   }

   public static void vibratePattern(Context context, long[] pattern) {
       // A repeat of -1 plays the pattern once.
       vibrateWaveform(context, pattern, -1);
   }
   public static void vibrateFromJson(Context context, String vibrationPatternJson, int repeat) {
       try {
           JSONObject jsonObject = new JSONObject(vibrationPatternJson);
           // Expects an object holding a numeric array under the decoded key. A non-numeric
           // element throws JSONException, and then nothing vibrates.
           JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{21, 7, 22, 17, 7, 68, 11}, ""));
           // For example, [0, 100, 50, 200] waits 0 ms, vibrates 100 ms, pauses 50 ms, then
           // vibrates 200 ms.
           long[] pattern = new long[jsonArray.length()];

           for (int i = 0; i < jsonArray.length(); i++) {
               pattern[i] = jsonArray.getLong(i);
           }

           vibrateWaveform(context, pattern, repeat);
       } catch (JSONException e) {
           e.printStackTrace();
       }
   }

   public static void vibrateIntPattern(Context context, int[] pattern, int repeat) {
       // A null or empty array does nothing; each int is widened to long.
       if (pattern != null && pattern.length > 0) {
           long[] vibrationPattern = new long[pattern.length];
           for (int i = 0; i < pattern.length; i++) {
               vibrationPattern[i] = pattern[i];
           }
           vibrateWaveform(context, vibrationPattern, repeat);
       }
   }

   public static void vibrateWaveform(Context context, long[] pattern, int repeat) {
       try {
           final Vibrator vibrator = getVibrator(context);

           if (vibrator != null && vibrator.hasVibrator()) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   // repeat is the index in the pattern to loop from; an index out of range throws
                   // and is swallowed.
                   vibrator.vibrate(VibrationEffect.createWaveform(pattern, repeat));
               } else {
                   vibrator.vibrate(pattern, repeat);
               }
           }
       } catch (Exception ignored) {

       }
   }


   public static void vibrateWaveformWithAmplitudes(Context context, long[] pattern, int[] amplitudes, int repeat) {
       try {
           final Vibrator vibrator = getVibrator(context);
           if (vibrator != null && vibrator.hasVibrator()) {
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                   // createWaveform throws if amplitudes and pattern differ in length, and the
                   // catch swallows it. Below O the amplitudes are dropped.
                   vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, repeat == -1 ? VibrationEffect.DEFAULT_AMPLITUDE : repeat));
               } else {
                   vibrator.vibrate(pattern, repeat);
               }
           }
       } catch (Exception ignored) {
       }
   }


   public static void cancelVibration(Context context) {
       try {
           // With no vibrator, getVibrator returns null and the NullPointerException is caught, so
           // the cancel does nothing.
           getVibrator(context).cancel();
       } catch (Exception ignored) {

       }
   }

}
