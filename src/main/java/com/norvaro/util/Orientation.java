/*
 * Callback receiving a device rotation angle, which OrientationManager delivers snapped to 0, 90,
 * 180 or 270.
 */
package com.norvaro.util;

public interface Orientation {
    void orientationValue(int value);
}
