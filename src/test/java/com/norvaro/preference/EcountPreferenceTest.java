/*
 * Exercises the EcountPreference plugin through Host.exec against the app's SharedPreferences,
 * which Host.prefs reads and writes directly. Setup launches with every permission except
 * RECORD_AUDIO, then answers the app's permission dialog and request before marking the page as
 * loaded. getPreference with value "all" answers a JSON snapshot of stored keys and defaults, plus
 * Y/N permission flags. setPreference with value "set" writes only the keys in extras and can
 * change the window's soft-input mode. Wrong argument shapes and unknown actions return false with
 * INVALID_ACTION, and an object without "value" gets ERROR.
 */
package com.norvaro.preference;

import static com.norvaro.erp.Host.exec;
import static com.norvaro.erp.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.norvaro.erp.EcountErpActivity;
import com.norvaro.erp.Host;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** EcountPreference as the page calls it through the running app's PluginManager. */
@RunWith(RobolectricTestRunner.class)
public class EcountPreferenceTest {

    private EcountErpActivity activity;

    @Before
    public void start() throws Exception {
        Host.grantAll();
        // Denying the mic before launch makes the app open its permission dialog, which setup has
        // to get through before the page can load.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Host.launch(null).get();
        // the mic is missing: the user answers the permission dialog without granting it
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result array is all zeros, but the shadow application still denies RECORD_AUDIO, so
        // PermissionMic later reads "N".
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Host.pageLoaded(activity);
    }

    /**
     * Fails the test unless the call returned true with an OK status, and only then parses the
     * message.
     */
    private JSONObject settings() throws Exception {
        Host.Answers answers = exec(activity, "EcountPreference", "getPreference", "[{\"value\":\"all\"}]");
        assertTrue(answers.returned);
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        return new JSONObject(answers.last().getMessage());
    }

    @Test
    public void getPreferenceAnswersTheStoredSettingsAndGrantedPermissions() throws Exception {
        // Only these four keys are stored; every other field checked below is the plugin's
        // default, such as 0000 to 0600 for do-not-disturb and 100% zoom.
        prefs().edit().putString("com.norvaro.erp.push.device.token", "token1")
                .putString("com.norvaro.erp.push.noti.type", "2")
                .putString("property_device_id", "device-1")
                .putString("imagebox_preview_file_exist", "yes").commit();
        JSONObject json = settings();
        assertEquals("token1", json.getString("DeviceToken"));
        assertEquals("2", json.getString("NotiType"));
        assertEquals("device-1", json.getString("UniqueKey"));
        assertEquals("yes", json.getString("ImageBoxFile"));
        assertEquals("com.norvaro.erp.push.not.disturb.mode.off", json.getString("NoDisturbMode"));
        assertEquals("0000", json.getString("NoDisturbStart"));
        assertEquals("0600", json.getString("NoDisturbEnd"));
        assertEquals("100%", json.getString("ZoomValue"));
        assertEquals("memo", json.getString("MessengerRoomId"));
        assertEquals("none", json.getString("SecondPushInfo"));
        assertEquals("yes", json.getString("Jpush"));
        assertEquals("Y", json.getString("PermissionCamera"));
        assertEquals("Y", json.getString("PermissionGps"));
        assertEquals("N", json.getString("PermissionMic"));
    }

    @Test
    public void messengerAndMailPushUseAreSeededOnceFromTheMemoValue() throws Exception {
        JSONObject json = settings();
        assertEquals("com.norvaro.erp.push.use.off", json.getString("MemoPushUse"));
        assertEquals("com.norvaro.erp.messenger.push.use.off", json.getString("MessengerPushUse"));
        assertEquals("com.norvaro.erp.mail.push.use.off", json.getString("MailPushUse"));

        exec(activity, "EcountPreference", "setPreference", "[{\"value\":\"set\",\"extras\":{\"com.norvaro.erp.push.use\":\"com.norvaro.erp.push.use.on\"}}]");
        json = settings();
        assertEquals("com.norvaro.erp.push.use.on", json.getString("MemoPushUse"));
        assertEquals("com.norvaro.erp.messenger.push.use.off", json.getString("MessengerPushUse"));

        // Clearing removes the copied values, so the next read copies "on" again, each with its
        // own messenger or mail prefix.
        prefs().edit().clear().putString("com.norvaro.erp.push.use", "com.norvaro.erp.push.use.on").commit();
        json = settings();
        assertEquals("com.norvaro.erp.messenger.push.use.on", json.getString("MessengerPushUse"));
        assertEquals("com.norvaro.erp.mail.push.use.on", json.getString("MailPushUse"));
    }

    @Test
    public void setPreferenceWritesOnlyTheGivenKeysAndTheKeyboardKeySwitchesTheWindow() throws Exception {
        // The zoom value is stored beforehand and left out of the extras; it is still 120%
        // afterwards, which shows that only the given keys are written.
        prefs().edit().putString("com.norvaro.erp.zoom.type", "120%").commit();
        Host.Answers answers = exec(activity, "EcountPreference", "setPreference", "[{\"value\":\"set\",\"extras\":{"
                + "\"com.norvaro.erp.push.noti.type\":\"3\",\"com.norvaro.erp.push.not.disturb.time.start\":\"2200\","
                + "\"com.norvaro.erp.messenger.keyboard.up.type\":\"up\"}}]");
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        JSONObject json = settings();
        assertEquals("3", json.getString("NotiType"));
        assertEquals("2200", json.getString("NoDisturbStart"));
        assertEquals("0600", json.getString("NoDisturbEnd"));
        assertEquals("120%", json.getString("ZoomValue"));
        // Keyboard type "up" gives ADJUST_RESIZE, and "down" gives ADJUST_PAN together with
        // STATE_ALWAYS_HIDDEN.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, softInputMode());

        exec(activity, "EcountPreference", "setPreference", "[{\"value\":\"set\",\"extras\":{\"com.norvaro.erp.messenger.keyboard.up.type\":\"down\"}}]");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, softInputMode());

        // without extras nothing is written, and the call still succeeds
        answers = exec(activity, "EcountPreference", "setPreference", "[{\"value\":\"set\"}]");
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        assertEquals("3", settings().getString("NotiType"));
    }

    /** The mode is set from a helper thread through runOnUiThread. */
    private int softInputMode() throws InterruptedException {
        int before = activity.getWindow().getAttributes().softInputMode;
        // Tries up to 100 times with 20 ms sleeps, about two seconds, idling the main looper each
        // time so the posted work can run. It returns the first changed mode, or the old one if
        // nothing changes in time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            Host.idle();
            int mode = activity.getWindow().getAttributes().softInputMode;
            if (mode != before) {
                return mode;
            }
        }
        return before;
    }

    @Test
    public void wrongArgumentsAndUnknownActionsAreRefused() throws Exception {
        // These three actions each need one argument object, so an empty array is refused the same
        // way as the unknown action dropPreference.
        for (String action : new String[] {"getPreference", "setPreference", "getJpushToken"}) {
            Host.Answers answers = exec(activity, "EcountPreference", action, "[]");
            assertFalse(answers.returned);
            assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), answers.last().getStatus());
        }
        Host.Answers unknown = exec(activity, "EcountPreference", "dropPreference", "[{\"value\":1}]");
        assertFalse(unknown.returned);
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), unknown.last().getStatus());

        // An object without "value" gets ERROR, not INVALID_ACTION.
        Host.Answers noValue = exec(activity, "EcountPreference", "getPreference", "[{}]");
        assertFalse(noValue.returned);
        assertEquals(PluginResult.Status.ERROR.ordinal(), noValue.last().getStatus());
    }
}
