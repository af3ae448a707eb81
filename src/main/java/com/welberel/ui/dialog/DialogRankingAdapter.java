/*
 * Binds each RankingInfo to a row showing rank, player name, score and country flag for the
 * ranking list. getView inflates the row layout only when no recycled view is given, caching its
 * child views in a ViewHolder stored as the view's tag, and reads that holder back for recycled
 * rows.
 */
package com.welberel.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.ldibest.schema.RankingInfo;
import com.welberel.letsdrawlib.R;

import java.util.List;
import java.util.Locale;

public class DialogRankingAdapter extends ArrayAdapter<RankingInfo> {

    int resource;
    Context context;

    public DialogRankingAdapter(Context context, int resource, List<RankingInfo> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Fonts are set only at inflation; recycled rows keep them.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.tRank = (TextView) convertView.findViewById(R.id.TextRank);
            holder.tRank.setTypeface(AppLib.fontSecRegular);
            holder.tName = (TextView) convertView.findViewById(R.id.TextPlayerName);
            holder.tName.setTypeface(AppLib.fontSecRegular);
            holder.tScore = (TextView) convertView.findViewById(R.id.TextScore);
            holder.tScore.setTypeface(AppLib.fontSecBold);
            holder.iCountry = (ImageView) convertView.findViewById(R.id.ImagePlayerCountry);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the row untouched, including values left in a recycled row.
        RankingInfo r = getItem(position);

        if (r != null) {
            // A rank of 3 is shown as "3.".
            holder.tRank.setText(String.valueOf(r.getScoreRank()) + ".");
            holder.tName.setText(r.getUsername());
            holder.tScore.setText(String.valueOf(r.getScore()));

            // The flag is found by resource name, so country code "DE" selects drawable cflag_de;
            // Locale.ROOT keeps lowercasing independent of the device language, where Turkish
            // rules would turn "I" into a dotless i.
            int resId = getContext().getResources().getIdentifier("cflag_" + r.getCountryCode().toLowerCase(Locale.ROOT), "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no such drawable exists; the image is then cleared, so a
            // recycled row keeps no earlier flag.
            if (resId > 0) {
                holder.iCountry.setImageResource(resId);
            } else {
                holder.iCountry.setImageDrawable(null);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView iCountry;
        TextView tRank;
        TextView tName;
        TextView tScore;
        TextView tGamesCnt;
    }
}
