/*
 * Copies a theme's name, language, flags and icon list into a client record. The private
 * constructor leaves createFromThemeData as the only way to build one, and nothing here changes
 * the fields afterwards.
 */
package com.welberel.ldibest.schema;

import com.welberel.ldibest.data.ThemeData;

import java.util.List;

public class ThemeDataInfo {

	private String theme;
	private boolean flagAll;
	private boolean flagPermanent;
	private String idCatLanguage;
	private List<String> iconList;
	
	private ThemeDataInfo(){
	}

	public String getTheme() {
		return theme;
	}

	public boolean isFlagPermanent() {
		return flagPermanent;
	}

	public String getIdCatLanguage() {
		return idCatLanguage;
	}

	public boolean isFlagAll() {
		return flagAll;
	}

	public List<String> getIconList() {
		return iconList;
	}

	public static ThemeDataInfo createFromThemeData(ThemeData themeData){
		
		ThemeDataInfo themeDataInfo = new ThemeDataInfo();
		themeDataInfo.flagPermanent = themeData.isFlagPermanent();
		themeDataInfo.idCatLanguage = themeData.getIdCatLanguage();
		themeDataInfo.theme = themeData.getTheme();
		themeDataInfo.flagAll = themeData.isFlagAll();
		// The list reference is stored as returned, with no copy made here.
		themeDataInfo.iconList = themeData.getIconList();
			
		return themeDataInfo;
	}
}
