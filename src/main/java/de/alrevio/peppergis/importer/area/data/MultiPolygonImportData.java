/*
 * Area import data that holds one polygon value and a list of strings appended in call order, on
 * top of the key and display name from the base class.
 */
package de.alrevio.peppergis.importer.area.data;

import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.LinkedList;
import java.util.List;

public class MultiPolygonImportData extends AbstractAreaImportData {

	private ImmutablePolygonKind immutablePolygonKind;

	private List<String> importStrings = new LinkedList<String>();

	public MultiPolygonImportData(String areaKey, String displayName) {
		super(areaKey, displayName);
	}

	public ImmutablePolygonKind getImmutablePolygonKind() {
		return immutablePolygonKind;
	}

	public void setImmutablePolygonKind(ImmutablePolygonKind immutablePolygonKind) {
		this.immutablePolygonKind = immutablePolygonKind;
	}

	public void addImportString(String importString) {
		importStrings.add(importString);
	}

	/**
	 * Returns the backing list itself, with every string passed to addImportString in the order it
	 * was added.
	 */
	public List<String> getImportString() {
		return importStrings;
	}
}
