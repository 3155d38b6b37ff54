/*
 * Builds a lowercase language-country tag from the device's primary locale, such as "ko-kr", in
 * the form that the language checks in PermissionManager and the speech manager compare against.
 */
package com.norvaro.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class LocaleUtil {

    public static String getLocale(Context context) {
        Locale defaultLocale;
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            defaultLocale = context.getResources().getConfiguration().locale;
        }

        String country = defaultLocale.getCountry();
        String language = defaultLocale.getLanguage();

        Log.d("LocaleUtil", "country : " + country + " language : " + language);
        Log.d("LocaleUtil", "Default Language : " + defaultLocale);

        // Language and country only: newer versions add a script part ("zh_CN_#Hans") to toString
        return (country.isEmpty() ? language : language + "-" + country).toLowerCase();
    }
}
