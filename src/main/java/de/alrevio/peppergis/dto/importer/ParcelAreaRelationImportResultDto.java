/*
 * Collects the results of a parcel-to-area relation import: unknown parcel keys, the imported
 * relation count, added and removed relations, and created areas. Every collection is created
 * empty with the object and returned live, so importers fill them through the getters.
 */
package de.alrevio.peppergis.dto.importer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;

public class ParcelAreaRelationImportResultDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = -8868027324986402026L;

	/**
	 * A HashSet, so a parcel key reported twice is stored once, and insertion order is not kept.
	 */
	private Set<String> notFoundParcels = new HashSet<String>();

	/**
	 * Starts at 0 rather than null, though the setter accepts null.
	 */
	private Integer importedRelationCount = 0;

	/**
	 * Pairs of area shortcut and parcel key, filled in place like the areas created by the import.
	 */
	private List<Tupel<String, String>> addedRelations = new ArrayList<>();
	/**
	 * These lists keep duplicates and insertion order, unlike the two sets.
	 */
	private List<Tupel<String, String>> removedRelations = new ArrayList<>();
	private Set<String> createdAreas = new HashSet<>();

	public Set<String> getNotFoundParcels() {
		return notFoundParcels;
	}

	public void addNotFoundParcel(String parcelKey) {

		notFoundParcels.add(parcelKey);
	}

	public Integer getImportedRelationCount() {
		return importedRelationCount;
	}

	public void setImportedRelationCount(Integer importedRelationCount) {
		this.importedRelationCount = importedRelationCount;
	}

	public List<Tupel<String, String>> getAddedRelations() {
		return addedRelations;
	}

	public List<Tupel<String, String>> getRemovedRelations() {
		return removedRelations;
	}

	public Set<String> getCreatedAreas() {
		return createdAreas;
	}
}
