/*
 * Serves three Cordova actions. getPreference returns one JSON snapshot of stored push,
 * do-not-disturb, zoom, messenger and mail settings, together with permission flags and some fixed
 * values. setPreference writes whichever known keys appear in the request's "extras" object.
 * getJpushToken initializes JPush. All settings live in a single SharedPreferences file, and the
 * same key strings are used both for storage and as the names accepted in "extras". Reading the
 * messenger or mail push setting can write a value first: if nothing is stored, it is seeded from
 * the memo push setting. So getPreference may change stored data.
 */
package com.norvaro.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.norvaro.util.PermissionManager;
import com.norvaro.util.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge interface
 */

public class EcountPreference extends CordovaPlugin {

    /**
     * Both the reader and the editor prefix this with "_", so the file on disk is
     * "_PrefPreferencePlugin".
     */
    private static final String MY_PREF_PREFERENCE_PLUGIN = "PrefPreferencePlugin";

    /**
     * This class only reads the device token, device id and image-box keys; none of its setters
     * writes them.
     */
    private static final String SETTING_DEVICE_TOKEN = "com.norvaro.erp.push.device.token";
    private static final String PROPERTY_DEVICE_ID = "property_device_id";
    private static final String IMAGE_BOX_FILE_EXIST = "imagebox_preview_file_exist";

    private static final String SETTING_PUSH_STATE = "com.norvaro.erp.push.call.notification";
    /**
     * Each "...NO" or "...OFF" constant below is the value a getter returns when its key is
     * absent.
     */
    private static final String SETTING_PUSH_VALUE_NO = "com.norvaro.erp.push.call.notification.value.no";

    private static final String SETTING_SECOND_PUSH_STATE = "com.norvaro.erp.push.call.notification.secondlogin";
    private static final String SETTING_SECOND_PUSH_VALUE_NO = "com.norvaro.erp.push.call.notification.secondlogin.value.no";
    private static final String SETTING_SECOND_PUSH_INFO = "com.norvaro.erp.push.call.notification.secondlogin.value.info";

    private static final String SETTING_PUSH_USE = "com.norvaro.erp.push.use";
    private static final String SETTING_PUSH_USE_OFF = "com.norvaro.erp.push.use.off";

    private static final String SETTING_MESSENGER_PUSH_STATE = "com.norvaro.erp.push.call.notification.messenger";
    private static final String SETTING_MESSENGER_PUSH_VALUE_NO = "com.norvaro.erp.push.call.notification.messenger.value.no";
    private static final String PUSH_CALL_NOTIFICATION_VALUE_ROOM_ID = "com.norvaro.erp.push.call.notification.messenger.value.room.id";
    private static final String SETTING_DEFAULT_MESSENGER_ID = "memo";

    private static final String SETTING_MESSENGER_PUSH_USE = "com.norvaro.erp.messenger.push.use";
    private static final String SETTING_MESSENGER_PUSH_USE_OFF = "com.norvaro.erp.messenger.push.use.off";
    private static final String SETTING_MESSENGER_PUSH_USE_ON = "com.norvaro.erp.messenger.push.use.on";
    /**
     * Not a stored default. The sync methods use it as a fallback to detect that no messenger push
     * setting has been stored yet.
     */
    private static final String SETTING_MESSENGER_PUSH_USE_NOT_SYNC = "com.norvaro.erp.messenger.push.use.not.sync";

    private static final String SETTING_MAIL_PUSH_STATE = "com.norvaro.erp.push.call.notification.mail";
    private static final String SETTING_MAIL_PUSH_VALUE_NO = "com.norvaro.erp.push.call.notification.mail.value.no";

    private static final String SETTING_MAIL_PUSH_USE = "com.norvaro.erp.mail.push.use";
    private static final String SETTING_MAIL_PUSH_USE_OFF = "com.norvaro.erp.mail.push.use.off";
    private static final String SETTING_MAIL_PUSH_USE_ON = "com.norvaro.erp.mail.push.use.on";
    private static final String SETTING_MAIL_PUSH_USE_NOT_SYNC = "com.norvaro.erp.mail.push.use.not.sync";

    private static final String SETTING_ZOOM_TYPE = "com.norvaro.erp.zoom.type";
    private static final String SETTING_ZOOM_TYPE_100 = "100%";

    private static final String SETTING_NOTI_TYPE = "com.norvaro.erp.push.noti.type";

    private static final String SETTING_NO_DISTURB_MODE = "com.norvaro.erp.push.not.disturb.mode";
    private static final String SETTING_NO_DISTURB_MODE_OFF = "com.norvaro.erp.push.not.disturb.mode.off";
    private static final String SETTING_NO_DISTURB_TIME_START = "com.norvaro.erp.push.not.disturb.time.start";
    /**
     * Do-not-disturb times are four-character strings. When unset, the window runs from "0000" to
     * "0600".
     */
    private static final String SETTING_NO_DISTURB_TIME_START_DEFAULT = "0000";
    private static final String SETTING_NO_DISTURB_TIME_END = "com.norvaro.erp.push.not.disturb.time.end";
    private static final String SETTING_NO_DISTURB_TIME_END_DEFAULT = "0600";

    /**
     * Permission names passed to PermissionManager.hasPermission; "nativeGps" is the same name
     * EcountLocation checks.
     */
    private static final String CAMERA = "nativeCamera";
    private static final String GPS = "nativeGps";
    private static final String MIC = "nativeMic";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        try {

            if (action.equals("getPreference")) {

                // Each action requires exactly one argument. Otherwise it reports INVALID_ACTION
                // and returns false.
                if (args.length() != 1) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    return false;
                }

                JSONObject obj = args.getJSONObject(0);

                JSONObject json = new JSONObject();

                // Beyond logging, getString throws when "value" is missing. The catch at the end
                // then turns the call into an error callback, so callers of getPreference and
                // setPreference must always send a "value" field.
                Logger.debug("HUH", "plug in call success~~~ " + obj.getString("value"));

                // Order matters only in that getMessengerPushUse and getMailPushUse may write a
                // synced value before returning it.
                json.put("DeviceToken", getDeviceToken());
                json.put("MemoPushUse", getMemoPushUse());
                json.put("PushState", getPushState());
                json.put("NotiType", getNotiType());
                json.put("NoDisturbMode", getNotDisturbMode());
                json.put("NoDisturbStart", getNotDisturbTimeStart());
                json.put("NoDisturbEnd", getNotDisturbTimeEnd());
                // Fixed answers, not read from storage.
                json.put("Jpush", "yes");
                json.put("UniqueKey", getUniqueKey());

                json.put("ImageBoxFile", getImageBoxPreviewFile());
                json.put("ZoomValue", getZoomType());
                json.put("MessengerState", getMessengerState());
                json.put("MessengerRoomId", getMessengerRoomId());
                json.put("MessengerPushUse", getMessengerPushUse());
                json.put("MailState", getMailState());
                json.put("MailPushUse", getMailPushUse());
                json.put("FcmRegState", "Y");
                // Also a fixed string; it is not read from storage.
                json.put("MenuSeqConfirmList", getMenuSeqConfirmList());

                //권한 response
                json.put("PermissionCamera", getCameraPermission());
                json.put("PermissionGps", getGpsPermission());
                json.put("PermissionMic", getMicPermission());

				// 2차 인증 - 푸시값
				json.put("SecondPushState", getSecondPushState());
				json.put("SecondPushInfo", getSecondPushInfo());

                // The whole snapshot goes back as one OK result.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, json));

                return true;

            } else if (action.equals("setPreference")) {

                if (args.length() != 1) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    return false;
                }

                JSONObject obj = args.getJSONObject(0);

                Logger.debug("HUH", "plug in call success~~~ " + obj.getString("value"));

                // Without "extras" nothing is written
                JSONObject jsonObj = new JSONObject();

                if (obj.has("extras")) {
                    // Throws when "extras" is present but is not an object; the outer catch
                    // reports that as an error.
                    jsonObj = obj.getJSONObject("extras");
                }

                if (jsonObj != null) {
                    // This loop only logs the pairs; the stores happen in the has-checks below.
                    JSONArray keys = jsonObj.names();
                    // names() returns null for an empty extras object
                    for (int i = 0; keys != null && i < keys.length(); ++i) {
                        String key = keys.getString(i); // Here's your key
                        String value = jsonObj.getString(key); // Here's your value
                        Logger.debug("HUH", "key : " + key + ", value : " + value);
                    }
                }

                // Only keys that are present are written, each with its own editor commit. Keys
                // not listed here are ignored, and getString throws when a listed key maps to
                // null.
                if (jsonObj.has(SETTING_PUSH_USE)) setPushUse(jsonObj.getString(SETTING_PUSH_USE));
                if (jsonObj.has(SETTING_MESSENGER_PUSH_USE)) setMessengerPushUse(jsonObj.getString(SETTING_MESSENGER_PUSH_USE));
                if (jsonObj.has(SETTING_MAIL_PUSH_USE)) setMailPushUse(jsonObj.getString(SETTING_MAIL_PUSH_USE));
                if (jsonObj.has(SETTING_NOTI_TYPE)) setNotiType(jsonObj.getString(SETTING_NOTI_TYPE));
                if (jsonObj.has(SETTING_NO_DISTURB_MODE)) setNotDisturbMode(jsonObj.getString(SETTING_NO_DISTURB_MODE));
                if (jsonObj.has(SETTING_NO_DISTURB_TIME_START)) setNotDisturbTimeStart(jsonObj.getString(SETTING_NO_DISTURB_TIME_START));
                if (jsonObj.has(SETTING_NO_DISTURB_TIME_END)) setNotDisturbTimeEnd(jsonObj.getString(SETTING_NO_DISTURB_TIME_END));
                if (jsonObj.has(SETTING_ZOOM_TYPE)) setZoomType(jsonObj.getString(SETTING_ZOOM_TYPE));
                // This key is never stored; it only changes the current window's keyboard
                // behavior.
                if (jsonObj.has("com.norvaro.erp.messenger.keyboard.up.type")) applySoftInputMode(jsonObj.getString("com.norvaro.erp.messenger.keyboard.up.type"));

                callbackContext.success();
                return true;
            } else if (action.equals("getJpushToken")) {
                if (args.length() != 1) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    return false;
                }
                Logger.debug("HUH", "getJpushToken");

                // Initializes JPush with the application context and debug logging on. No token is
                // returned: success carries no payload.
                JPushInterface.init(this.cordova.getActivity().getApplicationContext());
                JPushInterface.setDebugMode(true);

                callbackContext.success();
                return true;
            } else {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                return false;
            }

        } catch (JSONException e){
            // Any JSONException, from parsing or from a put, ends the call with its message as the
            // error.
            callbackContext.error(e.getMessage());
            return false;
        }

    }

    /**
     * Window flags must be changed on the UI thread, so the work is posted there through
     * runOnUiThread from a short-lived thread. "up" selects ADJUST_RESIZE; any other value selects
     * ADJUST_PAN with the keyboard always hidden.
     */
    private void applySoftInputMode(String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(type.equals("up")) {
                            cordova.getActivity().getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        } else {
                            cordova.getActivity().getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }


                    }
                });
            }
        }).start();
    }

    private String getPushState() {
        return getPluginPreferences().getString(SETTING_PUSH_STATE, SETTING_PUSH_VALUE_NO);
    }
    // 2차 인증 - 푸시 상태 가져오기
	private String getSecondPushState() { return getPluginPreferences().getString(SETTING_SECOND_PUSH_STATE, SETTING_SECOND_PUSH_VALUE_NO); }
	/**
	 * Falls back to the literal "none" when no value is stored.
	 */
	private String getSecondPushInfo() { return getPluginPreferences().getString(SETTING_SECOND_PUSH_INFO, "none");}

    private String getMemoPushUse() {
        return getPluginPreferences().getString(SETTING_PUSH_USE, SETTING_PUSH_USE_OFF);
    }

    private String getMessengerState() {
        return getPluginPreferences().getString(SETTING_MESSENGER_PUSH_STATE, SETTING_MESSENGER_PUSH_VALUE_NO);
    }

    private String getMessengerPushUse() {

        // Runs before the read, so the value returned is never the not-synced marker unless that
        // exact string was stored.
        syncMessengerPushUse();

        return getPluginPreferences().getString(SETTING_MESSENGER_PUSH_USE, SETTING_MESSENGER_PUSH_USE_OFF);
    }

    private String getMailState() {
        return getPluginPreferences().getString(SETTING_MAIL_PUSH_STATE, SETTING_MAIL_PUSH_VALUE_NO);
    }

    private String getMailPushUse() {

        // Seeds the mail setting the same way before reading it.
        syncMailPushUse();

        return getPluginPreferences().getString(SETTING_MAIL_PUSH_USE, SETTING_MAIL_PUSH_USE_OFF);
    }

    private String getZoomType() {

        return getPluginPreferences().getString(SETTING_ZOOM_TYPE, SETTING_ZOOM_TYPE_100);
    }

    private String getNotiType() {
        return getPluginPreferences().getString(SETTING_NOTI_TYPE, "0");
    }

    private String getNotDisturbMode() {
        return getPluginPreferences().getString(SETTING_NO_DISTURB_MODE, SETTING_NO_DISTURB_MODE_OFF);
    }

    private String getNotDisturbTimeStart() {
        return getPluginPreferences().getString(SETTING_NO_DISTURB_TIME_START, SETTING_NO_DISTURB_TIME_START_DEFAULT);
    }

    private String getNotDisturbTimeEnd() {
        return getPluginPreferences().getString(SETTING_NO_DISTURB_TIME_END, SETTING_NO_DISTURB_TIME_END_DEFAULT);
    }

    private String getDeviceToken() {
        return getPluginPreferences().getString(SETTING_DEVICE_TOKEN, "");
    }

    private String getUniqueKey() {
        return getPluginPreferences().getString(PROPERTY_DEVICE_ID, "");
    }

    private String getImageBoxPreviewFile() {
        return getPluginPreferences().getString(IMAGE_BOX_FILE_EXIST, "no");
    }

    private String getMessengerRoomId() {
        return getPluginPreferences().getString(PUSH_CALL_NOTIFICATION_VALUE_ROOM_ID, SETTING_DEFAULT_MESSENGER_ID);
    }

    private String getMenuSeqConfirmList() {

        // A fixed list of negative numbers separated by the character U+222C. It is not read from
        // preferences.
        return "-1\u222c-2\u222c-3\u222c-4\u222c-5\u222c-6\u222c-7\u222c-8\u222c-9\u222c-10\u222c-11\u222c-12\u222c-13\u222c-14\u222c-15\u222c-16\u222c-17\u222c-18\u222c-19\u222c-21";

    }

    /**
     * Each permission getter returns "Y" or "N".
     */
    private String getCameraPermission() {
        // Camera, GPS and mic checks all map PermissionManager's boolean to "Y" or "N".
        return PermissionManager.getManager().hasPermission(this.cordova.getActivity(), CAMERA) ? "Y" : "N";
    }

    private String getGpsPermission() {
        return PermissionManager.getManager().hasPermission(this.cordova.getActivity(), GPS) ? "Y" : "N";
    }

    private String getMicPermission() {
        return PermissionManager.getManager().hasPermission(this.cordova.getActivity(), MIC) ? "Y" : "N";
    }

    private SharedPreferences getPluginPreferences() {
        // Every getter opens the file again; no SharedPreferences instance is cached in a field.
        return this.cordova.getActivity().getSharedPreferences("_" + MY_PREF_PREFERENCE_PLUGIN, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPluginPreferencesEditor() {
        // Opens the same file name as getPluginPreferences, so writes here are visible to the
        // getters. Each setter gets a fresh editor and commits it synchronously.
        return this.cordova.getActivity().getSharedPreferences("_" + MY_PREF_PREFERENCE_PLUGIN, Context.MODE_APPEND).edit();
    }

    private void setPushUse(String use) {
        getPluginPreferencesEditor().putString(SETTING_PUSH_USE, use).commit();
    }

    private void setZoomType(String type) {
        getPluginPreferencesEditor().putString(SETTING_ZOOM_TYPE, type).commit();
    }

    private void setNotiType(String type) {
        getPluginPreferencesEditor().putString(SETTING_NOTI_TYPE, type).commit();
    }

    private void setNotDisturbMode(String mode) {
        getPluginPreferencesEditor().putString(SETTING_NO_DISTURB_MODE, mode).commit();
    }

    private void setNotDisturbTimeStart(String time) {
        getPluginPreferencesEditor().putString(SETTING_NO_DISTURB_TIME_START, time).commit();
    }

    private void setNotDisturbTimeEnd(String time) {
        getPluginPreferencesEditor().putString(SETTING_NO_DISTURB_TIME_END, time).commit();
    }

    private void setMessengerPushUse(String use) {
        getPluginPreferencesEditor().putString(SETTING_MESSENGER_PUSH_USE, use).commit();
    }

    private void setMailPushUse(String use) {
        getPluginPreferencesEditor().putString(SETTING_MAIL_PUSH_USE, use).commit();
    }

    /**
     * Runs only when no messenger value is stored. For example, if the memo setting is
     * "com.norvaro.erp.push.use.off", messenger is stored as off; any other memo value, including
     * a custom one from setPreference, stores on. After the first run a value exists, so later
     * calls do nothing.
     */
    private void syncMessengerPushUse() {

        SharedPreferences prefs = getPluginPreferences();

        String pushUse = prefs.getString(SETTING_MESSENGER_PUSH_USE, SETTING_MESSENGER_PUSH_USE_NOT_SYNC);

        if (pushUse.equals(SETTING_MESSENGER_PUSH_USE_NOT_SYNC)) {

            String memoUse = getMemoPushUse();

            if (memoUse.equals(SETTING_PUSH_USE_OFF)) {
                setMessengerPushUse(SETTING_MESSENGER_PUSH_USE_OFF);
            } else {
                setMessengerPushUse(SETTING_MESSENGER_PUSH_USE_ON);
            }

        }
    }

    /**
     * Same seeding rule as syncMessengerPushUse, applied to the mail push key with the mail on and
     * off values.
     */
    private void syncMailPushUse() {

        SharedPreferences prefs = getPluginPreferences();

        String pushUse = prefs.getString(SETTING_MAIL_PUSH_USE, SETTING_MAIL_PUSH_USE_NOT_SYNC);

        if (pushUse.equals(SETTING_MAIL_PUSH_USE_NOT_SYNC)) {

            String memoUse = getMemoPushUse();

            if (memoUse.equals(SETTING_PUSH_USE_OFF)) {
                setMailPushUse(SETTING_MAIL_PUSH_USE_OFF);
            } else {
                setMailPushUse(SETTING_MAIL_PUSH_USE_ON);
            }

        }
    }
}
