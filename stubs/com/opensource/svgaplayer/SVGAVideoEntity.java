// Stand-in for the SVGA player (com.opensource.svgaplayer, not served; a renderer): SVGAVideoEntity.
package com.opensource.svgaplayer;

/** A parsed animation. The stand-in renders nothing, so it holds no frames. */
public class SVGAVideoEntity {
}
