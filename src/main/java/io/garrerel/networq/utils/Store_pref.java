/*
 * Wraps one private SharedPreferences file, reading and writing each session and location value
 * under a fixed key. Every setter goes through put, which writes with apply. A later getter sees
 * the new value at once, while the disk write may still be pending. Latitude and longitude are
 * kept as strings, so callers convert them themselves.
 */
package io.garrerel.networq.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session and the chosen location, kept in SharedPreferences.
 * A getter returns null when its value was never set or has been cleared.
 */
public class Store_pref {

    /**
     * Every instance opens this same file name, so a value set through one Store_pref is visible
     * through any other built from any Context of the app.
     */
    private static final String PREF_NAME = "networq_pref";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_FIGURE = "UserFigure";
    private static final String KEY_SELECTED_CITY = "SelectedCity";
    private static final String KEY_LATITUDE = "Latitude";
    private static final String KEY_LONGITUDE = "Longitude";

    private SharedPreferences mPreferences;

    public Store_pref(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        // apply returns before the write reaches disk. Putting a null value removes the key, so
        // the matching getter returns null again.
        mPreferences.edit().putString(key, value).apply();
    }

    public String get_user_token() {
        return mPreferences.getString(KEY_USER_TOKEN, null);
    }

    public void set_user_token(String token) {
        put(KEY_USER_TOKEN, token);
    }

    public String get_UserId() {
        return mPreferences.getString(KEY_USER_ID, null);
    }

    public void set_UserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public String get_user_name() {
        return mPreferences.getString(KEY_USER_NAME, null);
    }

    public void set_user_name(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public String get_UserFigure() {
        return mPreferences.getString(KEY_USER_FIGURE, null);
    }

    public void set_UserFigure(String userFigure) {
        put(KEY_USER_FIGURE, userFigure);
    }

    public String get_SelectedCity() {
        return mPreferences.getString(KEY_SELECTED_CITY, null);
    }

    public void set_SelectedCity(String city) {
        put(KEY_SELECTED_CITY, city);
    }

    public String get_Latitude() {
        return mPreferences.getString(KEY_LATITUDE, null);
    }

    public void set_Latitude(String latitude) {
        put(KEY_LATITUDE, latitude);
    }

    public String get_Longitude() {
        return mPreferences.getString(KEY_LONGITUDE, null);
    }

    public void set_Longitude(String longitude) {
        put(KEY_LONGITUDE, longitude);
    }

    /**
     * Removes every value above: session, user and location.
     */
    public void Clear_data() {
        // clear drops every key in this file, so all seven values above read as null afterwards.
        mPreferences.edit().clear().apply();
    }
}
