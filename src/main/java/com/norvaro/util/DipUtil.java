/*
 * Converts density-independent units to pixels and measures the status bar from a window's visible
 * frame.
 */
package com.norvaro.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Window;

public class DipUtil {
    public static int toPixel(Float dip, Resources res) {
        Float retVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, res.getDisplayMetrics());
        // Truncates, so 10dp at density 2.625 gives 26.25 and returns 26.
        return retVal.intValue();
    }

    public static int getStatusBarsize(Window w) {
        Rect rect = new Rect();
        w.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame starts below the status bar, so its top offset is taken as the bar
        // height.
        return rect.top;
    }
}
