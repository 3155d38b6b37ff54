/*
 * Checks that broadcasts carrying the page's answers are sent by ScriptReceiver to the right
 * native screen or system service. Each test launches the app with every permission granted and
 * sends intents through Host.broadcast, with the payload in the "data" extra. It then reads the
 * effect from Robolectric shadows: the open CaptureActivity's first content view, toasts, started
 * activities, posted notifications or sent broadcasts. The caller set through
 * ScriptReceiver.setCaller decides whether the favourite-menu list reaches the scanner, and the
 * quiet-hours checks depend on the local clock.
 */
package com.norvaro.erp;

import static com.norvaro.erp.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ScriptReceiver as EcountErpActivity registers it: the page's responses reach the native screens. */
@RunWith(RobolectricTestRunner.class)
public class ScriptReceiverTest {

    /**
     * Read once when the class loads, before any test runs, so restoreZone can put the default
     * zone back after a test that changes it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        // Granting everything before the launch keeps EcountErpActivity from stopping on a
        // permission prompt. EcountPreferenceTest shows that such a prompt appears when a
        // permission is missing.
        Host.grantAll();
        Host.launch(null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void barcodeResponsesAndTheFavouriteListReachTheOpenBarcodeScreen() {
        // A response that arrives while no barcode screen is open must be dropped without
        // throwing; nothing here reads it back.
        Host.broadcast(new Intent("com.norvaro.erp.barcode.response.inquire.prod.code").putExtra("data", "none open"));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        String[] actions = {"com.norvaro.erp.barcode.response.inquire.prod.code",
                "com.norvaro.erp.barcode.shipping.order.response.check.serial.no",
                "com.norvaro.erp.barcode.response.common.undo"};
        // All three response actions write to the same text view, so each assertion sees only the
        // answer that was just sent.
        for (String action : actions) {
            Host.broadcast(new Intent(action).putExtra("data", action + " answer"));
            assertEquals(action + " answer", text(scanner));
        }
        // The favourite list is forwarded only while the caller is CALLER_BARCODE. After the
        // switch to CALLER_CAPTURE_PREVIEW, the scanner still shows the earlier {"fav":1}.
        ScriptReceiver.setCaller(ScriptReceiver.CALLER_BARCODE);
        Host.broadcast(new Intent("com.norvaro.erp.barcode.response.fav.menu.list").putExtra("data", "{\"fav\":1}"));
        assertEquals("{\"fav\":1}", text(scanner));
        ScriptReceiver.setCaller(ScriptReceiver.CALLER_CAPTURE_PREVIEW);
        Host.broadcast(new Intent("com.norvaro.erp.barcode.response.fav.menu.list").putExtra("data", "not for the scanner"));
        assertEquals("{\"fav\":1}", text(scanner));
    }

    /**
     * Reads the first child of the scanner's content frame, where forwarded responses appear. The
     * cast throws ClassCastException if that child is not a TextView.
     */
    private static String text(CaptureActivity scanner) {
        android.view.ViewGroup content = scanner.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void downloadStartShowsAToastAndADownloadedFileOpensInAViewerForItsType() {
        Host.broadcast(new Intent("com.norvaro.erp.filedownloader.filedownload.start").putExtra("data", "Downloading a.pdf"));
        assertTrue(ShadowToast.showedToast("Downloading a.pdf"));

        // This resolver matches only ACTION_VIEW with exactly this file URI and MIME type, so
        // a.pdf has a viewer and b.xyz later has none.
        Intent view = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT)
                .setDataAndType(Uri.parse("file:///sdcard/a.pdf"), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(view, viewer);

        // The "data" text is used only when nothing can open the file, so here it must not appear
        // and a viewer must start instead.
        Host.broadcast(new Intent("com.norvaro.erp.filedownloader.filedownload.success")
                .putExtra("data", "cannot open").putExtra("filePath", "file:///sdcard/a.pdf").putExtra("fileName", "a.pdf"));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());
        assertEquals(Uri.parse("file:///sdcard/a.pdf"), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Host.broadcast(new Intent("com.norvaro.erp.filedownloader.filedownload.success")
                .putExtra("data", "cannot open").putExtra("filePath", "file:///sdcard/b.xyz").putExtra("fileName", "b.xyz"));
        // With no resolver nothing starts, and the toast joins the name and message as "fileName :
        // data", giving "b.xyz : cannot open".
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("b.xyz : cannot open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadPostsANotificationThatIsSilentInQuietHours() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.broadcast(new Intent("com.norvaro.erp.filedownloader.filedownload.fail").putExtra("data", "failed").putExtra("fileName", "a.pdf"));
        // Every failure notification uses this one id, so each later post replaces the one before,
        // and getNotification always reads the newest.
        Notification n = shadowOf(manager).getNotification(723989573);
        assertEquals("a.pdf", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("failed", n.extras.getString(Notification.EXTRA_TEXT));
        // With no noti type stored, the alert both sounds and vibrates.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);

        // Noti type 2 gives vibration only. The messenger fail action is checked here too, so both
        // download-fail actions must share the notification path.
        PushTest.notiType(2);
        Host.broadcast(new Intent("com.norvaro.erp.messenger.filedownload.fail").putExtra("data", "failed").putExtra("fileName", "b.pdf"));
        assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(manager).getNotification(723989573).defaults);

        // The quiet window 2200 to 0600 wraps past midnight. At 02:00 the time is inside it, so
        // defaults is 0 and the alert is silent. At 07:00 it is outside, and defaults goes back to
        // vibrate only from type 2.
        PushTest.quietHours("2200", "0600");
        PushTest.localTimeIs(2);
        Host.broadcast(new Intent("com.norvaro.erp.filedownloader.filedownload.fail").putExtra("data", "failed").putExtra("fileName", "c.pdf"));
        assertEquals(0, shadowOf(manager).getNotification(723989573).defaults);
        PushTest.localTimeIs(7);
        Host.broadcast(new Intent("com.norvaro.erp.filedownloader.filedownload.fail").putExtra("data", "failed").putExtra("fileName", "d.pdf"));
        assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(manager).getNotification(723989573).defaults);
    }

    @Test
    public void unreadCountSendsTheLauncherBadgeBroadcast() {
        Host.broadcast(new Intent("com.norvaro.erp.badge.unreadcount.update").putExtra("data", "5"));
        // A count of -1 must send no badge broadcast, so only the one from "5" is expected.
        Host.broadcast(new Intent("com.norvaro.erp.badge.unreadcount.update").putExtra("data", "-1"));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent badge = null;
        int badges = 0;
        // Other broadcasts may be in the sent list, so only BADGE_COUNT_UPDATE intents are
        // counted, and the last one is kept for the extra checks.
        for (Intent intent : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                badge = intent;
                badges++;
            }
        }
        assertEquals(1, badges);
        assertEquals(5, badge.getIntExtra("badge_count", 0));
        assertEquals("com.norvaro.erp.center", badge.getStringExtra("badge_count_package_name"));
        assertEquals(EcountErpActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }
}
