/*
 * Declares long-running operations, most of them split into two calls: a starter that takes the
 * inputs and returns a String id, and a getter that takes that id and returns an AsynchronousDto
 * typed with that operation's result. The id is the only link between the two calls that this
 * interface shows, so a caller has to keep it until the result has been read. removeResult and
 * cancel also work on such an id. getCommenResult returns an AsynchronousDto whose type the caller
 * picks. Several getters return the same result type, such as WageExportDto or DefaultExportDto,
 * so matching a starter to its getter cannot rely on the type alone.
 */
package de.alrevio.peppergis.bi;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.circle.CircleSearchResultDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.area.AreaObjectionSearchDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AreaGroupAttributeCsvDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.common.CollectionDto;
import de.alrevio.peppergis.dto.common.MapDto;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.peppergis.dto.customer.CustomerObjectionSearchDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderCircleSearchParameterDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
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
import de.alrevio.peppergis.dto.filter.AreaFilterDto;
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
import de.alrevio.peppergis.dto.poi.PoiSearchResultDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourResultDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourSearchDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.StopDto;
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
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

public interface AsynchronousBi {

	<T> AsynchronousDto<T> getCommenResult(String resultId);

	/**
	 * labels is a Quad of four Strings filled by position, so swapping two of them compiles
	 * without warning. createSequenceXml, selfParameter and wait are likewise adjacent
	 * booleans whose order must match this signature.
	 */
	public String reviewAreaTours(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectsAndTour,
			Collection<AreaTourParameter> parameters, TourExportFormat format,
			Quad<String, String, String, String> labels, PdfStoringType storingType,
			boolean createSequenceXml, boolean selfParameter, boolean wait);

	/**
	 * Reads a reviewAreaTours id as a TourExportDto. The same type is returned by
	 * getFindAloneInAreaResult, getReviewOrigAreaToursResult and calculateAreasResult.
	 */
	public AsynchronousDto<TourExportDto> getReviewAreaToursResult(String resultId);

	/**
	 * Starts a parcel import from a ParcelImportDto and hands back only the id. The outcome comes
	 * as a ParcelImportResultDto from the getter below.
	 */
	public String importHouseCoordinateCsv(ParcelImportDto dto);

	public AsynchronousDto<ParcelImportResultDto> getImportHouseCoordinateCsvResult(String resultId);

	/**
	 * Subscription CSV import. Its report type, SubscriptionImportReportDto, differs from the
	 * parcel import's result type, so each import needs its own getter.
	 */
	public String importSubscriptionCsv(SubscriptionImportDto importDto);

	public AsynchronousDto<SubscriptionImportReportDto> getImportSubscriptionCsvResult(
			String resultId);

	/**
	 * CSV variant of the geo-tracking import. The GPX variant starts with importGeoTrackingsXml
	 * and is read through getImportGeoTrackingsResultGpx. Both return GeoTrackImportResultDto.
	 */
	public String importGeoTrackingsCsv(GeoTrackCsvImportDto importDto);

	public AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultCsv(String resultId);

	/**
	 * Returns DefaultCsvResultDto, the same type that getImportProductionResult returns.
	 */
	public AsynchronousDto<DefaultCsvResultDto> getCsvGeoSearchResult(String resultId);

	/**
	 * The result has the same LogisticTourDto<PointEntityId> type that optimizeTour takes as
	 * input, so an optimised tour can be passed back into tour methods that accept that type.
	 */
	public AsynchronousDto<LogisticTourDto<PointEntityId>> getOptimizeTourResult(String resultId);

	/**
	 * Returns nothing, so the caller gets no sign of whether the id was known.
	 */
	void removeResult(String resultId);

	/**
	 * maxResults is a primitive int, so it cannot be null. duplicated comes last here and in the
	 * three address searches below, which share this parameter order.
	 */
	public String searchStreet(GenericCsvDto dto, int maxResults, List<String> headerExtension,
			AddressSearchType addressSearchType, boolean duplicated);

	/**
	 * Unlike the other CSV searches, this one takes headerColumns instead of headerExtension and
	 * has no AddressSearchType. It adds decimalPlaces and a CoordinateFactory projection.
	 */
	public String searchCoordinates(GenericCsvDto dto, int maxResults, List<String> headerColumns,
			boolean duplicated, int decimalPlaces, CoordinateFactory.Projections projection);

	/**
	 * Same parameter list and order as searchStreet.
	 */
	public String searchPostcodeDistrictRelation(GenericCsvDto dto, int maxResults,
			List<String> headerExtension, AddressSearchType addressSearchType, boolean duplicated);

	/**
	 * Same parameter list as searchStreet, with the CSV input named streetNameDto.
	 */
	public String searchParcels(GenericCsvDto streetNameDto, int maxResults,
			List<String> headerExtension, AddressSearchType addressSearchType, boolean duplicated);

	/**
	 * Same parameter list as searchStreet.
	 */
	public String searchParcelRanges(GenericCsvDto csvDto, int maxResults,
			List<String> headerExtension, AddressSearchType addressSearchType,
			boolean duplicated);

	/**
	 * The only method here that declares a checked exception. Callers must handle
	 * LogisticException when starting the job, not only when reading its result.
	 */
	String optimizeTour(LogisticTourDto<PointEntityId> logisticTour,
			OptimizationAlgorithmType algorithm, boolean writeResultCsv) throws LogisticException;

	/**
	 * maxDistance and maxPoints are boxed Integers, so either may be passed as null.
	 */
	String findAloneInArea(Collection<AreaObjectDto> areaObjects,
			Collection<AreaTourType> areaTourTypes, TourExportFormat format,
			Quad<String, String, String, String> prefixes, Integer maxDistance, Integer maxPoints,
			boolean exact, Date mapDate);

	/**
	 * Reads a findAloneInArea id as a TourExportDto.
	 */
	public AsynchronousDto<TourExportDto> getFindAloneInAreaResult(String resultId);

	/**
	 * isClearLayer is a primitive boolean, while deliveryRounds is a collection that the caller
	 * supplies alongside the target layer and map date.
	 */
	public String importParcelAreaRelations(GenericCsvDto dto, boolean isClearLayer, AreaLayerDto layer, Date mapDate, Collection<DeliveryRoundDto> deliveryRounds);

	/**
	 * Returns ParcelAreaRelationImportResultDto, a type no other getter here uses.
	 */
	public AsynchronousDto<ParcelAreaRelationImportResultDto> getImportParcelAreaRelationsResult(
			String resultId);

	/**
	 * final on a parameter in an interface declaration binds neither callers nor implementations.
	 */
	public String importTourCsv(final TourCsvImportDto importDto);

	/**
	 * Paired by name with importTourCsv. The second tour import uses its own pair, importTourCsv2
	 * and getImportTourCsv2Result, which returns TourImportReport2Dto.
	 */
	public AsynchronousDto<TourImportReportDto> getimportTourCsvResult(String resultId);

	/**
	 * The AggregateType argument is named averageType, but it accepts any AggregateType value. The
	 * area descriptor and the parcel descriptor are passed separately.
	 */
	String aggregateParcelAttributeValues(AreaLayerDto layer,
			AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto,
			ParcelAttributeValueDescriptorDto parcelAttributeDescriptor, AggregateType averageType, Date mapDate);

	/**
	 * The result is declared only as Serializable, so the caller must test or cast it to use a
	 * concrete type. The same holds for the other aggregation getters and
	 * getCalcAreasFromParcelsResult.
	 */
	public AsynchronousDto<Serializable> getAggregateParcelAttributeValuesResult(String resultId);

	/**
	 * Takes two area descriptors of the same type, super-area first and sub-area second. Swapping
	 * them still compiles.
	 */
	String aggregateSubAreaAttributeValues(AreaLayerDto areaLayer,
			AreaAttributeValueDescriptorDto superAreaAttributeValueDescriptorDto,
			AreaAttributeValueDescriptorDto subAreaAttributeValueDescriptorDto,
			AggregateType averageType, Date mapDate);

	public AsynchronousDto<Serializable> getAggregateSubAreaAttributeValuesResult(String resultId);

	/**
	 * Parameter shape matches aggregateParcelAttributeValues, with a subscription descriptor in
	 * place of the parcel one.
	 */
	String aggregateSubscriptionAttributeValues(AreaLayerDto areaLayer,
			AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto,
			SubscriptionAttributeValueDescriptorDto subscriptionAttributeDescriptor, AggregateType averageType, Date mapDate);

	public AsynchronousDto<Serializable> getAggregateSubscriptionAttributeValuesResult(
			String resultId);

	/**
	 * Six copy flags follow the new layer's name in fixed order, and all are plain booleans, so a
	 * misplaced argument is not caught by the compiler.
	 */
	public String cloneAreaLayer(AreaLayerDto sourceLayer, String newAreaLayerName,
			boolean rels, boolean geoms, boolean subscriptions,
			boolean letters, boolean pois, boolean cloneDelivererLayerRelations,
			AreaAttributeValueDescriptorDto attributeValueType, Collection<Long> areaObjectIds, Date mapDate);

	/**
	 * The result is a collection of layers, although the starter takes one new layer name.
	 */
	public AsynchronousDto<CollectionDto<AreaLayerDto>> getCloneAreaLayerResult(String resultId);

	/**
	 * reduceOverlappings and includeSegmentConnectionPoints are adjacent booleans whose order must
	 * match this signature.
	 */
	String calcAreasFromParcels(AreaLayerDto areaLayer,
			boolean reduceOverlappings, boolean includeSegmentConnectionPoints);

	/**
	 * Reads a calcAreasFromParcels id. As with the aggregations, the result type is left open as
	 * Serializable.
	 */
	public AsynchronousDto<Serializable> getCalcAreasFromParcelsResult(String resultId);

	/**
	 * This getter is declared before its starter, exportParcel, and like most exports here it
	 * returns DefaultExportDto.
	 */
	public AsynchronousDto<DefaultExportDto> getExportParcelResult(String resultId);

	String exportParcel(ExportParcelType exportParcelType, AreaLayerDto layer, Date mapDate);

	/**
	 * Paired with exportParcelsOfChangedAreas, which is declared further down the interface.
	 */
	public AsynchronousDto<DefaultExportDto> getExportParcelsOfChangedAreasResult(String resultId);

	/**
	 * SubscriptionValidity chooses which subscriptions count, next to the layer and map date.
	 */
	String exportSubscriptionsByLayer(AreaLayerDto layer, SubscriptionValidity subscriptionValidity, Date mapDate);

	public AsynchronousDto<DefaultExportDto> getExportSubscriptionsByLayerResult(String resultId);

	/**
	 * The three alias exports take no arguments, and each has its own getter returning
	 * DefaultExportDto.
	 */
	String exportStreetAlias();

	public AsynchronousDto<DefaultExportDto> getExportStreetAliasResult(String resultId);

	String exportDistrictAlias();

	public AsynchronousDto<DefaultExportDto> getExportDistrictAliasResult(String resultId);

	String exportCityAlias();

	public AsynchronousDto<DefaultExportDto> getExportCityAliasResult(String resultId);


	/**
	 * Identifies the layer and its areas by String names, not by DTOs or ids as most other
	 * starters do.
	 */
	String calculateTimeWage(String layerName, List<String> areas, CalculateTimeWageParameter parameter);

	/**
	 * WageExportDto is shared by the wage and history getters, so the id decides which operation's
	 * data comes back.
	 */
	public AsynchronousDto<WageExportDto> getCalculateTimeWageResult(String resultId);

	/**
	 * Its search DTO type is also taken by modifyHistoryAreaTours, together with a
	 * WageModifierDto.
	 */
	String createHistoryAreaTours(HistoryAreaTourSearchDto searchDto);

	public AsynchronousDto<WageExportDto> getCreateHistoryAreaToursResult(String resultId);




	/**
	 * Parcel and POI attribute imports take AttributeCsvDto, while area, subscription and letter
	 * imports take AttributeWithLayerCsvDto.
	 */
	public String importParcelAttributeValues(AttributeCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportParcelAttributeValueResult(
			String resultId);

	public String importAreaAttributeValues(AttributeWithLayerCsvDto importDto);

	/**
	 * Unlike the other attribute-value getters, which return AttributeValueImportResultDto keyed
	 * by String, this one is keyed by a Tupel of two Strings.
	 */
	public AsynchronousDto<AttributeValueImportResultDto<Tupel<String, String>>> getImportAreaAttributeValueResult(
			String resultId);

	/**
	 * Takes the same AttributeWithLayerCsvDto as the area import, but its result is keyed by a
	 * single String.
	 */
	public String importSubscriptionAttributeValues(AttributeWithLayerCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportSubscriptionAttributeValueResult(
			String resultId);

	public String importPoiAttributeValues(AttributeCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportPoiAttributeValueResult(
			String resultId);

	/**
	 * Receives an ErrorMessages object from the caller, as createMakrocellLayer does. clear is a
	 * primitive boolean and the map of extra descriptors is keyed by MicrocellDescriptorType.
	 */
	public String cutAreaLayerIntoMicrocells(AreaLayerDto areaLayer,
			RouteVehicleType routeVehicleType,
			Collection<ParcelDto> additionalParcels,
			Map<MicrocellDescriptorType, Dto> additionalDescriptors, boolean clear,
			Date mapDate, ErrorMessages errors);

	/**
	 * The result is only a Boolean, so any detail has to come from elsewhere, such as the
	 * ErrorMessages passed to the starter.
	 */
	public AsynchronousDto<Boolean> getCutAreaLayerIntoMicrocellsResult(String resultId);

	/**
	 * The microcell layer is given as a boxed Long id, so null is a possible argument.
	 */
	public String createMakrocellLayer(String layerName,
			Long microcellAreaLayerId, MakroParameter parameter,
			Date mapDate, ErrorMessages errors);

	public AsynchronousDto<Boolean> getCreateMakrocellLayerResult(String resultId);

	/**
	 * Takes the same kind of id as the getters and returns nothing.
	 */
	void cancel(String resultId);

	/**
	 * Takes a layer by name, a set of layer ids, a minimum date and a layer DTO. Its id is read
	 * through getExportParcelsOfChangedAreasResult.
	 */
	String exportParcelsOfChangedAreas(String layerName,
			Collection<Long> areaLayerIds, Date minDate,
			AreaLayerDto areaLayer);

	/**
	 * Takes the same inputs as reviewAreaTours minus labels and wait. Its id is read through
	 * getReviewOrigAreaToursResult, not getReviewAreaToursResult, although both return
	 * TourExportDto.
	 */
	public String reviewOrigAreaTour(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectsAndTour,
			Collection<AreaTourParameter> parameters, TourExportFormat format,
			 PdfStoringType storingType,
			boolean xml, boolean selfParameter);



	public AsynchronousDto<TourExportDto> getReviewOrigAreaToursResult(String resultId);

	/**
	 * Reads through getModifyHistoryAreaToursResult, which returns the same WageExportDto as
	 * createHistoryAreaTours.
	 */
	String modifyHistoryAreaTours(HistoryAreaTourSearchDto searchDto, WageModifierDto wageModifierDto);

	public AsynchronousDto<WageExportDto> getModifyHistoryAreaToursResult(String resultId);

	/**
	 * selfParameter and wait come in the same order as in reviewAreaTours. The result is read
	 * through calculateAreasResult.
	 */
	public String calculateAreas(Collection<Tupel<AreaObjectDto, List<Dto>>> areas,
			Collection<AreaTourParameter> parameters, TourExportFormat format,
			CalculationWay calculationWay, boolean selfParameter, boolean wait);

	/**
	 * Unlike the other getters, this one has no get prefix.
	 */
	public AsynchronousDto<TourExportDto> calculateAreasResult(String resultId);

	/**
	 * The result nests one collection of parcels inside another. The input is a collection of
	 * postcode ids.
	 */
	public String fetchMultipleAdressParcels(Collection<Long> postcodeIds);

	public AsynchronousDto<CollectionDto<CollectionDto<ParcelDto>>> getFetchMultipleAdressParcelsResult(String resultId);

	public AsynchronousDto<LetterImportReportDto> getImportLetterCsvResult(String resultId);

	/**
	 * Its getter is declared just above it and returns LetterImportReportDto.
	 */
	public String importLetterCsv(LetterImportDto importDto);

	/**
	 * Takes the layer as a Long id. showParcelsWithoutArea exists only in this variant, not in
	 * exportAreasByObjects.
	 */
	public String exportAreasByLayer(Long areaLayerId, AreaExportType exportType,
			CoordinateFactory.Projections projection, boolean houseNumbersExtendToFullRange, boolean showParcelsWithoutArea,
			Date mapDate);

	public AsynchronousDto<AreaExportDto> getExportAreasByLayerResult(String resultId);

	/**
	 * Takes area objects directly and omits showParcelsWithoutArea. Both variants return
	 * AreaExportDto through their own getters.
	 */
	public String exportAreasByObjects(Collection<AreaObjectDto> areaObjects,
			AreaExportType exportType, CoordinateFactory.Projections projection,
			boolean houseNumbersExtendToFullRange, Date mapDate);

	public AsynchronousDto<AreaExportDto> getExportAreasByObjectsResult(String resultId);

	/**
	 * Takes no arguments. Its getter's parameter is named result but is the same String id.
	 */
	public String exportParcelsWithBadSegment();

	public AsynchronousDto<DefaultExportDto> getExportParcelsWithBadSegmentResult(String result);

	public AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultGpx(String resultId);

	public String importGeoTrackingsXml(GeoTrackGpxImportDto importDto);

	/**
	 * The street, district and city alias imports all take AliasCsvImportDto, and each has its own
	 * getter returning AliasImportReportDto.
	 */
	public String importStreetAlias(AliasCsvImportDto importDto);

	public AsynchronousDto<AliasImportReportDto> getImportStreetAliasResult(String resultId);

	public String importDistrictAlias(AliasCsvImportDto importDto);

	public AsynchronousDto<AliasImportReportDto> getImportDistrictAliasResult(String resultId);

	public String importCityAlias(AliasCsvImportDto importDto);

	public AsynchronousDto<AliasImportReportDto> getImportCityAliasResult(String resultId);

	public AsynchronousDto<DefaultExportDto> getExportPoisByTypeResult(String resultId);

	/**
	 * Limits the export to one PoiType. The getter is declared just above.
	 */
	public String exportPoisByType(PoiType poiType);

	/**
	 * showSelfDefined is a boxed Boolean, here and in the other findAreas starters and
	 * calculateCover, so null is a possible argument besides true and false, and implementations
	 * have to accept it.
	 */
	public String findAreasByEuclideanCircleSearch(ImmutablePointDto point,
			List<Integer> radii,
			AreaLayerDto layer, boolean included,
			Collection<AreaFilterDto> selectedFilters, Collection<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate, DistributionOrderCircleSearchParameterDto circleSearchInformation);

	/**
	 * limit is a list of Doubles, and areaObjectIdsNotToShow lists areas to leave out. The two
	 * minimum descriptors are of the same type, so their order is not checked by the compiler.
	 */
	public String findAreasByAttributeAggregation(ImmutablePointDto point,
			AreaAttributeValueDescriptorDto descriptor,
			List<Double> limit, AreaLayerDto layer, Collection<Long> areaObjectIdsNotToShow,
			Collection<AreaFilterDto> selectedFilters, Collection<AreaFilterDto> allFilters,
			Boolean showSelfDefined,
			Date mapDate, DistributionOrderCircleSearchParameterDto circleSearchInformation,
			AreaAttributeValueDescriptorDto firstMimimumAreaAttributeDescriptor,
			AreaAttributeValueDescriptorDto secondMimimumAreaAttributeDescriptor);

	/**
	 * Combines a RouteVehicleType and a RouteType with a list of integer values, followed by the
	 * same filter, map date and circle-search parameters as the other findAreas starters.
	 */
	public String findAreasWithFootOrCarDistance(AreaLayerDto areaLayer,
			ImmutablePointDto point,
			RouteVehicleType vehicleType,
			RouteType routeType, List<Integer> distanceOrTimeValue,
			Collection<AreaFilterDto> selectedFilters, Collection<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate, DistributionOrderCircleSearchParameterDto circleSearchInformation);

	/**
	 * discount is a boxed Double and weight a boxed Integer, so either may be null. The
	 * result is read through getFindAreasResult like the other area searches.
	 */
	public String findAreasWithMaximumPrice(AreaLayerDto areaLayer, ImmutablePointDto point,
			List<Integer> price,
			DistributionOrderFormatDto format, DistributionOrderProductDto product,
			DistributionOrderPriceType priceType, Integer weight, boolean aeDiscount,
			Double discount, List<AreaFilterDto> selectedFilters,
			List<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate,
			Collection<Long> onlyActiveAreaLayers, DistributionOrderCircleSearchParameterDto circleSearchInformation,
			CustomerDto customer, CustomerDto agency);

	public AsynchronousDto<CircleSearchResultDto> getFindAreasResult(String resultId);

	/**
	 * fuzzy and allowWildcard are adjacent booleans. The letter, subscription and stop searches
	 * take them in the same order.
	 */
	public String searchPois(PoiSearchDto lucenePoiSearch, boolean fuzzy,
			boolean allowWildcard);

	/**
	 * The POI search has its own result type, PoiSearchResultDto, unlike the general
	 * getSearchResult.
	 */
	public AsynchronousDto<PoiSearchResultDto> getSearchPoiResultDto(String resultId);

	public String searchLetters(LetterSearchDto luceneLetterSearch, boolean fuzzy,
			boolean allowWildcard);

	/**
	 * Takes only the search DTO, with no fuzzy or wildcard flags.
	 */
	public String searchParcelsFuzzyAddress(ParcelSearchDtoImplMap luceneParcelAdressSearch);

	public String searchSubscriptions(SubscriptionSearchDto subscriptionSearchDto,
			boolean fuzzy, boolean allowWildcard);

	public String searchStops(StopSearchDto luceneDto, boolean fuzzy, boolean allowWildcard);

	/**
	 * Returns an untyped CollectionDto of Dto, so the caller has to check each element's concrete
	 * type.
	 */
	public AsynchronousDto<CollectionDto<Dto>> getSearchResult(String resultId);

	/**
	 * Each parcel is paired with a Double inside SearchResultDto.
	 */
	public AsynchronousDto<SearchResultDto<Tupel<ParcelDto, Double>>> getParcelSearchResult(String resultId);

	public String importLetterAttributeValues(AttributeWithLayerCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportLetterAttributeValuesResult(
			String resultId);

	/**
	 * returnToStart is a primitive boolean and must always be given.
	 */
	public String calculateLogisticTour(LogisticTourDto<PointEntityId> tour,
			boolean returnToStart);

	public AsynchronousDto<LogisticTourDto<PointEntityId>> getCalculateLogisticTourResult(
			String resultId);

	/**
	 * Takes tour ids only. The result is a WageExportDto like the other history getters.
	 */
	public String recalcHistoryTours(Collection<Long> tourIds);

	public AsynchronousDto<WageExportDto> getRecalcHistoryToursResult(String resultId);

	/**
	 * The schedule map is Long to Long, so the compiler cannot catch a swap of keys and values.
	 */
	public String recalcualteSchedules(Map<Long, Long> scheduleMap);

	public AsynchronousDto<WageExportDto> getRecalcualteSchedulesResult(String resultId);

	/**
	 * Takes tours and stops separately, plus a CorridorPlanParameter. The getter returns
	 * TourResultDto.
	 */
	public String corridorPlan(Collection<LogisticTourDto<PointEntityId>> tours,
			List<StopDto> stops, CorridorPlanParameter corridorPlanParameter);

	public AsynchronousDto<TourResultDto> getCorridorPlanResult(String resultId);

	public String assignStopsLoadBalanced(LoadBalancedTourSearchDto searchDto);

	public AsynchronousDto<LoadBalancedTourResultDto> getassignStopsLoadBalancedResult(
			String resultId);

	/**
	 * The getter for this starter is getCreatedTours, which returns a collection of logistic
	 * tours.
	 */
	public String createTours(Collection<StopDto> stops,
			TourPlanningParameter parameter);

	public AsynchronousDto<CollectionDto<LogisticTourDto<PointEntityId>>> getCreatedTours(
			String resultId);

	/**
	 * Takes a layer and a single Date. The getter returns CreateStopsForAreaLayerAndDateDto.
	 */
	public String createStopsForAreaLayerAndDate(AreaLayerDto areaLayerDto, Date date);

	public AsynchronousDto<CreateStopsForAreaLayerAndDateDto> getCreateStopsForAreaLayerAndDateResult(
			String resultId);

	/**
	 * Takes a ParcelByPostcodeSearchDto. It declares no getter of its own, so results come back
	 * through one of the shared search getters.
	 */
	public String fetchParcelsByPostcode(ParcelByPostcodeSearchDto luceneDto);

	public AsynchronousDto<CustomerImportReportDto> getImportCustomerCsvResult(String resultId);

	public String importCustomerCsv(CustomerImportDto csvImportDto);

	/**
	 * Typed for SubscriptionDto results, unlike the untyped getSearchResultDto below.
	 */
	public AsynchronousDto<SubscriptionSearchResultDto<SubscriptionDto>> getSubscriptionSearchResult(
			String resultId);

	public AsynchronousDto<SearchResultDto<Dto>> getSearchResultDto(String resultId);

	public String fetchAreaObjectsByDto(AreaObjectSearchDto areaObjectSearchDto);

	public String fetchObjections(ObjectionSearchDto searchDto);

	/**
	 * Pairs each CustomerDto with a Double score inside a SearchResultDto.
	 */
	public AsynchronousDto<SearchResultDto<Tupel<CustomerDto, Double>>> getCustomerSearchResult(
			String resultId);

	/**
	 * The three Market2 searches each take their own search DTO and return only an id.
	 */
	public String searchMarket2Customers(Market2CustomerSearchDto dto);

	public String searchMarket2Stops(Market2StopSearchDto dto);

	public String searchMarket2DistributionOrders(Market2DistributionOrderSearchDto dto);

	public AsynchronousDto<TourImportReport2Dto> getImportTourCsv2Result(String resultId);

	public String importTourCsv2(TourCsvImport2Dto importDto);

	/**
	 * Deliverer and area-deliverer attribute imports both take DelivererAttributeCsvDto, but each
	 * is read through its own getter.
	 */
	public String importDelivererAttributeValues(DelivererAttributeCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportDelivererAttributeValuesResult(
			String resultId);

	public String importAreaDelivererAttributeValues(DelivererAttributeCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaDelivererAttributeValuesResult(
			String resultId);

	public String importCustomerAttributeValues(AttributeCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportCustomerAttributeValuesResult(
			String resultId);

	/**
	 * The parcel and user ids are boxed Longs. areaAlternatives maps one Long id to another.
	 */
	public String alterParcelToInactive(Long parcelId, Date mapDate,
			Map<Long, Long> areaAlternatives, Long userId);

	public AsynchronousDto<DelivererExportDto> getExportPersonalDataResult(String resultId);

	/**
	 * year and month are primitive ints, so both must always be given. No null is possible for
	 * them.
	 */
	public String exportPersonalData(int year, int month, DelivererDataExportType scope,
			Collection<BranchDto> branches, PersonalExportType format);

	/**
	 * Reads the id from exportPersonalWage and returns DelivererExportDto, the same type the
	 * personal-data getter returns.
	 */
	public AsynchronousDto<DelivererExportDto> getExportPersonalWageResult(String resultId);

	/**
	 * markLoansPaid and markLoanSecurityReturned are adjacent booleans whose order must match this
	 * signature. The result is read through getExportPersonalWageResult.
	 */
	public String exportPersonalWage(int year, int month, boolean markLoansPaid,
			boolean markLoanSecurityReturned, Collection<BranchDto> branches,
			PersonalExportType format);

	/**
	 * percentage is a primitive double. The getter returns the chosen AreaObjectDto collection.
	 */
	public String calculateCover(AreaLayerDto areaLayer,
			Collection<AreaObjectDto> areaObjects, double percentage, Date mapDate,
			List<AreaFilterDto> selectedFilters, List<AreaFilterDto> allFilters,
			Boolean showSelfDefined);



	public AsynchronousDto<CollectionDto<AreaObjectDto>> getCalculateCoverResult(String resultId);

	/**
	 * Declared before its starter. It maps each area object to an ImmutablePolygonKindDto.
	 */
	public AsynchronousDto<MapDto<AreaObjectDto, ImmutablePolygonKindDto>> getCalculateConvexHullsResult(
			String resultId);

	public String calculateConvexHulls(Collection<AreaObjectDto> objects, Date mapDate);

	/**
	 * needsParcels is a primitive boolean. The getter pairs each hull with a collection of
	 * parcels.
	 */
	public String calculateConvexHullsAndParcels(Collection<AreaObjectDto> objects, Date mapDate,
			boolean needsParcels);


	public AsynchronousDto<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>> getCalculateConvexHullsAndParcelsResult(
			String resultId);

	/**
	 * The area, customer and subscription objection-amount starters take different search DTOs,
	 * but all three are read through getObjectionRationSearchResult.
	 */
	public String fetchAreaObjectionAmounts(AreaObjectionSearchDto searchDto);

	public String fetchCustomerObjectionAmounts(CustomerObjectionSearchDto searchDto);

	public String fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto searchDto);

	public AsynchronousDto<ObjectionRatioResultDto> getObjectionRationSearchResult(String resultId);

	/**
	 * delivererIds is a collection that the caller supplies. The result pairs a
	 * HistoryAreaTourFullDto with costs keyed by Long.
	 */
	public String calculateCostForAreaSchedule(AreaObjectDto area, DeliveryRoundRelationDto delivery, Date time,
			Collection<Long> delivererIds);

	public AsynchronousDto<Tupel<HistoryAreaTourFullDto, MapDto<Long, CostDto>>> getCalculateCostForAreaScheduleResult(
			String resultId);

	public AsynchronousDto<SurveyCandidateImportReportDto> getImportSurveyCandidateCsvResult(
			String resultId);

	public String importSurveyCandidateCsv(SurveyCandidateImportDto importDto);

	/**
	 * The general objection import and the Vrm objection import share ObjectionImportDto but are
	 * read through different getters.
	 */
	public String importObjectionCsv(ObjectionImportDto csvImportDto);

	public AsynchronousDto<ObjectionImportReportDto> getImportObjectionCsvResult(String resultId);

	/**
	 * Despite the get prefix, this is a starter that returns an id. Its data comes from the getter
	 * below.
	 */
	public String getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerDto areaLayer, Date referenceTime, AreaStaticChoiceAttributeValueDto areaDelivererAttribute);

	/**
	 * The result pairs a sorted set of area descriptors with a set of Long ids.
	 */
	public AsynchronousDto<Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>>> getAreasForDeliveryToursWithNoAreaDelivererResult(
			String resultId);

	/**
	 * Takes the same layer, reference time and deliverer attribute as the previous starter, plus a
	 * CreateDeliveryTourType.
	 */
	public String generateDeliveryTours(AreaLayerDto areaLayer, Date referenceTime, CreateDeliveryTourType type, AreaStaticChoiceAttributeValueDto areaDelivererAttribute);

	public AsynchronousDto<CreateDeliveryTourResultDto> getGenerateDeliveryToursResult(String resultId);

	/**
	 * Takes a start date, an end date and a set of WeekDay values. force is a primitive boolean.
	 */
	public String overtakePlanningTours(Date date, AreaLayerDto areaLayer,
			Date endDate, Set<WeekDay> weekFilter, boolean force);

	public AsynchronousDto<OvertakeDeliveryTourResultDto> getOvertakePlanningToursResult(String resultId);

	/**
	 * singleForObjects and areasWithOrder are adjacent booleans whose order must match this
	 * signature.
	 */
	public String createDistributionOrderShell(
			AreaLayerDto areaLayer, Date effectiveDate, boolean singleForObjects, boolean areasWithOrder);

	public AsynchronousDto<DistributionOrderShellCreationResultDto> getCreateDistributionOrderShellResult(String resultId);

	public AsynchronousDto<DefaultExportDto> getExportOccupancyPlanningResult(String resultId);

	/**
	 * Filters by a set of DistributionOrderStatus values and a single POI.
	 */
	public String exportOccupancyPlanning(Date effectiveDate, AreaLayerDto areaLayer, PoiDto poi, Set<DistributionOrderStatus> status);

	public String importProduction(ProductionImportDto importDto);

	public AsynchronousDto<DefaultCsvResultDto> getImportProductionResult(String resultId);

	public String exportProduction(AreaLayerDto areaLayer, Date effectiveDate);

	public AsynchronousDto<DefaultExportDto> getExportProductionResult(String resultId);

	public String importVrmObjectionCsv(ObjectionImportDto importDto);

	public AsynchronousDto<ObjectionImportReportDto> getImportVrmObjectionCsvResult(String resultId);

	/**
	 * from and till are both Dates, so swapping them compiles.
	 */
	public String exportVrmObjection(Date from, Date till);

	public AsynchronousDto<DefaultExportDto> getExportVrmObjectionResult(String resultId);

	/**
	 * Shares GenericCsvDto and AddressSearchType with the CSV searches above, but has no
	 * maxResults or duplicated flag.
	 */
	public String searchAreasByAddress(GenericCsvDto csvDto, AddressSearchType addressSearchType, AreaLayerDto areaLayer, Date mapDate);

	/**
	 * Takes sets of layer names and dates. returnResult is a primitive boolean.
	 */
	public String exportTimeWage(Set<String> layers, Set<Date> dates, boolean returnResult);

	public AsynchronousDto<WageExportDto> getExportTimeWageResult(String resultId);

	/**
	 * filter is a Map from String to Object, so the compiler does not check its value types.
	 */
	public String searchHistoryTours(HistoryAreaTourSearchDto dto, Map<String, Object> filter);

	public AsynchronousDto<WageExportDto> getSearchHistoryToursResult(String resultId);

	public String importAreaShapes(AreaShapeImportDto importDto);

	public AsynchronousDto<AreaImportResultDto> getImportAreaShapesResult(String resultId);

	public String importAreaPoi(AreaPoiImportDto importDto);

	/**
	 * Takes AreaGroupAttributeCsvDto. The result is keyed by String like most attribute imports.
	 */
	public String importAreaAttributeGroupAreaAttributeValues(AreaGroupAttributeCsvDto importDto);

	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaAttributeGroupAreaAttributeValuesResult(
			String resultId);

	/**
	 * Takes the target as a single String. The getter below returns WebportalUploadAreasReportDto.
	 */
	public String uploadAreasWebportal(String webportal);

	public AsynchronousDto<WebportalUploadAreasReportDto> getUploadAreasWebportal(String resultId);
}
