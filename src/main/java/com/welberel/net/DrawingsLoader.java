/*
 * Steps through a list of drawing hashes, fetching each drawing's SVG from the game server and
 * caching the parsed result by hash. A pending map stops a second request for a hash already on
 * its way. It also remembers which view, if any, the drawing should appear in when it arrives.
 * Callers preload a window of drawings, show the current one, then advance with showNext until it
 * returns false.
 */
package com.welberel.net;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.caverock.androidsvg.SVGParseException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Loads the players' drawings (SVG files on the game server) for the rating and best-drawing
 * screens, keeps them by hash, and steps through the list one drawing at a time.
 */
public class DrawingsLoader {

    private final List<String> drawingHashes;
    private final int preloadCount;
    private final Map<String, SVG> drawings = new HashMap<>();
    /** Drawings requested and not yet arrived, with the view to show each in (or null). */
    private final Map<String, SVGImageView> pending = new HashMap<>();
    /**
     * Can reach the list size after the last showNext; getCurrentHash then throws, while
     * displayCurrent does nothing.
     */
    private int currentIndex = 0;
    private boolean isLoaded = false;

    public DrawingsLoader(List<String> drawingHashes, int preloadCount) {
        this.drawingHashes = drawingHashes;
        this.preloadCount = preloadCount;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public int getImagesCount() {
        return drawingHashes.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Throws IndexOutOfBoundsException once every drawing was shown.
     */
    public String getCurrentHash() {
        return drawingHashes.get(currentIndex);
    }

    public void preLoadImages(SVGImageView view, int startIndex) {
        // Set as soon as preloading starts, before any drawing has arrived.
        isLoaded = true;
        // End is exclusive and clipped: 5 hashes, startIndex 3 and preloadCount 4 load indexes 3
        // and 4. Only the drawing at currentIndex gets the view; if currentIndex is outside the
        // window, nothing is shown.
        for (int i = startIndex; i < Math.min(drawingHashes.size(), startIndex + preloadCount); i++) {
            loadIntoSVGImageView(drawingHashes.get(i), i == currentIndex ? view : null);
        }
    }

    public void displayCurrent(SVGImageView view) {
        if (currentIndex < drawingHashes.size()) loadIntoSVGImageView(getCurrentHash(), view);
    }

    /**
     * Moves to the next drawing and shows it; false when none is left.
     */
    public boolean showNext(SVGImageView view) {
        // Incremented even past the end, so repeated calls after false keep counting up.
        currentIndex++;
        if (currentIndex >= drawingHashes.size()) return false;
        displayCurrent(view);
        return true;
    }

    public void loadIntoSVGImageView(final String drawingHash, SVGImageView view) {
        SVG svg = drawings.get(drawingHash);
        if (svg != null) {
            if (view != null) view.setSVG(svg);
            return;
        }
        boolean requested = pending.containsKey(drawingHash);
        // A call with a view replaces a waiting null target, but a call without a view never
        // erases a view already waiting. For a hash already requested nothing more is sent.
        if (view != null || !requested) pending.put(drawingHash, view);
        if (requested) return;

        GameRestClient restClient = new GameRestClient(AppLib.getContext());
        restClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, Response fullResponse) {
                // Removing the pending entry first means a failed parse leaves neither a cache
                // entry nor a pending entry, so a later call requests the drawing again.
                SVGImageView target = pending.remove(drawingHash);
                try {
                    SVG loaded = SVG.getFromString(response);
                    drawings.put(drawingHash, loaded);
                    if (target != null) target.setSVG(loaded);
                } catch (SVGParseException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onError(String response, Response fullResponse) {
                // Error and failure also drop the pending entry so the hash can be requested
                // again; the waiting view is left unchanged.
                pending.remove(drawingHash);
                FirebaseCrashlytics.getInstance().recordException(new Exception("Drawing not loaded: " + drawingHash + " " + fullResponse));
            }

            @Override
            public void onFailure(IOException e) {
                pending.remove(drawingHash);
            }
        });
        restClient.loadDrawing(drawingHash, AbstractRestClientOKHttp.SERVER_TYPE_GAME);
    }
}
