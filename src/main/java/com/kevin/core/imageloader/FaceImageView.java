/*
 * Loads a uri asynchronously through FaceImage after the registered interceptor rewrites it, and
 * keeps the placeholder up until a bitmap arrives. Answers for anything but the latest request are
 * dropped. The shape options (circle, per-corner radii, border) only affect drawing: onDraw clips
 * the picture to a path and strokes the border along it. Each shape setter invalidates, while
 * setSize only affects later loads.
 */
package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Image view of the app: loads a uri through FaceImage (after its uri interceptor), shows a
 * placeholder meanwhile, and can be drawn as a circle or with round corners and a border.
 */
public class FaceImageView extends AppCompatImageView {

    private Drawable placeholder;
    private OnImageLoadedListener onImageLoadedListener;
    /** The uri of the newest request; an older answer that comes late is dropped. */
    private String requestUri;
    private boolean circle;
    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    private final float[] radii = new float[8];
    private int borderColor;
    private int borderWidth;
    private int requestWidth;
    private int requestHeight;
    private boolean autoPlay;
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceImageView(Context context) {
        super(context);
    }

    public FaceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image at uri if a FaceImageView has loaded it and it is still in the memory cache, else
     * null.
     */
    public static Bitmap getCachedImage(String uri) {
        return FaceImage.getCached(uri);
    }

    public void loadImage(String uri) {
        requestUri = uri;
        // The placeholder shows at once, even for an empty uri. An empty uri ends here with no
        // load and no listener call.
        showPlaceholder();
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The intercepted uri is what gets fetched, but staleness is judged on the uri as given,
        // so the interceptor may rewrite it freely.
        final String request = FaceImage.getUriInterceptor().intercept(this, uri);
        FaceImage.load(request, requestWidth, requestHeight, new FaceImageCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // A load for an older uri is ignored. Two requests for the same uri both pass this
                // check, so the earlier answer may show first.
                if (!TextUtils.equals(uri, requestUri)) {
                    return;
                }
                // A null bitmap is a failure: the placeholder stays, and only the listener hears
                // of it.
                if (bitmap == null) {
                    if (onImageLoadedListener != null) {
                        onImageLoadedListener.onImageLoadFailed(new IllegalStateException("cannot load " + request));
                    }
                    return;
                }
                setImageBitmap(bitmap);
                if (onImageLoadedListener != null) {
                    onImageLoadedListener.onImageLoaded(bitmap.getWidth(), bitmap.getHeight());
                }
            }
        });
    }

    public void loadUrl(String url) {
        loadImage(url);
    }

    public void load(String url) {
        loadImage(url);
    }

    public void setImageUrl(String url) {
        loadImage(url);
    }

    public void setImageUri(Uri uri) {
        loadImage(uri == null ? null : uri.toString());
    }

    public void loadResource(int resId) {
        // Clearing requestUri makes any pending load's answer stale, so that answer cannot replace
        // this resource.
        requestUri = null;
        setImageResource(resId);
    }

    public void setImageRes(int resId) {
        loadResource(resId);
    }

    public void loadRes(int resId) {
        loadResource(resId);
    }

    public void setPlaceholderDrawable(Drawable drawable) {
        placeholder = drawable;
    }

    public void setPlaceholder(int resId) {
        // Resource 0 clears the placeholder, so later loads show nothing until their bitmap
        // arrives.
        setPlaceholderDrawable(resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId));
    }

    public void setPlaceholderRes(int resId) {
        setPlaceholder(resId);
    }

    public void setPlaceholderImage(int resId) {
        setPlaceholder(resId);
    }

    public void placeholder(int resId) {
        setPlaceholder(resId);
    }

    public void placeholder(Drawable drawable) {
        setPlaceholderDrawable(drawable);
    }

    public void showPlaceholder() {
        setImageDrawable(placeholder);
    }

    /**
     * Forgets the current request, so a late answer is not shown, and shows the placeholder.
     */
    public void reset() {
        requestUri = null;
        showPlaceholder();
    }

    public void resetRequest() {
        reset();
    }

    public void prepareLoad() {
        reset();
    }

    public void prepareImage() {
        reset();
    }

    /**
     * Back to a plain rectangle without border or requested size.
     */
    public void resetOptions() {
        circle = false;
        // With zero radii and circle off, onDraw clips to the plain bounds.
        java.util.Arrays.fill(radii, 0);
        borderWidth = 0;
        requestWidth = 0;
        requestHeight = 0;
        invalidate();
    }

    public void roundAsCircle() {
        circle = true;
        invalidate();
    }

    public void setCircle() {
        roundAsCircle();
    }

    public void asCircle() {
        roundAsCircle();
    }

    public void setRadius(int radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each corner's single radius fills both its x and y slot; e.g. setRadius(8) sets all
        // eight values to 8.
        float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i];
            radii[2 * i + 1] = corners[i];
        }
        invalidate();
    }

    public void setBorder(int color, int width) {
        borderColor = color;
        borderWidth = width;
        invalidate();
    }

    public void clearBorder() {
        setBorder(0, 0);
    }

    /**
     * The size images are decoded at.
     */
    public void setSize(int width, int height) {
        // There is no invalidate here, so the size applies only to loads started after this call.
        // With FrescoImp, a 0 in either value leaves the image unscaled.
        requestWidth = width;
        requestHeight = height;
    }

    public void resize(int width, int height) {
        setSize(width, height);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** How the picture fills the view: 1 crops it to fill, anything else shows it whole. */
    public void setDisplayType(int type) {
        setScaleType(type == 1 ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    public void setImageScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }

    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        onImageLoadedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt on every draw, so it follows size changes. A circle uses half the
        // shorter side; e.g. 100 by 60 gives radius 30 at the centre.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (circle) {
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            // A colour with alpha 0 is drawn fully opaque rather than invisible, e.g. 0x00FF0000
            // strokes solid red; any other alpha is kept.
            borderPaint.setAlpha(borderColor >>> 24 == 0 ? 255 : borderColor >>> 24);
            borderPaint.setStrokeWidth(borderWidth);
            // The stroke is centred on the clip path, so half its width lies outside the clipped
            // picture and may be cut by the view's edge.
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
