/*
 * Stand-in for the Weex SDK (the SDK is served by no registry): parses colours: "#rgb", "#rrggbb",
 * "#aarrggbb", colour names, "rgb(r,g,b)" and "rgba(r,g,b,a)".
 */
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    public static int getColor(String color) {
        return getColor(color, Color.TRANSPARENT);
    }

    public static int getColor(String color, int defaultColor) {
        if (color == null) return defaultColor;
        String text = color.trim();
        try {
            if (text.matches("#[0-9a-fA-F]{3}")) {
                text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
            }
            if (text.startsWith("rgb")) {
                String[] parts = text.substring(text.indexOf('(') + 1, text.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
