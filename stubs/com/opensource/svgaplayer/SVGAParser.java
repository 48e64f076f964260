// Stand-in for the SVGA player (com.opensource.svgaplayer, not served; a renderer): SVGAParser.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.net.URL;

/**
 * Parses animations from assets or URLs. The stand-in reads nothing: each parse completes on the
 * main thread with an empty entity, as a real parse would once done.
 */
public class SVGAParser {

    public static final Companion Companion = new Companion();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(@Nullable Context context) {
    }

    public void decodeFromAssets(String name, @Nullable ParseCompletion callback) {
        complete(callback);
    }

    public void decodeFromURL(URL url, @Nullable ParseCompletion callback) {
        complete(callback);
    }

    private void complete(@Nullable ParseCompletion callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onComplete(new SVGAVideoEntity()));
        }
    }

    public static final class Companion {
        private SVGAParser shared;

        private Companion() {
        }

        public synchronized SVGAParser shareParser() {
            if (shared == null) {
                shared = new SVGAParser(null);
            }
            return shared;
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
