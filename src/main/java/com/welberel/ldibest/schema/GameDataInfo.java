/*
 * Turns a GameData object into a flat snapshot of plain values for clients: ids, timestamps,
 * status ids, theme, canvas size, players and, once the game is finishing, per-drawing ratings.
 * setupFromGameData does all the copying and is shared with subclasses, which call it first and
 * then add their own fields. createFromGameData is the plain entry point. Some fields are filled
 * only in certain game states, so null values carry meaning. A following game is converted the
 * same way and hung off nextGameDataInfo, which gives a chain.
 */
package com.welberel.ldibest.schema;

import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.data.GamePlayerData;
import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.data.WordData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameDataInfo{

	protected String id;
	protected Integer gameNo;
	/**
	 * Server time in milliseconds when the snapshot was built, so a client can compare it with the
	 * other timestamps.
	 */
	protected Long tsNow;
	protected Long tsStart;
	protected Long tsFinish;
	protected Integer gameSubStatus;
	/**
	 * This is a primitive because a status id is always read. Sub status and finish reason are
	 * boxed and stay null when absent.
	 */
	protected int gameStatus;
	protected Long tsCurrentStatus;
	protected Long tsNextStatus;
	protected Integer gameFinishReason;
	protected Integer sketchOfferAcceptedCnt;
	protected Integer sketchOfferMaxAcceptCnt;
	protected String theme;
	protected String idCatLanguage;
	protected boolean flagShowCorrectWordQuestion;
	protected String word;
	protected String hint;
	protected WordDataInfo wordDataInfo;
	/**
	 * Null when the game has no candidate words, unlike the draw subclass's list, which is always
	 * created.
	 */
	protected List<WordDataInfo> wordDataInfoToChoose;
	protected boolean flagFreeWordToChoose;
	protected String drawingHash;
	/**
	 * Hashes of every player's drawing, in the order the player map iterates.
	 */
	protected List<String> drawingHashList;
	protected String winnerPlayer;
	protected String drawingPlayer;
	protected List<GamePlayerDataInfo> playerList;
	protected Integer idCatStatsRating;
    protected int canvasWidth;
    protected int canvasHeight;

    protected boolean flagWordCorrect;
    protected List<String> guessedList;

    /**
     * Stays null until the game status reaches FINISHING.
     */
    List<GamePlayerRatingInfo> ratingList;
	
	/**
	 * Built by the same setup, so it can hold its own next game in turn.
	 */
	protected GameDataInfo nextGameDataInfo;
	
	protected void setupFromGameData(GameData gameData){

		id = gameData.getGameHash();
		gameNo = gameData.getGameNo();
		// Taken from the clock here, not from the game, so two snapshots of the same game differ
		// in this field.
		tsNow = System.currentTimeMillis();
		tsStart = gameData.getTsStart();
		tsFinish = gameData.getTsFinish();
        gameStatus = gameData.getGameStatus().getId();
		if(gameData.getGameSubStatus() != null) {
		    gameSubStatus = gameData.getGameSubStatus().getId();
        }
        if(gameData.getGameFinishReason() != null) {
            gameFinishReason = gameData.getGameFinishReason().getId();
        }
		tsCurrentStatus = gameData.getTsCurrentStatus();
		tsNextStatus = gameData.getTsNextStatus();

		sketchOfferMaxAcceptCnt = gameData.getSketchOfferMaxAcceptCnt();
		sketchOfferAcceptedCnt = gameData.getSketchOfferAcceptedCnt();
		
		// Room data and its theme data are dereferenced without checks, so both must be set.
		idCatLanguage = gameData.getRoomData().getThemeData().getIdCatLanguage();
		theme = gameData.getRoomData().getThemeData().getTheme();
		hint = gameData.getHint();

        // Prefers the stored drawing's canvas size. Without a drawing, the drawing player's canvas
        // is used, so draw player data must then be set.
        if(gameData.getDrawingData() != null){
            canvasHeight = gameData.getDrawingData().getCanvasHeight();
            canvasWidth = gameData.getDrawingData().getCanvasWidth();
        } else {
            canvasHeight = gameData.getDrawPlayerData().getCanvasHeight();
            canvasWidth = gameData.getDrawPlayerData().getCanvasWidth();
        }

        // Reveals the word only once the round is past guessing: any status after RUNNING, or
        // RUNNING with a sub status after RUNNING_GUESSING. When the status is RUNNING the sub
        // status is read directly, so it must be non-null then.
        if(  (gameData.getGameStatus().isAfter(GameData.GameStatus.RUNNING)
                || (gameData.getGameStatus() == GameData.GameStatus.RUNNING
                    && gameData.getGameSubStatus().isAfter(GameData.GameSubStatus.RUNNING_GUESSING)))
                    && gameData.getWordData() != null){

			word = gameData.getWordData().getWord();
			if(gameData.getDrawingData() != null){
				// The drawing hash is exposed only if the drawing's word has stats rating id 1 or
				// no word regex id. For example, rating 2 with a regex id set leaves drawingHash
				// null.
				if( ( gameData.getDrawingData().getWordData().getIdCatStatsRating() != null
							&& gameData.getDrawingData().getWordData().getIdCatStatsRating() == 1)
						|| gameData.getDrawingData().getWordData().getIdWordBullshitRegex() == null){
						
					drawingHash = gameData.getDrawingData().getHash();
				}
			}
		}

		// Unlike word above, this holder is filled in every state whenever word data exists.
		if(gameData.getWordData() != null){
			wordDataInfo = new WordDataInfo(gameData.getWordData().getWord());
		}
		
		flagFreeWordToChoose = gameData.isFlagFreeWordToChoose();
		if(gameData.getWordsToChooseList() != null){
			wordDataInfoToChoose = new ArrayList<>();
			for(WordData wordData: gameData.getWordsToChooseList()){
				wordDataInfoToChoose.add(new WordDataInfo(wordData.getWord()));
			}
		}
		
		//in a permanent, non-ALL theme ask about the word unless its rating is 1 or 2
		flagShowCorrectWordQuestion = false;
		if(gameData.getRoomData().getThemeData().isFlagPermanent()
				&& !gameData.getRoomData().getThemeData().isFlagAll()
				&& gameData.getWordData() != null
				&& gameData.getWordData().getIdCatStatsRating() != null){
			
			// Example: rating 3 gives true, while rating 1 or 2 gives false. A null rating skips
			// this block and leaves false.
			flagShowCorrectWordQuestion =  (gameData.getWordData().getIdCatStatsRating() != 1 
													&& gameData.getWordData().getIdCatStatsRating() != 2) ? true: false;
		}
		
		// Both lists are rebuilt on each setup. A player without a drawing still gets a player
		// entry but adds no hash.
		playerList = new ArrayList<>();
		drawingHashList = new ArrayList<>();
		
		for (Map.Entry<PlayerData, GamePlayerData> entry : gameData.getGamePlayerDataMap().entrySet()) {
			
			GamePlayerData gamePlayerData = entry.getValue();
			playerList.add(new GamePlayerDataInfo(entry.getKey(), gamePlayerData));
			if(gamePlayerData.getDrawingData() != null){
				drawingHashList.add(gamePlayerData.getDrawingData().getHash());
			}
		}
		
        // Covers FINISHING and every later status.
        if(!gameData.getGameStatus().isBefore(GameData.GameStatus.FINISHING)){
	        //now create rating list
            ratingList = new ArrayList<>();
            TreeMap<String, Integer> bestRatingMap = new TreeMap<>();
            for (Map.Entry<PlayerData, GamePlayerData> entry : gameData.getGamePlayerDataMap().entrySet()) {

                PlayerData draftingPlayer = entry.getKey();
                GamePlayerData draftingPlayerData  = entry.getValue();
                // Only players who drew something get a rating entry.
                if(draftingPlayerData.getDrawingData() == null){
                    continue;
                }
                GamePlayerRatingInfo ratingInfo = new GamePlayerRatingInfo(draftingPlayer.getPublicId()
                        , draftingPlayerData.getDrawingData().getHash());
                ratingInfo.setPoints(draftingPlayerData.getPoints());
                ratingInfo.setRank(draftingPlayerData.getRank());

                // Each player who picked this drawing as best is listed once by public id, since
                // the target is a set.
                for(PlayerData rateBesterPlayer: draftingPlayerData.getRatingBestReceived()){
                    ratingInfo.getRatedBestBy().add(rateBesterPlayer.getPublicId());
                }

                // Only the rating values count, not who gave them, and each value becomes an up or
                // down tally.
                for(Map.Entry<PlayerData, Integer> ratingEntry: draftingPlayerData.getRatingReceived().entrySet()){
                    ratingInfo.addRating(ratingEntry.getValue());
                }

                ratingList.add(ratingInfo);

            }
        }
		
		if(gameData.getDrawPlayerData() != null){
			drawingPlayer = gameData.getDrawPlayerData().getPublicId();
		}
		
		// The winner is the author of the winning chat message, so that message's player data must
		// be set.
		if(gameData.getWinnerChatMessage() != null){
			winnerPlayer = gameData.getWinnerChatMessage().getPlayerData().getPublicId();
		}
		
		// Always builds a base GameDataInfo, even when this setup runs for a subclass.
		if(gameData.getNextGameData() != null){
		
			nextGameDataInfo = GameDataInfo.createFromGameData(gameData.getNextGameData());
		}
	}
	
	/**
	 * Creates an empty snapshot and fills it in one setup call.
	 */
	public static GameDataInfo createFromGameData(GameData gameData){

		GameDataInfo gameDataInfo = new GameDataInfo();
		gameDataInfo.setupFromGameData(gameData);
		
		return gameDataInfo;
	}

	public String getId() {
		return id;
	}

	public List<GamePlayerDataInfo> getPlayerList() {
		return playerList;
	}

	public Long getTsStart() {
		return tsStart;
	}

	public Long getTsFinish() {
		return tsFinish;
	}

	public Long getTsNow() {
		return tsNow;
	}

	public String getIdCatLanguage() {
		return idCatLanguage;
	}

	public String getTheme() {
		return theme;
	}

	public int getGameStatus() {
		return gameStatus;
	}

	public Long getTsCurrentStatus() {
		return tsCurrentStatus;
	}

	public Long getTsNextStatus() {
		return tsNextStatus;
	}

	public Integer getGameFinishReason() {
		return gameFinishReason;
	}

	public Integer getSketchOfferMaxAcceptCnt() {
		return sketchOfferMaxAcceptCnt;
	}

	public Integer getSketchOfferAcceptedCnt() {
		return sketchOfferAcceptedCnt;
	}

	public boolean isFlagShowCorrectWordQuestion() {
		return flagShowCorrectWordQuestion;
	}

    public boolean isFlagWordCorrect() {
        return flagWordCorrect;
    }

    public WordDataInfo getWordDataInfo() {
        return wordDataInfo;
    }

    public String getWord() {
		return word;
	}

	public String getWinnerPlayer() {
		return winnerPlayer;
	}

	public String getDrawingPlayer() {
		return drawingPlayer;
	}

	public GameDataInfo getNextGameDataInfo() {
		return nextGameDataInfo;
	}

	public String getHint() {
		return hint;
	}

	public Integer getGameNo() {
		return gameNo;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public String getDrawingHash() {
		return drawingHash;
	}

	public List<WordDataInfo> getWordDataInfoToChoose() {
		return wordDataInfoToChoose;
	}

	public boolean isFlagFreeWordToChoose() {
		return flagFreeWordToChoose;
	}

    public List<String> getDrawingHashList() {
        return drawingHashList;
    }

    public Integer getGameSubStatus() {
        return gameSubStatus;
    }

    public List<GamePlayerRatingInfo> getRatingList() {
        return ratingList;
    }

    public List<String> getGuessedList() {
        return guessedList;
    }
}
