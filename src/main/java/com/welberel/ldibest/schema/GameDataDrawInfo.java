/*
 * Builds the drawing player's view of a game: the common fields from GameDataInfo plus the word
 * itself and the candidate words offered for choosing.
 */
package com.welberel.ldibest.schema;

import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.data.WordData;

import java.util.ArrayList;
import java.util.List;

public class GameDataDrawInfo extends GameDataInfo{

	protected List<String> wordsToChoose;
	
	public static GameDataDrawInfo createFromGameData(GameData gameData){

		GameDataDrawInfo gameDataDrawInfo = new GameDataDrawInfo();
		gameDataDrawInfo.setupFromGameData(gameData);

		// The base setup fills word only after guessing is over. This copies it whenever word data
		// exists.
		if(gameData.getWordData() != null){
			gameDataDrawInfo.word = gameData.getWordData().getWord();
		}
		gameDataDrawInfo.flagFreeWordToChoose = gameData.isFlagFreeWordToChoose();
		
		// Always a list, and empty when no candidate words are set.
		gameDataDrawInfo.wordsToChoose = new ArrayList<>();
		if(gameData.getWordsToChooseList() != null){
			
			for(WordData wordData: gameData.getWordsToChooseList()){
				
				gameDataDrawInfo.wordsToChoose.add(wordData.getWord());
			}
		}
		
		return gameDataDrawInfo;
	}


	public List<String> getWordsToChoose() {
		return wordsToChoose;
	}
	
}
