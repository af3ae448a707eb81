/*
 * Renders one player per row: avatar, a nickname colored by whether the player left, a pencil for
 * the drawer, an ignored label, and ignore and report buttons that are hidden on the local
 * player's row. The buttons open confirmation dialogs that call game.reportPlayer or
 * game.ignorePlayer. The context must be both a GameUI, which supplies the game, and a
 * BaseActivity, whose fragment manager shows the dialogs.
 */
package com.welberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.core.Game;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;
import com.welberel.ui.BaseActivity;
import com.welberel.ui.GameUI;
import com.welberel.ui.dialog.DialogReportPlayer;
import com.welberel.ui.dialog.DialogYesNo;

import java.util.List;

public class PlayerListFragmentAdapter extends ArrayAdapter<Player> {

    int resource;
    Context context;
    /**
     * The same list given to ArrayAdapter, kept for the bounds check in getView.
     */
    private List<Player> players;
    /**
     * Fetched once in the constructor; the adapter keeps using this game.
     */
    private Game game;

    /**
     * Snapshot whose public id decides which row is the local player's.
     */
    protected Player playerMe = PlayerManager.getInstance().getPlayer(true);

    int colorPlayerLeft;
    int colorNormal;


    public PlayerListFragmentAdapter(Context context, int resource, List<Player> objects) {
        super(context, resource, objects);

        this.resource = resource;
        this.context = context;
        this.players = objects;

        colorPlayerLeft = Helper.getColor(context, R.color.myTextColorSecondary);
        colorNormal = Helper.getColor(context, R.color.colorWhite);

        // Requires the context to implement GameUI.
        game = ((GameUI)context).getGame();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.iAvatar = (ImageView) v.findViewById(R.id.ImgAvatar);
            holder.tNickname = (TextView) v.findViewById(R.id.TextNickname);
            holder.tNickname.setTypeface(AppLib.fontSecRegular);
            holder.iPencil = (ImageView) v.findViewById(R.id.ImagePencil);
            holder.tIgnored = (TextView) v.findViewById(R.id.TextIsIgnored);
            holder.tIgnored.setTypeface(AppLib.fontMain);

            holder.iIgnore = (ImageView) v.findViewById(R.id.ImageIgnorekUser);
            holder.iReport = (ImageView) v.findViewById(R.id.ImageReportUser);
            // The ignore button is hidden for game id 1; the own-player check below keeps it so on
            // every bind.
            if(game.getGameId() == Game.GAME_ID_GND) {
                holder.iIgnore.setVisibility(View.GONE);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A position past the list's end returns the row without rebinding it.
        if (position < players.size()) {

            Player player = getItem(position);

            if (player != null) {

                holder.tNickname.setText(player.getNickname());

                // The holder records the bound player's id and ignored flag, so the click
                // listeners act on the player shown in the row right now and not on one from an
                // earlier binding.
                holder.isIgnored = player.isIgnored();
                holder.playerPublicId = player.getPublicId();

                // A leave timestamp above 0 draws the name in the secondary text color; 0 draws it
                // in white.
                if (player.getTsLeft() > 0) {
                    holder.tNickname.setTextColor(colorPlayerLeft);
                } else {
                    holder.tNickname.setTextColor(colorNormal);
                }

                if(player.isDrawing()) {
                    holder.iPencil.setVisibility(View.VISIBLE);
                } else {
                    holder.iPencil.setVisibility(View.GONE);
                }

                if(player.isIgnored()) {
                    holder.tIgnored.setVisibility(View.VISIBLE);
                } else {
                    holder.tIgnored.setVisibility(View.GONE);
                }

                // Every player must have a non-null public id for this comparison.
                if(holder.playerPublicId.equals(playerMe.getPublicId())) {
                    holder.iIgnore.setVisibility(View.GONE);
                    holder.iReport.setVisibility(View.GONE);
                } else {
                    // Rows of other players show the report button, and the ignore button unless
                    // the game id is the GND one.
                    holder.iIgnore.setVisibility(game.getGameId() == Game.GAME_ID_GND ? View.GONE : View.VISIBLE);
                    holder.iReport.setVisibility(View.VISIBLE);
                }

                final ViewHolder finalHolder = holder;

                // Listeners are replaced on each bind; the nickname is read from the text view
                // when the button is clicked.
                holder.iReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openReportDialog(finalHolder.tNickname.getText().toString(), finalHolder.playerPublicId);
                    }
                });

                holder.iIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openIgnoreDialog(finalHolder.tNickname.getText().toString(), finalHolder.playerPublicId, finalHolder.isIgnored);
                    }
                });

                Glide.with(getContext()).load(player.getAvatar().getResource()).into(holder.iAvatar);
            }
        }

        return v;
    }

    /**
     * Wraps the nickname in a red HTML font tag inside the localized message, so "Bob" is passed
     * in as <font color="red">Bob</font>. Only a yes answer with a game present reports the
     * player, with the report id chosen in the dialog.
     */
    private void openReportDialog(String nickname, final String playerPublicId) {
        FragmentManager fragmentManager = ((BaseActivity)context).getSupportFragmentManager();

        String message;

        message = String.format(context.getString(R.string.t_report_user_message), "<font color=\"red\">"+nickname+"</font>");

        Bundle parameters = new Bundle();
        parameters.putString(Constants.BUNDLE_DIALOG_NO, context.getString(R.string.b_cancel));
        parameters.putString(Constants.BUNDLE_DIALOG_YES, context.getString(R.string.b_yes));

        parameters.putString(Constants.BUNDLE_DIALOG_MESSAGE, message);
        parameters.putString(Constants.BUNDLE_DIALOG_TITLE, context.getString(R.string.t_report_user_title));

        parameters.putInt(Constants.BUNDLE_ICON, R.drawable.ignore);

        DialogReportPlayer dialogYesNo = new DialogReportPlayer();
        dialogYesNo.setArguments(parameters);
        dialogYesNo.show(fragmentManager, Constants.TAG_FRAGMENT_DIALOG_YES_NO);

        dialogYesNo.setOnButtonClickedListener(new DialogReportPlayer.OnButtonClickedListener() {
            @Override
            public void onButtonClicked(boolean isYes, int reportId) {
                if(isYes && game != null) {
                    game.reportPlayer(playerPublicId, reportId);
                }
            }
        });
    }

    /**
     * The current ignored state picks the unignore or the ignore message. A yes answer sends the
     * opposite state, so an ignored player is sent false and any other player true. The row's
     * ignored flag is not changed here; it follows later player data.
     */
    private void openIgnoreDialog(String nickname, final String playerPublicId, final boolean isIgnored) {
        FragmentManager fragmentManager = ((BaseActivity)context).getSupportFragmentManager();

        String message;

        if(isIgnored) {
            message = String.format(context.getString(R.string.t_ignore_user_message_unignore), "<font color=\"red\">"+nickname+"</font>");
        } else {
            message = String.format(context.getString(R.string.t_ignore_user_message), "<font color=\"red\">"+nickname+"</font>");
        }

        Bundle parameters = new Bundle();
        parameters.putString(Constants.BUNDLE_DIALOG_NO, context.getString(R.string.b_cancel));
        parameters.putString(Constants.BUNDLE_DIALOG_YES, context.getString(R.string.b_yes));

        parameters.putString(Constants.BUNDLE_DIALOG_MESSAGE, message);
        parameters.putString(Constants.BUNDLE_DIALOG_TITLE, context.getString(R.string.t_ignore_user_title));

        parameters.putInt(Constants.BUNDLE_ICON, R.drawable.block);

        DialogYesNo dialogYesNo = new DialogYesNo();
        dialogYesNo.setArguments(parameters);
        dialogYesNo.show(fragmentManager, Constants.TAG_FRAGMENT_DIALOG_YES_NO);

        dialogYesNo.setOnButtonClickedListener(new DialogYesNo.OnButtonClickedListener() {
            @Override
            public void onButtonClicked(boolean isYes) {
                if(isYes && game != null) {
                    game.ignorePlayer(playerPublicId, !isIgnored);
                }
            }
        });
    }

    /**
     * Caches a row's views along with the id and ignored flag of the player bound to that row.
     */
    static class ViewHolder {
        ImageView iAvatar;
        TextView tNickname;
        ImageView iPencil;
        TextView tIgnored;

        ImageView iIgnore;

        ImageView iReport;

        boolean isIgnored;
        String playerPublicId;
    }
}
