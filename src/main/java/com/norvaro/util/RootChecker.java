/*
 * Answers whether the device looks rooted. It checks the build tags first, then each path in turn,
 * and stops at the first hit.
 */
package com.norvaro.util;

import android.os.Build;

import java.io.File;

/**
 * Tells a rooted device: an su binary on one of the usual paths, or a build signed with test keys.
 */
public class RootChecker {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/bin/failsafe/su", "/system/app/Superuser.apk"
    };

    public static boolean check() {
        String tags = Build.TAGS;
        // The null check keeps contains from being called when there is no tag string.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
