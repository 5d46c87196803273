package de.alrevio.peppergis.client.model.map;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.type.ImportAddress;
import de.alrevio.peppergis.type.ImportParcelProcess;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Iterator;

/**
 * Interface for ParcelModel
 *
 */
public interface ParcelModel extends Model {
	/**
	 * Returns the houseNumber field's value.
	 *
	 * @return value
	 */
	java.lang.String getHouseNumber();

	/**
	 * Sets the houseNumber field's value.
	 *
	 * @param houseNumber new value
	 */
	void setHouseNumber(java.lang.String houseNumber);

	/**
	 * Returns the houseNumberExtension field's value.
	 *
	 * @return value
	 */
	java.lang.String getHouseNumberExtension();

	/**
	 * Sets the houseNumberExtension field's value.
	 *
	 * @param houseNumberExtension new value
	 */
	void setHouseNumberExtension(java.lang.String houseNumberExtension);

	/**
	 * Returns the street field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.client.model.map.StreetModel getStreet();

	/**
	 * Sets the street field's value.
	 *
	 * @param street new value
	 */
	void setStreet(de.alrevio.peppergis.client.model.map.StreetModel street);

	/**
	 * Returns the type field's value.
	 *
	 * @return value
	 */
	de.alrevio.logistic.type.ParcelType getType();

	/**
	 * Sets the type field's value.
	 *
	 * @param type new value
	 */
	void setType(de.alrevio.logistic.type.ParcelType type);

	/**
	 * Returns the footSegment field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.client.model.map.SegmentModel getFootSegment();

	/**
	 * Sets the footSegment field's value.
	 *
	 * @param footSegment new value
	 */
	void setFootSegment(de.alrevio.peppergis.client.model.map.SegmentModel footSegment);

	/**
	 * Returns the motorSegment field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.client.model.map.SegmentModel getMotorSegment();

	/**
	 * Sets the motorSegment field's value.
	 *
	 * @param motorSegment new value
	 */
	void setMotorSegment(de.alrevio.peppergis.client.model.map.SegmentModel motorSegment);

	/**
	 * Returns the bikeSegment field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.client.model.map.SegmentModel getBikeSegment();

	/**
	 * Sets the bikeSegment field's value.
	 *
	 * @param bikeSegment new value
	 */
	void setBikeSegment(de.alrevio.peppergis.client.model.map.SegmentModel bikeSegment);

	/**
	 * Returns the geom field's value.
	 *
	 * @return value
	 */
	de.alrevio.util.geo.ImmutablePoint getGeom();

	/**
	 * Sets the geom field's value.
	 *
	 * @param geom new value
	 */
	void setGeom(de.alrevio.util.geo.ImmutablePoint geom);
    
	/**
	 * The AreaObjectParcelRel accessors put an extra "A" before the name in add, remove and
	 * contains, but not in count, iterate, clear, isEmpty or isInitialized. Implementations must
	 * use these exact names.
	 */
	int countAreaObjectParcelRel();

	Iterator<AreaObjectParcelRelModel> iterateAreaObjectParcelRel();

	Iterable<AreaObjectParcelRelModel> iterableAreaObjectParcelRel();

	void addAAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel);

	void removeAAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel);

	void clearAreaObjectParcelRel();

	boolean isAreaObjectParcelRelEmpty();

	boolean containsAAreaObjectParcelRel(
			AreaObjectParcelRelModel areaObjectParcelRel);

	boolean isAreaObjectParcelRelInitialized();
	
	/**
	 * This group has the same accessor set without the "A" infix. The set of count, iterate,
	 * iterable, add, remove, clear, isEmpty, contains and isInitialized repeats for every
	 * collection on the parcel.
	 */
	int countAreaPoiRels();

	Iterator<AreaPoiRelationModel> iterateAreaPoiRels();

	Iterable<AreaPoiRelationModel> iterableAreaPoiRels();

	void addAreaPoiRel(AreaPoiRelationModel areaPoiRel);

	void removeAreaPoiRel(AreaPoiRelationModel areaPoiRel);

	void clearAreaPoiRels();

	boolean isAreaPoiRelsEmpty();

	boolean containsAreaPoiRel(AreaPoiRelationModel areaPoiRel);

	boolean isAreaPoiRelsInitialized();
	
	int countParcelAttributeValues();

	Iterator<ParcelAttributeValueModel> iterateParcelAttributeValues();

	Iterable<ParcelAttributeValueModel> iterableParcelAttributeValues();

	void addParcelAttributeValue(ParcelAttributeValueModel parcelAttributeValue);

	void removeParcelAttributeValue(ParcelAttributeValueModel parcelAttributeValue);

	void clearParcelAttributeValues();

	boolean isParcelAttributeValuesEmpty();

	boolean containsParcelAttributeValue(
			ParcelAttributeValueModel parcelAttributeValue);

	boolean isParcelAttributeValuesInitialized();

	/**
	 * Returns the manualFootSegmentUpdate field's value.
	 *
	 * @return value
	 */
	java.lang.Boolean getManualFootSegmentUpdate();

	/**
	 * Sets the manualFootSegmentUpdate field's value.
	 *
	 * @param manualFootSegmentUpdate new value
	 */
	void setManualFootSegmentUpdate(java.lang.Boolean manualFootSegmentUpdate);

	/**
	 * Returns the manualMotorSegmentUpdate field's value.
	 *
	 * @return value
	 */
	java.lang.Boolean getManualMotorSegmentUpdate();

	/**
	 * Sets the manualMotorSegmentUpdate field's value.
	 *
	 * @param manualMotorSegmentUpdate new value
	 */
	void setManualMotorSegmentUpdate(java.lang.Boolean manualMotorSegmentUpdate);

	/**
	 * Returns the manualBikeSegmentUpdate field's value.
	 *
	 * @return value
	 */
	java.lang.Boolean getManualBikeSegmentUpdate();

	/**
	 * Sets the manualBikeSegmentUpdate field's value.
	 *
	 * @param manualBikeSegmentUpdate new value
	 */
	void setManualBikeSegmentUpdate(java.lang.Boolean manualBikeSegmentUpdate);

	/**
	 * Returns the importKey field's value.
	 *
	 * @return value
	 */
	java.lang.String getImportKey();

	/**
	 * Sets the importKey field's value.
	 *
	 * @param importKey new value
	 */
	void setImportKey(java.lang.String importKey);

	/**
	 * Returns the importAddress field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.type.ImportAddress getImportAddress();

	/**
	 * Sets the importAddress field's value.
	 *
	 * @param importAddress new value
	 */
	void setImportAddress(de.alrevio.peppergis.type.ImportAddress importAddress);

	/**
	 * Returns the importProcess field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.type.ImportParcelProcess getImportProcess();

	/**
	 * Sets the importProcess field's value.
	 *
	 * @param importProcess new value
	 */
	void setImportProcess(
			de.alrevio.peppergis.type.ImportParcelProcess importProcess);

	/**
	 * Returns the editorUser field's value.
	 *
	 * @return value
	 */
	de.alrevio.peppergis.client.model.admin.UserModel getEditorUser();

	/**
	 * Sets the editorUser field's value.
	 *
	 * @param editorUser new value
	 */
	void setEditorUser(
			de.alrevio.peppergis.client.model.admin.UserModel editorUser);
    
	/**
	 * The history collection is the parcel side of ParcelHistoryModel.getParcel.
	 * ParcelHistoryModelImpl keeps both sides in step only through addHistory and removeHistory,
	 * never through clearHistorys.
	 */
	int countHistorys();

	Iterator<ParcelHistoryModel> iterateHistorys();

	Iterable<ParcelHistoryModel> iterableHistorys();

	/**
	 * ParcelHistoryModelImpl.setParcel calls this after the history already points to this parcel
	 * and has fired its change event. It is not called when a history is filled from a DTO, so a
	 * loaded history may point here without having been added.
	 */
	void addHistory(ParcelHistoryModel history);

	/**
	 * ParcelHistoryModelImpl.setParcel calls this while the history still points to this parcel,
	 * before it switches to the new parcel or to null.
	 */
	void removeHistory(ParcelHistoryModel history);

	void clearHistorys();

	boolean isHistorysEmpty();

	boolean containsHistory(ParcelHistoryModel history);

	boolean isHistorysInitialized();
   
	/**
	 * This group mirrors AreaObjectParcelRel, including the "A" infix on add, remove and contains.
	 */
	int countFutureAreaObjectParcelRel();

	Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRel();

	Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRel();

	void addAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

	void removeAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

	void clearFutureAreaObjectParcelRel();

	boolean isFutureAreaObjectParcelRelEmpty();

	boolean containsAFutureAreaObjectParcelRel(
			FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

	boolean isFutureAreaObjectParcelRelInitialized();

	/**
	 * Customer locations and objections follow the plain naming pattern without the infix.
	 */
	int countCustomerLocations();

	Iterator<CustomerLocationRelationModel> iterateCustomerLocations();

	Iterable<CustomerLocationRelationModel> iterableCustomerLocations();

	void addCustomerLocation(CustomerLocationRelationModel customerLocation);

	void removeCustomerLocation(CustomerLocationRelationModel customerLocation);

	void clearCustomerLocations();

	boolean isCustomerLocationsEmpty();

	boolean containsCustomerLocation(CustomerLocationRelationModel customerLocation);

	boolean isCustomerLocationsInitialized();

	/**
	 * The parcel keeps no list of the locations that point at it (the server answers them, see
	 * BaseCaller.getLocationsForParcel), so a location's back-reference changes nothing here.
	 */
	default void addLocation(LocationModel location) {
	}

	default void removeLocation(LocationModel location) {
	}

	int countObjections();

	Iterator<ObjectionModel> iterateObjections();

	Iterable<ObjectionModel> iterableObjections();

	void addObjection(ObjectionModel objection);

	void removeObjection(ObjectionModel objection);

	void clearObjections();

	boolean isObjectionsEmpty();

	boolean containsObjection(ObjectionModel objection);

	boolean isObjectionsInitialized();
}
