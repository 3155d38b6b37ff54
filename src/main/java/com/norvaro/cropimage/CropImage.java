/*
 * Wraps android-crop behind a factory: create builds the crop request for a source and an output
 * Uri, and start launches it from the given activity, whose onActivityResult gets the answer.
 */
package com.norvaro.cropimage;

import android.app.Activity;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

import java.util.HashMap;

/**
 * Opens android-crop's crop screen for a saved capture; it answers the activity with request code
 * 6709 and the cropped file's Uri in the "output" extra.
 */
public class CropImage {

	private final Crop crop;

	private CropImage(Uri source, Uri output) {
		crop = Crop.of(source, output);
	}

	/**
	 * android-crop's screen has labels of its own, so the screen's labels are not handed on.
	 */
	public static CropImage create(Uri source, Uri output, HashMap<String, String> labels) {
		return new CropImage(source, output);
	}

	public void start(Activity activity) {
		crop.start(activity);
	}
}
