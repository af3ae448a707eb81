/*
 * Shows a rewarded-video offer dialog. onCreateView removes the title bar, makes the window
 * background transparent and stops outside touches from cancelling, then calls buildView.
 * buildView applies the main font, fills the description from an HTML string and wires the play
 * image to this listener. Tapping play switches the dialog to a loading state: it shows the
 * progress container, hides the play container and replaces the explanation text. buildView must
 * run before onClick, because onClick uses the fields that buildView assigns.
 */
package com.welberel.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;

public class DialogRewardedVideo extends AbstractDialogFragment implements View.OnClickListener{

    private RelativeLayout contProgressBarLoaAd;
    private RelativeLayout conShowAd;
    private TextView tExplain;

    private CheckBox chckShowDialogAgain;

    public DialogRewardedVideo() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rewarded_video, container, false);
        // The title feature is requested before the inflated view is returned and set as the
        // dialog content, because a window refuses feature requests once its content exists.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Only touches outside the dialog are blocked from cancelling it; this setting does not
        // affect the back key.
        getDialog().setCanceledOnTouchOutside(false);

        buildView(view);
        return view;
    }

    protected void buildView(View view) {
        TextView tTitle = (TextView) view.findViewById(R.id.TextRewardedVideoTitle);
        tTitle.setTypeface(AppLib.fontMain);

        TextView tDesc = (TextView) view.findViewById(R.id.TextRewardedVideoDesc);
        tDesc.setTypeface(AppLib.fontMain);
        tDesc.setText(Helper.fromHtml(getString(R.string.t_reward_video)));

        tExplain = (TextView) view.findViewById(R.id.TextExplain);
        tExplain.setTypeface(AppLib.fontMain);

        contProgressBarLoaAd = (RelativeLayout) view.findViewById(R.id.ContProgressBarLoading);
        conShowAd = (RelativeLayout) view.findViewById(R.id.ContShowAd);

        ImageView iPlay = (ImageView) view.findViewById(R.id.ImgPlayVideo);
        iPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ImgPlayVideo) {
            // Only the play image is wired to this listener, so clicks on other ids change
            // nothing. The three steps below switch to the loading state, and nothing in this
            // class switches back.
            contProgressBarLoaAd.setVisibility(View.VISIBLE);
            conShowAd.setVisibility(View.GONE);
            tExplain.setText(R.string.t_reward_video_loading);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }
}
