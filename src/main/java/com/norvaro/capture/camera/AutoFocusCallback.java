/*
 * Relays autofocus results from the camera. The registered handler is one-shot: it is cleared
 * after its message, so each relay needs a new setHandler call, while the screen in
 * CaptureImageActivity.instance hears of every result.
 */
package com.norvaro.capture.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.norvaro.capture.CaptureImageActivity;

/**
 * Hands each autofocus outcome to the capture screen that is open now, whose takePicture(success)
 * fires an armed shot; a handler set here gets its message too, once.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {

	private Handler autoFocusHandler;
	private int autoFocusMessage;

	AutoFocusCallback(Context context) {
	}

	void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
		this.autoFocusHandler = autoFocusHandler;
		this.autoFocusMessage = autoFocusMessage;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (autoFocusHandler != null) {
			// obtainMessage(what, obj) puts the success flag in obj as a boxed Boolean.
			Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
			autoFocusHandler.sendMessage(message);
			autoFocusHandler = null;
		}
		CaptureImageActivity screen = CaptureImageActivity.instance;
		if (screen != null) {
			screen.takePicture(success);
		}
	}
}
