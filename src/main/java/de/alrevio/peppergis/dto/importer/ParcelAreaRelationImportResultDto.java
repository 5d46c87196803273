package de.alrevio.peppergis.dto.importer;

import java.util.HashSet;
import java.util.Set;

public class ParcelAreaRelationImportResultDto extends DefaultCsvResultDto {

	private static final long serialVersionUID = -8868027324986402026L;

	/**
	 * A HashSet, so a parcel key reported twice is kept once, and insertion order is not kept.
	 */
	private Set<String> notFoundParcels = new HashSet<String>();

	/**
	 * Starts at 0 rather than null, but the setter accepts null.
	 */
	private Integer importedRelationCount = 0;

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

}
