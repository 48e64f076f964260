/*
 * Runs the picker and crop screens on real bitmaps using Robolectric's native graphics. A 300x200
 * JPEG is written to external storage and served through MediaStoreProvider, a content provider
 * registered under the media store authority. The picker's result path is passed to
 * CropImageBuilder, and the crop screen's result path is decoded to check its size and colours.
 * The second test skips the picker and drags the crop window's corner before cropping. waitFor
 * advances simulated main-looper time in 50 ms steps until its condition holds.
 */
package vchat.common.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import vchat.common.R;
import vchat.common.photoprocess.crop.edge.Edge;
import vchat.common.photoprocess.crop.view.CropImageActivity;
import vchat.common.photoprocess.crop.view.CropImageBuilder;

/**
 * A picture picked from the device's media store and cropped square, as the profile screens do
 * it: the picker returns the picture's path, and the crop screen the path of a square part of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndCropTest {

    @Test
    public void pickedPictureIsCroppedSquare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.jpg"));
        // The row values follow the cursor's columns in order: file path, added time and bucket
        // name. The cursor is static, so the row is there before the provider exists.
        MediaStoreProvider.pictures.addRow(new Object[]{picture.getAbsolutePath(), 1700000000L, "Camera"});
        // Registering under MediaStore.AUTHORITY makes the picker's media queries reach
        // MediaStoreProvider.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();

        SingleImagePickerActivity.Companion.start(profile, 200);
        // Robolectric does not launch the picker; the intent the profile activity tried to start
        // is taken from its shadow and built by hand.
        Intent pickerIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        SingleImagePickerActivity picker = Robolectric.buildActivity(SingleImagePickerActivity.class, pickerIntent)
                .setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.gallery_recycler);
        // The take-a-photo entry, then the picture.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        // Clicking the picture finishes the picker at once with RESULT_OK and the picture's path.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String picked = SingleImagePickerActivity.Companion.getImagePath(shadowOf(picker).getResultIntent());
        assertEquals(picture.getAbsolutePath(), picked);

        // An aspect ratio of 1 asks for a square crop, and 400 is the request code the crop result
        // goes back under.
        CropImageBuilder.create(profile).setResource(picked).setRequestCode(400).setAspectRatio(1).build().start();
        // As with the picker, the crop intent is taken from the launching activity, and the crop
        // screen is built from it here.
        Intent cropIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().visible().get();
        crop.findViewById(R.id.crop_done).performClick();
        // The crop may finish some time after the click, so the test waits until the activity is
        // finishing.
        waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra(CropImageBuilder.EXTRA_SAVE_PATH);
        Bitmap square;
        try (java.io.InputStream in = new java.io.FileInputStream(cropped)) {
            square = BitmapFactory.decodeStream(in);
        }
        assertNotNull(square);
        // The largest centred square of the 300x200 picture: its red left half and blue right
        // half meet in the middle.
        assertEquals(200, square.getWidth());
        assertEquals(200, square.getHeight());
        assertReddish(square.getPixel(20, 100));
        assertBluish(square.getPixel(180, 100));
    }

    @Test
    public void draggedCornerKeepsTheCropSquare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No media store row is needed here, because the path goes straight to the crop builder.
        File picture = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/wide.jpg"));
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        CropImageBuilder.create(profile).setResource(picture.getAbsolutePath()).setRequestCode(400).setAspectRatio(1).build().start();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().visible().get();
        View window = crop.findViewById(R.id.crop_image_view);
        // The window's bottom-right corner is pulled up and left, more up than left.
        float right = Edge.RIGHT.getPosition();
        float bottom = Edge.BOTTOM.getPosition();
        // The corner moves 40 left and 90 up. With the square ratio kept, the crop is expected to
        // stay square and come out narrower than the picture's 200 pixel height.
        drag(window, right, bottom, right - 40, bottom - 90);

        crop.findViewById(R.id.crop_done).performClick();
        waitFor(crop::isFinishing);

        Bitmap square;
        try (java.io.InputStream in = new java.io.FileInputStream(
                shadowOf(crop).getResultIntent().getStringExtra(CropImageBuilder.EXTRA_SAVE_PATH))) {
            square = BitmapFactory.decodeStream(in);
        }
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(String.valueOf(square.getWidth()), square.getWidth() < 200);
    }

    /**
     * Sends a down, a move halfway, a move to the end and an up, 50 ms apart from one down time,
     * so the view sees one continuous gesture with an intermediate position.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The device's media store: its pictures, and no videos. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test can add rows before Robolectric creates the provider. The same
         * cursor object is handed to every query.
         */
        static final MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the external images URI gets the rows; every other URI, videos included, gets
            // null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? pictures : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** 300x200, red on the left half, blue on the right. */
    private static File writePicture(File file) throws Exception {
        // Creates DCIM/Camera under external storage; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Red covers x 0 to 150 and blue covers x 150 to 300, both at full height.
        canvas.drawRect(0, 0, 150, 200, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(150, 0, 300, 200, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 changes pixel values slightly, which is why the colour checks use
            // thresholds rather than exact colours.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static void assertReddish(int color) {
        // A red channel above 200 with blue below 60 allows for JPEG error; the pixel's hex value
        // becomes the failure message.
        assertTrue(Integer.toHexString(color), Color.red(color) > 200 && Color.blue(color) < 60);
    }

    private static void assertBluish(int color) {
        assertTrue(Integer.toHexString(color), Color.blue(color) > 200 && Color.red(color) < 60);
    }

    /**
     * Each pass advances the main looper by 50 ms of simulated time and sleeps 10 ms of real time.
     * It fails with "timed out" after 10 real seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
