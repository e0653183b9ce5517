/*
 * Builds a String from int codes after swapping the first and second halves of their byte array in
 * place.
 */
package com.jaltalor.platform.util;

public class ByteArrayUtils {

    /**
     * 将字节码转换为字符串，转换前交换前后两半
     *
     * @param ascii ASCII codes
     * @return string of given ASCII codes
     */
    public static String codesToReversedString(int... ascii) {
        // Each int is narrowed to its low 8 bits by the byte cast.
        byte[] bytes = new byte[ascii.length];
        int i = 0;
        for (int ch : ascii) {
            bytes[i++] = (byte) ch;
        }
        bytes = reverseBytes(bytes);
        return new String(bytes);
    }

    public static byte[] reverseBytes(byte[] bytes) {
        if (bytes != null && bytes.length >= 2) {
            int length = bytes.length;
            // For odd lengths the last byte stays put: with length 5 and half 2, bytes 0↔2 and 1↔3
            // swap and byte 4 is untouched.
            for (int i = 0, temp, half = length / 2; i < half; i++) {
                temp = bytes[i];
                bytes[i] = bytes[i + half];
                bytes[i + half] = (byte) temp;
            }
        }
        return bytes;
    }
}
