/*
 * Null-safe emptiness checks, each treating null the same as an empty string, map or list.
 */
package com.zenrofen.push.util;

import java.util.List;
import java.util.Map;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyMap(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }
}
