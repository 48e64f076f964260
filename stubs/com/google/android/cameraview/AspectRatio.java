package com.google.android.cameraview;

/**
 * Stand-in for cameraview's AspectRatio: width over height, as x:y.
 */
public class AspectRatio {

    private final int x;
    private final int y;

    AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
