/*
 * Shows chat messages in a list and looks up sender players for the row adapter. onCreateView
 * inflates the layout and finds the list view, then notifies the host listener with this
 * fragment's tag and no payload. The host pushes data through the ChatUI methods. setPlayers
 * stores the roster that getPlayerById searches. setChatContent hides the list when chat is off in
 * preferences, clears it when the message list is empty, or otherwise creates or refreshes the
 * adapter and plays the chat notification sound.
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
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.sound.SoundPoolPlayer;
import com.welberel.ui.ChatUI;

import java.util.List;

public class ChatFragment extends AbstractFragment implements ChatUI {

    private View view;
    private ListView listView;
    private ChatFragmentMessageAdapter adapter;

    List<ChatMessage> listChatMessages;
    private List<Player> players;

    private SoundPoolPlayer soundPlayer;

    public ChatFragment() {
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

        // The notification is sent after buildView, so listView is already assigned if the host
        // responds by pushing content.
        onFragmentInteractionListener.onFragmentMessage(getTag(), null);

        return view;
    }

    private void buildView() {
        listView = (ListView) view.findViewById(R.id.ListChat);
    }

    private void buildChatList() {
        if (listChatMessages != null && listChatMessages.size() > 0 && mActivity != null) {
            adapter = new ChatFragmentMessageAdapter(mActivity, R.layout.guess_item, listChatMessages, this);
            listView.setAdapter(adapter);
            listView.setClickable(true);
        }
    }

    @Override
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    @Override
    public void setChatContent(List<ChatMessage> listChatMessages) {
        // Updates that arrive while mActivity is null are dropped, not stored.
        if (mActivity == null) {
            return;
        }

        if (!PreferencesManager.getInstance().isChatOn()) {
            listView.setVisibility(View.GONE);
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        this.listChatMessages = listChatMessages;

        if (this.listChatMessages == null || this.listChatMessages.size() < 1) {
            listView.setAdapter(null);
            adapter = null;
        } else if (adapter == null) {
            adapter = new ChatFragmentMessageAdapter(mActivity, R.layout.guess_item, this.listChatMessages, this);
            listView.setAdapter(adapter);
            listView.setClickable(true);

            soundPlayer.playSound(EnumSound.CHAT_MSG_NOTIFICATION, false);
        } else {
            adapter.notifyDataSetChanged();

            soundPlayer.playSound(EnumSound.CHAT_MSG_NOTIFICATION, false);
        }
    }

    public Player getPlayerById(String publicId) {
        if (players == null) {
            return null;
        }

        // A linear scan by public id. It returns the first match, or null when players is unset or
        // no player matches.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getPublicId().equals(publicId)) {
                return players.get(i);
            }
        }
        return null;
    }
}
