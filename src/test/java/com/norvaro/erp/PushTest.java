/*
 * Tests the push receiver by broadcasting the proxy action that the manifest routes to it, with a
 * JSON message whose ecPushData fields are split by ∬. Each push posts under an id that depends on
 * its kind, and the test reads the notification back by that id. It checks the title, text,
 * channel, badge number and the extras of the tap intent. Quiet hours are tested by picking a
 * default time zone that puts the local clock at a chosen hour, and the original zone is restored
 * after every test.
 */
package com.norvaro.erp;

import static com.norvaro.erp.Host.app;
import static com.norvaro.erp.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JpushBroadcastReceiver, reached through the manifest as the push service reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Captured once at class load, before any test moves the clock.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private static final String APP = "Norvaro ERP";

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Moves the local clock to about the given hour by choosing the time zone. */
    static void localTimeIs(int hour) {
        long day = 24L * 3600 * 1000;
        // Java's % keeps the sign, so this lies within one day either way; e.g. for hour 3 at
        // 10:00 UTC it is 3h30 minus 10h, giving minus 6h30 and a local time of 3:30.
        long offset = (hour * 3600 * 1000L + 30 * 60 * 1000L - System.currentTimeMillis() % day) % day;
        // Brings the offset into plus or minus twelve hours; for hour 23 at 01:00 UTC, 22h30
        // becomes minus 1h30 and local time is 23:30 the day before.
        if (offset > day / 2) offset -= day;
        if (offset < -day / 2) offset += day;
        // The half hour added above keeps the test clear of the hour's edges while it runs.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    static void quietHours(String start, String end) {
        // Start and end are four-digit hour and minute strings; turning the mode on is needed for
        // them to count.
        prefs().edit().putString("com.norvaro.erp.push.not.disturb.mode", "com.norvaro.erp.push.not.disturb.mode.on")
                .putString("com.norvaro.erp.push.not.disturb.time.start", start)
                .putString("com.norvaro.erp.push.not.disturb.time.end", end).commit();
    }

    static void notiType(int type) {
        // Stored as a string, as the receiver reads it.
        prefs().edit().putString("com.norvaro.erp.push.noti.type", String.valueOf(type)).commit();
    }

    private static Notification push(String ecPushData, int id) throws Exception {
        String message = new JSONObject().put("m_content", new JSONObject().put("n_extras",
                new JSONObject().put("ecPushData", ecPushData))).toString();
        // The message nests ecPushData inside n_extras inside m_content, the shape the receiver
        // parses.
        Host.broadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY").putExtra("message", message));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        // Cancelling everything means the next push is read on its own, and a dropped push reads
        // as null rather than an earlier one.
        manager.cancelAll();
        return notification;
    }

    private static Intent tap(Notification notification) {
        // The intent saved inside the notification's pending intent, which a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void talkPushPostsItsNotificationWithChannelBadgeAndTapExtras() throws Exception {
        // Fields: title, text, room data, then counts split by |; a talk push takes the second
        // count, 4.
        Notification n = push("[C1] Kim∬hello∬room9§Kim§0∬1|4|2", 723979572);
        assertEquals("[C1] " + APP, n.extras.getString(Notification.EXTRA_TITLE));
        // The text puts the bracketed app name after the leading company tag.
        assertEquals("[C1] [" + APP + "] hello", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("EcountErpSoundVibe", n.getChannelId());
        assertEquals(4, n.number);
        Intent tap = tap(n);
        assertEquals(EcountErpActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("com.norvaro.erp.push", false));
        // The tap carries the third field unchanged as the message.
        assertEquals("room9§Kim§0", tap.getStringExtra("com.norvaro.erp.message"));
        // The tap time is set when the push arrives, so it is positive.
        assertTrue(tap.getLongExtra("com.norvaro.erp.push.incomming.time", 0) > 0);
    }

    @Test
    public void eachPayloadKindHasItsIdTextBadgeAndTapExtras() throws Exception {
        // A memo takes the first count, so 3|5 gives 3.
        Notification memo = push("Memo title∬memo body∬3|5", 723959571);
        assertEquals("Memo title", memo.extras.getString(Notification.EXTRA_TITLE));
        // A memo's text starts with [Norvaro] rather than the app label.
        assertEquals("[Norvaro] Memo title memo body", memo.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, memo.number);
        assertEquals("memo", tap(memo).getStringExtra("com.norvaro.erp.message"));

        Notification plain = push("no separator", 723959571);
        assertEquals("no separator", plain.extras.getString(Notification.EXTRA_TITLE));
        // With no separator the whole text becomes the title and the badge is 0.
        assertEquals(0, plain.number);

        // A trailing M makes it mail; it takes the third count, 7, and ignores the second field.
        Notification mail = push("[C2] Subject∬ignored∬1|2|7∬M", 723978577);
        assertEquals("[C2] " + APP, mail.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("[" + APP + "] [C2] Subject", mail.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(7, mail.number);
        assertEquals("eCountMail", tap(mail).getStringExtra("com.norvaro.erp.message"));
        assertEquals("[C2] Subject", tap(mail).getStringExtra("com.norvaro.erp.mail"));

        Notification login = push("[C3] New login∬x∬login-info∬T", 726979677);
        assertEquals("[" + APP + "] [C3] New login", login.extras.getString(Notification.EXTRA_TEXT));
        // A trailing T makes it a second login, which vibrates even under the default type.
        assertEquals("EcountErpVib", login.getChannelId());
        assertEquals("eCountSecondLogin", tap(login).getStringExtra("com.norvaro.erp.message"));
        // The third field travels in the tap as the second-login info.
        assertEquals("login-info", tap(login).getStringExtra("com.norvaro.erp.seconglogin"));
    }

    @Test
    public void notiTypePicksTheChannelAndTypeFourDropsAllButGroupTalkAndSecondLogin() throws Exception {
        String[] channels = {"EcountErpSoundVibe", "EcountErpSound", "EcountErpVib", "EcountErpNone"};
        // Types 0 to 3 pick the channel at the same index in channels.
        for (int type = 0; type < 4; type++) {
            notiType(type);
            assertEquals(channels[type], push("Memo∬body", 723959571).getChannelId());
        }
        notiType(3);
        // A last room field of 1 marks group talk, which type 3 moves from silent to vibrate.
        assertEquals("group talk of type 3 vibrates", "EcountErpVib", push("[C1] Kim∬hi∬room§Kim§1", 723979572).getChannelId());

        notiType(4);
        assertNull(push("Memo∬body", 723959571));
        assertNull(push("[C1] Kim∬hi∬room§Kim§0", 723979572));
        assertNull(push("[C2] Subject∬x∬1|2|3∬M", 723978577));
        // Under type 4 only group talk and second-login pushes are posted.
        assertNotNull(push("[C1] Kim∬hi∬room§Kim§1", 723979572));
        assertNotNull(push("[C3] Login∬x∬info∬T", 726979677));
    }

    @Test
    public void quietHoursAcrossMidnightTakeTheSilentChannelButNotForGroupTalk() throws Exception {
        quietHours("2200", "0600");
        // 3:30 lies inside a 22:00 to 06:00 range that crosses midnight.
        localTimeIs(3);
        assertEquals("EcountErpNone", push("Memo∬body", 723959571).getChannelId());
        // Group talk keeps its sound and vibration during quiet hours.
        assertEquals("EcountErpSoundVibe", push("[C1] Kim∬hi∬room§Kim§1", 723979572).getChannelId());
        localTimeIs(23);
        assertEquals("EcountErpNone", push("Memo∬body", 723959571).getChannelId());
        // 12:30 is outside the range, so the default channel comes back.
        localTimeIs(12);
        assertEquals("EcountErpSoundVibe", push("Memo∬body", 723959571).getChannelId());

        quietHours("0900", "1700");
        // The clock is still 12:30, inside 09:00 to 17:00.
        assertEquals("EcountErpNone", push("Memo∬body", 723959571).getChannelId());
        localTimeIs(18);
        // 18:30 is past the end, so the push rings again.
        assertEquals("EcountErpSoundVibe", push("Memo∬body", 723959571).getChannelId());
    }
}
