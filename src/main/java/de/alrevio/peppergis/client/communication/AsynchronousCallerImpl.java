/*
 * Starts long-running server jobs and reads back their state through the asynchronous business
 * interface that getGeoServerStub() supplies on every call. Each starting method converts client
 * models into DTOs with the inherited helpers where its signature needs it, forwards the call, and
 * returns the server's String token. The matching getter hands that token back and receives an
 * AsynchronousDto holding status, progress messages and, once set, the result. A job must be
 * started before its getter is called, and cancel or removeResult take the same token. A few
 * getters turn DTO results back into models and rebuild the AsynchronousDto through
 * copyToAsynchronousGeneralDto, so status and progress survive the change of result type.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.area.MakroParameter;
import de.alrevio.peppergis.area.circle.CircleSearchResultDto;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.ModelCache;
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
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Caller for asynchronous business methods of server.
 */
public class AsynchronousCallerImpl extends AbstractCaller implements
        AsynchronousCaller {

    /**
     * Passes the stub and the model cache to AbstractCaller and keeps no fields of its own. Every
     * method below reaches the server through getGeoServerStub() and asks it for the asynchronous
     * interface on each call, so a replaced stub is picked up at once.
     */
    public AsynchronousCallerImpl(GeoServerStub geoServerStub,
            ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    /**
     * Generic lookup of any job's state by token. The caller chooses T, and because of erasure
     * this line does not check it: a wrong T only fails with a ClassCastException where the result
     * is later used.
     */
    @Override
    public <T> AsynchronousDto<T> getCommenResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getCommenResult(token);
    }

    /**
     * Converts each pair of an area and its related models into a pair of DTO proxies, keeping the
     * order in which areas iterates, and starts the review job. An empty areas collection sends an
     * empty list. The flags and wait are forwarded unchanged, and the job's result is read with
     * getReviewAreaToursResult.
     */
    @Override
    public String reviewAreaTours(
            Collection<Tupel<AreaObjectModel, List<Model>>> areas,
            Collection<AreaTourParameter> parameters,
            TourExportFormat exportType, PdfStoringType createPdf,
            boolean createSequenceXml, boolean selfParameter,
            boolean wait) {
        // Presized to areas.size() because exactly one converted pair is added for each input
        // pair.
        List<Tupel<AreaObjectDto, List<Dto>>> areaDtos = new ArrayList<Tupel<AreaObjectDto, List<Dto>>>(
                areas.size());
        for (Tupel<AreaObjectModel, List<Model>> tupel : areas) {
            // The raw Tupel constructor leaves the element types unchecked by the compiler. The
            // cast to AreaObjectDto throws ClassCastException if the first element converts to
            // some other DTO type.
            areaDtos.add(new Tupel((AreaObjectDto) convertModelToDtoProxy(tupel
                    .getElement1()), convertModelsToDtoProxies(tupel
                    .getElement2())));
        }

        // The server signature has an extra argument between exportType and createPdf, and this
        // call always fills it with null. Keep that position if arguments are reordered.
        return getGeoServerStub().getAsynchronousBi().reviewAreaTours(areaDtos,
                parameters, exportType, null, createPdf, createSequenceXml,
                selfParameter, wait);
    }

    /**
     * Reads the TourExportDto state for a token from reviewAreaTours and passes it on without
     * converting it to models.
     */
    @Override
    public AsynchronousDto<TourExportDto> getReviewAreaToursResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getReviewAreaToursResult(
                token);
    }

    /**
     * Starts the house coordinate CSV import with the caller's DTO as built, with no conversion or
     * checking here. The token pairs with getImportHouseCoordinateCsvResult.
     */
    @Override
    public String importHouseCoordinateCsv(ParcelImportDto importDto) {
        return getGeoServerStub().getAsynchronousBi().importHouseCoordinateCsv(
                importDto);
    }

    /**
     * Returns the ParcelImportResultDto job state for a token from importHouseCoordinateCsv,
     * unchanged.
     */
    @Override
    public AsynchronousDto<ParcelImportResultDto> getImportHouseCoordinateCsvResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportHouseCoordinateCsvResult(token);
    }

    /**
     * Asks the server to drop the stored job state for the token. The client caches nothing, so
     * after this call no getter here can recover that state.
     */
    @Override
    public void removeResult(String token) {
        getGeoServerStub().getAsynchronousBi().removeResult(token);
    }

    /**
     * Starts the subscription CSV import with the caller's DTO. Its state is read with
     * getImportSubscriptionCsvResult.
     */
    @Override
    public String importSubscriptionCsv(SubscriptionImportDto importDto) {
        return getGeoServerStub().getAsynchronousBi().importSubscriptionCsv(
                importDto);
    }

    /**
     * Returns the SubscriptionImportReportDto job state for a token from importSubscriptionCsv.
     */
    @Override
    public AsynchronousDto<SubscriptionImportReportDto> getImportSubscriptionCsvResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportSubscriptionCsvResult(token);
    }

    /**
     * Starts the geo tracking import from CSV. The GPX variant further down uses a different
     * starter and getter, so tokens from the two must go to their own getters.
     */
    @Override
    public String importGeoTrackingsCsv(GeoTrackCsvImportDto csvImportDto) {
        return getGeoServerStub().getAsynchronousBi().importGeoTrackingsCsv(
                csvImportDto);
    }

    /**
     * Reads the CSV geo tracking import state. In this getter's name the Csv suffix comes after
     * Result, unlike the GPX getter.
     */
    @Override
    public AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultCsv(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportGeoTrackingsResultCsv(token);
    }

    /**
     * Returns a DefaultCsvResultDto job state for a token, unchanged.
     */
    @Override
    public AsynchronousDto<DefaultCsvResultDto> getCsvGeoSearchResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getCsvGeoSearchResult(
                token);
    }

    /**
     * Starts a street search over the rows of a GenericCsvDto. maxResults, headerExtension,
     * addressSearchType and duplicated are forwarded in the same order with no check on the
     * client, so a zero or negative maxResults reaches the server as is.
     */
    @Override
    public String searchStreet(GenericCsvDto dto, int maxResults,
            List<String> headerExtension, AddressSearchType addressSearchType,
            boolean duplicated) {
        return getGeoServerStub().getAsynchronousBi().searchStreet(dto,
                maxResults, headerExtension, addressSearchType, duplicated);
    }

    /**
     * Same argument shape as searchStreet, but starts the postcode and district relation search.
     */
    @Override
    public String searchPostcodeDistrictRelation(GenericCsvDto dto,
            int maxResults, List<String> headerExtension,
            AddressSearchType addressSearchType, boolean duplicated) {
        return getGeoServerStub().getAsynchronousBi()
                .searchPostcodeDistrictRelation(dto, maxResults,
                        headerExtension, addressSearchType, duplicated);
    }

    /**
     * Same argument shape as searchStreet, but starts the parcel search.
     */
    @Override
    public String searchParcels(GenericCsvDto dto, int maxResults,
            List<String> headerExtension, AddressSearchType addressSearchType,
            boolean duplicated) {
        return getGeoServerStub().getAsynchronousBi().searchParcels(dto,
                maxResults, headerExtension, addressSearchType, duplicated);
    }

    /**
     * Takes no AddressSearchType. It adds decimalPlaces and a target projection from
     * CoordinateFactory, and moves duplicated before them; keep that order when calling the
     * server.
     */
    @Override
    public String searchCoordinates(GenericCsvDto dto, int maxResults,
            List<String> headerExtension, boolean duplicated, int decimalPlaces, CoordinateFactory.Projections coord) {
        return getGeoServerStub().getAsynchronousBi().searchCoordinates(dto,
                maxResults, headerExtension, duplicated, decimalPlaces, coord);
    }

    /**
     * Same argument shape as searchStreet, but starts the parcel range search.
     */
    @Override
    public String searchParcelRanges(GenericCsvDto dto, int maxResults,
            List<String> headerExtension, AddressSearchType addressSearchType,
            boolean duplicated) {
        return getGeoServerStub().getAsynchronousBi().searchParcelRanges(dto,
                maxResults, headerExtension, addressSearchType, duplicated);
    }

    /**
     * Only the areas are converted. Tour types, export format, the four prefixes in the Quad, both
     * limits, the excat flag and the date are forwarded untouched. maxDistance and maxPoints are
     * Integer, so null can reach the server. Read with getFindAloneInAreaResult.
     */
    @Override
    public String findAloneInArea(Collection<AreaObjectModel> areas,
            Collection<AreaTourType> areaTourTypes,
            TourExportFormat tourExportType,
            Quad<String, String, String, String> prefixes,
            Integer maxDistance,
            Integer maxPoints,
            boolean excat, Date date) {
        // Converts the collection in one call; the target element type comes from the generic
        // helper, so no cast is needed.
        Collection<AreaObjectDto> dtos = convertModelsToDtoProxies(areas);
        return getGeoServerStub().getAsynchronousBi().findAloneInArea(dtos,
                areaTourTypes, tourExportType, prefixes, maxDistance, maxPoints, excat,
                date);
    }

    /**
     * Returns the TourExportDto job state for a token from findAloneInArea.
     */
    @Override
    public AsynchronousDto<TourExportDto> getFindAloneInAreaResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getFindAloneInAreaResult(
                token);
    }

    /**
     * Starts the parcel to area relation import. The layer and delivery rounds arrive as DTOs
     * already, so nothing is converted, and isClearLayer and date go through unchanged.
     */
    @Override
    public String importParcelAreaRelations(GenericCsvDto dto,
            boolean isClearLayer, AreaLayerDto areaLayerDto, Date date,
            Collection<DeliveryRoundDto> deliveryRounds) {
        return getGeoServerStub().getAsynchronousBi()
                .importParcelAreaRelations(dto, isClearLayer, areaLayerDto,
                        date, deliveryRounds);
    }

    /**
     * Returns the ParcelAreaRelationImportResultDto state for a token from
     * importParcelAreaRelations.
     */
    @Override
    public AsynchronousDto<ParcelAreaRelationImportResultDto> getImportParcelAreaRelationsResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportParcelAreaRelationsResult(token);
    }

    /**
     * Starts the first tour CSV import format. importTourCsv2 further down uses its own DTO,
     * report type and getter.
     */
    @Override
    public String importTourCsv(TourCsvImportDto csvTourImportDto) {
        return getGeoServerStub().getAsynchronousBi().importTourCsv(
                csvTourImportDto);
    }

    /**
     * Note the lower-case i in this getter's name, which matches the server method it calls.
     */
    @Override
    public AsynchronousDto<TourImportReportDto> getimportTourCsvResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getimportTourCsvResult(
                token);
    }

    /**
     * Aggregates parcel attribute values into an attribute of the target layer. The three
     * aggregate starters share target layer, target attribute, aggregate type and date, and differ
     * only in the type of source descriptor.
     */
    @Override
    public String aggregateParcelAttributeValues(AreaLayerDto targetLayer,
            AreaAttributeValueDescriptorDto targetAttribute,
            ParcelAttributeValueDescriptorDto sourceAttribute,
            AggregateType aggregateType, Date date) {
        return getGeoServerStub().getAsynchronousBi()
                .aggregateParcelAttributeValues(targetLayer, targetAttribute,
                        sourceAttribute, aggregateType, date);
    }

    /**
     * Returns Serializable, so the caller has to know the concrete type of the aggregation result.
     */
    @Override
    public AsynchronousDto<Serializable> getAggregateParcelAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getAggregateParcelAttributeValuesResult(token);
    }

    /**
     * Same as the parcel aggregation, but the source is another area attribute descriptor.
     */
    @Override
    public String aggregateSubAreaAttributeValues(AreaLayerDto targetLayer,
            AreaAttributeValueDescriptorDto targetAttribute,
            AreaAttributeValueDescriptorDto sourceAttribute,
            AggregateType aggregateType, Date date) {
        return getGeoServerStub().getAsynchronousBi()
                .aggregateSubAreaAttributeValues(targetLayer, targetAttribute,
                        sourceAttribute, aggregateType, date);
    }

    /**
     * Returns the Serializable result of the sub-area aggregation for its token.
     */
    @Override
    public AsynchronousDto<Serializable> getAggregateSubAreaAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getAggregateSubAreaAttributeValuesResult(token);
    }

    /**
     * Same as the parcel aggregation, but the source is a subscription attribute descriptor.
     */
    @Override
    public String aggregateSubscriptionAttributeValues(
            AreaLayerDto targetLayer,
            AreaAttributeValueDescriptorDto targetAttribute,
            SubscriptionAttributeValueDescriptorDto sourceAttribute,
            AggregateType aggregateType, Date date) {
        return getGeoServerStub().getAsynchronousBi()
                .aggregateSubscriptionAttributeValues(targetLayer,
                        targetAttribute, sourceAttribute, aggregateType, date);
    }

    /**
     * Returns the Serializable result of the subscription aggregation for its token.
     */
    @Override
    public AsynchronousDto<Serializable> getAggregateSubscriptionAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getAggregateSubscriptionAttributeValuesResult(token);
    }

    /**
     * Converts the layer and the attribute descriptor to DTO proxies. The new name, the seven copy
     * flags, the id list and the date are passed as given, in the order the server expects. The
     * result comes from getCloneAreaLayerResult as a collection of layer DTOs.
     */
    @Override
    public String cloneAreaLayer(AreaLayerModel areaLayer,
            String newAreaLayerName, boolean rels, boolean geoms,
            boolean subscriptions, boolean letters, boolean pois, boolean cloneDelivererLayerRelations, 
            AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel,
            Collection<Long> areaObjectIds, Date date) {
        AreaLayerDto areaDto = (AreaLayerDto) convertModelToDtoProxy(areaLayer);
        AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto = 
            (AreaAttributeValueDescriptorDto) convertModelToDtoProxy(areaAttributeValueDescriptorModel);
        return getGeoServerStub().getAsynchronousBi().cloneAreaLayer(areaDto,
                newAreaLayerName, rels, geoms, subscriptions, letters, pois, cloneDelivererLayerRelations,
                areaAttributeValueDescriptorDto, areaObjectIds, date);
    }

    /**
     * Returns the CollectionDto of area layer DTOs produced by the clone job.
     */
    @Override
    public AsynchronousDto<CollectionDto<AreaLayerDto>> getCloneAreaLayerResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getCloneAreaLayerResult(
                token);
    }

    /**
     * Takes a layer DTO directly, so the caller does any model conversion. Both boolean options
     * are forwarded.
     */
    @Override
    public String calcAreasFromParcels(AreaLayerDto areaLayer,
            boolean reduceOverlappings, boolean includeSegmentConnectionPoints) {
        return getGeoServerStub().getAsynchronousBi().calcAreasFromParcels(
                areaLayer, reduceOverlappings, includeSegmentConnectionPoints);
    }

    /**
     * Returns the Serializable result of calcAreasFromParcels.
     */
    @Override
    public AsynchronousDto<Serializable> getCalcAreasFromParcelsResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getCalcAreasFromParcelsResult(token);
    }

    /**
     * Returns the DefaultExportDto state of a parcel export for its token.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportParcelResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportParcelResult(
                token);
    }

    /**
     * Converts the layer model inline as the second server argument. The export type and date pass
     * through.
     */
    @Override
    public String exportParcel(ExportParcelType exportParcelType,
            AreaLayerModel areaLayerModel, Date date) {
        return getGeoServerStub().getAsynchronousBi().exportParcel(
                exportParcelType,
                (AreaLayerDto) convertModelToDtoProxy(areaLayerModel), date);
    }

    /**
     * Sends the layer both as a name string first and as a converted layer DTO last, with the area
     * ids and the date in between. The two layer arguments are not checked against each other.
     */
    @Override
    public String exportParcelsOfChangedAreas(String areaLayer,
            Collection<Long> areas, Date date, AreaLayerModel areaLayerModel) {
        return getGeoServerStub().getAsynchronousBi()
                .exportParcelsOfChangedAreas(areaLayer, areas, date,
                        (AreaLayerDto) convertModelToDtoProxy(areaLayerModel));
    }

    /**
     * Returns the DefaultExportDto state of exportParcelsOfChangedAreas.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportParcelsOfChangedAreasResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getExportParcelsOfChangedAreasResult(token);
    }

    /**
     * Converts the layer to a proxy and forwards the subscription validity and date. Read with
     * getExportSubscriptionsByLayerResult.
     */
    @Override
    public String exportSubscriptionsByLayer(AreaLayerModel areaLayer,
            SubscriptionValidity subscriptionValidity, Date date) {
        AreaLayerDto areaDto = (AreaLayerDto) convertModelToDtoProxy(areaLayer);
        return getGeoServerStub().getAsynchronousBi().exportSubscriptionsByLayer(areaDto, subscriptionValidity, date);
    }

    /**
     * Returns the DefaultExportDto state of the subscription export.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportSubscriptionsByLayerResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getExportSubscriptionsByLayerResult(token);
    }

    /**
     * Takes no input. The street, district and city alias exports each have their own starter and
     * getter, and tokens are not interchangeable between them.
     */
    @Override
    public String exportStreetAlias() {
        return getGeoServerStub().getAsynchronousBi().exportStreetAlias();
    }

    /**
     * Returns the street alias export state for a token from exportStreetAlias.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportStreetAliasResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportStreetAliasResult(token);
    }

    /**
     * Starts the district alias export with no input.
     */
    @Override
    public String exportDistrictAlias() {
        return getGeoServerStub().getAsynchronousBi().exportDistrictAlias();
    }

    /**
     * Returns the district alias export state for its token.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportDistrictAliasResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportDistrictAliasResult(token);
    }

    /**
     * Starts the city alias export with no input.
     */
    @Override
    public String exportCityAlias() {
        return getGeoServerStub().getAsynchronousBi().exportCityAlias();
    }

    /**
     * Returns the city alias export state for its token.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportCityAliasResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportCityAliasResult(token);
    }

    /**
     * The layer and the areas are identified by name strings, not models, so nothing is converted.
     * The parameter object goes through as given.
     */
    @Override
    public String calculateTimeWage(String layerName, List<String> areas,
            CalculateTimeWageParameter parameter) {
        return getGeoServerStub().getAsynchronousBi().calculateTimeWage(
                layerName, areas, parameter);
    }

    /**
     * Returns the WageExportDto state of calculateTimeWage.
     */
    @Override
    public AsynchronousDto<WageExportDto> getCalculateTimeWageResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getCalculateTimeWageResult(token);
    }

    /**
     * Starts creating history area tours from a search DTO. Several history and recalculation
     * getters here also return WageExportDto, but each token belongs to its own getter.
     */
    @Override
    public String createHistoryAreaTours(
            HistoryAreaTourSearchDto historyAreaTourSearchDto) {
        return getGeoServerStub().getAsynchronousBi().createHistoryAreaTours(
                historyAreaTourSearchDto);
    }

    /**
     * Returns the WageExportDto state for a token from createHistoryAreaTours.
     */
    @Override
    public AsynchronousDto<WageExportDto> getCreateHistoryAreaToursResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getCreateHistoryAreaToursResult(token);
    }

    /**
     * Starts the parcel attribute value import. Parcel, POI and customer imports take an
     * AttributeCsvDto, while area, subscription and letter imports take the layer-aware
     * AttributeWithLayerCsvDto.
     */
    @Override
    public String importParcelAttributeValues(AttributeCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi()
                .importParcelAttributeValues(attributeCsvDto);
    }

    /**
     * The result is keyed by String here. For area imports it is keyed by a pair of Strings.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportParcelAttributeValueResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportParcelAttributeValueResult(token);
    }

    /**
     * Starts the area attribute import with layer information in the DTO.
     */
    @Override
    public String importAreaAttributeValues(
            AttributeWithLayerCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi()
                .importAreaAttributeValues(attributeCsvDto);
    }

    /**
     * The server method called here is named getImportAreaAttributeValueResult, singular. Its
     * result keys are Tupel<String, String>, not plain strings.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<Tupel<String, String>>> getImportAreaAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportAreaAttributeValueResult(token);
    }

    /**
     * Starts the subscription attribute value import with a layer-aware CSV DTO.
     */
    @Override
    public String importSubscriptionAttributeValues(
            AttributeWithLayerCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi()
                .importSubscriptionAttributeValues(attributeCsvDto);
    }

    /**
     * Calls the server's singular-named getImportSubscriptionAttributeValueResult.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportSubscriptionAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportSubscriptionAttributeValueResult(token);
    }

    /**
     * Starts the POI attribute value import with a plain AttributeCsvDto.
     */
    @Override
    public String importPoiAttributeValues(AttributeCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi()
                .importPoiAttributeValues(attributeCsvDto);
    }

    /**
     * Calls the server's singular-named getImportPoiAttributeValueResult.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportPoiAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getImportPoiAttributeValueResult(token);
    }

    /**
     * Converts the layer to a proxy, each descriptor model to a proxy keyed by its type, and the
     * parcels to full DTOs, then starts the microcell cut. clear, date and the caller's
     * ErrorMessages object are forwarded unchanged.
     */
    @Override
    public String cutAreaLayerIntoMicrocells(AreaLayerModel areaLayer,
            RouteVehicleType routeVehicleType, Collection<ParcelModel> parcels,
            Map<MicrocellDescriptorType, Model> descriptorMap, 
            boolean clear, Date date, ErrorMessages errorMessages) {
        AreaLayerDto areaLayerDto = (AreaLayerDto) convertModelToDtoProxy(areaLayer);
        // A new map is built so the caller's descriptorMap is not changed. Its keys stay the same
        // and only the values are replaced by DTOs.
        Map<MicrocellDescriptorType, Dto> dtoMap = new HashMap<MicrocellDescriptorType, Dto>();
        // Iterates the keys and looks each value up again. If descriptorMap is empty, an empty map
        // goes to the server.
        for (MicrocellDescriptorType type : descriptorMap.keySet()) {
            Dto descriptorDto = convertModelToDtoProxy(descriptorMap.get(type));
            dtoMap.put(type, descriptorDto);
        }
        // Parcels go as full DTOs, not proxies, unlike the layer and the descriptors.
        Collection<ParcelDto> parcelDtos = convertModelsToFullDtos(parcels);
        return getGeoServerStub().getAsynchronousBi()
                .cutAreaLayerIntoMicrocells(areaLayerDto, routeVehicleType,
                        parcelDtos, dtoMap, 
                        clear, date, errorMessages);
    }

    /**
     * Returns a Boolean job result for a token from cutAreaLayerIntoMicrocells.
     */
    @Override
    public AsynchronousDto<Boolean> getCutAreaLayerIntoMicrocellsResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getCutAreaLayerIntoMicrocellsResult(token);
    }

    /**
     * The microcell layer is identified only by its id and the new layer by its name, so nothing
     * is converted. MakroParameter, date and ErrorMessages are forwarded.
     */
    @Override
    public String createMakrocellLayer(String makrocellName, Long microcellId,
            MakroParameter makroParameter, Date date, ErrorMessages errorMessages) {
        return getGeoServerStub().getAsynchronousBi().createMakrocellLayer(
                makrocellName, microcellId, makroParameter, date, errorMessages);
    }

    /**
     * Returns the Boolean result of createMakrocellLayer.
     */
    @Override
    public AsynchronousDto<Boolean> getCreateMakrocellLayerResult(String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getCreateMakrocellLayerResult(token);
    }

    /**
     * Sets the saved flag on the caller's own tour DTO to the value of withCalculation, so the
     * caller sees that change after the call. The server method called is optimizeTour, with the
     * chosen algorithm and the current distance matrix setting.
     */
    @Override
    public String optimizeLogisticTour(LogisticTourDto<PointEntityId> logisticTourDto,
            boolean withCalculation,
            OptimizationAlgorithmType algorithmType) throws LogisticException {
        // Both branches together amount to setSaved(withCalculation); the DTO's previous flag is
        // always overwritten.
        if (withCalculation) {
            logisticTourDto.setSaved(true);
        } else {
            logisticTourDto.setSaved(false);
        }
        // clearDistanceMatrix() reads the property again on every call, so a changed property
        // takes effect on the next optimisation.
        return getGeoServerStub().getAsynchronousBi().optimizeTour(
                logisticTourDto, algorithmType, clearDistanceMatrix());
    }

    /**
     * Calls the server's getOptimizeTourResult and returns the optimised logistic tour state
     * unchanged.
     */
    @Override
    public AsynchronousDto<LogisticTourDto<PointEntityId>> getOptimizeLogisticTourResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getOptimizeTourResult(
                token);
    }

    /**
     * Reads the client property "tsp.distancematrix.clear"; false if it is
     * missing or cannot be read.
     */
    private boolean clearDistanceMatrix() {
        // Starts at false so that any failure below leaves the default in place.
        boolean clear = false;
        try {
            // Boolean.parseBoolean is true only for "true" in any letter case: "TRUE" gives true,
            // while "yes", "1" or a missing property (null) give false.
            clear = Boolean.parseBoolean(ModelEnviroment.getProperties()
                    .getProperty("tsp.distancematrix.clear"));
        } catch (Exception e) {
            // ignore
        }
        // Only true when the property read above succeeded and its value was "true".
        return clear;
    }

    /**
     * Forwards a cancel request for the token. Whether and when the job stops is decided on the
     * server; the job's state is still read through its getter.
     */
    @Override
    public void cancel(String token) {
        getGeoServerStub().getAsynchronousBi().cancel(token);
    }

    /**
     * Converts the area and model pairs like reviewAreaTours, but with typed Tupel construction.
     * The server call has no null slot and no wait flag, and xml takes the place of
     * createSequenceXml.
     */
    @Override
    public String reviewOrigAreaTour(
            Collection<Tupel<AreaObjectModel, List<Model>>> areas,
            Collection<AreaTourParameter> parameters,
            TourExportFormat exportType, PdfStoringType createPdf,
            boolean xml, boolean selfParameter) {
        // Presized to areas.size(), one converted pair per input pair.
        Collection<Tupel<AreaObjectDto, List<Dto>>> areaDtos = new ArrayList<Tupel<AreaObjectDto, List<Dto>>>(
                areas.size());
        for (Tupel<AreaObjectModel, List<Model>> tupel : areas) {
            areaDtos.add(new Tupel<AreaObjectDto, List<Dto>>(
                    (AreaObjectDto) convertModelToDtoProxy(tupel.getElement1()),
                    convertModelsToDtoProxies(tupel.getElement2())));
        }
        return getGeoServerStub().getAsynchronousBi().reviewOrigAreaTour(
                areaDtos, parameters, exportType, createPdf, xml,
                selfParameter);
    }

    /**
     * Returns the TourExportDto state of reviewOrigAreaTour.
     */
    @Override
    public AsynchronousDto<TourExportDto> getReviewOrigAreaToursResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getReviewOrigAreaToursResult(token);
    }

    /**
     * Applies a wage modifier to the history tours that match the search DTO. Both DTOs go through
     * as given.
     */
    @Override
    public String modifyHistoryAreaTours(HistoryAreaTourSearchDto searchDto,
            WageModifierDto wageModifierDto) {
        return getGeoServerStub().getAsynchronousBi().modifyHistoryAreaTours(
                searchDto, wageModifierDto);
    }

    /**
     * Returns the WageExportDto state of modifyHistoryAreaTours.
     */
    @Override
    public AsynchronousDto<WageExportDto> getModifyHistoryAreaToursResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getModifyHistoryAreaToursResult(token);
    }

    /**
     * Takes raw postcode ids and forwards them unchanged.
     */
    @Override
    public String fetchMultipleAdressParcels(Collection<Long> postcodeIds) {
        return getGeoServerStub().getAsynchronousBi()
                .fetchMultipleAdressParcels(postcodeIds);
    }

    /**
     * The result nests collections: an outer CollectionDto whose elements are CollectionDtos of
     * parcels.
     */
    @Override
    public AsynchronousDto<CollectionDto<CollectionDto<ParcelDto>>> getFetchMultipleAdressParcelsResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi()
                .getFetchMultipleAdressParcelsResult(token);
    }

    /**
     * Converts the selected set into a list of DTO proxies, so the list order follows the
     * iteration order of the Set. The export type, projection, range flag and date pass through.
     */
    @Override
    public String exportAreasByObjects(Set<AreaObjectModel> selectedAreas, AreaExportType areaExportType, CoordinateFactory.Projections coord, boolean houseNumbersExtendToFullRange,
            Date date)  {
        List<AreaObjectDto> areas = convertModelsToDtoProxies(selectedAreas);
        return getGeoServerStub().getAsynchronousBi().exportAreasByObjects(areas, areaExportType, 
                coord, houseNumbersExtendToFullRange, date);
     }

    /**
     * Returns the AreaExportDto state for a token from exportAreasByObjects.
     */
    @Override
    public AsynchronousDto<AreaExportDto> getExportAreasByObjectsResult(String token) {
        return getGeoServerStub().getAsynchronousBi()
        .getExportAreasByObjectsResult(token);
    }
    
    /**
     * Selects the layer by id only, so no conversion is needed. It has an extra flag for parcels
     * without an area that the by-object export lacks.
     */
    @Override
    public String exportAreasByLayer(Long areaLayerId, AreaExportType areaExportType, CoordinateFactory.Projections coord, 
            boolean houseNumbersExtendToFullRange, boolean showParcelsWithoutArea, Date date) {
        return getGeoServerStub().getAsynchronousBi().exportAreasByLayer(areaLayerId, areaExportType, 
                coord, houseNumbersExtendToFullRange, showParcelsWithoutArea, date);
    }

   /**
    * Returns the AreaExportDto state for a token from exportAreasByLayer.
    */
   @Override
   public AsynchronousDto<AreaExportDto> getExportAreasByLayerResult(String token) {
       return getGeoServerStub().getAsynchronousBi()
       .getExportAreasByLayerResult(token);
   }

    /**
     * Builds the area and model pairs the same way as reviewAreaTours, with the raw Tupel
     * constructor, then forwards calculationWay, selfParameter and wait.
     */
    @Override
    public String calculateAreas(Collection<Tupel<AreaObjectModel, List<Model>>> areas,
            Collection<AreaTourParameter> parameters, TourExportFormat tourExportFormat,
            CalculationWay calculationWay, boolean selfParameter,boolean wait) {
        // Presized to areas.size(); an empty input sends an empty list.
        List<Tupel<AreaObjectDto, List<Dto>>> areaDtos = new ArrayList<Tupel<AreaObjectDto, List<Dto>>>(
                areas.size());
        for (Tupel<AreaObjectModel, List<Model>> tupel : areas) {
            areaDtos.add(new Tupel(
                    (AreaObjectDto) convertModelToDtoProxy(tupel.getElement1()),
                    convertModelsToDtoProxies(tupel.getElement2())));
        }

        return getGeoServerStub().getAsynchronousBi().calculateAreas(
                areaDtos, parameters,
                tourExportFormat, calculationWay, selfParameter,wait);
    }

    /**
     * This getter's name has no get prefix, matching the server method it calls.
     */
    @Override
    public AsynchronousDto<TourExportDto> calculateAreasResult(String token) {
        return getGeoServerStub().getAsynchronousBi()
                .calculateAreasResult(token);
    }

    /**
     * Returns the LetterImportReportDto state for a token from importLetterCsv.
     */
    @Override
    public AsynchronousDto<LetterImportReportDto> getImportLetterCsvResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getImportLetterCsvResult(
                token);
    }

    /**
     * Starts the letter CSV import with the caller's DTO.
     */
    @Override
    public String importLetterCsv(LetterImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importLetterCsv(dto);
    }

	/**
	 * Takes no input and starts the export of parcels with bad segments.
	 */
	@Override
	public String exportParcelsWithBadSegment() {
		return getGeoServerStub().getAsynchronousBi().exportParcelsWithBadSegment();
	}

	/**
	 * Returns the DefaultExportDto state of exportParcelsWithBadSegment.
	 */
	@Override
	public AsynchronousDto<DefaultExportDto> getExportParcelsWithBadSegmentResult(String token) {
		return getGeoServerStub().getAsynchronousBi().getExportParcelsWithBadSegmentResult(token);
	}

	/**
	 * Returns the GPX geo tracking import state. CSV import tokens go to
	 * getImportGeoTrackingsResultCsv instead.
	 */
	@Override
	public AsynchronousDto<GeoTrackImportResultDto> getImportGeoTrackingsResultGpx(
			String token) {
		return getGeoServerStub().getAsynchronousBi().getImportGeoTrackingsResultGpx(token);
	}

	/**
	 * The GPX DTO is sent to the server method named importGeoTrackingsXml.
	 */
	@Override
	public String importGeoTrackingsGpx(GeoTrackGpxImportDto geoTrackGpxImportDto) {
		return getGeoServerStub().getAsynchronousBi().importGeoTrackingsXml(geoTrackGpxImportDto);
	}

    /**
     * Starts the street alias CSV import. The district and city alias imports share
     * AliasCsvImportDto and AliasImportReportDto but each has its own starter and getter.
     */
    @Override
    public String importStreetAlias(AliasCsvImportDto importDto) {
        return getGeoServerStub().getAsynchronousBi().importStreetAlias(importDto);
    }

    /**
     * Returns the AliasImportReportDto state for a token from importStreetAlias.
     */
    @Override
    public AsynchronousDto<AliasImportReportDto> getImportStreetAliasResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportStreetAliasResult(token);
    }

    /**
     * Starts the district alias import with the shared alias CSV DTO.
     */
    @Override
    public String importDistrictAlias(AliasCsvImportDto importDto) {
        return getGeoServerStub().getAsynchronousBi().importDistrictAlias(importDto);
    }

    /**
     * Returns the district alias import report state for its token.
     */
    @Override
    public AsynchronousDto<AliasImportReportDto> getImportDistrictAliasResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportDistrictAliasResult(token);
    }

    /**
     * Starts the city alias import with the shared alias CSV DTO.
     */
    @Override
    public String importCityAlias(AliasCsvImportDto importDto) {
        return getGeoServerStub().getAsynchronousBi().importCityAlias(importDto);
    }

    /**
     * Returns the city alias import report state for its token.
     */
    @Override
    public AsynchronousDto<AliasImportReportDto> getImportCityAliasResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportCityAliasResult(token);
    }

    /**
     * Returns the DefaultExportDto state for a token from exportPoisByType.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportPoisByTypeResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportPoisByTypeResult(token);
    }

    /**
     * Only the POI type is sent; it is a plain value, so nothing is converted.
     */
    @Override
    public String exportPoisByType(PoiType poiType) {
        return getGeoServerStub().getAsynchronousBi().exportPoisByType(poiType);
    }
    
    /**
     * Starts counting objections per area. The area, customer and subscription variants each take
     * their own search DTO.
     */
    @Override
    public String fetchAreaObjectionAmounts(AreaObjectionSearchDto areaObjectionSearchDto) {
        return getGeoServerStub().getAsynchronousBi().fetchAreaObjectionAmounts(areaObjectionSearchDto);
    }

    /**
     * Starts the customer objection count with the caller's search DTO.
     */
    @Override
    public String fetchCustomerObjectionAmounts(CustomerObjectionSearchDto customerObjectionSearchDto) {
        return getGeoServerStub().getAsynchronousBi().fetchCustomerObjectionAmounts(customerObjectionSearchDto);
    }

    /**
     * Starts the subscription objection count with the caller's search DTO.
     */
    @Override
    public String fetchSubscriptionObjectionAmounts(SubscriptionObjectionSearchDto subscriptionObjectionSearchDto)  {
        return getGeoServerStub().getAsynchronousBi().fetchSubscriptionObjectionAmounts(subscriptionObjectionSearchDto);
    }
    
    /**
     * Returns an ObjectionRatioResultDto, under the name getObjectionRationSearchResult used on
     * the server as well.
     */
    @Override
    public AsynchronousDto<ObjectionRatioResultDto> getObjectionRationSearchResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getObjectionRationSearchResult(token);
    }

    /**
     * Converts both filter collections and the layer to full DTOs and wraps the coordinate into an
     * ImmutablePointDto before the call. The radius list, included flag, showSelfDefined, date and
     * distribution order parameters pass through.
     */
    @Override
    public String findAreasByEuclideanCircleSearch(Coordinate coordinate,
            List<Integer> radius, AreaLayerModel areaLayerModel, boolean included,
            Collection<AreaFilterModel> filtersSelected,
            Collection<AreaFilterModel> allFilters, Boolean showSelfDefined, Date date,
            DistributionOrderCircleSearchParameterDto distributionOrderCircleSearchParameterDto) {
        List<AreaFilterDto> selectedFiltersDtoList = convertModelsToFullDtos(filtersSelected);
        List<AreaFilterDto> allFilterDtoList = convertModelsToFullDtos(allFilters);
        AreaLayerDto areaLayer = (AreaLayerDto) convertModelToFullDto(areaLayerModel);
        // The plain Coordinate is first turned into an immutable point and then into its DTO form,
        // which is what the server signature takes.
        ImmutablePointDto point = ImmutablePointDto
                .create(ImmutableGeoObjectFactory.createImmutablePoint(coordinate));
        return getGeoServerStub().getAsynchronousBi().findAreasByEuclideanCircleSearch(point, radius,
                areaLayer, included, selectedFiltersDtoList, allFilterDtoList, showSelfDefined, date,
                distributionOrderCircleSearchParameterDto);
    }

    /**
     * Builds the point and filters like the circle search. The main descriptor is sent as a full
     * DTO, while the brutto and netto descriptors go as proxies. The limits list and the excluded
     * area ids pass through.
     */
    @Override
    public String findAreasByAttributeAggregation(Coordinate coordinate,
            AreaAttributeValueDescriptorModel descriptorModel, List<Double> limit,
            AreaLayerModel areaLayer, Collection<Long> areaObjectIdsNotToShow,
            Collection<AreaFilterModel> filtersSelected, Collection<AreaFilterModel> allFilters,
            Boolean showSelfDefined, Date date,
            DistributionOrderCircleSearchParameterDto distributionOrderCircleSearchParameterDto,
            AreaAttributeValueDescriptorModel bruttoDescriptor,
            AreaAttributeValueDescriptorModel nettoDescriptor) {
        List<AreaFilterDto> selectedFiltersDtoList = convertModelsToFullDtos(filtersSelected);
        List<AreaFilterDto> allFilterDtoList = convertModelsToFullDtos(allFilters);
        AreaLayerDto areaLayerDto = (AreaLayerDto) convertModelToFullDto(areaLayer);
        ImmutablePointDto point = ImmutablePointDto
                .create(ImmutableGeoObjectFactory.createImmutablePoint(coordinate));
        // The aggregated descriptor is converted in full, unlike the two descriptors converted
        // just below.
        AreaAttributeValueDescriptorDto descriptorDto = (AreaAttributeValueDescriptorDto) convertModelToFullDto(descriptorModel);
        AreaAttributeValueDescriptorDto bruttoDescriptorDto = 
                (AreaAttributeValueDescriptorDto) convertModelToDtoProxy(bruttoDescriptor);
        AreaAttributeValueDescriptorDto nettoDescriptorDto = 
                (AreaAttributeValueDescriptorDto) convertModelToDtoProxy(nettoDescriptor);
        return getGeoServerStub().getAsynchronousBi().findAreasByAttributeAggregation(point, 
                descriptorDto, limit, areaLayerDto, areaObjectIdsNotToShow, selectedFiltersDtoList, allFilterDtoList, 
                showSelfDefined, date, distributionOrderCircleSearchParameterDto, bruttoDescriptorDto, nettoDescriptorDto);
    }

    /**
     * Same conversions as the circle search. The vehicle type, route type and list of distance or
     * time values decide the reach.
     */
    @Override
    public String findAreasWithFootOrCarDistance(AreaLayerModel areaLayerModel, Coordinate coordinate,
            RouteVehicleType carOrFoot, RouteType routeType, List<Integer> distanceOrTimeValue,
            Collection<AreaFilterModel> filtersSelected, Collection<AreaFilterModel> allFilters,
            Boolean showSelfDefined, Date date,
            DistributionOrderCircleSearchParameterDto distributionOrderCircleSearchParameterDto) {
        List<AreaFilterDto> selectedFiltersDtoList = convertModelsToFullDtos(filtersSelected);
        List<AreaFilterDto> allFilterDtoList = convertModelsToFullDtos(allFilters);
        AreaLayerDto areaLayer = (AreaLayerDto) convertModelToFullDto(areaLayerModel);
        ImmutablePointDto point = ImmutablePointDto
                .create(ImmutableGeoObjectFactory.createImmutablePoint(coordinate));
        return getGeoServerStub().getAsynchronousBi().findAreasWithFootOrCarDistance(areaLayer, point, 
                carOrFoot, routeType, distanceOrTimeValue, selectedFiltersDtoList, allFilterDtoList, showSelfDefined, 
                date, distributionOrderCircleSearchParameterDto);
    }

    /**
     * Filters and layer go as full DTOs; format, product, customer and agency as proxies. The
     * price list, price type, weight, both discount arguments, excluded ids and the order
     * parameters pass through in the server's order.
     */
    @Override
    public String findAreasWithMaximumPrice(AreaLayerModel areaLayerModel, Coordinate coordinate,
            List<Integer> price, DistributionOrderFormatModel format, DistributionOrderProductModel product,
            DistributionOrderPriceType priceType, Integer weight, boolean aeDiscount,
            Double discount, Collection<AreaFilterModel> selectedFilters,
            Collection<AreaFilterModel> allFilters, Boolean showSelfDefined, Date date,
            Collection<Long> areaObjectIdsNotToShow,
            DistributionOrderCircleSearchParameterDto distributionOrderCircleSearchParameterDto,
            CustomerModel customer, CustomerModel agency) {
        List<AreaFilterDto> selectedFiltersDtoList = convertModelsToFullDtos(selectedFilters);
        List<AreaFilterDto> allFilterDtoList = convertModelsToFullDtos(allFilters);
        AreaLayerDto areaLayer = (AreaLayerDto) convertModelToFullDto(areaLayerModel);
        ImmutablePointDto point = ImmutablePointDto
                .create(ImmutableGeoObjectFactory.createImmutablePoint(coordinate));
        DistributionOrderFormatDto formatDto = (DistributionOrderFormatDto) convertModelToDtoProxy(format);
        DistributionOrderProductDto productDto = (DistributionOrderProductDto) convertModelToDtoProxy(product);
        CustomerDto customerDto = (CustomerDto) convertModelToDtoProxy(customer);
        CustomerDto agencyDto = (CustomerDto) convertModelToDtoProxy(agency);
        return getGeoServerStub().getAsynchronousBi().findAreasWithMaximumPrice(areaLayer, point, price,
                formatDto, productDto, priceType, weight, aeDiscount, discount, selectedFiltersDtoList, allFilterDtoList, showSelfDefined,
                date, areaObjectIdsNotToShow, distributionOrderCircleSearchParameterDto, customerDto, agencyDto);
    }

    /**
     * Reads the circle search result and converts each inner collection of area DTOs to models,
     * keeping the outer order. If the result or its list is null, the returned state has a null
     * result but the same status and progress.
     */
    @Override
    public AsynchronousDto<List<Collection<AreaObjectModel>>> getFindAreasResult(String token) {
        // The server must return a non-null AsynchronousDto, because it is dereferenced at once.
        AsynchronousDto<CircleSearchResultDto> dto = getGeoServerStub().getAsynchronousBi().getFindAreasResult(token);
        // Stays null unless a non-null list comes back, so callers cannot tell "not yet" from "no
        // list" by the result alone and should check the status.
        List<Collection<AreaObjectModel>> modelResult = null;
        CircleSearchResultDto result = dto.getResult();
        if (result != null) {
            List<Collection<AreaObjectDto>> collection = result.getResult();
            if (collection != null) {
                // Presized to the number of inner collections, since exactly one converted
                // collection is added for each.
                modelResult = new ArrayList<Collection<AreaObjectModel>>(collection.size());
                for (Collection<AreaObjectDto> col: collection) {
                    // Each inner collection is converted separately. For example, server groups
                    // [[a, b], [c]] give two model collections in the same order, each holding
                    // whatever the helper returns for that group.
                    modelResult.add(convertDtosToModelsExcludeDeleted(col));
                }
            }
        }
        // Rebuilds the state around the model result, so the caller gets the server's status,
        // messages and progress with a converted payload.
        return copyToAsynchronousGeneralDto(dto, modelResult);
    }

    /**
     * Converts the collection inside the CollectionDto to models. A null CollectionDto or a null
     * inner collection leaves the model result null, while status and progress are still copied.
     */
    @Override
    public AsynchronousDto<Collection<Model>> getSearchResult(String token) {
        AsynchronousDto<CollectionDto<Dto>> dto = getGeoServerStub().getAsynchronousBi().getSearchResult(token);
        List<Model> modelResult = null;
        CollectionDto<Dto> result = dto.getResult();
        if (result != null) {
            Collection<Dto> collection = result.getCollection();
            if (collection != null) {
                modelResult = convertDtosToModelsExcludeDeleted(collection);
            }
        }
        return copyToAsynchronousGeneralDto(dto, modelResult);
    }

    /**
     * Builds a model-typed SearchResultDto shell through the inherited createResult and replaces
     * its result with the converted models. Without a result, a state with a null payload is
     * returned.
     */
    @Override
    public AsynchronousDto<SearchResultDto<? extends Model>> getSearchResultDto(String token) {
        AsynchronousDto<SearchResultDto<Dto>> dto = getGeoServerStub().getAsynchronousBi().getSearchResultDto(token);
        SearchResultDto<Dto> resultDto = dto.getResult();        
        if (resultDto != null) {
            // createResult receives the DTO result and returns a new shell whose element type is
            // models, so setResult below does not touch the server's object.
            SearchResultDto<? extends Model> modelDto = super.createResult(resultDto);
            modelDto.setResult(convertDtosToModelsExcludeDeleted(resultDto.getResult()));
            return copyToAsynchronousGeneralDto(dto, modelDto);
        }
        return copyToAsynchronousGeneralDto(dto, null);
    }

    /**
     * Copies the subscription search result by hand: the converted subscriptions, then parcel ids,
     * real count, maximum result count and ancillary data, unchanged from the server's object.
     */
    @Override
    public AsynchronousDto<SubscriptionSearchResultDto<SubscriptionModel>> getSubscriptionSearchResult(
            String token) {
        AsynchronousDto<SubscriptionSearchResultDto<SubscriptionDto>> dto = 
            getGeoServerStub().getAsynchronousBi().getSubscriptionSearchResult(token);
        SubscriptionSearchResultDto<SubscriptionDto> resultDto = dto.getResult();        
        if (resultDto != null) {
            // A new result object is built instead of reusing the server's, because its element
            // type changes from SubscriptionDto to SubscriptionModel.
            SubscriptionSearchResultDto<SubscriptionModel> modelDto = new SubscriptionSearchResultDto<SubscriptionModel> ();
            // Any field added to SubscriptionSearchResultDto must also be copied below, or callers
            // will see it unset.
            modelDto.setResult(convertDtosToModelsExcludeDeleted(resultDto.getResult()));
            modelDto.setParcelIds(resultDto.getParcelIds());
            modelDto.setRealCount(resultDto.getRealCount());
            modelDto.setMaxResultCount(resultDto.getMaxResultCount());
            modelDto.setAncillaryData(resultDto.getAncillaryData());
            return copyToAsynchronousGeneralDto(dto, modelDto);
        }
        return copyToAsynchronousGeneralDto(dto, null);
    }

    /**
     * Turns each (parcel DTO, score) pair into a (ParcelModel, score) pair and drops every pair
     * whose parcel converts to null. The counts and other fields come from createResult, not from
     * the filtered list.
     */
    @Override
    public AsynchronousDto<SearchResultDto<Tupel<ParcelModel, Double>>> getParcelSearchResult(String token) {
        AsynchronousDto<SearchResultDto<Tupel<ParcelDto, Double>>> dto = 
            getGeoServerStub().getAsynchronousBi().getParcelSearchResult(token);
        SearchResultDto<Tupel<ParcelDto, Double>> resultDto = dto.getResult();
        if (resultDto != null) {
            // This list is not checked for null: a non-null result must carry a non-null list, or
            // size() below throws.
            Collection<Tupel<ParcelDto,Double>> dtoTupels = resultDto.getResult();
            List<Tupel<ParcelModel, Double>> result = new ArrayList<Tupel<ParcelModel, Double>>(dtoTupels.size());
            for (Tupel<ParcelDto,Double> tupel: dtoTupels) {
                // Example: pairs (p1, 0.9) and (p2, 0.4) where p2 converts to null yield [(p1,
                // 0.9)]. The score stays paired with its own parcel.
                ParcelModel parcel = (ParcelModel) convertDtoToModelExcludeDeleted(tupel.getElement1());
                if (parcel != null) {
                    result.add(new Tupel<ParcelModel, Double>(parcel, tupel.getElement2()));
                }
            }
            // The shell keeps the server's metadata through createResult, and only its result list
            // is swapped for the filtered model pairs.
            SearchResultDto<Tupel<ParcelModel, Double>> modelDto = super.createResult(resultDto);
            modelDto.setResult(result);
            return copyToAsynchronousGeneralDto(dto, modelDto);
        }
        return copyToAsynchronousGeneralDto(dto, null); 
    }
    
    /**
     * Same pattern as getParcelSearchResult, for customers: pairs whose customer converts to null
     * are dropped, and the Double scores keep their order.
     */
    @Override
    public AsynchronousDto<SearchResultDto<Tupel<CustomerModel, Double>>> getCustomerSearchResult(String token) {
        AsynchronousDto<SearchResultDto<Tupel<CustomerDto, Double>>> dto = 
            getGeoServerStub().getAsynchronousBi().getCustomerSearchResult(token);
        SearchResultDto<Tupel<CustomerDto, Double>> resultDto = dto.getResult();        
        if (resultDto != null) {
            // Must be non-null whenever resultDto is, since size() is called on it without a
            // check.
            Collection<Tupel<CustomerDto,Double>> dtoTupels = resultDto.getResult();
            List<Tupel<CustomerModel, Double>> result = new ArrayList<Tupel<CustomerModel, Double>>(dtoTupels.size());
            for (Tupel<CustomerDto,Double> tupel: dtoTupels) {
                // Pairs whose customer converts to null are skipped. For example, three pairs with
                // one null conversion give two.
                CustomerModel customer = (CustomerModel) convertDtoToModelExcludeDeleted(tupel.getElement1());
                if (customer != null) {
                    result.add(new Tupel<CustomerModel, Double>(customer, tupel.getElement2()));
                }
            }
            // createResult builds the shell that carries the server's metadata; only its list is
            // replaced below.
            SearchResultDto<Tupel<CustomerModel, Double>> modelDto = super.createResult(resultDto);
            modelDto.setResult(result);
            return copyToAsynchronousGeneralDto(dto, modelDto);
        }
        return copyToAsynchronousGeneralDto(dto, null);        
    }
    
    /**
     * Copies every piece of job state from a server AsynchronousDto into a new one with a
     * different result type: status, prefix, main message, exception, cancel mark, per-slot
     * percentages and progress messages. The server's own result is ignored and the given result
     * is used instead.
     */
    private <M, D extends Serializable> AsynchronousDto<M> copyToAsynchronousGeneralDto (
            AsynchronousDto<D> dto, M result) {
        int[] percent = dto.getPercent();
        AsynchronousDto<M> generalDto;
        // When percent is present, the new DTO is created with the same number of slots, so
        // setPercent below can write each index. Without it, the no-argument constructor is used.
        generalDto = percent == null ? new AsynchronousDto<M>() : new AsynchronousDto<M>(
                percent.length);
        // Both arrays are read without a null check, and the loop below dereferences the keys
        // array, so the server must always supply them.
        String[] progressBarMessageKeys = dto.getProgressBarMessageKeys();
        Serializable[][] progressBarMessageArgs = dto.getProgressBarMessageArgs();
        generalDto.setResult(result);
        // The status is copied as is, so a caller polling the converted DTO sees the same progress
        // state as on the server.
        generalDto.setStatus(dto.getStatus());
        generalDto.setPrefix(dto.getPrefix());
        generalDto.setMainMessage(dto.getMainMessageKey(), dto.getMainMessageArgs());
        generalDto.setException(dto.getException());
        // Keeping the cancel mark lets the caller see a cancel already requested for this job.
        generalDto.setMarkedForCancel(dto.isMarkedForCancel());
        if (percent != null) {
            for (int i = 0; i < percent.length; i++) {
                // Copies slot by slot. For example, percent {40, 75} becomes setPercent(40, 0) and
                // setPercent(75, 1).
                generalDto.setPercent(percent[i], i);
            }
        }
        // Runs only as far as the shorter array. With three keys and two argument arrays, two
        // pairs are copied and the third key is dropped.
        for (int i = 0; i < progressBarMessageKeys.length && i < progressBarMessageArgs.length; i++) {
            // Each progress key and its arguments go through setMainMessage in index order, after
            // the main message set above.
            generalDto.setMainMessage(progressBarMessageKeys[i], progressBarMessageArgs[i]);
        }
        return generalDto;
    }
    
    /**
     * The server method is named searchPois; the fuzzy and wildcard flags go through unchanged.
     */
    @Override
    public String searchPoi(PoiSearchDto poiSearchDto, boolean fuzzy, boolean allowWildcard) {
        return getGeoServerStub().getAsynchronousBi().searchPois(poiSearchDto, fuzzy, allowWildcard);
    }

    /**
     * Starts a letter search with the fuzzy and wildcard flags.
     */
    @Override
    public String searchLetters(LetterSearchDto letterSearchDto, boolean fuzzy, boolean allowWildcard) {
        return getGeoServerStub().getAsynchronousBi().searchLetters(letterSearchDto, fuzzy, allowWildcard);
    }

    /**
     * Takes only the map-based parcel search DTO; there are no fuzzy or wildcard flags in this
     * variant.
     */
    @Override
    public String searchParcelsFuzzyAddress(ParcelSearchDtoImplMap parcelSearchDto) {
        return getGeoServerStub().getAsynchronousBi().searchParcelsFuzzyAddress(parcelSearchDto);
    }

    /**
     * Starts a subscription search with the fuzzy and wildcard flags.
     */
    @Override
    public String searchSubscriptions(SubscriptionSearchDto subscriptionSearchDto, boolean fuzzy, boolean allowWildcard) {
        return getGeoServerStub().getAsynchronousBi().searchSubscriptions(subscriptionSearchDto, fuzzy, allowWildcard);
    }

    /**
     * Starts a distribution order search with the caller's DTO as given.
     */
    @Override
    public String searchMarket2DistributionOrders(Market2DistributionOrderSearchDto distributionOrderSearchDto) {
        return getGeoServerStub().getAsynchronousBi().searchMarket2DistributionOrders(distributionOrderSearchDto);
    }

    /**
     * Starts a customer search with the caller's DTO as given.
     */
    @Override
    public String searchMarket2Customers(Market2CustomerSearchDto market2CustomerSearchDto) {
        return getGeoServerStub().getAsynchronousBi().searchMarket2Customers(market2CustomerSearchDto);
    }

    /**
     * Starts a stop search with the caller's DTO as given.
     */
    @Override
    public String searchMarket2Stops(Market2StopSearchDto stopSearchDto) {
        return getGeoServerStub().getAsynchronousBi().searchMarket2Stops(stopSearchDto);
    }

    /**
     * Stop search with the fuzzy and wildcard flags, unlike searchMarket2Stops.
     */
    @Override
    public String searchStops(StopSearchDto stopSearchDto, boolean fuzzy, boolean allowWildcard) {
        return getGeoServerStub().getAsynchronousBi().searchStops(stopSearchDto, fuzzy, allowWildcard);
    }

    /**
     * Starts fetching area objects that match the search DTO; nothing is converted.
     */
    @Override
    public String fetchAreaObjectsByDto(AreaObjectSearchDto dto) {
        return getGeoServerStub().getAsynchronousBi().fetchAreaObjectsByDto(dto);
    }

    /**
     * Starts fetching objections that match the search DTO; nothing is converted.
     */
    @Override
    public String fetchObjections(ObjectionSearchDto dto) {
        return getGeoServerStub().getAsynchronousBi().fetchObjections(dto);
    }

    /**
     * Starts the letter attribute value import with a layer-aware CSV DTO.
     */
    @Override
    public String importLetterAttributeValues(AttributeWithLayerCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi().importLetterAttributeValues(attributeCsvDto);
    }

    /**
     * Returns String-keyed import results for a token from importLetterAttributeValues.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportLetterAttributeValuesResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportLetterAttributeValuesResult(token);
    }

    /**
     * Forwards the tour DTO and the flag b unchanged. Unlike optimizeLogisticTour, the saved flag
     * is not touched here.
     */
    @Override
    public String calculateLogisticTour(LogisticTourDto<PointEntityId> logisticTourDto, boolean b) {
        return getGeoServerStub().getAsynchronousBi().calculateLogisticTour(logisticTourDto, b);
    }

    /**
     * Returns the logistic tour state for a token from calculateLogisticTour.
     */
    @Override
    public AsynchronousDto<LogisticTourDto<PointEntityId>> getCalculateLogisticTourResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getCalculateLogisticTourResult(token);
    }

	/**
	 * Starts recalculating the history tours with the given ids.
	 */
	@Override
	public String recalcHistoryTours(Collection<Long> historyTourIds) {
		return getGeoServerStub().getAsynchronousBi().recalcHistoryTours(historyTourIds);
	}

	/**
	 * Returns the WageExportDto state of recalcHistoryTours.
	 */
	@Override
	public AsynchronousDto<WageExportDto> getRecalcHistoryToursResult(String token) {
		return getGeoServerStub().getAsynchronousBi().getRecalcHistoryToursResult(token);
	}

	/**
	 * The schedule map goes through unchanged, under the server's spelling recalcualteSchedules.
	 */
	@Override
	public String recalcualteSchedules(Map<Long, Long> scheduleMap) {
		return getGeoServerStub().getAsynchronousBi().recalcualteSchedules(scheduleMap);
	}

	/**
	 * Returns the WageExportDto state of the schedule recalculation.
	 */
	@Override
	public AsynchronousDto<WageExportDto> getRecalcualteSchedulesResult(String token) {
		return getGeoServerStub().getAsynchronousBi().getRecalcualteSchedulesResult(token);
	}

    /**
     * The logistic tours are already DTOs and go as given. Only the stops are converted to
     * proxies, keeping the list order.
     */
    @Override
    public String corridorPlan(Collection<LogisticTourDto<PointEntityId>> logisticTours,
            List<StopModel> stops,
            CorridorPlanParameter parameter) {
        List<StopDto> stopDtos = convertModelsToDtoProxies(stops);
        return getGeoServerStub().getAsynchronousBi().corridorPlan(logisticTours, stopDtos, parameter);
    }

    /**
     * Returns the TourResultDto state for a token from corridorPlan.
     */
    @Override
    public AsynchronousDto<TourResultDto> getCorridorPlanResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getCorridorPlanResult(token);
    }

    /**
     * Writes the converted stops into the caller's search DTO before sending it, so that DTO keeps
     * the proxy list after the call and any stops it held before are replaced.
     */
    @Override
    public String assignStopsLoadBalanced(List<StopModel> stops, LoadBalancedTourSearchDto dto) {
        List<StopDto> stopDtos = convertModelsToDtoProxies(stops);
        dto.setStops(stopDtos);
        return getGeoServerStub().getAsynchronousBi().assignStopsLoadBalanced(dto);
    }

    /**
     * Note the lower-case a in assignStops in this getter's name, matching the server method.
     */
    @Override
    public AsynchronousDto<LoadBalancedTourResultDto> getassignStopsLoadBalancedResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getassignStopsLoadBalancedResult(token);
    }

    /**
     * Stops go as full DTOs here, unlike the proxies used in corridorPlan and
     * assignStopsLoadBalanced.
     */
    @Override
    public String createTours(Collection<StopModel> stops, TourPlanningParameter parameter) {
        return getGeoServerStub().getAsynchronousBi().createTours(convertModelsToFullDtos(stops), parameter);
    }

    /**
     * Unwraps the CollectionDto into a plain collection of logistic tours. A null result stays
     * null, and the job state is copied over as for the other converted getters.
     */
    @Override
    public AsynchronousDto<Collection<LogisticTourDto<PointEntityId>>> getCreatedTours(String token) {
        AsynchronousDto<CollectionDto<LogisticTourDto<PointEntityId>>> dto = 
            getGeoServerStub().getAsynchronousBi().getCreatedTours(token);
        // The null check avoids calling getCollection() on a missing result while the job has
        // nothing to return.
        return copyToAsynchronousGeneralDto(dto, dto.getResult() == null ? null : dto.getResult().getCollection());
    }

    /**
     * Converts the layer to a proxy and starts creating stops for that layer on the given date.
     */
    @Override
    public String createStopsForAreaLayerAndDate(AreaLayerModel areaLayer, Date date) {
        return getGeoServerStub().getAsynchronousBi().createStopsForAreaLayerAndDate((AreaLayerDto) 
                convertModelToDtoProxy(areaLayer), date);
    }

    /**
     * Returns the CreateStopsForAreaLayerAndDateDto state for its token.
     */
    @Override
    public AsynchronousDto<CreateStopsForAreaLayerAndDateDto> getCreateStopsForAreaLayerAndDateResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getCreateStopsForAreaLayerAndDateResult(token);
    }

    /**
     * Starts the postcode-based parcel fetch with the caller's search DTO.
     */
    @Override
    public String fetchParcelsByPostcode(ParcelByPostcodeSearchDto dto) {
        return getGeoServerStub().getAsynchronousBi().fetchParcelsByPostcode(dto);
    }

    /**
     * Returns the customer import report state for a token from importCustomerCsv.
     */
    @Override
    public AsynchronousDto<CustomerImportReportDto> getImportCustomerCsvResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportCustomerCsvResult(token);
    }

    /**
     * Starts the customer CSV import with the caller's DTO.
     */
    @Override
    public String importCustomerCsv(CustomerImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importCustomerCsv(dto);
    }

    /**
     * Second tour CSV import. It uses its own DTO and report type, so its tokens go to
     * getImportTourCsv2Result, not getimportTourCsvResult.
     */
    @Override
    public String importTourCsv2(TourCsvImport2Dto csvTourImportDto) {
        return getGeoServerStub().getAsynchronousBi().importTourCsv2(csvTourImportDto);
    }

    /**
     * Returns the TourImportReport2Dto state for a token from importTourCsv2.
     */
    @Override
    public AsynchronousDto<TourImportReport2Dto> getImportTourCsv2Result(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getImportTourCsv2Result(
                token);
    }


    /**
     * Deliverer attribute import. It shares DelivererAttributeCsvDto with the area-deliverer
     * import but has its own getter.
     */
    @Override
    public String importDelivererAttributeValues(DelivererAttributeCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi().importDelivererAttributeValues(attributeCsvDto);
    }

    /**
     * Returns String-keyed import results for the deliverer attribute import.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportDelivererAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getImportDelivererAttributeValuesResult(token);        
    }

    /**
     * Starts the area deliverer attribute import with the shared DTO type.
     */
    @Override
    public String importAreaDelivererAttributeValues(DelivererAttributeCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi().importAreaDelivererAttributeValues(attributeCsvDto);        
    }

    /**
     * Returns String-keyed import results for the area deliverer attribute import.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaDelivererAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getImportAreaDelivererAttributeValuesResult(token);        
    }

    /**
     * Starts the customer attribute import with a plain AttributeCsvDto.
     */
    @Override
    public String importCustomerAttributeValues(AttributeCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi().importCustomerAttributeValues(attributeCsvDto);        
    }

    /**
     * Returns String-keyed import results for the customer attribute import.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportCustomerAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getImportCustomerAttributeValuesResult(token);        
    }

    /**
     * Parcel id, date, map of old relations and user id are forwarded unchanged. No getter for
     * this job is typed in this class, so its token is read with getCommenResult.
     */
    @Override
    public String alterParcelToInactive(Long parcelId, Date date,
            Map<Long, Long> oldRels, Long userId) {
        return getGeoServerStub().getAsynchronousBi().alterParcelToInactive(parcelId, date, oldRels, userId);
    }

    /**
     * Returns the DelivererExportDto state for a token from exportPersonalData.
     */
    @Override
    public AsynchronousDto<DelivererExportDto> getExportPersonalDataResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getExportPersonalDataResult(token);
    }

    /**
     * The year and month go as plain ints without range checks. The branches are converted to
     * proxies; the export type and deliverer type pass through.
     */
    @Override
    public String exportPersonalData(int year, int month,
            DelivererDataExportType delivererDataExportType, Collection<BranchModel> branches, PersonalExportType delivererType) {
        return getGeoServerStub().getAsynchronousBi().exportPersonalData(year, month, 
                delivererDataExportType, convertModelsToDtoProxies(branches), delivererType);
    }

    /**
     * Returns the DelivererExportDto state for a token from exportPersonalWage.
     */
    @Override
    public AsynchronousDto<DelivererExportDto> getExportPersonalWageResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getExportPersonalWageResult(token);
    }

    /**
     * The two loan flags go to the server with the year, month and converted branches. What they
     * change is decided by the server.
     */
    @Override
    public String exportPersonalWage(int year, int month, boolean markLoansPaid,
            boolean markLoanSecurityReturned,
            Collection<BranchModel> branches, PersonalExportType delivererType) {
        return getGeoServerStub().getAsynchronousBi().exportPersonalWage(year, month, 
                markLoansPaid, markLoanSecurityReturned, 
                convertModelsToDtoProxies(branches), delivererType);
    }

    /**
     * Everything model-based, including both filter lists, is converted to proxies here, while the
     * find-areas starters send filters as full DTOs. The percentage and date pass through.
     */
    @Override
    public String calculateCover(AreaLayerModel sourceLayer, Collection<AreaObjectModel> areas,
            double percentage, Date date, List<AreaFilterModel> selectedFilters, List<AreaFilterModel> allFilters,
            Boolean showSelfDefined) {
        return getGeoServerStub().getAsynchronousBi().calculateCover(
                (AreaLayerDto) convertModelToDtoProxy(sourceLayer), convertModelsToDtoProxies(areas), percentage, date,
                convertModelsToDtoProxies(selectedFilters), convertModelsToDtoProxies(allFilters), showSelfDefined);
    }

    /**
     * Returns the area DTOs found by calculateCover, as DTOs, without model conversion.
     */
    @Override
    public AsynchronousDto<CollectionDto<AreaObjectDto>> getCalculateCoverResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getCalculateCoverResult(token);
    }

    /**
     * Returns a map from area DTO to its hull polygon DTO for a token from calculateConvexHulls.
     */
    @Override
    public AsynchronousDto<MapDto<AreaObjectDto, ImmutablePolygonKindDto>> getCalculateConvexHullsResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getCalculateConvexHullsResult(token);
    }

    /**
     * Converts the areas to proxies and starts the hull calculation for the date.
     */
    @Override
    public String calculateConvexHulls(Collection<AreaObjectModel> areas, Date date) {
        return getGeoServerStub().getAsynchronousBi().calculateConvexHulls(convertModelsToDtoProxies(areas), date);
    }

    /**
     * Each area maps to a pair of its hull and its parcels.
     */
    @Override
    public AsynchronousDto<MapDto<AreaObjectDto, Tupel<ImmutablePolygonKindDto, Collection<ParcelDto>>>> getCalculateConvexHullsAndParcelsResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getCalculateConvexHullsAndParcelsResult(token);
    }

    /**
     * Same as calculateConvexHulls plus needsParcels, which is forwarded so the server can decide
     * whether to fill the parcel part of each pair.
     */
    @Override
    public String calculateConvexHullsAndParcels(Collection<AreaObjectModel> areas, Date date, boolean needsParcels) {
        return getGeoServerStub().getAsynchronousBi().calculateConvexHullsAndParcels(convertModelsToDtoProxies(areas),
                date, needsParcels);
    }

    /**
     * Converts the area and the delivery round relation to proxies. The date and deliverer ids
     * pass through.
     */
    @Override
    public String calculateCostForAreaSchedule(AreaObjectModel area, DeliveryRoundRelationModel deliveryRoundRel, Date date,
            Collection<Long> delivererIds) {
        return getGeoServerStub().getAsynchronousBi()
                .calculateCostForAreaSchedule((AreaObjectDto) convertModelToDtoProxy(area),
                        (DeliveryRoundRelationDto) convertModelToDtoProxy(deliveryRoundRel), date, delivererIds);
    }

    /**
     * Pairs the full history tour with a map of cost DTOs keyed by Long.
     */
    @Override
    public AsynchronousDto<Tupel<HistoryAreaTourFullDto, MapDto<Long, CostDto>>> getCalculateCostForAreaScheduleResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getCalculateCostForAreaScheduleResult(token);
    }

    /**
     * Returns the survey candidate import report state for its token.
     */
    @Override
    public AsynchronousDto<SurveyCandidateImportReportDto> getImportSurveyCandidateCsvResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportSurveyCandidateCsvResult(token);
    }

    /**
     * Starts the survey candidate CSV import with the caller's DTO.
     */
    @Override
    public String importSurveyCandidateCsv(SurveyCandidateImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importSurveyCandidateCsv(dto);
    }

    /**
     * Starts the objection CSV import. The import with Vrm in its name further down takes the same
     * DTO type but has separate starter and getter.
     */
    @Override
    public String importObjectionCsv(ObjectionImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importObjectionCsv(dto);
    }

    /**
     * Returns the ObjectionImportReportDto state for a token from importObjectionCsv.
     */
    @Override
    public AsynchronousDto<ObjectionImportReportDto> getImportObjectionCsvResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportObjectionCsvResult(token);
    }

    /**
     * Converts the layer and the static choice value to proxies and starts the lookup for the
     * date.
     */
    @Override
    public String getAreasForDeliveryToursWithNoAreaDeliverer(AreaLayerModel layer,
            Date date, AreaStaticChoiceAttributeValueModel object) {
        return getGeoServerStub().getAsynchronousBi().getAreasForDeliveryToursWithNoAreaDeliverer(
                (AreaLayerDto) convertModelToDtoProxy(layer), date, (AreaStaticChoiceAttributeValueDto) convertModelToDtoProxy(object));
    }

    /**
     * The result pairs a sorted set of area descriptors with a set of Long ids.
     */
    @Override
    public AsynchronousDto<Tupel<SortedSet<CreateDeliveryTourResultDto.AreaDescriptor>, Set<Long>>> getAreasForDeliveryToursWithNoAreaDelivererResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getAreasForDeliveryToursWithNoAreaDelivererResult(token);
    }

    /**
     * Calls the server's generateDeliveryTours with the converted layer and choice value, the date
     * and the creation type.
     */
    @Override
    public String createDeliveryTours(AreaLayerModel layer, Date date,
            CreateDeliveryTourType createDeliveryTourType,
            AreaStaticChoiceAttributeValueModel object) {
        return getGeoServerStub().getAsynchronousBi().generateDeliveryTours(
                (AreaLayerDto) convertModelToDtoProxy(layer), date, createDeliveryTourType,
                (AreaStaticChoiceAttributeValueDto) convertModelToDtoProxy(object));
    }

    /**
     * Reads the server's getGenerateDeliveryToursResult under this class's create-named getter.
     */
    @Override
    public AsynchronousDto<CreateDeliveryTourResultDto> getCreateDeliveryToursResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getGenerateDeliveryToursResult(token);
    }

    /**
     * Passes the start date first, then the converted layer, the end date, the weekday set and
     * force. Note that the two dates are not adjacent.
     */
    @Override
    public String overtakePlanningTours(Date date, AreaLayerModel areaLayer, Date endDate,
            Set<WeekDay> weekdays, boolean force) {
        return getGeoServerStub().getAsynchronousBi().overtakePlanningTours(
                date, (AreaLayerDto) convertModelToDtoProxy(areaLayer), endDate, weekdays, force);
    }

    /**
     * Returns the OvertakeDeliveryTourResultDto state of overtakePlanningTours.
     */
    @Override
    public AsynchronousDto<OvertakeDeliveryTourResultDto> getOvertakePlanningToursResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getOvertakePlanningToursResult(token);
    }

    /**
     * Converts the layer and forwards the date and both booleans in order.
     */
    @Override
    public String createDistributionOrderShell(AreaLayerModel layer, Date date, boolean singleForObjects,
            boolean areasWithOrder) {
        return getGeoServerStub().getAsynchronousBi().createDistributionOrderShell(
                (AreaLayerDto) convertModelToDtoProxy(layer), date, singleForObjects, areasWithOrder);
    }

    /**
     * Returns the shell creation result for a token from createDistributionOrderShell.
     */
    @Override
    public AsynchronousDto<DistributionOrderShellCreationResultDto> getCreateDistributionOrderShellResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getCreateDistributionOrderShellResult(token);
    }

    /**
     * Returns the DefaultExportDto state of exportOccupancyPlanning.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportOccupancyPlanningResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportOccupancyPlanningResult(token);
    }

    /**
     * Converts the layer and the distribution order POI to proxies; the status set goes through as
     * given.
     */
    @Override
    public String exportOccupancyPlanning(Date date, AreaLayerModel layer, PoiModel distributionOrderPoi,
            Set<DistributionOrderStatus> status) {
        return getGeoServerStub().getAsynchronousBi().exportOccupancyPlanning(date,
                (AreaLayerDto) convertModelToDtoProxy(layer), (PoiDto) convertModelToDtoProxy(distributionOrderPoi), status);
    }

    /**
     * Starts the production import with the caller's DTO.
     */
    @Override
    public String importProduction(ProductionImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importProduction(dto);
    }

    /**
     * Returns a DefaultCsvResultDto job state, the same type getCsvGeoSearchResult returns, but
     * through its own server method.
     */
    @Override
    public AsynchronousDto<DefaultCsvResultDto> getImportProductionResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportProductionResult(token);
    }

    /**
     * Converts the layer to a proxy and starts the production export for the date.
     */
    @Override
    public String exportProduction(AreaLayerModel layer, Date date) {
        return getGeoServerStub().getAsynchronousBi().exportProduction((AreaLayerDto) convertModelToDtoProxy(layer), date);
    }

    /**
     * Returns the DefaultExportDto state of exportProduction.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportProductionResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportProductionResult(token);
    }

    /**
     * Takes the same ObjectionImportDto as importObjectionCsv but calls a different server method,
     * so tokens must go to getImportVrmObjectionCsvResult.
     */
    @Override
    public String importVrmObjectionCsv(ObjectionImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importVrmObjectionCsv(dto);
    }

    /**
     * Returns the objection import report state of importVrmObjectionCsv.
     */
    @Override
    public AsynchronousDto<ObjectionImportReportDto> getImportVrmObjectionCsvResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportVrmObjectionCsvResult(token);
    }

    /**
     * Forwards the from and till dates unchanged; their order is not checked here.
     */
    @Override
    public String exportVrmObjection(Date from, Date till) {
        return getGeoServerStub().getAsynchronousBi().exportVrmObjection(from, till);
    }

    /**
     * Returns the DefaultExportDto state of exportVrmObjection.
     */
    @Override
    public AsynchronousDto<DefaultExportDto> getExportVrmObjectionResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportVrmObjectionResult(token);
    }

    /**
     * Converts only the layer; the CSV rows, search type and date pass through.
     */
    @Override
    public String searchAreasByAddress(GenericCsvDto dto, AddressSearchType type, AreaLayerModel layer, Date date) {
        return getGeoServerStub().getAsynchronousBi().searchAreasByAddress(dto, type, 
                (AreaLayerDto) convertModelToDtoProxy(layer), date);        
    }

    /**
     * Layer names and dates go as sets. returnResult is forwarded, and its effect on what the
     * getter returns is decided by the server.
     */
    @Override
    public String exportTimeWage(Set<String> layers, Set<Date> dates, boolean returnResult) {
        return getGeoServerStub().getAsynchronousBi().exportTimeWage(layers, dates, returnResult);
    }

    /**
     * Returns the WageExportDto state of exportTimeWage.
     */
    @Override
    public AsynchronousDto<WageExportDto> getExportTimeWageResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getExportTimeWageResult(token);
    }

    /**
     * The extra parameter map of String to Object goes through unchanged with the search DTO.
     */
    @Override
    public String searchHistoryTours(HistoryAreaTourSearchDto searchDto, Map<String, Object> paras) {
        return getGeoServerStub().getAsynchronousBi().searchHistoryTours(searchDto, paras);
    }

    /**
     * Returns the WageExportDto state of searchHistoryTours.
     */
    @Override
    public AsynchronousDto<WageExportDto> getSearchHistoryToursResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getSearchHistoryToursResult(token);
    }

    /**
     * Starts the area shape import with the caller's DTO.
     */
    @Override
    public String importAreaShapes(AreaShapeImportDto areaShapeImportDto) {
        return getGeoServerStub().getAsynchronousBi().importAreaShapes(areaShapeImportDto);
    }

    /**
     * Returns the AreaImportResultDto state of importAreaShapes.
     */
    @Override
    public AsynchronousDto<AreaImportResultDto> getImportAreaShapesResult(String token) {
        return getGeoServerStub().getAsynchronousBi().getImportAreaShapesResult(token);
    }

    /**
     * Forwards the area POI import DTO unchanged and returns the server's token.
     */
    @Override
    public String importAreaPoi(AreaPoiImportDto dto) {
        return getGeoServerStub().getAsynchronousBi().importAreaPoi(dto);
    }

    /**
     * Imports attribute values for area attribute groups from the group-specific CSV DTO.
     */
    @Override
    public String importAreaAttributeGroupAreaAttributeValues(AreaGroupAttributeCsvDto attributeCsvDto) {
        return getGeoServerStub().getAsynchronousBi().importAreaAttributeGroupAreaAttributeValues(attributeCsvDto);
    }

    /**
     * Returns String-keyed import results for the group attribute import.
     */
    @Override
    public AsynchronousDto<AttributeValueImportResultDto<String>> getImportAreaAttributeGroupAreaAttributeValuesResult(
            String token) {
        return getGeoServerStub().getAsynchronousBi().getImportAreaAttributeGroupAreaAttributeValuesResult(token);
    }

    /**
     * The target portal is identified only by the given string.
     */
    @Override
    public String uploadAreasWebportal(String webportal) {
        return getGeoServerStub().getAsynchronousBi().uploadAreasWebportal(webportal);
    }

    /**
     * Unlike most getters here, its name has no Result suffix. It returns the upload report state
     * for a token from uploadAreasWebportal.
     */
    @Override
    public AsynchronousDto<WebportalUploadAreasReportDto> getUploadAreasWebportal(String token) {
        return getGeoServerStub().getAsynchronousBi().getUploadAreasWebportal(token);
    }
}
