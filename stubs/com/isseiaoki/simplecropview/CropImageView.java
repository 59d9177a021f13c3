/*
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry
 * serves. Written from CropActivity's calls: it loads an image from a file Uri, shows it fitted
 * in the view with a crop frame (centred, scaled by the initial frame scale, moved by dragging),
 * and crops the framed part of the image; CIRCLE crops to a round image with a clear outside.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {

    /**
     * Only three crop modes exist here, while the library offers more, such as fixed aspect ratios
     * and fitting the whole image.
     */
    public enum CropMode {FREE, SQUARE, CIRCLE}

    /**
     * The library also has a show-on-touch mode, which this stub lacks.
     */
    public enum ShowMode {SHOW_ALWAYS, NOT_SHOW}

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private float frameScale = 1.0f;
    private Bitmap source;
    /** The frame in image pixels. */
    private RectF frame;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setInitialFrameScale(float scale) {
        frameScale = Math.max(0.01f, Math.min(1f, scale));
        resetFrame();
    }

    public void startLoad(final Uri source, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = getContext().getContentResolver().openInputStream(source);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            if (callback != null) callback.onError();
                            return;
                        }
                        CropImageView.this.source = loaded;
                        setScaleType(ScaleType.FIT_CENTER);
                        setImageBitmap(loaded);
                        resetFrame();
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        }).start();
    }

    /** Crops the framed part; the result goes to the callback on the main thread. */
    public void startCrop(Uri saveUri, final CropCallback cropCallback, SaveCallback saveCallback) {
        // saveUri and saveCallback are ignored, so the crop is never written out and saveCallback
        // is never called, unlike the library, which saves the result to saveUri and then reports
        // to saveCallback.
        final Bitmap src = source;
        final RectF r = frame == null ? null : new RectF(frame);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap out = null;
                try {
                    if (src != null && r != null) {
                        out = crop(src, r, cropMode);
                    }
                } catch (RuntimeException e) {
                    out = null;
                }
                final Bitmap result = out;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropCallback == null) return;
                        if (result == null) cropCallback.onError();
                        else cropCallback.onSuccess(result);
                    }
                });
            }
        }).start();
    }

    private static Bitmap crop(Bitmap src, RectF r, CropMode mode) {
        int left = Math.round(r.left), top = Math.round(r.top);
        int w = Math.min(Math.round(r.width()), src.getWidth() - left);
        int h = Math.min(Math.round(r.height()), src.getHeight() - top);
        Bitmap part = Bitmap.createBitmap(src, left, top, w, h);
        if (mode != CropMode.CIRCLE) {
            return part;
        }
        Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(round);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawOval(new RectF(0, 0, w, h), p);
        p.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        c.drawBitmap(part, 0, 0, p);
        return round;
    }

    private void resetFrame() {
        if (source == null) {
            return;
        }
        float iw = source.getWidth(), ih = source.getHeight();
        float fw = iw * frameScale, fh = ih * frameScale;
        if (cropMode != CropMode.FREE) {
            fw = fh = Math.min(fw, fh);
        }
        frame = new RectF((iw - fw) / 2, (ih - fh) / 2, (iw + fw) / 2, (ih + fh) / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (frame == null) {
            return super.onTouchEvent(e);
        }
        float[] pt = toImage(e.getX(), e.getY());
        // Dragging only moves the frame, whereas the library also resizes it by its corners and
        // edges.
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = pt[0] - lastX, dy = pt[1] - lastY;
            dx = Math.max(-frame.left, Math.min(dx, source.getWidth() - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, source.getHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        lastX = pt[0];
        lastY = pt[1];
        return true;
    }

    private float[] toImage(float x, float y) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] pt = {x - getPaddingLeft(), y - getPaddingTop()};
        inverse.mapPoints(pt);
        return pt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No dimming overlay is drawn outside the frame, unlike the library.
        super.onDraw(canvas);
        if (frame == null) {
            return;
        }
        RectF f = new RectF();
        getImageMatrix().mapRect(f, frame);
        f.offset(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        if (cropMode == CropMode.CIRCLE) {
            canvas.drawOval(f, paint);
        }
        canvas.drawRect(f, paint);
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3, y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, paint);
                canvas.drawLine(f.left, y, f.right, y, paint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStyle(Paint.Style.FILL);
            float s = 12;
            canvas.drawCircle(f.left, f.top, s, paint);
            canvas.drawCircle(f.right, f.top, s, paint);
            canvas.drawCircle(f.left, f.bottom, s, paint);
            canvas.drawCircle(f.right, f.bottom, s, paint);
        }
    }
}
