/*
 * Cycles an ImageView through bitmaps downloaded with Glide, switching after a random pause of 3
 * to 10 seconds. loadImages starts the downloads and appends each finished bitmap to the shared
 * list. startRotator posts a loop on the view that checks once a second whether the pause has
 * passed, then shows the next bitmap and draws a new pause. Bitmaps that arrive later join the
 * cycle on a later pass.
 */
package com.welberel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welberel.AppLib;
import com.welberel.net.AbstractRestClientOKHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageRotator {

    private static final int ROTATE_AFTER_MIN_TIME_MS = 3000;
    private static final int ROTATE_AFTER_MAX_TIME_MS = 10000;

    private int lastImageIndex = 0;
    private ImageView imageView;
    private List<Bitmap> images;
    private int bitmapWidth;
    private int bitmapHeight;

    private Runnable runnableImageRotator;

    private int rotateAfterTimeMs;
    private long lastRotationTimeMs = 0;

    public ImageRotator(ImageView imageView, int bitmapWidth, int bitmapHeight) {
        this.imageView = imageView;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;

        rotateAfterTimeMs = 0;
    }

    /**
     * Replaces the list before any download ends, and bitmaps are appended in the order their
     * downloads finish, which may differ from the URL order. A null list or context leaves the
     * images as they were.
     */
    public void loadImages(Context ctx, List<String> image_urls){
        if(image_urls == null || ctx == null) return;
        images = new ArrayList<>();
        for(int i = 0; i < image_urls.size(); i++){
            String url = AbstractRestClientOKHttp.getUrlMStatic(image_urls.get(i));
            Glide
                    .with(AppLib.getContext())
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>(bitmapWidth, bitmapHeight) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            images.add(resource);
                        }
                    });
        }


    }

    /**
     * Wraps back to 0 past the end, so with 3 bitmaps the calls return indexes 0, 1, 2, 0 and so
     * on. Returns null while no bitmap has loaded.
     */
    private Bitmap getNextImage(){
        if(images == null || images.size() == 0) return null;
        if(lastImageIndex >= images.size()) lastImageIndex = 0;

        Bitmap bitmap = images.get(lastImageIndex);
        lastImageIndex ++;

        return bitmap;
    }

    public void setRotateAfterTimeMs() {
        // nextInt(7000) gives 0 to 6999, so the pause is 3000 to 9999 ms.
        rotateAfterTimeMs = new Random().nextInt((ROTATE_AFTER_MAX_TIME_MS - ROTATE_AFTER_MIN_TIME_MS))
                + ROTATE_AFTER_MIN_TIME_MS;
    }

    public void startRotator(){

        // One loop a rotator: a new start replaces the loop before it. The loop runs through the
        // image view, so it stops once the view has left the screen.
        imageView.removeCallbacks(runnableImageRotator);
        runnableImageRotator = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();

                // A zero last time means no rotation yet, so the first run, 300 ms after start,
                // shows an image at once.
                if(lastRotationTimeMs == 0 || lastRotationTimeMs + rotateAfterTimeMs < currentTime){
                    rotateImage();
                    lastRotationTimeMs = currentTime;
                    setRotateAfterTimeMs();
                }

                // Reschedules itself every second while the view is on the screen.
                imageView.postDelayed(runnableImageRotator, 1000);
            }
        };

        imageView.postDelayed(runnableImageRotator, 300);
    }

    private void rotateImage(){
        Bitmap bitmap = getNextImage();
        // A null bitmap, while nothing has loaded, clears the view.
        imageView.setImageBitmap(bitmap);
    }

}
