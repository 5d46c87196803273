/*
 * Describes one text criterion as a text, a match mode (exact, fuzzy or wildcard) and a case flag,
 * and converts it to and from a JSON object with those three keys.
 */
package de.alrevio.peppergis.dto.market2.search;

import java.io.Serializable;

import org.json.JSONObject;
import org.json.JSONWriter;

public class TextSearchDto implements Serializable {
	private static final long serialVersionUID = -27167065641128734L;
	private String searchText;
	private SearchType searchType;
	private boolean caseInsensitive;
	
	public enum SearchType {
		EXACT, 
		FUZZY, 
		WILDCARD
	}
	
	public TextSearchDto() {
		
	}
	
	public TextSearchDto(final String searchText, final SearchType searchType, final boolean caseInsensitive) {
		this.searchText = searchText;
		this.searchType = searchType;
		this.caseInsensitive = caseInsensitive;
	}
	public String getSearchText() {
		return searchText;
	}
	public void setSearchText(final String searchText) {
		this.searchText = searchText;
	}
	public SearchType getSearchType() {
		return searchType;
	}
	public void setSearchType(final SearchType searchType) {
		this.searchType = searchType;
	}
	
	public boolean isCaseInsensitive() {
		return caseInsensitive;
	}
	
	public void setCaseInsensitive(final boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}
	
	public void writeJson(final JSONWriter jsonWriter) {
		jsonWriter.object();
		
		jsonWriter.key("searchText");
		jsonWriter.value(getSearchText());
		jsonWriter.key("searchType");
		// searchType must be set before writing, because its name() is taken directly.
		jsonWriter.value(getSearchType().name());
		jsonWriter.key("caseInsensitive");
		jsonWriter.value(isCaseInsensitive());
		
		// This hook is called while the object is still open, so an override can add its own
		// key/value pairs to the same object. The base version adds nothing.
		appendJsonObject(jsonWriter);
		
		jsonWriter.endObject();
		
	}
	
	protected void appendJsonObject(final JSONWriter jsonWriter) {
		
	}
	
	public static TextSearchDto fromJson(final JSONObject jsonObject) {
		// All three keys are required, and searchType must be an exact constant name. Keys added
		// through appendJsonObject are not read back here.
		return new TextSearchDto(jsonObject.getString("searchText"), SearchType.valueOf(jsonObject.getString("searchType")), jsonObject.getBoolean("caseInsensitive"));
	}
}
