/*
 * Binds each rating entry to a row showing the player's drawing, points, thumb counts, rank, name
 * and avatar. The constructor takes the drawings loader and the ignored-player list from the
 * context's Game, so the context must be both an AbstractGameActivity and a GameUI. getView reuses
 * rows through ViewHolder. It replaces the drawing area with either a blocked notice or a newly
 * loaded SVG image, then fills the text and avatar from the rating info and the game's player
 * data. Only the first row shows the heart image.
 */
package com.welberel.ui.fragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caverock.androidsvg.SVGImageView;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.core.Game;
import com.welberel.enums.EnumAvatar;
import com.welberel.ldibest.schema.GamePlayerDataInfo;
import com.welberel.ldibest.schema.GamePlayerRatingInfo;
import com.welberel.letsdrawlib.R;
import com.welberel.net.DrawingsLoader;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.GameUI;

import java.util.List;
import java.util.Map;

public class BestDrawingsFragmentAdapter extends ArrayAdapter<GamePlayerRatingInfo> {

    /**
     * These are the keys looked up in each rating map; getView ignores any other key.
     */
    private static final String THUMB_UP_KEY = "up";
    private static final String THUMB_DOWN_KEY = "down";

    int resource;
    AbstractGameActivity gameActivity;
    LayoutInflater inflater;

    DrawingsLoader drawingsLoader;

    List<String> ignoredPlayers;

    public BestDrawingsFragmentAdapter(Context context, int layoutResource, List<GamePlayerRatingInfo> objects) {
        super(context, layoutResource, objects);
        resource = layoutResource;
        // The same context is also cast to GameUI below, so it must implement both types or a
        // ClassCastException is thrown.
        gameActivity = (AbstractGameActivity) context;

        Game game = ((GameUI) context).getGame();
        drawingsLoader = game.getDrawingsLoader();
        // Both values are captured once, at construction. If the game later returns a different
        // loader or list object, this adapter does not pick it up.
        ignoredPlayers = game.getIgnoredPlayers();

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.drawing = (FrameLayout) convertView.findViewById(R.id.ContDrawing);

            holder.tPoints = (TextView) convertView.findViewById(R.id.TotalPoints);
            holder.tPoints.setTypeface(AppLib.fontMain);
            // The colon is appended only when a row is first inflated, so recycled rows do not
            // gather extra colons.
            holder.tPoints.append(":");

            holder.tPointsVal = (TextView) convertView.findViewById(R.id.TotalPointsVal);
            holder.tPointsVal.setTypeface(AppLib.fontMain);

            holder.tThumbUp = (TextView) convertView.findViewById(R.id.ThumbUpCnt);
            holder.tThumbUp.setTypeface(AppLib.fontMain);

            holder.tThumbDown = (TextView) convertView.findViewById(R.id.ThumbDownCnt);
            holder.tThumbDown.setTypeface(AppLib.fontMain);

            holder.tRank = (TextView) convertView.findViewById(R.id.TextRank);
            holder.tRank.setTypeface(AppLib.fontMain);

            holder.tPlayerName = (TextView) convertView.findViewById(R.id.TextPlayerName);
            holder.tPlayerName.setTypeface(AppLib.fontMain);

            holder.iAvatar = (ImageView) convertView.findViewById(R.id.ImgAvatar);

            holder.iHeart = (ImageView) convertView.findViewById(R.id.ImageViewHeartSmall);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GamePlayerRatingInfo ratingInfo = getItem(position);


        // The drawing area is cleared on every bind, because a recycled row still holds the
        // previous item's drawing or blocked notice.
        holder.drawing.removeAllViews();
        GamePlayerDataInfo playerDataInfo = gameActivity.getGame().getPlayerDataInfo(ratingInfo.getPublicId());

        // A row is blocked when the player is in the ignored list or has known karma below
        // Constants.MIN_KARMA_LOW. Missing player data does not block a row.
        if ((ignoredPlayers != null && ignoredPlayers.contains(ratingInfo.getPublicId()))
                || (playerDataInfo != null && playerDataInfo.getKarma() < Constants.MIN_KARMA_LOW)) {
            //player blocked
            RelativeLayout layoutBlocked = (RelativeLayout) inflater.inflate(R.layout.blocked_player, null, false);
            layoutBlocked.setGravity(Gravity.CENTER);
            TextView tBlocked = (TextView) layoutBlocked.findViewById(R.id.TextBlockedPlayer);
            tBlocked.setTypeface(AppLib.fontMain);
            holder.drawing.addView(layoutBlocked);
        } else {
            // With no loader, the drawing area stays empty. A new SVGImageView is created on each
            // bind, so image views are never reused across recycled rows.
            if (drawingsLoader != null) {
                SVGImageView imageView = new SVGImageView(getContext());
                drawingsLoader.loadIntoSVGImageView(ratingInfo.getDrawingHash(), imageView);
                holder.drawing.addView(imageView);
            }
        }

        holder.tPointsVal.setText(String.valueOf(ratingInfo.getPoints()));

        int thumbUp = 0;
        int thumbDown = 0;
        // Each count stays 0 when its key is absent from the map. For example, a map of {up=5}
        // shows 5 up and 0 down. getRatingMap() is iterated directly, so it must not return null.
        for(Map.Entry<String, Integer> entry : ratingInfo.getRatingMap().entrySet()) {
            if (entry.getKey().equals(THUMB_UP_KEY)) {
                thumbUp = entry.getValue().intValue();
            } else if (entry.getKey().equals(THUMB_DOWN_KEY)) {
                thumbDown = entry.getValue().intValue();
            }
        }
        holder.tThumbUp.setText(String.valueOf(thumbUp));
        holder.tThumbDown.setText(String.valueOf(thumbDown));
        // The t_rank string is used as a format string, with the rank as its only argument.
        holder.tRank.setText(String.format(gameActivity.getString(R.string.t_rank), ratingInfo.getRank()));

        // Without player data, name and avatar are cleared, so a recycled row shows none of the
        // previous player's values.
        if (playerDataInfo != null) {
            holder.tPlayerName.setText(playerDataInfo.getNick());
            // A player with no avatar id gets the UNDEFINED avatar's resource instead of a lookup
            // by id.
            EnumAvatar enumAvatar =  playerDataInfo.getAvatar() != null ? EnumAvatar.getById(playerDataInfo.getAvatar()) : EnumAvatar.UNDEFINED;
            int rImage = enumAvatar.getResource();
            // Glide ties the request to the target view, so a new load replaces any earlier
            // request left on a recycled row.
            Glide.with(getContext()).load(rImage).into(holder.iAvatar);
        } else {
            holder.tPlayerName.setText("");
            Glide.with(getContext()).clear(holder.iAvatar);
        }

        // Both branches set the visibility, so a row recycled from position 0 does not keep its
        // heart.
        if (position == 0) {
            holder.iHeart.setVisibility(View.VISIBLE);
        } else {
            holder.iHeart.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflation and stored as the row's tag.
     */
    static class ViewHolder {
        ImageView iAvatar;
        TextView tPlayerName;
        FrameLayout drawing;
        TextView tPoints;
        TextView tPointsVal;
        TextView tThumbUp;
        TextView tThumbDown;
        TextView tRank;

        ImageView iHeart;
    }
}
