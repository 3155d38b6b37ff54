/*
 * Robolectric tests of the preview screen. Each test shoots through the capture screen to get the
 * launch intent and builds the preview from it. The exchange with the page is checked through the
 * bridge call that the host loaded last, then answered by broadcasting what the page would send.
 * The tests cover the auth checks, the private, share and OCR sends, their outcome messages and
 * timeout, removal of the temporary file, and the confirmation before leaving.
 */
package com.norvaro.capture;

import static com.norvaro.capture.Screens.capture;
import static com.norvaro.capture.Screens.start;
import static com.norvaro.erp.Host.bridge;
import static com.norvaro.erp.Host.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvaro.erp.EcountErpActivity;
import com.norvaro.erp.Host;
import com.norvaro.erp.center.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The preview screen as a shot opens it, with the app running to carry its requests to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.CameraDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CapturePreviewActivityTest {

    private EcountErpActivity erp;

    @Before
    public void app() throws Exception {
        Screens.device();
        // erp is kept so each bridge call can be checked against the last URL it loaded.
        erp = Host.launch(null).get();
    }

    private static Intent shot(String mode) throws Exception {
        return Screens.shoot(capture(start(mode, "yes", "no", "kim"))).intent;
    }

    private static CapturePreviewActivity preview(Intent intent) {
        return Robolectric.buildActivity(CapturePreviewActivity.class, intent).setup().get();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Answers go out as capture.response.<action> broadcasts. Each one carries Quota exceeded as
     * its message, which only the failing send shows.
     */
    private static void answer(String action, String data) {
        Host.broadcast(new Intent("com.norvaro.erp.capture.response." + action).putExtra("data", data).putExtra("message", "Quota exceeded"));
    }

    @Test
    public void sendPrivateAsksTheAuthThenHandsTheFilesUriToThePageAndShowsTheOutcome() throws Exception {
        Intent shot = shot("imageFile");
        CapturePreviewActivity screen = preview(shot);
        // The shot's file must decode into the image view before anything is sent.
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.previewImg)).getDrawable()).getBitmap());

        screen.findViewById(R.id.btn_btm2).performClick();
        // Each send first asks the page for auth. After a yes, the file's file: Uri is sent as
        // private for btn_btm2 and as share for btn_btm3.
        assertEquals(bridge("checkSendAuth()"), lastUrl(erp));
        answer("check.send.auth", "yes");
        String uri = Uri.fromFile(screen.getFileStreamPath(shot.getStringExtra("fileName"))).toString();
        assertEquals(bridge("sendImage('private','" + uri + "')"), lastUrl(erp));
        answer("send.image.private", "fail");
        // A fail answer shows the broadcast's own message rather than a fixed one.
        assertEquals("Quota exceeded", message());

        screen.findViewById(R.id.btn_btm3).performClick();
        answer("check.send.auth", "yes");
        assertEquals(bridge("sendImage('share','" + uri + "')"), lastUrl(erp));
        answer("send.image.share", "success");
        // A success shows a fixed message, and pressing its OK finishes the screen.
        assertEquals("text MSG85122", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(screen.isFinishing());
        // the image view still draws while the screen goes away
        screen.findViewById(R.id.previewImg).draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertFalse("leaving deletes the temporary file", screen.getFileStreamPath(shot.getStringExtra("fileName")).exists());
        assertEquals("no", Host.prefs().getString("imagebox_preview_file_exist", null));
    }

    @Test
    public void authAnswersOtherThanYesAndNoAnswerInThreeMinutesShowTheirMessages() throws Exception {
        CapturePreviewActivity screen = preview(shot("carDriving"));
        screen.findViewById(R.id.btn_btm2).performClick();
        // A no and an answer other than yes or no each show a different fixed message.
        answer("check.send.auth", "no");
        assertEquals("text MSG00140", message());
        screen.findViewById(R.id.btn_btm2).performClick();
        answer("check.send.auth", "error");
        assertEquals("text MSG85104", message());

        screen.findViewById(R.id.btn_btm2).performClick();
        answer("check.send.auth", "yes");
        // Advancing the main looper by three minutes with no send answer shows the timeout
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("text MSG85123", message());

        // A success that arrives late still shows its dialog, and in carDriving mode its OK
        // answers with the detail action.
        answer("send.image.private", "success");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("com.norvaro.erp.capture.to.cardriving.detail", shadowOf(screen).getResultIntent().getStringExtra("ACTION_TYPE"));
    }

    @Test
    public void ocrSendAsksTheImageTranAuthAndSendsTheOcrFile() throws Exception {
        // The OCR preview is reached through the crop result, so the test writes the cropped file
        // and feeds the result back before taking the started intent.
        CaptureImageActivity capture = capture(start("ocr", "yes", "no", "kim"));
        Intent crop = Screens.shoot(capture).intent;
        Uri output = crop.getParcelableExtra("output");
        java.nio.file.Files.write(new File(output.getPath()).toPath(), Screens.CameraDevice.jpeg);
        shadowOf(capture).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
        CapturePreviewActivity screen = preview(shadowOf(capture).getNextStartedActivityForResult().intent);
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.previewImg)).getDrawable()).getBitmap());

        screen.findViewById(R.id.btn_btm4).performClick();
        assertEquals(bridge("checkSendOCRAuth()"), lastUrl(erp));
        answer("check.send.image.tran.auth", "yes");
        assertEquals(bridge("sendImage('ocr','" + output.toString().replace("%", "\\u0025") + "')"), lastUrl(erp));
        answer("send.ocr.image", "success");
        assertEquals("text MSG85122", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(screen.isFinishing());
        assertTrue("a sent OCR file is kept for the gallery", new File(output.getPath()).exists());
    }

    private static void confirm(String message) {
        assertEquals(message, message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void homeFavouriteAndBackAskTheMoveConfirmationFirst() throws Exception {
        CapturePreviewActivity screen = preview(shot("imageFile"));
        screen.findViewById(R.id.btn_home).performClick();
        Screens.tapRow(ReflectionHelpers.getField(screen, "homePopup"), 1);
        confirm("text MSG85107");
        assertEquals("com.norvaro.erp.capture.to.erp", shadowOf(screen).getResultIntent().getStringExtra("ACTION_TYPE"));

        screen = preview(shot("imageFile"));
        screen.findViewById(R.id.btn_fav_list).performClick();
        assertEquals(bridge("requestFavLinkList()"), lastUrl(erp));
        Host.broadcast(new Intent("com.norvaro.erp.barcode.response.fav.menu.list"));
        assertNull("an answer without data opens nothing", ReflectionHelpers.getField(screen, "favPopup"));
        Host.broadcast(CaptureImageActivityTest.favourites("S0000", "[{\"FAV_NAME\":\"Sales\",\"MENU_URL\":\"/sales\"}]"));
        // A second answer builds a new popup, and the tapped row is read from that one.
        PopupWindow first = ReflectionHelpers.getField(screen, "favPopup");
        first.dismiss();
        Host.broadcast(CaptureImageActivityTest.favourites("S0000", "[{\"FAV_NAME\":\"Orders\",\"MENU_URL\":\"/orders\"},{\"FAV_NAME\":\"Stock\",\"MENU_URL\":\"/stock\"}]"));
        PopupWindow second = ReflectionHelpers.getField(screen, "favPopup");
        assertEquals("Stock", Screens.label(second, 1));
        Screens.tapRow(second, 1);
        confirm("text MSG85107");
        assertEquals("/stock", shadowOf(screen).getResultIntent().getStringExtra("READ_DATA"));

        screen = preview(shot("imageFile"));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        confirm("text MSG85107");
        assertTrue(screen.isFinishing());
    }
}
