/*
 * Lets the user pick a colour with a ColorPickerView, seeded from the BUNDLE_COLOR argument. The
 * chosen colour is returned, fully opaque, to the listener under this fragment's tag. The close
 * area dismisses the dialog without sending anything.
 */
package com.welberel.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.letsdrawlib.R;
import com.rarepebble.colorpicker.ColorPickerView;

public class DialogHSVColorPicker extends AbstractDialogFragment {

    private int currentColor = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_hsv_color_picker, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, or without the colour key, the picker starts at 0.
            currentColor = args.getInt(Constants.BUNDLE_COLOR);
        }

        buildView(view);

        return view;
    }

    private void buildView(View view) {

        TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        final ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.HSVColorPicker);

        colorPickerView.setColor(currentColor);

        Button bSelect = (Button) view.findViewById(R.id.ButtonOK);
        bSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int color = colorPickerView.getColor();
                // drop the alpha channel
                color &= 0x00FFFFFF;
                // Formatting as six hex digits and parsing the result back gives an opaque colour,
                // because Color.parseColor sets alpha to 0xFF for #RRGGBB. For example, 0x80FF0000
                // is masked to 0x00FF0000, formatted as "#FF0000" and parsed to 0xFFFF0000.
                String col = String.format("#%06X", color);

                int parsedColor = Color.parseColor(col);

                // The colour is boxed as an Integer because the listener's payload is an object,
                // as the null and Player payloads in the other dialogs show.
                listener.onFragmentMessage(getTag(), new Integer(parsedColor));

                dismiss();
            }
        });

        RelativeLayout layoutClose = (RelativeLayout) view.findViewById(R.id.ContCloseImage);
        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sends no message to the listener, unlike the OK button.
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
