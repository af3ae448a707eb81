/*
 * Flattens a room into a client snapshot: id, url key, game limit, language, theme name, privacy
 * flag and, if stats exist, counts of players and games. The constructor is private, so
 * createFromRoomData is the only way to get an instance.
 */
package com.welberel.ldibest.schema;

import com.welberel.ldibest.data.RoomData;

public class RoomDataInfo{


	private Integer idRoom;
	private String urlKey;
	/**
	 * Keeps whatever the room returns, including null. The explicit null only repeats the default.
	 */
	private Integer maxGames = null;
	private String idCatLanguage;
	private String theme;
	private boolean flagPrivate;
	private Integer cntPlayers;
	private Integer cntGames;
	
	private RoomDataInfo(){
	}

	public String getUrlKey() {
		return urlKey;
	}

	public Integer getIdRoom() {
		return idRoom;
	}

	public String getIdCatLanguage() {
		return idCatLanguage;
	}

	public String getTheme() {
		return theme;
	}

	public boolean isFlagPrivate() {
		return flagPrivate;
	}

	public Integer getMaxGames() {
		return maxGames;
	}

	public Integer getCntPlayers() {
		return cntPlayers;
	}

	public Integer getCntGames() {
		return cntGames;
	}
	
	
	public static RoomDataInfo createFromRoomData(RoomData roomData){
		
		
		RoomDataInfo roomInfo = new RoomDataInfo();
		
		roomInfo.flagPrivate = roomData.isFlagPrivate();
		roomInfo.idRoom = roomData.getIdRoom();
		roomInfo.maxGames = roomData.getMaxGames();
		// Theme data is read without a check, so the room must have one.
		roomInfo.idCatLanguage = roomData.getThemeData().getIdCatLanguage();
		roomInfo.theme = roomData.getThemeData().getTheme();
		roomInfo.urlKey = roomData.getUrlKey();
		
		// Without stats data both counts stay null rather than 0.
		if(roomData.getRoomStatsData() != null){
			
			roomInfo.cntPlayers = roomData.getRoomStatsData().getCntPlayers();
			roomInfo.cntGames = roomData.getRoomStatsData().getCntGames();
		}
		
	
		return roomInfo;
	}
	
}
