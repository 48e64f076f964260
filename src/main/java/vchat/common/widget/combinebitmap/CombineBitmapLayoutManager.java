package vchat.common.widget.combinebitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Lays up to four pictures out on one square: one fills it, two stand side by side, three put
 * one over two, four make a two-by-two grid; spacing separates them from each other and the edge.
 */
public class CombineBitmapLayoutManager {

    public Bitmap combineBitmaps(int width, int height, int spacing, int backgroundColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        int count = Math.min(bitmaps == null ? 0 : bitmaps.length, 4);
        int columns = count <= 1 ? 1 : 2;
        int rows = count <= 2 ? 1 : 2;
        int cell = (width - spacing * (columns + 1)) / columns;
        int top = (height - cell * rows - spacing * (rows - 1)) / 2;
        for (int i = 0; i < count; i++) {
            if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
                continue;
            }
            int row = count == 3 ? (i == 0 ? 0 : 1) : i / columns;
            int column = count == 3 ? (i == 0 ? -1 : i - 1) : i % columns;
            int left = column < 0 ? (width - cell) / 2 : spacing + column * (cell + spacing);
            int y = top + row * (cell + spacing);
            canvas.drawBitmap(bitmaps[i], null, new Rect(left, y, left + cell, y + cell), null);
        }
        return result;
    }
}
