/*
 * Acts as an intermediate screen that makes sure the app's runtime permissions have been asked
 * for. On API 23 and above, onCreate checks each entry of the permission list. If any entry is not
 * granted, it shows a non-cancelable dialog whose confirm button requests the whole list;
 * otherwise it finishes at once. Every exit goes through finishPermissionCheck, which calls
 * PermissionManager.permissionResult and then finishes. The dialog is kept in a field so it can be
 * hidden on pause and shown again on resume.
 */
package com.norvaro.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvaro.erp.center.R;
import com.norvaro.util.PermissionManager;
import com.norvaro.util.LocaleUtil;

/**
 * 권한 확인 중간 화면 Activity
 */
public class PermissionLayerActivity extends Activity {

    /**
     * Null until showPermissionDialog first runs; onPause and onResume act on it only when it is
     * set.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        checkPermissions();

    }

    /**
     * The whole array is passed to requestPermissions, so entries that are already granted are
     * requested again along with the missing ones.
     */
    private String[] permissions = new String[] {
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
     * 권한 체크
     */
    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isDenied = false;
            // The loop does not stop early: a single entry that is not granted is enough to show
            // the dialog.
            for (int i = 0; i < permissions.length; i++) {
                if(ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    isDenied = true;
                }
            }

            if (isDenied) {
                // 권한 팝업 생성
                showPermissionDialog(permissions);
            } else {
                finishPermissionCheck();
            }
        } else {
            // Below API 23, permissions are granted at install time, so there is nothing to ask
            // for.
            finishPermissionCheck();
        }

    }


    private void finishPermissionCheck () {
        // Notifies PermissionManager before finishing so it learns the check ended on every path.
        PermissionManager.permissionResult();
        finish();
    }

    /**
     * 권한 팝업 다이얼로그
     *
     */
    private void showPermissionDialog(final  String[] permissionList) {

        // Compared exactly, without lower-casing, so "KO-KR" falls through to the English
        // defaults. For "zh-tw" and "ja-jp", only the message changes; the title and the button
        // keep their English text.
        String language = LocaleUtil.getLocale(this);

        int title = R.string.update_title_msg_en;
        int confirm = R.string.update_confirm_msg_en;
        int msg = R.string.permission_msg_en;

        if (language.equals("ko-kr")) {
            title = R.string.update_title_msg_ko;
            msg = R.string.permission_msg_ko;
            confirm = R.string.update_confirm_msg_ko;
        } else if (language.equals("en-us")) {
            title = R.string.update_title_msg_en;
            msg = R.string.permission_msg_en;
            confirm = R.string.update_confirm_msg_en;
        } else if (language.equals("zh-cn")) {
            title = R.string.update_title_msg_zh;
            msg = R.string.permission_msg_zh;
            confirm = R.string.update_confirm_msg_zh;
        } else if (language.equals("zh-tw")) {
            msg = R.string.permission_msg_tw;
        } else if (language.equals("ja-jp")) {
            msg = R.string.permission_msg_jp;
        } else if (language.equals("vi-vn")) {
            title = R.string.update_title_msg_vi;
            msg = R.string.permission_msg_vi;
            confirm = R.string.update_confirm_msg_vi;
        } else if (language.equals("es") || language.equals("gl-es") || language.equals("es-es")) {
            title = R.string.update_title_msg_es;
            msg = R.string.permission_msg_es;
            confirm = R.string.update_confirm_msg_es;
        }

        // The previous reference is only dropped, not dismissed, before a new dialog is built.
        if(dialog != null) {
            dialog = null;
        }

        final PermissionLayerActivity activity = this;
        // Not cancelable, so the confirm button is the only way out. It sends request code 1 for
        // the full list.
        dialog = new AlertDialog.Builder(this)
                .setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissionList, 1);
                    }
                })
                .create();
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and the grant results are not examined. The check ends the same way
        // whether the permissions were granted or denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        finishPermissionCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the dialog again after a pause dismissed it. This happens only if a dialog was
        // ever built.
        if(dialog != null) dialog.show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(dialog != null) dialog.dismiss();
    }
}
