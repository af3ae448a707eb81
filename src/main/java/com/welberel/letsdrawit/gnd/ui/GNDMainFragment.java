/*
 * Shows the game-room lobby: rooms fetched from the server for the chosen language, laid out as a
 * table of tiles plus one separate "All" room, with a language picker and a total player count in
 * the header. Lifecycle callbacks drive it: onActivityCreated resolves the language code and calls
 * load, onResume reloads after a pause and starts or restarts the language loader, and onStop
 * stops that loader. load either fetches rooms through GameRestClient or rebuilds the table from
 * the cached list, and buildView posts buildViewRooms so tiles can be sized from the measured
 * table width. The loader callback fills gameRoomLngs and totalPlayerCount, which the header and
 * the picker dialog read.
 */
package com.welberel.letsdrawit.gnd.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.PreferencesManager;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoom;
import com.welberel.core.data.GameRoomIdent;
import com.welberel.core.data.GameRoomLng;
import com.welberel.core.data.Player;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.gnd.net.LanguageListLoader;
import com.welberel.libs.utils.Helper;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.ui.BaseActivity;
import com.welberel.ui.fragment.AbstractFragment;
import com.welberel.ui.widget.ImageRotator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import okhttp3.Response;


public class GNDMainFragment extends AbstractFragment {

    private static final int LOADER_ID = 1;
    /**
     * Minimum age, in milliseconds of SystemClock.elapsedRealtime, of the cached room list before
     * load fetches it again.
     */
    private static final int ROOM_RELOADING_INTERVAL = 10 * 1000; //10 secs
    private static final int ROOMS_COUNT_IN_ROW_PORTRAIT = 2;
    private static final int ROOMS_COUNT_IN_ROW_LANDSCAPE = 3;

    private View view;
    private RelativeLayout contGameRoomAll;
    private RelativeLayout contProgressBar;
    private TableLayout tableRooms;
    /**
     * Counts only the non-All rooms placed in the table during one build, so it decides when a new
     * row starts.
     */
    private int roomIndex = 0;
    private EmbossMaskFilter embossFilter;
    private int[] gameRoomColors;
    private int colorIndex = 0;
    private List<GameRoom> rooms;
    private TextView tGameRoomLng;
    private TextView tTotalPlayerCount;
    private TextView tGameRoomAll;
    private TextView tGameRoomAllPlayerCount;
    /**
     * Set in onPause and cleared on the next resume, so returning to the fragment triggers a fresh
     * load.
     */
    private boolean isFragmentPaused = false;
    private boolean isLngLoaderRunning = false;
    /**
     * True while a room request is in flight, which stops the time-based check in load from firing
     * a second request.
     */
    private boolean isLoading = false;
    private ImageView imgGameRoomLng;
    private String gameRoomLngCode;
    /**
     * Null until the language loader first delivers, and the header label and the picker dialog
     * both check for that.
     */
    private GameRoomLng[] gameRoomLngs;
    private int totalPlayerCount;
    private List<ImageRotator> imageRotators;
    private boolean isPortraitOrientation = true;

    //static vars
    //time when the room list was last loaded from server
    private static long tsRoomListLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so rooms and the other fields survive
        // a rotation, while onResume recomputes the orientation for the new layout.
        setRetainInstance(true);
        //Store game room colors in class variable, so we don't need to access the resource file on every change
        gameRoomColors = mActivity.getResources().getIntArray(R.array.gameRooms);
    }

    @Override
    public void onResume() {
        super.onResume();
        //orientation decides how many rooms are shown in a row
        isPortraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // No reload on the first resume, because onActivityCreated has just called load itself.
        if (isFragmentPaused) {
            load(false);
            isFragmentPaused = false;
        }

        // The loader is created once and then only restarted, so its listener stays attached to
        // this retained instance.
        Loader loader = getLoaderManager().getLoader(LOADER_ID);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_ID, null, new LoaderCallback());
        } else {
            loader.startLoading();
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
        // Pairs with startLoading in onResume, so languages are not fetched while the fragment is
        // stopped.
        Loader loader = getLoaderManager().getLoader(LOADER_ID);
        if (loader != null) {
            loader.stopLoading();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before load, because loadRoomsFromServer sends gameRoomLngCode with the
        // request.
        setGameRoomLng();
        load(false);
        isFragmentPaused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_game_room, container, false);
        contProgressBar = view.findViewById(R.id.ContProgressBar);

        tGameRoomLng = view.findViewById(R.id.TextGameRoomLng);
        tGameRoomLng.setTypeface(App.fontMain);
        tTotalPlayerCount = view.findViewById(R.id.TextTotalPlayersCount);
        tTotalPlayerCount.setTypeface(App.fontMain);

        imgGameRoomLng = view.findViewById(R.id.ImageGameRoomLng);
        RelativeLayout contGameRoomLng = view.findViewById(R.id.ContGameRoomLanguage);
        contGameRoomLng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageSelectionDialog();
            }
        });

        TextView tGameRoomLngLabel = view.findViewById(R.id.TextGameRoomLngLabel);
        tGameRoomLngLabel.setTypeface(App.fontMain);
        // Appends the colon to whatever text the layout already gives the label.
        tGameRoomLngLabel.append(":");

        return view;
    }

    private void buildView() {
        contProgressBar.setVisibility(View.GONE);

        // Clears the tiles of an earlier build, so a rebuild after a reload or a resume does not
        // add duplicate rows.
        if (tableRooms != null) {
            tableRooms.removeAllViews();
        }

        // The All room gets its own container, which buildViewRooms fills in while it walks the
        // list.
        buildViewRoomAll();
        tableRooms = view.findViewById(R.id.TableGameRooms);

        //Build the rooms after layout (tableRooms.post), so the table width is known
        tableRooms.post(new Runnable() {
            @Override
            public void run() {
                buildViewRooms();
            }
        });
    }

    private void buildViewRoomAll() {

        tGameRoomAll = view.findViewById(R.id.TextGameRoomAll);
        tGameRoomAll.setTypeface(App.fontMain);

        tGameRoomAllPlayerCount = view.findViewById(R.id.TextPlayerCount);
        tGameRoomAllPlayerCount.setTypeface(App.fontMain);

        contGameRoomAll = view.findViewById(R.id.ContGameRoomAll);
        contGameRoomAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPlayerSet()) {
                    return;
                }
                GameRoom gr = (GameRoom) contGameRoomAll.getTag();
                if (gr != null) {
                    openGame(gr);
                }
            }
        });
    }

    private void buildViewRooms() {
        TableRow tableRow = null;
        TableLayout.LayoutParams trLayout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        //Background color index
        colorIndex = 0;

        //Generate startup position index of game room color, so the first color of grid always show differently

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The random start can come out equal to gameRoomColors.length, and buildViewRoomItem
            // resets any index at or past the length to 0.
            colorIndex = ThreadLocalRandom.current().nextInt(0, gameRoomColors.length + 1);
        }

        roomIndex = 0;

        imageRotators = new ArrayList<>();

        for (int i = 0; i < rooms.size(); i++) {
            GameRoom room = rooms.get(i);
            room.shuffleIconList();

            //it is game room All
            if (room.getThemeDataInfo().isFlagAll()) {
                // The All room's theme, its player count and the room itself as the tag go to the
                // separate container, whose click handler reads that tag.
                tGameRoomAll.setText(room.getThemeDataInfo().getTheme());
                contGameRoomAll.setTag(room);
                tGameRoomAllPlayerCount.setText(String.valueOf(room.getCntPlayers()));
                // Skipping here leaves roomIndex untouched, so the All room never takes a table
                // cell.
                continue;
            }

            // A new row starts every getRoomsCountInRow rooms; in portrait, with 2 per row, five
            // rooms start rows at roomIndex 0, 2 and 4, giving three rows with one tile in the
            // last.
            if (roomIndex == 0 || roomIndex % getRoomsCountInRow() == 0) {

                if (mActivity == null) {
                    //Activity is gone
                    return;
                }

                tableRow = new TableRow(mActivity);
                tableRow.setLayoutParams(trLayout);

                tableRooms.addView(tableRow);
                colorIndex++;
            }

            // tableRow is always set here, because the first non-All room has roomIndex 0 and so
            // creates a row first.
            buildViewRoomItem(room, tableRow);

        }

        // Rotators are started only after every tile exists and has been registered in
        // imageRotators.
        runImageRotatorJob();
    }

    private void buildViewRoomItem(final GameRoom room, TableRow tableRow) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        RelativeLayout contItem = (RelativeLayout) inflater.inflate(R.layout.fragment_game_room_item, null);
        RelativeLayout contRoomItem = contItem.findViewById(R.id.ContRoom);

        contItem.setTag(room);
        contItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPlayerSet()) {
                    return;
                }

                GameRoom room = (GameRoom) view.getTag();
                openGame(room);
            }
        });

        // Tile height is the table width split by the per-row count, e.g. a 720-pixel table in
        // portrait gives 360; this is correct only once the table has been laid out, which is why
        // buildView posts the build.
        int size = tableRooms.getWidth() / getRoomsCountInRow();
        TableRow.LayoutParams l = new TableRow.LayoutParams(0, size);
        contItem.setLayoutParams(l);

        // The margins go onto the same params object already set on contItem, so they take effect
        // when the row adds the view.
        l.setMargins(5, 5, 5, 5);
        tableRow.addView(contItem);

        //Wrap the background color index
        if (colorIndex >= gameRoomColors.length) {
            colorIndex = 0;
        }

        //Theme name
        TextView tv = contRoomItem.findViewById(R.id.TextRoomName);
        tv.setTypeface(App.fontMain);
        tv.setText(room.getThemeDataInfo().getTheme());

        ImageView imgIcon = contRoomItem.findViewById(R.id.ImageRoomIcon);
        // Rooms without an icon list get no rotator and keep the ImageView as the layout defines
        // it.
        if (room.getThemeDataInfo().getIconList() != null) {
            ImageRotator iv = new ImageRotator(imgIcon, 200, 200);
            iv.loadImages(mActivity, room.getThemeDataInfo().getIconList());
            imageRotators.add(iv);
        }

        //Player count
        tv = contRoomItem.findViewById(R.id.TextPlayerCount);
        tv.setTypeface(App.fontMain);
        tv.setText(String.valueOf(room.getCntPlayers()));

        // Advanced once per placed tile, which feeds the row-break check in buildViewRooms.
        roomIndex++;
    }

    /**
     * The header text is refreshed on every call, but rooms are fetched only when a language
     * change forces it, when the cache is empty or when it is at least ROOM_RELOADING_INTERVAL old
     * and no request is running.
     */
    public synchronized void load(boolean reloadLanguages) {
        if (mActivity == null) {
            return;
        }

        //Update game room language if needed
        updateUILanguage();
        //Update total player count

        updateUITotalPlayerCount();

        //Load game rooms if needed
        if (reloadLanguages || (!isLoading && SystemClock.elapsedRealtime() - tsRoomListLoaded >= ROOM_RELOADING_INTERVAL) || rooms == null || rooms.size() < 1) {
            // E.g. if rooms were loaded at elapsedRealtime 100000 and the call comes at 105000,
            // the gap of 5000 is below 10000, so a non-empty cache is rebuilt instead of fetched.
            loadRoomsFromServer();
        } else {
            buildView();
        }
    }

    private void loadRoomsFromServer() {

        // The progress bar stays visible until buildView hides it; error paths keep it showing.
        contProgressBar.setVisibility(View.VISIBLE);
        isLoading = true;

        GameRestClient client = new GameRestClient(mActivity);
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, Response raw) {
                if (GNDMainFragment.this.mActivity != null) {
                    Gson g = new Gson();
                    // The response body is a JSON array of rooms, decoded with Gson.
                    GameRoom[] rms = g.fromJson(response, GameRoom[].class);

                    //Sort the game rooms
                    Arrays.sort(rms);

                    //Initialise rooms
                    rooms = Arrays.asList(rms);
                    // The timestamp is stamped only for a non-empty list, so an empty reply leaves
                    // the cache counted as stale and the table unbuilt.
                    if (rooms != null && rooms.size() > 0) {
                        //rooms loaded successfully
                        tsRoomListLoaded = SystemClock.elapsedRealtime();

                        //Create the table
                        buildView();
                    }
                } else {
                    // With no activity attached, no table is built and the spinner is left on.
                    GNDMainFragment.this.contProgressBar.setVisibility(View.VISIBLE);
                }

                isLoading = false;
            }

            @Override
            public void onError(String response, Response raw) {
                // Records the current rooms, the language code and the server reply with
                // Crashlytics for diagnosis.
                FirebaseCrashlytics.getInstance().recordException(new Exception("Error while loading rooms:" + rooms + ", lng:" + gameRoomLngCode + ", response:" + response));
                GNDMainFragment.this.contProgressBar.setVisibility(View.VISIBLE);
                isLoading = false;
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure asks the host, through the listener, to close this fragment.
                if (GNDMainFragment.this.onFragmentInteractionListener != null) {
                    GNDMainFragment.this.onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_QUIT_GND_FRAGMENT, true);
                }
            }
        });

        client.getRoomList(PlayerManager.getInstance().getPlayer(true), gameRoomLngCode);
    }

    private void openGame(GameRoom room) {
        if (mActivity == null) {
            return;
        }

        //Open template for room
        Intent intent = new Intent(mActivity, GNDGameActivity.class);
        // The language in the room ident is read from preferences, which the picker updates
        // together with gameRoomLngCode.
        String lng = PreferencesManager.getInstance(). getGameRoomLng();
        // The ident carries the theme, the room's URL key and the language to GNDGameActivity
        // through the intent.
        GameRoomIdent ident = new GameRoomIdent(room.getThemeDataInfo().getTheme(), room.getUrlKey(), lng, null);
        intent.putExtra(Constants.BUNDLE_GAME_IDENT_OBJECT, ident);
        ((BaseActivity) mActivity).startActivityWithAnim(intent);

        //Mute game sound
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_SOUND_STATUS, false);
        }
    }

    private String getRoomHashGameAll() {
        String urlKey = null;
        for (int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getThemeDataInfo().isFlagAll()) {
                urlKey = rooms.get(i).getUrlKey();
                break;
            }
        }

        return urlKey;
    }

    private void runImageRotatorJob() {
        if (imageRotators == null) {
            return;
        }
        for (int i = 0; i < imageRotators.size(); i++) {
            ImageRotator iv = imageRotators.get(i);
            iv.startRotator();
        }
    }

    private boolean checkPlayerSet() {
        // A room may be opened only when the stored player has a nickname.
        Player player = PlayerManager.getInstance().getPlayer(false);
        if (player != null && player.getNickname() != null) {
            return true;
        }

        // Otherwise a short toast, centred on screen, asks for the nickname and the click is
        // dropped.
        Toast toast = Toast.makeText(getActivity(), R.string.err_nickname_not_entered, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return false;
    }

    private void showLanguageSelectionDialog() {

        // Taps that arrive before the language loader has delivered are logged with Crashlytics
        // and ignored.
        if (gameRoomLngs == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Game room languages not initialized yet."));
            return;
        }

        //Open popup to choose the game room language
        final List<GameRoomLng> languages = Collections.unmodifiableList(Arrays.asList(gameRoomLngs));
        // Each row shows a language's name, player count and flag through GameRoomLngAdapter.
        GameRoomLngAdapter adapter = new GameRoomLngAdapter(getActivity(), R.layout.dialog_game_language, languages);

        AlertDialog.Builder alertDialogBuilder = Helper.getAlertDialogBuilder(getActivity(), R.style.AlertDialogPurple);
        alertDialogBuilder.setTitle(getString(R.string.t_select_language))
                .setNegativeButton(getString(R.string.b_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        dialogInterface.dismiss();
                    }
                })
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The tapped position indexes the same list that the adapter shows, so it
                        // maps straight to the chosen language.
                        GameRoomLng selectedLng = languages.get(i);
                        // The choice is persisted, so setGameRoomLng and openGame use it later.
                        PreferencesManager.getInstance().setGameRoomLng(selectedLng.getId());
                        gameRoomLngCode = selectedLng.getId();

                        //Load game rooms
                        load(true);
                    }
                });

        Dialog dlgAlert = alertDialogBuilder.create();
        Window dialogWindow = dlgAlert.getWindow();
        // A transparent window background lets the dialog style's own background show without the
        // default frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlgAlert.show();
    }

    private void updateUILanguage() {
        if (gameRoomLngs == null) {
            return;
        }

        // Finds the entry whose id matches gameRoomLngCode and shows its name, plus its flag when
        // a drawable exists; if none matches, the label stays as it was.
        for (int i = 0; i < gameRoomLngs.length; i++) {
            GameRoomLng lng = gameRoomLngs[i];
            if (lng.getId().equals(gameRoomLngCode)) {
                tGameRoomLng.setText(lng.getName());

                // A zero id means no flag_ drawable exists for that code, so the image is left
                // unchanged.
                int iconId = GameRoomLngAdapter.getRoomLngImgResource(lng.getId());
                if (iconId > 0) {
                    imgGameRoomLng.setImageResource(iconId);
                }
            }
        }
    }

    private void setGameRoomLng() {
        String roomLng = PreferencesManager.getInstance().getGameRoomLng();
        // An empty preference means no language has been picked yet, so the device locale's
        // language code is tried instead.
        if (roomLng.equals("")) {
            roomLng = Locale.getDefault().getLanguage();
            //For unsupported locales, assign the default language
            if (GameRoomLngAdapter.getRoomLngImgResource(roomLng) < 1) {
                // A locale is treated as supported only if a flag drawable exists for it, e.g.
                // "de" needs flag_de.
                roomLng = AppLib.DEFAULT_GAME_ROOM_LNG;
            }
        }

        gameRoomLngCode = roomLng;
    }

    private void updateUITotalPlayerCount() {
        // A count below 1, including the initial 0 before the loader runs, leaves the label as it
        // is.
        if (totalPlayerCount < 1) {
            return;
        }
        // The number is wrapped in big tags and Helper.fromHtml turns the string into styled text.
        String html = "<big>" + totalPlayerCount + "</big> " + getString(R.string.t_total_player_count);
        tTotalPlayerCount.setText(Helper.fromHtml(html));
    }

    /**
     * Two tiles per row in portrait, three in landscape, based on the flag that onResume sets.
     */
    private int getRoomsCountInRow() {

        //Use portrait orientation
        int roomCount = ROOMS_COUNT_IN_ROW_PORTRAIT;
        if (!isPortraitOrientation) {
            //Use landscape orientation
            roomCount = ROOMS_COUNT_IN_ROW_LANDSCAPE;
        }

        return roomCount;
    }

    /**
     * The language list and the total player count arrive through the loader's own listener, so
     * onLoadFinished and onLoaderReset do nothing.
     */
    private class LoaderCallback implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            LanguageListLoader loader;
            loader = new LanguageListLoader(AppLib.getContext());
            loader.setOnLanguageListLoadedListener(new LanguageListLoader.OnLanguageListLoadedListener() {
                @Override
                public void onLoaded(GameRoomLng[] lngs, int cntTotalPlayers) {

                    // Checked before assigning, so the header language is filled in only on the
                    // first delivery; later label changes come from load.
                    boolean isFirstLoading = (gameRoomLngs == null);
                    gameRoomLngs = lngs;
                    totalPlayerCount = cntTotalPlayers;

                    // The data is stored even while detached, so the next load or dialog still
                    // uses it; only the UI update is skipped.
                    if (!isAdded()) {
                        return;
                    }

                    //Show player count
                    if (mActivity != null) {
                        updateUITotalPlayerCount();

                        //set current language
                        if (isFirstLoading) {
                            updateUILanguage();
                        }
                    }
                }
            });
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

}
