/*
 * Robolectric tests of the capture screen against the camera shadow in Screens. They cover shots
 * fired on focus and saved with the current turn, the resolution menu and torch, the lock panel,
 * and the exits that finish with an ACTION_TYPE. They also cover the favourite broadcast,
 * reopening a saved capture, the OCR crop path and bottom-label fitting. Each test builds fresh
 * screens through Screens.start and capture after Screens.device() runs in @Before.
 */
package com.norvaro.capture;

import static com.norvaro.capture.Screens.capture;
import static com.norvaro.capture.Screens.shoot;
import static com.norvaro.capture.Screens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvaro.capture.camera.CaptureCameraManager;
import com.norvaro.erp.EcountErpActivity;
import com.norvaro.erp.Host;
import com.norvaro.erp.center.R;
import com.norvaro.util.OrientationManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The shadow replaces the platform Camera for every test here. Native graphics lets bitmaps decode
 * and text measure, which the size and label-fitting assertions rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.CameraDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureImageActivityTest {

    @Before
    public void device() throws Exception {
        Screens.device();
    }

    /** Turns the device as its orientation sensor reports it. */
    private static void turn(CaptureImageActivity screen, int degrees) {
        // Calling the listener directly is how these tests set the orientation. The string must
        // match the activity's field name, because reflection finds the field by name.
        OrientationManager sensor = ReflectionHelpers.getField(screen, "orientationSensor");
        sensor.onOrientationChanged(degrees);
    }

    @Test
    public void everyShotFiresOnFocusIsSavedInItsTurnAndOpensThePreview() throws Exception {
        // As the tests use them, start's arguments are the launch mode, a yes/no view permission,
        // a yes/no flag for reopening a saved capture, and a user name. Here permission is granted
        // and nothing is reopened.
        CaptureImageActivity screen = capture(start("imageFile", "yes", "no", "kim"));
        // capture has to return a screen whose camera is already previewing.
        assertTrue(shadowOf(Screens.camera()).isPreviewing());

        // A turn of 350 degrees expects rotate 0 on the first shot, and 260 later expects rotate
        // 1. So the extra follows the turn that was fed last before the shutter.
        turn(screen, 350);
        ShadowActivity.IntentForResult first = shoot(screen);
        assertEquals(CapturePreviewActivity.class.getName(), first.intent.getComponent().getClassName());
        assertEquals(196591838, first.requestCode);
        assertEquals(0, first.intent.getIntExtra("rotate", -1));
        assertEquals("imageFile", first.intent.getStringExtra("launch_mode"));
        String name = first.intent.getStringExtra("fileName");
        // Only the shape of the name is checked: fourteen digits and .jpg. The file is read from
        // the app's private files folder through getFileStreamPath.
        assertTrue(name.matches("\\d{14}\\.jpg"));
        Bitmap portrait = BitmapFactory.decodeFile(screen.getFileStreamPath(name).getPath());
        // At rotate 0 the decoded file is 20 wide and 40 high, taller than wide.
        assertEquals(20, portrait.getWidth());
        assertEquals(40, portrait.getHeight());
        // Saving a shot records yes in this shared preference. The reopen test relies on it and
        // expects no after a cleanup.
        assertEquals("yes", Host.prefs().getString("imagebox_preview_file_exist", null));

        turn(screen, 260);
        ShadowActivity.IntentForResult second = shoot(screen);
        assertEquals(1, second.intent.getIntExtra("rotate", -1));
        // At rotate 1 the saved file must equal the camera's JPEG byte for byte, so at that turn
        // the shot is written as delivered.
        assertArrayEquals(Screens.CameraDevice.jpeg, Files.readAllBytes(screen.getFileStreamPath(second.intent.getStringExtra("fileName")).toPath()));

        // a focus outcome that no shutter armed takes no picture
        Camera camera = Screens.camera();
        // After Host.idle, the shadow delivers a successful focus result by hand to show that no
        // shutter is armed.
        screen.findViewById(R.id.surfaceView).performClick();
        Host.idle();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // Nothing new is started for result, so the two shots above leave nothing armed behind
        // them.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void theResolutionMenuListsTheCamerasSizesKeepsTheChoicePerModeAndFlashTogglesTheTorch() throws Exception {
        // before the camera surface is up there is no menu to show yet
        CaptureImageActivity early = Robolectric.buildActivity(CaptureImageActivity.class, start("imageFile", "yes", "no", "kim")).setup().get();
        early.findViewById(R.id.btn_btm4).performClick();
        assertNull(early.resolutionPopup);

        CaptureImageActivity screen = capture(start("imageFile", "yes", "no", "kim"));
        // a full-screen framing rect covers the whole preview frame
        CaptureCameraManager.get().setManualFramingRect("full");
        Camera.Size frame = Screens.camera().getParameters().getPreviewSize();
        assertEquals(new Rect(0, 0, frame.width, frame.height), CaptureCameraManager.get().getFramingRectInPreview());
        // With three camera sizes, imageFile lists all three rows, while OCR below lists one.
        assertEquals(3, Screens.rows(screen.resolutionPopup));
        screen.findViewById(R.id.btn_btm4).performClick();
        assertTrue(screen.resolutionPopup.isShowing());
        // Row 2 is the third size, and the toast names it as width X height.
        Screens.tapRow(screen.resolutionPopup, 2);
        assertEquals("800 X 600", ShadowToast.getTextOfLatestToast());

        View flash = screen.findViewById(R.id.btn_flash);
        // Each click flips both the flash mode and the button's selected state, so two clicks end
        // at FLASH_MODE_OFF.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Screens.camera().getParameters().getFlashMode());
        assertTrue(flash.isSelected());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, Screens.camera().getParameters().getFlashMode());

        CaptureImageActivity again = capture(start("imageFile", "yes", "no", "kim"));
        // A new imageFile screen shoots at 800 wide, so the earlier pick outlives its screen.
        assertEquals(800, shoot(again).intent.getIntExtra("width", 0));

        // OCR offers the first third of the sizes and starts at the first
        CaptureImageActivity ocr = capture(start("ocr", "yes", "no", "kim"));
        assertEquals(1, Screens.rows(ocr.resolutionPopup));
        // After btn_btm3 the picture size is 320 wide, the first listed size, so imageFile's 800
        // pick has not carried into OCR.
        ocr.findViewById(R.id.btn_btm3).performClick();
        assertEquals(320, Screens.camera().getParameters().getPictureSize().width);
    }

    /**
     * With view permission no, the lock panel is visible and both bottom buttons answer with the
     * same alert.
     */
    @Test
    public void withoutViewPermissionTheLockPanelShowsAndTheButtonsAnswerWithTheMessage() throws Exception {
        CaptureImageActivity screen = Robolectric.buildActivity(CaptureImageActivity.class, start("imageFile", "no", "no", "kim")).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_lock).getVisibility());
        assertEquals("Only (text LBL85239) users can use it", ((TextView) screen.findViewById(R.id.lock_msg)).getText().toString());
        assertEquals("text LBL01995:M-7", ((TextView) screen.findViewById(R.id.lock_master_id)).getText().toString());
        // Each click is checked against the latest alert, so each button must raise the message
        // itself.
        for (int button : new int[] {R.id.btn_btm3, R.id.btn_btm4}) {
            screen.findViewById(button).performClick();
            assertEquals("text MSG85080", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    /**
     * Every exit finishes the screen with RESULT_OK and names its destination in the ACTION_TYPE
     * extra.
     */
    private static String actionType(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringExtra("ACTION_TYPE");
    }

    /**
     * Checks the latest alert's message, presses its positive button, then calls Host.idle so that
     * the confirmed action has run before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void homeMenuListAndBackAnswerTheirActionType() throws Exception {
        CaptureImageActivity screen = capture(start("imageFile", "yes", "no", "kim"));
        screen.findViewById(R.id.btn_home).performClick();
        assertTrue(screen.homeMenuPopup.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_filter).getVisibility());
        // Row 0 leaves the screen running, and row 1 finishes it at once without asking.
        Screens.tapRow(screen.homeMenuPopup, 0);
        assertFalse("the screen that is open already", screen.isFinishing());
        Screens.tapRow(screen.homeMenuPopup, 1);
        assertEquals("com.norvaro.erp.capture.to.erp", actionType(screen));

        screen = capture(start("imageFile", "yes", "no", "kim"));
        // Rows 2 and 3 each ask for confirmation, with different messages, before the screen
        // finishes.
        Screens.tapRow(screen.homeMenuPopup, 2);
        confirm("text MSG85171");
        assertEquals("com.norvaro.erp.barcode.log.out", actionType(screen));

        // Row 3 and the list button are checked in ocr mode, so those answers also hold outside
        // imageFile.
        screen = capture(start("ocr", "yes", "no", "kim"));
        Screens.tapRow(screen.homeMenuPopup, 3);
        confirm("text MSG10464");
        assertEquals("com.norvaro.erp.barcode.check.out", actionType(screen));

        screen = capture(start("ocr", "yes", "no", "kim"));
        screen.findViewById(R.id.btn_list).performClick();
        assertEquals("com.norvaro.erp.capture.to.image.tran.list", actionType(screen));

        screen = capture(start("carDriving", "yes", "no", "kim"));
        // In carDriving mode, back answers with the detail action.
        screen.onBackPressed();
        assertEquals("com.norvaro.erp.capture.to.cardriving.detail", actionType(screen));
        screen = capture(start("imageFile", "yes", "no", "kim"));
        screen.findViewById(R.id.btn_move_home).performClick();
        assertEquals("com.norvaro.erp.capture.to.barcode", actionType(screen));
    }

    /**
     * Builds the favourite-list broadcast: an ErrorInfo with the given code and a fixed message,
     * and a ResultTable whose first row holds FavMenuList. list is spliced into the JSON as given,
     * so it must itself be a JSON array.
     */
    static Intent favourites(String code, String list) {
        return new Intent("com.norvaro.erp.barcode.response.fav.menu.list").putExtra("data",
                "{\"ErrorInfo\":{\"ErrorCode\":\"" + code + "\",\"ErrorMessage\":\"Session expired\"},\"ResultTable\":[{\"FavMenuList\":" + list + "}]}");
    }

    @Test
    public void theFavouriteListIsAskedForByBroadcastAndItsAnswerOpensThePopup() throws Exception {
        // The host activity has to be running so that the button's request shows up as the last
        // bridge URL it loaded.
        EcountErpActivity erp = Host.launch(null).get();
        CaptureImageActivity screen = capture(start("imageFile", "yes", "no", "kim"));
        screen.findViewById(R.id.btn_fav_list).performClick();
        Host.idle();
        assertEquals(Host.bridge("requestFavLinkList()"), Host.lastUrl(erp));

        // An E0001 answer shows the broadcast's own ErrorMessage, and S0000 with an empty list
        // shows a fixed message. Only a non-empty list opens the popup.
        Host.broadcast(favourites("E0001", "[]"));
        assertEquals("Session expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Host.broadcast(favourites("S0000", "[]"));
        assertEquals("text MSG85202", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Host.broadcast(favourites("S0000", "[{\"FAV_NAME\":\"Sales\",\"MENU_URL\":\"/sales\"},{\"FAV_NAME\":\"Stock\",\"MENU_URL\":\"/stock\"}]"));
        assertTrue(screen.favMenuPopup.isShowing());
        assertEquals(2, Screens.rows(screen.favMenuPopup));
        screen.favMenuPopup.dismiss();

        // a later answer shows its own list, and a row opens its own URL
        Host.broadcast(favourites("S0000", "[{\"FAV_NAME\":\"Orders\",\"MENU_URL\":\"/orders\"}]"));
        assertEquals(1, Screens.rows(screen.favMenuPopup));
        assertEquals("Orders", Screens.label(screen.favMenuPopup, 0));
        // The tapped row's MENU_URL comes back in READ_DATA together with the open-favourite
        // action.
        Screens.tapRow(screen.favMenuPopup, 0);
        assertEquals("com.norvaro.erp.barcode.request.open.fav.menu", actionType(screen));
        assertEquals("/orders", shadowOf(screen).getResultIntent().getStringExtra("READ_DATA"));
    }

    /**
     * With the reopen flag yes, the user who took the shot gets the preview again at once. Any
     * other user has the file deleted and the preference reset to no.
     */
    @Test
    public void aSavedCaptureReopensForItsOwnerAndIsDeletedForAnotherUser() throws Exception {
        CaptureImageActivity screen = capture(start("imageFile", "yes", "no", "kim"));
        String name = shoot(screen).intent.getStringExtra("fileName");

        CaptureImageActivity reopened = capture(start("imageFile", "yes", "yes", "kim"));
        ShadowActivity.IntentForResult preview = shadowOf(reopened).getNextStartedActivityForResult();
        assertEquals(name, preview.intent.getStringExtra("fileName"));
        // With no turn fed on either screen, the reopened preview expects rotate 1 and width 320.
        assertEquals(1, preview.intent.getIntExtra("rotate", -1));
        assertEquals(320, preview.intent.getIntExtra("width", 0));

        CaptureImageActivity other = capture(start("imageFile", "yes", "yes", "lee"));
        assertNull(shadowOf(other).getNextStartedActivityForResult());
        assertFalse(screen.getFileStreamPath(name).exists());
        assertEquals("no", Host.prefs().getString("imagebox_preview_file_exist", null));
    }

    @Test
    public void anOcrShotIsSavedInTheEcountFolderCroppedAndOpenedInThePreview() throws Exception {
        CaptureImageActivity screen = capture(start("ocr", "yes", "no", "kim"));
        // where the Ecount folder can't be made the shot isn't saved, and the screen isn't left blocked
        File blocker = new File(Environment.getExternalStorageDirectory(), "Ecount");
        // A plain file with the folder's name means the folder can't be made.
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        // The failed shot starts nothing, and the loading dialog must be down again afterwards.
        assertNull(shoot(screen));
        assertFalse(((android.app.Dialog) ReflectionHelpers.getField(screen, "loadingDialog")).isShowing());
        // Removing the blocker lets the next shot on the same screen succeed.
        assertTrue(blocker.delete());

        ShadowActivity.IntentForResult crop = shoot(screen);
        // Request code 6709 and android-crop's activity show that an OCR shot goes to cropping
        // first.
        assertEquals(6709, crop.requestCode);
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        File source = new File(crop.intent.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Ecount"), source.getParentFile());
        // OCR shots are named with a [C1] prefix and a space before the digits. The crop output's
        // last segment is the same name with _crop before .jpg.
        assertTrue(source.getName().matches("\\[C1\\] \\d{14}\\.jpg"));
        assertTrue(source.exists());
        Uri output = crop.intent.getParcelableExtra("output");
        assertEquals(source.getName().replace(".jpg", "_crop.jpg"), output.getLastPathSegment());

        // The test writes the cropped file itself, because the crop screen never runs here.
        Files.write(new File(output.getPath()).toPath(), Screens.CameraDevice.jpeg);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));
        // After a crop that returns RESULT_OK, the source is deleted and the preview opens on the
        // cropped output, passed both by name and as fileUri.
        assertFalse(source.exists());
        ShadowActivity.IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CapturePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(output.getLastPathSegment(), preview.intent.getStringExtra("fileName"));
        assertEquals(output, preview.intent.getParcelableExtra("fileUri"));
    }

    /**
     * The button is measured and laid out at exactly 160x60; the label must end smaller than it
     * started and fit on one line.
     */
    @Test
    public void aBottomLabelThatDoesNotFitShrinksToOneLine() throws Exception {
        CaptureImageActivity screen = Robolectric.buildActivity(CaptureImageActivity.class, start("imageFile", "no", "no", "kim")).setup().get();
        Button button = screen.findViewById(R.id.btn_btm1);
        float size = button.getTextSize();
        button.setText("A label far too long for a narrow bottom button");
        button.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 160, 60);
        assertTrue(button.getTextSize() < size);
        int inside = 160 - button.getPaddingLeft() - button.getPaddingRight();
        // The line count is checked again with a fresh StaticLayout built from the button's paint
        // and the width inside its padding.
        assertEquals(1, new StaticLayout(button.getText(), button.getPaint(), inside, Layout.Alignment.ALIGN_CENTER, 0f, 0f, true).getLineCount());
        // the same label again, after another one, gets the same size
        float fitted = button.getTextSize();
        button.setText("Short");
        button.setText("A label far too long for a narrow bottom button");
        // A zero tolerance demands exactly the same size, so the fitted size follows the text and
        // not whatever the previous label left.
        assertEquals(fitted, button.getTextSize(), 0f);
    }
}
