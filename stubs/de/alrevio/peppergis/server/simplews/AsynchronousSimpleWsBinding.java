/*
 * Each job these methods start is kept already finished, at 100 percent and with SUCCESS, in one
 * static map that all instances share, under an id of "job-" and a counter that only grows (the
 * first job is "job-1"). Each get...Result method answers a copy of the kept job, so the client
 * cannot change the kept result, and the job stays until removeResult deletes it. Methods that
 * answer null hand back no job id, and their result getters answer null. cancel does nothing,
 * since no job is ever still running.
 */
package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.circle.CircleSearchResultDto;
import de.alrevio.peppergis.bi.AsynchronousBi;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.admin.UserProxyDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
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
import de.alrevio.peppergis.dto.exporter.AreaTourExportDto;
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
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryFullDto;
import de.alrevio.peppergis.dto.map.ParcelProxyDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationFullDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.dto.market2.search.Market2CustomerSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2DistributionOrderSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.dto.parcel.ParcelByPostcodeSearchDto;
import de.alrevio.peppergis.dto.poi.PoiSearchResultDto;
import de.alrevio.peppergis.dto.quality.ObjectionFullDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionObjectionSearchDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSearchResultDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererFullDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.CreateDeliveryTourType;
import de.alrevio.peppergis.dto.tour.CreateStopsForAreaLayerAndDateDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchFullDto;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourResultDto;
import de.alrevio.peppergis.dto.tour.LoadBalancedTourSearchDto;
import de.alrevio.peppergis.dto.tour.OvertakeDeliveryTourResultDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopFullDto;
import de.alrevio.peppergis.dto.tour.AreaTourScheduleFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundFullDto;
import de.alrevio.peppergis.dto.area.DeliveryRoundRelationFullDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationFullDto;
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
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.wage.CalculateTimeWageParameter;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.webportal.WebportalUploadAreasReportDto;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.TimeUtil;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link AsynchronousBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store; its tour jobs hand on
 * to {@link TourSimpleWsBinding}; everything else gets an empty answer. A server job
 * it is asked to start (an import from a file, an export) gets a job id and is reported finished
 * at once: an import reads the rows the client hands over (the objections here, the others in
 * ImportSimpleWsBinding where its methods say so); an export writes the saved objects it asks for
 * (ExportSimpleWsBinding).
 */
public class AsynchronousSimpleWsBinding extends AbstractSimpleWsBinding implements AsynchronousBi {

	/**
	 * The started jobs by their id, until the client removes their result.
	 */
	private static final Map<String, AsynchronousDto<?>> JOBS = new ConcurrentHashMap<>();

	private static final AtomicLong LAST_JOB_ID = new AtomicLong();

	/**
	 * Starts a job, reported finished with the result, and answers its id.
	 */
	private static String finished(Serializable result) {
		AsynchronousDto<Serializable> job = new AsynchronousDto<>(1);
		job.setPercent(100, 0);
		job.setResult(result);
		job.setStatus(AsynchronousDto.Status.SUCCESS);
		String id = "job-" + LAST_JOB_ID.incrementAndGet();
		JOBS.put(id, job);
		return id;
	}

	/**
	 * A routing's result: the stand-in routes nothing, so no tours and no files.
	 */
	private static TourExportDto noTours() {
		return new TourExportDto(new HashMap<>(), new ErrorMessages());
	}

	/**
	 * Keeps each row of the objection file that the client hands over as a new objection at the
	 * saved parcel of its postcode, street and house number, with its last name and date; a row
	 * without such a parcel is rejected and reported among those without a parcel.
	 */
	private static ObjectionImportReportDto objectionsImported(ObjectionImportDto dto) {
		ObjectionImportReportDto report = new ObjectionImportReportDto();
		List<ObjectionFullDto> objections = new ArrayList<>();
		try {
			List<List<String>> rows = rows(dto);
			List<String> head = rows.get(0);
			for (int row = 0; row < rows.size() - 1; row++) {
				List<String> line = rows.get(row + 1);
				ParcelFullDto parcel = parcelAt(cell(dto, head, line, GenericCsvDto.AddressColumns.POSTCODE),
						cell(dto, head, line, GenericCsvDto.AddressColumns.STREET), cell(dto, head, line, GenericCsvDto.AddressColumns.HOUSENUMBER));
				if (parcel == null) {
					report.getNoPacels().add(row);
					continue;
				}
				ObjectionFullDto objection = new ObjectionFullDto((Long) null);
				objection.setType(ObjectionType.OBJECTION);
				objection.setParcel(new ParcelProxyDto(parcel.getId(), null));
				objection.setLastName(cell(dto, head, line, ObjectionImportDto.Columns.LAST_NAME));
				objection.setObjectionDate(TimeUtil.parseDate(cell(dto, head, line, ObjectionImportDto.Columns.DATE)));
				objections.add(objection);
			}
		} catch (IOException | ParseException e) {
			report.getErrorMessages().addErrorMessage(e.getMessage());
		}
		store(objections, List.of());
		report.setNewCount(objections.size());
		report.setRejectedCount(report.getNoPacels().size());
		return report;
	}

	@SuppressWarnings("unchecked")
	private static <T> AsynchronousDto<T> job(String id) {
		return (AsynchronousDto<T>) copy(JOBS.get(id));
	}

	@Override
	public <T> AsynchronousDto<T> getCommenResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String reviewAreaTours(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectsAndTour,
			Collection<AreaTourParameter> parameters, TourExportFormat format, Quad<String, String, String, String> labels,
			PdfStoringType storingType, boolean createSequenceXml, boolean selfParameter, boolean wait) {
		return finished(noTours());
	}

	@Override
	public AsynchronousDto<TourExportDto> getReviewAreaToursResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importHouseCoordinateCsv(ParcelImportDto dto) {
		return finished(ImportSimpleWsBinding.parcelsImported(dto));
	}

	@Override
	public AsynchronousDto<ParcelImportResultDto> getImportHouseCoordinateCsvResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importSubscriptionCsv(SubscriptionImportDto importDto) {
		return finished(ImportSimpleWsBinding.subscriptionsImported(importDto));
	}

	@Override
	public AsynchronousDto<SubscriptionImportReportDto> getImportSubscriptionCsvResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importGeoTrackingsCsv(GeoTrackCsvImportDto importDto) {
		return null;
	}

	@Override
	public AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultCsv(String resultId) {
		return null;
	}

	@Override
	public AsynchronousDto<DefaultCsvResultDto> getCsvGeoSearchResult(String resultId) {
		return job(resultId);
	}

	@Override
	public AsynchronousDto<LogisticTourDto<PointEntityId>> getOptimizeTourResult(String resultId) {
		return job(resultId);
	}

	@Override
	public void removeResult(String resultId) {
		JOBS.remove(resultId);
	}

	@Override
	public String searchStreet(GenericCsvDto dto, int maxResults, List<String> headerExtension,
			AddressSearchType addressSearchType, boolean duplicated) {
		return finished(StreetSearchSimpleWsBinding.streetsMatched(dto, headerExtension, addressSearchType));
	}

	@Override
	public String searchCoordinates(GenericCsvDto dto, int maxResults, List<String> headerColumns,
			boolean duplicated, int decimalPlaces, CoordinateFactory.Projections projection) {
		return finished(StreetSearchSimpleWsBinding.coordinatesMatched(dto, headerColumns, decimalPlaces, projection));
	}

	@Override
	public String searchPostcodeDistrictRelation(GenericCsvDto dto, int maxResults, List<String> headerExtension,
			AddressSearchType addressSearchType, boolean duplicated) {
		return finished(StreetSearchSimpleWsBinding.postcodeDistrictsMatched(dto, headerExtension, addressSearchType));
	}

	@Override
	public String searchParcels(GenericCsvDto streetNameDto, int maxResults, List<String> headerExtension,
			AddressSearchType addressSearchType, boolean duplicated) {
		return finished(StreetSearchSimpleWsBinding.parcelsMatched(streetNameDto, headerExtension, addressSearchType));
	}

	@Override
	public String searchParcelRanges(GenericCsvDto csvDto, int maxResults,
			List<String> headerExtension, AddressSearchType addressSearchType, boolean duplicated) {
		return finished(StreetSearchSimpleWsBinding.parcelRangesMatched(csvDto, headerExtension, addressSearchType));
	}

	@Override
	public String optimizeTour(LogisticTourDto<PointEntityId> logisticTour, OptimizationAlgorithmType algorithm,
			boolean writeResultCsv) throws LogisticException {
		return finished(new TourSimpleWsBinding().optimizeTour(logisticTour, algorithm, writeResultCsv));
	}

	@Override
	public String findAloneInArea(Collection<AreaObjectDto> areaObjects, Collection<AreaTourType> areaTourTypes,
			TourExportFormat format, Quad<String, String, String, String> prefixes, Integer maxDistance,
			Integer maxPoints, boolean exact, Date mapDate) {
		return null;
	}

	@Override
	public AsynchronousDto<TourExportDto> getFindAloneInAreaResult(String resultId) {
		return null;
	}

	@Override
	public String importParcelAreaRelations(GenericCsvDto dto, boolean isClearLayer, AreaLayerDto layer, Date mapDate,
			Collection<DeliveryRoundDto> deliveryRounds) {
		return finished(ImportSimpleWsBinding.parcelAreaRelationsImported(dto, isClearLayer, layer));
	}

	@Override
	public AsynchronousDto<ParcelAreaRelationImportResultDto> getImportParcelAreaRelationsResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importTourCsv(TourCsvImportDto importDto) {
		return null;
	}

	@Override
	public AsynchronousDto<TourImportReportDto> getimportTourCsvResult(String resultId) {
		return null;
	}

	@Override
	public String aggregateParcelAttributeValues(AreaLayerDto layer,
			AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto,
			ParcelAttributeValueDescriptorDto parcelAttributeDescriptor, AggregateType averageType, Date mapDate) {
		new AreaSimpleWsBinding().aggregateParcelAttributeValues(layer, areaAttributeValueDescriptorDto, parcelAttributeDescriptor, averageType, mapDate);
		return finished(null);
	}

	@Override
	public AsynchronousDto<Serializable> getAggregateParcelAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String aggregateSubAreaAttributeValues(AreaLayerDto areaLayer,
			AreaAttributeValueDescriptorDto superAreaAttributeValueDescriptorDto,
			AreaAttributeValueDescriptorDto subAreaAttributeValueDescriptorDto, AggregateType averageType,
			Date mapDate) {
		new AreaSimpleWsBinding().aggregateSubAreaAttributeValues(areaLayer, superAreaAttributeValueDescriptorDto, subAreaAttributeValueDescriptorDto,
				averageType, mapDate);
		return finished(null);
	}

	@Override
	public AsynchronousDto<Serializable> getAggregateSubAreaAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String aggregateSubscriptionAttributeValues(AreaLayerDto areaLayer,
			AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto,
			SubscriptionAttributeValueDescriptorDto subscriptionAttributeDescriptor, AggregateType averageType,
			Date mapDate) {
		new AreaSimpleWsBinding().aggregateSubscriptionAttributeValues(areaLayer, areaAttributeValueDescriptorDto, subscriptionAttributeDescriptor,
				averageType, mapDate);
		return finished(null);
	}

	@Override
	public AsynchronousDto<Serializable> getAggregateSubscriptionAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String cloneAreaLayer(AreaLayerDto sourceLayer, String newAreaLayerName, boolean rels,
			boolean geoms, boolean subscriptions, boolean letters, boolean pois,
			boolean cloneDelivererLayerRelations, AreaAttributeValueDescriptorDto attributeValueType,
			Collection<Long> areaObjectIds, Date mapDate) {
		return null;
	}

	@Override
	public AsynchronousDto<CollectionDto<AreaLayerDto>> getCloneAreaLayerResult(String resultId) {
		return null;
	}

	@Override
	public String calcAreasFromParcels(AreaLayerDto areaLayer, boolean reduceOverlappings,
			boolean includeSegmentConnectionPoints) {
		return null;
	}

	@Override
	public AsynchronousDto<Serializable> getCalcAreasFromParcelsResult(String resultId) {
		return null;
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportParcelResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportParcel(ExportParcelType exportParcelType, AreaLayerDto layer, Date mapDate) {
		return finished(ExportSimpleWsBinding.parcels(layer, p -> true));
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportParcelsOfChangedAreasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportSubscriptionsByLayer(AreaLayerDto layer, SubscriptionValidity subscriptionValidity,
			Date mapDate) {
		return finished(ExportSimpleWsBinding.subscriptions(layer, subscriptionValidity, mapDate));
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportSubscriptionsByLayerResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportStreetAlias() {
		return finished(ExportSimpleWsBinding.streetAliases());
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportStreetAliasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportDistrictAlias() {
		return finished(ExportSimpleWsBinding.districtAliases());
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportDistrictAliasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportCityAlias() {
		return finished(ExportSimpleWsBinding.cityAliases());
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportCityAliasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String calculateTimeWage(String layerName, List<String> areas,
			CalculateTimeWageParameter parameter) {
		return null;
	}

	@Override
	public AsynchronousDto<WageExportDto> getCalculateTimeWageResult(String resultId) {
		return null;
	}

	@Override
	public String createHistoryAreaTours(HistoryAreaTourSearchDto searchDto) {
		return finished(new WageSimpleWsBinding().createHistoryAreaTours(searchDto));
	}

	@Override
	public AsynchronousDto<WageExportDto> getCreateHistoryAreaToursResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importParcelAttributeValues(AttributeCsvDto importDto) {
		return finished(ImportSimpleWsBinding.parcelAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportParcelAttributeValueResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importAreaAttributeValues(AttributeWithLayerCsvDto importDto) {
		return finished(ImportSimpleWsBinding.areaAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<Tupel<String, String>>> getImportAreaAttributeValueResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importSubscriptionAttributeValues(AttributeWithLayerCsvDto importDto) {
		return finished(ImportSimpleWsBinding.subscriptionAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportSubscriptionAttributeValueResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importPoiAttributeValues(AttributeCsvDto importDto) {
		return null;
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportPoiAttributeValueResult(String resultId) {
		return null;
	}

	@Override
	public String cutAreaLayerIntoMicrocells(AreaLayerDto areaLayer, RouteVehicleType routeVehicleType,
			Collection<ParcelDto> additionalParcels, Map<MicrocellDescriptorType, Dto> additionalDescriptors,
			boolean clear, Date mapDate, ErrorMessages errors) {
		return null;
	}

	@Override
	public AsynchronousDto<Boolean> getCutAreaLayerIntoMicrocellsResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String createMakrocellLayer(String layerName, Long microcellAreaLayerId, MakroParameter parameter,
			Date mapDate, ErrorMessages errors) {
		return null;
	}

	@Override
	public AsynchronousDto<Boolean> getCreateMakrocellLayerResult(String resultId) {
		return null;
	}

	@Override
	public void cancel(String resultId) {
	}

	@Override
	public String exportParcelsOfChangedAreas(String layerName, Collection<Long> areaLayerIds, Date minDate,
			AreaLayerDto areaLayer) {
		return finished(ExportSimpleWsBinding.parcels(areaLayer, ExportSimpleWsBinding.inAreas(areaLayerIds)));
	}

	@Override
	public String reviewOrigAreaTour(Collection<Tupel<AreaObjectDto, List<Dto>>> areaObjectsAndTour,
			Collection<AreaTourParameter> parameters, TourExportFormat format, PdfStoringType storingType, boolean xml,
			boolean selfParameter) {
		return finished(noTours());
	}

	@Override
	public AsynchronousDto<TourExportDto> getReviewOrigAreaToursResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String modifyHistoryAreaTours(HistoryAreaTourSearchDto searchDto, WageModifierDto wageModifierDto) {
		return null;
	}

	@Override
	public AsynchronousDto<WageExportDto> getModifyHistoryAreaToursResult(String resultId) {
		return null;
	}

	@Override
	public String calculateAreas(Collection<Tupel<AreaObjectDto, List<Dto>>> areas, Collection<AreaTourParameter> parameters,
			TourExportFormat format, CalculationWay calculationWay, boolean selfParameter, boolean wait) {
		// one tour for each area and parameter through the area's handed objects, or else its saved
		// parcels, in their order, calculated by the logistic library on straight lines (no lines
		// drawn); the objects without a saved point are answered as such
		Map<AreaTourParameter, Map<Long, AreaTourExportDto>> tours = new HashMap<>();
		for (AreaTourParameter parameter : parameters) {
			Map<Long, AreaTourExportDto> byArea = new HashMap<>();
			for (Tupel<AreaObjectDto, List<Dto>> area : areas) {
				List<LogisticStopDto<PointEntityId>> stops = new ArrayList<>();
				List<PointEntityId> objects = new ArrayList<>();
				List<PointEntityId> withoutGeom = new ArrayList<>();
				List<Dto> handed = area.getElement2() != null ? area.getElement2() : all(AreaObjectParcelRelFullDto.class).stream()
						.filter(r -> r.getAreaObject() != null && r.getAreaObject().getId().equals(area.getElement1().getId()) && r.getParcel() != null)
						.map(r -> (Dto) r.getParcel()).collect(Collectors.toList());
				for (Dto object : handed) {
					ParcelFullDto parcel = object instanceof ParcelDto ? saved(ParcelFullDto.class, object) : null;
					PointEntityId id = new PointEntityId(object.getId(), object instanceof SubscriptionDto ? PointEntityId.PointEnityType.SUBSCRIPTION
							: object instanceof ParcelDto ? PointEntityId.PointEnityType.PARCEL : PointEntityId.PointEnityType.LETTER);
					objects.add(id);
					if (parcel == null || parcel.getGeom() == null) {
						withoutGeom.add(id);
						continue;
					}
					LogisticStopDto<PointEntityId> stop = new LogisticStopDto<>(id, new LogisticLocationDto<>(id));
					stop.getLocation().setGeom(parcel.getGeom());
					// reached at its own point: the stand-in has no street net
					stop.getLocation().setAccesGeom(parcel.getGeom());
					stop.setSortOrder(stops.size());
					stops.add(stop);
				}
				LogisticTourPartDto<PointEntityId> part = new LogisticTourPartDto<>(null);
				part.setRouteVehicleType(parameter.getRouteVehicleTypeInArea());
				part.setStopDtos(stops);
				LogisticTourDto<PointEntityId> tour = new LogisticTourDto<>(null);
				tour.setTourParts(new ArrayList<>(List.of(part)));
				AreaTourExportDto export = new AreaTourExportDto(area.getElement1().getId(), TourSimpleWsBinding.calculated(tour), null);
				export.setObjects(objects);
				export.setObjectsWithNullGeom(withoutGeom);
				export.setStartPois(new ArrayList<>());
				export.setEndPois(new ArrayList<>());
				export.setStartPickPoints(new ArrayList<>());
				export.setEndPickPoints(new ArrayList<>());
				byArea.put(area.getElement1().getId(), export);
			}
			tours.put(parameter, byArea);
		}
		return finished(new TourExportDto(new HashMap<>(), tours, new ErrorMessages()));
	}

	@Override
	public AsynchronousDto<TourExportDto> calculateAreasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String fetchMultipleAdressParcels(Collection<Long> postcodeIds) {
		// the saved parcels of the asked postcodes grouped by their address, the groups of more than one
		Map<List<String>, ArrayList<ParcelDto>> byAddress = new LinkedHashMap<>();
		for (ParcelFullDto parcel : all(ParcelFullDto.class)) {
			StreetFullDto street = saved(StreetFullDto.class, parcel.getStreet());
			PostcodeDistrictRelationFullDto relation = street == null ? null
					: saved(PostcodeDistrictRelationFullDto.class, street.getPostcodeDistrictRelation());
			if (postcodeIds == null || relation != null && relation.getPostcode() != null && postcodeIds.contains(relation.getPostcode().getId())) {
				byAddress.computeIfAbsent(Arrays.asList(addressOf(parcel)), a -> new ArrayList<>()).add(parcel);
			}
		}
		ArrayList<CollectionDto<ParcelDto>> groups = new ArrayList<>();
		byAddress.values().stream().filter(g -> g.size() > 1).forEach(g -> groups.add(new CollectionDto<>(g)));
		return finished(new CollectionDto<>(groups));
	}

	@Override
	public AsynchronousDto<CollectionDto<CollectionDto<ParcelDto>>> getFetchMultipleAdressParcelsResult(String resultId) {
		return job(resultId);
	}

	@Override
	public AsynchronousDto<LetterImportReportDto> getImportLetterCsvResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importLetterCsv(LetterImportDto importDto) {
		return finished(ImportSimpleWsBinding.lettersImported(importDto));
	}

	@Override
	public String exportAreasByLayer(Long areaLayerId, AreaExportType exportType,
			CoordinateFactory.Projections projection, boolean houseNumbersExtendToFullRange, boolean showParcelsWithoutArea, Date mapDate) {
		return finished(ExportSimpleWsBinding.areas(ExportSimpleWsBinding.areas(areaLayerId, null), exportType, projection));
	}

	@Override
	public AsynchronousDto<AreaExportDto> getExportAreasByLayerResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportAreasByObjects(Collection<AreaObjectDto> areaObjects, AreaExportType exportType,
			CoordinateFactory.Projections projection, boolean houseNumbersExtendToFullRange, Date mapDate) {
		return finished(ExportSimpleWsBinding.areas(ExportSimpleWsBinding.areas(null, areaObjects), exportType, projection));
	}

	@Override
	public AsynchronousDto<AreaExportDto> getExportAreasByObjectsResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportParcelsWithBadSegment() {
		// a parcel without a foot or motor segment is one of them
		return finished(ExportSimpleWsBinding.parcels(null, p -> p.getFootSegment() == null || p.getMotorSegment() == null));
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportParcelsWithBadSegmentResult(String result) {
		return job(result);
	}

	@Override
	public AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultGpx(String resultId) {
		return job(resultId);
	}

	@Override
	public String importGeoTrackingsXml(GeoTrackGpxImportDto importDto) {
		return finished(ImportSimpleWsBinding.geoTracksImported(importDto));
	}

	@Override
	public String importStreetAlias(AliasCsvImportDto importDto) {
		return finished(ImportSimpleWsBinding.streetAliasesImported(importDto));
	}

	@Override
	public AsynchronousDto<AliasImportReportDto> getImportStreetAliasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importDistrictAlias(AliasCsvImportDto importDto) {
		return finished(ImportSimpleWsBinding.districtAliasesImported(importDto));
	}

	@Override
	public AsynchronousDto<AliasImportReportDto> getImportDistrictAliasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importCityAlias(AliasCsvImportDto importDto) {
		return finished(ImportSimpleWsBinding.cityAliasesImported(importDto));
	}

	@Override
	public AsynchronousDto<AliasImportReportDto> getImportCityAliasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportPoisByTypeResult(String resultId) {
		return null;
	}

	@Override
	public String exportPoisByType(PoiType poiType) {
		return null;
	}

	@Override
	public String findAreasByEuclideanCircleSearch(ImmutablePointDto point, List<Integer> radii, AreaLayerDto layer,
			boolean included, Collection<AreaFilterDto> selectedFilters, Collection<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate,
			DistributionOrderCircleSearchParameterDto circleSearchInformation) {
		// for each radius the saved areas of the layer that the circle touches (or holds, if asked)
		List<Collection<AreaObjectDto>> found = new ArrayList<>();
		for (Integer radius : radii) {
			ImmutableGeoObject circle = point.getGeoObject().buffer(radius);
			found.add(all(AreaObjectFullDto.class).stream()
					.filter(a -> a.getGeom() != null && a.getAreaLayer() != null && a.getAreaLayer().getId().equals(layer.getId())
							&& (included ? circle.contains(a.getGeom().getGeoObject()) : circle.intersects(a.getGeom().getGeoObject())))
					.collect(Collectors.toList()));
		}
		return finished(new CircleSearchResultDto(found));
	}

	@Override
	public String findAreasByAttributeAggregation(ImmutablePointDto point, AreaAttributeValueDescriptorDto descriptor,
			List<Double> limit, AreaLayerDto layer, Collection<Long> areaObjectIdsNotToShow,
			Collection<AreaFilterDto> selectedFilters, Collection<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate,
			DistributionOrderCircleSearchParameterDto circleSearchInformation,
			AreaAttributeValueDescriptorDto firstMimimumAreaAttributeDescriptor,
			AreaAttributeValueDescriptorDto secondMimimumAreaAttributeDescriptor) {
		return null;
	}

	@Override
	public String findAreasWithFootOrCarDistance(AreaLayerDto areaLayer, ImmutablePointDto point,
			RouteVehicleType vehicleType, RouteType routeType, List<Integer> distanceOrTimeValue,
			Collection<AreaFilterDto> selectedFilters, Collection<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate,
			DistributionOrderCircleSearchParameterDto circleSearchInformation) {
		return null;
	}

	@Override
	public String findAreasWithMaximumPrice(AreaLayerDto areaLayer, ImmutablePointDto point,
			List<Integer> price, DistributionOrderFormatDto format, DistributionOrderProductDto product,
			DistributionOrderPriceType priceType, Integer weight, boolean aeDiscount, Double discount,
			List<AreaFilterDto> selectedFilters, List<AreaFilterDto> allFilters,
			Boolean showSelfDefined, Date mapDate, Collection<Long> onlyActiveAreaLayers,
			DistributionOrderCircleSearchParameterDto circleSearchInformation, CustomerDto customer, CustomerDto agency) {
		return null;
	}

	@Override
	public AsynchronousDto<CircleSearchResultDto> getFindAreasResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String searchPois(PoiSearchDto lucenePoiSearch, boolean fuzzy, boolean allowWildcard) {
		return null;
	}

	@Override
	public AsynchronousDto<PoiSearchResultDto> getSearchPoiResultDto(String resultId) {
		return null;
	}

	@Override
	public String searchLetters(LetterSearchDto luceneLetterSearch, boolean fuzzy,
			boolean allowWildcard) {
		return finished(LetterSearchSimpleWsBinding.found(luceneLetterSearch));
	}

	@Override
	public String searchParcelsFuzzyAddress(ParcelSearchDtoImplMap luceneParcelAdressSearch) {
		return finished(StreetSearchSimpleWsBinding.parcelsAt(luceneParcelAdressSearch));
	}

	@Override
	public String searchSubscriptions(SubscriptionSearchDto subscriptionSearchDto, boolean fuzzy,
			boolean allowWildcard) {
		return finished(SubscriptionSearchSimpleWsBinding.found(subscriptionSearchDto));
	}

	@Override
	public String searchStops(StopSearchDto luceneDto, boolean fuzzy, boolean allowWildcard) {
		return null;
	}

	@Override
	public AsynchronousDto<CollectionDto<Dto>> getSearchResult(String resultId) {
		return null;
	}

	@Override
	public AsynchronousDto<SearchResultDto<Tupel<ParcelDto, Double>>> getParcelSearchResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importLetterAttributeValues(AttributeWithLayerCsvDto importDto) {
		return finished(ImportSimpleWsBinding.letterAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportLetterAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String calculateLogisticTour(LogisticTourDto<PointEntityId> tour, boolean returnToStart) {
		return finished(TourSimpleWsBinding.calculated(tour));
	}

	@Override
	public AsynchronousDto<LogisticTourDto<PointEntityId>> getCalculateLogisticTourResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String recalcHistoryTours(Collection<Long> tourIds) {
		return null;
	}

	@Override
	public AsynchronousDto<WageExportDto> getRecalcHistoryToursResult(String resultId) {
		return null;
	}

	@Override
	public String recalcualteSchedules(Map<Long, Long> scheduleMap) {
		return null;
	}

	@Override
	public AsynchronousDto<WageExportDto> getRecalcualteSchedulesResult(String resultId) {
		return null;
	}

	@Override
	public String corridorPlan(Collection<LogisticTourDto<PointEntityId>> tours, List<StopDto> stops,
			CorridorPlanParameter corridorPlanParameter) {
		return finished(new TourSimpleWsBinding().corridorPlan(tours, stops, corridorPlanParameter));
	}

	@Override
	public AsynchronousDto<TourResultDto> getCorridorPlanResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String assignStopsLoadBalanced(LoadBalancedTourSearchDto searchDto) {
		return null;
	}

	@Override
	public AsynchronousDto<LoadBalancedTourResultDto> getassignStopsLoadBalancedResult(String resultId) {
		return null;
	}

	@Override
	public String createTours(Collection<StopDto> stops, TourPlanningParameter parameter) {
		return finished(new CollectionDto<LogisticTourDto<PointEntityId>>(new TourSimpleWsBinding().createTours(stops, parameter)));
	}

	@Override
	public AsynchronousDto<CollectionDto<LogisticTourDto<PointEntityId>>> getCreatedTours(String resultId) {
		return job(resultId);
	}

	@Override
	public String createStopsForAreaLayerAndDate(AreaLayerDto areaLayerDto, Date date) {
		// one stop for each saved schedule with a deliverer of the layer's areas on the day, at the
		// place of the area-POI relation of its area and round valid on that day
		CreateStopsForAreaLayerAndDateDto result = new CreateStopsForAreaLayerAndDateDto();
		List<StopFullDto> stops = new ArrayList<>();
		for (AreaTourScheduleFullDto schedule : all(AreaTourScheduleFullDto.class)) {
			AreaObjectFullDto area = saved(AreaObjectFullDto.class, schedule.getAreaObject());
			DeliveryRoundRelationFullDto relation = saved(DeliveryRoundRelationFullDto.class, schedule.getDeliveryRound());
			AreaDelivererFullDto deliverer = saved(AreaDelivererFullDto.class, schedule.getDeliverer());
			if (area == null || area.getAreaLayer() == null || !area.getAreaLayer().getId().equals(areaLayerDto.getId()) || relation == null
					|| deliverer == null || !TimeUtil.normalize(schedule.getPlannedStartTime()).equals(TimeUtil.normalize(date))) {
				continue;
			}
			DeliveryRoundFullDto round = saved(DeliveryRoundFullDto.class, relation.getDeliveryRound());
			CreateStopsForAreaLayerAndDateDto.ScheduleBlock block = new CreateStopsForAreaLayerAndDateDto.ScheduleBlock(area.getShortcut(),
					round == null ? null : round.getName(), deliverer.getDelivererNumber());
			AreaPoiRelationFullDto poi = all(AreaPoiRelationFullDto.class).stream()
					.filter(r -> r.getAreaObject() != null && r.getAreaObject().getId().equals(area.getId()) && r.getDeliveryRound() != null
							&& round != null && r.getDeliveryRound().getId().equals(round.getId())
							&& (r.getValidFrom() == null || !r.getValidFrom().after(date)) && (r.getValidTill() == null || !r.getValidTill().before(TimeUtil.normalize(date)))
							&& Boolean.TRUE.equals(new Boolean[] { r.getMonday(), r.getTuesday(), r.getWednesday(), r.getThursday(), r.getFriday(),
									r.getSaturday(), r.getSunday() }[WeekDay.getWeekDay(date).ordinal()]))
					.findFirst().orElse(null);
			if (poi == null) {
				result.getNoPoiFound().add(block);
				continue;
			}
			StopFullDto stop = new StopFullDto(-1L - stops.size());
			stop.setName(area.getShortcut());
			stop.setPoi(poi.getPoi());
			stop.setParcel(poi.getParcel());
			stop.setParkingInformation(poi.getParkingInformation());
			stop.setDelivererInformation(poi.getDelivererInformation());
			stop.setAreaObject(area);
			stop.setDeliveryRound(round);
			stop.setAreaDeliverer(deliverer);
			stop.setDeliveryDate(TimeUtil.normalize(date));
			stops.add(stop);
			result.getCreatedStops().add(block);
		}
		store(stops, List.of());
		return finished(result);
	}

	@Override
	public AsynchronousDto<CreateStopsForAreaLayerAndDateDto> getCreateStopsForAreaLayerAndDateResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String fetchParcelsByPostcode(ParcelByPostcodeSearchDto luceneDto) {
		return null;
	}

	@Override
	public AsynchronousDto<CustomerImportReportDto> getImportCustomerCsvResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importCustomerCsv(CustomerImportDto csvImportDto) {
		return finished(ImportSimpleWsBinding.customersImported(csvImportDto));
	}

	@Override
	public AsynchronousDto<SubscriptionSearchResultDto<SubscriptionDto>> getSubscriptionSearchResult(String resultId) {
		return job(resultId);
	}

	@Override
	public AsynchronousDto<SearchResultDto<Dto>> getSearchResultDto(String resultId) {
		return job(resultId);
	}

	@Override
	public String fetchAreaObjectsByDto(AreaObjectSearchDto areaObjectSearchDto) {
		return finished(new AreaSimpleWsBinding().fetchAreaObjectsByDtoToResultDto(areaObjectSearchDto));
	}

	@Override
	public String fetchObjections(ObjectionSearchDto searchDto) {
		return finished(QualitySimpleWsBinding.found(searchDto));
	}

	@Override
	public AsynchronousDto<SearchResultDto<Tupel<CustomerDto, Double>>> getCustomerSearchResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String searchMarket2Customers(Market2CustomerSearchDto dto) {
		return finished(new CustomerSearchSimpleWsBinding().searchMarket2Customers(dto));
	}

	@Override
	public String searchMarket2Stops(Market2StopSearchDto dto) {
		return finished(new CustomerSearchSimpleWsBinding().searchMarket2Stops(dto));
	}

	@Override
	public String searchMarket2DistributionOrders(Market2DistributionOrderSearchDto dto) {
		return finished(new DistributionOrderSimpleWsBinding().searchMarket2DistributionOrders(dto));
	}

	@Override
	public AsynchronousDto<TourImportReport2Dto> getImportTourCsv2Result(String resultId) {
		return job(resultId);
	}

	@Override
	public String importTourCsv2(TourCsvImport2Dto importDto) {
		return finished(ImportSimpleWsBinding.toursImported(importDto));
	}

	@Override
	public String importDelivererAttributeValues(DelivererAttributeCsvDto importDto) {
		return finished(ImportSimpleWsBinding.delivererAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportDelivererAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importAreaDelivererAttributeValues(DelivererAttributeCsvDto importDto) {
		return finished(ImportSimpleWsBinding.areaDelivererAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaDelivererAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importCustomerAttributeValues(AttributeCsvDto importDto) {
		return finished(ImportSimpleWsBinding.customerAttributeValuesImported(importDto));
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportCustomerAttributeValuesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String alterParcelToInactive(Long parcelId, Date mapDate, Map<Long, Long> areaAlternatives,
			Long userId) {
		// keeps the deactivation the client asks for as the parcel's history entry at the date; it
		// moves none of the parcel's area relations
		ParcelHistoryFullDto history = new ParcelHistoryFullDto((Long) null);
		history.setParcel(new ParcelProxyDto(parcelId, null));
		history.setWorkType(WorkType.DEACTIVATE);
		history.setLoginUser(new UserProxyDto(userId, null));
		history.setCreationDate(mapDate);
		store(List.of(history), List.of());
		return finished(Boolean.TRUE);
	}

	@Override
	public AsynchronousDto<DelivererExportDto> getExportPersonalDataResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportPersonalData(int year, int month, DelivererDataExportType scope,
			Collection<BranchDto> branches, PersonalExportType format) {
		return finished(staff(branches));
	}

	@Override
	public AsynchronousDto<DelivererExportDto> getExportPersonalWageResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportPersonalWage(int year, int month, boolean markLoansPaid, boolean markLoanSecurityReturned,
			Collection<BranchDto> branches, PersonalExportType format) {
		return finished(staff(branches));
	}

	/**
	 * A staff export's file: a line with the number and name of each saved deliverer and area
	 * deliverer in one of the branches (in any, without branches). What the server adds to them,
	 * the month's wages and the personal data it keeps, is its own and not written.
	 */
	private static DelivererExportDto staff(Collection<BranchDto> branches) {
		List<Long> asked = branches == null ? null : branches.stream().map(Dto::getId).collect(Collectors.toList());
		StringBuilder csv = new StringBuilder();
		for (AbstractSpecificDto staff : all(AbstractSpecificDto.class)) {
			if (staff instanceof DelivererFullDto || staff instanceof AreaDelivererFullDto) {
				boolean inBranch = asked == null;
				for (AbstractSpecificDto relation : children(staff, "branchs")) {
					BranchDto branch = relation instanceof DelivererBranchFullDto ? ((DelivererBranchFullDto) relation).getBranch()
							: ((AreaDelivererBranchFullDto) relation).getBranch();
					inBranch |= branch != null && asked.contains(branch.getId());
				}
				if (inBranch) {
					csv.append(staff instanceof DelivererFullDto
							? String.join(";", ((DelivererFullDto) staff).getDelivererNumber(), ((DelivererFullDto) staff).getLastName(),
									((DelivererFullDto) staff).getFirstName())
							: String.join(";", ((AreaDelivererFullDto) staff).getDelivererNumber(), ((AreaDelivererFullDto) staff).getLastName(),
									((AreaDelivererFullDto) staff).getFirstName())).append("\n");
				}
			}
		}
		DelivererExportDto export = new DelivererExportDto();
		export.setContent(csv.toString().getBytes(StandardCharsets.UTF_8));
		export.setStartTime(new Date());
		return export;
	}

	@Override
	public String calculateCover(AreaLayerDto areaLayer, Collection<AreaObjectDto> areaObjects, double percentage,
			Date mapDate, List<AreaFilterDto> selectedFilters, List<AreaFilterDto> allFilters,
			Boolean showSelfDefined) {
		return null;
	}

	@Override
	public AsynchronousDto<CollectionDto<AreaObjectDto>> getCalculateCoverResult(String resultId) {
		return null;
	}

	@Override
	public AsynchronousDto<MapDto<AreaObjectDto, ImmutablePolygonKindDto>> getCalculateConvexHullsResult(String resultId) {
		return null;
	}

	@Override
	public String calculateConvexHulls(Collection<AreaObjectDto> objects, Date mapDate) {
		return null;
	}

	@Override
	public String calculateConvexHullsAndParcels(Collection<AreaObjectDto> objects, Date mapDate,
			boolean needsParcels) {
		return finished(new MapDto<>(new AreaSimpleWsBinding().calculateConvexHullsAndParcels(objects, mapDate, needsParcels)));
	}

	@Override
	public AsynchronousDto<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>> getCalculateConvexHullsAndParcelsResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String fetchAreaObjectionAmounts(AreaObjectionSearchDto searchDto) {
		return null;
	}

	@Override
	public String fetchCustomerObjectionAmounts(CustomerObjectionSearchDto searchDto) {
		return finished(new StatisticSimpleWsBinding().fetchCustomerObjectionAmounts(searchDto));
	}

	@Override
	public String fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto searchDto) {
		return null;
	}

	@Override
	public AsynchronousDto<ObjectionRatioResultDto> getObjectionRationSearchResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String calculateCostForAreaSchedule(AreaObjectDto area, DeliveryRoundRelationDto delivery, Date time,
			Collection<Long> delivererIds) {
		return null;
	}

	@Override
	public AsynchronousDto<Tupel<HistoryAreaTourFullDto, MapDto<Long, CostDto>>> getCalculateCostForAreaScheduleResult(String resultId) {
		return null;
	}

	@Override
	public AsynchronousDto<SurveyCandidateImportReportDto> getImportSurveyCandidateCsvResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importSurveyCandidateCsv(SurveyCandidateImportDto importDto) {
		return finished(ImportSimpleWsBinding.surveyCandidatesImported(importDto));
	}

	@Override
	public String importObjectionCsv(ObjectionImportDto csvImportDto) {
		return finished(objectionsImported(csvImportDto));
	}

	@Override
	public AsynchronousDto<ObjectionImportReportDto> getImportObjectionCsvResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerDto areaLayer, Date referenceTime,
			AreaStaticChoiceAttributeValueDto areaDelivererAttribute) {
		// the stand-in plans no delivery tours
		return finished(new Tupel<>(new TreeSet<>(), new HashSet<>()));
	}

	@Override
	public AsynchronousDto<Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>>> getAreasForDeliveryToursWithNoAreaDelivererResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String generateDeliveryTours(AreaLayerDto areaLayer, Date referenceTime, CreateDeliveryTourType type,
			AreaStaticChoiceAttributeValueDto areaDelivererAttribute) {
		// the stand-in creates no delivery tours
		return finished(new CreateDeliveryTourResultDto());
	}

	@Override
	public AsynchronousDto<CreateDeliveryTourResultDto> getGenerateDeliveryToursResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String overtakePlanningTours(Date date, AreaLayerDto areaLayer, Date endDate,
			Set<WeekDay> weekFilter, boolean force) {
		// the stand-in takes over no planning tours: it reports nothing missing and nothing made
		return finished(new OvertakeDeliveryTourResultDto());
	}

	@Override
	public AsynchronousDto<OvertakeDeliveryTourResultDto> getOvertakePlanningToursResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String createDistributionOrderShell(AreaLayerDto areaLayer, Date effectiveDate, boolean singleForObjects,
			boolean areasWithOrder) {
		return finished(DistributionOrderSimpleWsBinding.shellsCreated(areaLayer, effectiveDate, singleForObjects, areasWithOrder));
	}

	@Override
	public AsynchronousDto<DistributionOrderShellCreationResultDto> getCreateDistributionOrderShellResult(String resultId) {
		return job(resultId);
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportOccupancyPlanningResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportOccupancyPlanning(Date effectiveDate, AreaLayerDto areaLayer, PoiDto poi,
			Set<DistributionOrderStatus> status) {
		return finished(ExportSimpleWsBinding.occupancyPlan(effectiveDate, areaLayer, poi, status));
	}

	@Override
	public String importProduction(ProductionImportDto importDto) {
		return finished(ImportSimpleWsBinding.productionImported(importDto));
	}

	@Override
	public AsynchronousDto<DefaultCsvResultDto> getImportProductionResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String exportProduction(AreaLayerDto areaLayer, Date effectiveDate) {
		return finished(ExportSimpleWsBinding.production(areaLayer, effectiveDate));
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportProductionResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importVrmObjectionCsv(ObjectionImportDto importDto) {
		return null;
	}

	@Override
	public AsynchronousDto<ObjectionImportReportDto> getImportVrmObjectionCsvResult(String resultId) {
		return null;
	}

	@Override
	public String exportVrmObjection(Date from, Date till) {
		return null;
	}

	@Override
	public AsynchronousDto<DefaultExportDto> getExportVrmObjectionResult(String resultId) {
		return null;
	}

	@Override
	public String searchAreasByAddress(GenericCsvDto csvDto, AddressSearchType addressSearchType,
			AreaLayerDto areaLayer, Date mapDate) {
		return finished(StreetSearchSimpleWsBinding.areasMatched(csvDto, addressSearchType, areaLayer));
	}

	@Override
	public String exportTimeWage(Set<String> layers, Set<Date> dates, boolean returnResult) {
		return finished(WageSimpleWsBinding.timeWage(layers, dates, returnResult));
	}

	@Override
	public AsynchronousDto<WageExportDto> getExportTimeWageResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String searchHistoryTours(HistoryAreaTourSearchDto dto, Map<String, Object> filter) {
		return finished(new WageExportDto(new HashMap<>(), new ErrorMessages(),
				new WageSimpleWsBinding().searchHistoryAreaTours(dto, filter)));
	}

	@Override
	public AsynchronousDto<WageExportDto> getSearchHistoryToursResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importAreaShapes(AreaShapeImportDto importDto) {
		return finished(ImportSimpleWsBinding.areasImported(importDto));
	}

	@Override
	public AsynchronousDto<AreaImportResultDto> getImportAreaShapesResult(String resultId) {
		return job(resultId);
	}

	@Override
	public String importAreaPoi(AreaPoiImportDto importDto) {
		return finished(ImportSimpleWsBinding.areaPoisImported(importDto));
	}

	@Override
	public String importAreaAttributeGroupAreaAttributeValues(AreaGroupAttributeCsvDto importDto) {
		return null;
	}

	@Override
	public AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaAttributeGroupAreaAttributeValuesResult(String resultId) {
		return null;
	}

	@Override
	public String uploadAreasWebportal(String webportal) {
		return null;
	}

	@Override
	public AsynchronousDto<WebportalUploadAreasReportDto> getUploadAreasWebportal(String resultId) {
		return null;
	}
}
