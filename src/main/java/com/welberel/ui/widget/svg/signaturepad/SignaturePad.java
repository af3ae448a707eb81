/*
 * Captures finger strokes and shows finished strokes through an off-screen bitmap, with the stroke
 * in progress drawn on top. A touch down starts both a Path and a path-data string. Each move
 * appends the rounded points to both. A touch up stores the stroke as a Curve, paints it into the
 * bitmap, and reports it with its colour, width and duration. Undo and redraw erase the bitmap and
 * replay the history, deferring the replay until the view has a size.
 */
package com.welberel.ui.widget.svg.signaturepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The drawing pad of every game. Each stroke becomes one curve of the draw history and is reported
 * as SVG path data in pad pixels: an absolute "M x,y" followed by relative "l dx,dy" segments. The
 * history is static, so a new pad (after a rotation) can draw it again.
 */
public class SignaturePad extends View {

    /**
     * onStartSigning fires on touch down, onSigned once for each finished stroke, and onClear from
     * clear().
     */
    public interface OnSignedListener {
        void onStartSigning();
        /**
         * lineWidth is the pen width in pixels rounded to an int; strokeDuration is the time from
         * down to up, in milliseconds.
         */
        void onSigned(int drawColor, int lineWidth, String pathData, int strokeDuration);
        void onClear();
    }

    /**
     * Freezes the colour and width a stroke had when it was drawn, so later pen changes leave it
     * unchanged on a redraw.
     */
    private static class Curve {
        final Path path;
        final int color;
        final float width;

        Curve(Path path, int color, float width) {
            this.path = path;
            this.color = color;
            this.width = width;
        }
    }

    /**
     * Shared by every pad in the process; clearDrawingHistory empties it.
     */
    private static final List<Curve> drawHistory = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only to blit the bitmap, so its alpha sets the opacity of the finished strokes; the
     * stroke in progress is drawn with paint at full opacity.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private OnSignedListener onSignedListener;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * Set when a redraw is asked for before the view has a size; onSizeChanged performs the redraw
     * and resets the flag.
     */
    private boolean redrawHistoryOnSize = false;
    private int penColor = Color.BLACK;
    private float penWidthPx;

    /**
     * Non-null only between a down and its up; a move or up event without it is ignored.
     */
    private Path strokePath;
    private StringBuilder strokeData;
    /**
     * The last point added, after rounding, which each relative segment is measured from.
     */
    private float lastX, lastY;
    private long strokeStart;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The default pen is 3 dp.
        setPenWidth(3);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        onSignedListener = listener;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    /** Width in dp. */
    public void setPenWidth(int widthDp) {
        // For example, 3 dp at density 2.0 gives 6 px.
        penWidthPx = widthDp * getResources().getDisplayMetrics().density;
    }

    public void setPenWidthPx(int widthPx) {
        penWidthPx = widthPx;
    }

    /** Opacity of what is drawn on the pad, 0-255. */
    public void setOpacity(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    /** The pen width here never depends on the drawing speed. */
    public void setVelocityFilterWeight(float weight) {
    }

    public int getDrawHistorySize() {
        return drawHistory.size();
    }

    public void clearDrawingHistory() {
        // Empties only the list; the bitmap keeps its pixels until clear() or a redraw.
        drawHistory.clear();
    }

    public void clear() {
        // Erases the pixels but leaves drawHistory as it is, so a later drawFromHistoryCheckCanvas
        // paints those strokes again.
        if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
        if (onSignedListener != null) onSignedListener.onClear();
        invalidate();
    }

    /**
     * Takes the last curves back; false when there are not that many.
     */
    public boolean removeLastCurve(int count) {
        // For example, with 5 curves and count 2, indexes 3 and 4 are removed and the pad is
        // repainted; a count of 0 or 6 returns false and changes nothing.
        if (count <= 0 || count > drawHistory.size()) return false;
        // Clearing the subList view removes that range from the list itself.
        drawHistory.subList(drawHistory.size() - count, drawHistory.size()).clear();
        drawFromHistoryCheckCanvas();
        return true;
    }

    /**
     * Draws the history again; before the pad has a size, it waits for one.
     */
    public void drawFromHistoryCheckCanvas() {
        // Before layout, the width and height are 0, so the replay is deferred to onSizeChanged.
        if (getWidth() <= 0 || getHeight() <= 0) {
            redrawHistoryOnSize = true;
            return;
        }
        // Curves are replayed in history order, so later strokes cover earlier ones.
        if (bitmap == null) createBitmap(getWidth(), getHeight());
        bitmap.eraseColor(Color.TRANSPARENT);
        for (Curve curve : drawHistory) drawCurve(curve);
        invalidate();
    }

    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            // With the field null, the next stroke or redraw creates a fresh bitmap; onDraw also
            // skips a recycled bitmap.
            bitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are skipped, because a bitmap cannot have a zero dimension.
        if (w <= 0 || h <= 0) return;
        // Every size change starts a blank bitmap of the new size; earlier strokes return only
        // through a history redraw.
        createBitmap(w, h);
        if (redrawHistoryOnSize) {
            redrawHistoryOnSize = false;
            drawFromHistoryCheckCanvas();
        }
    }

    private void createBitmap(int w, int h) {
        // ARGB_8888, erased to transparent, lets whatever is behind the pad show through the empty
        // areas.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    /**
     * The single paint is reset for each curve, since curves differ in colour and width.
     */
    private void drawCurve(Curve curve) {
        paint.setColor(curve.color);
        paint.setStrokeWidth(curve.width);
        bitmapCanvas.drawPath(curve.path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views beneath when the pad is disabled.
        if (!isEnabled()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are rounded to one decimal, so the drawn path matches the reported
                // text exactly.
                lastX = round(x);
                lastY = round(y);
                strokePath = new Path();
                strokePath.moveTo(lastX, lastY);
                // For example, a down at (12.34, 56.78) starts the data as "M 12.3,56.8".
                strokeData = new StringBuilder("M ").append(format(lastX)).append(',').append(format(lastY));
                strokeStart = SystemClock.uptimeMillis();
                if (onSignedListener != null) onSignedListener.onStartSigning();
                break;
            case MotionEvent.ACTION_MOVE:
                if (strokePath == null) return false;
                // The batched samples since the last event are added first and in order, then the
                // current point, so a fast stroke keeps its intermediate points.
                for (int i = 0; i < event.getHistorySize(); i++) lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (strokePath == null) return false;
                lineTo(x, y);
                endStroke();
                break;
            // Pointer, cancel and any other actions are not handled here.
            default:
                return false;
        }
        // A redraw is requested after each handled event, so the stroke in progress is shown as it
        // grows.
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        x = round(x);
        y = round(y);
        // A point that rounds to the previous one is dropped, so no zero-length segment is written
        // during a move.
        if (x == lastX && y == lastY) return;
        strokePath.lineTo(x, y);
        // For example, from (12.3, 56.8) to (15.0, 50.2) appends " l 2.7,-6.6".
        strokeData.append(" l ").append(format(x - lastX)).append(',').append(format(y - lastY));
        lastX = x;
        lastY = y;
    }

    private void endStroke() {
        // Having no segment means that, after rounding, the pointer never moved from where it went
        // down.
        if (strokeData.indexOf(" l ") < 0) {
            // a tap: a dot, as a line of no length
            strokePath.lineTo(lastX, lastY);
            // The data then reads like "M 12.3,56.8 l 0,0", and the round cap paints a dot.
            strokeData.append(" l 0,0");
        }
        Curve curve = new Curve(strokePath, penColor, penWidthPx);
        drawHistory.add(curve);
        // The bitmap can be absent after recycleBitmap; a new one is made at the current size.
        if (bitmap == null) createBitmap(getWidth(), getHeight());
        drawCurve(curve);
        String pathData = strokeData.toString();
        // Nulling these ends the stroke: onDraw stops drawing it separately, and moves are ignored
        // until the next down.
        strokePath = null;
        strokeData = null;
        if (onSignedListener != null) {
            // The duration uses the uptime clock, which changes to the wall clock do not affect.
            onSignedListener.onSigned(penColor, Math.round(penWidthPx), pathData, (int) (SystemClock.uptimeMillis() - strokeStart));
        }
    }

    private static float round(float v) {
        // For example, 12.34 becomes 123.4, then 123, then 12.3, and 12.36 becomes 12.4.
        return Math.round(v * 10) / 10f;
    }

    private static String format(float v) {
        // Locale.US forces '.' as the decimal separator, which path data needs whatever the device
        // locale is.
        return String.format(Locale.US, "%.1f", v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The finished strokes are drawn first, at the pad's opacity; the stroke in progress is
        // then drawn over them.
        if (bitmap != null && !bitmap.isRecycled()) canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (strokePath != null) {
            paint.setColor(penColor);
            paint.setStrokeWidth(penWidthPx);
            canvas.drawPath(strokePath, paint);
        }
    }
}
