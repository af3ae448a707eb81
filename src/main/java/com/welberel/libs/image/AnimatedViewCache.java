/*
 * Keeps parsed drawings by hash, so an AnimatedView can be filled and drawn again without another
 * request. On a miss it fetches the drawing through GameRestClient; on success it removes the
 * deleted paths, loads the result into the view, stores it and draws it in full.
 */
package com.welberel.libs.image;

import android.util.Log;

import com.google.gson.Gson;
import com.welberel.AppLib;
import com.welberel.core.PlayerManager;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import okhttp3.Response;

public class AnimatedViewCache {

	private HashMap<String,DrawingData> cache;

	public AnimatedViewCache() {
		cache = new HashMap<>();
	}

	public synchronized void load(final String drawingHash, final AnimatedView animatedView)
	{
		DrawingData drawingData = (cache.get(drawingHash));
		if(drawingData!=null) {
			animatedView.loadFromDrawingData(AppLib.getContext(),drawingData);
			animatedView.drawImage();
		} else {
			// A null entry still reads as a miss, so a second load before the response arrives
			// sends another request.
			cache.put(drawingHash,null);
			loadDrawingFromServer(drawingHash,animatedView);
		}
	}

	public void clear()
	{
		cache.clear();
	}

	private synchronized void loadDrawingFromServer(final String drawingHash, final AnimatedView animatedView)
	{
		GameRestClient restClient = new GameRestClient(AppLib.getContext());
		restClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
			@Override
			public void onSuccess(String json, Response response) {
				DrawingData drawingData = new Gson().fromJson(new StringReader(json), DrawingData.class);
				// Remove actions are dropped before the drawing is loaded and cached, so only the
				// paths left are drawn.
				drawingData.deleteRemovedPaths();
				animatedView.loadFromDrawingData(AppLib.getContext(),drawingData);
				// The cache is filled only after a successful response; error and failure store
				// nothing.
				cache.put(drawingHash,drawingData);
				animatedView.drawImage();
			}

			@Override
			public void onError(String json, Response response) {
				Log.e("","");
			}

			@Override
			public void onFailure(IOException e) {
				Log.e("","");
			}
		});
		restClient.getDrawingData(PlayerManager.getInstance().getPlayer(true).getUUID(),drawingHash,true);
	}
}
