/*
 * Holds the screen size and the chosen preview size for one camera. initFromCameraParameters must
 * run first, since it fills both fields that setDesiredCameraParameters and the getters read.
 * setTorch stands alone, rewriting the camera's parameters on each call.
 */
package com.norvaro.capture.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Reads the screen size, picks the camera preview size nearest to it and applies it; turns the
 * torch on and off.
 */
final class CaptureCameraConfigurationManager {

	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;

	CaptureCameraConfigurationManager(Context context) {
		this.context = context;
	}

	void initFromCameraParameters(Camera camera) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
		// screenResolution has to be set on the line above, because findPreviewSize reads it.
		cameraResolution = findPreviewSize(camera.getParameters());
	}

	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
	}

	void setTorch(Camera camera, boolean newSetting) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(newSetting ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}

	Point getScreenResolution() {
		return screenResolution;
	}

	/**
	 * The camera's sizes are landscape, so they are matched against the screen's long and short
	 * sides; the current preview size stands when the camera lists none.
	 */
	private Point findPreviewSize(Camera.Parameters parameters) {
		int longSide = Math.max(screenResolution.x, screenResolution.y);
		int shortSide = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			int bestDiff = Integer.MAX_VALUE;
			for (Camera.Size size : sizes) {
				// The score adds both side gaps: on a 1080x1920 screen, 1920x1080 scores 0 and
				// 1280x720 scores 640+360=1000. Only a strictly smaller score replaces best, so a
				// tie keeps the earlier listed size.
				int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		return new Point(best.width, best.height);
	}
}
