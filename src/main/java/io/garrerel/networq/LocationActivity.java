/*
 * Lets the user pick a city and stores it with its coordinates in Store_pref. Two paths feed one
 * pipeline: the search button passes a typed name and the location button passes a device fix, and
 * both go to geocode. geocode asks Geocoder for one result, blocking below API 33 and through a
 * listener from API 33. showAddress chooses the city and coordinates from that result and either
 * reports a failure or calls saveLocation, which stores the three values and returns to
 * HomeActivity's events tab. geocode and showAddress get a name or a location, never both, and
 * location == null marks a search by name.
 */
package io.garrerel.networq;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.garrerel.networq.utils.AppLocationService;
import io.garrerel.networq.utils.HelperFunction;
import io.garrerel.networq.utils.LogUtils;
import io.garrerel.networq.utils.Store_pref;
import io.garrerel.networq.utils.UnCaughtException;

import java.io.IOException;
import java.util.List;

/**
 * Change location: the user picks a city by its name (Geocoder) or from the device's location, and
 * the city, latitude and longitude are stored for the event screens, which read them from Store_pref.
 */
public class LocationActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView selectedCityTextView;
    private EditText cityEditText;
    private Button searchCityButton, currentLocationButton;
    Store_pref mStore_pref;
    /**
     * This is created anew on each tap of the current-location button.
     */
    AppLocationService appLocationService;
    Geocoder mGeocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(LocationActivity.this));

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setLogo(R.mipmap.ic_launcher_2);
        mToolbar.setTitle("Change Location");
        getSupportActionBar().setTitle("Change Location");
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStore_pref = new Store_pref(this);
        mGeocoder = new Geocoder(this);
        selectedCityTextView = (TextView) findViewById(R.id.selectedCityTextView);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        searchCityButton = (Button) findViewById(R.id.searchCityButton);
        currentLocationButton = (Button) findViewById(R.id.currentLocationButton);

        // The stored city is shown when checkStringEmpty accepts it, and a placeholder text
        // otherwise.
        if (HelperFunction.checkStringEmpty(mStore_pref.get_SelectedCity())) {
            selectedCityTextView.setText(mStore_pref.get_SelectedCity());
        } else {
            selectedCityTextView.setText("Location not selected");
        }

        searchCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name of only spaces reaches the check as empty text.
                String city = cityEditText.getText().toString().trim();
                // checkEditTextField decides whether the name is usable and gets the error text
                // for the field. The geocoder is asked only when it passes.
                if (HelperFunction.checkEditTextField(city, cityEditText, "Enter a city")) {
                    geocode(city, null);
                }
            }
        });

        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findCityByLocation();
            }
        });
    }

    /**
     * GPS fix first, then the network fix, as AllEventsHomeFragment.getLocation does.
     */
    private void findCityByLocation() {
        appLocationService = new AppLocationService(this);
        // GPS is tried first, and the network provider is asked only when GPS gives no fix.
        Location location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
        }
        // With neither fix the user is told to turn on location, and nothing is geocoded or
        // stored.
        if (location == null) {
            HelperFunction.successDiaglog("Error", "Current location not available. Turn on location and try again.", LocationActivity.this);
            return;
        }
        geocode(null, location);
    }

    /**
     * Asks the geocoder for the city by its name, or by the coordinates when a location is given.
     * From API 33 the geocoder answers through a listener (the blocking calls are deprecated there).
     */
    private void geocode(final String city, final Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    // The listener may be called off the main thread, so the result is handed to
                    // the UI thread before showAddress touches views or starts activities.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAddress(city, location, addresses);
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    LogUtils.LOGE("Geocoder", "" + errorMessage);
                    // An error is passed on as a null result, so showAddress handles it the same
                    // as a search with no match.
                    onGeocode(null);
                }
            };
            // One result is enough because showAddress reads only the first address.
            if (location == null) {
                mGeocoder.getFromLocationName(city, 1, listener);
            } else {
                mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, listener);
            }
        } else {
            List<Address> addresses = null;
            try {
                addresses = location == null ? mGeocoder.getFromLocationName(city, 1)
                        : mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                LogUtils.LOGE("Geocoder", "" + e.getMessage());
            }
            // On this path the geocoder call above blocks the UI thread, which runs the click,
            // until it answers.
            showAddress(city, location, addresses);
        }
    }

    /**
     * Stores the city the geocoder found: with the device's coordinates when the search was by
     * location, else with the found place's. The geocoder's spelling of the city wins.
     */
    private void showAddress(String city, Location location, List<Address> addresses) {
        // This is the first address, or null for a null or empty list.
        Address address = addresses != null && addresses.size() > 0 ? addresses.get(0) : null;
        if (address != null && HelperFunction.checkStringEmpty(address.getLocality())) {
            city = address.getLocality();
        }
        // Example: a location search with a fix at 10.5,20.25 whose address has locality
        // "Springfield" stores Springfield with 10.5,20.25, the device's own coordinates, not the
        // address's.
        if (location != null && HelperFunction.checkStringEmpty(city)) {
            saveLocation(city, location.getLatitude(), location.getLongitude());
        } else if (location == null && address != null && address.hasLatitude() && address.hasLongitude()) {
            saveLocation(city, address.getLatitude(), address.getLongitude());
        } else {
            // This is also reached by a location search whose city is not accepted by
            // checkStringEmpty.
            HelperFunction.successDiaglog("Error", "City not found. Try another name.", LocationActivity.this);
        }
    }

    private void saveLocation(String city, double latitude, double longitude) {
        mStore_pref.set_SelectedCity(city);
        // Coordinates are stored as strings via String.valueOf, so readers must parse them back.
        mStore_pref.set_Latitude(String.valueOf(latitude));
        mStore_pref.set_Longitude(String.valueOf(longitude));
        LogUtils.LOGI("Location selected", city + " " + latitude + "," + longitude);
        // The toast shows the geocoder's spelling of the city when it gave one, not the typed
        // text.
        HelperFunction.makeToast(LocationActivity.this, "Location changed to " + city);
        // Back to the home screen's ALL EVENTS tab, rebuilt with the new city.
        Intent homeActivityIntent = new Intent(LocationActivity.this, HomeActivity.class);
        // CLEAR_TOP closes any screens above an existing HomeActivity in the task instead of
        // stacking a second copy on top.
        homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeActivityIntent.putExtra("isGotoEvent", true);
        startActivity(homeActivityIntent);
        // This screen is finished as well, so back from the home screen does not return here.
        finish();
    }
}
