/*
 * Builds a row or column of brush-thickness choices, one per EnumDrawingBrush value, inside a
 * given RelativeLayout and keeps them in step with a SignaturePad. The constructor reads the saved
 * thickness, then inflates each item and chains it to the previous one by view id. The item whose
 * list position equals the saved value is highlighted, and its pen width is applied. Clicking an
 * item sets the pad's pen width, moves the highlight to it and saves its index as the new default.
 * changeColor tints every brush icon.
 */
package com.welberel.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welberel.config.PreferencesManager;
import com.welberel.enums.EnumDrawingBrush;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Selector de grosor del lápiz o plumín
 */
public class BrushPicker {
  
    private Context context;   
    /**
     * The order of the enum constants decides item order, view ids and which position matches the
     * stored default.
     */
    private List<EnumDrawingBrush> mDrawingBrush = Arrays.asList(EnumDrawingBrush.values());
    /**
     * Filled in the same order as mDrawingBrush, and shared with the click listeners and
     * changeColor.
     */
    private List<BrushesViewHolder> mDrawingBrushViewHolder = new ArrayList<>();
    private RelativeLayout layout;
    private int brushPicked = 0;
    private LayoutInflater inflater;
    /**
     * Item ids are viewIdShift plus position: a shift of 100 gives 100, 101, 102. They must not
     * collide with other ids in the layout, or the chaining rules below attach to the wrong view.
     */
    private int viewIdShift;
    private SignaturePad signaturePad;
    private boolean isPortraitOrientation = false;
    
    public BrushPicker(Context context, RelativeLayout layout, int viewIdShift, SignaturePad signaturePad, boolean isPortraitOrientation) {
        this.context = context;
        this.layout = layout;
        this.viewIdShift = viewIdShift;
        this.signaturePad = signaturePad;
        this.isPortraitOrientation = isPortraitOrientation;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read before buildPicker, so the matching item is highlighted as it is created.
        this.brushPicked = PreferencesManager.getInstance().getDefaultBrushThickness();
        buildPicker();
    }
    
    private void buildPicker() {
        for(int i = 0; i < mDrawingBrush.size(); i++) {
            buildPickerItem(i, i + viewIdShift, mDrawingBrush.get(i), this.layout, mDrawingBrushViewHolder);
        }
    }
    
    private void buildPickerItem(int index, int viewId, EnumDrawingBrush enumBrush, ViewGroup viewParent, final List<BrushesViewHolder> brushHolders) {
        // Inflated without a parent. The addView below gives it the RelativeLayout's default
        // layout params, which is why getLayoutParams can then be cast to
        // RelativeLayout.LayoutParams.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.picker_item, null);
        
        view.setId(viewId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set at the end of buildPickerItem carries this item's brush and
                // highlight container.
                BrushesViewHolder brushViewHolder = (BrushesViewHolder) v.getTag();  
                
                signaturePad.setPenWidth(brushViewHolder.enumBrush.getPenWidth());

                // Clears the highlight from every item, including this one, before putting it back
                // on the clicked item, so one item stays highlighted.
                for(int i = 0; i < brushHolders.size(); i++) {
                    brushHolders.get(i).contPick.setBackgroundResource(0);
                }

                Resources resources = context.getResources();
                Drawable d = resources.getDrawable(R.drawable.brush_picker);
                brushViewHolder.contPick.setBackgroundDrawable(d);
                // Stores the brush's getIndex value as the default that the next BrushPicker
                // reads.
                PreferencesManager.getInstance().setDefaultBrushThickness(brushViewHolder.enumBrush.getIndex());
            }
        });

        viewParent.addView(view);
        
        // The first item keeps its default placement. Each later item sits to the right of
        // (portrait) or below (landscape) the item whose id is one less: with a shift of 100, item
        // 101 follows item 100.
        if(index > 0) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (this.isPortraitOrientation)
                layoutParams.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
            else
                layoutParams.addRule(RelativeLayout.BELOW, viewId - 1);
        }

        RelativeLayout contPick = (RelativeLayout) view.findViewById(R.id.Pick);

        // Pen width is treated as dp and converted to pixels to size the icon, so thicker brushes
        // show larger icons.
        int size = Helper.dpToPx(this.context, enumBrush.getPenWidth());

        ImageView iconColor = (ImageView) view.findViewById(R.id.ImgPick);
        iconColor.setVisibility(View.VISIBLE);

        iconColor.setImageResource(enumBrush.getImgResource());
        iconColor.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconColor.setAdjustViewBounds(true);
        iconColor.getLayoutParams().height = size;
        iconColor.getLayoutParams().width = size;
        
        // Highlights the saved choice and applies its width to the pad. If the stored value
        // matches no position, no item is highlighted and the pad width is not set here.
        if(index == brushPicked) {
            contPick.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.brush_picker));
            signaturePad.setPenWidth(enumBrush.getPenWidth());
        }

        BrushesViewHolder brushViewHolder = new BrushesViewHolder();
        brushViewHolder.index = index;
        brushViewHolder.enumBrush = enumBrush;
        brushViewHolder.contPick = contPick;
        brushViewHolder.iBrush = iconColor;

        view.setTag(brushViewHolder);

        brushHolders.add(brushViewHolder);
    }

    public void changeColor(int color) {
        for(BrushesViewHolder viewHolder : this.mDrawingBrushViewHolder) {
            // SRC_ATOP paints the colour only over the icon's opaque pixels, keeping its shape.
            viewHolder.iBrush.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    static class BrushesViewHolder {
        int index;
        EnumDrawingBrush enumBrush;
        ImageView iBrush;
        RelativeLayout contPick;
    }          
    
}
