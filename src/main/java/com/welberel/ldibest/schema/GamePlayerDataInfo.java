/*
 * Copies one player's per-game state and identity into a client-facing record: public id, nick,
 * leave time, session score, offer flags and the public ids of players this player ignores. Avatar
 * and karma are not taken from the inputs. They stay null and 0 until their setters are called.
 */
package com.welberel.ldibest.schema;

import com.welberel.ldibest.data.GamePlayerData;
import com.welberel.ldibest.data.PlayerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GamePlayerDataInfo {

	private String avatar;
	private String publicId;
	private String nick;
	private Long tsLeft;
	private Integer score;
	private boolean flagNewWordOffer;
	private boolean flagSketchOffer;
	private List<String> ignoringList;
	private int karma;
	
	public GamePlayerDataInfo(PlayerData playerData, GamePlayerData gamePlayerData){
		
		publicId = playerData.getPublicId();
		nick = playerData.getNick();
		tsLeft = gamePlayerData.getTsLeft();
		if (playerData.getRoomData() != null) {
			// Score is looked up through the room's score object. It stays null for a player
			// without room data.
			score = playerData.getRoomData().getScore().getPlayerScore(playerData); 
		}
        if(!gamePlayerData.getVoteKickReceived().isEmpty()){
	        for(Map.Entry<PlayerData, Long> entry: gamePlayerData.getVoteKickReceived().entrySet()){
	        	
	        	PlayerData votePlayer = entry.getKey();
	        	Long tsVoteKick = entry.getValue();
	        	
	        }
        }
        flagSketchOffer = gamePlayerData.isSketchOffer();
        // True whenever a new word is set, whatever that word is.
        flagNewWordOffer = gamePlayerData.getNewWord() != null;
        // The list stays null, not empty, when the player ignores nobody, so readers must handle
        // null.
        if(!gamePlayerData.getIgnoringPlayers().isEmpty()){
	        ignoringList = new ArrayList<>();
	        for(PlayerData ignoredPlayer: gamePlayerData.getIgnoringPlayers()){
	        	ignoringList.add(ignoredPlayer.getPublicId());
	        }
        }
	}
	
	public String getPublicId() {
		return publicId;
	}

	public String getNick() {
		return nick;
	}

	public Long getTsLeft() {
		return tsLeft;
	}

	/**
	 * Returns the score field, which holds the room session score computed in the constructor.
	 */
	public Integer getSessionScore() {
		return score;
	}

	public boolean isFlagNewWordOffer() {
		return flagNewWordOffer;
	}

	public boolean isFlagSketchOffer() {
		return flagSketchOffer;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List<String> getIgnoringList() {
		return ignoringList;
	}

	public int getKarma() {
		return karma;
	}

	public void setKarma(int karma) {
		this.karma = karma;
	}
	
	
}
