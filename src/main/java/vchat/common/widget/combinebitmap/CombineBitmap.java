package vchat.common.widget.combinebitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Builds one combined group avatar from member bitmaps and keeps the results in memory by key.
 */
public class CombineBitmap {

    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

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

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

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

        public Builder measure() {
            size = Math.max(width, 1);
            gap = Math.round(spacing);
            return this;
        }

        public Bitmap buildFromCache() {
            Bitmap cached = key == null ? null : CACHE.get(key);
            return cached == null || cached.isRecycled() ? null : cached;
        }

        public Bitmap build() {
            if (size == 0) {
                measure();
            }
            Bitmap result = layoutManager.combineBitmaps(size, size, gap, backgroundColor, bitmaps);
            if (key != null) {
                CACHE.put(key, result);
            }
            return result;
        }
    }
}
