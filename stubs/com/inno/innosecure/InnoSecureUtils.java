package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's InnoSecureUtils (its native library is never fetched): secureSo gives
 * the UTF-8 bytes of its input unchanged, the plain reversible form the backend stand-in
 * (stubs/backend/Backend.java) reads after Base64.
 */
public class InnoSecureUtils {

    private InnoSecureUtils() {
    }

    public static byte[] secureSo(Context context, String content, String packageName) {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
