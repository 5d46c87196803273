package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFineBlockModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.DelivererLocationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.type.PoiType;

import java.util.Iterator;

/**
 * A point of interest: scalar properties (number, name, information, special data, poi type) and
 * single references (parcel, image), plus several child collections. These are attribute values,
 * first- and last-throw area objects, stops, branches, recurring stops, staff area deliverer
 * locations, staff deliverer locations and distribution order fine blocks. Every collection has
 * the same set of members: count, iterate, iterable, add, remove, clear, isEmpty, contains and
 * isInitialized. Going by their own docs, isInitialized tells whether the children are already
 * present, and children that are not initialized are loaded from the server. The branch members
 * are spelled addBranche, removeBranche and containsBranche, while the other branch members use
 * Branches, so match each exact name when implementing or calling them.
 */
public interface PoiModel extends Model {

	/**
	 * @return String
	 */
	public String getPoiNumber();

	/**
	 * @param String
	 *            poiNumber
	 */
	public void setPoiNumber(String poiNumber);

	/**
	 * @return String
	 */
	public String getName();

	/**
	 * @param String
	 *            name
	 */
	public void setName(String name);

	/**
	 * @return String
	 */
	public String getInformation();

	/**
	 * @param String
	 *            information
	 */
	public void setInformation(String information);

	/**
	 * @return ParcelModel instance
	 */
	public ParcelModel getParcel();

	/**
	 * @param ParcelModel
	 *            parcel
	 */
	public void setParcel(ParcelModel parcel);

	/**
	 * @return PoiType
	 */
	public PoiType getPoiType();

	/**
	 * @param PoiType
	 *            poiType
	 */
	public void setPoiType(PoiType poiType);

	/**
	 * @return number of PoiAttributeValues
	 */
	public int countPoiAttributeValues();

	/**
	 * @return Iterator over PoiAttributeValueModel instances
	 */
	public Iterator<PoiAttributeValueModel> iteratePoiAttributeValues();

	/**
	 * @return Iterable over PoiAttributeValueModel instances
	 */
	public Iterable<PoiAttributeValueModel> iterablePoiAttributeValues();

	/**
	 * @param PoiAttributeValueModel
	 *            instance
	 */
	public void addPoiAttributeValue(PoiAttributeValueModel poiAttributeValue);

	/**
	 * 
	 * @param PoiAttributeValueModel
	 *            instance
	 */
	public void removePoiAttributeValue(PoiAttributeValueModel poiAttributeValue);

	/**
	 * Removes all PoiAttributeValues
	 */
	public void clearPoiAttributeValues();

	/**
	 * @return true, if there are no PoiAttributeValues
	 */
	public boolean isPoiAttributeValuesEmpty();

	/**
	 * @return true, if given PoiAttributeValue exists
	 */
	public boolean containsPoiAttributeValue(PoiAttributeValueModel poiAttributeValue);

	/**
	 * @return true, if collection of PoiAttributeValues (childs) is
	 *         initialized. If it's non initialized, the any data are loaded on
	 *         server.
	 */
	public boolean isPoiAttributeValuesInitialized();

	/**
	 * @return ImageModel instance
	 */
	public ImageModel getImage();

	/**
	 * @param ImageModel
	 *            image
	 */
	public void setImage(ImageModel image);

	/**
	 * @return number of FirstThrowAreaObjects
	 */
	public int countFirstThrowAreaObjects();

	/**
	 * @return Iterator over AreaObjectModel instances
	 */
	public Iterator<AreaObjectModel> iterateFirstThrowAreaObjects();

	/**
	 * @return Iterable over AreaObjectModel instances
	 */
	public Iterable<AreaObjectModel> iterableFirstThrowAreaObjects();

	/**
	 * @param AreaObjectModel
	 *            instance
	 */
	public void addFirstThrowAreaObject(AreaObjectModel areaObject);

	/**
	 * 
	 * @param AreaObjectModel
	 *            instance
	 */
	public void removeFirstThrowAreaObject(AreaObjectModel areaObject);

	/**
	 * Removes all FirstThrowAreaObjects
	 */
	public void clearFirstThrowAreaObjects();

	/**
	 * @return true, if there are no FirstThrowAreaObjects
	 */
	public boolean isFirstThrowAreaObjectsEmpty();

	/**
	 * @return true, if given FirstThrowAreaObject exists
	 */
	public boolean containsFirstThrowAreaObject(AreaObjectModel areaObject);

	/**
	 * @return true, if collection of FirstThrowAreaObjects (childs) is
	 *         initialized. If it's non initialized, the any data are loaded on
	 *         server.
	 */
	public boolean isFirstThrowAreaObjectsInitialized();

	/**
	 * @return number of LastThrowAreaObjects
	 */
	public int countLastThrowAreaObjects();

	/**
	 * @return Iterator over AreaObjectModel instances
	 */
	public Iterator<AreaObjectModel> iterateLastThrowAreaObjects();

	/**
	 * @return Iterable over AreaObjectModel instances
	 */
	public Iterable<AreaObjectModel> iterableLastThrowAreaObjects();

	/**
	 * @param AreaObjectModel
	 *            instance
	 */
	public void addLastThrowAreaObject(AreaObjectModel areaObject);

	/**
	 * 
	 * @param AreaObjectModel
	 *            instance
	 */
	public void removeLastThrowAreaObject(AreaObjectModel areaObject);

	/**
	 * Removes all LastThrowAreaObjects
	 */
	public void clearLastThrowAreaObjects();

	/**
	 * @return true, if there are no LastThrowAreaObjects
	 */
	public boolean isLastThrowAreaObjectsEmpty();

	/**
	 * @return true, if given LastThrowAreaObject exists
	 */
	public boolean containsLastThrowAreaObject(AreaObjectModel areaObject);

	/**
	 * @return true, if collection of LastThrowAreaObjects (childs) is
	 *         initialized. If it's non initialized, the any data are loaded on
	 *         server.
	 */
	public boolean isLastThrowAreaObjectsInitialized();

	/**
	 * @return number of Stops
	 */
	public int countStops();

	/**
	 * @return Iterator over StopModel instances
	 */
	public Iterator<StopModel> iterateStops();

	/**
	 * @return Iterable over StopModel instances
	 */
	public Iterable<StopModel> iterableStops();

	/**
	 * @param StopModel
	 *            instance
	 */
	public void addStop(StopModel stop);

	/**
	 * 
	 * @param StopModel
	 *            instance
	 */
	public void removeStop(StopModel stop);

	/**
	 * Removes all Stops
	 */
	public void clearStops();

	/**
	 * @return true, if there are no Stops
	 */
	public boolean isStopsEmpty();

	/**
	 * @return true, if given Stop exists
	 */
	public boolean containsStop(StopModel stop);

	/**
	 * @return true, if collection of Stops (childs) is initialized. If it's non
	 *         initialized, the any data are loaded on server.
	 */
	public boolean isStopsInitialized();

	/**
	 * @return number of Branches
	 */
	public int countBranches();

	/**
	 * @return Iterator over BranchModel instances
	 */
	public Iterator<BranchModel> iterateBranches();

	/**
	 * @return Iterable over BranchModel instances
	 */
	public Iterable<BranchModel> iterableBranches();

	/**
	 * @param BranchModel
	 *            instance
	 */
	public void addBranche(BranchModel branch);

	/**
	 * 
	 * @param BranchModel
	 *            instance
	 */
	public void removeBranche(BranchModel branch);

	/**
	 * Removes all Branches
	 */
	public void clearBranches();

	/**
	 * @return true, if there are no Branches
	 */
	public boolean isBranchesEmpty();

	/**
	 * @return true, if given Branch exists
	 */
	public boolean containsBranche(BranchModel branch);

	/**
	 * @return true, if collection of Branches (childs) is initialized. If it's
	 *         non initialized, the any data are loaded on server.
	 */
	public boolean isBranchesInitialized();

	/**
	 * @return number of RecurringStops
	 */
	public int countRecurringStops();

	/**
	 * @return Iterator over RecurringStopModel instances
	 */
	public Iterator<RecurringStopModel> iterateRecurringStops();

	/**
	 * @return Iterable over RecurringStopModel instances
	 */
	public Iterable<RecurringStopModel> iterableRecurringStops();

	/**
	 * @param RecurringStopModel
	 *            instance
	 */
	public void addRecurringStop(RecurringStopModel recurringStop);

	/**
	 * 
	 * @param RecurringStopModel
	 *            instance
	 */
	public void removeRecurringStop(RecurringStopModel recurringStop);

	/**
	 * Removes all RecurringStops
	 */
	public void clearRecurringStops();

	/**
	 * @return true, if there are no RecurringStops
	 */
	public boolean isRecurringStopsEmpty();

	/**
	 * @return true, if given RecurringStop exists
	 */
	public boolean containsRecurringStop(RecurringStopModel recurringStop);

	/**
	 * @return true, if collection of RecurringStops (childs) is initialized. If
	 *         it's non initialized, the any data are loaded on server.
	 */
	public boolean isRecurringStopsInitialized();

	/**
	 * @return number of StaffAreaDelivererLocations
	 */
	public int countStaffAreaDelivererLocations();

	/**
	 * @return Iterator over AreaDelivererLocationModel instances
	 */
	public Iterator<AreaDelivererLocationModel> iterateStaffAreaDelivererLocations();

	/**
	 * @return Iterable over AreaDelivererLocationModel instances
	 */
	public Iterable<AreaDelivererLocationModel> iterableStaffAreaDelivererLocations();

	/**
	 * @param AreaDelivererLocationModel
	 *            instance
	 */
	public void addStaffAreaDelivererLocation(AreaDelivererLocationModel areaDelivererLocation);

	/**
	 * 
	 * @param AreaDelivererLocationModel
	 *            instance
	 */
	public void removeStaffAreaDelivererLocation(AreaDelivererLocationModel areaDelivererLocation);

	/**
	 * Removes all StaffAreaDelivererLocations
	 */
	public void clearStaffAreaDelivererLocations();

	/**
	 * @return true, if there are no StaffAreaDelivererLocations
	 */
	public boolean isStaffAreaDelivererLocationsEmpty();

	/**
	 * @return true, if given StaffAreaDelivererLocation exists
	 */
	public boolean containsStaffAreaDelivererLocation(AreaDelivererLocationModel areaDelivererLocation);

	/**
	 * @return true, if collection of StaffAreaDelivererLocations (childs) is
	 *         initialized. If it's non initialized, the any data are loaded on
	 *         server.
	 */
	public boolean isStaffAreaDelivererLocationsInitialized();

	/**
	 * @return number of StaffDelivererLocations
	 */
	public int countStaffDelivererLocations();

	/**
	 * @return Iterator over DelivererLocationModel instances
	 */
	public Iterator<DelivererLocationModel> iterateStaffDelivererLocations();

	/**
	 * @return Iterable over DelivererLocationModel instances
	 */
	public Iterable<DelivererLocationModel> iterableStaffDelivererLocations();

	/**
	 * @param DelivererLocationModel
	 *            instance
	 */
	public void addStaffDelivererLocation(DelivererLocationModel delivererLocation);

	/**
	 * 
	 * @param DelivererLocationModel
	 *            instance
	 */
	public void removeStaffDelivererLocation(DelivererLocationModel delivererLocation);

	/**
	 * Removes all StaffDelivererLocations
	 */
	public void clearStaffDelivererLocations();

	/**
	 * @return true, if there are no StaffDelivererLocations
	 */
	public boolean isStaffDelivererLocationsEmpty();

	/**
	 * @return true, if given StaffDelivererLocation exists
	 */
	public boolean containsStaffDelivererLocation(DelivererLocationModel delivererLocation);

	/**
	 * @return true, if collection of StaffDelivererLocations (childs) is
	 *         initialized. If it's non initialized, the any data are loaded on
	 *         server.
	 */
	public boolean isStaffDelivererLocationsInitialized();

	/**
	 * @return String
	 */
	public String getSpecialData();

	/**
	 * @param String
	 *            specialData
	 */
	public void setSpecialData(String specialData);

	/**
	 * @return number of DistributionOrderFineBlocks
	 */
	public int countDistributionOrderFineBlocks();

	/**
	 * @return Iterator over DistributionOrderFineBlockModel instances
	 */
	public Iterator<DistributionOrderFineBlockModel> iterateDistributionOrderFineBlocks();

	/**
	 * @return Iterable over DistributionOrderFineBlockModel instances
	 */
	public Iterable<DistributionOrderFineBlockModel> iterableDistributionOrderFineBlocks();

	/**
	 * @param DistributionOrderFineBlockModel
	 *            instance
	 */
	public void addDistributionOrderFineBlock(DistributionOrderFineBlockModel distributionOrderFineBlock);

	/**
	 * 
	 * @param DistributionOrderFineBlockModel
	 *            instance
	 */
	public void removeDistributionOrderFineBlock(DistributionOrderFineBlockModel distributionOrderFineBlock);

	/**
	 * Removes all DistributionOrderFineBlocks
	 */
	public void clearDistributionOrderFineBlocks();

	/**
	 * @return true, if there are no DistributionOrderFineBlocks
	 */
	public boolean isDistributionOrderFineBlocksEmpty();

	/**
	 * @return true, if given DistributionOrderFineBlock exists
	 */
	public boolean containsDistributionOrderFineBlock(DistributionOrderFineBlockModel distributionOrderFineBlock);

	/**
	 * @return true, if collection of DistributionOrderFineBlocks (childs) is
	 *         initialized. If it's non initialized, the any data are loaded on
	 *         server.
	 */
	public boolean isDistributionOrderFineBlocksInitialized();

	int countFeragConfigRels();

	Iterator<FeragConfigRelationModel> iterateFeragConfigRels();

	Iterable<FeragConfigRelationModel> iterableFeragConfigRels();

	void addFeragConfigRel(FeragConfigRelationModel feragConfigRel);

	void removeFeragConfigRel(FeragConfigRelationModel feragConfigRel);

	void clearFeragConfigRels();

	boolean isFeragConfigRelsEmpty();

	boolean containsFeragConfigRel(FeragConfigRelationModel feragConfigRel);

	boolean isFeragConfigRelsInitialized();

	int countAbbTransmissionConfigRels();

	Iterator<AbbTransmissionConfigRelationModel> iterateAbbTransmissionConfigRels();

	Iterable<AbbTransmissionConfigRelationModel> iterableAbbTransmissionConfigRels();

	void addAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel);

	void removeAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel);

	void clearAbbTransmissionConfigRels();

	boolean isAbbTransmissionConfigRelsEmpty();

	boolean containsAbbTransmissionConfigRel(AbbTransmissionConfigRelationModel abbTransmissionConfigRel);

	boolean isAbbTransmissionConfigRelsInitialized();

}
