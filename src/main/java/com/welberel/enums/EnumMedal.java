/*
 * Maps the medal tiers gold, silver and bronze to their drawables through a numeric type, and that
 * number equals each constant's ordinal.
 */
package com.welberel.enums;

import com.welberel.letsdrawlib.R;

public enum EnumMedal {

    GOLD (0),
    SILVER (1),
    BRONZE (2);
    
    private int type;
    
    private EnumMedal(int type) {
        this.type = type;
    }
    
    /**
     * Switches on the type number given to the constructor, not on the constant itself; a type
     * outside 0..2 returns 0.
     */
    public int getImgResource() {
        int res = 0;
        
        switch(type) {
            case 0:
                res = R.drawable.medal_gold;
                break;
                
            case 1:
                res = R.drawable.medal_silver;
                break;
                
            case 2:
                res = R.drawable.medal_bronze;
                break;
        }
        
        return res;
    }
}
