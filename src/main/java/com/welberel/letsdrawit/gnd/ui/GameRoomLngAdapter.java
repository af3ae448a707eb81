/*
 * Supplies the rows of the game-room language picker, each showing a language's name, its player
 * count with a count-dependent word and its flag. getRoomLngImgResource maps a language id to a
 * flag drawable and is also used on its own to tell whether a language is supported.
 */
package com.welberel.letsdrawit.gnd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.core.data.GameRoomLng;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;

import java.util.List;

public class GameRoomLngAdapter extends ArrayAdapter<GameRoomLng> {

    /**
     * The context is kept for string lookups, and resource is the row layout inflated for new
     * rows.
     */
    Context context;
    int resource;

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView tvCountry;
        private TextView tvPlayerCount;
        private ImageView imgFlag;
    }

    public GameRoomLngAdapter(Context context, int resource, List<GameRoomLng> items) {
        super(context, resource, items);

        this.resource = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row is inflated only when the list has none to recycle; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(resource, null);
            viewHolder = new ViewHolder();

            viewHolder.tvCountry = convertView.findViewById(R.id.TextCountry);
            viewHolder.tvPlayerCount = convertView.findViewById(R.id.TextPlayerCount);
            viewHolder.imgFlag = convertView.findViewById(R.id.ImgFlag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GameRoomLng p = getItem(position);
        viewHolder.tvCountry.setText(p.getName());
        int count = p.getCount();
        String label = "";

        // The word follows the count: 0 or 1 uses t_player, 2 to 4 use t_players_2 and 5 or more
        // use t_players, so a count of 3 shows "3" followed by the t_players_2 text in lower case.
        if (count <= 1) {
            label = context.getResources().getString(R.string.t_player).toLowerCase();
        } else if (count > 1 && count < 5) {
            label = context.getResources().getString(R.string.t_players_2).toLowerCase();
        } else {
            label = context.getResources().getString(R.string.t_players).toLowerCase();
        }

        viewHolder.tvPlayerCount.setText(String.valueOf(p.getCount()) + " " + label);
        // An id without a flag drawable yields 0 here.
        int iconId = getRoomLngImgResource(p.getId());
        viewHolder.imgFlag.setImageResource(iconId);

        return convertView;
    }

    //'flag_' gets added to the beginning of the id e.g 'en' becomes 'flag_en' for resource lookup
    public static int getRoomLngImgResource(String id) {
        int resourceId = 0;
        // The id is lower-cased first, so "EN" and "en" both look up flag_en.
        String resName = "flag_" + id.toLowerCase();
        // getIdentifier returns 0 when no drawable of that name exists in the app package, which
        // callers read as an unsupported language.
        resourceId = App.getResource().getIdentifier(resName, "drawable", App.getContext().getPackageName());

        return resourceId;
    }
}
