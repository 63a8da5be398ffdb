/*
 * Treats null and the zero-length string alike as empty.
 */
package com.priveria.argos.util;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
