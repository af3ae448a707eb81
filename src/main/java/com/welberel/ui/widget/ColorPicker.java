package com.welberel.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welberel.config.PreferencesManager;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumColorPalette;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one tappable color pick per palette color to the given layout, chaining each pick after the
 * previous one.
 */
public class ColorPicker {
    private Context context;
    private RelativeLayout layout;
    private int viewIdShift;
    private SignaturePad signaturePad;
    private Player player;
    private OnColorPickerChangeListener onColorPickerChangeListener;
    private LayoutInflater inflater;
    private boolean isPortraitOrientation = false;
    private List<ColorsViewHolder> colorHolders = new ArrayList<ColorsViewHolder>();
    private int selectedColorPaletteIdx = 0;

    /**
     * Initializes Color Picker
     * @param context Current context
     * @param layout Layout the color picks are added to
     * @param viewIdShift Shift of View IDs
     * @param signaturePad Signature Pad of drawing board
     * @param isPortraitOrientation True if device is locked only in portrait mode (spawns next item not below, but aside)
     */
    public ColorPicker(Context context, RelativeLayout layout, int viewIdShift, SignaturePad signaturePad, boolean isPortraitOrientation){
    	// ===Initialize values===//
    	player = PlayerManager.getInstance().getPlayer(true);
        this.viewIdShift = viewIdShift;
        this.signaturePad = signaturePad;
        this.context = context;
        this.layout = layout;
        this.isPortraitOrientation = isPortraitOrientation;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int selectedPaletteIdx = PreferencesManager.getInstance().getSelectedColorPaletteIndex();
        buildPicker(selectedPaletteIdx);
    }
    
    public void setOnColorPickerChangeListener(OnColorPickerChangeListener onColorPickerChangeListener){
    	this.onColorPickerChangeListener = onColorPickerChangeListener;
    }

    /**
     * Adds a color pick for each color of the given palette
     */
    private void buildPicker(int colorPaletteIndex) {
        // The index must be within the EnumColorPalette values, otherwise this throws.
        EnumColorPalette colorPalette = EnumColorPalette.values()[colorPaletteIndex];
        // A rebuild replaces the picks of the palette shown before.
        this.layout.removeAllViews();
        colorHolders.clear();
        selectedColorPaletteIdx = colorPaletteIndex;

        for (int i = 0; i < colorPalette.getPaletteColors().length; i++) {
            int color = colorPalette.getColor(i);
            // View ids are the color index plus viewIdShift, so the ids shift to shift + count - 1
            // must not clash with other views in the layout.
            buildPickerItem(i,i+viewIdShift, color, this.layout, colorHolders);
        }
    }

    /**
     * Creates specific color palette item and adds it to specified layout
     */
    private void buildPickerItem(final int colorIndex, final int colorId, final int color, ViewGroup viewGroup, final List<ColorsViewHolder> colorHolders){

        // ===Inflate view===//
        RelativeLayout colorPickItemLayout = (RelativeLayout) 
        		inflater.inflate(R.layout.color_picker_item, null);

        // ===Set view id===//
        colorPickItemLayout.setId(colorId);

        // ===Set OnClickListener===///
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ===Get holder===//
                ColorsViewHolder holder = (ColorsViewHolder) v.getTag();

                // Hides the check image of every pick; setChecked shows it again for the tapped one.
                for(int i =0; i<colorHolders.size();i++){
                    colorHolders.get(i).imgView.setVisibility(View.GONE);
                }

                setChecked(holder.imgView, holder.colorIndex, color);
            }
        };

        colorPickItemLayout.setOnClickListener(onClickListener);

        // ===Add to layout===//
        viewGroup.addView(colorPickItemLayout);

        // ===Position relative to the previous item===//
        if(colorIndex>0){
            // The first pick keeps default placement; each later pick refers to the previous pick
            // by its id, colorId - 1.
            RelativeLayout.LayoutParams positions = (RelativeLayout.LayoutParams) colorPickItemLayout.getLayoutParams();
            if(isPortraitOrientation){
                // ===If device is locked n portrait mode, align colors horizontally===//
                positions.addRule(RelativeLayout.RIGHT_OF, colorId-1);
            }else{
                // ===Otherwise, vertically===//
                positions.addRule(RelativeLayout.BELOW, colorId - 1);
            }
        }

        // ===Alter color===//
        RelativeLayout picker = (RelativeLayout) colorPickItemLayout.findViewById(R.id.Pick);
        Drawable pickerShape = context.getResources().getDrawable(R.drawable.rounded_view);
        // SRC_ATOP tints the shared rounded shape with the pick's color while keeping its outline.
        pickerShape.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        picker.setBackgroundDrawable(pickerShape);

        // ===Get image view===//
        ImageView colorPickImgView = (ImageView) colorPickItemLayout.findViewById(R.id.ImgPick);

        // ===Create corresponding holder===//
        ColorsViewHolder colorsViewHolder = new ColorsViewHolder();
        colorsViewHolder.colorIndex = colorIndex;
        colorsViewHolder.imgView = colorPickImgView;

        // ===Set holder===//
        colorPickItemLayout.setTag(colorsViewHolder);

        // ===Add holder to list===//
        colorHolders.add(colorsViewHolder);
    }

    /**
     * Sets color pick as selected
     * @param colorPickImgView ImageView of pick to be set
     * @param colorIndex Index of pick to be set
     * @param color Color of pick to be set
     */
    private synchronized void setChecked(ImageView colorPickImgView, final int colorIndex, final int color){
        colorPickImgView.setVisibility(View.VISIBLE);
        // ===Set as pen color===//
        signaturePad.setPenColor(color);
        
        // ===Notify change===//
        if (onColorPickerChangeListener != null) {
            onColorPickerChangeListener.onColorChanged(color);
        }
    }

    /**
     * Sets color palette to all color picks
     * @param colorPaletteIndex Index of palette
     */
    public void setColorPalette(int colorPaletteIndex){
    	// ===Rebuild Color Picker===//
    	buildPicker(colorPaletteIndex);
    }
    
    /**
     * Builds the color picks of the selected palette again
     */
    public void hideColorPicker(){
    	// ===Rebuild Color Picker===//
    	buildPicker(selectedColorPaletteIdx);
    }

    /**
     * Class-container that stores item position and ImageView
     */
    static class ColorsViewHolder {
    	int colorIndex;
        ImageView imgView;
    }
    
    public interface OnColorPickerChangeListener{
    	public void onColorChanged(int newSelectedColor);
    }
}
