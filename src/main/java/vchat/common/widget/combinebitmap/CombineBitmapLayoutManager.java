package vchat.common.widget.combinebitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Lays member avatars out on one square: a single image fills it, more are tiled two to a row.
 */
public class CombineBitmapLayoutManager {

    public Bitmap combineBitmaps(int width, int height, int spacing, int backgroundColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        int count = bitmaps == null ? 0 : bitmaps.length;
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : 2;
        int rows = (count + columns - 1) / columns;
        int cellWidth = (width - spacing * (columns + 1)) / columns;
        int cellHeight = (height - spacing * (rows + 1)) / rows;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            int left = spacing + (i % columns) * (cellWidth + spacing);
            int top = spacing + (i / columns) * (cellHeight + spacing);
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + cellWidth, top + cellHeight), null);
        }
        return result;
    }
}
