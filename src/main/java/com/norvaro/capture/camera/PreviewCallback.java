/*
 * Passes one preview frame on. When a handler is set, the next frame goes to it with the camera
 * resolution's width and height in arg1 and arg2 and the bytes in obj. The handler is then
 * cleared, so later frames are dropped until setHandler is called again.
 */
package com.norvaro.capture.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands a preview frame, with the camera resolution, to the handler set, if any.
 */
final class PreviewCallback implements Camera.PreviewCallback {

	private final CaptureCameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessage;

	PreviewCallback(CaptureCameraConfigurationManager configManager, boolean useOneShotPreviewCallback) {
		this.configManager = configManager;
	}

	void setHandler(Handler previewHandler, int previewMessage) {
		this.previewHandler = previewHandler;
		this.previewMessage = previewMessage;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (previewHandler != null) {
			Point cameraResolution = configManager.getCameraResolution();
			Message message = previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data);
			message.sendToTarget();
			previewHandler = null;
		}
	}
}
