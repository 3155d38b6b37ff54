/*
 * Runs the app's runtime-permission flow around a single static instance and a static listener. On
 * systems before API 23, checkPermission reports completion to the listener at once; otherwise it
 * starts PermissionLayerActivity. checkAppPermission tests a fixed permission list and, when a
 * request is needed, shows a localized, non-cancelable dialog whose button issues the system
 * request. permissionResult forwards completion to the listener, so setListener must come before
 * it and before checkPermission, and init must come before getManager.
 */
package com.norvaro.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;

import com.norvaro.erp.center.R;
import com.norvaro.permission.ErpAppPermissionResultListener;
import com.norvaro.permission.PermissionLayerActivity;

public class PermissionManager {
    private static PermissionManager permissionManager;
    /**
     * Must be set before checkPermission or permissionResult, which call it directly.
     */
    private static ErpAppPermissionResultListener mPermissionResultListener;

    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult
     * receives it back.
     */
    private static final int PERMISSION_REQ_CODE = 1;

    /**
     * The whole list is requested together from the dialog, including entries already granted.
     */
    private String[] mPermissionArray = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Creates the instance only once; later calls keep it.
     */
    public static void init() {
        if (permissionManager == null) {
            permissionManager = new PermissionManager();
        }
    }

    public static void setListener(ErpAppPermissionResultListener listener) {
        mPermissionResultListener = listener;
    }

    /**
     * Returns null until init has been called.
     */
    public static PermissionManager getManager() {
        return permissionManager;
    }

    /**
     * context must be an Activity, since it is cast for the rationale check and the request.
     * Returns true when nothing needs asking; false means the dialog is up and the answer arrives
     * later through the activity.
     */
    public boolean checkAppPermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean needrequest = false;
            for (int i = 0; i < mPermissionArray.length; i++) {
                // A permission counts only when it is not granted and the system says no rationale
                // should be shown, so a permission whose rationale is due does not trigger the
                // dialog on its own.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, mPermissionArray[i])
                        && ActivityCompat.checkSelfPermission(context, mPermissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                    needrequest = true;
                }
            }
            if (needrequest) {
                showAlertMessage(mPermissionArray, context);
                return false;
            } else {
                return true;
            }

        } else {

            // Before API 23 permissions are granted at install, so there is nothing to ask.
            return true;
        }
    }


    private void showAlertMessage(final String[] permissionArray, final Context context) {
        int resourceCode;
        int titleCode;
        int confirmCode;
        // Picks title, message and button strings by the tag from LocaleUtil; for example, a
        // Galician-Spain device gives "gl-es" and gets the Spanish set.
        String langtype = LocaleUtil.getLocale(context);

        if (langtype.equals("ko-kr")) {
            titleCode = R.string.update_title_msg_ko;
            resourceCode = R.string.permission_msg_ko;
            confirmCode = R.string.update_confirm_msg_ko;
        } else if (langtype.equals("en-us")) {
            titleCode = R.string.update_title_msg_en;
            resourceCode = R.string.permission_msg_en;
            confirmCode = R.string.update_confirm_msg_en;
        } else if (langtype.equals("zh-cn")) {
            titleCode = R.string.update_title_msg_zh;
            resourceCode = R.string.permission_msg_zh;
            confirmCode = R.string.update_confirm_msg_zh;
        } else if (langtype.equals("zh-tw")) {
            titleCode = R.string.update_title_msg_en;
            resourceCode = R.string.permission_msg_tw;
            confirmCode = R.string.update_confirm_msg_en;
        } else if (langtype.equals("ja-jp")) {
            titleCode = R.string.update_title_msg_en;
            resourceCode = R.string.permission_msg_jp;
            confirmCode = R.string.update_confirm_msg_en;
        } else if (langtype.equals("vi-vn")) {
            titleCode = R.string.update_title_msg_vi;
            resourceCode = R.string.permission_msg_vi;
            confirmCode = R.string.update_confirm_msg_vi;
        } else if (langtype.equals("es") || langtype.equals("gl-es") || langtype.equals("es-es")) {
            titleCode = R.string.update_title_msg_es;
            resourceCode = R.string.permission_msg_es;
            confirmCode = R.string.update_confirm_msg_es;
        } else {
            titleCode = R.string.update_title_msg_en;
            resourceCode = R.string.permission_msg_en;
            confirmCode = R.string.update_confirm_msg_en;
        }

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);

        // Not cancelable, so the dialog can only be closed with the button, and the button always
        // issues the request.
        builder.setTitle(titleCode)
                .setMessage(resourceCode)
                .setCancelable(false)
                .setPositiveButton(confirmCode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, permissionArray, PERMISSION_REQ_CODE);
                    }
                })
                .show();
    }

    /**
     * Whether the runtime permission behind a web feature ("nativeCamera", "nativeGps" or
     * "nativeMic") is granted.
     */
    public boolean hasPermission(Context context, String feature) {
        String permission;
        if (feature.equals("nativeCamera")) {
            permission = Manifest.permission.CAMERA;
        } else if (feature.equals("nativeGps")) {
            // Only fine location is checked, so a grant of coarse location alone reports false.
            permission = Manifest.permission.ACCESS_FINE_LOCATION;
        } else if (feature.equals("nativeMic")) {
            permission = Manifest.permission.RECORD_AUDIO;
        } else {
            return false;
        }
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void permissionResult() {
        // Throws NullPointerException if no listener has been set.
        mPermissionResultListener.onPermissionResult();
    }

    public static void checkPermission(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // No runtime permissions exist below API 23, so completion is reported at once.
            mPermissionResultListener.onPermissionResult();
        } else {
            Intent intent = new Intent(context, PermissionLayerActivity.class );
            // Marks the launch as not user-initiated, so the current activity does not get
            // onUserLeaveHint.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            context.startActivity(intent);
        }
    }
}
