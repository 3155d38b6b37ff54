/*
 * Checks the flow in which PermissionManager.checkPermission starts PermissionLayerActivity, and
 * the layer reports back through the listener set by PermissionManager.setListener. The started
 * intent is resolved and built into the layer activity by hand, because Robolectric records the
 * start but does not launch it. With every permission granted, the layer finishes at once and
 * calls the listener one time. With one missing, it shows a localised dialog and requests
 * permissions, and it finishes and calls the listener only when the result comes in.
 */
package com.norvaro.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.norvaro.erp.EcountErpActivity;
import com.norvaro.erp.Host;
import com.norvaro.erp.center.R;
import com.norvaro.util.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** PermissionManager.checkPermission opens PermissionLayerActivity, which calls the listener when done. */
@RunWith(RobolectricTestRunner.class)
public class PermissionLayerActivityTest {

    /**
     * Counts listener calls. JUnit creates a new instance for each test, so the count starts at
     * zero every time.
     */
    private int results;

    @Before
    public void listen() throws Exception {
        Host.grantAll();
        PermissionManager.setListener(() -> results++);
    }

    private PermissionLayerActivity open() {
        EcountErpActivity caller = Host.launch(null).get();
        PermissionManager.checkPermission(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Resolving the started intent proves it leads to PermissionLayerActivity, whatever form
        // the intent takes.
        assertEquals(PermissionLayerActivity.class.getName(), Host.app().getPackageManager().resolveActivity(started, 0).activityInfo.name);
        return Robolectric.buildActivity(PermissionLayerActivity.class, started).setup().get();
    }

    @Test
    public void withAllGrantedItFinishesAtOnceAndCallsTheListener() {
        PermissionLayerActivity screen = open();
        assertTrue(screen.isFinishing());
        assertEquals(1, results);
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void aMissingPermissionShowsTheLocalisedDialogAndTheAnswerFinishes() {
        // Denying one permission is enough to make the layer stay open and ask.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionLayerActivity screen = open();
        assertFalse(screen.isFinishing());
        assertEquals(0, results);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Under the Japanese qualifier, the message comes from the _jp string while the title
        // stays the _en string.
        assertEquals(screen.getString(R.string.permission_msg_jp), shadowOf(dialog).getMessage().toString());
        assertEquals(screen.getString(R.string.update_title_msg_en), shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted, so the permission request has been made
        // before it is read.
        Host.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(9, request.requestedPermissions.length);
        // new int[9] is all zeros, which is PERMISSION_GRANTED for each of the nine entries; that
        // answer is what finishes the layer and calls the listener.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[9]);
        assertTrue(screen.isFinishing());
        assertEquals(1, results);
    }
}
