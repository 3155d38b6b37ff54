/*
 * Listens to the device orientation sensor and forwards each known angle, rounded to the nearest
 * right angle, to the Orientation callback registered by init; release stops the events.
 */
package com.norvaro.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationManager extends OrientationEventListener {

    private static OrientationManager oManager;
    private Orientation orientation;

    public OrientationManager(Context context) {
        super(context);
    }

    /**
     * Builds a new listener on every call and stores it in the static field.
     */
    public static OrientationManager getInstance(Context context) {
        oManager = new OrientationManager(context);
        return oManager;
    }

    public void init(Context context, Orientation orientation) {
        this.orientation = orientation;
        enable();
    }

    public void release() {
        disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN is reported when the device lies close to flat, and no callback is
        // made then.
        if (orientation != ORIENTATION_UNKNOWN) {
            // snap to the nearest multiple of 90 degrees
            int roundOrientation = ((orientation + 45) / 90) * 90;
            // Wraps 360 back to 0: an angle of 350 gives (395 / 90) * 90 = 360, then 0.
            roundOrientation = roundOrientation % 360;
            // init must have run first, since the callback field is read here directly.
            this.orientation.orientationValue(roundOrientation);
        }
    }
}
