/*
 * Renders AnimatedView into a bitmap and reads single pixels to check that loaded drawings are
 * drawn at the view's scale. One test loads a drawing from JSON and the other from SVG text,
 * counting isLoaded calls through the listener. Both measure and lay out the view, call drawImage,
 * then draw it onto a 200x200 canvas. NATIVE graphics mode makes Robolectric draw real pixels, and
 * the plain Application keeps the app's own application class out of the test.
 */
package com.welberel.libs.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedViewTest {

    @Test
    public void drawsTheStrokesOfADrawingScaledToTheView() {
        AnimatedView view = new AnimatedView(RuntimeEnvironment.getApplication());
        // A 100x100 drawing with one red horizontal line across the middle, shown in a 200px view.
        view.loadFromJson(view.getContext(), new StringReader("{\"canvasWidth\":100,\"canvasHeight\":100,\"sketchActionList\":[{"
                + "\"actionTypeId\":1,\"msStart\":0,\"msEnd\":100,\"sketchPathData\":{\"no\":1,\"strokeColor\":\"#FF0000\","
                + "\"strokeWidth\":4,\"pathData\":\"M 10,50 l 80,0\"}}]}"));
        // The view is measured and laid out at 200x200 before drawImage, so the 100-unit drawing
        // is scaled by 200/100 = 2.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);

        view.drawImage();
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));

        // At scale 2 the line from 10,50 to 90,50 lands on 20,100 to 180,100, so pixel 100,100 is
        // red. Pixel 100,40 is 60 px above the line, well outside the stroke, and stays
        // transparent.
        assertEquals(Color.RED, out.getPixel(100, 100));
        assertEquals(Color.TRANSPARENT, out.getPixel(100, 40));
    }

    @Test
    public void readsTheGroupsOfAnSvgPastOtherElementsAndReportsNoUnreadableOne() {
        AnimatedView view = new AnimatedView(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous listener count its isLoaded calls.
        int[] loaded = new int[1];
        view.setOnDrawListener(new AnimatedView.OnDrawListener() {
            public void isLoaded() { loaded[0]++; }
            public void onPathAnimationStart(int index, int duration, int color, float width) { }
            public void onPathAnimationEnd(int index, int color, float width) { }
            public void onAnimationEnd() { }
        });
        view.loadFromSVG(view.getContext(), new StringReader("<svg viewBox=\"0 0 100 100\"><desc>a line</desc><defs/>"
                + "<g stroke=\"#FF0000\" stroke-width=\"4\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><path d=\"M 10,50 l 80,0\"/></g></svg>"));
        // The desc and defs elements before the group are passed over, and the load reports
        // exactly once.
        assertEquals(1, loaded[0]);
        // A cut-off document makes no isLoaded call.
        view.loadFromSVG(view.getContext(), new StringReader("<svg viewBox=\"0 0 100 100\"><g"));
        assertEquals(1, loaded[0]);

        // measured as the square of the smaller side, whatever the modes
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
        view.layout(0, 0, 200, 200);

        // The red centre comes from the first SVG's line, so the unreadable second load must leave
        // that drawing in place.
        view.drawImage();
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        assertEquals(Color.RED, out.getPixel(100, 100));
    }
}
