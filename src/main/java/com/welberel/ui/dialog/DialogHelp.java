/*
 * Displays a frameless help sheet with three sections, each made of a label, a body text and an
 * image. All nine are given as resource ids in the arguments. onCreateView copies the ids into
 * fields, and buildView resolves the strings with getString and sets the images. A tap anywhere on
 * the root view dismisses the sheet.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.letsdrawlib.R;

public class DialogHelp extends AbstractDialogFragment {

    /**
     * These fields hold the string resource ids for the three section labels. text1 to text3 hold
     * the body-string ids and img1 to img3 the drawable ids, in the same order.
     */
    int lbl1;
    int lbl2;
    int lbl3;

    int text1;
    int text2;
    int text3;

    int img1;
    int img2;
    int img3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle takes effect only when called before the dialog is created, which is why it
        // runs in onCreate rather than onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.MyCustomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View  view = inflater.inflate(R.layout.dialog_hlp, container, false);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        // Arguments are required, since every entry is read without a null check, and any absent
        // key yields 0.
        lbl1 = getArguments().getInt(Constants.BUNDLE_DIALOG_LBL1);
        lbl2 = getArguments().getInt(Constants.BUNDLE_DIALOG_LBL2);
        lbl3 = getArguments().getInt(Constants.BUNDLE_DIALOG_LBL3);

        text1 = getArguments().getInt(Constants.BUNDLE_DIALOG_TEXT1);
        text2 = getArguments().getInt(Constants.BUNDLE_DIALOG_TEXT2);
        text3 = getArguments().getInt(Constants.BUNDLE_DIALOG_TEXT3);

        img1 = getArguments().getInt(Constants.BUNDLE_DIALOG_IMG1);
        img2 = getArguments().getInt(Constants.BUNDLE_DIALOG_IMG2);
        img3 = getArguments().getInt(Constants.BUNDLE_DIALOG_IMG3);

        buildView(view);

        return view;
    }

    private void buildView(View view) {

        TextView tLabel1 = (TextView)view.findViewById(R.id.TextHlpLabel1);
        tLabel1.setTypeface(AppLib.fontMain);
        // getString throws Resources.NotFoundException for an id that is not a string resource,
        // including 0, so all three label ids and all three text ids must be set.
        // setImageResource, by contrast, simply shows no image for 0.
        tLabel1.setText(getString(lbl1));
        TextView tHlp1 = (TextView)view.findViewById(R.id.TextHlp1);
        tHlp1.setTypeface(AppLib.fontSecLight);
        tHlp1.setText(getString(text1));

        TextView tLabel2 = (TextView)view.findViewById(R.id.TextHlpLabel2);
        tLabel2.setTypeface(AppLib.fontMain);
        tLabel2.setText(getString(lbl2));
        TextView tHlp2 = (TextView)view.findViewById(R.id.TextHlp2);
        tHlp2.setTypeface(AppLib.fontSecLight);
        tHlp2.setText(getString(text2));

        TextView tLabel3 = (TextView)view.findViewById(R.id.TextHlpLabel3);
        tLabel3.setTypeface(AppLib.fontMain);
        tLabel3.setText(getString(lbl3));
        TextView tHlp3 = (TextView)view.findViewById(R.id.TextHlp3);
        tHlp3.setTypeface(AppLib.fontSecLight);
        tHlp3.setText(getString(text3));

        ((ImageView)view.findViewById(R.id.ImgHlp1)).setImageResource(img1);
        ((ImageView)view.findViewById(R.id.ImgHlp2)).setImageResource(img2);
        ((ImageView)view.findViewById(R.id.ImgHlp3)).setImageResource(img3);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }

}
