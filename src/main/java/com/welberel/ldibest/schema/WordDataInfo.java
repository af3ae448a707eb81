/*
 * Pairs a word with a string-to-string map that starts empty. getDictionaryMap returns the map
 * itself, so callers can add entries.
 */
package com.welberel.ldibest.schema;

import java.util.HashMap;
import java.util.Map;

public class WordDataInfo {

	private String word;
	private Map<String, String> dictionaryMap;
	
	
	public WordDataInfo(String word) {
		super();
		this.word = word;
		this.dictionaryMap = new HashMap<>();
	}

	public String getWord() {
		return word;
	}

	public Map<String, String> getDictionaryMap() {
		return dictionaryMap;
	}
	
	
}
