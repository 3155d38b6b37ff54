/*
 * Test helpers that run the app the way a device does and read what it hands the web page. launch
 * starts the activity from the launcher intent and, once a Cordova web view exists, has its client
 * report the start page loaded. lastUrl and broadcast drain the main looper first, so work the app
 * posted has run before a test looks. exec calls a plugin directly with an Answers context that
 * keeps each result instead of sending it to the page.
 */
package com.norvaro.erp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the launcher does and reads what it hands to its web view. */
public final class Host {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String[] askedPermissions() throws PackageManager.NameNotFoundException {
        // The permissions the manifest requests; grantAll grants exactly these.
        return app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
    }

    public static void grantAll() throws PackageManager.NameNotFoundException {
        shadowOf(app()).grantPermissions(askedPermissions());
    }

    /** The launcher intent with the given extras, as a push tap would add them. */
    public static ActivityController<EcountErpActivity> launch(Intent extras) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            // Extras are merged into the launcher intent, so its action and component stay as a
            // launcher sends them.
            intent.putExtras(extras);
        }
        // setup takes the activity through create, start and resume.
        ActivityController<EcountErpActivity> controller = Robolectric.buildActivity(EcountErpActivity.class, intent).setup();
        // The web view is missing when the start stops at a dialog; tests then call pageLoaded
        // themselves after answering it.
        if (appView(controller.get()) != null) {
            pageLoaded(controller.get());
        }
        return controller;
    }

    /**
     * The web view reports the start page loaded, as a device's does; otherwise Cordova's load
     * timeout shows its error dialog later, over some other test's screen.
     */
    public static void pageLoaded(Activity activity) {
        WebView web = (WebView) appView(activity).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        // Started then finished, with the URL the view last loaded, in the order a real web view
        // reports them.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    public static CordovaWebView appView(Activity activity) {
        // Read by reflection from the activity's field named appView; null until the start creates
        // the view.
        return ReflectionHelpers.getField(activity, "appView");
    }

    public static String lastUrl(Activity activity) {
        // Drains posted work first, so a loadUrl the app posted is already counted.
        idle();
        return shadowOf((WebView) appView(activity).getView()).getLastLoadedUrl();
    }

    /** The bridge call that runBridgeScript hands to the page. */
    public static String bridge(String call) {
        // Tests compare whole URLs, so this prefix must match runBridgeScript character for
        // character.
        return "javascript:me_appjs.getApplication().getController('BridgeController')." + call;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SharedPreferences prefs() {
        // Mode 0 is private to the app; every preference the tests read is in this one file.
        return app().getSharedPreferences("_PrefPreferencePlugin", 0);
    }

    public static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        idle();
    }

    /** Calls a plugin the way the JavaScript bridge does and records what it answers. */
    public static Answers exec(Activity activity, String service, String action, String args) throws Exception {
        CordovaPlugin plugin = appView(activity).getPluginManager().getPlugin(service);
        Answers answers = new Answers(appView(activity));
        // Cordova's execute returns whether the action was recognised; that is kept in returned.
        answers.returned = plugin.execute(action, new JSONArray(args), answers);
        // Idles so callbacks the plugin posted have delivered their results before the caller
        // reads them.
        idle();
        return answers;
    }

    public static class Answers extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();
        public boolean returned;

        Answers(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // Kept in order instead of sent to the page, so a test can check every answer.
            results.add(pluginResult);
        }

        public PluginResult last() {
            // Throws when the plugin answered nothing.
            return results.get(results.size() - 1);
        }
    }
}
