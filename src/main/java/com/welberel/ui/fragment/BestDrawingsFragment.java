/*
 * Shows the game's sorted rating list as a non-clickable list of best drawings. onCreate takes the
 * Game from the host activity. onCreateView fetches the sorted list once and binds it through
 * BestDrawingsFragmentAdapter. If either the game or the list is null, the inflated layout is
 * returned with no adapter set.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welberel.core.Game;
import com.welberel.ldibest.schema.GamePlayerRatingInfo;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.GameUI;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class BestDrawingsFragment extends AbstractFragment {

    private View view;

    private Game game;

    private ListView listView;
    private BestDrawingsFragmentAdapter adapter;

    private List<GamePlayerRatingInfo> ratingList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is cast to GameUI, so a host that does not implement it throws
        // ClassCastException here.
        game = ((GameUI) mActivity).getGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_best_drawings, container, false);

        if (game != null) {
            ratingList = game.getRatingListSorted();

            if (ratingList != null) {
                listView = (ListView) view.findViewById(R.id.List);
                adapter = new BestDrawingsFragmentAdapter(mActivity, R.layout.fragment_best_drawings_item, ratingList);
                listView.setAdapter(adapter);
                listView.setClickable(false);
            }
        }
        return view;
    }
}
