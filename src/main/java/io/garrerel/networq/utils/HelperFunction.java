package io.garrerel.networq.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: text checks, dialogs, device details and date formats.
 */
public class HelperFunction {

    /**
     * Despite its name, returns true when the string has content (not null, not empty).
     */
    public static boolean checkStringEmpty(String value) {
        // A whitespace-only string counts as content.
        return value != null && value.length() > 0;
    }

    /**
     * True when the string is a date the app stores as epoch milliseconds: present and all digits,
     * so Long.parseLong can read it.
     */
    public static boolean isEpochMillis(String value) {
        // TextUtils.isDigitsOnly is true for "", so it is the content check that rejects the empty
        // string.
        return checkStringEmpty(value) && TextUtils.isDigitsOnly(value);
    }

    /**
     * True when the key is present and its value is not JSON null.
     */
    public static boolean hasJSON(JSONObject jsonObject, String key) {
        // has() alone is true for a key set to JSON null. isNull() rejects that case too.
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    public static void successDiaglog(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the value has content; otherwise shows errorMsg on the field and focuses it.
     */
    public static boolean checkEditTextField(String value, EditText field, String errorMsg) {
        if (checkStringEmpty(value)) {
            return true;
        }
        field.setError(errorMsg);
        field.requestFocus();
        return false;
    }

    public static boolean isValidEmail(String email) {
        // The null and empty case is settled before the matcher is built.
        return checkStringEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The first device account whose name is an email address, or "" when there is none.
     */
    public static String getDefaultEmail(Context context) {
        // The accounts are scanned in the order AccountManager returns them, and the first valid
        // email wins.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (isValidEmail(account.name)) {
                return account.name;
            }
        }
        return "";
    }

    public static String getDeviceIMEI(Context context) {
        // The value returned is Settings.Secure.ANDROID_ID.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static double getLatitude(Context context) {
        // Each call looks the location up again, so getLatitude and getLongitude may come from
        // different fixes.
        Location location = getLastLocation(context);
        // With no fix the result is 0.0, which is also a real coordinate, so callers cannot tell
        // the two apart.
        return location != null ? location.getLatitude() : 0.0;
    }

    public static double getLongitude(Context context) {
        Location location = getLastLocation(context);
        return location != null ? location.getLongitude() : 0.0;
    }

    private static Location getLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are tried, in the order listed. The first non-null fix wins,
        // whatever its age.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * Birthday as "MM/dd/yyyy" (the form Facebook gives) to epoch milliseconds; 0 when it does not parse.
     */
    public static long convertToTimestamp(String birthday) {
        if (checkStringEmpty(birthday)) {
            try {
                // Parsed in the device's default time zone, so "01/01/1990" gives local midnight.
                // The format is lenient, so "13/01/1990" rolls over into the next year instead of
                // failing.
                return new SimpleDateFormat("MM/dd/yyyy").parse(birthday).getTime();
            } catch (ParseException e) {
                LogUtils.LOGE("convertToTimestamp", birthday);
            }
        }
        return 0;
    }

    /**
     * Epoch milliseconds to "MM/dd/yyyy", the form the event sort parses back.
     */
    public static String getDate(long epochMillis) {
        // Uses the same pattern and time zone as convertToTimestamp, so a round trip gives back
        // the same day.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date(epochMillis));
    }

    /**
     * A UTC date-time string ("yyyy-MM-ddTHH:mm:ssZ" or "yyyy-MM-dd HH:mm:ss") to "MM/dd/yyyy".
     */
    public static String getUTCDate(String utc) {
        return formatUTC(utc, "MM/dd/yyyy");
    }

    public static String getUTCTime(String utc) {
        return formatUTC(utc, "hh:mm a");
    }

    private static String formatUTC(String utc, String pattern) {
        // The input is read as UTC and the output is written in the device's default time zone.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Replacing 'T' lets both input forms share one pattern. parse() stops after the
            // seconds, so a trailing 'Z' is left unread. A null utc throws NullPointerException;
            // only a ParseException becomes "N/a".
            return new SimpleDateFormat(pattern).format(utcFormat.parse(utc.replace('T', ' ')));
        } catch (ParseException e) {
            return "N/a";
        }
    }

    public static String getPostDate(long epochMillis) {
        return new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(epochMillis));
    }

    public static String getMeetupDate(long epochMillis) {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(new Date(epochMillis));
    }

    public static boolean isDatePast(long epochMillis) {
        // A time equal to now does not count as past.
        return epochMillis < System.currentTimeMillis();
    }

    public static void openExternalURL(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
