/*
 * Keeps the list of sketch paths received from the drawing player and redraws them as an SVG on
 * the guessing player's image view. Each incoming add or remove action updates the list, then
 * queues a redraw on a background HandlerThread. The redraw turns the whole list into SVG text at
 * the drawing player's canvas size, parses it off the UI thread, and hands the result to the UI
 * thread. clear and destroy reset the view and stop the worker.
 */
package com.welberel.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.welberel.ldibest.data.SketchAction;
import com.welberel.ldibest.data.SketchAddPathAction;
import com.welberel.ldibest.data.SketchPathData;
import com.welberel.ldibest.data.SketchRemovePathAction;
import com.welberel.libs.utils.Helper;
import com.welberel.ui.widget.svg.MySVGImageView;
import com.welberel.ui.widget.svg.SVGSketchHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrawingModeGuessManager {
    private Game game;
    private MySVGImageView svgImageView;
    /**
     * Written under this object's lock in doSketchActionMsgHandler and read by draw on the worker
     * thread; clear swaps in a new list rather than emptying this one.
     */
    private List<SketchPathData> sketchPathData;
    private HandlerThread drawThread;

    /**
     * Passed to SVGSketchHelper on every redraw, so they must be set before paths arrive to get
     * the intended size.
     */
    private int canvasDrawingPlayerWidth = 0;
    private int canvasDrawingPlayerHeight = 0;

    public DrawingModeGuessManager(Game game) {
        this.game = game;
        sketchPathData = new CopyOnWriteArrayList<>();
    }

    public void setMySVGImageView(MySVGImageView svgImageView) {
        this.svgImageView = svgImageView;
    }

    public synchronized void doSketchActionMsgHandler(SketchAction action) {
        //对于ADD操作来说，把pathData加入sketchPathData后，直接调用handleMessage()
        //对于REMOVE操作来说，当ActionType=2时，把sketchPathData的size调整至新的数量。

        if (action.getActionTypeId() == SketchAction.ACTION_TYPE_ADD_PATH) {
            sketchPathData.add(((SketchAddPathAction) action).getSketchPathData());
        } else if (action.getActionTypeId() == SketchAction.ACTION_TYPE_REMOVE_PATH) {
            int newSketchPathCount = ((SketchRemovePathAction) action).getNewSketchPathCount();
            // Trims from the end, e.g. size 5 with a new count of 3 drops the last two paths; a
            // count at or above the size removes nothing.
            while (sketchPathData.size() > newSketchPathCount) {
                sketchPathData.remove(sketchPathData.size() - 1);
            }
            Log.d("new sketch path count:", String.valueOf(newSketchPathCount));
            Log.d("real size:", String.valueOf(sketchPathData.size()));
        }
        // Runs for any action type, including ids that changed nothing.
        handleMessage();
    }

    private void handleMessage() {
        //handle delta updates in background thread
        //be aware! UI update actions must be done in UI thread
        if (drawThread == null || !drawThread.isAlive()) {
            // Also recreates the thread after destroy has quit it.
            drawThread = new HandlerThread("MyDrawingThread");
            drawThread.start();
        }
        // Each call makes a new Handler on the same looper, so queued redraws run one at a time in
        // posting order.
        new Handler(drawThread.getLooper()) {
            @Override
            public void handleMessage(Message msgSketchAction) {

            }
        }.post(new Runnable() {
            @Override
            public void run() {
                draw();
            }
        });
    }

    private synchronized void draw() {
        // Always renders the full list, so each redraw reflects every action applied before it
        // ran.
        String fitWidthSVG = SVGSketchHelper.sketchPathDataList2Svg(canvasDrawingPlayerWidth, canvasDrawingPlayerHeight, sketchPathData);
        SVG ss;
        try {
            ss = SVG.getFromString(fitWidthSVG);
        } catch (SVGParseException e) {
            e.printStackTrace();
            // On a parse failure the view keeps its previous drawing.
            return;
        }
        SVG finalSvg = ss;
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures here, such as no view set yet, are swallowed.
                    updateUISetSVGCanvas(finalSvg);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void clear() {
        sketchPathData = new CopyOnWriteArrayList<>();
        try {
            // Touches the view directly, so clear must be called on the UI thread.
            updateUICleanSVGCanvas();
        } catch (Exception ignored) {
        }
    }

    public void destroy() {
        // quit drops redraws still waiting in the queue.
        if (drawThread != null) {
            drawThread.quit();
        }
    }

    public synchronized void updateUISetSVGCanvas(SVG ss) {
        svgImageView.setSVG(ss);
    }

    public synchronized void updateUICleanSVGCanvas() {
        svgImageView.cleanPage();
        svgImageView.setImageDrawable(null);
    }

    public void flushAll() {
        // Builds the SVG on the caller's thread instead of the worker.
        draw();
    }

    public int getCanvasDrawingPlayerWidth() {
        return canvasDrawingPlayerWidth;
    }

    public void setCanvasDrawingPlayerWidth(int canvasDrawingPlayerWidth) {
        this.canvasDrawingPlayerWidth = canvasDrawingPlayerWidth;
    }

    public int getCanvasDrawingPlayerHeight() {
        return canvasDrawingPlayerHeight;
    }

    public void setCanvasDrawingPlayerHeight(int canvasDrawingPlayerHeight) {
        this.canvasDrawingPlayerHeight = canvasDrawingPlayerHeight;
    }

}
