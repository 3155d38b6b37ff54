/*
 * Holds the custom permission name as a compile-time string constant.
 */
package com.norvaro.erp.center;

public final class Manifest {
	public static final class permission { 
		public static final String JPUSH_MESSAGE = "com.norvaro.erp.center.permission.JPUSH_MESSAGE";
	}
}
