/*
 * decrypt returns its argument itself, so a null value comes back as null.
 */
package com.lib.feiyou.sdk.utils.decrypt;

/**
 * Decodes nothing: configuration values are handed back as they stand.
 */
public class DecryptUtil {
    public static String decrypt(String value) {
        return value;
    }
}
