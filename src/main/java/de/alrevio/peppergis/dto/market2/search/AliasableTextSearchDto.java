/*
 * Adds an alias search mode to the inherited text criterion and carries it through JSON both ways:
 * appendJsonObject writes the parent's keys and then the mode's constant name, and fromJson reads
 * the same four keys back into a new instance.
 */
package de.alrevio.peppergis.dto.market2.search;

import org.json.JSONObject;
import org.json.JSONWriter;

public class AliasableTextSearchDto extends TextSearchDto {

	public static enum AliasSearchType {
		WITHOUT_ALIAS, ALIAS_ONLY, ALL
	}

	private static final long serialVersionUID = -5548158023690287902L;

	private AliasSearchType	aliasSearchType;

	public AliasableTextSearchDto() {
		super();
	}

	public AliasableTextSearchDto(String searchText, SearchType searchType, boolean caseInsensitive, AliasSearchType aliasSearchType) {
		super(searchText, searchType, caseInsensitive);
		this.aliasSearchType = aliasSearchType;
	}

	public AliasSearchType getAliasSearchType() {
		return aliasSearchType;
	}

	public void setAliasSearchType(AliasSearchType aliasSearchType) {
		this.aliasSearchType = aliasSearchType;
	}

	/**
	 * Calls super first so the inherited keys come before aliasSearchType; a null mode, as left by
	 * the no-argument constructor, makes name() throw a NullPointerException.
	 */
	@Override
	protected void appendJsonObject(JSONWriter jsonWriter) {
		super.appendJsonObject(jsonWriter);

		jsonWriter.key("aliasSearchType");
		jsonWriter.value(getAliasSearchType().name());
	}
	
	/**
	 * Reads all four keys with org.json's throwing getters, so a missing key raises JSONException,
	 * and valueOf raises IllegalArgumentException for a name that matches no constant.
	 */
	public static AliasableTextSearchDto fromJson(JSONObject jsonObject) {
		return new AliasableTextSearchDto(jsonObject.getString("searchText"),
				SearchType.valueOf(jsonObject.getString("searchType")),
				jsonObject.getBoolean("caseInsensitive"),
				AliasSearchType.valueOf(jsonObject.getString("aliasSearchType")));
	}

}
