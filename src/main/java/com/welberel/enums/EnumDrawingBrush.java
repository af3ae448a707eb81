/*
 * Defines the brush sizes a user can draw with, each having an icon, a pen width value and a fixed
 * index. The index passed to each constructor matches the constant's declaration position, 0 to 4,
 * and getImgResource returns the same drawable for all five.
 */
package com.welberel.enums;

import com.welberel.letsdrawlib.R;

public enum EnumDrawingBrush {

    LIGHT (0),
    THIN (1),
    THICK (2),
    BOLD (3),
    BOLD_2 (4);
    
    private int idx;
    
    private EnumDrawingBrush(int idx) {
        this.idx = idx;
    }
    
    /**
     * Every case picks ic_circle_big, so the icon does not tell brushes apart; only getPenWidth
     * does.
     */
    public int getImgResource() {
        int res = 0;
        
        switch(this) {
            case LIGHT:
                res = R.drawable.ic_circle_big;
                break;

            case THIN:
                res = R.drawable.ic_circle_big;
                break;  

            case THICK:
                res = R.drawable.ic_circle_big;
                break;
                
            case BOLD:
                res = R.drawable.ic_circle_big;
                break;      

            case BOLD_2:
                res = R.drawable.ic_circle_big;
                break;
        }
        
        return res;
    }
    
    /**
     * Widths rise 3, 6, 12, 20, 40 from LIGHT to BOLD_2; a constant added without a case would get
     * 0.
     */
    public int getPenWidth() {
        int res = 0;
        
        switch(this) {
            case LIGHT:
                res = 3;
                break;

            case THIN:
                res = 6;
                break;  

            case THICK:
                res = 12;
                break;
                
            case BOLD:
                res = 20;
                break;      
                
            case BOLD_2:
                res = 40;
                break;
        }
        
        return res;
    }
    
    public int getIndex() {
        return idx;
    }
}
