/*
 * Contract for a street model with a name, a color code, a postcode-district relation, and three
 * child collections: aliases, parcels and segments. Each collection offers counting, iteration,
 * add, remove, clear, emptiness and membership tests, and an initialization check.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface StreetModel extends Model {

	public String getName();

	public void setName(String newVal);

	public PostcodeDistrictRelationModel getPostcodeDistrictRelation();

	public void setPostcodeDistrictRelation(PostcodeDistrictRelationModel newVal);

	public int countAlias();

	public Iterator<StreetAliasModel> iterateAlias();

	public Iterable<StreetAliasModel> iterableAlias();
	
	/**
	 * StreetAliasModelImpl.setStreet calls removeAlia on the old street and addAlia on the new
	 * one, so these methods carry the street side of the alias link.
	 */
	public void addAlia(StreetAliasModel obj);

	public void removeAlia(StreetAliasModel obj);

	public void clearAlias();

	public boolean isAliasEmpty();

	public boolean containsAlia(StreetAliasModel obj);
	
	public boolean isAliasInitialized();

	public Integer getColor_code();

	public void setColor_code(Integer newVal);

	/**
	 * Parcels and segments repeat the alias collection pattern over ParcelModel and SegmentModel.
	 */
	public int countParcels();

	public Iterator<ParcelModel> iterateParcels();

	public Iterable<ParcelModel> iterableParcels();
	
	public void addParcel(ParcelModel obj);

	public void removeParcel(ParcelModel obj);

	public void clearParcels();

	public boolean isParcelsEmpty();

	public boolean containsParcel(ParcelModel obj);
	
	public boolean isParcelsInitialized();

	public int countSegments();

	public Iterator<SegmentModel> iterateSegments();

	public Iterable<SegmentModel> iterableSegments();

	public void addSegment(SegmentModel obj);

	public void removeSegment(SegmentModel obj);

	public void clearSegments();

	public boolean isSegmentsEmpty();

	public boolean containsSegment(SegmentModel obj);

	public boolean isSegmentsInitialized();
}
