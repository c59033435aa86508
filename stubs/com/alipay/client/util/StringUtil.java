// Stand-in for the Alipay client string helper.
package com.alipay.client.util;

public class StringUtil {
    /** True for null, "" or whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
