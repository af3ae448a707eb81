/*
 * Shows the local player's nickname and avatar and opens DialogPlayer to edit them. Because the
 * dialog gets this fragment as its target, its result comes back through onFragmentMessage, which
 * updates both views. When the player has no nickname yet, the dialog opens as soon as the view is
 * created.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.welberel.AppLib;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.dialog.DialogPlayer;
import com.welberel.ui.dialog.OnFragmentInteractionListener;

public class PlayerFragment extends Fragment implements OnFragmentInteractionListener {
    /**
     * Tag under which the name dialog is shown in the fragment manager.
     */
    private static final String TAG_FRAGMENT_DIALOG_PLAYER_NAME = "tag_dialog_player_name";

    private View view;

    private ImageView iAvatar;
    private TextView tvPlayerName;

    public PlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_player, container, false);

        buildView();

        // With no nickname, the dialog opens at once while the label shows the fallback host
        // string.
        if(PlayerManager.getInstance().getPlayer(true).getNickname() == null) {
            playerDialog();
        }

        return view;
    }

    private void buildView() {

        Player player = PlayerManager.getInstance().getPlayer(true);

        tvPlayerName = (TextView) view.findViewById(R.id.TextPlayerName);
        tvPlayerName.setTypeface(AppLib.fontMain);
        // Falls back to the player_host string when the nickname is null.
        tvPlayerName.setText(player.getNickname() != null ? player.getNickname() : getString(R.string.player_host) );
        tvPlayerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playerDialog();
            }
        });

        iAvatar = (ImageView) view.findViewById(R.id.ImgPlayerAvatar);
        // Loads the drawable resource of the player's avatar through Glide.
        Glide.with(getContext()).load(player.getAvatar().getResource()).into(iAvatar);

    }


    /**
     * Sets this fragment as the dialog's target with request code 0, so the dialog can send its
     * result to onFragmentMessage. Each tap on the name opens a new dialog.
     */
    public void playerDialog() {
        FragmentManager fragmentManager = getFragmentManager();

        DialogPlayer dialog = new DialogPlayer();
        dialog.setTargetFragment(this, 0);
        dialog.show(fragmentManager, TAG_FRAGMENT_DIALOG_PLAYER_NAME);
    }

    /**
     * Expects the data to be a Player and ignores the tag; it refreshes the name and avatar from
     * that player.
     */
    @Override
    public void onFragmentMessage(String tag, Object data) {
        Player player = ((Player) data);

        tvPlayerName.setText(player.getNickname());
        Glide.with(this).load(player.getAvatar().getResource()).into(iAvatar);
    }
}
