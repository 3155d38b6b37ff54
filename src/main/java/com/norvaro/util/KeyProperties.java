/*
 * An empty class with no fields or methods.
 */
package com.norvaro.util;

public class KeyProperties {
}
