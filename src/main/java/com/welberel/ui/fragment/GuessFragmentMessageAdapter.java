/*
 * Binds each GuessMessage to a row with a nickname and a text. It reuses recycled rows through a
 * ViewHolder stored in the view's tag, and looks up the sender's nickname through the owning
 * GuessFragment.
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
import com.welberel.ldibest.socket.msg.svr.GuessMessage;
import com.welberel.letsdrawlib.R;

import java.util.List;

public class GuessFragmentMessageAdapter extends ArrayAdapter<GuessMessage> {
    Context context;
    int resource;

    GuessFragment fragment;

    public GuessFragmentMessageAdapter(Context context, int resource, List<GuessMessage> objects, GuessFragment fragment) {
        super(context, resource, objects);

        this.resource = resource;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View v = convertView;

        // A new row is inflated and its fonts are set once; a recycled row takes its holder back
        // from the tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.tNickname = (TextView) v.findViewById(R.id.TextNickname);
            holder.tNickname.setTypeface(AppLib.fontMain);
            holder.tMessage = (TextView) v.findViewById(R.id.TextMessage);
            holder.tMessage.setTypeface(AppLib.fontMain);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        GuessMessage guessMessage = getItem(position);

        // A guessed message shows a fixed localized text instead of its message body.
        if(guessMessage.isFlagGuessed()) {
            holder.tMessage.setText(context.getString(R.string.t_player_guessed_word));
        } else {
            holder.tMessage.setText(guessMessage.getMsg());
        }

        // A known player "Ann" gives "Ann: "; an unknown id gives an empty nickname, which also
        // clears a recycled row's old name.
        Player player = fragment.getPlayerById(guessMessage.getPlayerId());
        if(player != null) {
            holder.tNickname.setText(player.getNickname() + ": ");
        } else {
            holder.tNickname.setText("");
        }

        return v;

    }

    /**
     * Caches the row's two text views so that binding skips findViewById.
     */
    static class ViewHolder {
        TextView tNickname;
        TextView tMessage;
    }
}
