/*
 * Converts a long to an eight-byte big-endian array and back; the two methods are inverses.
 */
package com.kevin.core.utils;

/**
 * 字节转化（long 类型需要8个字节）
 */
public class ByteUtils {

    /**
     * byte 数组与 long 的相互转换
     */
    public static byte[] longToBytes(long x) {
        byte[] buffer = new byte[8];
        // Most significant byte first: 0x0102030405060708L gives bytes 01 02 03 04 05 06 07 08.
        buffer[0] = (byte) (x >> 56);
        buffer[1] = (byte) (x >> 48);
        buffer[2] = (byte) (x >> 40);
        buffer[3] = (byte) (x >> 32);
        buffer[4] = (byte) (x >> 24);
        buffer[5] = (byte) (x >> 16);
        buffer[6] = (byte) (x >> 8);
        buffer[7] = (byte) (x >> 0);
        return buffer;
    }

    public static long bytesToLong(byte[] buffer) {
        if (buffer == null || buffer.length != 8)
            throw new IllegalArgumentException(
                    "byte数组必须不为空,并且是8位!");
        long values = 0;
        for (int i = 0; i < 8; i++) {
            values <<= 8;
            // Masking with 0xff stops a negative byte from sign-extending and filling the upper
            // bits with ones.
            values |= (buffer[i] & 0xff);
        }
        return values;
    }
}
