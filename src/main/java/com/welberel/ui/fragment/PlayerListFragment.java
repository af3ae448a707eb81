/*
 * Shows the game's player list as the PlayersUI that GameFragment feeds through setPlayers. The
 * adapter is created once, for the first non-empty list received while the activity is attached,
 * and later calls only notify it of changes.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.core.data.Player;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.PlayersUI;

import java.util.List;

public class PlayerListFragment extends AbstractFragment implements PlayersUI {

    private View view;
    private ListView listView;

    private PlayerListFragmentAdapter adapter;

    /**
     * The instance passed by GameFragment, which is rebuilt in place there.
     */
    List<Player> players;

    public PlayerListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.fragment_playerlist, container, false);

        buildView();

        // Reports this fragment's tag to the host, with no data, once the list view exists.
        onFragmentInteractionListener.onFragmentMessage(getTag(), null);

        return view;
    }

    private void buildView(){
        listView = (ListView) view.findViewById(R.id.List);
        TextView textPlayers = (TextView)view.findViewById(R.id.TextPlayersLabel);
        textPlayers.setTypeface(AppLib.fontMain);
    }

    /**
     * A null or empty list clears the adapter so the next non-empty list builds a new one. With no
     * adapter and no activity nothing is shown until a later call. An existing adapter keeps its
     * original list, so updates must arrive through that same instance.
     */
    @Override
    public void setPlayers(List<Player> players) {

        this.players = players;

        if (this.players == null || this.players.size() < 1) {
            listView.setAdapter(null);
            adapter = null;
        } else if (adapter == null && mActivity != null) {
            adapter = new PlayerListFragmentAdapter(mActivity, R.layout.fragment_playerlist_item, this.players);
            listView.setAdapter(adapter);

            listView.setClickable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
