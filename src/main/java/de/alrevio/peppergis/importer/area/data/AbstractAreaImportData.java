/*
 * Base data for an imported area: a key and display name set once through the constructor, with
 * getters only.
 */
package de.alrevio.peppergis.importer.area.data;

public abstract class AbstractAreaImportData {

	private String areaKey;

	private String displayName;

	public AbstractAreaImportData(String areaKey, String displayName) {
		this.areaKey = areaKey;
		this.displayName = displayName;
	}

	public String getAreaKey() {
		return areaKey;
	}

	public String getDisplayName() {
		return displayName;
	}

}
