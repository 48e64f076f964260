package vchat.common.widget.combinebitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Builds one picture out of several (a group's avatar out of its members') and keeps the
 * results by key, so the same members' avatars are combined once.
 */
public class CombineBitmap {
    private static final LruCache<String, Bitmap> cache = new LruCache<>(32);

    private CombineBitmap() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private CombineBitmapLayoutManager layoutManager = new CombineBitmapLayoutManager();
        private int width;
        private float spacing;
        private int backgroundColor;
        private String key;
        private Bitmap[] bitmaps;
        private int size;
        private int gap;

        public Builder setLayoutManager(CombineBitmapLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        /** The side of the picture, in dp. */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** The gap between the pictures, in dp. */
        public Builder setSpacing(float spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setBitmaps(Bitmap[] bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        /** Turns the sizes given in dp into pixels. */
        public Builder measure() {
            size = SizeUtils.dp2px(width);
            gap = SizeUtils.dp2px(spacing);
            return this;
        }

        /** The picture built before under this key, or null. */
        public Bitmap buildFromCache() {
            return key == null ? null : cache.get(key);
        }

        public Bitmap build() {
            Bitmap bitmap = layoutManager.combineBitmaps(size, size, gap, backgroundColor, bitmaps);
            if (key != null) {
                cache.put(key, bitmap);
            }
            return bitmap;
        }
    }
}
