/*
 * Two-level bitmap cache shared as one process-wide instance: an in-memory LruCache measured in
 * bitmap bytes, and a DiskLruCache holding one PNG per key. init must run before any other method,
 * since it builds both caches. getFromDiskCache reads and decodes a key from disk and copies a
 * successful decode into memory. saveToDiskCache writes only keys not yet on disk. Memory and disk
 * are otherwise filled separately, so callers decide which level to check and write.
 */
package vchat.common.imagecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.LruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import vchat.common.imagecache.disk.DiskLruCache;
import vchat.common.util.StringUtil;

public class ImageCache{
    /**
     * One shared options object is used for every disk decode, so all reads decode with the same
     * settings.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;
    private static ImageCache instance;

    /**
     * Creates the single instance lazily and locks only while it is still null. The new instance
     * has no caches until init is called.
     */
    public static ImageCache getInstance(){
        if(null == instance){
            synchronized (ImageCache.class) {
                if(null == instance){
                    instance = new ImageCache();
                }
            }
        }

        return instance;
    }


    /**
     * 初始化缓存
     */
    public void init(Context context,String cacheDir) {
        Context appContext = context.getApplicationContext();

        final Set<AsyncTask<?,?,?>> tasks = Collections.synchronizedSet(new HashSet<AsyncTask<?,?,?>>());

        final int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = memClass / 8;

        // The memory limit is fixed at 4 MiB (4,194,304) in sizeOf units. A 1000x1000 ARGB_8888
        // bitmap, about 4,000,000 bytes, nearly fills it on its own and evicts older entries.
        memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Above KitKat the allocation size is used, which can exceed getByteCount when a
                // bitmap sits in a larger reused buffer.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    return bitmap.getAllocationByteCount();
                } else {
                    return bitmap.getByteCount();
                }
            }
        };

        try {
            // One value per key, capped at 10 MiB, with the app version code passed as the cache
            // version. If opening fails, the exception is only printed and diskCache stays null,
            // so the disk methods below return null or do nothing.
            diskCache = DiskLruCache.open(new File(cacheDir), StringUtil.getVersionCode(context), 1, 10L * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 从磁盘中获取缓存
     */
    public Bitmap getFromDiskCache(String key, Bitmap blankImg) {
        if (diskCache == null) {
            return null;
        }
        Bitmap bmp = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
			/* Try to recover a saved asset from disk. */
            snapshot = diskCache.get(key);
            // A missing entry is a miss and returns null.
            if (snapshot == null) {
                return null;
            }
            InputStream is = snapshot.getInputStream(0);
            // decodeStream returns null for data it cannot decode. The stream belongs to the
            // snapshot and is closed with it in finally.
            bmp = BitmapFactory.decodeStream(is, null, decodeOptions);
            if (bmp != null) { //只有解码成功才往memoryCache中存放
                memoryCache.put(key, bmp);
            }
            return bmp;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        // Reached only when reading threw, which happens before decoding, so bmp is still null
        // here.
        return bmp;
    }

    /**
     * 获取内存中的缓存
     */
    public Bitmap getFromMemory(String key) {
        // Throws NullPointerException if init has not run, since memoryCache is then null.
        return memoryCache.get(key);
    }

    /**
     * 保存到磁盘中
     */
    public void saveToDiskCache(String key, Bitmap bitmap) {
        if (diskCache == null) {
            return;
        }
        OutputStream out = null;
        DiskLruCache.Snapshot snapshot = null;
        DiskLruCache.Editor editor = null;
        try {
            // An existing entry is left as it is, so saving a new bitmap under an old key keeps
            // the old image on disk.
            snapshot = diskCache.get(key);
            if (snapshot == null) {
                // A null editor means the entry cannot be edited right now, and the save is
                // skipped.
                editor = diskCache.edit(key);
                if (editor != null) {
                    out = editor.newOutputStream(0);
                    // PNG is lossless, so compress ignores the quality of 90 for this format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    editor.commit();
                    // Clearing editor after commit stops the catch block from aborting an entry
                    // that was already committed.
                    editor = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            // Both the snapshot and the stream are released here, whether the write succeeded, was
            // skipped or failed.
            if (snapshot != null) {
                snapshot.close();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存到内存中
     */
    public void putToMemory(String key, Bitmap bitmap) {

        // Replaces any bitmap already held for key and may evict least recently used entries to
        // stay within 4 MiB.
        memoryCache.put(key, bitmap);
    }
}
