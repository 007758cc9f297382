/*
 * Stand-in for the FastBle library (com.clj.fastble), which no registry here serves: a small
 * replacement built on android.bluetooth with only the members that this app calls.
 */
package com.clj.fastble.utils;

public class HexUtil {
    /** Two lower-case hex digits per byte, with a space between bytes when addSpace is set. */
    public static String formatHexString(byte[] data, boolean addSpace) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            if (addSpace && builder.length() > 0) builder.append(' ');
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
