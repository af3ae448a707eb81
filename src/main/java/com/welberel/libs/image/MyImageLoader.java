/*
 * Loads a list of image URLs into bitmaps of a fixed size through Glide, asynchronously. Each
 * finished bitmap is stored under the last segment of its URL and passed to the optional callback,
 * and isLoaded turns true once the count of finished images reaches the list size.
 */
package com.welberel.libs.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welberel.AppLib;
import com.welberel.net.AbstractRestClientOKHttp;

import java.util.HashMap;
import java.util.List;

public class MyImageLoader {

    private Context context;
    private List<String> urls;
    private HashMap<String,Bitmap> images;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean isLoaded = false;
    private int loadedImgCnt=0;
    private OnImageLoadedInterface onImageLoadedInterface = null;

    public MyImageLoader(Context context, List<String> urls, int bitmapWidth, int bitmapHeight) {

        this.context = context;
        this.urls = urls;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
    }

    public void setOnImageLoaded(OnImageLoadedInterface onImageLoadedInterface) {
        this.onImageLoadedInterface = onImageLoadedInterface;
    }

    public void loadImages() {
        loadImages(this.urls);
    }

    /**
     * Each call starts a fresh map and counter, so bitmaps from an earlier call are dropped.
     */
    public void loadImages(List<String> uris) {
        if(uris==null || context==null) return;
        images = new HashMap<>();
        isLoaded = false;
        loadedImgCnt=0;
        for(int i=0;i<uris.size();i++) {
            // Each entry is turned into the request URL by AbstractRestClientOKHttp.getUrlMStatic
            // before loading.
            final String imageUri = AbstractRestClientOKHttp.getUrlMStatic(uris.get(i));
            final List<String> finalUris = uris;
            Glide.with(AppLib.getContext()).asBitmap().load(imageUri).into(new SimpleTarget<Bitmap>(bitmapWidth,bitmapHeight) {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap > glideAnimation) {
                    // The key is the text after the last '/', so ".../img/cat.png" is stored as
                    // "cat.png"; two URLs with the same file name share one entry.
                    String img = imageUri.substring(imageUri.lastIndexOf("/")+1);
                    images.put(img,resource);
                    loadedImgCnt++;
                    // Only images that arrive raise the counter, so isLoaded stays false until
                    // every entry has produced a bitmap.
                    if(finalUris.size()==loadedImgCnt) isLoaded = true;
                    if(onImageLoadedInterface!=null) onImageLoadedInterface.imageLoaded(img,resource);
                }
            });
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Takes the file-name key used when storing, not the full URL.
     */
    public Bitmap getImage(String uri) {
        return this.images.get(uri);
    }

    public interface OnImageLoadedInterface {
        void imageLoaded(String uri, Bitmap bitmap);
    }

}
