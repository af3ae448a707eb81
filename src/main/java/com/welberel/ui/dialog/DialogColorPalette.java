/*
 * Lists every EnumColorPalette as a tappable row of equal-width colour swatches. A tap stores the
 * palette's ordinal as the selected index in PreferencesManager, sends the same ordinal to the
 * listener, and closes the dialog. The stored index is an enum ordinal, so reordering the enum
 * constants changes which palette a saved index selects.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.config.Constants;
import com.welberel.config.PreferencesManager;
import com.welberel.enums.EnumColorPalette;
import com.welberel.libs.utils.Helper;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

/**
 * Lets the player choose the colour palette of the colour picker; the choice is stored and its
 * ordinal answered under tag_color_palette_changed.
 */
public class DialogColorPalette extends AbstractDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_color_palette, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buildView(view);
        return view;
    }

    private void buildView(View view) {
        TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        LinearLayout contPalettes = (LinearLayout) view.findViewById(R.id.ContPalettes);
        // Rows follow the enum's declaration order, so a row's position equals its palette's
        // ordinal.
        for (final EnumColorPalette palette : EnumColorPalette.values()) {
            // A new LinearLayout is horizontal by default, which puts the swatches side by side.
            LinearLayout row = new LinearLayout(getContext());
            for (String color : palette.getPaletteColors()) {
                View swatch = new View(getContext());
                // Each colour string must be in a form Color.parseColor accepts, such as
                // "#RRGGBB". Any other form throws while the dialog is being built.
                swatch.setBackgroundColor(Color.parseColor(color));
                // A width of 0 with weight 1 splits the row equally. For example, 5 colours in a
                // 300 px row give 60 px each, every swatch 32 dp high.
                row.addView(swatch, new LinearLayout.LayoutParams(0, Helper.dpToPx(getContext(), 32), 1));
            }
            // The 4 dp of padding above and below each row separates the palettes and enlarges the
            // touch target.
            row.setPadding(0, Helper.dpToPx(getContext(), 4), 0, Helper.dpToPx(getContext(), 4));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is saved before the listener hears of it, so a listener that
                    // reads the preferences sees the new index.
                    PreferencesManager.getInstance().setSelectedColorPaletteIndex(palette.ordinal());
                    listener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_COLOR_PALETTE_CHANGED, palette.ordinal());
                    dismiss();
                }
            });
            contPalettes.addView(row);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
