/*
 * Tests the main activity's start and its traffic with the web page. Every test first grants the
 * manifest's permissions, and Host.launch reports the start page loaded whenever a web view
 * exists. Each test then asserts what reached the shared preferences, the notification manager or
 * the web view's last URL. Covered here: the start flow with its logo, the permission dialog and
 * the rooted-device warning. Also covered: push taps at start and on the running app, broadcast
 * requests turned into escaped bridge calls, the wallpaper copy, the back key and the push token.
 */
package com.norvaro.erp;

import static com.norvaro.erp.Host.bridge;
import static com.norvaro.erp.Host.lastUrl;
import static com.norvaro.erp.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.norvaro.erp.center.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EcountErpActivityTest {

    @Before
    public void grant() throws Exception {
        // Runs before every test, so the start flow does not stop at the permission dialog unless
        // a test denies permissions again.
        Host.grantAll();
    }

    private static Intent push(String message, long time) {
        // The second-login info holds an apostrophe so the bridge tests can see it escaped; the
        // time is what a repeated tap is compared against.
        return new Intent().putExtra("com.norvaro.erp.push", true)
                .putExtra("com.norvaro.erp.message", message)
                .putExtra("com.norvaro.erp.seconglogin", "login'info")
                .putExtra("com.norvaro.erp.push.incomming.time", time);
    }

    private static String pref(String key) {
        // Null when the key was never written, which the asserts tell apart from an empty string.
        return prefs().getString(key, null);
    }

    @Test
    public void startShowsLogoLoadsStartPageStoresDeviceIdAndRemovesLogoWhenPageIsUp() throws Exception {
        EcountErpActivity activity = Host.launch(null).get();
        // The logo is looked up in the web view's parent, where it sits beside the page.
        ViewGroup content = (ViewGroup) Host.appView(activity).getView().getParent();
        View logo = content.findViewWithTag("logo");
        assertNotNull(logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The start page carries a query of digits, optionally negative.
        assertTrue(lastUrl(activity).matches("file:///android_asset/www/index\\.html\\?-?\\d+"));
        // 36 characters of lowercase hex and dashes, the layout of a UUID string.
        assertTrue(pref("property_device_id").matches("[0-9a-f-]{36}"));
        // A plain start stores "no" for all four notification kinds.
        assertEquals("com.norvaro.erp.push.call.notification.value.no", pref("com.norvaro.erp.push.call.notification"));
        assertEquals("com.norvaro.erp.push.call.notification.messenger.value.no", pref("com.norvaro.erp.push.call.notification.messenger"));
        assertEquals("com.norvaro.erp.push.call.notification.mail.value.no", pref("com.norvaro.erp.push.call.notification.mail"));
        assertEquals("com.norvaro.erp.push.call.notification.secondlogin.value.no", pref("com.norvaro.erp.push.call.notification.secondlogin"));

        // cordova.js reports the page up through CoreAndroid "show", which posts spinner/stop
        Host.exec(activity, "CoreAndroid", "show", "[]");
        // Removing the logo is posted; Host.exec idles the looper before this check.
        assertNull(content.findViewWithTag("logo"));
        assertEquals(View.VISIBLE, Host.appView(activity).getView().getVisibility());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void missingPermissionShowsLocalisedDialogAndStartGoesOnAtTheAnswer() throws Exception {
        // Denying these is what makes the start stop at the explanation dialog.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // the id that some devices share, which the app doesn't take as theirs
        android.provider.Settings.Secure.putString(Host.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf((android.telephony.TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        EcountErpActivity activity = Host.launch(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The ko-rKR qualifier picks the Korean text.
        assertEquals(activity.getString(R.string.permission_msg_ko), shadowOf(dialog).getMessage().toString());
        // No web view yet: the start waits for the answer.
        assertNull(Host.appView(activity));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        String started = lastUrl(activity);
        assertTrue(started.startsWith("file:///android_asset/www/index.html?"));
        // nor can the phone id be read without its permission: the device still gets an id
        assertTrue(pref("property_device_id").matches("[0-9a-f-]{36}"));
        // Host.launch skipped this because there was no web view at launch time.
        Host.pageLoaded(activity);

        // a later answer, to a plugin's request, starts nothing again
        int receivers = shadowOf(Host.app()).getRegisteredReceivers().size();
        // Request code 0 with camera granted stands for a plugin's own request coming back.
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[1]);
        assertEquals(started, lastUrl(activity));
        // An unchanged receiver count shows the start did not register its receivers twice.
        assertEquals(receivers, shadowOf(Host.app()).getRegisteredReceivers().size());
    }

    @Test
    @Config(qualifiers = "vi-rVN")
    public void rootedDeviceShowsLocalisedWarningWhoseButtonClosesTheApp() {
        // Build tags of test-keys mark the device as rooted.
        ShadowBuild.setTags("test-keys");
        EcountErpActivity activity = Host.launch(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rootdevice_msg_vi), shadowOf(dialog).getMessage().toString());
        // The title uses the update title string in the same language.
        assertEquals(activity.getString(R.string.update_title_msg_vi), shadowOf(dialog).getTitle().toString());
        assertNull(Host.appView(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The dialog's only button finishes the activity.
        assertTrue(activity.isFinishing());

        // a Chinese device whose locale carries its script gets the Chinese warning
        RuntimeEnvironment.setQualifiers("b+zh+Hans+CN");
        // Build tags are still test-keys, so this launch shows the warning again, now in the new
        // locale.
        Host.launch(null);
        // The resource lookup goes through the first activity; its string ids are the same in any
        // locale.
        assertEquals(activity.getString(R.string.rootdevice_msg_zh), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pushTapStoresFlagsOfEachKindCancelsItsNotificationAndTakesATimeOnce() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before launch so the test can see the mail tap cancel it.
        manager.notify(723978577, new Notification());
        Host.launch(push("eCountMail", 10)).get();
        assertEquals("com.norvaro.erp.push.call.notification.value.yes", pref("com.norvaro.erp.push.call.notification"));
        assertEquals("com.norvaro.erp.push.call.notification.mail.value.yes", pref("com.norvaro.erp.push.call.notification.mail"));
        assertEquals("com.norvaro.erp.push.call.notification.messenger.value.no", pref("com.norvaro.erp.push.call.notification.messenger"));
        assertNull(shadowOf(manager).getNotification(723978577));
        // The push time is stored as a long so a later tap with the same time can be recognised.
        assertEquals(10, prefs().getLong("com.norvaro.erp.push.incomming.time", 0));

        // A message that is none of the named kinds is stored as a messenger room id, and the
        // earlier mail flag goes back to no.
        Host.launch(push("room7", 11)).get();
        assertEquals("com.norvaro.erp.push.call.notification.messenger.value.yes", pref("com.norvaro.erp.push.call.notification.messenger"));
        assertEquals("room7", pref("com.norvaro.erp.push.call.notification.messenger.value.room.id"));
        assertEquals("com.norvaro.erp.push.call.notification.mail.value.no", pref("com.norvaro.erp.push.call.notification.mail"));

        manager.notify(723979572, new Notification());
        manager.notify(726979677, new Notification());
        Host.launch(push("eCountSecondLogin", 12)).get();
        // A second-login tap cancels only its own notification id; the other one posted with it
        // stays.
        assertNull(shadowOf(manager).getNotification(726979677));
        assertNotNull(shadowOf(manager).getNotification(723979572));
        assertEquals("com.norvaro.erp.push.call.notification.secondlogin.value.yes", pref("com.norvaro.erp.push.call.notification.secondlogin"));
        // The info is stored as sent, apostrophe included; escaping happens only when it goes to
        // the page.
        assertEquals("login'info", pref("com.norvaro.erp.push.call.notification.secondlogin.value.info"));

        Host.launch(push("memo", 13)).get();
        // Each start resets the kind flags, so only the memo's general flag is yes now.
        assertEquals("com.norvaro.erp.push.call.notification.secondlogin.value.no", pref("com.norvaro.erp.push.call.notification.secondlogin"));
        assertEquals("com.norvaro.erp.push.call.notification.value.yes", pref("com.norvaro.erp.push.call.notification"));

        // the same push time again is not taken
        Host.launch(push("memo", 13)).get();
        // A tap with the time already stored is ignored, so even the general flag stays no.
        assertEquals("com.norvaro.erp.push.call.notification.value.no", pref("com.norvaro.erp.push.call.notification"));
    }

    @Test
    public void pushReachingTheRunningAppOpensItsPage() {
        ActivityController<EcountErpActivity> controller = Host.launch(null);
        EcountErpActivity activity = controller.get();
        // newIntent delivers the tap to the running activity, which calls the page directly
        // instead of storing flags.
        controller.newIntent(push("memo", 20));
        assertEquals(bridge("openMemoPage()"), lastUrl(activity));
        controller.newIntent(push("eCountMail", 21));
        assertEquals(bridge("openWebMailPage()"), lastUrl(activity));
        controller.newIntent(push("eCountSecondLogin", 22));
        // The apostrophe becomes \' so it cannot end the quoted JavaScript argument.
        assertEquals(bridge("openMessageSecondLogin('login\\'info')"), lastUrl(activity));
        controller.newIntent(push("room<1>", 23));
        assertEquals(bridge("openMessagePage('room\\u003c1\\u003e')"), lastUrl(activity));
    }

    @Test
    public void nativeRequestsReachThePageAsTheirCalls() throws Exception {
        EcountErpActivity activity = Host.launch(null).get();
        // Carries each character the encodings treat specially: angle brackets, parentheses and
        // both quote kinds.
        String param = "A<1>(x)'\"";
        // The search calls get these as HTML entities, e.g. ( becomes &#40; and ' becomes &apos;.
        String sanitized = "A&lt;1&gt;&#40;x&#41;&apos;&quot;";
        String[][] calls = {
                {"com.norvaro.erp.barcode.request.inquire.prod.code", "searchProdBarcode('" + sanitized + "')"},
                {"com.norvaro.erp.barcode.purchase.order.request.inquire.prod.code", "searchPurchaseOrderProdBarcode('" + sanitized + "')"},
                {"com.norvaro.erp.slipbarcode.request.search.barcode", "searchSlipBarcode('" + sanitized + "')"},
                {"com.norvaro.erp.barcode.goods.receipt.request.clear.database", "clearGoodsReceiptDataBase()"},
                {"com.norvaro.erp.barcode.inv.book1.request.clear.bufferdata", "clearInvBook1Buffer()"},
                {"com.norvaro.erp.barcode.request.fav.menu.list", "requestFavLinkList()"},
                {"com.norvaro.erp.capture.request.check.send.auth", "checkSendAuth()"},
                {"com.norvaro.erp.capture.request.send.image.share", "sendImage('share','A\\u003c1\\u003e(x)\\'\\\"')"},
                {"com.norvaro.erp.barcode.order.request.check.serial.no", "checkOrderSerialNoExist('P&#40;1&#41;','A\\u003c1\\u003e(x)\\'\\\"')"},
        };
        for (String[] call : calls) {
            // Every broadcast carries both extras; each action reads only the ones it uses.
            Host.broadcast(new Intent(call[0]).putExtra("PARAM", param).putExtra("PROD_CODE", "P(1)"));
            // The action is the failure message, so a failing row names itself.
            assertEquals(call[0], bridge(call[1]), lastUrl(activity));
        }
        Host.broadcast(new Intent("com.norvaro.erp.barcode.release.order.request.inquire.prod.code").putExtra("PARAM", "7").putExtra("CHECK_BUFFER_ONLY", true));
        // With CHECK_BUFFER_ONLY set, the release-order search calls its Buffer variant.
        assertEquals(bridge("searchReleaseOrderProdBarcodeBuffer('7')"), lastUrl(activity));
        Host.broadcast(new Intent("com.norvaro.erp.action.filedownloader.request.filedownload.fail").putExtra("downloadUrl", "http://h/a\\b%"));
        assertEquals(bridge("inAppDownload(\"http://h/a&#92;b\\u0025\")"), lastUrl(activity));

        Host.broadcast(new Intent("erpapp.setting.screen.orientation").putExtra("data", "lock"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Host.broadcast(new Intent("erpapp.setting.screen.orientation").putExtra("data", "free"));
        // Unlocking asks for full user rotation rather than unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, activity.getRequestedOrientation());

        // another installed app holds no signature permission of this app: its requests are not heard
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(Host.app().getPackageManager()).installPackage(other);
        String before = lastUrl(activity);
        // The broadcast comes from the other package's context, and the last URL must stay as it
        // was.
        Host.app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.norvaro.erp.barcode.request.clear.database"));
        assertEquals(before, lastUrl(activity));
    }

    @Test
    public void pickedWallpaperIsCopiedToEcountFolderAndHandedToThePage() throws Exception {
        EcountErpActivity activity = Host.launch(null).get();
        Host.broadcast(new Intent("erpapp.wallpaper.pick.image"));
        // The chooser wraps a GET_CONTENT request for images.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        assertEquals("image/*", target.getType());

        File picked = File.createTempFile("picked", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(picked.toPath(), bytes);
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        String url = lastUrl(activity);
        // 20 is the length of pickWallPaperImage(' and the last two characters are the closing ')
        // so what is left is the path.
        String path = url.substring(url.indexOf("pickWallPaperImage('") + 20, url.length() - 2);
        File copy = new File(path);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Ecount"), copy.getParentFile());
        // The copy is named wallpaper_ plus digits plus .jpg inside the Ecount folder on external
        // storage.
        assertTrue(copy.getName().matches("wallpaper_\\d+\\.jpg"));
        // Arrays.toString compares contents, which assertEquals on two arrays would not.
        assertEquals(java.util.Arrays.toString(bytes), java.util.Arrays.toString(Files.readAllBytes(copy.toPath())));

        // a documents provider reports no path: its bytes are read through the content resolver
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A41");
        byte[] served = {9, 8, 7};
        // The resolver serves these bytes for the document URI, standing in for a documents
        // provider.
        shadowOf(activity.getContentResolver()).registerInputStream(document, new java.io.ByteArrayInputStream(served));
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(document));
        url = lastUrl(activity);
        copy = new File(url.substring(url.indexOf("pickWallPaperImage('") + 20, url.length() - 2));
        assertEquals(java.util.Arrays.toString(served), java.util.Arrays.toString(Files.readAllBytes(copy.toPath())));

        // a document whose bytes can't be read: the page is handed no path
        Uri unreadable = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        shadowOf(activity.getContentResolver()).registerInputStream(unreadable, new java.io.InputStream() {
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.IOException("not on this device");
            }
        });
        shadowOf(activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(unreadable));
        // When reading fails the page is still called, with an empty path.
        assertEquals(bridge("pickWallPaperImage('')"), lastUrl(activity));
    }

    @Test
    public void backKeyCallsThePagesBackButtonManager() {
        EcountErpActivity activity = Host.launch(null).get();
        activity.onBackPressed();
        // Back goes to the page's own manager rather than to the default back handling.
        assertEquals("javascript:ERPApp.common.BackButtonManager.onBackPressed()", lastUrl(activity));
        // The activity stays open; the page decides what back means.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void jpushRegistrationIdIsStoredHandedToThePageAndKeptForTheNextStart() throws Exception {
        EcountErpActivity activity = Host.launch(null).get();
        // After start the token preference exists but is empty, not missing.
        assertEquals("", pref("com.norvaro.erp.push.device.token"));
        Host.exec(activity, "EcountPreference", "getJpushToken", "[{}]");
        String id = pref("com.norvaro.erp.push.device.token");
        assertTrue(id.length() > 0);
        // The same id is stored and handed to the page.
        assertEquals(bridge("saveJpushDeviceToken('" + id + "')"), lastUrl(activity));

        // Clearing every preference proves the next start restores the id from somewhere outside
        // them.
        prefs().edit().clear().commit();
        Host.launch(null).get();
        assertEquals(id, pref("com.norvaro.erp.push.device.token"));
    }
}
