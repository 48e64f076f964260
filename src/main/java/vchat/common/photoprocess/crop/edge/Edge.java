/*
 * Holds the four crop-window edges as enum constants, each with one mutable position shared
 * app-wide. updateEdge clamps a drag to the image bounds and to an 80-unit minimum gap from the
 * opposite edge. getWidth and getHeight read the current positions.
 */
package vchat.common.photoprocess.crop.edge;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public enum Edge
{
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * Per-constant state, so every user of Edge sees and changes the same four values.
     */
    private float position;

    // Keeps the edge inside the bounds and at least 80 away from the opposite edge.
    private static float clampBottom(float y, @NonNull RectF bounds)
    {
        float result;
        // The bounds test runs first, so it beats the gap rule: with bounds bottom 500, y 520
        // gives 500; with TOP at 300, y 350 gives 380.
        if (bounds.bottom - y < 0.0F)
            result = bounds.bottom;
        else if (y - 80F <= TOP.getPosition())
            result = 80F + TOP.getPosition();
        else
            result = y;
        return result;
    }

    private static float clampLeft(float x, @NonNull RectF bounds)
    {
        float result;
        if (x - bounds.left < 0.0F)
            result = bounds.left;
        else if (x + 80F >= RIGHT.getPosition())
            result = RIGHT.getPosition() - 80F;
        else
            result = x;
        return result;
    }

    private static float clampRight(float x, @NonNull RectF bounds)
    {
        float result;
        if (bounds.right - x < 0.0F)
            result = bounds.right;
        else if (x - 80F <= LEFT.getPosition())
            result = LEFT.getPosition() + 80F;
        else
            result = x;
        return result;
    }

    private static float clampTop(float y, @NonNull RectF bounds)
    {
        float result;
        if (y - bounds.top < 0.0F)
            result = bounds.top;
        else if (y + 80F >= BOTTOM.getPosition())
            result = BOTTOM.getPosition() - 80F;
        else
            result = y;
        return result;
    }

    public static float getHeight()
    {
        return BOTTOM.getPosition() - TOP.getPosition();
    }

    public static float getWidth()
    {
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    public float getPosition()
    {
        return position;
    }

    /**
     * Any constant other than LEFT, TOP and RIGHT is checked as BOTTOM.
     */
    public boolean isEdgeOutOfBounds(@NonNull RectF bounds)
    {
        boolean outOfBounds = false;
        if (LEFT == this)
        {
            if (position - bounds.left < 0.0F)
                outOfBounds = true;
        } else
        if (TOP == this)
        {
            if (position - bounds.top < 0.0F)
                outOfBounds = true;
        } else
        if (RIGHT == this)
        {
            if (bounds.right - position < 0.0F)
                outOfBounds = true;
        } else
        if (bounds.bottom - position < 0.0F)
            outOfBounds = true;
        return outOfBounds;
    }

    /**
     * Shifts without clamping, so the edge can leave the bounds; isEdgeOutOfBounds can detect
     * that.
     */
    public void offset(float distance)
    {
        position = position + distance;
    }

    public void setPosition(float position)
    {
        this.position = position;
    }

    /**
     * LEFT and RIGHT use x, TOP and BOTTOM use y; each clamp reads the opposite edge's current
     * position, so results depend on which edges were moved before.
     */
    public void updateEdge(float x, float y, @NonNull RectF bounds)
    {
        if (LEFT == this)
            position = clampLeft(x, bounds);
        else
        if (TOP == this)
            position = clampTop(y, bounds);
        else
        if (RIGHT == this)
            position = clampRight(x, bounds);
        else
            position = clampBottom(y, bounds);
    }

}
