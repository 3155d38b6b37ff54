/*
 * Drives the capture screens under Robolectric. start builds the launch intent: a JSON bundle of
 * resource texts, home menu entries and launch settings. device resets the shared camera manager
 * and makes save tasks run inline, and it must run before capture so the screen meets a fresh
 * manager. capture opens the screen and fires its surface callbacks, and shoot presses the shutter
 * and completes autofocus. CameraDevice makes the shot hand back whatever JPEG device stored, and
 * the popup helpers read and tap menu rows through the list's adapter.
 */
package com.norvaro.capture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvaro.capture.camera.CaptureCameraManager;
import com.norvaro.erp.Host;
import com.norvaro.erp.center.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Starts the capture screens as the page does, and plays the camera's part. */
final class Screens {

    static final String[] KEYS = {"LBL85353", "LBL85359", "LBL85347", "LBL85239", "LBL90115", "MSG85080", "BTN85001",
            "BTN85000", "MSG03961", "LBL01995", "MSG85171", "MSG10464", "MSG85202", "LBL10605", "LBL85355", "LBL85354",
            "MSG85107", "MSG85122", "MSG85104", "MSG00140", "MSG85123", "MSG85156", "LBL85207", "LBL80291", "LBL85099",
            "LBL80304", "LBL80305"};
    /**
     * Matched by index with the labels and types that start puts beside them, so the parallel
     * arrays must stay the same length.
     */
    static final String[] ACTIONS = {"com.norvaro.erp.capture.to.capture", "com.norvaro.erp.capture.to.erp",
            "com.norvaro.erp.barcode.log.out", "com.norvaro.erp.barcode.check.out"};

    /** The camera device: the shot delivers the JPEG that the run hands it. */
    @Implements(Camera.class)
    public static class CameraDevice extends ShadowCamera {
        /**
         * Static, so every camera in the run shares it; device sets it before each test, and a
         * test may swap in other bytes.
         */
        static byte[] jpeg;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback is called, at once on the caller's thread, with a null
            // camera; the shutter and raw callbacks never run.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    /** A fresh camera device that shoots a 40x20 JPEG, and save tasks that run as they are started. */
    static void device() throws Exception {
        Host.grantAll();
        // Clears the manager's static singleton so the next get builds one for this test's camera
        // rather than one left by an earlier test.
        ReflectionHelpers.setStaticField(CaptureCameraManager.class, "cameraManager", null);
        // Tasks run on the calling thread as soon as they are executed, so a save has finished by
        // the time the click that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CameraDevice.jpeg = jpeg(40, 20);
    }

    /** The shutter arms a shot; the focus outcome fires it. */
    static ShadowActivity.IntentForResult shoot(CaptureImageActivity screen) {
        Camera camera = camera();
        screen.findViewById(R.id.btn_btm3).performClick();
        Host.idle();
        // The click alone only requests focus; the shot must wait for the focus outcome.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Reporting success fires the shot, and CameraDevice hands the stored JPEG straight back.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        Host.idle();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    static Intent start(String mode, String viewPermission, String previousData, String user) throws Exception {
        JSONArray values = new JSONArray();
        for (String key : KEYS) {
            // MSG03961 gets a pattern with a {0} placeholder so a test can see it filled in; any
            // other key reads "text " plus itself, e.g. "text LBL85353".
            values.put(key.equals("MSG03961") ? "Only {0} users can use it" : "text " + key);
        }
        JSONObject json = new JSONObject().put("resource_key", new JSONArray(KEYS)).put("resource_value", values)
                .put("home_menu_str", new JSONArray(new String[] {"Capture", "ERP", "Log out", "Check out"}))
                .put("home_menu_action", new JSONArray(ACTIONS))
                .put("home_menu_type", new JSONArray(new String[] {"1", "1", "0", "0"}))
                .put("company_code", "C1").put("user_id", user).put("launch_mode", mode)
                .put("viewPermission", viewPermission).put("previous_data_mode", previousData).put("master_id", "M-7");
        Bundle bundle = new Bundle();
        bundle.putString("json", json.toString());
        return new Intent().putExtra("json_bundle", bundle);
    }

    /** Opens the capture screen and creates its surface, as the window does. */
    static CaptureImageActivity capture(Intent intent) {
        ActivityController<CaptureImageActivity> controller = Robolectric.buildActivity(CaptureImageActivity.class, intent).setup();
        SurfaceView surface = controller.get().findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never reports the surface itself, so each callback is told here;
        // iterating a snapshot array keeps a callback that adds or removes callbacks from
        // disturbing the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        return controller.get();
    }

    static Camera camera() {
        // Reads the manager's private camera field by reflection, so renaming that field breaks
        // every caller.
        return ReflectionHelpers.getField(CaptureCameraManager.get(), "camera");
    }

    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E5C8A);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps a row of a popup menu's list. */
    static void tapRow(PopupWindow popup, int row) {
        ListView list = popup.getContentView().findViewById(R.id.popup_category);
        // The row view is built fresh from the adapter, so the tap does not need the list to have
        // laid out children.
        View view = list.getAdapter().getView(row, null, list);
        // The row is passed as both position and id, so a listener reading either sees the row
        // number.
        list.performItemClick(view, row, row);
    }

    static String label(PopupWindow popup, int row) {
        ListView list = popup.getContentView().findViewById(R.id.popup_category);
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.listrow_menu_text_main)).getText().toString();
    }

    static int rows(PopupWindow popup) {
        ListView list = popup.getContentView().findViewById(R.id.popup_category);
        return list.getAdapter().getCount();
    }
}
