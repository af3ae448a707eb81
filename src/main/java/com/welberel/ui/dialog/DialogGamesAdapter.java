/*
 * Backs the game list with a map from game number to player-count text, turning the map keys into
 * row positions. Each row is inflated once and then recycled through a ViewHolder kept in the
 * view's tag. Every bind writes the game name, the count text and the game number into the holder.
 * The current player's avatar appears only on the row whose key equals the caller's game number.
 */
package com.welberel.ui.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welberel.AppLib;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;

import java.util.HashMap;
import java.util.Map;

public class DialogGamesAdapter extends BaseAdapter {

    private Map<Integer,String> mData = new HashMap<Integer,String>();
    private Integer[] mKeys;
    private Integer mMyGameNo;

    public DialogGamesAdapter(Map<Integer, String> data, Integer myGameNo) {
        super();
        mData = data;
        mMyGameNo = myGameNo;
        // The keys are captured once, in the map's iteration order, and row positions map to game
        // numbers through this array. For example, if the array holds [7, 12], position 1 shows
        // "#12" with the text stored under key 12.
        mKeys = mData.keySet().toArray(new Integer[data.size()]);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(mKeys[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)AppLib.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.dialog_games_item, null);
            holder = new ViewHolder();

            holder.tGameName = (TextView)convertView.findViewById(R.id.TextGameName);
            holder.tGameName.setTypeface(AppLib.fontMain);

            holder.tPlayerCnt = (TextView)convertView.findViewById(R.id.TextPlayersCnt);
            holder.tPlayerCnt.setTypeface(AppLib.fontMain);

            holder.iPlayer = (ImageView)convertView.findViewById(R.id.ImgPlayer);
            holder.iAvatar = (ImageView)convertView.findViewById(R.id.ImageViewMyAvatar);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tGameName.setText("#" + mKeys[position]);
        holder.tPlayerCnt.setText(mData.get(mKeys[position]));
        // The game number is stored in the holder so the click handler in DialogGames can read it
        // from the tagged view.
        holder.gameNo = mKeys[position];

        if (mMyGameNo != null && mMyGameNo.equals(mKeys[position])) {
            Player player = PlayerManager.getInstance().getPlayer(true);

            Glide.with(AppLib.getContext())
                    .load(player.getAvatar().getResource())
                    .into(holder.iAvatar);

            holder.iAvatar.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE keeps the avatar's space so every row lays out alike. Resetting visibility
            // on each bind also clears an avatar left over from a recycled row.
            holder.iAvatar.setVisibility(View.INVISIBLE);
        }

        int color = Helper.getColor(AppLib.getContext(), R.color.colorWhite);
        holder.iPlayer.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return convertView;
    }


    public static class ViewHolder {
        TextView tGameName;
        TextView tPlayerCnt;
        ImageView iPlayer;
        Integer gameNo;
        ImageView iAvatar;
    }
}
