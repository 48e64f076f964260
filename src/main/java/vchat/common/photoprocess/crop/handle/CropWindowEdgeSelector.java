package vchat.common.photoprocess.crop.handle;

/**
 * The part of the crop window a touch holds: a corner, an edge, or the middle, which moves the
 * whole window.
 */
public enum CropWindowEdgeSelector {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
