/*
 * Mutable holder for the full data of a point of interest. It keeps a number, name, information
 * text, parcel, type, image and a free-form special-data string. It also holds arrays that link
 * the point to attribute values, area objects, stops, branches, recurring stops, deliverer
 * locations, distribution fine blocks and two external configuration relation kinds. Every setter
 * stores its argument as given, null included, and every getter returns the stored value with no
 * copy or check. Array contents may mix proxy and full objects wherever the element type is an
 * interface.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationDto;
import de.alrevio.peppergis.dto.externalsystems.FeragConfigRelationDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererLocationDto;
import de.alrevio.peppergis.dto.tour.DelivererLocationDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.type.PoiType;

/**
 * Full Dto.
 * 
 */
public class PoiFullDto extends AbstractSpecificDto implements PoiDto {

	/**
	 * Fixed serialization version; changing it makes data written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6199791690419814568L;

	/**
	 * Both constructors only delegate to the superclass; all fields below start as null.
	 */
	public PoiFullDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * String as given; no format or uniqueness is checked here.
	 */
	private String poiNumber;
	private String name;
	private String information;
	private ParcelDto parcel;
	private PoiType poiType;
	/**
	 * Held by reference; any change made through the array a caller passed in is visible here too.
	 */
	private PoiAttributeValueDto[] poiAttributeValues;
	private ImageDto image;
	/**
	 * Kept separate from lastThrowAreaObjects although both hold AreaObjectDto, so the array a
	 * value sits in is what tells the two apart.
	 */
	private AreaObjectDto[] firstThrowAreaObjects;
	private AreaObjectDto[] lastThrowAreaObjects;
	private StopDto[] stops;
	private BranchDto[] branches;
	private RecurringStopDto[] recurringStops;
	private AreaDelivererLocationDto[] staffAreaDelivererLocations;
	private DelivererLocationDto[] staffDelivererLocations;
	/**
	 * Raw string; it is neither parsed nor validated in this class.
	 */
	private String specialData;
	private DistributionOrderFineBlockDto[] distributionOrderFineBlocks;
	private FeragConfigRelationDto[] feragConfigRels;
	private AbbTransmissionConfigRelationDto[] abbTransmissionConfigRels;

	public String getPoiNumber() {
		return this.poiNumber;
	}

	public void setPoiNumber(String poiNumber) {
		this.poiNumber = poiNumber;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInformation() {
		return this.information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public ParcelDto getParcel() {
		return this.parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public PoiType getPoiType() {
		return this.poiType;
	}

	public void setPoiType(PoiType poiType) {
		this.poiType = poiType;
	}

	/**
	 * Returns the stored array itself; a caller that needs an independent list must copy it.
	 */
	public PoiAttributeValueDto[] getPoiAttributeValues() {
		return this.poiAttributeValues;
	}

	/**
	 * Stores the reference, so later edits to the caller's array also change this object.
	 */
	public void setPoiAttributeValues(PoiAttributeValueDto[] poiAttributeValues) {
		this.poiAttributeValues = poiAttributeValues;
	}

	public ImageDto getImage() {
		return this.image;
	}

	public void setImage(ImageDto image) {
		this.image = image;
	}

	public AreaObjectDto[] getFirstThrowAreaObjects() {
		return this.firstThrowAreaObjects;
	}

	public void setFirstThrowAreaObjects(AreaObjectDto[] firstThrowAreaObjects) {
		this.firstThrowAreaObjects = firstThrowAreaObjects;
	}

	public AreaObjectDto[] getLastThrowAreaObjects() {
		return this.lastThrowAreaObjects;
	}

	public void setLastThrowAreaObjects(AreaObjectDto[] lastThrowAreaObjects) {
		this.lastThrowAreaObjects = lastThrowAreaObjects;
	}

	public StopDto[] getStops() {
		return this.stops;
	}

	public void setStops(StopDto[] stops) {
		this.stops = stops;
	}

	public BranchDto[] getBranches() {
		return this.branches;
	}

	public void setBranches(BranchDto[] branches) {
		this.branches = branches;
	}

	public RecurringStopDto[] getRecurringStops() {
		return this.recurringStops;
	}

	public void setRecurringStops(RecurringStopDto[] recurringStops) {
		this.recurringStops = recurringStops;
	}

	public AreaDelivererLocationDto[] getStaffAreaDelivererLocations() {
		return this.staffAreaDelivererLocations;
	}

	public void setStaffAreaDelivererLocations(AreaDelivererLocationDto[] staffAreaDelivererLocations) {
		this.staffAreaDelivererLocations = staffAreaDelivererLocations;
	}

	public DelivererLocationDto[] getStaffDelivererLocations() {
		return this.staffDelivererLocations;
	}

	public void setStaffDelivererLocations(DelivererLocationDto[] staffDelivererLocations) {
		this.staffDelivererLocations = staffDelivererLocations;
	}

	public String getSpecialData() {
		return this.specialData;
	}

	public void setSpecialData(String specialData) {
		this.specialData = specialData;
	}

	/**
	 * Like the other array getters, returns null if the setter was never called, so callers must
	 * handle null as well as empty.
	 */
	public DistributionOrderFineBlockDto[] getDistributionOrderFineBlocks() {
		return this.distributionOrderFineBlocks;
	}

	public void setDistributionOrderFineBlocks(DistributionOrderFineBlockDto[] distributionOrderFineBlocks) {
		this.distributionOrderFineBlocks = distributionOrderFineBlocks;
	}

	public FeragConfigRelationDto[] getFeragConfigRels() {
		return feragConfigRels;
	}

	/**
	 * A null argument is stored as is and overwrites any earlier array.
	 */
	public void setFeragConfigRels(FeragConfigRelationDto[] feragConfigRels) {
		this.feragConfigRels = feragConfigRels;
	}

	public AbbTransmissionConfigRelationDto[] getAbbTransmissionConfigRels() {
		return abbTransmissionConfigRels;
	}

	public void setAbbTransmissionConfigRels(AbbTransmissionConfigRelationDto[] abbTransmissionConfigRels) {
		this.abbTransmissionConfigRels = abbTransmissionConfigRels;
	}
}
