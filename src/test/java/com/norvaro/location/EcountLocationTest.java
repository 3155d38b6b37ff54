/*
 * Drives the EcountLocation plugin through Host.exec as the page would, and checks the JSON it
 * answers. Two shadows replace the platform pieces. The geocoder returns one address line built
 * from the locale it was created with and the coordinates, so the test can read back which Locale
 * the plugin chose. The location manager throws SecurityException unless fine location is granted.
 * getLocation returns at once with no result; the answer arrives only after a simulated position
 * is delivered and the main looper idles, and that first answer ends the updates.
 */
package com.norvaro.location;

import static com.norvaro.erp.Host.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.norvaro.erp.EcountErpActivity;
import com.norvaro.erp.Host;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** EcountLocation as the page calls it; the host's location manager and geocoder stand in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EcountLocationTest.GeocodingService.class, EcountLocationTest.LocationService.class})
public class EcountLocationTest {

    /** The geocoding service: one address line naming the locale asked for and the position. */
    @Implements(Geocoder.class)
    public static class GeocodingService {
        /**
         * Set by the shadow constructor so getFromLocation can echo the Locale the plugin passed.
         * For example, the Locale for Korean in Korea prints as ko_KR.
         */
        private Locale locale;

        @Implementation
        protected void __constructor__(Context context, Locale locale) {
            this.locale = locale;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Always a one-element list, whatever maxResults is, so the plugin's first address
            // line reads "locale lat,lng", for example "ko_KR 37.5663,126.9779".
            Address address = new Address(locale);
            address.setAddressLine(0, locale + " " + latitude + "," + longitude);
            return Collections.singletonList(address);
        }
    }

    /** The device's location service: without location permission it refuses updates. */
    @Implements(LocationManager.class)
    public static class LocationService extends ShadowLocationManager {
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            // Only ACCESS_FINE_LOCATION is checked here. When it is missing, the exception reaches
            // the plugin, and the third test expects that to be answered with Result false.
            if (Host.app().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            // With the permission present, the listener is registered normally, so
            // simulateLocation can deliver to it.
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    // Both fields are set again before each test, from a new launch.
    private EcountErpActivity activity;
    private LocationManager locationManager;

    @Before
    public void start() throws Exception {
        Host.grantAll();
        activity = Host.launch(null).get();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void getLocationAnswersTheFirstAddressLineOfTheFirstPosition() throws Exception {
        // An enabled GPS provider gives the plugin something to listen on. With GPS and network
        // both off, it answers at once instead, as the third test shows.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Host.Answers answers = exec(activity, "EcountLocation", "getLocation", "[{\"locale\":\"ko-kr\"}]");
        // The call has returned, but no result has been sent yet: the answer waits for a position.
        assertTrue(answers.returned);
        assertTrue(answers.results.isEmpty());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(37.5663);
        location.setLongitude(126.9779);
        shadowOf(locationManager).simulateLocation(location);
        // Idling runs any work the listener posted, so the answer is in the results before it is
        // read.
        Host.idle();
        JSONObject json = new JSONObject(answers.last().getMessage());
        assertEquals("ko_KR 37.5663,126.9779", json.getString("Location"));
        assertTrue(json.getBoolean("Result"));

        // the first answer stops the updates
        int answered = answers.results.size();
        // This second position would add a result if the listener were still registered, so an
        // unchanged count shows the updates were removed.
        shadowOf(locationManager).simulateLocation(location);
        Host.idle();
        assertEquals(answered, answers.results.size());
    }

    @Test
    public void localeTagsPickTheGeocodersLocaleAndUnknownOnesFallBackToUs() throws Exception {
        // Each pair is the tag sent and the Locale the geocoder then sees. Upper-case "GL-ES"
        // gives es_ES, and "fr-fr", which gets no locale of its own, falls back to en_US.
        String[][] cases = {{"zh-tw", "zh_TW"}, {"GL-ES", "es_ES"}, {"vi-vn", "vi_VN"}, {"ja-jp", "ja_JP"}, {"fr-fr", "en_US"}};
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (String[] tag : cases) {
            Host.Answers answers = exec(activity, "EcountLocation", "getLocation", "[{\"locale\":\"" + tag[0] + "\"}]");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // A new Location sits at 0,0, so the expected line is, for example, "zh_TW 0.0,0.0".
            shadowOf(locationManager).simulateLocation(location);
            Host.idle();
            assertEquals(tag[1] + " 0.0,0.0", new JSONObject(answers.last().getMessage()).getString("Location"));
        }
    }

    @Test
    public void withGpsAndNetworkOffItAnswersNoLocationAndAnotherActionIsAnError() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // No idle is needed here: with no provider, the answer with an empty Location and Result
        // false is already the last result.
        Host.Answers answers = exec(activity, "EcountLocation", "getLocation", "[{\"locale\":\"en-us\"}]");
        JSONObject json = new JSONObject(answers.last().getMessage());
        assertEquals("", json.getString("Location"));
        assertFalse(json.getBoolean("Result"));

        // denied location permission is answered the same way
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is turned back on so that the false Result comes from the denied permission, not
        // from a missing provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        json = new JSONObject(exec(activity, "EcountLocation", "getLocation", "[{\"locale\":\"en-us\"}]").last().getMessage());
        assertFalse(json.getBoolean("Result"));

        // Any action other than getLocation is not handled, and the error message is the JSON
        // string "PlugIn Error", with its quotes.
        Host.Answers other = exec(activity, "EcountLocation", "watchLocation", "[]");
        assertFalse(other.returned);
        assertEquals(PluginResult.Status.ERROR.ordinal(), other.last().getStatus());
        assertEquals("\"PlugIn Error\"", other.last().getMessage());
    }
}
