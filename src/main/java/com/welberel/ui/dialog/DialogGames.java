/*
 * Shows a list of games in an untitled dialog with a transparent background and reports the tapped
 * game number to the listener. The arguments supply a map from game number to display text, plus
 * the caller's own game number. buildView hands both to DialogGamesAdapter. The click handler
 * reads the game number back from the row's ViewHolder tag and then dismisses the dialog.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.letsdrawlib.R;

import java.util.Map;

public class DialogGames extends AbstractDialogFragment {

    private ListView listView;
    private DialogGamesAdapter	adapter;
    private Map<Integer, String> gameList;
    private Integer myGameNo;

    private Player player = PlayerManager.getInstance().getPlayer(true);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_games, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside taps do not close the dialog, so the user has to pick a game or leave the dialog
        // some other way.
        getDialog().setCanceledOnTouchOutside(false);
        Bundle bundle = getArguments();
        gameList = null;
        if (bundle != null) {
            gameList = (Map<Integer, String>)bundle.getSerializable(Constants.BUNDLE_GAME_LIST);
            // When the game-number entry is absent, Bundle.getInt yields 0, and the adapter
            // compares that value against each key.
            myGameNo = bundle.getInt(Constants.BUNDLE_GAME_NO);

        }

        buildView(view);

        return view;
    }

    private void buildView(View view) {

        TextView tTitle = (TextView)view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        listView = (ListView) view.findViewById(R.id.ListView);

        adapter = new DialogGamesAdapter(gameList, myGameNo);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // DialogGamesAdapter stores a ViewHolder as each row's tag, so the game number is
                // taken from the holder rather than from the list position.
                DialogGamesAdapter.ViewHolder holder = (DialogGamesAdapter.ViewHolder) view.getTag();

                if (listener != null) {
                    listener.onFragmentMessage(Constants.TAG_FRAGMENT_DIALOG_GAME_LIST, holder.gameNo);
                }
                // The dialog is dismissed whether or not a listener is attached.
                dismiss();
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }

}
