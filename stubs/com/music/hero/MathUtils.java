// Stand-in for the string helpers that EqService calls to build the permission library's error
// messages.
package com.music.hero;

public class MathUtils {

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        appendAll(builder, parts);
        return builder.toString();
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String appendIntAndToString(StringBuilder builder, int value, String end) {
        return builder.append(value).append(end).toString();
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }

    public static String appendAndToString(StringBuilder builder, String... parts) {
        appendAll(builder, parts);
        return builder.toString();
    }
}
