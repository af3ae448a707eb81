package com.welberel.core;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.ldibest.data.SketchPathData;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.util.LinkedHashMap;
import java.util.Map;

public class DrawingModeDrawManager {
    private Game game = null;
    private static int sketchNo = 0;
    /**
     * Static, so the count history and sketchNo are shared by every instance and outlive one.
     */
    private static LinkedHashMap<Integer, Integer> sketchNo2drawListCnt = new LinkedHashMap<>(); //key: sketchNo, value: draw history size after that sketch
    private SignaturePad signaturePad;

    public DrawingModeDrawManager(Game game) {
        this.game = game;
    }

    public void setDrawingCanvas(SignaturePad signaturePad) {
        this.signaturePad = signaturePad;
        try {
            signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onStartSigning() {
                }

                @Override
                public void onSigned(int drawColor, int lineWidth, String pathData, int strokeDuration) {
                    onSignedHandler(drawColor, lineWidth, pathData, strokeDuration);
                }

                @Override
                public void onClear() {
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * The color mask drops alpha, so 0x80FF0000 formats as "#FF0000". The sketch is sent before
     * sketchNo is incremented, so it carries the pre-increment number.
     */
    private synchronized void onSignedHandler(int drawColor, int lineWidth, String pathData, int strokeDuration) {
        //event occurs when "drawing completes" on local drawing canvas

        String color = String.format("#%06X", (0xFFFFFF & drawColor));

        if (game.isMultiPlayerGame()) {
            SketchPathData path = new SketchPathData(sketchNo, color, lineWidth, pathData);
            game.sendSketchData(path, strokeDuration);
        }

        //update sketchNo2drawListCnt data when "drawing completes" on local drawing canvas
        int drawHistorySize = signaturePad.getDrawHistorySize();
        sketchNo2drawListCnt.put(sketchNo, drawHistorySize);

        //update sketchNo when "drawing completes" on local drawing canvas
        sketchNo++;
    }

    /**
     * Nothing is removed when sketchNo is 0 or the pad refuses the removal; the map and sketchNo
     * change only after the pad succeeds.
     */
    public int removeLastPath() {
        //removes the curves of the last sketch and returns the new sketchNo, or -1 if nothing was removed
        //e.g. with sketchNo=3 and drawListCnt 1,3,5 the last 2 curves are removed and 2 is returned
        if (sketchNo <= 0) {
            return -1;
        }
        int removeCnt = getRemoveCountFromDrawingHistoryList();
        if (signaturePad.removeLastCurve(removeCnt)) {
            // LinkedHashMap.remove takes a key, so this removes the entry whose key is size-1;
            // that is the last sketch only while keys run 0,1,2,... from the last clear.
            sketchNo2drawListCnt.remove(sketchNo2drawListCnt.size() - 1);
            sketchNo--;
            return sketchNo;
        } else {
            return -1;
        }
    }

    public void clear() {
        signaturePad.clearDrawingHistory();
        signaturePad.clear();
        sketchNo = 0;
        sketchNo2drawListCnt = new LinkedHashMap<>();
    }

    public void drawFromHistory() {
        try {
            signaturePad.drawFromHistoryCheckCanvas();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns the last value minus the one before it, which is the curve count of the newest
     * sketch; with values 1,3,5 it is 2, and an empty map gives 0.
     */
    private int getRemoveCountFromDrawingHistoryList() {
        int preUpdateCnt = 0;
        int removeCnt = 0;
        for (Map.Entry<Integer, Integer> entry : sketchNo2drawListCnt.entrySet()) {
            removeCnt = entry.getValue() - preUpdateCnt;
            preUpdateCnt = entry.getValue();
        }
        return removeCnt;
    }

    public SignaturePad getSignaturePad() {
        return signaturePad;
    }

}
