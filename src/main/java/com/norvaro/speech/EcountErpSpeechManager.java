/*
 * Keeps the chosen speech language as a pair of values: a recognizer locale tag and an index into
 * the parallel LANG_ARRAY and LANG_LIST_ARRAY tables. setLanguage runs the input code through
 * convertLanguage, which updates both values together. getLanguage, getLanguageTitle and
 * getSelectedIndex stay consistent with each other only when the language is changed through that
 * path.
 */
package com.norvaro.speech;

import android.util.Log;

public class EcountErpSpeechManager  {

    private static final String TAG = "EcountErpSpeechManager";

    private int mSelectIndex = 0;
    /**
     * Tag returned by getLanguage until setLanguage is first called.
     */
    private String mLanguage = "en-US";

    public static final String KO = "ko-kr";
    public static final String EN = "en-us";
    public static final String CN = "zh-cn";
    public static final String TW = "zh-tw";
    public static final String JP = "ja-jp";
    public static final String VN = "vi-vn";
    public static final String ES = "es";
    public static final String ES_ES = "es-es";
    public static final String IND = "id-id";

    /**
     * Same order as LANG_LIST_ARRAY and as the indexes set in convertLanguage; ES_ES has no entry
     * of its own because it shares index 6 with ES.
     */
    public static final String[] LANG_ARRAY = {
            KO,
            EN,
            CN,
            TW,
            JP,
            VN,
            ES,
            IND
    };

    public static final String[] LANG_LIST_ARRAY = {
            "한국어",
            "English",
            "简体中文",
            "繁體中文",
            "日本語",
            "Việt Nam",
            "Español",
            "Indonesian"
    };



    protected void setLanguage(String language) {
        mLanguage = convertLanguage(language);
        Log.d(TAG, "setLanguage " + language);
    }

    protected String getLanguage() {
        Log.d(TAG, "getLanguage " + mLanguage);
        return mLanguage;
    }

    protected String getLanguageTitle() {return LANG_LIST_ARRAY[mSelectIndex];}
    protected int getSelectedIndex() {return mSelectIndex;}

    /**
     * Matches case-insensitively, so "ZH-TW" gives "cmn-Hant-TW" and index 3, whose title is
     * LANG_LIST_ARRAY[3]; a null argument throws from toLowerCase.
     */
    private String convertLanguage(String lang) {
        String ret = "";
        if(lang.toLowerCase().equals(KO)) {
            ret = "ko-KR";
            mSelectIndex = 0;
        } else if(lang.toLowerCase().equals(EN)) {
            ret = "en-US";
            mSelectIndex = 1;
        } else if(lang.toLowerCase().equals(CN)) {
            ret = "cmn-Hans-CN";
            mSelectIndex = 2;
        } else if(lang.toLowerCase().equals(TW)) {
            ret = "cmn-Hant-TW";
            mSelectIndex = 3;
        } else if(lang.toLowerCase().equals(JP)) {
            ret = "ja-JP";
            mSelectIndex = 4;
        } else if(lang.toLowerCase().equals(VN)) {
            ret = "vi-VN";
            mSelectIndex = 5;
        } else if(lang.toLowerCase().equals(ES) || lang.toLowerCase().equals(ES_ES)) {
            ret = "es-ES";
            mSelectIndex = 6;
        } else if (lang.toLowerCase().equals(IND)) {
            ret = "id-ID";
            mSelectIndex = 7;
        } else {
            ret = "en-US";  //default language is english.
            mSelectIndex = 1;
        }

        return ret;
    }
}
