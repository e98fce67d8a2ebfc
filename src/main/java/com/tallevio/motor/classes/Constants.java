package com.tallevio.motor.classes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constants {

    /** Tag of a callback result when the request never got an HTTP answer. */
    public static final String FAIL = "fail";

    public static final String KEY_UESR = "user";
    public static final String KEY_YOUR_LOCATION = "your_location";
    public static final String KEY_INTRO = "intro";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_PNS_TOKEN = "pns_token";

    /**
     * Replaces oldWord with newWord where it stands as a whole word, so ("http", "https", url)
     * upgrades "http://" and leaves "https://" alone. A null sentence is returned as is.
     */
    public static String replacewordInSentance(String oldWord, String newWord, String sentence) {
        if (sentence == null)
            return null;
        return sentence.replaceAll("\\b" + Pattern.quote(oldWord) + "\\b",
                Matcher.quoteReplacement(newWord));
    }
}
