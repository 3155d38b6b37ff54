/*
 * Drives the capture screen's camera on the main thread: building the handler starts the preview,
 * each auto_focus message asks for another autofocus, and quit stops the preview.
 */
package com.norvaro.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvaro.capture.camera.CaptureCameraManager;
import com.norvaro.erp.center.R;

/**
 * The capture screen's camera handler, made once the camera is open: it starts the preview, and on
 * the auto_focus message that CaptureCameraManager.requestAutoFocus(Handler) posts it starts the
 * autofocus, whose outcome arms the shot.
 */
public final class CaptureHandler extends Handler {

	public CaptureHandler(CaptureImageActivity activity) {
		super(Looper.getMainLooper());
		CaptureCameraManager.get().startPreview();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			CaptureCameraManager.get().requestAutoFocus();
		}
	}

	/**
	 * Stops the preview and drops the messages still pending.
	 */
	public void quit() {
		CaptureCameraManager.get().stopPreview();
		// Passing null drops every pending message, so an auto_focus that is still queued isn't
		// handled after the preview stops.
		removeCallbacksAndMessages(null);
	}
}
