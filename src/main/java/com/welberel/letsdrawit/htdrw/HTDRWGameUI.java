/*
 * Game UI contract with one added callback for showing the start-game state.
 */
package com.welberel.letsdrawit.htdrw;

import com.welberel.ui.GameUI;

public interface HTDRWGameUI extends GameUI {
    void updateUIShowStartGame();
}
