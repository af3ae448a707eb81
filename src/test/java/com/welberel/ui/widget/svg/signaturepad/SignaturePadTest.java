/*
 * Robolectric tests with native graphics for SignaturePad driven by DrawingModeDrawManager. A
 * NoSocketGame subclass records each path the manager sends instead of sending it. The pixel()
 * helper renders a 200 by 200 pad to check what is actually drawn. The first test covers a stroke
 * being sent, its conversion to SVG, redrawing from history on a new pad, and undo; the second
 * checks that a disabled pad sends nothing.
 */
package com.welberel.ui.widget.svg.signaturepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.welberel.core.DrawingModeDrawManager;
import com.welberel.testing.Draw;
import com.welberel.testing.NoSocketGame;
import com.welberel.ldibest.data.SketchPathData;
import com.welberel.ui.widget.svg.SVGSketchHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignaturePadTest {

    /**
     * Filled by the overridden sendSketchData. JUnit creates a new test instance for each test, so
     * the list starts empty every time.
     */
    private final List<SketchPathData> sent = new ArrayList<>();

    private final NoSocketGame game = new NoSocketGame() {
        @Override
        public void sendSketchData(SketchPathData sketchPath, int commandId) {
            sent.add(sketchPath);
        }

    };

    private SignaturePad pad(Activity activity) {
        SignaturePad pad = new SignaturePad(activity, null);
        // Measuring and laying out at exactly 200 by 200 gives the pad the size that pixel()
        // assumes for its bitmap.
        pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 200, 200);
        return pad;
    }


    private static int pixel(View view, int x, int y) {
        // A new ARGB_8888 bitmap starts fully transparent, so any point the view does not paint
        // reads as Color.TRANSPARENT.
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }

    @Test
    public void aStrokeIsSentAsOnePathThatBecomesSvgAndUndoTakesItBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignaturePad pad = pad(activity);
        DrawingModeDrawManager drawManager = new DrawingModeDrawManager(game);
        drawManager.setDrawingCanvas(pad);
        drawManager.clear();
        pad.setPenColor(Color.RED);
        pad.setPenWidthPx(8);

        // Draws a horizontal stroke at y 100 from x 20 to x 180.
        Draw.stroke(pad, 20, 180, 100);

        assertEquals(1, sent.size());
        SketchPathData path = sent.get(0);
        // The path starts with a move to (20,100) followed by two relative 80-pixel steps: 20 + 80
        // + 80 = 180, the end of the stroke.
        assertEquals("M 20.0,100.0 l 80.0,0.0 l 80.0,0.0", path.getPathData());
        // Color.RED is expected as the RGB hex "#FF0000", with no alpha part.
        assertEquals("#FF0000", path.getStrokeColor());
        assertEquals(8, path.getStrokeWidth());
        SVG svg = SVG.getFromString(SVGSketchHelper.sketchPathDataList2Svg(200, 200, Collections.singletonList(path)));
        assertNotNull(svg);
        // The point (100,100) lies on the stroke, so it must render red.
        assertEquals(Color.RED, pixel(pad, 100, 100));

        // a new pad, as after a rotation, draws the stroke again from the history
        SignaturePad rotated = pad(activity);
        drawManager.setDrawingCanvas(rotated);
        // The replacement pad starts blank, and only replaying the manager's history paints the
        // stroke on it again.
        drawManager.drawFromHistory();
        assertEquals(Color.RED, pixel(rotated, 100, 100));

        // Undo returns 0 when it removes the only path, and the pad must then be blank. A second
        // undo, on the empty history, returns -1.
        assertEquals(0, drawManager.removeLastPath());
        assertEquals(0, rotated.getDrawHistorySize());
        assertEquals(Color.TRANSPARENT, pixel(rotated, 100, 100));
        assertEquals(-1, drawManager.removeLastPath());
    }

    @Test
    public void aDisabledPadTakesNoStroke() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignaturePad pad = pad(activity);
        DrawingModeDrawManager drawManager = new DrawingModeDrawManager(game);
        drawManager.setDrawingCanvas(pad);
        // The pad is disabled only after it is attached to the manager, so the stroke below must
        // be ignored and nothing sent.
        pad.setEnabled(false);

        Draw.stroke(pad, 20, 180, 100);

        assertTrue(sent.isEmpty());
    }
}
