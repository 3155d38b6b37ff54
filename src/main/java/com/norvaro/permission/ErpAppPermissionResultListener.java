/*
 * Callback with no arguments that PermissionManager invokes to end its permission check.
 */
package com.norvaro.permission;

public interface ErpAppPermissionResultListener {
    void onPermissionResult();
}
