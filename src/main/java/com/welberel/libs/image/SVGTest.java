/*
 * Replays a drawing that Gson builds from embedded JSON, as an animation of one stroke after
 * another. The constructor takes a viewport size from the drawing's canvas. onLayout scales that
 * to the view, creates an off-screen bitmap, and starts the replay at the first action once that
 * bitmap exists. runPathAnimation turns one action's path text into mPath through readPath, sets
 * up mPaint and length, and drives setPhase with an ObjectAnimator. Each setPhase draws a longer
 * dashed prefix of the path onto the bitmap, and onDraw copies the bitmap to the screen. When a
 * stroke's animation ends the next action is started, so strokes play in list order.
 */
package com.welberel.libs.image;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.welberel.ldibest.data.SketchAction;
import com.welberel.ldibest.data.SketchPathData;

/**
 * mPath, mPaint and length describe only the stroke being animated and are replaced on each
 * runPathAnimation call. The bitmap keeps the pixels of every stroke drawn so far.
 */
public class SVGTest extends View {
    private Path mPath;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    /**
     * Side of the square drawing space in drawing units; sizeCoef converts drawing units to view
     * pixels and stays 1 until the first layout.
     */
    int viewPortSize = 0;
    float sizeCoef = 1f;

    public SVGTest(Context context) {
        super(context);
        // Uses the smaller canvas side; the embedded drawing is 400 by 400, which gives 400.
        viewPortSize = (drawingData.getCanvasWidth() > drawingData.getCanvasHeight() ? drawingData.getCanvasHeight() : drawingData.getCanvasWidth());
    }

    /**
     * Pixel length of the current mPath, used by setPhase as both the dash and the gap length.
     */
    float length;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Fits the drawing into the smaller view side. An 800 by 1000 view with viewPortSize 400
        // gives 2.0, so point 278,73 lands at 556,146.
        sizeCoef = (float) (getWidth() > getHeight() ? getHeight() : getWidth()) / (float) viewPortSize;
        // Records whether a bitmap existed before this layout, because createBitmap only makes one
        // once the view has a width.
        boolean hadBitmap = mBitmap != null;
        createBitmap();
        // The replay starts once, at the first layout that gives the bitmap a size.
        if (!hadBitmap && mBitmap != null) {
            runPathAnimation(0);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * ObjectAnimator finds this setter from the property name "phase" and calls it each frame with
     * values falling from 1 to 0. Each call draws the whole mPath through the dash effect onto the
     * bitmap canvas, which keeps earlier frames and strokes. mPaint, mPath and mBitmapCanvas must
     * already be set by runPathAnimation and createBitmap.
     */
    public void setPhase(float phase) {
        Log.d("pathview", "setPhase called with:" + String.valueOf(phase));
        mPaint.setPathEffect(createPathEffect(length, phase, 0.0f));
        mBitmapCanvas.drawPath(mPath, mPaint);

        invalidate(); // triggers the widget to be redrawn.
    }

    /**
     * With dash and gap both equal to the path length, the offset decides how much of the path
     * falls in the dash. For length 100 and phase 0.25 the offset is 25, so the first 75 units
     * show; phase 1 shows nothing and phase 0 shows all. The only caller passes an offset of 0, so
     * max keeps the result non-negative.
     */
    private static PathEffect createPathEffect(float pathLength, float phase, float offset) {
        return new DashPathEffect(new float[]{pathLength, pathLength},
                Math.max(phase * pathLength, offset));
    }

    /**
     * Animates the action at pathIdx; the list must hold that index, so an empty action list
     * throws IndexOutOfBoundsException.
     */
    private void runPathAnimation(int pathIdx) {
        // A new path for each action, so readPath starts from an empty path; finished strokes
        // remain only as bitmap pixels.
        mPath = new Path();
        {
            DrawingDataSketchPathAction drawingDataSketchPathAction = drawingData.getSketchActionList().get(pathIdx);

            // A remove-path action that has a successor starts the successor at once by recursion,
            // before its own path text is read and animated. Its end listener then does not start
            // the successor again.
            if (drawingDataSketchPathAction.getActionTypeId() == SketchAction.ACTION_TYPE_REMOVE_PATH && pathIdx < drawingData.getSketchActionList().size() - 1) {
                runPathAnimation(pathIdx + 1);
            }

            SketchPathData spdat = drawingDataSketchPathAction.getSketchPathData();
            // Coordinates are scaled by sizeCoef, so this relies on onLayout having set sizeCoef
            // first.
            readPath(spdat.getPathData());

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setAntiAlias(true);
            // parseColor accepts text such as #000000 and throws IllegalArgumentException for
            // unknown colour text.
            mPaint.setColor(Color.parseColor(spdat.getStrokeColor()));
            // Scaled like the coordinates, so a width of 6 at sizeCoef 2 draws 12 pixels wide.
            mPaint.setStrokeWidth(spdat.getStrokeWidth() * sizeCoef);

            PathMeasure pm = new PathMeasure(mPath, false);
            // Measured after scaling, so the length is in view pixels like the dash pattern; false
            // means the path is not treated as closed.
            length = pm.getLength();

            // Runs phase from 1 to 0, which createPathEffect turns into a stroke growing from the
            // start of the path to its end.
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
            // Each stroke takes as long as it did when recorded; the first action gives 80027 -
            // 79518 = 509 ms. The next stroke starts as soon as this one ends, whatever the gap up
            // to the next msStart.
            anim.setDuration(drawingDataSketchPathAction.getMsEnd() - drawingDataSketchPathAction.getMsStart());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A type 2 action started its successor already.
                    if (drawingDataSketchPathAction.getActionTypeId() != SketchAction.ACTION_TYPE_REMOVE_PATH && pathIdx < drawingData.getSketchActionList().size() - 1) {
                        runPathAnimation(pathIdx + 1);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            anim.start();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before a layout with a nonzero width there is no bitmap and nothing is drawn. Afterwards
        // the bitmap, with all strokes so far, is drawn at the top-left corner.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
    }


    /**
     * Small tokenizer for path text with three commands: M takes an absolute x,y, c takes six
     * numbers relative to the current point, and l takes two relative numbers. Digits, dots and
     * minus signs build a number. A space, comma, M, c or l ends it, and the value is scaled by
     * sizeCoef and put into the first empty slot of the current command.
     */
    private void readPath(String data) {

        // Null marks an unfilled slot, so the chains of null checks below take values in the order
        // x, y, x2, y2, x3, y3.
        Float x = null;
        Float y = null;
        Float x2 = null;
        Float y2 = null;
        Float x3 = null;
        Float y3 = null;
        // Current point in scaled pixels; the offsets of c and l are added to it.
        float lastX = 0;
        float lastY = 0;
        // Numbers before the first command letter match no mode and are dropped.
        boolean bMoveTo = false;
        boolean bCubic = false;
        boolean bLine = false;

        String buffer = "";
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);

            if (Character.isDigit(c) || c == '.' || c == '-') {
                buffer += Character.toString(c);
            } else {
                // The number is used before the mode switch below, so in "73c" the 73 still
                // completes the move and only later numbers feed the curve.
                if (buffer.length() > 0 && (Character.isSpaceChar(c) || c == ',' || c == 'M' || c == 'c' || c == 'l')) {
                    Float num = Float.parseFloat(buffer);
                    if (bMoveTo) {
                        if (x == null)
                            x = num * sizeCoef;
                        else if (y == null) {
                            y = num * sizeCoef;
                            mPath.moveTo(x, y);
                            Log.e("move to: ", x + "," + y);
                            // A move is absolute, so it sets the current point directly.
                            lastX = x;
                            lastY = y;
                            x = null;
                            y = null;
                        }
                    } else if (bCubic) {
                        if (x == null)
                            x = num * sizeCoef;
                        else if (y == null)
                            y = num * sizeCoef;
                        else if (x2 == null)
                            x2 = num * sizeCoef;
                        else if (y2 == null)
                            y2 = num * sizeCoef;
                        else if (x3 == null)
                            x3 = num * sizeCoef;
                        else if (y3 == null) {
                            y3 = num * sizeCoef;
                            // All three points are offsets from the segment's start. With sizeCoef
                            // 1, after M278,73 the values -13.5,-5.25 -27,-10.5 -43,-14 give
                            // control points 264.5,67.75 and 251,62.5 and the end point 235,59.
                            mPath.cubicTo(lastX + x, lastY + y, lastX + x2, lastY + y2, lastX + x3, lastY + y3);
                            Log.e("cubicTo: ", x + "," + y + " " + x2 + "," + y2 + " " + x3 + "," + y3);
                            // Only the end offset moves the current point, so the next c in that
                            // sample starts from 235,59.
                            lastX += x3;
                            lastY += y3;
                            x = null;
                            y = null;
                            x2 = null;
                            y2 = null;
                            x3 = null;
                            y3 = null;
                        }

                    } else if (bLine) {
                        if (x == null)
                            x = num * sizeCoef;
                        else if (y == null) {
                            y = num * sizeCoef;
                            // Relative line: the offset is added to the current point, which then
                            // moves to the line's end.
                            mPath.lineTo(lastX + x, lastY + y);
                            Log.e("lineTo: ", x + "," + y);
                            lastX += x;
                            lastY += y;
                            x = null;
                            y = null;
                        }
                    }
                    // Cleared only after a separator or command letter has used the number.
                    buffer = "";
                }

                if (c == 'M') {
                    bMoveTo = true;
                    bCubic = false;
                    bLine = false;
                } else if (c == 'c') {
                    bCubic = true;
                    bMoveTo = false;
                    bLine = false;
                } else if (c == 'l') {
                    bLine = true;
                    bCubic = false;
                    bMoveTo = false;
                }

            }

        }
        // Path text ending in a digit leaves its last number in the buffer after the loop. It
        // becomes the final y and completes the pending segment with the slots already filled; in
        // the first sample stroke, -7 closes the curve that -53 began.
        if (buffer.length() > 0) {
            if (bCubic) {
                Float num = Float.parseFloat(buffer) * sizeCoef;
                mPath.cubicTo(lastX + x, lastY + y, lastX + x2, lastY + y2, lastX + x3, lastY + num);
                Log.e("cubicTo: ", x + "," + y + " " + x2 + "," + y2 + " " + x3 + "," + num);
            } else if (bLine) {
                Float num = Float.parseFloat(buffer) * sizeCoef;
                mPath.lineTo(lastX + x, lastY + num);
                Log.e("lineTo: ", x + "," + num);
            }

        }

    }

    private void createBitmap() {
        // Made only once, when the view has a nonzero width; later layouts keep the first bitmap
        // even if the view size changes.
        if (mBitmap == null && getWidth() > 0) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mBitmapCanvas = new Canvas(mBitmap);
        } else {
            // Also logged when a bitmap already exists, not only when the width is zero.
            Log.e("width empty", String.valueOf(getWidth()));
        }
    }


    /**
     * A 400 by 400 canvas with twelve actions numbered 0 to 11. Each has type 1, stroke #000000 at
     * width 6, msStart and msEnd times, and path text in the M and c form that readPath handles.
     * Field initializers run after super(context) and before the rest of the constructor body, so
     * the constructor can already read this field.
     */
    DrawingData drawingData = new Gson().fromJson("{\n" +
            "    \"drawingHash\": \"\",\n" +
            "    \"canvasWidth\": 400,\n" +
            "    \"canvasHeight\": 400,\n" +
            "    \"tsLastUpdate\": 0,\n" +
            "    \"wordData\": {\n" +
            "        \"word\": \"\",\n" +
            "        \"wordHash\": \"\"\n" +
            "    },\n" +
            "    \"sketchActionList\": [\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":0,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M278,73c-13.500,-5.250 -27.000,-10.500 -43,-14c-16.000,-3.500 -34.500,-5.250 -53,-7\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":79518,\n" +
            "           \"msEnd\":80027\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":1,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M182,52c-13.029,-0.483 -19.100,1.809 -27,4c-7.900,2.191 -17.627,4.282 -24,11c-6.373,6.718 -9.392,18.062 -11,28c-1.608,9.938 -1.804,18.469 -2,27\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":80054,\n" +
            "           \"msEnd\":80567\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":2,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M118,122c-0.800,15.356 -1.800,40.244 -1,54c0.800,13.756 3.400,16.378 6,19\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":80541,\n" +
            "           \"msEnd\":81057\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":3,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M123,195c4.226,9.036 11.792,22.125 15,29c3.208,6.875 2.060,7.536 12,12c9.940,4.464 30.970,12.732 52,21\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":81076,\n" +
            "           \"msEnd\":81592\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":4,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M202,257c12.707,4.570 18.474,5.495 27,6c8.526,0.505 19.811,0.589 29,0c9.189,-0.589 16.282,-1.851 24,-8c7.718,-6.149 16.062,-17.185 20,-24c3.938,-6.815 3.469,-9.407 3,-12\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":81572,\n" +
            "           \"msEnd\":82088\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":5,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M305,219c1.711,-6.222 4.489,-15.778 1,-36c-3.489,-20.222 -13.244,-51.111 -23,-82\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":82093,\n" +
            "           \"msEnd\":82608\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":6,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M283,101c-5.333,-18.167 -7.167,-22.583 -9,-27\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":82606,\n" +
            "           \"msEnd\":82911\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":7,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M227,133c-0.310,-1.464 -0.619,-2.929 -2,-4c-1.381,-1.071 -3.833,-1.750 -13,-3c-9.167,-1.250 -25.048,-3.071 -38,-1c-12.952,2.071 -22.976,8.036 -33,14\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":83463,\n" +
            "           \"msEnd\":83973\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":8,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M141,139c-8.483,4.479 -13.192,8.677 -17,13c-3.808,4.323 -6.717,8.772 -8,18c-1.283,9.228 -0.942,23.236 0,32c0.942,8.764 2.484,12.282 4,16c1.516,3.718 3.004,7.634 6,11c2.996,3.366 7.498,6.183 12,9\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":83974,\n" +
            "           \"msEnd\":84489\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":9,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M138,238c8.475,3.195 23.663,6.681 40,7c16.337,0.319 33.821,-2.530 43,-5c9.179,-2.470 10.051,-4.563 12,-10c1.949,-5.437 4.974,-14.219 8,-23\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":84488,\n" +
            "           \"msEnd\":85004\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":10,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M241,207c1.689,-10.867 1.911,-26.533 1,-37c-0.911,-10.467 -2.956,-15.733 -5,-21\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":85012,\n" +
            "           \"msEnd\":85528\n" +
            "        },\n" +
            "        {\n" +
            "           \"sketchPathData\":{\n" +
            "              \"no\":11,\n" +
            "              \"strokeColor\":\"#000000\",\n" +
            "              \"strokeWidth\":6,\n" +
            "              \"pathData\":\"M237,149c-3.667,-8.000 -10.333,-17.500 -17,-27\"\n" +
            "           },\n" +
            "           \"actionTypeId\":1,\n" +
            "           \"msStart\":85522,\n" +
            "           \"msEnd\":85811\n" +
            "        }\n" +
            "     ]\n" +
            "}", DrawingData.class);

}
