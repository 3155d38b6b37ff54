/*
 * Serves a Cordova "getLocation" call by registering one listener on the GPS and network
 * providers, then turning the first fix into a single street-address line. execute stores the
 * callback and hands the first argument to requestLocation. requestLocation records the requested
 * locale and starts updates. The listener's onLocationChanged passes the coordinates to
 * resolveAddress, which geocodes them, replies with a Location/Result JSON object and unregisters
 * the listener. If no provider can be used, requestLocation replies at once with Result false. The
 * callback and locale fields are shared between the request and the later listener callback.
 */
package com.norvaro.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.norvaro.util.Logger;
import com.norvaro.util.PermissionManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge interface
 */
public class EcountLocation extends CordovaPlugin {

    /**
     * Overwritten on every execute call, and all replies, including ones from listener callbacks,
     * go through it. A request still waiting for a fix therefore gets no reply once a newer call
     * replaces this field.
     */
    private CallbackContext callbackContext;
    private LocationManager locationManager;
    /**
     * Holds the locale string from the latest request that supplied one. resolveAddress maps it to
     * a Geocoder locale; before any request sets it, it is "en-us".
     */
    private String locale = "en-us";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        // Any other action gets an error callback and false.
        if (action.equals("getLocation")) {
            // optJSONObject yields null when the first argument is missing or is not an object. In
            // that case only a debug line is logged and no result is sent, although true is
            // returned.
            JSONObject obj = args.optJSONObject(0);
            if(obj != null) {
                this.requestLocation(obj);
            } else {
                Logger.debug("HUH", "obj is null ");
            }
            return true;
        }
        callbackContext.error("PlugIn Error");
        return false;
    }

    private void requestLocation(JSONObject obj) {

        try {
            // When "locale" is absent the exception is caught and the previous value is kept, so
            // one request's locale can carry over into the next.
            this.locale = obj.getString("locale");
        } catch (JSONException e) {
            Logger.debug("EcountLocation", "This should never happen");
        }

        if (locationManager != null) {
            locationManager = null;
        }
        locationManager = (LocationManager) this.cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);

        boolean disabledAll = true;
        // Without location permission the providers refuse every request
        boolean permitted = PermissionManager.getManager().hasPermission(this.cordova.getActivity(), "nativeGps");
        if (permitted && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Updates every 100 ms or 1 m. GPS and network share the same listener, so the first
            // fix from either one triggers resolveAddress, which then removes the listener from
            // both providers.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 1, locationListener);
            disabledAll = false;
        }

        if (permitted && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1, locationListener);
            disabledAll = false;
        }

        // Reached when both GPS and network providers are off, or location permission is denied;
        // the caller then gets Result false with an empty Location rather than waiting forever.
        if (disabledAll) {

            JSONObject deviceObj = new JSONObject();

            try {
                deviceObj.put("Location", "");
                deviceObj.put("Result", false);
            } catch (JSONException e) {
                Logger.debug("EcountLocation", "This should never happen");
            }

            if(locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            // The reply is sent synchronously from execute, so the caller never waits on a
            // listener that was never registered.
            this.callbackContext.success(deviceObj);

        }

    }

    /**
     * Held in a final field so the same instance can be passed both to requestLocationUpdates and
     * to removeUpdates. Only onLocationChanged does work; the other three callbacks only log.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Logger.debug("test", "onLocationChanged, location:" + location);
            double lon = location.getLongitude();
            double lat = location.getLatitude();
            // Geocoding runs inside this callback and replies to the stored callbackContext.
            resolveAddress(cordova.getActivity(), lat, lon);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.debug("test", "onProviderDisabled, provider:" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.debug("test", "onProviderEnabled, provider:" + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.debug("test", "onStatusChanged, provider:" + provider + ", status:" + status + " ,Bundle:" + extras);
        }
    };



    /**
     * Matches the stored locale string against a fixed table, ignoring case; for example "ZH-TW"
     * gives Locale.TAIWAN, and an unknown value such as "fr-fr" falls back to Locale.US. It then
     * asks for at most one address. On every path it removes the listener before replying, so the
     * reply arrives only once for each fix that gets this far.
     */
    private void resolveAddress(Context context, double lat, double lng) {

        String address = "";
        Locale locale = Locale.US;

        if (this.locale.toLowerCase().equals("ko-kr"))
            locale = Locale.KOREA;
        else if (this.locale.toLowerCase().equals("en-us"))
            locale = Locale.US;
        else if (this.locale.toLowerCase().equals("zh-cn"))
            locale = Locale.CHINA;
        else if (this.locale.toLowerCase().equals("zh-tw"))
            locale = Locale.TAIWAN;
        else if (this.locale.toLowerCase().equals("ja-jp"))
            locale = Locale.JAPAN;
        else if (this.locale.toLowerCase().equals("vi-vn"))
            locale = new Locale("vi", "VN");
        else if (this.locale.toLowerCase().equals("es")
                || this.locale.toLowerCase().equals("gl-es"))
            locale = new Locale("es", "ES");
        else
            locale = Locale.US;

        JSONObject deviceObj = new JSONObject();

        Geocoder geocoder = new Geocoder(context, locale);
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            // When no address matches, address stays "" but Result is still true. Only an
            // IOException produces Result false.
            if (addressList != null && addressList.size() > 0) {
                address = addressList.get(0).getAddressLine(0);
            }

        } catch (IOException e) {

            try {
                deviceObj.put("Location", "");
                deviceObj.put("Result", false);
            } catch (JSONException el) {
                Logger.debug("EcountLocation", "This should never happen");
            }
            locationManager.removeUpdates(locationListener);
            // After an IOException the caller gets Result false, once.
            this.callbackContext.success(deviceObj);
            return;
        }

        try {
            deviceObj.put("Location", address);
            deviceObj.put("Result", true);
        } catch (JSONException e) {
            Logger.debug("EcountLocation", "This should never happen");
        }
        locationManager.removeUpdates(locationListener);

        this.callbackContext.success(deviceObj);
    }
}
