/*
 * Shows a row of pictures, one for each path in the BUNDLE_PICTURE_NAME_LIST argument, each loaded
 * by Glide from the static-content URL built from its path. The pictures share the row's width
 * equally, and each is capped in height. Tapping a picture sends the listener that path with its
 * leading DRWBCPY_PICTURE_PATH prefix removed, then closes the dialog. A touch outside the dialog
 * does not close it.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welberel.config.Constants;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

/**
 * Lets the drawing player choose the picture to copy: shows the pictures of the
 * "picture_name_list" paths and answers the chosen picture's name under tag_msg_user_chosed_picture.
 */
public class DialogChoosePicture extends AbstractDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_picture, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A stray touch beside the dialog cannot dismiss it before a picture is chosen.
        getDialog().setCanceledOnTouchOutside(false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        LinearLayout contPictures = (LinearLayout) view.findViewById(R.id.ContPictures);
        // The platform's thumbnail width serves as the height limit for every picture.
        int size = getResources().getDimensionPixelSize(android.R.dimen.thumbnail_width);
        // The arguments must contain the path array; both the arguments and the array are used
        // without checks.
        for (final String picturePath : getArguments().getStringArray(Constants.BUNDLE_PICTURE_NAME_LIST)) {
            ImageView iPicture = new ImageView(getContext());
            // the row shares its width among the pictures, each at most a thumbnail's size
            iPicture.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Keeping the bounds adjusted preserves each picture's aspect ratio, so the height cap
            // also narrows a tall picture.
            iPicture.setAdjustViewBounds(true);
            iPicture.setMaxHeight(size);
            // Binding Glide to this fragment ties each load to the fragment's lifecycle.
            Glide.with(this).load(AbstractRestClientOKHttp.getUrlMStatic(picturePath)).into(iPicture);
            // Every path must begin with DRWBCPY_PICTURE_PATH, because that many characters are
            // cut off its front. For example, "<prefix>name" answers "name". A path shorter than
            // the prefix throws.
            iPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server offered names; the paths only serve to show the pictures.
                    listener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_USER_CHOSEN_PICTURE, picturePath.substring(GameRestClient.DRWBCPY_PICTURE_PATH.length()));
                    // Closes right after the single answer, so the dialog sends one choice at
                    // most.
                    dismiss();
                }
            });
            contPictures.addView(iPicture);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
