/*
 * Shows a dialog listing player rankings fetched from a game server, with three game tabs that
 * each reload the list for their game. onCreateView builds the tabs and the list, then requests
 * the ranking for the configured game, or DEFAULT_GAME when none is configured. Each request goes
 * through loadDataFromServer, which replaces the shared restClient and attaches responseListener;
 * that listener turns the JSON answer into a DialogRankingAdapter set on listView. A tab click
 * recolors every entry of tvGames, so setTextGame must register all tabs before any click.
 */
package com.welberel.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welberel.AppLib;
import com.welberel.config.AbstractGameConfig;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.ldibest.schema.RankingInfo;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class DialogRanking extends AbstractDialogFragment {

    /**
     * Used when the game config has no name code; a tab starts highlighted only if this equals one
     * of the three tab constants.
     */
    private static final String DEFAULT_GAME = "LetsDrawItBest";

    private DialogRankingAdapter adapter;

    private ListView listView;
    private List<TextView> tvGames;
    /**
     * Read once when the fragment is constructed; its UUID is sent with every ranking request.
     */
    private Player player = PlayerManager.getInstance().getPlayer(true);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_ranking, container, false);

        // The no-title feature is requested here, before the returned view becomes the dialog's
        // content, because a window refuses feature requests once its content is set.
        Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawableResource(android.R.color.transparent);

        String gameNameCode = AppLib.getGameConfig().getGameNameCode();
        if (gameNameCode == null) gameNameCode = DEFAULT_GAME;

        buildView(v, gameNameCode);

        loadDataFromServer(gameNameCode);
        return v;
    }

    /**
     * Commits the add transaction directly and catches IllegalStateException, which a commit
     * raises once the host has saved its state; the dialog then does not appear and the exception
     * is recorded to Crashlytics instead of crashing the app.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();

        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Catched illegal state exception on DialogRanking opening."));
        }

    }

    private void buildView(View v, String gameNameCode) {
        tvGames = new ArrayList<>();

        //Title
        TextView tTitle = (TextView)v.findViewById(R.id.TextRankingTitle);
        tTitle.setTypeface(AppLib.fontMain);

        //Select Game
        setTextGame(v, R.id.TextGameGND, gameNameCode.equals(AbstractGameConfig.GAME_GUESS_N_DRAW), AbstractGameConfig.GAME_GUESS_N_DRAW);
        setTextGame(v, R.id.TextGameDRWB, gameNameCode.equals(AbstractGameConfig.GAME_DRAW_BEST), AbstractGameConfig.GAME_DRAW_BEST);
        setTextGame(v, R.id.TextGameDRWBCopy, gameNameCode.equals(AbstractGameConfig.GAME_DRAW_BEST_COPY), AbstractGameConfig.GAME_DRAW_BEST_COPY);

        //Ranking items
        listView = v.findViewById(R.id.ListRanking);
        listView.setClickable(true);
    }

    private void setTextGame(View v, int id, boolean bSelected, final String gameNameCode) {
        // Only the tab matching the starting game gets this colour at build time; later clicks set
        // every tab to white before coloring the clicked one.
        final int textSelectedColor = Helper.getColor(getContext(), R.color.myColorPrimary);

        TextView textView = v.findViewById(id);
        textView.setTypeface(AppLib.fontMain);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDataFromServer(gameNameCode);

                // init all text white
                for (TextView tv : tvGames) tv.setTextColor(Color.WHITE);
                // set to current selected
                ((TextView)v).setTextColor(textSelectedColor);
            }
        });

        if (bSelected) textView.setTextColor(textSelectedColor);
        tvGames.add(textView);
    }


    private void loadDataFromServer(String gameNameCode) {
        // A fresh client is built per request from the selected game's server settings, so each
        // tab may reach a different server. On the first call restClient is still null and nothing
        // is detached.
        AbstractGameConfig cfgActualGame = new AbstractGameConfig(gameNameCode);
        // An answer still due for the tab clicked before is dropped, so the list shows the game
        // of the highlighted tab.
        if (restClient != null) {
            restClient.setOnResponseRetrievedListener(null);
        }
        restClient = new GameRestClient(getContext(), cfgActualGame.getServerConfigValues());
        restClient.setOnResponseRetrievedListener(responseListener);
        restClient.getRanking(player.getUUID(), null);
    }

    private GameRestClient restClient;

    // response handler
    AbstractRestClientOKHttp.OnResponseRetrievedListener responseListener = new AbstractRestClientOKHttp.OnResponseRetrievedListener() {

        @Override
        public void onSuccess(String response, Response okhttpResponse) {

            // Gson returns null for an empty body; buildAdapter then returns and the previous list
            // stays.
            List<RankingInfo> results = new ArrayList<>();

            // parse response
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<RankingInfo>>(){}.getType();
            results = gson.fromJson(response, listType);
            // build adapter with received rankings
            buildAdapter(results);
        }

        @Override
        public void onError(String error, Response okhttpResponse) {
            // A server error shows an empty list, clearing the rankings of the previously chosen
            // game.
            List<RankingInfo> results = new ArrayList<>();
            buildAdapter(results);
        }

        @Override
        public void onFailure(IOException e) {
            // A network failure leaves the current list unchanged and only shows the base class's
            // message.
            inetFailureMessage();   // from base dialog class
        }

    };

    private void buildAdapter(List<RankingInfo> ranking) {
        // Responses arriving after the dialog has left its activity are ignored, as is a null
        // list; otherwise a new adapter replaces the old one.
        if (getActivity() == null || ranking == null) return;

        // save data received from server
        adapter = new DialogRankingAdapter(getActivity(), R.layout.dialog_ranking_item, ranking);
        listView.setAdapter(adapter);
    }

    // change animations style to "popup" animation
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;  // add animation to the opening and disappearance of the dialog
    }

}
