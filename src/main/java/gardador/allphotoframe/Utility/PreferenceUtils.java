/*
 * Static helpers that read and write three values in one private SharedPreferences file: two long
 * timestamps and an email string. Getters return -1 or an empty string when nothing is stored.
 * Setters use apply, which updates memory at once and writes to disk in the background.
 */
package gardador.allphotoframe.Utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    private static final String SHARED_PREFERENCES_NAME = "PreferencesUtil.SHARED_PREFERENCES_NAME";

    private static final String PREF_SAVE_TIME_STAMP = "saveCurrentTimeStamp";
    private static final String PREF_RATE_TIME_STAMP = "saveRATETimeStamp";
    private static final String PREF_EMAIL = "USER_EMAILS";

    /**
     * Every helper looks up the same file by this name, so all of them share one store.
     */
    public static SharedPreferences getSharedPreferences(final Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /*Time Stamp*/
    public static Long getCurrentTimeStamp(final Context context) {
        // -1 means no timestamp has been saved, and the primitive read is boxed into a Long.
        Long time_stamp = getSharedPreferences(context).getLong(PREF_SAVE_TIME_STAMP, -1);
        return time_stamp;
    }

    /**
     * putLong takes a primitive, so passing a null Long throws NullPointerException during
     * unboxing.
     */
    public static void setCurrentTimeStamp(final Context context, Long time_stamp) {
        getSharedPreferences(context).edit().putLong(PREF_SAVE_TIME_STAMP, time_stamp).apply();
    }

    /*RATING*/
    public static Long getRateDisplayTime(final Context context) {
        Long time_stamp = getSharedPreferences(context).getLong(PREF_RATE_TIME_STAMP, -1);
        return time_stamp;
    }

    public static void setRateDisplayTime(final Context context, Long time_stamp) {
        getSharedPreferences(context).edit().putLong(PREF_RATE_TIME_STAMP, time_stamp).apply();
    }

    public static String getUserEmails(final Context context) {
        String email;
        // Returns an empty string when no email has been stored.
        email = getSharedPreferences(context).getString(PREF_EMAIL, "");
        return email;
    }

    public static void setUserEmails(final Context context, String email) {
        getSharedPreferences(context).edit().putString(PREF_EMAIL, email).apply();
    }
}
