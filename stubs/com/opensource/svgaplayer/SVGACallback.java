// Stand-in for the SVGA player (com.opensource.svgaplayer, not served; a renderer): SVGACallback.
package com.opensource.svgaplayer;

/** Told how an SVGAImageView's playback goes. */
public interface SVGACallback {

    void onPause();

    /** Playback ended after its loops. */
    void onFinished();

    /** One loop ended and the next begins. */
    void onRepeat();

    void onStep(int frame, double percentage);
}
