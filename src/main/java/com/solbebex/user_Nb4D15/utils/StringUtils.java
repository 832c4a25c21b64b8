package com.solbebex.user_Nb4D15.utils;

import android.text.Html;

public class StringUtils {

    /** Null-safe equals: two nulls are equal, null and a string are not. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static CharSequence nullToEmpty(CharSequence text) {
        return text == null ? "" : text;
    }

    /** Caption or name markup (HTML) as styled text. */
    public static CharSequence toRichText(String text) {
        return Html.fromHtml(text);
    }

    /** The form a user name takes in a mention, e.g. "@name". */
    public static String formatMentionName(String name) {
        return "@" + name;
    }
}
