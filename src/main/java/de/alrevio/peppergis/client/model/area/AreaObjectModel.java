/*
 * Declares the client-side contract for an area object: a polygon with a display name and
 * shortcut, placed on an area layer, together with single-valued links and many one-to-many
 * collections of related models. Single-valued links such as layer, generation info, geometry,
 * wage settings, pick points and the street-range PDF are plain getter and setter pairs. Every
 * collection uses the same nine-method pattern: count, Iterator, Iterable, add, remove, clear,
 * emptiness test, membership test and an initialization query. The interface holds no state and
 * declares no default methods, so implementations own all backing storage and decide how each call
 * reaches it.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AreaTourIdentifierRelationModel;
import de.alrevio.peppergis.client.model.base.BranchLayerRelationAreaModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.message.RemainFetchingRequestModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.RecurringStopModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.Date;
import java.util.Iterator;

/**
 * Extending Model lets an area object be passed wherever the shared model type is expected, and
 * every method below is abstract, so each implementation must supply all of them.
 */
public interface AreaObjectModel extends Model {

    /**
     * Display name and shortcut are independent text fields; this contract sets no format, length
     * or uniqueness rule, and setting one does not change the other.
     */
    public String getDisplayname();

    public void setDisplayname(String displayname);

    public String getShortcut();

    public void setShortcut(String shortcut);

    /**
     * The layer reference is a single value replaced through its setter; the interface offers no
     * back-reference update, so nothing here adds the area to any collection held by the layer.
     */
    public AreaLayerModel getAreaLayer();

    public void setAreaLayer(AreaLayerModel areaLayer);

    public AreaObjectGenInfoModel getGenInfo();

    public void setGenInfo(AreaObjectGenInfoModel genInfo);

    /**
     * Geometry is exchanged only as a whole value through this pair; no method here edits single
     * vertices or rings, so a changed shape means building a new ImmutablePolygonKind and passing
     * it to setGeom.
     */
    public ImmutablePolygonKind getGeom();

    public void setGeom(ImmutablePolygonKind geom);

    /**
     * First use of the collection pattern repeated for every relation below: count gives the size,
     * iterate returns an Iterator for explicit loops, iterable returns an Iterable usable in a
     * for-each loop, and add, remove and clear change the contents. Whether removal through the
     * returned Iterator is allowed, and whether duplicates are kept, is left to the
     * implementation.
     */
    public int countAreaAttributeValues();

    public Iterator<AreaAttributeValueModel> iterateAreaAttributeValues();

    public Iterable<AreaAttributeValueModel> iterableAreaAttributeValues();

    public void addAreaAttributeValue(AreaAttributeValueModel areaAttributeValue);

    public void removeAreaAttributeValue(AreaAttributeValueModel areaAttributeValue);

    public void clearAreaAttributeValues();

    public boolean isAreaAttributeValuesEmpty();

    public boolean containsAreaAttributeValue(AreaAttributeValueModel areaAttributeValue);

    /**
     * Initialization is queried separately from emptiness, so a false result here and a true
     * result from isAreaAttributeValuesEmpty are distinct answers; the contract does not link the
     * two, and callers that need the difference must ask both.
     */
    public boolean isAreaAttributeValuesInitialized();

    public int countAreaObjectParcelRel();

    public Iterator<AreaObjectParcelRelModel> iterateAreaObjectParcelRel();

    public Iterable<AreaObjectParcelRelModel> iterableAreaObjectParcelRel();

    /**
     * The single-element methods of this collection are spelled addAAreaObjectParcelRel,
     * removeAAreaObjectParcelRel and containsAAreaObjectParcelRel, while count, iterate, clear and
     * the queries use AreaObjectParcelRel without the extra letter; search for both spellings when
     * tracing callers.
     */
    public void addAAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel);

    public void removeAAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel);

    public void clearAreaObjectParcelRel();

    public boolean isAreaObjectParcelRelEmpty();

    public boolean containsAAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel);

    public boolean isAreaObjectParcelRelInitialized();

    /**
     * A single AreaPoiRelationModel is held here besides the AreaPoiRels collection further down;
     * no method in this interface ties the two together, so setting this value does not add it to
     * that collection.
     */
    public AreaPoiRelationModel getPoi();

    public void setPoi(AreaPoiRelationModel poi);

    public int countDetaillessAreaObjectGeometries();

    public Iterator<DetaillessAreaObjectGeometryModel> iterateDetaillessAreaObjectGeometries();

    public Iterable<DetaillessAreaObjectGeometryModel> iterableDetaillessAreaObjectGeometries();

    /**
     * The single-element methods use the spelling DetaillessAreaObjectGeometrie, while the
     * collection-level methods use DetaillessAreaObjectGeometries.
     */
    public void addDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometry);

    public void removeDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometry);

    public void clearDetaillessAreaObjectGeometries();

    public boolean isDetaillessAreaObjectGeometriesEmpty();

    public boolean containsDetaillessAreaObjectGeometrie(DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometries);

    public boolean isDetaillessAreaObjectGeometriesInitialized();

    /**
     * Wage parameters and the wage holiday set are separate single references with their own
     * setters; neither setter touches the other.
     */
    public WageParameterModel getWageParameter();

    public void setWageParameter(WageParameterModel wageParameter);

    /**
     * The export time is a java.util.Date, an instant with millisecond precision and no time zone
     * of its own; how it is shown depends on the caller's formatting.
     */
    public Date getLastExportedTimestamp();

    public void setLastExportedTimestamp(Date lastExportedTimestamp);

    /**
     * First and last pick points share the PoiModel type but are independent fields; nothing in
     * this contract requires them to differ or to be set together.
     */
    public PoiModel getFirstPickPoint();

    public void setFirstPickPoint(PoiModel firstPickPoint);

    public PoiModel getLastPickPoint();

    public void setLastPickPoint(PoiModel lastPickPoint);

    public WageHolidaySetModel getWageHolidaySet();

    public void setWageHolidaySet(WageHolidaySetModel wageHolidaySet);

    public int countLetters();

    public Iterator<LetterModel> iterateLetters();

    public Iterable<LetterModel> iterableLetters();

    public void addLetter(LetterModel letter);

    public void removeLetter(LetterModel letter);

    public void clearLetters();

    public boolean isLettersEmpty();

    public boolean containsLetter(LetterModel letters);

    public boolean isLettersInitialized();

    public int countDeliveryRoundRelations();

    public Iterator<DeliveryRoundRelationModel> iterateDeliveryRoundRelations();

    public Iterable<DeliveryRoundRelationModel> iterableDeliveryRoundRelations();

    public void addDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation);

    public void removeDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelation);

    public void clearDeliveryRoundRelations();

    public boolean isDeliveryRoundRelationsEmpty();

    public boolean containsDeliveryRoundRelation(DeliveryRoundRelationModel deliveryRoundRelations);

    public boolean isDeliveryRoundRelationsInitialized();

    /**
     * Replacements use AreaDeliveryRoundReplacementModel, a type distinct from the
     * DeliveryRoundRelationModel collection above and the AreaDeliveryRoundModel collection
     * further down; the three are managed through separate method sets.
     */
    public int countDeliveryRoundReplacements();

    public Iterator<AreaDeliveryRoundReplacementModel> iterateDeliveryRoundReplacements();

    public Iterable<AreaDeliveryRoundReplacementModel> iterableDeliveryRoundReplacements();

    public void addDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement);

    public void removeDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel deliveryRoundReplacement);

    public void clearDeliveryRoundReplacements();

    public boolean isDeliveryRoundReplacementsEmpty();

    public boolean containsDeliveryRoundReplacement(AreaDeliveryRoundReplacementModel areaDeliveryRoundReplacements);

    public boolean isDeliveryRoundReplacementsInitialized();

    /**
     * Future parcel relations parallel the current ones in shape and in the extra-A spelling of
     * the single-element methods (addAFutureAreaObjectParcelRel and so on), but hold
     * FutureAreaObjectParcelRelModel elements, so moving an entry between the two sets needs a
     * remove on one side and an add on the other.
     */
    public int countFutureAreaObjectParcelRel();

    public Iterator<FutureAreaObjectParcelRelModel> iterateFutureAreaObjectParcelRel();

    public Iterable<FutureAreaObjectParcelRelModel> iterableFutureAreaObjectParcelRel();

    public void addAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

    public void removeAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

    public void clearFutureAreaObjectParcelRel();

    public boolean isFutureAreaObjectParcelRelEmpty();

    public boolean containsAFutureAreaObjectParcelRel(FutureAreaObjectParcelRelModel futureAreaObjectParcelRel);

    public boolean isFutureAreaObjectParcelRelInitialized();

    public int countDistributionOrderAreaRelations();

    public Iterator<DistributionOrderAreaRelationModel> iterateDistributionOrderAreaRelations();

    public Iterable<DistributionOrderAreaRelationModel> iterableDistributionOrderAreaRelations();

    public void addDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation);

    public void removeDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation);

    public void clearDistributionOrderAreaRelations();

    public boolean isDistributionOrderAreaRelationsEmpty();

    public boolean containsDistributionOrderAreaRelation(DistributionOrderAreaRelationModel distributionOrderAreaRelation);

    public boolean isDistributionOrderAreaRelationsInitialized();

    public int countHistories();

    public Iterator<ParcelHistoryModel> iterateHistories();

    public Iterable<ParcelHistoryModel> iterableHistories();

    /**
     * Single-element history methods use the spelling Historie (addHistorie, removeHistorie,
     * containsHistorie), while count, iterate, clear and the queries use Histories.
     */
    public void addHistorie(ParcelHistoryModel history);

    public void removeHistorie(ParcelHistoryModel history);

    public void clearHistories();

    public boolean isHistoriesEmpty();

    public boolean containsHistorie(ParcelHistoryModel histories);

    public boolean isHistoriesInitialized();

    /**
     * From here on the methods omit the public modifier; interface methods are implicitly public
     * and abstract, so these carry exactly the same access as the explicitly public ones above.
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

    /**
     * Stops and recurring stops further down are separate collections of different element types;
     * adding a RecurringStopModel does not place anything in the stops collection through this
     * contract.
     */
    int countStops();

    Iterator<StopModel> iterateStops();

    Iterable<StopModel> iterableStops();

    void addStop(StopModel stop);

    void removeStop(StopModel stop);

    void clearStops();

    boolean isStopsEmpty();

    boolean containsStop(StopModel stop);

    boolean isStopsInitialized();

    /**
     * Distribution-order service-provider settings relations form a collection apart from the
     * plain distribution-order area relations above, each with its own element type and methods.
     */
    int countDistributionOrderAreaServiceProviderSettingsRelations();

    Iterator<DistributionOrderAreaServiceProviderSettingsRelationModel> iterateDistributionOrderAreaServiceProviderSettingsRelations();

    Iterable<DistributionOrderAreaServiceProviderSettingsRelationModel> iterableDistributionOrderAreaServiceProviderSettingsRelations();

    void addDistributionOrderAreaServiceProviderSettingsRelation(DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation);

    void removeDistributionOrderAreaServiceProviderSettingsRelation(DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation);

    void clearDistributionOrderAreaServiceProviderSettingsRelations();

    boolean isDistributionOrderAreaServiceProviderSettingsRelationsEmpty();

    boolean containsDistributionOrderAreaServiceProviderSettingsRelation(DistributionOrderAreaServiceProviderSettingsRelationModel distributionOrderAreaServiceProviderSettingsRelation);

    boolean isDistributionOrderAreaServiceProviderSettingsRelationsInitialized();

    int countRecurringStops();

    Iterator<RecurringStopModel> iterateRecurringStops();

    Iterable<RecurringStopModel> iterableRecurringStops();

    void addRecurringStop(RecurringStopModel recurringStop);

    void removeRecurringStop(RecurringStopModel recurringStop);

    void clearRecurringStops();

    boolean isRecurringStopsEmpty();

    boolean containsRecurringStop(RecurringStopModel recurringStop);

    boolean isRecurringStopsInitialized();

    /**
     * Regular delivery-area relations hold AreaDelivererRegularDeliveryAreaRelationModel elements
     * from the tour package, the same package as StopModel and RecurringStopModel.
     */
    int countRegularDeliveryAreaRelations();

    Iterator<AreaDelivererRegularDeliveryAreaRelationModel> iterateRegularDeliveryAreaRelations();

    Iterable<AreaDelivererRegularDeliveryAreaRelationModel> iterableRegularDeliveryAreaRelations();

    void addRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation);

    void removeRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation);

    void clearRegularDeliveryAreaRelations();

    boolean isRegularDeliveryAreaRelationsEmpty();

    boolean containsRegularDeliveryAreaRelation(AreaDelivererRegularDeliveryAreaRelationModel regularDeliveryAreaRelation);

    boolean isRegularDeliveryAreaRelationsInitialized();

    int countAreaTourIdentifierRelations();

    Iterator<AreaTourIdentifierRelationModel> iterateAreaTourIdentifierRelations();

    Iterable<AreaTourIdentifierRelationModel> iterableAreaTourIdentifierRelations();

    void addAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation);

    void removeAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation);

    void clearAreaTourIdentifierRelations();

    boolean isAreaTourIdentifierRelationsEmpty();

    boolean containsAreaTourIdentifierRelation(AreaTourIdentifierRelationModel areaTourIdentifierRelation);

    boolean isAreaTourIdentifierRelationsInitialized();

    int countBranchLayerRelationAreas();

    Iterator<BranchLayerRelationAreaModel> iterateBranchLayerRelationAreas();

    Iterable<BranchLayerRelationAreaModel> iterableBranchLayerRelationAreas();

    void addBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea);

    void removeBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea);

    void clearBranchLayerRelationAreas();

    boolean isBranchLayerRelationAreasEmpty();

    boolean containsBranchLayerRelationArea(BranchLayerRelationAreaModel branchLayerRelationArea);

    boolean isBranchLayerRelationAreasInitialized();

    int countObjections();

    Iterator<ObjectionModel> iterateObjections();

    Iterable<ObjectionModel> iterableObjections();

    void addObjection(ObjectionModel objection);

    void removeObjection(ObjectionModel objection);

    void clearObjections();

    boolean isObjectionsEmpty();

    boolean containsObjection(ObjectionModel objection);

    boolean isObjectionsInitialized();

    int countRemainFetchingRequests();

    Iterator<RemainFetchingRequestModel> iterateRemainFetchingRequests();

    Iterable<RemainFetchingRequestModel> iterableRemainFetchingRequests();

    void addRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);

    void removeRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);

    void clearRemainFetchingRequests();

    boolean isRemainFetchingRequestsEmpty();

    boolean containsRemainFetchingRequest(RemainFetchingRequestModel remainFetchingRequest);

    boolean isRemainFetchingRequestsInitialized();

    /**
     * The current street-range PDF is one of the few single references among the later
     * collections; it is replaced through its setter rather than added to a list.
     */
    CurrentAreaStreetRangePdfModel getCurrentAreaStreetRangePdf();

    void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf);

    /**
     * Delivery rounds held directly as AreaDeliveryRoundModel are separate from the relation and
     * replacement collections declared earlier; keeping them consistent is left to callers and
     * implementations.
     */
    int countAreaDeliveryRounds();

    Iterator<AreaDeliveryRoundModel> iterateAreaDeliveryRounds();

    Iterable<AreaDeliveryRoundModel> iterableAreaDeliveryRounds();

    void addAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound);

    void removeAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound);

    void clearAreaDeliveryRounds();

    boolean isAreaDeliveryRoundsEmpty();

    boolean containsAreaDeliveryRound(AreaDeliveryRoundModel areaDeliveryRound);

    boolean isAreaDeliveryRoundsInitialized();

    /**
     * Service orders are the last collection in the interface; any new relation added here as an
     * abstract method must be implemented by every implementing class before it compiles, so
     * following the same nine-method pattern keeps implementations uniform.
     */
    int countServiceOrders();

    Iterator<ServiceOrderModel> iterateServiceOrders();

    Iterable<ServiceOrderModel> iterableServiceOrders();

    void addServiceOrder(ServiceOrderModel serviceOrder);

    void removeServiceOrder(ServiceOrderModel serviceOrder);

    void clearServiceOrders();

    boolean isServiceOrdersEmpty();

    boolean containsServiceOrder(ServiceOrderModel serviceOrder);

    boolean isServiceOrdersInitialized();

}
