/*
 * Runs the app the way a launcher tap does and dumps what it shows. It grants every permission the
 * manifest requests, finds the launcher activity through the package's launch intent, and builds
 * it with Robolectric. It then does what cordova.js does when the page is up, by calling
 * CoreAndroid's "show" action. Finally it prints the view tree and the URL last loaded into the
 * web view, and renders the decor view to PNG files before and after the page comes up.
 * GraphicsMode NATIVE is needed so that drawing into a Bitmap produces real pixels.
 */
package com.norvaro.erp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: does what Android does when the user taps the launcher icon, lets the
 * page come up, then prints the screen and writes target/screen.png. The default test run leaves it
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the permissions the manifest asks for are granted, which is the same set a user
        // could grant on a device.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<EcountErpActivity> launcher = (Class<EcountErpActivity>) Class.forName(launch.getComponent().getClassName());
        EcountErpActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // appView is read by reflection, because the test needs the Cordova web view to reach the
        // plugin manager.
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");

        View root = activity.getWindow().getDecorView();
        draw(root, new File("target/screen-loading.png"));
        // cordova.js tells the native side that the page is up through CoreAndroid's "show"
        appView.getPluginManager().getPlugin("CoreAndroid")
                .execute("show", new JSONArray(), new CallbackContext("start", appView));
        // Idling the main looper runs the work that the show call posted, so the tree printed next
        // shows the page as visible.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen of " + activity.getComponentName().getClassName() + ":");
        print(root, "  ");
        WebView web = (WebView) appView.getView();
        System.out.println("Web view URL: " + shadowOf(web).getLastLoadedUrl());

        draw(root, new File("target/screen.png"));
    }

    private static void draw(View root, File png) throws Exception {
        // The decor view is measured and laid out at a fixed 480 by 800 before each draw, so both
        // PNGs have the bitmap's size whatever state the window is in.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Views without an id print no "#" part, and the tag and a " (hidden)" mark are added only
        // when they apply.
        String id = view.getId() != View.NO_ID ? name(view) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getTag() != null ? " tag=" + view.getTag() : "")
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The top byte decides the name. For an id of 5, 5 >>> 24 is 0, so the line shows " #5"; a
     * resource id shows its entry name from getResourceEntryName.
     */
    private static String name(View view) {
        // ids below 0x01000000 are set in code, not resources
        return " #" + (view.getId() >>> 24 == 0 ? String.valueOf(view.getId()) : view.getResources().getResourceEntryName(view.getId()));
    }
}
