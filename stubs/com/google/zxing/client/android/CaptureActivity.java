/*
 * Stand-in for the barcode scanner screen, a customised copy of zxing's Android client that no
 * registry serves. It keeps only what ScriptReceiver calls: getContext() gives the open screen
 * (null when none is open), and receiveData(intent) shows the response's "data" extra. It scans
 * nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private static CaptureActivity instance;
    private TextView responseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        responseView = new TextView(this);
        setContentView(responseView);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static Context getContext() {
        return instance;
    }

    public void receiveData(Intent intent) {
        responseView.setText(intent.getStringExtra("data"));
    }
}
