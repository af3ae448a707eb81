/*
 * Shows the guess and chat messages in a list and serves as the game's WordGuessUI. onCreateView
 * inflates the layout, finds the list and reports the fragment's tag to the host. GameFragment
 * supplies the shared player list through setPlayers, and the row adapter resolves nicknames
 * through getPlayerById. setGuessContent hides the list when chat is off; otherwise it creates the
 * adapter on the first non-empty list, or refreshes the existing one and plays a notification
 * sound.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welberel.config.PreferencesManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumSound;
import com.welberel.ldibest.socket.msg.svr.GuessMessage;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.sound.SoundPoolPlayer;
import com.welberel.ui.WordGuessUI;

import java.util.List;

public class GuessFragment extends AbstractFragment implements WordGuessUI {
    private View view;
    private ListView listView;
    private SoundPoolPlayer soundPlayer;

    private GuessFragmentMessageAdapter adapter;

    /**
     * The list last passed to setGuessContent, which the adapter also displays.
     */
    List<GuessMessage> listGuessMessages;

    /**
     * The shared list rebuilt in place by GameFragment, so lookups see the current players.
     */
    private List<Player> players;


    public GuessFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_guess, container, false);
        soundPlayer = SoundPoolPlayer.getInstance();

        buildView();

        // Reports this fragment's tag to the host, with no data, once the list view exists.
        onFragmentInteractionListener.onFragmentMessage(getTag(), null);

        return view;
    }

    private void buildView(){
        listView = (ListView) view.findViewById(R.id.ListChat);
    }

    private void buildChatList() {

        if (listGuessMessages != null && listGuessMessages.size() > 0 && mActivity != null) {

            adapter = new GuessFragmentMessageAdapter(mActivity, R.layout.guess_item, listGuessMessages, this);
            listView.setAdapter(adapter);

            listView.setClickable(true);
        }
    }

    @Override
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    @Override
    public void setGuessContent(List<GuessMessage> listGuessMessages) {

        // Nothing happens while detached, and the content passed in is dropped.
        if(mActivity == null) {
            return;
        }

        // With chat off, the list is hidden and the stored messages and adapter are left as they
        // were.
        if(!PreferencesManager.getInstance().isChatOn()){
            listView.setVisibility(View.GONE);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        this.listGuessMessages = listGuessMessages;

        // A null or empty list detaches the adapter, so the next non-empty list builds a new one,
        // and no sound is played.
        if (this.listGuessMessages == null || this.listGuessMessages.size() < 1) {
            listView.setAdapter(null);
            adapter = null;
            return;
        } else if (adapter == null) {
            adapter = new GuessFragmentMessageAdapter(mActivity, R.layout.guess_item, listGuessMessages, this);
            listView.setAdapter(adapter);

            listView.setClickable(true);
        } else {
            adapter.notifyDataSetChanged();
        }

        soundPlayer.playSound(EnumSound.CHAT_MSG_NOTIFICATION, false);
    }

    /**
     * A linear search by public id that returns null when the list is unset or the id is not
     * found; every player must have a non-null public id.
     */
    public Player getPlayerById(String playerId) {
        if(players == null) {return null;}

        for (int i = 0; i < players.size(); i++) {
            if(players.get(i).getPublicId().equals(playerId)) {
                return players.get(i);
            }
        }
        return null;
    }
}
