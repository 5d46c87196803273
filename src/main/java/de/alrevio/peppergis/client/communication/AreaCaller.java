package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.layer.AreaLayerActivityPeriodInsertCheckDto;
import de.alrevio.peppergis.areaparcelrel.FutureAreaParcelRelSearchDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DetaillessAreaObjectGeometryModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelModel;
import de.alrevio.peppergis.client.model.area.FutureAreaObjectParcelRelSetModel;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelHistoryModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.dto.area.AreaLayerCountsDto;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelationManager;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.MicrocellDescriptorType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface AreaCaller {

    /**
     * This method fetches the area layers by area layer real name.
     * 
     * @param areaLayerRealName
     *            the real name of the area layer
     * @return the fetched area layers
     */
    Collection<AreaLayerModel> getAreaLayer( String areaLayerRealName );

    /**
     * This method fetches the area layers by list of ids.
     * 
     * @param ids
     *            the list of ids
     * @return the fetched area layers
     */
    Collection<AreaLayerModel> getAreaLayerForIds( Collection<Long> ids );

    /**
     * This method fetches an area layer by id.
     * 
     * @param id
     *            the id of the area layer
     * @return the fetched area layer
     */
    AreaLayerModel getAreaLayer( Long id );

    /**
     * This method returns the area objects for the bounding box.
     * 
     * @param areaLayerModel
     *            the area layer for which the objects are returned
     * @param topLeft
     *            the corner coordinate of the bounding box
     * @param bottomRight
     *            the non-corner coordinate of the bounding box
     * @return the list of area objects
     */
    Collection<AreaObjectModel> fetchAreaObjects( AreaLayerModel areaLayerModel, Coordinate topLeft, Coordinate bottomRight );

    /**
     * Takes the same layer and two bounding-box coordinates as fetchAreaObjects, plus a collection
     * of area object ids.
     */
    Collection<AreaObjectModel> fetchAreaObjectsWithoutIds( AreaLayerModel areaLayerModel, Coordinate topLeft,
            Coordinate bottomRight, Collection<Long> excludedIds );

    /**
     * This method returns the area objects for the given area layers.
     * 
     * @param layers
     *            the list of area layers for which the objects are returned
     * @param paras
     *            a holder object
     * @return the list of area objects
     */
    List<AreaObjectModel> fetchAreas( Collection<AreaLayerModel> layers, Map<String, Object> paras );

    /**
     * Creates a list of area id and name tuples for the given layer.
     * 
     * @param areaLayerModel
     *            the area layer of the areas
     * @return the list of id and name tuples
     */
    Collection<Tupel<Long, String>> fetchAreaIdNameTupelsByAreaLayer( AreaLayerModel areaLayerModel );

    /**
     * This method fetches a list of area objects by their ids.
     * 
     * @param ids
     *            the ids of the area objects
     * @return the fetched area objects
     */
    Collection<AreaObjectModel> fetchAreaObjectsById( Collection<Long> ids );

    /**
     * This method fetches the area object by its key and area layer.
     * 
     * @param areaLayerModel
     *            the area layer of the area
     * @param key
     *            the key of the area
     * @return the fetched area object or null
     */
    AreaObjectModel fetchAreaObject( AreaLayerModel areaLayerModel, String key );

    /**
     * This method fetches the area objects by its keys and area layer.
     * 
     * @param areaLayerModel
     *            the area layer of the area
     * @param keys
     *            the keys of the area
     * @return the list of fetched areas (sometimes it is more than one)
     */
    Collection<AreaObjectModel> fetchAreaObjects( AreaLayerModel areaLayerModel, Collection<String> keys );

    /**
     * All areas of the layer; full loads them with their relations.
     */
    List<AreaObjectModel> fetchAreaObjectsByAreaLayer( AreaLayerModel areaLayerModel, boolean full );

    /**
     * This method replaces the geometry of the area object by the given polygons.
     * 
     * @param area
     *            the area object to change
     * @param environment
     *            the environment with the data stores
     */
    void createAreaGeometryReplace( AreaObjectModel area, Collection<AreaObjectModel> areas, Collection<ImmutablePolygonKind> freeHands,
            ModelEnviroment environment, TemporaryAreaObjectParcelRelationManager temporaryAreaParcelRelsManager );

    /**
     * This method replaces the geometry of the area object by the given polygons.
     * 
     * @param area
     *            the area object to change
     * @param maxSideCount
     *            the maximum count of sides
     * @param environment
     *            the environment with the data stores
     */
    void createAreaGeometryReplace( AreaObjectModel area, Collection<AreaObjectModel> areas, Collection<ImmutablePolygonKind> freeHands,
            Integer maxSideCount, ModelEnviroment environment, TemporaryAreaObjectParcelRelationManager temporaryAreaParcelRelsManager );

    /**
     * This method removes the geometry of the area object by the difference of the geometry and the given polygon.
     * 
     * @param area
     *            the area object to change
     * @param environment
     *            the environment with the data stores
     */
    void createAreaGeometryRemove( AreaObjectModel area, Collection<AreaObjectModel> areas, Collection<ImmutablePolygonKind> freehandSelection,
            ModelEnviroment environment, TemporaryAreaObjectParcelRelationManager temporaryAreaParcelRelsManager );

    /**
     * This method adds the geometry to the area object.
     * 
     * @param area
     *            the area object to change
     * @param environment
     *            the environment with the data stores
     */
    void createAreaGeometryAdd( AreaObjectModel area, Collection<AreaObjectModel> areas, Collection<ImmutablePolygonKind> freehandSelection,
            ModelEnviroment environment, TemporaryAreaObjectParcelRelationManager temporaryAreaParcelRelsManager );

    /**
     * Looks up by keys alone and returns a collection. getAreaObjectByKeysAndLayerIds additionally
     * takes layer ids.
     */
    Collection<AreaObjectModel> getAreaObjectByKey( Collection<String> keys );

    /**
     * Both collections are passed in one call, so keys and layer ids narrow the same lookup.
     */
    Collection<AreaObjectModel> getAreaObjectByKeysAndLayerIds( Collection<String> keys, Collection<Long> layerIds );

    /**
     * This method fetches all attribute value descriptors.
     * 
     * @return the fetched area attribute value descriptors
     */
    Collection<AreaAttributeValueDescriptorModel> fetchAllAreaAttributeValueDescriptors();

    /**
     * This method fetches all area filters.
     * 
     * @return the list of area filters
     */
    Collection<AreaFilterModel> fetchAllAreaFilters();

    /**
     * This method fetches all area filter pattern setup models.
     * 
     * @return the list of fetched models
     */
    Collection<AreaFilterPatternSetupModel> fetchAllAreaFilterPatternSetupModels();

    /**
     * Layer-bound form of fetchAllAreaFilterPatternSetupModels, taking a collection of layers.
     */
    Collection<AreaFilterPatternSetupModel> fetchAllAreaFilterPatternSetupModelsForAreaLayer( Collection<AreaLayerModel> areaLayers );

    /**
     * This method returns all area layer for the given types.
     * 
     * @param type
     *            the array of types
     * @return the area layer which has this types
     */
    Collection<AreaLayerModel> getAreaLayersForType( AreaObjectGenInfoDiscriminator... type );

    /**
     * Returns a collection of areas which covers the given coordinate. To restrict the search to certain layers their ids could be
     * passed. If no layer id is given the search looks for areas on all layers.
     * 
     * @param coord
     *            the coordinate
     * @param layerIds
     *            an array of layer ids to narrow the search or null
     * @return a collection of areas which covers the coordinate
     */
    Collection<AreaObjectModel> findAreasWithCoordWithin( Coordinate coord, long... layerIds );

    /**
     * Returns a collection of areas which covers the given coordinate in the given range. To restrict the search to certain layers their
     * ids could be passed. If no layer id is given the search looks for areas on all layers.
     * 
     * @param coord
     *            the coordinate
     * @param range
     *            the range in meter to search for around the coordinate
     * @param layerIds
     *            an array of layer ids to narrow the search or null
     * @param targetDate
     *            the date for the historical state
     * @return a collection of areas which covers the coordinate
     */
    Collection<AreaObjectModel> findAreasWithCoordInRange( Coordinate coord, int range, long[] layerIds, Date targetDate );

    /**
     * Copies and reduce an existing layer
     */
    void copyAndReduceLayer( AreaLayerModel sourceLayer, String targetLayerName, double optimizeForUpp );

    /**
     * This method calculates new areas by parcels inside of a given area layer.
     *
     * @param sourceLayer the source layer to search for areas to refactor
     * @param reduceOverlappings whether overlappings of the areas are reduced
     * @param includeSegmentConnectionPoints whether the segment connection points are included
     */
    void calcAreasFromParcels(AreaLayerModel sourceLayer, boolean reduceOverlappings, boolean includeSegmentConnectionPoints);

    /**
     * This method returns a list of tripels with id and key of area objects for the given layer.
     * 
     * @param layer
     *            the layer of the area objects
     * @return the fetched list
     */
    List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayer( AreaLayerModel layer );

    /**
     * This method returns the corner coordinates of the bounding box arround the given areas.
     * 
     * @param layer
     *            the layer of the area objects
     * @param areaObjectIdsNotToShow
     *            the ids of the area objects not to show
     * 
     * @param date
     *            the date
     * @return the top and down coordinate
     */
    Tupel<ImmutablePoint, ImmutablePoint> getTopLeftAndBottomRightForLayer( AreaLayerModel layer, Set<Long> areaObjectIdsNotToShow, Date date );

    /**
     * This method calculates the cover of the given areas or polygons.
     * 
     * @param areas
     *            the areas to calculate with
     * @param polygons
     *            the polygons to calculate with
     * @param layer
     *            the target layer
     * @return the calculated areas
     */
    Collection<AreaObjectModel> calculateCover( Collection<AreaObjectModel> areas, Collection<ImmutablePolygonKind> polygons,
            AreaLayerModel layer, Double percentage );

    /**
     * This method starts the aggregation of the area attribute values by the given parameter.
     * 
     * @param layer
     *            the layer of the aggregation
     * @param target
     *            the target descriptor
     * @param source
     *            the source descriptor
     * @param type
     *            the type of the aggregation
     * @param targetDate
     *            the target date
     */
    void aggregateSubAreaAttributeValues( final AreaLayerModel layer, final AreaAttributeValueDescriptorModel target,
                                          final AreaAttributeValueDescriptorModel source, final AggregateType type, Date targetDate );

    /**
     * This method starts the aggregation of the parcel attribute values by the given parameter.
     * 
     * @param layer
     *            the layer of the aggregation
     * @param target
     *            the target descriptor
     * @param source
     *            the source descriptor
     * @param type
     *            the type of the aggregation
     * @param targetDate
     *            the target date
     */
    void aggregateParcelAttributeValues( final AreaLayerModel layer, final AreaAttributeValueDescriptorModel target,
                                         final ParcelAttributeValueDescriptorModel source, final AggregateType type, Date targetDate );

    /**
     * This method starts the aggregation of the subscription attribute values by the given parameter.
     * 
     * @param layer
     *            the layer of the aggregation
     * @param target
     *            the target descriptor
     * @param source
     *            the source descriptor
     * @param type
     *            the type of the aggregation
     * @param targetDate
     *            the target date
     */
    void aggregateSubscriptionAttributeValues( final AreaLayerModel layer, final AreaAttributeValueDescriptorModel target,
                                               final SubscriptionAttributeValueDescriptorModel source, final AggregateType type, Date targetDate );

    /**
     * This method starts the creation of relations between parcels and areas calculated by their geometries.
     * 
     * @param areas
     *            the list of areas
     * @param keepSetParcels
     *            if parcels already set are kept
     */
    void createParcelAreaRelationsByGeometry( Collection<AreaObjectModel> areas, boolean keepSetParcels );

    /**
     * The model map is keyed by MicrocellDescriptorType. The ErrorMessages instance is passed in
     * the same way as in createMakrocellLayer.
     */
    void cutAreaLayerInMicrocell( AreaLayerModel areaLayer, RouteVehicleType vehicleType, Collection<ParcelModel> parcels,
                                  Map<MicrocellDescriptorType, Model> attributeDescriptorMap,
                                  boolean clear, Date validFrom,
                                  ErrorMessages errorMessages );

    /**
     * This method returns the areas without details.
     * 
     * @param areas
     *            the area for wich the detailless areas should be returned
     * @return the collecton of area tupels
     */
    Collection<Tupel<AreaObjectModel, List<Double>>> getDetaillessSteps( Collection<AreaObjectModel> areas );

    /**
     * This method collects the detailless areas for upp.
     * 
     * @param areas
     *            the non detailless areas of one layer
     * @return the detailless areas
     */
    Collection<Tupel<AreaObjectModel, DetaillessAreaObjectGeometryModel>> getDetaillessAreaGeometryForUpp( Collection<AreaObjectModel> areas,
                                                                                                           Double upp );

    /**
     * This method starts the creation of the simplified microcells.
     * 
     * @param layer
     *            the layer of the areas to simplify
     */
    void createReducedAreasForLayer( final AreaLayerModel layer, final Double upp, final Double tolerance );

    /**
     * This method starts the creation of the simplified microcells with given parameters.
     * 
     * @param sourceLayer
     *            the layer of the areas to simplify
     * @param uppsAndTolerances
     *            the simplification steps
     */
    void createReducedAreasForLayerByConfig( final AreaLayerModel sourceLayer, final Collection<Tupel<Double, Double>> uppsAndTolerances );

    /**
     * This method simplifies the given polygon.
     * 
     * @param polygon
     *            the polygon to simplify
     * @param tolerance
     *            the target epsilon value
     */
    ImmutablePolygonKind createReducedGeom( final ImmutablePolygonKind polygon, final Double tolerance );

    /**
     * This method deletes the given area layer.
     * 
     * @param layer
     *            the layer to delete
     */
    void deleteAreaLayer( final AreaLayerModel layer );

    /**
     * This method creates the macrocell layer.
     * 
     * @param makrocellName
     *            the name of the macrocell layer
     * @param microcellId
     *            the id of the microcell layer
     * @param makroParameter
     *            the macrocell parameters
     */
    void createMakrocellLayer( final String makrocellName, final Long microcellId, final MakroParameter makroParameter, Date from, ErrorMessages errors );

    /**
     * This method returns true if the microcell feature ist available
     * 
     * @return true if the feature is available or false
     */
    boolean isMicroCellAllowed();

    /**
     * This method returns true if the macrocell feature is available
     * 
     * @return true if the feature is available or false
     */
    boolean isMacroCellAllowed();

    /**
     * This method fetches all area attribute values by a given layer and area attribute value descriptor at a given time.
     * @param areaLayer the area layer
     * @param areaAttributeValueDescriptor the attribute value descriptor
     * @param date date for history view or null for a current view
     * @return all fetched area attribute values
     */
    Collection<AreaAttributeValueModel> getAreaAttributeValuesByAreaLayerAndDescriptor( AreaLayerModel areaLayer,
                                                                                        AreaAttributeValueDescriptorModel areaAttributeValueDescriptor,
                                                                                        Date date );

    /**
     * This method returns all area layer for the given types for the wage calculation.
     * 
     * @param type
     *            the array of types
     * @return the area layer which has this types
     */
    Collection<AreaLayerModel> getAreaLayerForWage( AreaObjectGenInfoDiscriminator[] type );

    /**
     * This method fetches all area objects without subscription and parcel relations.
     * 
     * @param areaLayers
     *            the layers to search
     * @return the found area objects
     */
    Collection<AreaObjectModel> fetchAllAreasWithoutParcelsAndSubscriptions( Collection<AreaLayerModel> areaLayers );

    /**
     * This method deletes all the given area objects.
     * 
     * @param areas
     *            the deletable models
     */
    void deleteAreaObjects( Collection<AreaObjectModel> areas );

    /**
     * This method fetches all disjunct class filter sets.
     * 
     * @return the fetched models
     */
    Collection<DisjunctClassFilterSetModel> fetchAllDisjunctClassFilterSets();

    /**
     * This method fetches the list of disjunct classes. These classes are calculated over all relevant attribute values.
     * 
     * @param attributeValueDescriptor
     *            the descriptor of the attribute values
     * @param classCount
     *            the count of classes
     * @return the list of disjunct classes
     */
    List<Tupel<Comparable<?>, Comparable<?>>> getAttributeWeightedClassList( AreaAttributeValueDescriptorModel attributeValueDescriptor,
            SpecialAttributeValueKey specialAttributeValueKey, Integer classCount, Date date, AreaLayerModel areaLayerModel );

    /**
     * This method fetches the min and max value of the attribute values.
     * 
     * @param attributeValueDescriptor
     *            the descriptor of the attribute values
     * @return the tupel with min and max value
     */
    Tupel<Comparable<?>, Comparable<?>> getAttributeMinMaxValues( AreaAttributeValueDescriptorModel attributeValueDescriptor,
            SpecialAttributeValueKey specialAttributeValueKey, Date date, AreaLayerModel areaLayerModel );

    /**
     * Relation form of getAttributeMinMaxValues. It adds a second descriptor with its own special
     * key and a DisjunctClassFilterRelation between the two.
     */
    Tupel<Comparable<?>, Comparable<?>> getAttributeRelationMinMaxValues( AreaAttributeValueDescriptorModel attributeValueDescriptor,
            SpecialAttributeValueKey specialAttributeValueKey, AreaAttributeValueDescriptorModel otherDescriptor,
            SpecialAttributeValueKey otherSpecialAttributeValueKey, DisjunctClassFilterRelation relation, Date date,
            AreaLayerModel layerModel );

    /**
     * Relation form of getAttributeWeightedClassList, with the same extra descriptor, special key
     * and relation as getAttributeRelationMinMaxValues.
     */
    List<Tupel<Comparable<?>, Comparable<?>>> getWeightedRelationAttributeClassList( AreaAttributeValueDescriptorModel attributeValueDescriptor,
                                                                                     SpecialAttributeValueKey specialAttributeValueKey,
                                                                                     AreaAttributeValueDescriptorModel otherDescriptor,
                                                                                     SpecialAttributeValueKey otherSpecialAttributeValueKey,
                                                                                     Integer classCount, DisjunctClassFilterRelation relation,
                                                                                     Date date, AreaLayerModel areaLayerModel );

    /**
     * This method checks the parcel sort order and returns a list of ids that violate the rule.
     * 
     * @param areaObjectIds
     *            the area object ids to check
     * @return the list of ids to check
     */
    Collection<Long> checkParcelSortOrder( Collection<Long> areaObjectIds, RouteVehicleType vehicleType );
    
    /**
     * Returns one relation model for a round and a wage parameter.
     * fetchAreaDeliveryRoundsForAreaObject returns a collection per area object instead.
     */
    DeliveryRoundRelationModel fetchRoundRelation(DeliveryRoundModel round, WageParameterModel parameter);
    
    /**
     * This method fetches the area layer pins for the given area layer and UserModel
     * 
     * @param layer the area layer
     * @param user the UserModel, can be null
     * @return the list of area layer pins, filtered by user
     */
    Collection<AreaLayerPinModel> fetchAreaLayerPins(AreaLayerModel layer, Collection<AreaObjectModel> fromAreas, UserModel user);
    /**
     * Each area id comes back paired with a layer id in a Tupel of two Longs.
     */
    Collection<Tupel<Long,Long>> fetchLayerIdsForAreaObjectIds(Collection<Long> areaIds);

    /**
     * Each found area object maps to its own result DTO, built from the given search DTO.
     */
    Map<AreaObjectModel, AreaObjectResultDto> fetchAreaObjectsByDto( AreaObjectSearchDto areaObjectSearchDto );

    /**
     * Single-day form of fetchHistoryAreaToursDateRange.
     */
    Collection<HistoryAreaTourModel> fetchHistoryAreaTours(AreaObjectModel areaObject, Date day);

    /**
     * The history is a NavigableMap keyed by Date, so iteration runs in date order and each date
     * occurs at most once. floorEntry and ceilingEntry find the nearest recorded change before or
     * after a given date.
     */
    NavigableMap<Date, Collection<ParcelModel>> fetchChangeHistoryForAreaObject(AreaObjectModel areaObject);

    /**
     * Range form of fetchHistoryAreaTours, taking two dates for the same area object.
     */
    Collection<HistoryAreaTourModel> fetchHistoryAreaToursDateRange( AreaObjectModel areaObject, Date from, Date to );

    /**
     * Ids come back as a SortedSet, so each id occurs once and iteration follows the set's
     * ordering. getAreaObjectsIdAndCaptionsForLayer returns a List of triples for the same layer
     * instead.
     */
    SortedSet<Long> getAreaObjectsIdsForLayer( AreaLayerModel layer );

    /**
     * The wildcard accepts a collection of any AreaObjectModel subtype. The result is keyed by the
     * area objects, each mapped to its parcels for the given date.
     */
    Map<AreaObjectModel, Collection<ParcelModel>> fetchAreaRelsForDay(Collection<? extends AreaObjectModel> areaObjects,
            Date date);

    /**
     * Single-parcel form of fetchAreaRelsForDayAndParcels, returning the area objects without a
     * map.
     */
    Collection<AreaObjectModel> fetchAreaRelsForDayAndParcel(ParcelModel parcel, Date date);

    /**
     * Answers with a boolean only; the relations themselves are fetched through
     * fetchFutureAreaObjectParcelRels.
     */
    boolean existsFutureAreaParcelRelationsForLayerAndAfterDate(AreaLayerModel layer, Date day);

    /**
     * Like fetchAreaObjects it takes a layer and two coordinates, but also a day.
     */
    Collection<AreaObjectModel> fetchAreaObjectsByParcelCoordinates(AreaLayerModel areaLayer, Coordinate topLeft,
            Coordinate bottomRight, Date day);

    /**
     * Same parameters as fetchAreaObjectsByParcelCoordinates, plus a collection of area object
     * ids.
     */
    Collection<AreaObjectModel> fetchAreaObjectsByParcelCoordinatesWithoutIds(AreaLayerModel areaLayer, Coordinate topLeft,
            Coordinate bottomRight, Collection<Long> ids, Date day);

    /**
     * Counterpart of fetchAreaRelsForDay keyed the other way round: each parcel maps to the area
     * objects related to it on that day.
     */
    Map<ParcelModel, Collection<AreaObjectModel>> fetchAreaRelsForDayAndParcels(Collection<ParcelModel> parcels, Date day);

    /**
     * Counts one area object at one date. fetchMultiAreaCounts does the same for many area object
     * and date pairs in one call.
     */
    AreaObjectCountsDto fetchAreaCounts(AreaObjectModel areaObjectModel, Date date);

    Collection<DeliveryRoundRelationModel> fetchAreaDeliveryRoundsForAreaObject(AreaObjectModel areaObject);

    Collection<AreaObjectModel> fetchAreaObjectsByParcels(AreaObjectSearchDto areaObjectSearchDto);

    /**
     * The attribute group restricts which values of the area object are returned, and the result
     * is a List.
     */
    List<AreaAttributeValueModel> fetchAreaAttributeValues(AreaObjectModel areaObject, AttributeGroupModel attributeGroup);

    Collection<AreaFilterPatternSetupModel> fetchAllAreaFilterPatternSetupModelsForDistributionOrder();

    /**
     * Takes two dates, an attribute date and a delivery date, for one layer.
     */
    void createAllocationCounts(AreaLayerModel layer, Date attributeDate, Date deliveryDate);

    Collection<Date> fetchAllDeliveryDatesForLayer(AreaLayerModel layer);

    /**
     * Date-bound form of getAreaObjectsIdAndCaptionsForLayer. considerDistributionOrderPois is a separate flag on
     * top of the date.
     */
    List<Tripel<Long,String,String>> getAreaObjectsIdAndCaptionsForLayerAndDate( AreaLayerModel layer, Date date, boolean considerDistributionOrderPois);

    /**
     * Each entry pairs a String with an array of Serializable values.
     */
    List<Tupel<String, Serializable[]>> checkAreaLayerForDeletion( AreaLayerModel areaLayer );

    /**
     * Rounds map to pairs of area object and parcel, so one area object can appear under several
     * rounds with different parcels.
     */
    Map<DeliveryRoundModel,Collection<Tupel<AreaObjectModel,ParcelModel>>> getDeliveryRoundMap( AreaLayerModel areaLayer, Set<Long> areaObjectIdsNotToShow, Date date );

    Map<AreaObjectModel,ImmutablePolygonKind> calculateConvexHulls( Collection<AreaObjectModel> areaObjects, Date date );

    /**
     * Takes the same layer, id set and date as getTopLeftAndBottomRightForLayer, but returns one
     * ImmutableEnvelope instead of a pair of corner points.
     */
    ImmutableEnvelope calculateEnvelope( AreaLayerModel layer, Set<Long> areaObjectIdsNotToShow, Date date );

    /**
     * The nesting runs product, then counting type, then a pair. The pair's first element is a
     * descriptor, and its second maps each counting use type to another descriptor.
     */
    Map<Product,Map<DistributionOrderCountingType,Tupel<AreaAttributeValueDescriptorModel,Map<DistributionOrderCountingUseType,AreaAttributeValueDescriptorModel>>>> getCountingDescriptors();

    /**
     * The result is a primitive array with no area objects attached. The ordered List argument is
     * the only reference for reading it.
     */
    boolean[] hasAreaParcelsForDate( List<AreaObjectModel> areas, Date date);

    /**
     * Returns every future relation set with no filter. fetchFutureAreaObjectParcelRels narrows by
     * a search DTO.
     */
    Collection<FutureAreaObjectParcelRelSetModel> fetchAllFutureAreaParcelRels();

    Collection<FutureAreaObjectParcelRelModel> fetchFutureAreaObjectParcelRels(FutureAreaParcelRelSearchDto searchDto);
    
    /**
     * The counting use types come in as an array, and the counts come back per layer.
     */
    Collection<AreaLayerCountsDto> getLayerCounts(DistributionOrderCountingUseType[] countingTypes );

    Collection<ParcelHistoryModel> getParcelHistoryIdsForAreaObjectAndDate(Long areaObjectId, Date from);

    /**
     * Products come back as a Set, so each product occurs once per layer and date bound.
     */
    Set<Product> getProductsForLayer(AreaLayerModel layer, Date maxDate);
    
    Collection<AreaAttributeValueDescriptorDistributionOrderGroupModel> getAllAttributeValueDescriptorDistributionOrderGroups();

    /**
     * Takes areas and descriptors as two independent collections plus one date shared by all of
     * them.
     */
    Collection<AreaAttributeValueModel> fetchAreaAttributeValuesByAreasDateAndDescriptor(Collection<AreaObjectModel> areas,
            Collection<AreaAttributeValueDescriptorModel> attributes, Date date);

    /**
     * The result is keyed by the area object together with an integer triple, while each input
     * pairs the area object with a Date. Callers must look results up under the triple and not
     * under the Date they passed in. The single realAmount flag applies to every pair in the
     * call.
     */
    Map<Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto> fetchMultiAreaCounts(
            Collection<Tupel<AreaObjectModel, Date>> modelList, boolean realAmount);

    /**
     * The argument and the result have the same map shape: an area object mapped to a collection
     * of integer triples, as in the keys of fetchMultiAreaCounts.
     */
    Map<AreaObjectModel, Collection<Tripel<Integer,Integer,Integer>>> haveAreaRelationsAtDate(Map<AreaObjectModel,Collection<Tripel<Integer,Integer,Integer>>> areaMap);
    
    /**
     * The run flag and the date are the only filters; only ids are returned.
     */
    Collection<Long> getAreasWithRun( Date date, boolean run );


    DefaultExportDto exportProduction( AreaLayerModel layer, Date date );


    /**
     * The input holds plain Dates, but the result is keyed per layer and LocalDay. Lookups
     * therefore use a LocalDay, not the Date values that were passed in.
     */
    Map<Tupel<AreaLayerModel, LocalDay>, Set<Product>> getProductMapForLayer( AreaLayerModel layer, Set<Date> fromDates );
    
    /**
     * Each parcel id maps to a list of date and integer pairs. A List keeps its order and allows
     * the same date more than once.
     */
    Map<Long, List<Tupel<Date, Integer>>> getFixDurationMap( Collection<Long> parcelIds );


    /**
     * Takes parcels and returns the area POI relations found for them as one collection.
     */
    Collection<AreaPoiRelationModel> fetchAreaPoiRelationsByParcels( Collection<ParcelModel> parcels );

    /**
     * Checks whether the layer may be active in exactly the given ranges (start, end; null is
     * open).
     */
    AreaLayerActivityPeriodInsertCheckDto checkInsertAreaLayerActivityPeriod(AreaLayerModel layer,
            List<Tupel<Date, Date>> activityRanges);
}
