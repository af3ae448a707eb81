/*
 * Shows a searchable grid of drawings fetched from a server, three per row, and opens a game
 * screen when one is tapped. Each edit in the search box restarts a 1.5 second timer. When the
 * timer fires it hops to the UI thread and calls load, but only if the trimmed text differs from
 * the last search. load either rebuilds the grid from the cached list or asks GameRestClient for
 * up to 50 drawings, whose success callback parses the JSON with Gson into drawingList and builds
 * the table. Building is posted to the table so cell heights can use its measured width, and each
 * cell's animation is loaded through a shared static cache once its view has a nonzero size.
 */
package com.welberel.letsdrawit.htdrw.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.core.PlayerManager;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.libs.image.AnimatedView;
import com.welberel.libs.image.AnimatedViewCache;
import com.welberel.libs.utils.Helper;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.ui.BaseActivity;
import com.welberel.ui.fragment.AbstractFragment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

public class HTDRWMainFragment extends AbstractFragment {
    /**
     * Used only to look up and stop a loader in onStop.
     */
    private static final int LOADER_ID = 1;
    /**
     * Maximum number of drawings requested in one server call.
     */
    private static final int LOAD_LIMIT = 50;
    /**
     * buildViewDrawings starts a new TableRow whenever drawingIndex is a multiple of this value.
     */
    private static final int ROOMS_COUNT_IN_ROW = 3;
    /**
     * Debounce delay between the last edit in the search box and the reload it triggers.
     */
    private static final int WAIT_BEFORE_SEND_TO_SERVER_MS = 1500;
    /**
     * Static, so it is shared by every instance; each onCreate replaces it with a new, empty
     * cache.
     */
    private static AnimatedViewCache animatedViewCache;
    private View view;
    private RelativeLayout contProgressBar;
    private TextView tNotFound;
    private EditText eSearch;
    private Timer timer;
    /**
     * Last search passed on by load; the debounce timer also compares against it, so unchanged
     * text causes no reload.
     */
    private String prevSearch = "";
    /**
     * Count of cells added in the current build, used for row breaks; reset to 0 at the start of
     * each buildViewDrawings.
     */
    private int drawingIndex = 0;
    /**
     * Replaced on each successful response; Arrays.asList gives a fixed-size list backed by the
     * parsed array.
     */
    private List<DrawingListItem> drawingList;
    private TableLayout tableDrawings;
    private boolean isFragmentPaused = false;
    private boolean isLoading = false;


    /**
     * Target type for Gson parsing; each field is filled from the JSON key of the same name.
     */
    private class DrawingListItem {
        String wordHash;
        String drawingHash;
        String word;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes also keeps drawingList and prevSearch,
        // so load can rebuild from them instead of fetching again.
        setRetainInstance(true);

        animatedViewCache = new AnimatedViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentPaused) {
            isFragmentPaused = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // getLoader returns null when no loader is registered under this id, hence the check.
        Loader l = getLoaderManager().getLoader(LOADER_ID);
        if (l != null) l.stopLoading();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses prevSearch, so a retained instance that already has a non-empty list rebuilds
        // from it without calling the server.
        load(prevSearch);
        isFragmentPaused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_drawing_list, container,
                false);

        contProgressBar = (RelativeLayout) view
                .findViewById(R.id.ContProgressBar);

        tNotFound = (TextView) view.findViewById(R.id.TextViewNotFound);
        tNotFound.setTypeface(AppLib.fontMain);

        eSearch = (EditText) view.findViewById(R.id.EditSearch);
        eSearch.setTypeface(App.fontSecRegular);

        eSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Cancelling on every keystroke means only the last edit, after a 1.5 s pause,
                // reaches the search.
                if(timer != null) {
                    timer.cancel();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void afterTextChanged(final Editable s) {
                // TimerTask runs on a background thread, so the body is posted to the UI thread
                // because load touches views.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Helper.runOnUiThread(new Runnable() {
                            public void run() {
                                // Trimming means that adding a trailing space to "cat" still gives
                                // "cat", which equals prevSearch, so no request is sent.
                                if(!eSearch.getEditableText().toString().trim().equals(prevSearch)) {
                                    load(eSearch.getEditableText().toString().trim());
                                }
                            }
                        });
                    }
                }, WAIT_BEFORE_SEND_TO_SERVER_MS); // delay before search is executed
            }
        });

        return view;
    }

    private synchronized void buildView() {
        // Clears the old rows first; otherwise a rebuild would append new cells after the previous
        // ones.
        if(tableDrawings != null) {
            tableDrawings.removeAllViews();
        }

        tNotFound.setVisibility(View.GONE);
        tableDrawings = (TableLayout) view.findViewById(R.id.TableDrawings);
        // Posting defers the build until the table has been laid out, so getWidth in
        // buildViewRoomItem returns a measured width instead of 0.
        tableDrawings.post(new Runnable() {
            @Override
            public void run() {
                buildViewDrawings();
            }
        });
    }

    /**
     * Walks drawingList in order and adds one cell per item, opening a new row at every third
     * item.
     */
    private void buildViewDrawings() {
        TableRow trRow = null;
        DrawingListItem drawing;
        TableLayout.LayoutParams trLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.drawingIndex = 0;

        //loop to display all the rooms
        for(int i = 0; i < drawingList.size(); i++) {
            drawing = drawingList.get(i);
            // With three per row, indices 0, 3 and 6 open rows, so 7 drawings give rows of 3, 3
            // and 1.
            if(drawingIndex == 0//first row
                    || drawingIndex % ROOMS_COUNT_IN_ROW == 0) {//new row
                // The posted runnable can run after the fragment detaches; TableRow needs a
                // context, so the build stops there.
                if(mActivity == null) {
                    return;
                }

                trRow = new TableRow(mActivity);
                trRow.setLayoutParams(trLayoutParams);
                tableDrawings.addView(trRow);
            }

            buildViewRoomItem(drawing, trRow);
        }
    }

    private void buildViewRoomItem(final DrawingListItem drawing, TableRow trRow) {
        final RelativeLayout contRoomItem = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_drawing_list_item, null);

        RelativeLayout contDrawing = (RelativeLayout) contRoomItem
                .findViewById(R.id.ContDrawing);

        // The item is stored on the view so the click listener reads it back from the view it
        // receives.
        contRoomItem.setTag(drawing);
        contRoomItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawingListItem convDrawing = (DrawingListItem) v.getTag();
                openGame(convDrawing.drawingHash);
            }
        });

        // Cell height is a third of the table width, so a 900 px wide table gives cells 300 px
        // tall.
        TableRow.LayoutParams trLayoutParams = new TableRow.LayoutParams(0, tableDrawings.getWidth()/3);
        contRoomItem.setLayoutParams(trLayoutParams);
        trRow.addView(contRoomItem);

        final TextView tDrawingName = (TextView) contDrawing
                .findViewById(R.id.TextDrawingName);

        tDrawingName.setTypeface(App.fontMain);
        tDrawingName.setText(drawing.word.toUpperCase());

        final AnimatedView animatedView = (AnimatedView) contDrawing
                .findViewById(R.id.AnimatedViewDrawing);
        ViewTreeObserver vto = animatedView.getViewTreeObserver();
        // Waits until the view has a nonzero size, then removes itself so each cell's drawing is
        // requested from the cache only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (animatedView.getHeight() > 0
                        && animatedView.getWidth() > 0) {
                    animatedView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(
                                    this);

                    animatedViewCache.load(drawing.drawingHash, animatedView);
                }
            }

        });

        // Counted after the cell is added; the next loop pass uses it for the row-break test.
        drawingIndex++;
    }

    /**
     * Empties the grid and shows the not-found text; it also hides the progress bar itself.
     */
    private void buildViewNoDrawingsFound() { //no more drawings loaded
        if(tableDrawings != null) {
            tableDrawings.removeAllViews();
        }
        tNotFound.setVisibility(View.VISIBLE);
        contProgressBar.setVisibility(View.GONE);
    }

    /**
     * Returns early when the fragment is detached. The cache is reused only when the list is
     * non-empty and the search matches. Otherwise prevSearch is stored before fetching, so the
     * debounce check sees the new text even while the response is pending.
     */
    public synchronized void load(String search) {
        if(this.mActivity == null) {//fragment is not attached
            return;
        }

        if(drawingList != null && drawingList.size() > 0 && this.prevSearch.equals(search)) {//if prev search is same as new one, draw cached elements
            buildView();//build view from cache
        } else {
            this.prevSearch = search;//store previous
            loadDrawingsFromServer(search);
        }
    }

    private void loadDrawingsFromServer(String search) {
        // Shown until a response arrives; the success, error and failure callbacks each hide it on
        // their own paths.
        contProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;

        GameRestClient gameRestClient = new GameRestClient(mActivity);
        gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, okhttp3.Response reponse) {
                if(mActivity != null) {
                    Gson gs = new Gson();
                    DrawingListItem[] drawings = gs.fromJson(response, DrawingListItem[].class);
                    // Gson gives null for an empty or null body; that case, like an empty list,
                    // shows the not-found text.
                    if(drawings != null) {
                        drawingList = Arrays.asList(drawings);

                        if(drawingList != null && drawingList.size() > 0) {
                            // Hidden only on this branch, because buildViewNoDrawingsFound hides
                            // it in the other cases.
                            contProgressBar.setVisibility(View.GONE);
                            buildView();
                        } else {
                            buildViewNoDrawingsFound();
                        }
                    } else {//no items loaded
                        buildViewNoDrawingsFound();
                    }
                }

                isLoading = false;
            }

            @Override
            public void onError(String response, Response reponse) {
                // Records the current list and the response body to Crashlytics; the grid shown
                // before stays on screen.
                FirebaseCrashlytics.getInstance().recordException(new Exception("Error while loading drawing list:"+drawingList+", response:"+response));

                contProgressBar.setVisibility(View.GONE);
                isLoading = false;
            }

            @Override
            public void onFailure(IOException exception) {
                // On a network failure, the host is asked through the interaction listener to
                // close this fragment.
                contProgressBar.setVisibility(View.GONE);
                if(onFragmentInteractionListener != null) {
                    onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_QUIT_HTDRW_FRAGMENT, true);
                }
            }
        });

        // Sends the current player's UUID, the search text and LOAD_LIMIT; the callbacks above
        // handle the result.
        gameRestClient.getDrawingsList(PlayerManager.getInstance().getPlayer(true).getUUID(), search, LOAD_LIMIT);
    }

    private void openGame(String drawingHash) {
        if(mActivity == null) {
            return;
        }

        // The drawing hash is passed as an extra so HTDRWGameActivity knows which drawing to open.
        Intent intent = new Intent(mActivity, HTDRWGameActivity.class);
        intent.putExtra(Constants.BUNDLE_DRAWING_HASH, drawingHash);
        ((BaseActivity)mActivity).startActivityWithAnim(intent);

        // After starting the game screen, the host gets a sound-status message with the value
        // false.
        if(onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_SOUND_STATUS, false);
        }
    }

}
