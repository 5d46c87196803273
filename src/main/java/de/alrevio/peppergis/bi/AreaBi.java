package de.alrevio.peppergis.bi;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.layer.AreaLayerActivityPeriodInsertCheckDto;
import de.alrevio.peppergis.areaparcelrel.FutureAreaParcelRelSearchDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDto;
import de.alrevio.peppergis.dto.area.AreaCompletationType;
import de.alrevio.peppergis.dto.area.AreaCountsProvisoDto;
import de.alrevio.peppergis.dto.area.AreaCountsProvisoSearchDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupDto;
import de.alrevio.peppergis.dto.area.AreaLayerCountsDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerPinDto;
import de.alrevio.peppergis.dto.area.AreaObjectCountsDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelDto;
import de.alrevio.peppergis.dto.area.FutureAreaObjectParcelRelSetDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.filter.AreaFilterDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterSetDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.MicrocellDescriptorType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;
import de.alrevio.util.geo.dto.ImmutableEnvelopeDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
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

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Business interface for area layers, the area objects in them, their parcel relations and their
 * attribute values. Most lookups take a Date as the perspective day, so the same call can return
 * different results for different days. The circle, aggregation, price and foot-or-car searches
 * return a List with one collection of areas per requested distance or class, in the order the
 * distances or classes were given, so callers index the result by that position. Only
 * findAreasWithFootOrCarDistance declares a checked exception (LogisticException), so adding
 * routing to any other method here means changing its signature and every caller. Several
 * parameters are boxed types (Boolean restricted, Integer classCount, Double margin) while others are
 * primitives, so only the boxed ones can receive null at all. Where a Javadoc here allows null
 * (id sets, wageTypes, classCount), that rule belongs to the method and not to the interface as a
 * whole.
 */
public interface AreaBi {

    /**
     * Get an area layer by it's name.
     *
     * @param layerName The name of the layer
     */
    Collection<AreaLayerDto> getAreaLayer(String layerName);

    /**
     * Get all area layers for the given ids.
     */
    Collection<AreaLayerDto> getAreaLayerForIds(Collection<Long> ids);

    /**
     * Get a single area layer for a given id.
     *
     * @param areaLayerId The area layer id
     */
    AreaLayerFullDto getAreaLayerById(Long areaLayerId);

    /**
     * Fetch all areas of a certain layer bw coordinates.
     *
     * @param areaLayerDto The area layer
     * @param topLeft      The top left corner
     * @param bottomRight  The bottom right corner
     */
    Collection<AreaObjectDto> fetchAreaObjects(AreaLayerDto areaLayerDto, ImmutablePointDto topLeft, ImmutablePointDto bottomRight);

    /**
     * Fetch all areas for an area layer according to certain completation type
     */
    List<AreaObjectDto> fetchAreaObjectsByAreaLayer(AreaLayerDto areaLayerDto, AreaCompletationType type);

    /**
     * Fetch a single area object by layer and key.
     *
     * @param areaLayerDto The area layer
     * @param key          The area key
     */
    AreaObjectDto fetchAreaObject(AreaLayerDto areaLayerDto, String key);

    /**
     * Get all area objects for a collection of keys.
     *
     * @param keys The keys
     */
    Collection<AreaObjectDto> getAreaObjectsByKey(Collection<String> keys);

    /**
     * Fetch areas by their primary ids.
     *
     * @param ids The ids
     * @return The collection of areas
     */
    Collection<AreaObjectDto> fetchAreaObjectsById(Collection<Long> ids);

    /**
     * Fetches all attribute value descriptors valid for an area.
     *
     * @return A collection with all attribute value descriptors
     */
    Collection<AreaAttributeValueDescriptorDto> fetchAllAreaAttributeValueDescriptors();

    /**
     * Fetches all area filters.
     */
    Collection<AreaFilterDto> fetchAllAreaFilters();

    /**
     * Fetch all area filter pattern setups.
     */
    Collection<AreaFilterPatternSetupDto> fetchAllAreaFilterPatternSetups();

    /**
     * Fetch all areas of an {@link AreaLayerDto} matching a list of keys.
     *
     * @param areaLayerDto The layer the area objects must belong to
     * @param keys         The keys which must match the areas keys
     * @return The collection of matching area objects
     */
    Collection<AreaObjectDto> fetchAreaObjectsByAreaLayerAndKeys(AreaLayerDto areaLayerDto, Collection<String> keys);

    /**
     * Fetch the ids and keys  for all {@link AreaObjectDto}s of the given {@link AreaLayerDto}
     *
     * @param areaLayerDto The area layer
     * @return The ids and keys of the {@link AreaObjectDto}s
     */
    Collection<Tupel<Long, String>> fetchAreaIdNameTupelsByAreaLayer(AreaLayerDto areaLayerDto);

    /**
     * Fetch all layers of one or more {@link AreaObjectGenInfoDiscriminator}s.
     *
     * @param discriminators The discriminators the layer belongs
     */
    Collection<AreaLayerDto> getAreaLayersForType(AreaObjectGenInfoDiscriminator[] discriminators);

    /**
     * The the green data.
     *  @param center           The center coordinates
     * @param distances        The searched distances to the center
     * @param type             The layer which is wanted, or if null, all layers
     * @param isTourArea       Filter for areas in a tour
     * @param originAreaFilter The filter of the origin area
     * @param destAreaFilter   The filter of the resulting areas
     * @param restricted       Indicates if the request is restricted to team
     * @param currentDate      The current date
     * @param timeRange        The search parameters for filtering
     */
    List<Collection<AreaObjectDto>> findAreasByEuclideanCircleSearch(ImmutablePointDto center,
                                                                     List<Integer> distances,
                                                                     AreaLayerDto type,
                                                                     boolean isTourArea,
                                                                     Collection<AreaFilterDto> originAreaFilter,
                                                                     Collection<AreaFilterDto> destAreaFilter,
                                                                     Boolean restricted,
                                                                     Date currentDate,
                                                                     DistributionOrderCircleSearchParameterDto timeRange);

    /**
     * Find all {@link AreaObjectDto}s with the given point contained in
     *
     * @param coord         The coordinate
     * @param targetLayers The layers which will be searched
     * @return The areas containing the coordinate
     */
    Collection<AreaObjectDto> findAreasWithCoordWithin(ImmutablePointDto coord, long[] targetLayers);

    /**
     * The the green data by attribut aggregation.
     *  @param center            The center coordinates
     * @param descriptor        The searched attribute descriptor
     * @param descriptorValues  The searched classes
     * @param originLayer       The layer of the searched area objects
     * @param qualifiedAreasIds USe only the their values
     * @param originFilter      The filter applied on origin areas
     * @param destFilter        The filter applied on resulting areas
     * @param restricted        REstricted to team
     * @param currentDate       The current date used for origin and result areas
     * @param timeRange         The search parameters for filtering
     * @param descriptor2       The second attribute descriptor searched
     * @param descriptor3       The third attribute descriptor searched
     */
    List<Collection<AreaObjectDto>> findAreasByAttributeAggregation(ImmutablePointDto center,
                                                                    AreaAttributeValueDescriptorDto descriptor,
                                                                    List<Double> descriptorValues,
                                                                    AreaLayerDto originLayer,
                                                                    Collection<Long> qualifiedAreasIds,
                                                                    Collection<AreaFilterDto> originFilter,
                                                                    Collection<AreaFilterDto> destFilter, Boolean
                                                                            restricted, Date currentDate,
                                                                    DistributionOrderCircleSearchParameterDto
                                                                            timeRange,
                                                                    AreaAttributeValueDescriptorDto descriptor2,
                                                                    AreaAttributeValueDescriptorDto descriptor3
    );

    /**
     * Fetch all areas which are in the given range by distance that is caluclated
     * by foot or car distance.
     *  @param layer            The layer of the searched areas
     * @param center           The center of the search
     * @param distances        The distances in meters to search for areas
     * @param originFilter     The applied filters on the origin areas
     * @param destFilter       The excluded areas matching theese filters
     * @param restricted       Restricted to team
     * @param currentDate      The current date
     * @param timeRange        The searched time range
     * @return The result is a List of area collections where each Entry
     * is one requested distance
     */
    List<Collection<AreaObjectDto>> findAreasWithFootOrCarDistance(AreaLayerDto layer, ImmutablePointDto center,
                                                                   RouteVehicleType vehicleType,
                                                                   RouteType routeType,
                                                                   List<Integer> distances,
                                                                   Collection<AreaFilterDto> originFilter,
                                                                   Collection<AreaFilterDto> destFilter, Boolean
                                                                           restricted, Date currentDate,
                                                                   DistributionOrderCircleSearchParameterDto
                                                                           timeRange) throws LogisticException;

    /**
     * The the green data by the maximum possible price.
     *
     * @param center           The center coordinates
     * @param originType       The searched layer
     * @param distances        The distances to search for areas
     * @param format           The used formats
     * @param countType        The used count type
     * @param count            The count of distribution orders which mnight be placed
     * @param requesterIsPopul Indicates the kind of the requester
     * @param margin           The searched margin
     * @param originFilter     The filter applied on origin areas
     * @param destFilter       The filter applied on resulting areas
     * @param restricted       REstricted to team
     * @param currentDate      The current date used for origin and result areas
     * @param ids              Use only those values
     * @param timeRange        The search parameters for filtering
     */
    List<Collection<AreaObjectDto>> findAreasWithMaximumPrice(AreaLayerDto originType,
                                                              ImmutablePointDto center, List<Integer> distances,
                                                              DistributionOrderFormatDto format,
                                                              DistributionOrderProductDto product,
                                                              DistributionOrderPriceType countType,
                                                              Integer count, boolean requesterIsPopul,
                                                              Double margin,
                                                              List<AreaFilterDto> originFilter,
                                                              List<AreaFilterDto> destFilter, Boolean restricted,
                                                              Date currentDate, Collection<Long> ids,
                                                              DistributionOrderCircleSearchParameterDto timeRange,
                                                              CustomerDto fromCustomer, CustomerDto ccCustomer);

    /**
     * Removes the self intersections of the given areas.
     */
    void removeSelfIntersections(Long[] areaIds);

    /**
     * Removes the self intersection for all areas that have one.
     */
    void removeAllSelfIntersections();

    /**
     * Fetches all missing area instances according to the
     * {@link AreaLayerInstance} relation with respect to the dimensions. Any
     * dimension of the interest is indicated by its parameter value, which,
     * for area purposes, can have three types:<br/>
     * <ul>
     * <li>a range type - its value is a date check which returns the best
     * fitting area instance for the requested date</li>
     * <li>a Boolean type - the Boolean indicates if no area instance should be
     * returned for self intersecting are instances</li>
     * <li>an area key - if not null, only an area instance having this key
     * should be returned</li>
     * </ul>
     *
     * @param layers The area layers to check
     * @param params The parameters that should be considered while querying
     * @return A collection with all area instances not present
     * @see AreaInstance
     */
    public Collection<AreaObjectDto> fetchAreas(
            Collection<AreaLayerDto> layers, Map<String, Object> params);

    /**
     * Copies the given layer and reduces its geometries.
     *
     * @param source The source layer which should be copied
     * @param name   The name of the new layer
     * @param optimizeForUpp The upp the reduction of the line-strings is optimized for
     */
    void copyAndReduceLayer(AreaLayerDto source, String name, double optimizeForUpp);

    /**
     * Fetch the {@link AreaObjectDto}s for a list of keys and a list of layer ids.
     *
     * @param keys           The keys
     * @param targetLayerIds The ids of the acceptable layers
     * @return The collection of found area objects
     */
    Collection<AreaObjectDto> getAreaObjectsByKeyAndLayerIds(
            Collection<String> keys, Collection<Long> targetLayerIds);

    /**
     * Calculates all areas from parcels for the given layer.
     *  @param areaLayerDto         The layer containing areas.
     * @param includeSegmentConnectionPoints Indicates if the segment connection points are
     *                           included
     * @param reduceOverlappings             Indicates if overlappings are reduced
     */
    void calcAreasFromParcels(AreaLayerDto areaLayerDto, boolean reduceOverlappings,
                              boolean includeSegmentConnectionPoints);

    /**
     * Calculates the special areas from the parcels.
     *  @param areas       The special areas
     */
    void calcSpecialAreasFromParcels(Collection<AreaObjectDto> areas, boolean serial,
                                     boolean forceRecalculation);

    /**
     * Fetch all {@link AreaFilterPatternSetupModel}s for an set of {@link AreaObjectDto}s.
     *
     * @param areaLayers the area layers
     * @return The collection of {@link AreaFilterPatternSetupModel}s
     */
    Collection<AreaFilterPatternSetupDto> fetchAllAreaFilterPatternSetupModelsForAreaLayer(
            Collection<AreaLayerDto> areaLayers);

    /**
     * Fetch for all {@link AreaObjectDto} of an layer the id, key and name.
     *
     * @param areaLayerDto The layer the area objects must belong to
     * @return A list with ids, keys and names of the area objects
     */
    List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayer(
            AreaLayerDto areaLayerDto);

    /**
     * Fetch the top left and bottom right geographical coords for an {@link AreaLayerDto}.
     * Optionally you can leave out specific areas by their ids.
     *  @param areaLayerDto The area layer
     * @param areaObjectIdsNotToShow The ids of the areas not to show (Optional)
     */
    Tupel<ImmutablePointDto, ImmutablePointDto> getTopLeftAndBottomRightForLayer(AreaLayerDto areaLayerDto,
                                                                                 Set<Long> areaObjectIdsNotToShow, Date currentDate);

    /**
     * Get all area objects within the given areas and reduced in size.
     *
     * @param originAreas   The origin area objects
     * @param destAreas     The final area objects
     * @param destAreaLayer The layer of the result area objects
     * @param percentage   The percentage of the cover
     * @return The calculated area objects
     */
    public Collection<AreaObjectDto> calculateCover(
            Collection<AreaObjectDto> originAreas, Collection<ImmutablePolygonKindDto> destAreas,
            AreaLayerDto destAreaLayer, Double percentage);

    /**
     * Calculates AreaAttributeValues for all areas of a given {@link AreaAttributeValueDescriptorDto} by the
     * values of all the parcels contained in the area.
     *  @param layerDto        The {@link AreaLayerDto} of the calculated areas
     * @param parcelDescriptor The {@link ParcelAttributeValueDescriptorDto} used for calculation
     * @param areaDescriptor   The {@link AreaAttributeValueDescriptorDto} of the calculated values
     * @param aggregateType    The type of aggregation (e.g. average)
     */
    void aggregateParcelAttributeValues(final AreaLayerDto layerDto, final AreaAttributeValueDescriptorDto areaDescriptor,
                                        final ParcelAttributeValueDescriptorDto parcelDescriptor, AggregateType aggregateType, Date date);

    /**
     * Calculates AreaAttributeValues for all areas of a given {@link AreaAttributeValueDescriptorDto} by the
     * values of all the subscriptions contained in the area.
     *  @param layerDto        The {@link AreaLayerDto} of the calculated areas
     * @param subAreaDescriptor The {@link SubscriptionAttributeValueDescriptorDto} used for calculation
     * @param areaDescriptor   The {@link AreaAttributeValueDescriptorDto} of the calculated values
     * @param aggregateType    The type of aggregation (e.g. average)
     */
    void aggregateSubscriptionAttributeValues(AreaLayerDto layerDto, AreaAttributeValueDescriptorDto areaDescriptor,
                                              SubscriptionAttributeValueDescriptorDto subAreaDescriptor, AggregateType aggregateType, Date date);

    /**
     * Calculates AreaAttributeValues for all areas of a given {@link AreaAttributeValueDescriptorDto} by the
     * values of all the areas contained in the area.
     *  @param layerDto        The {@link AreaLayerDto} of the calculated areas
     * @param subAreaDescriptor The {@link AreaAttributeValueDescriptorDto} used for calculation
     * @param areaDescriptor   The {@link AreaAttributeValueDescriptorDto} of the calculated values
     * @param aggregateType    The type of aggregation (e.g. average)
     */
    void aggregateSubAreaAttributeValues(AreaLayerDto layerDto, AreaAttributeValueDescriptorDto areaDescriptor,
                                         AreaAttributeValueDescriptorDto subAreaDescriptor, AggregateType aggregateType, Date date);

    /**
     * Calcualte the relations of all parcels to the given areas.
     *
     * @param areas      The areas to calculate the relation for.
     * @param keepSetParcels Indicates if the parcels already set are kept
     *                   should occur.
     */
    void createParcelAreaRelationsForLayerByGeometry(Collection<AreaObjectDto> areas, boolean keepSetParcels);

    /**
     * Gets all {@link AreaAttributeValueDto}s for a given {@link AreaObjectDto}.
     *
     * @param areaObjectDto the area
     * @return The collection of attribue values
     */
    public Collection<AreaAttributeValueDto> getAreaAttributeValuesByAreaObject(
            AreaObjectDto areaObjectDto);

    /**
     * Fetches all areas within the bounding box described by the given vertices
     * having a key which is not present in the given collection of
     * numbers.
     *
     * @param areaLayerDto          The area layer to which the requested areas must belong
     * @param topLeft  The first point of the bounding box
     * @param bottomRight The second point of the bounding box
     * @param excludedIds         The collection of IDs which should be excluded from the result
     * @return All areas within the geometry having an ID not contained in the
     * given collection.
     */
    Collection<AreaObjectDto> fetchAreaObjectsWithoutIds(
            AreaLayerDto areaLayerDto, ImmutablePointDto topLeft,
            ImmutablePointDto bottomRight, Collection<Long> excludedIds);

    /**
     * Cuts the given microcell layer into small microcells (smallcells) based
     * on the geographic location of the parcels and reference relations of the
     * given layer. The process is stored asynchronously instead of being
     * performed synchronously.
     *  @param microcellLayer    The area layer used as the microcell substrate
     * @param routeVehicleType  The vehicle type used for lead time calculation
     * @param parcels           The parcels the smallcells should be cut around
     * @param descriptorMap             The descriptors of the microcell area, keyed by type
     */
    void cutAreaLayerIntoMicrocells(AreaLayerDto microcellLayer, RouteVehicleType routeVehicleType, Collection<ParcelDto> parcels,
                                    Map<MicrocellDescriptorType, Dto> descriptorMap, boolean clear, Date currentDate, ErrorMessages collector);

    /**
     * Find all areas within a given distance in meters to the given point and
     * belonging to a (not sub) layer included in the given collection of area
     * layer IDs.
     *  @param point          The point to search from
     * @param distMeters     The distance in meters
     */
    Collection<AreaObjectDto> findAreasWithCoordInRange(ImmutablePointDto point,
                                                        int distMeters, long[] areaLayerIds, Date currentDate);

    /**
     * Creates reduced areas for all areas of a given layer.
     * (Reduced areas are geometrical shrinked copies of the areas of the orginal layer)
     *
     * @param originLayer            The origin layer
     * @param uppsAndTolerances The pairs of upp and tolerance, one per reduction step
     */
    public void createReducedAreasForLayerByConfig(AreaLayerDto originLayer,
                                                   Collection<Tupel<Double, Double>> uppsAndTolerances);

    /**
     * Reduces a single polygon-kind geometry and returns the result as a new polygon-kind value.
     * The argument is typed as an immutable geometry, so callers should use the returned value
     * rather than expect the geometry they passed in to change. tolerance is a boxed
     * Double, so the signature lets null through. Any null handling has to live in the
     * implementation, because nothing here rejects it.
     */
    ImmutablePolygonKindDto createReducedGeom(ImmutablePolygonKindDto geom, Double tolerance);

    /**
     * Pairs each given area with a list of Double step values. The result is a collection of pairs
     * and not a map keyed by area, so its order and any repeated areas follow from how the
     * implementation walks the input. Callers should not assume one entry per distinct area unless
     * the input had no duplicates.
     */
    Collection<Tupel<AreaObjectDto, List<Double>>> getDetaillessSteps(Collection<AreaObjectDto> areas);

    /**
     * Pairs each given area with its detailless geometry. This method takes an upp, where
     * createReducedGeom takes a tolerance. If the meaning or unit of either
     * changes, both methods have to change together, or single-geometry and batch reductions will
     * stop matching. Like getDetaillessSteps, the result is a collection of pairs and not a map
     * keyed by area.
     */
    Collection<Tupel<AreaObjectDto, DetaillessAreaObjectGeometryDto>>
    getDetaillessAreaGeometryForUpp(
            Collection<AreaObjectDto> areas, Double upp);

    /**
     * Creates reduced areas for every area of originLayer with the given tolerance and upp. Both
     * are primitive doubles of the same type and sit next to each other, so swapping them
     * at a call site still compiles without warning. Keep the order tolerance, then upp.
     * Because they are primitives, neither can be null, unlike the boxed values above.
     * createReducedAreasForLayerByConfig is the variant driven by a collection of upp and
     * tolerance pairs. This method takes a single pair instead.
     */
    void createReducedAreasForLayer(AreaLayerDto originLayer, double tolerance,
                                    double upp);

    /**
     * Create macro cell layer from single layer
     */
    public void createMakrocellLayer(String name, Long microcellId, MakroParameter makroParameter,
                                     Date currentDate, ErrorMessages errors);

    /**
     * Update the area sub area relations
     *  @param parentLayerKey  The key of the parent layer
     * @param layerKey       The key of the area layer
     * @param subAreaKeys   The area keys of the subareas
     */
    void updateAreaRelations(String layerKey, String parentLayerKey,
                             Collection<String> subAreaKeys);

    /**
     * Delete the given area layer.
     *
     * @param areaLayerDto The area layer to delete
     */
    void deleteAreaLayer(AreaLayerDto areaLayerDto);

    /**
     * Checks if some microcell stuff is allowed within this seperated admin.
     *
     * @return Indicates that its allowed
     */
    public boolean isMicroCellAllowed();

    /**
     * Checks if some macrocell stuff is allowed within this seperated admin.
     *
     * @return Indicates that its allowed
     */
    public boolean isMacroCellAllowed();

    /**
     * Fetch all attribute values for a given area layer and descriptor
     *
     * @param layerDto   The layer
     * @param descriptor The descriptor
     * @return All values
     */
    Collection<AreaAttributeValueDto> getAreaAttributeValuesByAreaLayerAndDescriptor(
            AreaLayerDto layerDto, AreaAttributeValueDescriptorDto descriptor);

    /**
     * Clones the area layer.
     * Depending on the parameters, additional parts of the layer are
     * copied as well.
     *  @param oldLayer            The old layer
     * @param newLayerName       The name of the new layer
     * @param copyAttributes     Copy area attributes
     * @param copySubAreaLayers  Copy attached subarea layers if present
     * @param copySubAreas       Copy subareas
     * @param copySubscriptions  Copy subscriptions
     * @param copyComments       Copy comments
     * @param copyParcels        Copy connected parcels
     * @param attributeDto       Descriptors which should be considered while copying
     */
    Collection<AreaLayerDto> cloneAreaLayer(AreaLayerDto oldLayer, String newLayerName, boolean copyAttributes,
                                            boolean copySubAreaLayers, boolean copySubAreas, boolean copySubscriptions, boolean copyComments,
                                            boolean copyParcels, AreaAttributeValueDescriptorDto attributeDto, Collection<Long> idArray,
                                            Date currentDate);

    /**
     * Fetch all {@link AreaLayerDto}s for all given {@link AreaObjectGenInfoDiscriminator}s.
     *
     * @param wageTypes The {@link AreaObjectGenInfoDiscriminator}s. May be {@code null}
     * @return The areas
     */
    Collection<AreaLayerDto> getAreaLayerForWage(AreaObjectGenInfoDiscriminator[] wageTypes);

    /**
     * Fetches all areas of all given layers which do not have any
     * relation to any parcel or subscription.
     *
     * @param areaLayers They layers the areas should be searched for.
     * @return The collection of excluded areas. May be empty.
     */
    Collection<AreaObjectDto> fetchAllAreasWithoutParcelsAndSubscriptions(
            Collection<AreaLayerDto> areaLayers);

    /**
     * Deletes the given {@link AreaObjectDto}s.
     *
     * @param areas The areas to delete
     */
    void deleteAreaObjects(Collection<AreaObjectDto> areas);

    /**
     * Verifies the sort order of the given collection of parcel's.
     *
     * @param ids         The parcel ids
     * @param vehicleType The used vehicle for lead time calculation
     * @return The invalid Parcel ids
     */
    Collection<Long> checkParcelSortOrder(Collection<Long> ids, RouteVehicleType vehicleType);

    /**
     * Get the relation between the {@link WageParameterDto} and the {@link DeliveryRoundDto}
     *
     * @param deliveryRoundDto The round
     * @param wageParameterDto The wage parameter
     * @return The relation
     */
    public DeliveryRoundRelationDto fetchRoundRelation(DeliveryRoundDto deliveryRoundDto, WageParameterDto wageParameterDto);


    /**
     * Fetch the area layer pins for an area object.
     *
     * @param areaLayerDto The layer of the area object
     * @param areas        The area objects
     * @param userDto      The user the pins are fetched from
     */
    Collection<AreaLayerPinDto> fetchAreaLayerPins(AreaLayerDto areaLayerDto, Collection<AreaObjectDto> areas,
                                                   UserDto userDto);

    /**
     * Get all layerId's for areaObjects.
     *
     * @param areaObjects The area objects
     * @return The tupels
     */
    Collection<Tupel<Long, Long>> fetchLayerIdsForAreaObjectIds(Collection<Long> areaObjects);

    /**
     * Each filter perspective may desire a possible single filter set for each object which
     * filters these objects into classes. All these classes of a perspective are disjunct and
     * together they do cover all objects (at least regarding the date of the given perspective).
     *
     * @return those disjunct cvlass filter sets
     */
    Collection<DisjunctClassFilterSetDto> fetchAllDisjunctClassFilterSets();

    /**
     * Calculate the class borders for a digitalisation of  the value range of the
     * given {@link AreaAttributeValueDto} to the given number of classes
     *  @param descriptor           The descriptor determining the values
     * @param key                  A possible sub-key
     * @param classCount              The number of classes to classificate into. May be {@code null}, if
     *                             the natural number of different values exists.
     * @param date                 The perspective date, which may be used to access the attribute values.
     *                             May be null.
     */
    List<Tupel<Comparable<?>, Comparable<?>>> getAttributeWeightedClassList(final
                                                                            AreaAttributeValueDescriptorDto descriptor, final SpecialAttributeValueKey key,
                                                                            final Integer classCount, final Date date, AreaLayerDto areaLayer);

    /**
     * Determine the real range of a numbered attribute value of all value of all Areas in the given
     * layer on the given day.
     *  @param descriptor           The descriptor determining the values
     * @param key                  A possible sub-key
     * @param date                 The perspective date, which may be used to access the attribute values.
     */
    Tupel<Comparable<?>, Comparable<?>> getAttributeMinMaxValues(final
                                                                 AreaAttributeValueDescriptorDto descriptor, final SpecialAttributeValueKey key,
                                                                 final Date date, AreaLayerDto areaLayer);

    /**
     * Determine the real range of a numbered attribute relation of all value of all Areas in the given
     * layer on the given day.
     *  @param descriptor           The 1st descriptor determining the values
     * @param key                  A possible 1st sub-key
     * @param other                The 2nd descriptor determining the values
     * @param secondKey            A possible 2nd sub-key
     * @param relation             The relation
     * @param date                 The perspective date, which may be used to access the attribute values.
     */
    Tupel<Comparable<?>, Comparable<?>> getAttributeRelationMinMaxValues(
            final AreaAttributeValueDescriptorDto descriptor,
            final SpecialAttributeValueKey key,
            final AreaAttributeValueDescriptorDto other,
            final SpecialAttributeValueKey secondKey,
            final DisjunctClassFilterRelation relation,
            final Date date,
            AreaLayerDto areaLayer);

    /**
     * Calculate the class borders for a digitalisation of  the relation of the
     * value range of the given two {@link AreaAttributeValueDto} to the given
     * number of classes
     *  @param descriptor           The 1st descriptor determining the values
     * @param key                  A possible 1st sub-key
     * @param other                The 2nd descriptor determining the values
     * @param secondKey            A possible 2nd sub-key
     * @param classCount              The number of classes to classificate into. May be {@code null}, if
     *                             the natural number of different values exists.
     * @param relation             The relation
     * @param date                 The perspective date, which may be used to access the attribute values.
     */
    List<Tupel<Comparable<?>, Comparable<?>>> getWeightedRelationAttributeClassList(
            final AreaAttributeValueDescriptorDto descriptor,
            final SpecialAttributeValueKey key,
            final AreaAttributeValueDescriptorDto other,
            final SpecialAttributeValueKey secondKey,
            final Integer classCount, final DisjunctClassFilterRelation relation,
            final Date date, AreaLayerDto areaLayer);

    /**
     * Fetch areaobject by dto and returns a map.
     */
    public Map<AreaObjectDto, AreaObjectResultDto> fetchAreaObjectsByDto(
            AreaObjectSearchDto areaObjectSearchDto);

    /**
     * Fetch filled SearchResultsDto with areaobjects
     */
    public SearchResultDto<AreaObjectDto> fetchAreaObjectsByDtoToResultDto(
            AreaObjectSearchDto areaObjectSearchDto);

    /**
     * Fetch all history areata ours for a given areaObject
     */
    Collection<HistoryAreaTourDto> fetchHistoryAreaTours(AreaObjectDto areaObjectDto, Date date);

    /**
     * Fetch the change history of the parcels of a given area object, mapped by date
     */
    NavigableMap<Date, Collection<ParcelDto>> fetchChangeHistoryForAreaObject(AreaObjectDto areaObjectDto);

    /**
     * Fetch all history areata ours for a given areaObject and date range
     */
    Collection<HistoryAreaTourDto> fetchHistoryAreaToursDateRange(AreaObjectDto areaObjectDto, Date fromDate,
                                                                  Date toDate);

    /**
     * Fetch all ids of area objects for a given area layer
     */
    SortedSet<Long> getAreaObjectsIdsForLayer(AreaLayerDto areaLayer);

    /**
     * Fetches the relations between the given collection
     * of areas and the corresponding parcels for a given
     * date. The method returns a map with the given AreaObjectDtos
     * as keys and the corresponding collection of related parcels.
     * If a given AreaObjectDto does not have a relation at the
     * given day, it is still returned as key, but with an empty
     * collection.
     */
    Map<AreaObjectDto, Collection<ParcelDto>> fetchAreaRelsForDay(Collection<AreaObjectDto> areas, Date date);

    /**
     * This fetches the AreaObjectDtos for a parcel DTO,
     * the ParcelDto must have an uuid as the primary key
     * is the history id of the ParcelDto!
     */
    Collection<AreaObjectDto> fetchAreaRelsForDayAndParcel(ParcelDto parcel, Date date);

    /**
     * Returns whether the given layer has future area parcel relations after the
     * given date assigned.
     */
    boolean existsFutureAreaParcelRelationsForLayerAndAfterDate(AreaLayerDto layer, Date date);

    /**
     * Fetch the areas of the given layer whose related parcels lie within the
     * box given by the two points at the given date.
     *
     * @param layer       The layer of the areas
     * @param topLeft   The top left corner of the box
     * @param bottomRight  The bottom right corner of the box
     * @param date The date
     */
    Collection<AreaObjectDto> fetchAreaObjectsByParcelCoordinates(
            final AreaLayerDto layer, final ImmutablePointDto topLeft,
            final ImmutablePointDto bottomRight, Date date);

    /**
     * Fetch the areas of the given layer whose related parcels lie within the
     * box given by the two points at the given date.
     *
     * @param layer       The layer of the areas
     * @param topLeft   The top left corner of the box
     * @param bottomRight  The bottom right corner of the box
     * @param ids         The area ids
     * @param date The date
     */
    Collection<AreaObjectDto> fetchAreaObjectsByParcelCoordinatesWithoutIds(
            final AreaLayerDto layer, final ImmutablePointDto topLeft,
            final ImmutablePointDto bottomRight, final Collection<Long> ids, Date date);

    /**
     * This fetches the AreaObjectDtos for the parcel DTOs,
     * the ParcelDto must have an uuid as the primary key
     * is the history id of the ParcelDto!
     */
    Map<ParcelDto, Collection<AreaObjectDto>> fetchAreaRelsForDayAndParcels(Collection<ParcelDto> parcels, Date date);

    /**
     * Fetch the counts for an area
     */
    AreaObjectCountsDto fetchAreaCounts(AreaObjectDto current, Date currentDate);

    /**
     * Get all delivery rounds of an area
     */
    Collection<DeliveryRoundRelationDto> fetchAreaDeliveryRoundsForAreaObject(AreaObjectDto areaObject);

    /**
     * Fetch areas by parcle/cycle ids and the delivery date
     */
    Collection<AreaObjectDto> fetchAreaObjectsByParcels(AreaObjectSearchDto searchDto);

    /**
     * Fetch all attributes for a given area.
     *
     * @param current     The area.
     * @param headerGroup Filter by header
     * @return The list of attributes
     */
    List<AreaAttributeValueDto> fetchAreaAttributeValues(AreaObjectDto current, AttributeGroupDto headerGroup);

    /**
     * Fetch all {@link AreaFilterPatternSetupModel}s for distribution order
     * filter criteria.
     *
     * @return The collection of {@link AreaFilterPatternSetupModel}s
     */
    Collection<AreaFilterPatternSetupDto> fetchAllAreaFilterPatternSetupModelsForDistributionOrder();

    /**
     * Create allocation counds for the given date range an the given area layer
     *
     * @param layerDto
     * @param attributeDate
     * @param deliveryDate
     */
    void createAllocationCounts(AreaLayerDto layerDto, Date attributeDate, Date deliveryDate);

    /**
     * Fetch alle delivery dates for an area layer
     */
    public Collection<Date> fetchAllDeliveryDatesForLayer(AreaLayerDto layerDto);

    /**
     * Fetch for each AreaObjectDto of the specified layer id, name and description as
     * tripel.
     *
     * @param layerId The layer
     * @return The tripels
     */
    List<Tripel<Long, String, String>> getAreaObjectsIdAndCaptionsForLayerAndDate(
            AreaLayerDto layerId, Date date, boolean considerDistributionOrderPois);

    /**
     * Alter a parcel from one area so that it points to the same parcel
     * but a new day and or another area.
     *
     * @param parcelId The parcel id
     * @param day      The new date
     * @param parcels  The replacement parcels which should replace the parcels
     * @param areaId   The new area id
     */
    void alterParcelToInactive(Long parcelId, Date day, Map<Long, Long> parcels, Long areaId);

    /**
     * Checks the Area layer for relations with other classes.
     *
     * @param layer The Area which should be checked
     * @return The found relations to other classes
     */
    List<Tupel<String, Serializable[]>> checkAreaLayerForDeletion(AreaLayerDto layer);

    /**
     * Build a complex map from  delivery rounds to area objects and parcels.
     */
    Map<DeliveryRoundDto, Collection<Tupel<AreaObjectDto, ParcelDto>>> getDeliveryRoundMap(AreaLayerDto layer,
                                                                                           Set<Long> areaObjectIdsNotToShow, Date currentDate);

    /**
     * Calculate the convex hull of the given area objects
     * and return them.
     *  @param areaObjects The area objects.
     */
    Map<AreaObjectDto, ImmutablePolygonKindDto> calculateConvexHull(Collection<AreaObjectDto> areaObjects, Date date);

    /**
     * Calculate the total envelope for an area layers areas. You may restrict to a
     * collection of area ids
     *  @param areaLayerDto The area layer
     * @param areaObjectIdsNotToShow    Ids of the areas not to show. Use all if null.
     */
    ImmutableEnvelopeDto calculateEnvelope(AreaLayerDto areaLayerDto, Set<Long> areaObjectIdsNotToShow, Date currentDate);

    /**
     * This returns the counting descriptors for each product.
     *
     * @return the descriptors
     */
    Map<Product, Map<DistributionOrderCountingType, Tupel<AreaAttributeValueDescriptorDto, Map<DistributionOrderCountingUseType, AreaAttributeValueDescriptorDto>>>> getCountingDescriptors();

    /**
     * Returns whether the given areas has / had an area parcel relation
     * at the given date.
     */
    boolean[] hasAreaParcelsForDate(List<AreaObjectDto> areas, Date currentDate);

    /**
     * Calculates the area convex hulls and all parcels intersecting this hulls for
     * all given AreaObjectDtos at the given date.
     */
    public Map<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>> calculateConvexHullsAndParcels(
            Collection<AreaObjectDto> fromAreas, Date currentDate, boolean tryCache);

    /**
     * Fetch all area object ids for counts proviso.
     */
    public List<Long> fetchAreaObjectIdsForCounts(AreaCountsProvisoSearchDto searchDto);

    /**
     * Fetch all area proviso counts.
     */
    public List<AreaCountsProvisoDto> fetchAreaProvisoCounts(AreaCountsProvisoSearchDto searchDto);

    /**
     * Fetch all future area parcel relation sets
     */
    public Collection<FutureAreaObjectParcelRelSetDto> fetchAllFutureAreaParcelRels();

    /**
     * Fetch future area parcel relations for the given search dto
     */
    public Collection<FutureAreaObjectParcelRelDto> fetchFutureAreaObjectParcelRels(
            final FutureAreaParcelRelSearchDto searchDto);

    /**
     * Returns the count maps for the given types according to the number of
     * subscriptions, areas etc. The number of area counts depends on the given types
     * (combinable).
     *
     * @param countingUseTypes The counting use types
     * @return A collection with all area counts together with the corresponding area
     * parameters describing the area this object depicts (e.g. copy counts for all
     * areas)
     */
    public Collection<AreaLayerCountsDto> getLayerCounts(
            DistributionOrderCountingUseType[] countingUseTypes);

    /**
     * Fetch all {@link ParcelHistoryDto}s for a given {@link AreaObjectDto} and date.
     */
    public Collection<ParcelHistoryDto> getParcelHistoryIdsForAreaObjectAndDate(
            Long id, Date perspectiveDate);

    /**
     * Getting all possible products for a given {@link AreaLayerDto} at the given date, except the ones of the current and future perspective
     */
    Set<Product> getProductsForLayer(AreaLayerDto areaLayer, Date currentDate);

    /**
     * Fetches all configurations of AttributeValueDescriptors for DistributionOrders
     *
     * @return all configurations ever done
     */
    Collection<AreaAttributeValueDescriptorDistributionOrderGroupDto>
    getAllAttributeValueDescriptorDistributionOrderGroups();

    /**
     * Fetches all {@link AreaAttributeValueDto}s for a set of
     * {@link AreaObjectDto}s, a set of
     * {@link AreaAttributeValueDescriptorDto}s at a given date.
     *
     * @param areaObjectDtos The areas to load values for
     * @param descriptors    The desired descriptors
     * @param currentDate    The date which serves as condition
     * @return The set of found attribute values
     */
    Collection<AreaAttributeValueDto> fetchAreaAttributeValuesByAreasDateAndDescriptor(
            Collection<AreaObjectDto> areaObjectDtos, Collection<AreaAttributeValueDescriptorDto> descriptors,
            Date currentDate);

    /**
     * Fetches all area counts for the given collection of {@link AreaObjectDto} with dates.
     *
     * @param areaObjectDtos The area objects to fetch the counting values for
     * @return The map with all area counts
     */
    Map<Tupel<AreaObjectDto, Tripel<Integer, Integer, Integer>>, AreaObjectCountsDto>
    fetchMultiAreaCounts(Collection<Tupel<AreaObjectDto, Date>> areaObjectDtos, boolean realAmount);

    /**
     * Returns the area relations for the given input mapped from the area keys
     * to the sub area keys.
     */
    Map<AreaObjectDto, Collection<Tripel<Integer, Integer, Integer>>> haveAreaRelationsAtDate(
            Map<AreaObjectDto, Collection<Tripel<Integer, Integer, Integer>>> checkedLevelAreaRelationsMap);

    /**
     * Returns all area ids for a given date on which a proper run was found.
     *
     * @param currentDate The date
     * @return The found areas, empty if no areas are found.
     */
    public Collection<Long> getAreasWithRun(Date currentDate, boolean checkRun);

    /**
     * Exports the given area layer for the given perspective date. The following
     * fields are exported:
     * <ul>
     * <li>Key</li>
     * <li>Name</li>
     * <li>Description</li>
     * <li>Producion rhythm</li>
     * <li>Status</li>
     * <li>Date in production</li>
     * <li>Date released</li>
     * <li>Date deleted</li>
     * <li>Parcel count</li>
     * <li>Older Situation</li>
     * <li>Future Situation</li>
     * </ul>
     *
     * @param layer The layer to export
     * @return The export result
     */
    public DefaultExportDto exportProduction(AreaLayerDto layer, Date currentDate);

    /**
     * Getting a map for a given {@link AreaLayerDto} and the union of all products at each day of the given Daterange, except the ones of the current and future perspective for
     * each tupel included.
     *
     * @return The production rhythm
     */
    public Map<Tupel<AreaLayerDto, LocalDay>, Set<Product>> getProductMapForLayer(AreaLayerDto areaLayer, Set<Date> dates);

    /**
     * Fetches all fix duration {@link AreaObjectDto}s.
     *
     * @param ids The area ids, May be null
     * @return The mapping from a collection of dates to a duration in minutes.
     */
    public Map<Long, List<Tupel<Date, Integer>>> getFixDurationMap(Collection<Long> ids);

    /**
     * Fetches all {@link AreaPoiRelationDto}s for the given collection of {@link ParcelDto}s.
     *
     * @param parcels The parcels
     * @return The {@link AreaPoiRelationDto}
     */
    Collection<AreaPoiRelationDto> fetchAreaPoiRelationsByParcels(Collection<ParcelDto> parcels);

	AreaLayerActivityPeriodInsertCheckDto checkInsertAreaLayerActivityPeriod(AreaLayerDto layer,
			List<Tupel<Date, Date>> activityRanges);
}
