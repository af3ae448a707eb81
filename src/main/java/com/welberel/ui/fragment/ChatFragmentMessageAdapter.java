/*
 * Binds each chat message to a row showing the sender's nickname and the message text. getView
 * reuses rows through ViewHolder, sets the message text, and asks the owning ChatFragment for the
 * player with the message's player id. A found player's nickname is shown followed by a colon and
 * a space. An unknown sender gets an empty nickname, so a recycled row keeps no old name.
 */
package com.welberel.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.core.data.Player;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.letsdrawlib.R;

import java.util.List;

public class ChatFragmentMessageAdapter extends ArrayAdapter<ChatMessage>{

    int resource;

    Context context;

    ChatFragment fragment;

    public ChatFragmentMessageAdapter(Context context, int layoutResource, List<ChatMessage> chatList, ChatFragment fragment) {
        super(context, layoutResource, chatList);
        resource = layoutResource;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so the root layout params from the XML are not
            // applied.
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.tNickname = (TextView) convertView.findViewById(R.id.TextNickname);
            holder.tNickname.setTypeface(AppLib.fontMain);

            holder.tMessage = (TextView) convertView.findViewById(R.id.TextMessage);
            holder.tMessage.setTypeface(AppLib.fontMain);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatMessage chatMessage = getItem(position);
        holder.tMessage.setText(chatMessage.getMsg());

        // The lookup runs on every bind against the fragment's current player list, so a change
        // made through setPlayers shows on the next redraw. For example, nickname Pix is shown as
        // "Pix: ".
        Player player = fragment.getPlayerById(chatMessage.getPlayerId());
        if (player != null) {
            holder.tNickname.setText(player.getNickname() + ": ");
        } else {
            holder.tNickname.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tNickname;
        TextView tMessage;
    }
}
