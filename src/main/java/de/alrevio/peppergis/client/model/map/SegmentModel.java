/*
 * Contract for a segment model: geometry, segment type, status, import reference, owning street,
 * and four child collections (attributes plus foot, motor and bike parcels). Each collection
 * offers the same set of operations: counting, iterating, adding, removing, clearing, an emptiness
 * test, a membership test and an initialization check. SegmentAttributeModelImpl.setSegment calls
 * removeAttribute on the old segment and addAttribute on the new one, so implementations back the
 * attribute side of that two-way link.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.geo.ImmutableLineString;

import java.util.Iterator;

public interface SegmentModel extends Model {

	public ImmutableLineString getGeom();

	public void setGeom(ImmutableLineString newVal);

	public SegmentType getSegmentType();

	public void setSegmentType(SegmentType newVal);

	public int countAttributes();

	public Iterator<SegmentAttributeModel> iterateAttributes();

	public Iterable<SegmentAttributeModel> iterableAttributes();

	/**
	 * Called by SegmentAttributeModelImpl.setSegment after the attribute's segment field already
	 * points here, and removeAttribute is called on the previous segment before that field
	 * changes.
	 */
	public void addAttribute(SegmentAttributeModel obj);

	public void removeAttribute(SegmentAttributeModel obj);

	public void clearAttributes();

	public boolean isAttributesEmpty();

	public boolean containsAttribute(SegmentAttributeModel obj);
	
	public boolean isAttributesInitialized();

	public StreetModel getStreet();

	public void setStreet(StreetModel newVal);

	public Long getIdImportRef();

	public void setIdImportRef(Long newVal);

	public SegmentStatus getSegmentStatus();

	public void setSegmentStatus(SegmentStatus newVal);

	/**
	 * The three parcel groups each repeat the attribute pattern over ParcelModel, one group per
	 * mode.
	 */
	public int countFootParcels();

	public Iterator<ParcelModel> iterateFootParcels();

	public Iterable<ParcelModel> iterableFootParcels();

	public void addFootParcel(ParcelModel obj);

	public void removeFootParcel(ParcelModel obj);

	public void clearFootParcels();

	public boolean isFootParcelsEmpty();

	public boolean containsFootParcel(ParcelModel obj);
	
	public boolean isFootParcelsInitialized();

	public int countMotorParcels();

	public Iterator<ParcelModel> iterateMotorParcels();

	public Iterable<ParcelModel> iterableMotorParcels();

	public void addMotorParcel(ParcelModel obj);

	public void removeMotorParcel(ParcelModel obj);

	public void clearMotorParcels();

	public boolean isMotorParcelsEmpty();

	public boolean containsMotorParcel(ParcelModel obj);
	
	public boolean isMotorParcelsInitialized();

	public int countBikeParcels();

	public Iterator<ParcelModel> iterateBikeParcels();

	public Iterable<ParcelModel> iterableBikeParcels();
	
	public void addBikeParcel(ParcelModel obj);

	public void removeBikeParcel(ParcelModel obj);

	public void clearBikeParcels();

	public boolean isBikeParcelsEmpty();

	public boolean containsBikeParcel(ParcelModel obj);
	
	public boolean isBikeParcelsInitialized();


}
