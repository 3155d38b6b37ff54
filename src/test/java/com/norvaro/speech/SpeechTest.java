/*
 * Drives EcountSpeechRecognizer's openSpeech through Host.exec, takes the intent it starts for a
 * result, and builds EcountErpSpeechActivity from it by hand. The JSON carries resource keys with
 * their labels, a hint text and the speech language; the screen shows these and listens in that
 * language. Recognition events are injected through ShadowSpeechRecognizer. The screen's result is
 * passed back to the ERP activity with receiveResult, so the plugin's answer can be read. The
 * screen starts listening only after a delay, so tests advance the main looper 500 ms before they
 * inspect the recognizer.
 */
package com.norvaro.speech;

import static com.norvaro.erp.Host.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.norvaro.erp.EcountErpActivity;
import com.norvaro.erp.Host;
import com.norvaro.erp.center.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/** EcountSpeechRecognizer opens EcountErpSpeechActivity; the host's recognizer stands in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /**
     * resource_key and resource_value are parallel arrays that pair up by position.
     */
    private static final String JSON = "{\"resource_key\":[\"LBL02835\",\"BTN85000\",\"LBL85347\",\"LBL12528\",\"MSG07349\",\"MSG07350\"],"
            + "\"resource_value\":[\"Language\",\"Cancel\",\"Close\",\"Speaking\",\"Speak now\",\"Try again\"],"
            + "\"search_text_json\":\"Say a product name\",\"speech_language\":\"ko-kr\"}";

    private EcountErpActivity erp;

    @Before
    public void start() throws Exception {
        Host.grantAll();
        erp = Host.launch(null).get();
    }

    /**
     * The Answers go into a caller's array slot so the test can read the plugin's answer after the
     * screen returns. The method itself returns the recorded startActivityForResult.
     */
    private ShadowActivity.IntentForResult openSpeech(Host.Answers[] answers) throws Exception {
        answers[0] = exec(erp, "EcountSpeechRecognizer", "openSpeech", "[" + JSON + "]");
        return shadowOf(erp).getNextStartedActivityForResult();
    }

    private static EcountErpSpeechActivity speechScreen(Intent intent) {
        return speechController(intent).get();
    }

    /**
     * The intent is first resolved to check that it targets the speech screen, then given that
     * explicit class. setup() takes the screen through create, start and resume.
     */
    private static ActivityController<EcountErpSpeechActivity> speechController(Intent intent) {
        ResolveInfo resolved = Host.app().getPackageManager().resolveActivity(intent, 0);
        assertEquals(EcountErpSpeechActivity.class.getName(), resolved.activityInfo.name);
        return Robolectric.buildActivity(EcountErpSpeechActivity.class, new Intent(intent).setClassName(Host.app(), resolved.activityInfo.name)).setup();
    }

    private static Bundle phrases(String... phrases) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrases)));
        return bundle;
    }

    /**
     * The screen queues the start of its recognizer; 500 ms of looper time runs it, because the
     * recognizer has no intent before this and has one after.
     */
    private static void waitHalfASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /**
     * Copies the finished screen's result code and data back to the ERP activity, as a real return
     * would.
     */
    private void answer(Intent asked, Activity screen) {
        shadowOf(erp).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Host.idle();
    }

    @Test
    public void aRecognisedPhraseComesBackTrimmedAndACancelComesBackCancelled() throws Exception {
        Host.Answers[] answers = new Host.Answers[1];
        ShadowActivity.IntentForResult asked = openSpeech(answers);
        assertEquals("com.norvaro.erp.plugins.speech.OPEN_SPEECH", asked.intent.getAction());
        assertEquals(JSON, new JSONObject(asked.intent.getBundleExtra("json_bundle").getString("json")).toString().replace("\\/", "/"));
        EcountErpSpeechActivity screen = speechScreen(asked.intent);
        waitHalfASecond();
        // Only the first alternative is used, with its spaces trimmed: "  two boxes  " becomes
        // "two boxes".
        recognizer().triggerOnResults(phrases("  two boxes  ", "to boxes"));
        assertTrue(screen.isFinishing());
        answer(asked.intent, screen);
        JSONObject result = new JSONObject(answers[0].last().getMessage());
        assertEquals("two boxes", result.getString("SPEECH_RESULT"));
        assertFalse(result.getBoolean("cancelled"));

        asked = openSpeech(answers);
        screen = speechScreen(asked.intent);
        // btn_btm1 is the button labelled "Close". Pressing it finishes the screen, and the answer
        // has an empty SPEECH_RESULT with cancelled true.
        screen.findViewById(R.id.btn_btm1).performClick();
        assertTrue(screen.isFinishing());
        answer(asked.intent, screen);
        result = new JSONObject(answers[0].last().getMessage());
        assertEquals("", result.getString("SPEECH_RESULT"));
        assertTrue(result.getBoolean("cancelled"));

        // a screen that is gone before its queued start, on a device with a recognition service, starts nothing
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(Host.app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        // The screen is destroyed before its queued start runs; the test asks only that the later
        // delay passes without error.
        speechController(openSpeech(answers).intent).pause().stop().destroy();
        waitHalfASecond();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenShowsItsLabelsListensInTheJsonsLanguageAndShowsEachState() throws Exception {
        EcountErpSpeechActivity screen = speechScreen(openSpeech(new Host.Answers[1]).intent);
        assertEquals("Say a product name", text(screen, R.id.speech_status2));
        assertEquals("Close", text(screen, R.id.btn_btm1));
        // The tag "ko-kr" is shown as the Korean language name and sent to the recognizer as
        // "ko-KR".
        assertEquals("한국어", text(screen, R.id.language_name));
        // Nothing is started before the delay.
        assertNull(recognizer().getLastRecognizerIntent());
        waitHalfASecond();
        assertEquals("ko-KR", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        recognizer().triggerOnReadyForSpeech(new Bundle());
        assertEquals("Speak now", text(screen, R.id.speech_status1));
        // onBeginningOfSpeech is called directly on the listener held in the screen's
        // recognitionListener field.
        RecognitionListener listener = ReflectionHelpers.getField(screen, "recognitionListener");
        listener.onBeginningOfSpeech();
        assertEquals("Speaking", text(screen, R.id.speech_status1));
        recognizer().triggerOnPartialResults(phrases("two bo"));
        assertEquals("two bo", text(screen, R.id.speech_status1));
        // A no-match error shows the "Try again" label and keeps the screen open for another try.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("Try again", text(screen, R.id.speech_status1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theLanguageDialogListsEightLanguagesDropsTheStoppedSessionAndRestartsInTheChoice() throws Exception {
        EcountErpSpeechActivity screen = speechScreen(openSpeech(new Host.Answers[1]).intent);
        waitHalfASecond();
        screen.findViewById(R.id.language_select).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(8, dialog.getListView().getAdapter().getCount());
        assertEquals("Language", shadowOf(dialog).getTitle().toString());

        // Results that arrive while the dialog is open belong to the stopped session and are
        // ignored, so the screen stays open.
        recognizer().triggerOnResults(phrases("stale words"));
        assertFalse(screen.isFinishing());

        // Item 5 is Vietnamese. The name changes at once, but the recognizer restarts with vi-VN
        // only after the delay.
        shadowOf(dialog).clickOnItem(5);
        assertEquals("Việt Nam", text(screen, R.id.language_name));
        waitHalfASecond();
        assertEquals("vi-VN", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer().triggerOnResults(phrases("xin chào"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Counts the main looper's pending messages by walking the queue's private mMessages linked
     * list through next.
     */
    private static int queued() {
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        int count = 0;
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            count++;
        }
        return count;
    }

    @Test
    public void theRestartButtonRestartsOncePerTap() throws Exception {
        EcountErpSpeechActivity screen = speechScreen(openSpeech(new Host.Answers[1]).intent);
        waitHalfASecond();
        int before = queued();
        // Two taps in a row add only one queued message, so a tap while a restart is already
        // pending queues nothing.
        screen.findViewById(R.id.restart_btn).performClick();
        screen.findViewById(R.id.restart_btn).performClick();
        assertEquals(before + 1, queued());
        waitHalfASecond();
        recognizer().triggerOnEndOfSpeech();
        // After the pending restart has run and speech has ended, a single tap queues a restart
        // again.
        before = queued();
        screen.findViewById(R.id.restart_btn).performClick();
        assertEquals(before + 1, queued());
    }
}
