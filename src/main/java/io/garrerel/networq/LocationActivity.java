package io.garrerel.networq;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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
    AppLocationService appLocationService;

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
        selectedCityTextView = (TextView) findViewById(R.id.selectedCityTextView);
        cityEditText = (EditText) findViewById(R.id.cityEditText);
        searchCityButton = (Button) findViewById(R.id.searchCityButton);
        currentLocationButton = (Button) findViewById(R.id.currentLocationButton);

        if (HelperFunction.checkStringEmpty(mStore_pref.get_SelectedCity())) {
            selectedCityTextView.setText(mStore_pref.get_SelectedCity());
        } else {
            selectedCityTextView.setText("Location not selected");
        }

        searchCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = cityEditText.getText().toString().trim();
                if (HelperFunction.checkEditTextField(city, cityEditText, "Enter a city")) {
                    findCityByName(city);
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

    private void findCityByName(String city) {
        Address address = null;
        try {
            List<Address> addresses = new Geocoder(this).getFromLocationName(city, 1);
            if (addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
            }
        } catch (IOException e) {
            LogUtils.LOGE("Geocoder", "" + e.getMessage());
        }
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            // The geocoder's own spelling of the city is kept when it gives one.
            if (HelperFunction.checkStringEmpty(address.getLocality())) {
                city = address.getLocality();
            }
            saveLocation(city, address.getLatitude(), address.getLongitude());
        } else {
            HelperFunction.successDiaglog("Error", "City not found. Try another name.", LocationActivity.this);
        }
    }

    /**
     * GPS fix first, then the network fix, as AllEventsHomeFragment.getLocation does.
     */
    private void findCityByLocation() {
        appLocationService = new AppLocationService(this);
        Location location = appLocationService.getLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            HelperFunction.successDiaglog("Error", "Current location not available. Turn on location and try again.", LocationActivity.this);
            return;
        }
        String city = null;
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                city = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            LogUtils.LOGE("Geocoder", "" + e.getMessage());
        }
        if (HelperFunction.checkStringEmpty(city)) {
            saveLocation(city, location.getLatitude(), location.getLongitude());
        } else {
            HelperFunction.successDiaglog("Error", "No city found at your location.", LocationActivity.this);
        }
    }

    private void saveLocation(String city, double latitude, double longitude) {
        mStore_pref.set_SelectedCity(city);
        mStore_pref.set_Latitude(String.valueOf(latitude));
        mStore_pref.set_Longitude(String.valueOf(longitude));
        LogUtils.LOGI("Location selected", city + " " + latitude + "," + longitude);
        HelperFunction.makeToast(LocationActivity.this, "Location changed to " + city);
        finish();
    }
}
