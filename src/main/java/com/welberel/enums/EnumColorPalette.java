/*
 * Defines named colour palettes, each giving ten hex colour strings and a string resource for its
 * display name. getColor picks one string by index from getPaletteColors and parses it into a
 * packed colour int. In every palette the last entry, index 9, is "#ffffff".
 */
package com.welberel.enums;

import android.graphics.Color;

import com.welberel.letsdrawlib.R;

public enum EnumColorPalette {

    DEFAULT, 
    FRESH_FRUITS,
    MELON,
    LIME,
    AMETHYST,
    OCEAN,
    HOME,
    POLAR_NIGHT;

    private int id;
    
    /**
     * Builds a new ten-entry array on each call; the default label shares the DEFAULT branch, so a
     * constant without its own case falls back to the default colours instead of returning null.
     */
    public String[] getPaletteColors() {
        String[] colors = null;
        
        switch(this) {
            default:
            case DEFAULT:
                colors = new String[] {"#000000", "#808282", "#81592f", "#4d3292", "#2d63af", "#008000", "#fae80b", "#f26946", "#cf2233", "#ffffff"};
                break;
                
            case FRESH_FRUITS:
                colors = new String[] {"#cf3401", "#ff880c", "#ffbb40", "#fef190", "#526f12", "#fa4e42", "#c6df5f", "#ff717b", "#ffd000", "#ffffff"};
                break;
            
            case MELON:
                colors = new String[] {"#008844", "#33aa77", "#ffeeee", "#ffbbdd", "#ff7799", "#b1a701", "#fed3a2", "#fe583f", "#fe2d36", "#ffffff"};
                break;
                
            case LIME:
                colors = new String[] {"#07230b", "#005e09", "#6ca100", "#96b60b", "#c7dc70", "#e3eb7b", "#b8d1e1", "#f3f0e0", "#b9ec11", "#ffffff"};
                break;
               
            case AMETHYST:
                colors = new String[] {"#050831", "#290f41", "#511970", "#9f37d0", "#d5adfb", "#d5e6f7", "#f90052", "#a37d4f", "#eed1a0", "#ffffff"};
                break;
            
            case OCEAN:
                colors = new String[] {"#00356a", "#005f89", "#0093b7", "#63cdd7", "#a0c5cf", "#f9ecdc", "#f3c85f", "#dcab5e", "#ab410d", "#ffffff"};
                break;
                
            case HOME:
                colors = new String[] {"#301c0c", "#723b31", "#a95221", "#eeba71", "#c2ae7c", "#bfbbb5", "#877a79", "#74635b", "#617373", "#ffffff"};
                break;
                
            case POLAR_NIGHT:
                colors = new String[] {"#010a3d", "#467b8d", "#43bd8e", "#e1fea4", "#c1c5d6", "#ebeef3", "#e1e8ef", "#b7c2ce", "#787fa0", "#ffffff"};
                break;
        }
        
        return colors;
    }

    /**
     * Returns a string resource id that must be resolved through Android resources; like
     * getPaletteColors, an unmatched constant falls back to the default name.
     */
    public int getPaletteName() {

        int res = 0;

        switch (this) {
            default:
            case DEFAULT:
                res = R.string.color_palette_default;
                break;

            case FRESH_FRUITS:
                res = R.string.color_palette_fresh_fruits;
                break;

            case MELON:
                res = R.string.color_palette_melon;
                break;

            case LIME:
                res = R.string.color_palette_lime;
                break;

            case AMETHYST:
                res = R.string.color_palette_amethyst;
                break;

            case OCEAN:
                res = R.string.color_palette_ocean;
                break;

            case HOME:
                res = R.string.color_palette_home;
                break;

            case POLAR_NIGHT:
                res = R.string.color_palette_polar_night;
        }

        return res;
    }

    /**
     * idx must lie in 0..9 or the array access throws; for example OCEAN.getColor(0) parses
     * "#00356a" to 0xFF00356A, since Color.parseColor gives six-digit colours full alpha.
     */
    public int getColor(int idx) {
        return Color.parseColor(getPaletteColors()[idx]);
    }
}
