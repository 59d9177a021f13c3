/*
 * Draws a QR scan frame over an ImageView: a thin rectangle inset from the view edges, four thick
 * corner brackets, and a bitmap scan line that moves down one step per frame and jumps back to the
 * top at the bottom. Each onDraw calls drawRect first, which stores the frame rectangle in rect,
 * then draws the corners, then calls drawableScanLine, which reads rect and lastMoveDst. It ends
 * by rescheduling itself through postInvalidateDelayed, so the animation keeps running while the
 * view is drawn. The scan-line bitmap is loaded lazily and recycled when the view leaves its
 * window.
 */
package com.android.tolin.plugin.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.tolin.frame.utils.BitmapUtils;
import com.android.tolin.frame.utils.ScreenUtils;
import com.android.tolin.plugin_final_zbar.R;

/**
 * 功能: 绘制扫描的矩形
 */
public class ScanRectView extends ImageView{

    /**
     * Corner colour, read from resources in initView; -1 is only the value it holds before that.
     */
    private int lineColor = -1;
    /**
     * Corner arm length as a fraction of the view width.
     */
    private float lineLenRatio = 0.15f;
    /**
     * Corner stroke width, given in dp here and converted to pixels once by initView; it is also
     * the inset used for all drawing.
     */
    private int lineWidth = 4;
    private int rectLineWidth = 1;
    private Paint paint;
    /**
     * Frame rectangle in the inset coordinate system, replaced on every drawRect call.
     */
    private Rect rect;

    public ScanRectView(Context context) {
        super(context);
        initView(context);
    }

    public ScanRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScanRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ScanRectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycling frees the pixel memory, and nulling the field makes drawableScanLine load the
        // bitmap again if the view is reattached and drawn.
        if (scanLineBitmap != null && !scanLineBitmap.isRecycled()) {
            scanLineBitmap.recycle();
        }
        scanLineBitmap = null;
        super.onDetachedFromWindow();
    }

    /**
     * Every constructor calls this, so the widths are already in pixels before the first onDraw;
     * at density 2.0, lineWidth 4 becomes 8 px and rectLineWidth 1 becomes 2 px.
     */
    private void initView(Context context) {
        paint = new Paint();
        lineColor = ContextCompat.getColor(getContext(), R.color.zbar_scan_rect_color_line);
        lineWidth = Math.round(lineWidth * ScreenUtils.getDensity(context).density);
        rectLineWidth = Math.round(rectLineWidth * ScreenUtils.getDensity(context).density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        Paint.Cap cap = paint.getStrokeCap();
        float stroke = paint.getStrokeWidth();

        // With the default ratio, a 600 px wide view gets corner arms of 90 px.
        float cornerLen = width * lineLenRatio;
        // Must run before drawableScanLine, which reads the rect assigned here.
        drawRect(canvas, width, height);
        drawableRectCorner(canvas, width, height, cornerLen);
        Rect dst = drawableScanLine(canvas, rect);
        // Schedules the next frame after DELAY_TIME ms and invalidates only the area the scan line
        // covered this time.
        postInvalidateDelayed(DELAY_TIME, dst.left, dst.top, dst.right, dst.bottom);
        // The compound assignment truncates to int: at density 2.0 the line moves 7 px per frame,
        // and at 1.5 it moves 5 px (5.25 truncated).
        lastMoveDst += (SCAN_MOVE_RATIO * ScreenUtils.getDensity(getContext()).density);
    }

    //扫描线的bitmap实例
    private Bitmap scanLineBitmap;

    //每次刷新扫描线移动的大小比例
    private float SCAN_MOVE_RATIO = 3.5f;

    /**
     * Top y of the scan line in pixels, advanced by onDraw and wrapped in drawableScanLine.
     */
    private int lastMoveDst = 0;

    /**
     * Frame delay in milliseconds, roughly 33 frames per second.
     */
    private final static int DELAY_TIME = 30;

    /**
     * 在扫描框内绘制扫描线，到达底部后回到顶部
     * @return 本次绘制扫描线的区域
     */
    @NonNull
    private Rect drawableScanLine(Canvas canvas, Rect scanRect) {
        // Loaded once and kept until onDetachedFromWindow recycles it.
        if (scanLineBitmap == null) {
            scanLineBitmap = BitmapUtils.drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.zbar_scan_line));
        }
        int scanLineWidth = scanLineBitmap.getWidth();
        int scanLineHeight = scanLineBitmap.getHeight();

        Rect src = new Rect();

        // Sends the line back to the top once it has reached the frame bottom.
        if (lastMoveDst >= scanRect.bottom) {
            lastMoveDst = scanRect.top;
        }
        src.top = 0;
        src.left = 0;
        src.right = scanLineWidth;
        src.bottom = scanLineHeight;

        Rect dst = new Rect();
        dst.top = 0 + lastMoveDst;
        dst.left = 0;
        dst.right = scanRect.right;
        // Clamps the line to the frame bottom: with bottom 500, lastMoveDst 490 and a 20 px
        // bitmap, dst spans 490 to 500.
        dst.bottom = (lastMoveDst + scanLineHeight) >= scanRect.bottom ? scanRect.bottom: (lastMoveDst + scanLineHeight);

        // A null source rectangle draws the whole bitmap scaled into dst, so near the bottom the
        // line is squashed to the clamped height, and it is always stretched to the frame width.
        canvas.drawBitmap(scanLineBitmap, null, dst, paint);
        return dst;
    }

    private void drawableRectCorner(Canvas canvas, int width, int height, float cornerLen) {

        //左上角
        canvas.save();
        // Each corner moves the origin to a point inset by lineWidth from that view corner and
        // draws two arms of cornerLen along the adjacent edges; save and restore undo each
        // translation, and the paint settings made here carry over to all four corners.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(lineWidth);
        canvas.translate(0 + lineWidth, 0 + lineWidth);
        canvas.drawLine(0, 0, cornerLen, 0, paint);
        canvas.drawLine(0, 0, 0, cornerLen, paint);
        canvas.restore();

        //右下角
        canvas.save();
        canvas.translate(width - lineWidth, height - lineWidth);
        // Negative arm lengths point left and up from the bottom-right origin.
        canvas.drawLine(0, 0, 0 - cornerLen, 0, paint);
        canvas.drawLine(0, 0, 0, 0 - cornerLen, paint);
        canvas.restore();

        //左下角
        canvas.save();
        canvas.translate(0 + lineWidth, height - lineWidth);
        canvas.drawLine(0, 0, cornerLen, 0, paint);
        canvas.drawLine(0, 0, 0, 0 - cornerLen, paint);
        canvas.restore();

        //右上角
        canvas.save();
        canvas.translate(width - lineWidth, 0 + lineWidth);
        canvas.drawLine(0, 0, 0 - cornerLen, 0, paint);
        canvas.drawLine(0, 0, 0, cornerLen, paint);
        canvas.restore();
    }

    private void drawRect(Canvas canvas, int width, int height) {
        canvas.save();
        canvas.translate(0 + lineWidth, 0 + lineWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.zbar_scan_rect_color));
        paint.setStrokeWidth(rectLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The frame shrinks by lineWidth on every side: a 600 x 400 view with lineWidth 8 gives a
        // 584 x 384 rectangle drawn from (8, 8).
        rect = new Rect(0, 0, width - lineWidth * 2, height - lineWidth * 2);
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    /**
     * 返回扫码窗口的位置
     * @return Rect
     */
    public Rect getScanRect() {
        // Returns a copy so callers cannot alter the rect the view draws from; rect is assigned
        // only in drawRect, so call this after the view has been drawn.
        return new Rect(rect);
    }
}
