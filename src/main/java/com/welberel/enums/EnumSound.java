/*
 * Declares one sound, a chat message notification, with numeric type 0 and a raw audio resource.
 */
package com.welberel.enums;

import com.welberel.letsdrawlib.R;

public enum EnumSound {
    CHAT_MSG_NOTIFICATION (0);
    
    private int type;

    EnumSound(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }
    
    /**
     * Only type 0 maps to a raw resource; any other type returns 0.
     */
    public int getSoundResource() {
        int soundId = 0;
        
        switch(type) {
            case 0:
                soundId = R.raw.chat_msg_notification;
                break;
        }
        
        return soundId;
    }
}
