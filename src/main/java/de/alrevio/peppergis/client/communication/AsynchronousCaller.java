/*
 * Declares a client contract for long-running work that is started by one call and read back by
 * another. Each start method returns a String, and a separate getter takes a String id and returns
 * an AsynchronousDto typed to one operation's payload. The operations cover CSV and GPX imports,
 * exports, address and fuzzy searches, area and tour calculation, wage history and
 * distribution-order planning. Every id is a plain String, so the compiler cannot stop a caller
 * from passing an id to a getter of the wrong payload type. cancel and removeResult take the same
 * kind of id, and getCommenResult reads one with a type the caller picks.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.area.AreaObjectionSearchDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AreaGroupAttributeCsvDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.peppergis.dto.common.CollectionDto;
import de.alrevio.peppergis.dto.common.MapDto;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.customer.CustomerObjectionSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellCreationResultDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.dto.exporter.DelivererDataExportType;
import de.alrevio.peppergis.dto.exporter.DelivererExportDto;
import de.alrevio.peppergis.dto.exporter.PdfStoringType;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.dto.exporter.TourResultDto;
import de.alrevio.peppergis.dto.importer.AliasCsvImportDto;
import de.alrevio.peppergis.dto.importer.AliasImportReportDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.peppergis.dto.importer.CustomerImportReportDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackGpxImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackImportResultDto;
import de.alrevio.peppergis.dto.importer.LetterImportDto;
import de.alrevio.peppergis.dto.importer.LetterImportReportDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportReportDto;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationImportResultDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.peppergis.dto.importer.ParcelImportResultDto;
import de.alrevio.peppergis.dto.importer.ProductionImportDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportReportDto;
import de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto;
import de.alrevio.peppergis.dto.importer.SurveyCandidateImportReportDto;
import de.alrevio.peppergis.dto.importer.TourCsvImport2Dto;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.peppergis.dto.importer.TourImportReport2Dto;
import de.alrevio.peppergis.dto.importer.TourImportReportDto;
import de.alrevio.peppergis.dto.importer.area.AreaImportResultDto;
import de.alrevio.peppergis.dto.importer.area.AreaShapeImportDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.lucene.PoiSearchDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.parcel.ParcelByPostcodeSearchDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourResultDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourSearchDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.StopSearchDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourFullDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageModifierDto;
import de.alrevio.peppergis.export.PersonalExportType;
import de.alrevio.peppergis.export.SubscriptionValidity;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.tour.CorridorPlanParameter;
import de.alrevio.peppergis.tour.TourPlanningParameter;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.MicrocellDescriptorType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.wage.CalculateTimeWageParameter;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Only optimizeLogisticTour declares a throws clause. Every other failure has to travel inside the
 * returned AsynchronousDto or as an unchecked exception.
 */
public interface AsynchronousCaller {

	<T> AsynchronousDto<T> getCommenResult(final String id);

	/**
	 * Each entry of areas pairs one area object with its list of models. Unlike reviewOrigAreaTour,
	 * this variant also takes a wait flag.
	 */
	String reviewAreaTours(Collection<Tupel<AreaObjectModel, List<Model>>> areas, Collection<AreaTourParameter> areaTourParameters, TourExportFormat format, PdfStoringType storingType,
			boolean createSequenceXml, boolean selfParameter, boolean wait);

	/**
	 * Its payload type is TourExportDto, the same type returned by getFindAloneInAreaResult,
	 * getReviewOrigAreaToursResult and calculateAreasResult. The static type therefore does not
	 * tell those results apart.
	 */
	AsynchronousDto<TourExportDto> getReviewAreaToursResult(String id);

	/**
	 * Takes a dedicated ParcelImportDto. The matching report type is ParcelImportResultDto.
	 */
	String importHouseCoordinateCsv(ParcelImportDto importDto);

	AsynchronousDto<ParcelImportResultDto> getImportHouseCoordinateCsvResult(String id);

	/**
	 * Subscription CSV rows go in through SubscriptionImportDto. The outcome is read as a
	 * SubscriptionImportReportDto.
	 */
	String importSubscriptionCsv(SubscriptionImportDto importDto);

	AsynchronousDto<SubscriptionImportReportDto> getImportSubscriptionCsvResult(String id);

	String importGeoTrackingsCsv(GeoTrackCsvImportDto importDto);

	/**
	 * GeoTrackImportResultDto is also the payload of getImportGeoTrackingsResultGpx. CSV and GPX
	 * imports of tracks therefore report in one shape.
	 */
	AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultCsv(String id);

	/**
	 * Returns void, so the caller gets no signal whether the id was known or already removed.
	 */
	void removeResult(String id);

	/**
	 * Payload is DefaultCsvResultDto. The five GenericCsvDto searches below return a String id but
	 * have no getter of their own in this interface.
	 */
	AsynchronousDto<DefaultCsvResultDto> getCsvGeoSearchResult(String id);

	/**
	 * maxResults is a plain int that the type does not bound. Any value is passed through
	 * unchecked at this level.
	 */
	String searchStreet(GenericCsvDto dto, int maxResults, List<String> headerExtension, AddressSearchType searchType, boolean duplicated);

	/**
	 * Has the same parameter list as searchStreet. headerExtension is a List, so the order of the
	 * extra header names is kept.
	 */
	String searchPostcodeDistrictRelation(GenericCsvDto dto, int maxResults, List<String> headerExtension, AddressSearchType searchType, boolean duplicated);

	/**
	 * Has the same signature as searchStreet, but takes a GenericCsvDto rather than the
	 * ParcelSearchDtoImplMap used by searchParcelsFuzzyAddress.
	 */
	String searchParcels(GenericCsvDto dto, int maxResults, List<String> headerExtension, AddressSearchType searchType, boolean duplicated);

	/**
	 * Unlike its sibling CSV searches, this takes no AddressSearchType. Instead it takes the
	 * decimal places and a projection.
	 */
	String searchCoordinates(GenericCsvDto dto, int maxResults, List<String> headerExtension, boolean duplicated, int decimalPlaces, CoordinateFactory.Projections projection);
	
	/**
	 * Same parameters as searchStreet and searchParcels. duplicated is a primitive boolean and
	 * must be chosen on every call.
	 */
	String searchParcelRanges(GenericCsvDto dto, int maxResults, List<String> headerExtension, AddressSearchType searchType, boolean duplicated);

	/**
	 * maxDistance and maxPoints are boxed, so null is a legal argument. Any meaning of null is
	 * left to the implementation.
	 */
	String findAloneInArea(Collection<AreaObjectModel> areaObjects, Collection<AreaTourType> areaTourTypes, TourExportFormat format, Quad<String, String, String, String> prefixes,
			Integer maxDistance, Integer maxPoints, boolean exact, Date date);

	/**
	 * The payload is TourExportDto, the same type as the area-tour review results.
	 */
	AsynchronousDto<TourExportDto> getFindAloneInAreaResult(String id);

	/**
	 * Takes a GenericCsvDto instead of a dedicated import dto. isClearLayer, the layer, the date
	 * and the delivery rounds are all fixed when the job starts.
	 */
	String importParcelAreaRelations(GenericCsvDto dto, boolean isClearLayer, AreaLayerDto areaLayer, Date date, Collection<DeliveryRoundDto> deliveryRounds);

	/**
	 * Payload is ParcelAreaRelationImportResultDto.
	 */
	AsynchronousDto<ParcelAreaRelationImportResultDto> getImportParcelAreaRelationsResult(String id);

	/**
	 * Distinct from importTourCsv2. The two take different dto types and report through different
	 * getters.
	 */
	String importTourCsv(TourCsvImportDto tourCsvImportDto);

	/**
	 * Its payload, TourImportReportDto, differs from the TourImportReport2Dto of the second tour
	 * import.
	 */
	AsynchronousDto<TourImportReportDto> getimportTourCsvResult(String id);

	/**
	 * The area layer, both descriptors and the AggregateType select what is aggregated. date is
	 * the only time input.
	 */
	String aggregateParcelAttributeValues(AreaLayerDto layer, AreaAttributeValueDescriptorDto areaDescriptor, ParcelAttributeValueDescriptorDto parcelDescriptor, AggregateType aggregateType,
			Date date);

	/**
	 * Payload is typed only as Serializable, so the caller must know the concrete result type and
	 * cast it.
	 */
	AsynchronousDto<Serializable> getAggregateParcelAttributeValuesResult(String id);

	/**
	 * Mirrors aggregateParcelAttributeValues, with a second AreaAttributeValueDescriptorDto in
	 * place of the parcel descriptor.
	 */
	String aggregateSubAreaAttributeValues(AreaLayerDto layer, AreaAttributeValueDescriptorDto areaValueDescriptor, AreaAttributeValueDescriptorDto subAreaDescriptor, AggregateType aggregateType,
			Date date);

	/**
	 * Also Serializable, so nothing in the type separates this result from the other aggregations.
	 */
	AsynchronousDto<Serializable> getAggregateSubAreaAttributeValuesResult(String id);

	/**
	 * The third aggregation variant, taking a SubscriptionAttributeValueDescriptorDto as its
	 * source descriptor.
	 */
	String aggregateSubscriptionAttributeValues(AreaLayerDto areaLayer, AreaAttributeValueDescriptorDto areaDescriptor, SubscriptionAttributeValueDescriptorDto subscriptionDescriptor,
			AggregateType aggregateType, Date date);

	/**
	 * Serializable payload, like the other two aggregation getters.
	 */
	AsynchronousDto<Serializable> getAggregateSubscriptionAttributeValuesResult(String id);

	/**
	 * Each boolean flag decides independently what is copied. selectedAreaIds is a plain collection,
	 * so duplicates are not collapsed by the type.
	 */
	String cloneAreaLayer(AreaLayerModel layer, String newName, boolean rels, boolean geoms, boolean subscriptions, boolean letters, boolean pois,
			boolean cloneDelivererLayerRelations, AreaAttributeValueDescriptorModel descriptor, Collection<Long> selectedAreaIds, Date date);

	/**
	 * Returns a CollectionDto of layers even though a single newName is passed in.
	 */
	AsynchronousDto<CollectionDto<AreaLayerDto>> getCloneAreaLayerResult(String id);

	/**
	 * Both flags are primitive booleans fixed at start time.
	 */
	String calcAreasFromParcels(AreaLayerDto targetLayer, boolean reduceOverlappings, boolean includeSegmentConnectionPoints);

	/**
	 * Another getter typed as Serializable, so callers must cast.
	 */
	AsynchronousDto<Serializable> getCalcAreasFromParcelsResult(String id);

	/**
	 * Declared ahead of exportParcel but reads the same DefaultExportDto type that most export
	 * getters use.
	 */
	AsynchronousDto<DefaultExportDto> getExportParcelResult(String id);

	/**
	 * ExportParcelType picks the export variant, applied to one layer at one date.
	 */
	String exportParcel(ExportParcelType parcelType, AreaLayerModel areaLayer, Date date);

	/**
	 * Takes both a layerName String and an AreaLayerModel, so a caller must keep the two
	 * consistent. areaIds is a plain Collection.
	 */
	String exportParcelsOfChangedAreas(String layerName, Collection<Long> areaIds, Date date, AreaLayerModel areaLayerModel);

	/**
	 * Payload is DefaultExportDto.
	 */
	AsynchronousDto<DefaultExportDto> getExportParcelsOfChangedAreasResult(String id);

	/**
	 * SubscriptionValidity and date are the only filters beyond the layer.
	 */
	String exportSubscriptionsByLayer(AreaLayerModel areaLayer, SubscriptionValidity validity, Date date);

	AsynchronousDto<DefaultExportDto> getExportSubscriptionsByLayerResult(String id);

	/**
	 * Takes no arguments, so each call starts a full export.
	 */
	String exportStreetAlias();

	AsynchronousDto<DefaultExportDto> getExportStreetAliasResult(String id);

	/**
	 * Parameterless, like exportStreetAlias.
	 */
	String exportDistrictAlias();

	AsynchronousDto<DefaultExportDto> getExportDistrictAliasResult(String id);

	/**
	 * Parameterless as well. Its output is read through getExportCityAliasResult.
	 */
	String exportCityAlias();

	AsynchronousDto<DefaultExportDto> getExportCityAliasResult(String id);

	/**
	 * The layer and its areas are passed as Strings, with areas kept in List order, rather than as
	 * models.
	 */
	String calculateTimeWage(String layerName, List<String> areas, CalculateTimeWageParameter parameter);

	/**
	 * Returns WageExportDto, the payload shared by every wage and history-tour getter here.
	 */
	AsynchronousDto<WageExportDto> getCalculateTimeWageResult(String id);

	/**
	 * A single HistoryAreaTourSearchDto describes the input. The result is read as a
	 * WageExportDto.
	 */
	String createHistoryAreaTours(HistoryAreaTourSearchDto dto);

	AsynchronousDto<WageExportDto> getCreateHistoryAreaToursResult(String id);

	/**
	 * The caller supplies an ErrorMessages instance, and seedPoints is a plain Collection.
	 * descriptorMap is keyed by MicrocellDescriptorType, so it holds at most one Model per type.
	 */
	String cutAreaLayerIntoMicrocells(AreaLayerModel areaLayer, RouteVehicleType routeVehicleType, Collection<ParcelModel> seedPoints, Map<MicrocellDescriptorType, Model> descriptorMap,
			boolean clearExistingAreas, Date date, ErrorMessages errorMessages);

	/**
	 * The payload is a boxed Boolean, so null is representable alongside true and false.
	 */
	AsynchronousDto<Boolean> getCutAreaLayerIntoMicrocellsResult(String id);

	/**
	 * microcellId is a boxed Long and can be null by type. ErrorMessages is passed in as with the
	 * microcell cut.
	 */
	String createMakrocellLayer(String makrocellName, Long microcellId, MakroParameter makroParameter, Date date, ErrorMessages errorMessages);

	/**
	 * Boxed Boolean payload, as with the microcell cut.
	 */
	AsynchronousDto<Boolean> getCreateMakrocellLayerResult(String id);

	/**
	 * Uses AttributeCsvDto, which carries no layer. The area, subscription and letter variants
	 * take AttributeWithLayerCsvDto instead.
	 */
	String importParcelAttributeValues(AttributeCsvDto attributeValuesCSV);

	/**
	 * Results are keyed by String.
	 */
	AsynchronousDto<AttributeValueImportResultDto<String>> getImportParcelAttributeValueResult(String id);

	/**
	 * The CSV carries a layer.
	 */
	String importAreaAttributeValues(AttributeWithLayerCsvDto attributeValuesCSV);

	/**
	 * The only attribute import whose result is keyed by a Tupel of two Strings rather than a
	 * single String.
	 */
	AsynchronousDto<AttributeValueImportResultDto<Tupel<String, String>>> getImportAreaAttributeValuesResult(String id);

	/**
	 * Same input type as the area import, but results come back keyed by a single String.
	 */
	String importSubscriptionAttributeValues(AttributeWithLayerCsvDto attributeValuesCSV);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportSubscriptionAttributeValuesResult(String id);

	/**
	 * Takes the layerless AttributeCsvDto, like the parcel variant.
	 */
	String importPoiAttributeValues(AttributeCsvDto attributeValuesCSV);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportPoiAttributeValuesResult(String id);

	/**
	 * Because of the throws clause, a LogisticException can come out of the start call itself,
	 * before any id exists.
	 */
	String optimizeLogisticTour(LogisticTourDto<PointEntityId> tour, boolean withCalculation, OptimizationAlgorithmType optimizationAlgorithmType) throws LogisticException;

	/**
	 * The payload keeps the LogisticTourDto<PointEntityId> type that went in, so a caller can read
	 * back the same tour shape.
	 */
	AsynchronousDto<LogisticTourDto<PointEntityId>> getOptimizeLogisticTourResult(String id);

	/**
	 * void, like removeResult. The caller learns nothing from the call about whether the job was
	 * running.
	 */
	void cancel(String id);

	/**
	 * Same inputs as reviewAreaTours but without the wait flag, and with its own result
	 * getter.
	 */
	String reviewOrigAreaTour(Collection<Tupel<AreaObjectModel, List<Model>>> areas, Collection<AreaTourParameter> areaTourParameters, TourExportFormat format, PdfStoringType storingType,
			boolean xml, boolean selfParameter);

	/**
	 * Its TourExportDto payload matches getReviewAreaToursResult.
	 */
	AsynchronousDto<TourExportDto> getReviewOrigAreaToursResult(String id);

	/**
	 * Takes the same search dto as createHistoryAreaTours plus a WageModifierDto.
	 */
	String modifyHistoryAreaTours(HistoryAreaTourSearchDto dto, WageModifierDto wageModifierDto);

	AsynchronousDto<WageExportDto> getModifyHistoryAreaToursResult(String id);

	/**
	 * postcodeIds is a plain Collection of boxed Longs.
	 */
	String fetchMultipleAdressParcels(Collection<Long> postcodeIds);

	/**
	 * The payload is a nested CollectionDto of CollectionDto of ParcelDto, two levels deep.
	 */
	AsynchronousDto<CollectionDto<CollectionDto<ParcelDto>>> getFetchMultipleAdressParcelsResult(String id);

	/**
	 * Takes the same area and parameter inputs as reviewAreaTours. A CalculationWay replaces the
	 * PdfStoringType, and there is no XML flag.
	 */
	String calculateAreas(Collection<Tupel<AreaObjectModel, List<Model>>> areas, Collection<AreaTourParameter> areaTourParameters, TourExportFormat format, CalculationWay way, boolean selfParameter,
			boolean wait);

	/**
	 * Lacks the get prefix the other getters use, but has the same id-to-AsynchronousDto shape.
	 */
	AsynchronousDto<TourExportDto> calculateAreasResult(String id);

	/**
	 * Declared before its start method importLetterCsv. Its payload is LetterImportReportDto.
	 */
	AsynchronousDto<LetterImportReportDto> getImportLetterCsvResult(String id);

	String importLetterCsv(LetterImportDto letterImportDto);

	/**
	 * areaObjects is a Set, so objects equal by equals() count once. The projection selects the
	 * output coordinate system.
	 */
	String exportAreasByObjects(Set<AreaObjectModel> areaObjects, AreaExportType exportType, CoordinateFactory.Projections projection, boolean houseNumbersExtendToFullRange, Date date);

	AsynchronousDto<AreaExportDto> getExportAreasByObjectsResult(String id);

	/**
	 * Selects the layer by a boxed Long id instead of models. showParcelsWithoutArea appears only
	 * in this variant.
	 */
	String exportAreasByLayer(Long areaLayerId, AreaExportType exportType, CoordinateFactory.Projections projection, boolean houseNumbersExtendToFullRange, boolean showParcelsWithoutArea, Date date);

	AsynchronousDto<AreaExportDto> getExportAreasByLayerResult(String id);

	/**
	 * Parameterless export.
	 */
	String exportParcelsWithBadSegment();

	AsynchronousDto<DefaultExportDto> getExportParcelsWithBadSegmentResult(String id);

	AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultGpx(String id);

	/**
	 * The GPX counterpart of importGeoTrackingsCsv. Both report a GeoTrackImportResultDto.
	 */
	String importGeoTrackingsGpx(GeoTrackGpxImportDto gpxImportDto);

	/**
	 * The street, district and city alias imports all take AliasCsvImportDto and report
	 * AliasImportReportDto, so only the method chosen tells them apart.
	 */
	String importStreetAlias(AliasCsvImportDto importDto);

	AsynchronousDto<AliasImportReportDto> getImportStreetAliasResult(String id);

	String importDistrictAlias(AliasCsvImportDto importDto);

	AsynchronousDto<AliasImportReportDto> getImportDistrictAliasResult(String id);

	String importCityAlias(AliasCsvImportDto importDto);

	AsynchronousDto<AliasImportReportDto> getImportCityAliasResult(String id);

	AsynchronousDto<DefaultExportDto> getExportPoisByTypeResult(String id);

	/**
	 * A single PoiType narrows the export.
	 */
	String exportPoisByType(PoiType poiType);

	/**
	 * centerDistances is a List of boxed Integers. showSelfDefined is a boxed Boolean and can be
	 * null, while included is primitive.
	 */
	String findAreasByEuclideanCircleSearch(Coordinate coordinate, List<Integer> centerDistances, AreaLayerModel areaLayerModel, boolean included, Collection<AreaFilterModel> filtersSelected,
			Collection<AreaFilterModel> allFilters, Boolean showSelfDefined, Date date, DistributionOrderCircleSearchParameterDto parameter);

	/**
	 * limit is a List of Doubles. Two more descriptors, bruttoDescriptor and nettoDescriptor,
	 * follow the circle-search parameter.
	 */
	String findAreasByAttributeAggregation(Coordinate coordinate, AreaAttributeValueDescriptorModel attributeDescriptor, List<Double> limit, AreaLayerModel areaLayer,
			Collection<Long> excludedAreas, Collection<AreaFilterModel> filtersSelected, Collection<AreaFilterModel> allFilters, Boolean showSelfDefined, Date date,
			DistributionOrderCircleSearchParameterDto parameter, AreaAttributeValueDescriptorModel bruttoDescriptor, AreaAttributeValueDescriptorModel nettoDescriptor);

	/**
	 * The RouteVehicleType and RouteType pair selects how distanceOrTimeValue is measured. Both
	 * the vehicle type and the route type are required by the signature.
	 */
	String findAreasWithFootOrCarDistance(AreaLayerModel areaLayer, Coordinate sourceCoordinate, RouteVehicleType routeVehicleType, RouteType routeType, List<Integer> distanceOrTimeValue,
			Collection<AreaFilterModel> filtersSelected, Collection<AreaFilterModel> allFilters, Boolean showSelfDefined, Date date,
			DistributionOrderCircleSearchParameterDto parameter);

	/**
	 * weight and discount are boxed and can be null, but aeDiscount is primitive. customer and
	 * agency share the CustomerModel type, so argument order matters.
	 */
	String findAreasWithMaximumPrice(AreaLayerModel areaLayerModel, Coordinate eucledianCircleSearchCoordinate, List<Integer> price, DistributionOrderFormatModel distributionOrderFormat,
			DistributionOrderProductModel distributionOrderProduct, DistributionOrderPriceType distributionOrderPriceType, Integer weight, boolean aeDiscount, Double discount,
			Collection<AreaFilterModel> selectedFilters, Collection<AreaFilterModel> allFilters, Boolean showSelfDefined, Date date, Collection<Long> excludedAreaIds,
			DistributionOrderCircleSearchParameterDto parameter, CustomerModel customer, CustomerModel agency);

	/**
	 * The one getter whose name matches the four findAreas starters. Its payload is a List of
	 * Collections of AreaObjectModel.
	 */
	AsynchronousDto<java.util.List<java.util.Collection<AreaObjectModel>>> getFindAreasResult(String id);

	/**
	 * fuzzy and allowWildcard are independent primitive flags, shared with searchLetters,
	 * searchSubscriptions and searchStops.
	 */
	String searchPoi(PoiSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

	String searchLetters(LetterSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

	/**
	 * Unlike the neighbouring searches, this one takes no fuzzy or wildcard flags.
	 */
	String searchParcelsFuzzyAddress(ParcelSearchDtoImplMap searchDto);

	String searchSubscriptions(SubscriptionSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

	String searchStops(StopSearchDto searchDto, boolean fuzzy, boolean allowWildcard);

	/**
	 * The payload is a raw Collection of the base Model type, so callers must narrow each element
	 * themselves.
	 */
	AsynchronousDto<Collection<Model>> getSearchResult(String id);

	/**
	 * Each hit pairs a ParcelModel with a Double inside a SearchResultDto.
	 */
	AsynchronousDto<SearchResultDto<Tupel<ParcelModel, Double>>> getParcelSearchResult(String id);

	/**
	 * Uses the layer-bearing CSV dto, like the area and subscription attribute imports.
	 */
	String importLetterAttributeValues(AttributeWithLayerCsvDto csvDto);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportLetterAttributeValuesResult(String id);

	/**
	 * Takes the same tour type as optimizeLogisticTour but declares no exception.
	 */
	String calculateLogisticTour(LogisticTourDto<PointEntityId> tour, boolean calculateTotalAmounts);

	AsynchronousDto<LogisticTourDto<PointEntityId>> getCalculateLogisticTourResult(String id);

	/**
	 * ids is a plain Collection of boxed Longs.
	 */
	String recalcHistoryTours(Collection<Long> ids);

	AsynchronousDto<WageExportDto> getRecalcHistoryToursResult(String id);

	/**
	 * Map keys are unique, so each history-area-tour id maps to exactly one
	 * delivery-round-relation id.
	 */
	String recalcualteSchedules(Map<Long, Long> historyAreaTourId2DeliveryRoundRelationId);

	AsynchronousDto<WageExportDto> getRecalcualteSchedulesResult(String id);

	/**
	 * Takes existing tours as a Collection and stops as a List, together with one
	 * CorridorPlanParameter.
	 */
	String corridorPlan(Collection<LogisticTourDto<PointEntityId>> tours, List<StopModel> stops, CorridorPlanParameter corridorPlanParameter);

	AsynchronousDto<TourResultDto> getCorridorPlanResult(String id);

	/**
	 * stops is a List, so the order of the stops is passed along as given.
	 */
	String assignStopsLoadBalanced(List<StopModel> stops, LoadBalancedTourSearchDto searchDto);

	AsynchronousDto<LoadBalancedTourResultDto> getassignStopsLoadBalancedResult(String id);

	/**
	 * stops is a plain Collection here, not a List as in corridorPlan and assignStopsLoadBalanced.
	 */
	String createTours(Collection<StopModel> stops, TourPlanningParameter tourPlanningParameter);

	/**
	 * A getter despite lacking the Result suffix. The payload is a Collection of the same
	 * LogisticTourDto type.
	 */
	AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>> getCreatedTours(String id);

	/**
	 * Only a layer and a date are needed to start this job.
	 */
	String createStopsForAreaLayerAndDate(AreaLayerModel areaLayer, Date date);

	AsynchronousDto<CreateStopsForAreaLayerAndDateDto> getCreateStopsForAreaLayerAndDateResult(String id);

	/**
	 * Takes a single ParcelByPostcodeSearchDto.
	 */
	String fetchParcelsByPostcode(ParcelByPostcodeSearchDto searchDto);

	AsynchronousDto<CustomerImportReportDto> getImportCustomerCsvResult(String id);

	/**
	 * Customer CSV rows go in through CustomerImportDto. The report type is
	 * CustomerImportReportDto.
	 */
	String importCustomerCsv(CustomerImportDto customerImportDto);

	/**
	 * The payload is parameterised on SubscriptionModel.
	 */
	AsynchronousDto<SubscriptionSearchResultDto<SubscriptionModel>> getSubscriptionSearchResult(String id);

	/**
	 * The wildcard type means the caller can read elements only as Model unless it casts.
	 */
	AsynchronousDto<SearchResultDto<? extends Model>> getSearchResultDto(String id);

	/**
	 * Takes one AreaObjectSearchDto.
	 */
	String fetchAreaObjectsByDto(AreaObjectSearchDto dto);

	/**
	 * Takes one ObjectionSearchDto.
	 */
	String fetchObjections(ObjectionSearchDto searchDto);

	/**
	 * Each hit pairs a CustomerModel with a Double.
	 */
	AsynchronousDto<SearchResultDto<Tupel<CustomerModel, Double>>> getCustomerSearchResult(String id);

	/**
	 * Each of the three Market2 searches takes its own dedicated search dto type.
	 */
	String searchMarket2Customers(Market2CustomerSearchDto searchDto);

	String searchMarket2Stops(Market2StopSearchDto searchDto);

	String searchMarket2DistributionOrders(Market2DistributionOrderSearchDto searchDto);

	AsynchronousDto<TourImportReport2Dto> getImportTourCsv2Result(String id);

	/**
	 * Takes TourCsvImport2Dto and reports a TourImportReport2Dto.
	 */
	String importTourCsv2(TourCsvImport2Dto custTourCsvImportDto);

	/**
	 * Deliverer and area-deliverer imports share DelivererAttributeCsvDto as input and
	 * String-keyed results.
	 */
	String importDelivererAttributeValues(DelivererAttributeCsvDto attributeValuesCSV);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportDelivererAttributeValuesResult(String id);

	/**
	 * Same input type as importDelivererAttributeValues, but started by a separate method with its
	 * own getter.
	 */
	String importAreaDelivererAttributeValues(DelivererAttributeCsvDto attributeValuesCSV);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaDelivererAttributeValuesResult(String id);

	/**
	 * Takes the layerless AttributeCsvDto.
	 */
	String importCustomerAttributeValues(AttributeCsvDto attributeValuesCSV);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportCustomerAttributeValuesResult(String id);

	/**
	 * parcelId and userId are boxed Longs. subscriptionIdToParcelId holds at most one parcel id
	 * per subscription id.
	 */
	String alterParcelToInactive(Long parcelId, Date toDate, Map<Long, Long> subscriptionIdToParcelId, Long userId);

	/**
	 * Both personal exports report a DelivererExportDto.
	 */
	AsynchronousDto<DelivererExportDto> getExportPersonalDataResult(String id);

	/**
	 * year and month are plain ints. The type puts no range on them, so an out-of-range month
	 * reaches the implementation unchanged.
	 */
	String exportPersonalData(int year, int month, DelivererDataExportType personDataFormat, Collection<BranchModel> branches, PersonalExportType personalExportType);
	
	/**
	 * Declared before exportPersonalWage. It shares DelivererExportDto with the personal-data
	 * export.
	 */
	AsynchronousDto<DelivererExportDto> getExportPersonalWageResult(String id);

	/**
	 * Takes the same year/month ints and branch collection as exportPersonalData, with its own
	 * getter.
	 */
	String exportPersonalWage(int year, int month, boolean markLoansPaid, boolean markLoanSecurityReturned, Collection<BranchModel> branches, PersonalExportType exportType);

	/**
	 * percentage is a primitive double, so it cannot be null. showSelfDefined is boxed and can
	 * be.
	 */
	String calculateCover(AreaLayerModel sourceLayer, Collection<AreaObjectModel> coveredAreaObjects, double percentage, Date date, List<AreaFilterModel> selectedFilters,
			List<AreaFilterModel> allFilters, Boolean showSelfDefined);

	/**
	 * The payload is a CollectionDto of AreaObjectDto.
	 */
	AsynchronousDto<CollectionDto<AreaObjectDto>> getCalculateCoverResult(String id);

	/**
	 * Maps each AreaObjectDto to one ImmutablePolygonKindDto.
	 */
	AsynchronousDto<MapDto<AreaObjectDto, ImmutablePolygonKindDto>> getCalculateConvexHullsResult(String id);

	/**
	 * areaObjects is a plain Collection. date is the only other input.
	 */
	String calculateConvexHulls(Collection<AreaObjectModel> areaObjects, Date date);

	/**
	 * Each map value is a Tupel of a polygon and a Collection of ParcelDto.
	 */
	AsynchronousDto<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>> getCalculateConvexHullsAndParcelsResult(String id);

	/**
	 * needsParcels is the one input that the plain convex-hull call lacks.
	 */
	String calculateConvexHullsAndParcels(Collection<AreaObjectModel> toCoveredAreas, Date date, boolean needsParcels);

	/**
	 * The area, customer and subscription objection searches each take their own dto type.
	 */
	String fetchAreaObjectionAmounts(AreaObjectionSearchDto dto);

	String fetchCustomerObjectionAmounts(CustomerObjectionSearchDto dto);

	String fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto dto);

	/**
	 * The one getter whose name matches the three objection-amount searches. Its payload is
	 * ObjectionRatioResultDto.
	 */
	AsynchronousDto<ObjectionRatioResultDto> getObjectionRationSearchResult(String id);

	/**
	 * delivererIds is a plain Collection. The schedule is passed as a DeliveryRoundRelationModel.
	 */
	String calculateCostForAreaSchedule(AreaObjectModel areaObject, DeliveryRoundRelationModel schedule, Date date, Collection<Long> delivererIds);

	/**
	 * The payload pairs a HistoryAreaTourFullDto with a map from Long to CostDto.
	 */
	AsynchronousDto<Tupel<HistoryAreaTourFullDto, MapDto<Long, CostDto>>> getCalculateCostForAreaScheduleResult(String id);

	AsynchronousDto<SurveyCandidateImportReportDto> getImportSurveyCandidateCsvResult(String id);

	/**
	 * The report type is SurveyCandidateImportReportDto.
	 */
	String importSurveyCandidateCsv(SurveyCandidateImportDto importDto);

	/**
	 * Same input type as importVrmObjectionCsv, but started by a separate method with its own
	 * getter.
	 */
	String importObjectionCsv(ObjectionImportDto importDto);

	AsynchronousDto<ObjectionImportReportDto> getImportObjectionCsvResult(String id);

	/**
	 * Despite the get prefix, this starts a job and returns a String id.
	 */
	String getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerModel areaLayer, Date date, AreaStaticChoiceAttributeValueModel postCodeAttributeValue);

	/**
	 * The payload is a Tupel of a SortedSet of AreaDescriptor and a Set of boxed Longs. The
	 * SortedSet keeps its entries in sorted order.
	 */
	AsynchronousDto<Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>>> getAreasForDeliveryToursWithNoAreaDelivererResult(String id);

	/**
	 * Takes the same layer, date and post-code value as the method above, plus a
	 * CreateDeliveryTourType.
	 */
	String createDeliveryTours(AreaLayerModel areaLayer, Date date, CreateDeliveryTourType tourType, AreaStaticChoiceAttributeValueModel postCodeAttributeValue);

	AsynchronousDto<CreateDeliveryTourResultDto> getCreateDeliveryToursResult(String id);

	/**
	 * Two Dates are taken, date and endDate, and they are distinct parameters. weekDays is a Set,
	 * so repeating a day has no effect.
	 */
	String overtakePlanningTours(Date date, AreaLayerModel areaLayer, Date endDate, Set<WeekDay> weekDays, boolean force);

	/**
	 * Payload is OvertakeDeliveryTourResultDto.
	 */
	AsynchronousDto<OvertakeDeliveryTourResultDto> getOvertakePlanningToursResult(String id);

	/**
	 * singleForObjects and areasWithOrder are independent flags, and both are fixed at start
	 * time.
	 */
	String createDistributionOrderShell(AreaLayerModel areaLayer, Date date, boolean singleForObjects, boolean areasWithOrder);

	/**
	 * Payload is DistributionOrderShellCreationResultDto.
	 */
	AsynchronousDto<DistributionOrderShellCreationResultDto> getCreateDistributionOrderShellResult(String id);

	AsynchronousDto<DefaultExportDto> getExportOccupancyPlanningResult(String id);

	/**
	 * statuses is a Set, so each DistributionOrderStatus counts once.
	 */
	String exportOccupancyPlanning(Date date, AreaLayerModel areaLayerModel, PoiModel poiModel, Set<DistributionOrderStatus> statuses);

	/**
	 * The report type is DefaultCsvResultDto, shared with getCsvGeoSearchResult.
	 */
	String importProduction(ProductionImportDto importDto);

	AsynchronousDto<DefaultCsvResultDto> getImportProductionResult(String id);

	/**
	 * Needs a layer and a production start date.
	 */
	String exportProduction(AreaLayerModel areaLayer, Date productionStartDate);

	AsynchronousDto<DefaultExportDto> getExportProductionResult(String id);

	String importVrmObjectionCsv(ObjectionImportDto importDto);

	AsynchronousDto<ObjectionImportReportDto> getImportVrmObjectionCsvResult(String id);

	/**
	 * from and to are two separate Date parameters with no ordering enforced by the signature.
	 */
	String exportVrmObjection(Date from, Date to);

	AsynchronousDto<DefaultExportDto> getExportVrmObjectionResult(String id);

	/**
	 * Takes the GenericCsvDto used by the CSV searches, plus a layer and a date.
	 */
	String searchAreasByAddress(GenericCsvDto dto, AddressSearchType searchType, AreaLayerModel areaLayerModel, Date date);

	/**
	 * Both collection arguments are Sets, so duplicate layer names or dates are dropped before the
	 * call.
	 */
	String exportTimeWage(Set<String> layers, Set<Date> dates, boolean returnResult);

	AsynchronousDto<WageExportDto> getExportTimeWageResult(String id);

	/**
	 * params is a Map from String to Object, so its values carry no static type.
	 */
	String searchHistoryTours(HistoryAreaTourSearchDto searchDto, Map<String, Object> params);

	AsynchronousDto<WageExportDto> getSearchHistoryToursResult(String id);

	/**
	 * Payload is AreaImportResultDto.
	 */
	String importAreaShapes(AreaShapeImportDto dto);

	AsynchronousDto<AreaImportResultDto> getImportAreaShapesResult(String id);

	/**
	 * Takes an AreaPoiImportDto.
	 */
	String importAreaPoi(AreaPoiImportDto importDto);

	/**
	 * Takes an AreaGroupAttributeCsvDto and reports String-keyed results.
	 */
	String importAreaAttributeGroupAreaAttributeValues(AreaGroupAttributeCsvDto attributeValuesCSV);

	AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaAttributeGroupAreaAttributeValuesResult(String id);

	/**
	 * Takes only a webportal String.
	 */
	String uploadAreasWebportal(String webportal);

	/**
	 * A getter despite lacking the Result suffix. Its payload is WebportalUploadAreasReportDto.
	 */
	AsynchronousDto<WebportalUploadAreasReportDto> getUploadAreasWebportal(String id);
}
