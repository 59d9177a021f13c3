/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): reads property values ("12", "12px", 12).
 */
package com.taobao.weex.utils;

public class WXUtils {

    public static float getFloat(Object value) {
        return getFloat(value, Float.NaN);
    }

    public static float getFloat(Object value, Float defaultValue) {
        if (value instanceof Number) return ((Number) value).floatValue();
        if (value == null) return defaultValue;
        String text = value.toString().trim();
        if (text.endsWith("px")) text = text.substring(0, text.length() - 2);
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int getNumberInt(Object value, int defaultValue) {
        float f = getFloat(value);
        return Float.isNaN(f) ? defaultValue : (int) f;
    }

    public static Integer getInteger(Object value, Integer defaultValue) {
        float f = getFloat(value);
        return Float.isNaN(f) ? defaultValue : Integer.valueOf((int) f);
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value == null) return defaultValue;
        String text = value.toString().trim();
        return "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : defaultValue;
    }
}
