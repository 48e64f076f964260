/*
 * Shrinks image files and converts drawables and bitmaps. compressImage returns files under 50,000
 * bytes unchanged. For larger files it takes a display size from getScaledImageSize and picks a
 * JPEG quality from the byte length. It passes both to saveBitmap, which writes what
 * decodeSampledBitmap produces. That decode reads the image bounds, subsamples with
 * calculateInSampleSize, stretches the sample onto a bitmap of the exact target size and applies
 * the EXIF rotation.
 */
package vchat.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kevin.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * Picks a power-of-two subsampling factor from the bounds in options. A source within the
     * request returns 1. Otherwise the factor starts at 2 and doubles while both half-dimensions,
     * divided by it, still reach the request. Example: 4000x3000 against 800x600 halves to
     * 2000x1500, which at 2 gives 1000x750, so the factor goes to 4. At 4 the height is 375, below
     * 600, so 4 is returned. A source too large on only one side still gets 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        int halfHeight = height / 2;
        int halfWidth = width / 2;
        int inSampleSize = 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static synchronized File compressImage(File image) {
        // The same File object comes back and no new file is written.
        if (image.length() < 50000) {
            return image;
        }
        final File tempDir = new File(SavePathUtils.getTempDir());
        File outFile = new File(tempDir, System.currentTimeMillis() + ".jpg");
        // Example: a 1,500,000-byte file is above 1,048,576 but not above 2,097,152, so quality is
        // 15. Anything up to 524,288 bytes gets 40.
        long length = image.length();
        // Larger sources get a stronger JPEG compression
        int quality = length > 2097152 ? 10 : length > 1048576 ? 15 : length > 524288 ? 30 : 40;
        try {
            // The written JPEG has exactly these capped pixel dimensions.
            int[] scaledImageSize = ImageUtil.getScaledImageSize(image.getPath());
            // On IOException the original image is returned instead of the unwritten outFile.
            outFile = saveBitmap(image, scaledImageSize[0], scaledImageSize[1], Bitmap.CompressFormat.JPEG, quality, outFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            outFile = image;
        }
        return outFile;
    }

    /**
     * Creates missing parent directories, decodes file to width x height and writes it in the
     * given format and quality. The stream is flushed and closed in finally, including when a
     * decode IOException propagates to the caller.
     */
    static File saveBitmap(File file, float width, float height, Bitmap.CompressFormat compressFormat, int quality, String path) throws IOException {
        File parentFile = new File(path).getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            ImageUtil.decodeSampledBitmap(file, width, height).compress(compressFormat, quality, fileOutputStream);
            return new File(path);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
    }

    static Bitmap decodeSampledBitmap(File file, float targetWidth, float targetHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int widthPx = (int) targetWidth;
        int heightPx = (int) targetHeight;
        // The bounds are read first so that outWidth and outHeight are set when the sample size is
        // computed.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Sampling keeps a large source from being decoded at full resolution.
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, widthPx, heightPx);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16384];
        Bitmap scaledBitmap = null;
        Bitmap decodedBitmap;
        try {
            // An OutOfMemoryError while decoding is reported as an IOException.
            decodedBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            throw new IOException(outOfMemoryError);
        }
        try {
            // If the target cannot be allocated, the decoded bitmap is recycled before the
            // IOException so its memory is not held.
            scaledBitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            decodedBitmap.recycle();
            throw new IOException(outOfMemoryError);
        }
        // After the real decode, outWidth and outHeight describe the sampled bitmap, so these
        // factors stretch it to the target on each axis separately. Example: a 1500x1000 sample
        // and a 747x498 target give 0.498 for both.
        float scaleX = targetWidth / options.outWidth;
        float scaleY = targetHeight / options.outHeight;
        float centerX = targetWidth / 2.0f;
        float centerY = targetHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        // The bitmap is drawn centred on the target's centre and scaled about that same point, so
        // it covers the target exactly.
        scaleMatrix.setScale(scaleX, scaleY, centerX, centerY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG turns on bitmap filtering to smooth the scaled result.
        canvas.drawBitmap(decodedBitmap, centerX - decodedBitmap.getWidth() / 2, centerY - decodedBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        decodedBitmap.recycle();
        try {
            // Apply the EXIF orientation to the result
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix rotateMatrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotateMatrix.postRotate(90.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotateMatrix.postRotate(180.0f);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotateMatrix.postRotate(270.0f);
            }
            // For 90 and 270 the width and height swap. Any other orientation value, mirrored ones
            // included, gives an unrotated copy.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
        } catch (IOException iOException) {
            // If the EXIF data cannot be read, the unrotated bitmap is returned.
            iOException.printStackTrace();
        }
        return scaledBitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables that report no size (0 or less), such as plain colour drawables, are drawn at
        // 50 dp on that side.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : SizeUtils.dp2px(50.0f);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : SizeUtils.dp2px(50.0f);
        // Only fully opaque drawables (PixelFormat.OPAQUE) use RGB_565 without
        // alpha; all others keep alpha.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's own bounds as a side effect so that it fills the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Fits an image within 249x300 dp without enlarging it, keeping the aspect ratio through
     * integer division. Images that are wider or square cap the width; taller ones cap the height.
     * Example at 3 px per dp: 3000x2000 caps the width at 747 and gets height 2000*747/3000 = 498,
     * while 400x300 stays 400x300.
     */
    public static int[] getScaledImageSize(String path) {
        int maxWidth = SizeUtils.dp2px(249.0f);
        int maxHeight = SizeUtils.dp2px(300.0f);
        int[] imageSize;
        if (com.kevin.core.utils.FileUtils.fileExists(path)) {
            imageSize = ImageUtils.getSize(path);
        } else {
            // A missing file is sized as 50x50 pixels.
            imageSize = new int[]{50, 50};
        }
        int oldHeight = imageSize[1];
        int oldWidth = imageSize[0];
        if (oldWidth >= oldHeight) {
            if (maxWidth > oldWidth) {
                maxWidth = oldWidth;
            }
            // The array from getSize is overwritten in place and returned.
            imageSize[0] = maxWidth;
            imageSize[1] = (oldHeight * maxWidth) / oldWidth;
        } else {
            if (maxHeight > oldHeight) {
                maxHeight = oldHeight;
            }
            imageSize[0] = (oldWidth * maxHeight) / oldHeight;
            imageSize[1] = maxHeight;
        }
        return imageSize;
    }

    /**
     * Paints the bitmap through a clamped shader into a circle on a transparent ARGB_8888 bitmap
     * of the same size, so the corners stay transparent. The input bitmap is recycled, so callers
     * must use only the returned bitmap.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The radius is half the shorter side, so the circle fits inside a non-square bitmap.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2.0f, paint);
        if (!bitmap.equals(circleBitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return circleBitmap;
    }

    /**
     * Asks the media scanner, by broadcast, to index the file. true means only that the broadcast
     * was sent; any exception while building the Uri or sending is logged and gives false.
     */
    public static boolean scanMediaFile(Context context, File file) {
        try {
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        } catch (Exception exception) {
            LogUtil.info("dev_saveimage", "save image error:" + exception.getMessage());
            exception.printStackTrace();
            return false;
        }
        return true;
    }
}
