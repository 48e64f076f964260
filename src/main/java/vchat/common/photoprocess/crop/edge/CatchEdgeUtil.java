/*
 * Maps a touch point to the crop-window handle it grabs and measures how far the touch sits from
 * that handle. getTouchedHandle picks the nearest corner within the radius, else an edge strip,
 * else the inside, else null. calculateEdgeOffset then gives the vector from the touch to the
 * chosen handle's point.
 */
package vchat.common.photoprocess.crop.edge;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import vchat.common.photoprocess.crop.handle.CropWindowEdgeSelector;

public class CatchEdgeUtil
{

    /**
     * Straight-line distance; for the points (0,0) and (3,4) it is 5.
     */
    private static float distance(float x1, float y1, float x2, float y2)
    {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Corners fill both axes, edge handles fill only the axis they move, and CENTER aims at the
     * window's middle. Example: TOP_LEFT with left 10, top 20 and a touch at (15, 28) writes (-5,
     * -8).
     */
    public static void calculateEdgeOffset(@NonNull CropWindowEdgeSelector selector, float x, float y, float left, float top,
                                           float right, float bottom, @NonNull PointF offset)
    {
        float dy = 0.0F;
        float dx = 0.0F;
        switch (selector) {
            case TOP_LEFT:
                dx = left - x;
                dy = top - y;
                break;
            case TOP_RIGHT:
                dx = right - x;
                dy = top - y;
                break;
            case BOTTOM_LEFT:
                dx = left - x;
                dy = bottom - y;
                break;
            case BOTTOM_RIGHT:
                dx = right - x;
                dy = bottom - y;
                break;
            case LEFT:
                dx = left - x;
                break;
            case TOP:
                dy = top - y;
                break;
            case RIGHT:
                dx = right - x;
                break;
            case BOTTOM:
                dy = bottom - y;
                break;
            // For left 0, right 100, top 0 and bottom 50 the center is (50, 25).
            case CENTER:
                float centerX = (right + left) / 2.0F;
                float centerY = (bottom + top) / 2.0F;
                dy = centerY - y;
                dx = centerX - x;
                break;
            default:
                dy = 0.0F;
                break;
        }
        offset.x = dx;
        offset.y = dy;
    }

    // Corners are checked first, then the edges, then the inside of the window.
    public static CropWindowEdgeSelector getTouchedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius)
    {
        float topLeftDistance = distance(x, y, left, top);
        CropWindowEdgeSelector selector = null;
        float minDistance = topLeftDistance;
        // A finite distance always passes; only an infinite or NaN one leaves selector null with
        // minDistance at infinity.
        if (topLeftDistance < Float.POSITIVE_INFINITY) {
            selector = CropWindowEdgeSelector.TOP_LEFT;
        } else {
            minDistance = Float.POSITIVE_INFINITY;
        }
        float topRightDistance = distance(x, y, right, top);
        // Strict comparisons keep the earlier corner on a tie, so the order of preference is
        // top-left, top-right, bottom-left, bottom-right.
        if (topRightDistance < minDistance)
        {
            selector = CropWindowEdgeSelector.TOP_RIGHT;
            minDistance = topRightDistance;
        }
        float bottomLeftDistance = distance(x, y, left, bottom);
        if (bottomLeftDistance < minDistance)
        {
            selector = CropWindowEdgeSelector.BOTTOM_LEFT;
            minDistance = bottomLeftDistance;
        }
        float bottomRightDistance = distance(x, y, right, bottom);
        if (bottomRightDistance < minDistance)
        {
            selector = CropWindowEdgeSelector.BOTTOM_RIGHT;
            minDistance = bottomRightDistance;
        }

        // Example: window 0,0,100,100, radius 20, touch at (10,10); the nearest corner is top-left
        // at about 14.1, so TOP_LEFT is returned.
        if (minDistance <= targetRadius)
        {
            return selector;
        }
        // Edge strips exclude the corner x and y values, and TOP is tested before BOTTOM, so in a
        // window shorter than twice the radius the top edge wins.
        if (isNearHorizontalEdge(x, y, left, right, top, targetRadius))
        {
            return CropWindowEdgeSelector.TOP;
        }
        if (isNearHorizontalEdge(x, y, left, right, bottom, targetRadius))
        {
            return CropWindowEdgeSelector.BOTTOM;
        }
        if (isNearVerticalEdge(x, y, left, top, bottom, targetRadius))
        {
            return CropWindowEdgeSelector.LEFT;
        }
        if (isNearVerticalEdge(x, y, right, top, bottom, targetRadius))
        {
            return CropWindowEdgeSelector.RIGHT;
        }
        // Bounds here are inclusive, unlike the strict edge tests.
        if (isInsideBounds(x, y, left, top, right, bottom))
        {
            return CropWindowEdgeSelector.CENTER;
        }
        else
            return null;
    }

    private static boolean isInsideBounds(float x, float y, float left, float top, float right, float bottom)
    {
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edgeY, float targetRadius)
    {
        return x > left && x < right && Math.abs(y - edgeY) <= targetRadius;
    }

    private static boolean isNearVerticalEdge(float x, float y, float edgeX, float top, float bottom, float targetRadius)
    {
        return Math.abs(x - edgeX) <= targetRadius && y > top && y < bottom;
    }
}
