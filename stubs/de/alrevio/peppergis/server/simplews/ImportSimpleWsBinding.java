package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.bi.ImportBi;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AliasCsvImportDto;
import de.alrevio.peppergis.dto.importer.AliasImportReportDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportDto;
import de.alrevio.peppergis.dto.importer.AreaPoiImportReportDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.peppergis.dto.importer.CustomerImportReportDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto;
import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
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
import de.alrevio.peppergis.dto.importer.PoiCsvImportDto;
import de.alrevio.peppergis.dto.importer.PoiImportResultDto;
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
import de.alrevio.peppergis.dto.location.SimpleAddressDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.AttributeValueImportException;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.peppergis.exception.TourImport2Exception;
import de.alrevio.peppergis.exception.TourImportException;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link ImportBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer. It reads no file it is handed: an import reports nothing
 * imported.
 */
public class ImportSimpleWsBinding extends AbstractSimpleWsBinding implements ImportBi {

	@Override
	public TourImportReportDto importTourCsv(TourCsvImportDto importDto) throws TourImportException {
		return null;
	}

	@Override
	public TourImportReport2Dto importTourCsv2(TourCsvImport2Dto importDto) throws TourImport2Exception {
		return null;
	}

	@Override
	public SubscriptionImportReportDto importSubscriptionCsv(SubscriptionImportDto importDto)
			throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<Tupel<String, String>> importAreaAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importSubscriptionAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importParcelAttributeValues(AttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public ParcelImportResultDto importHouseCoordinateCsv(ParcelImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importPoiAttributeValues(AttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public PoiImportResultDto importPois(PoiCsvImportDto importDto) {
		return null;
	}

	@Override
	public ParcelAreaRelationImportResultDto importParcelAreaRelations(GenericCsvDto importCsv,
			boolean onlyUseNewRelations, AreaLayerDto areaLayer, Date parcelTimestamp,
			Collection<DeliveryRoundDto> deliveryRounds) throws ClientImportException {
		return null;
	}

	@Override
	public Collection<AreaObjectDto> downloadPmdAreas(AreaLayerDto areaLayer, String selectedAreaLocation,
			String selectedAreaNumber) throws ClientImportException {
		return new ArrayList<>();
	}

	@Override
	public StreetDto getStreet(Country country, String zipCode, String city, String street, String houseNumber) {
		return null;
	}

	@Override
	public DelivererImportReportDto importDelivererCsv(DelivererCsvImportDto importDto)
			throws DelivererImportException {
		return noDeliverersImported();
	}

	@Override
	public DelivererImportReportDto importAreaDelivererCsv(DelivererCsvImportDto importDto)
			throws DelivererImportException {
		return noDeliverersImported();
	}

	@Override
	public GeoTrackImportResultDto importGeoTrackingsCsv(GeoTrackCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public ParcelDto importSingleParcel(String district, Country country, String zipCode, String city, String street,
			String houseNumber, String houseNumberSuffix, String info, ImmutablePointDto point, ParcelType type) {
		return null;
	}

	@Override
	public Collection<Tripel<String, String, Collection<String>>> getPmdUploadedAreaNames()
			throws ClientImportException {
		return new ArrayList<>();
	}

	@Override
	public LetterImportReportDto importLetterCsv(LetterImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public GeoTrackImportResultDto importGeoTrackingsGpx(GeoTrackGpxImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AliasImportReportDto importStreetAlias(AliasCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AliasImportReportDto importDistrictAlias(AliasCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AliasImportReportDto importCityAlias(AliasCsvImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importLetterAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public ParcelDto findOrImportParcel(LogisticLocationDto<String> location, ParcelType type) {
		return null;
	}

	@Override
	public CustomerImportReportDto importCustomerCsv(CustomerImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importDelivererAttributeValues(DelivererAttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importAreaDelivererAttributeValues(DelivererAttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public AttributeValueImportResultDto<String> importCustomerAttributeValues(AttributeCsvDto attributes)
			throws AttributeValueImportException {
		return null;
	}

	@Override
	public SurveyCandidateImportReportDto importSurveyCandidateCsv(SurveyCandidateImportDto importDto)
			throws ClientImportException {
		return null;
	}

	@Override
	public ObjectionImportReportDto importObjectionCsv(ObjectionImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public DefaultCsvResultDto importProduction(ProductionImportDto importDto) {
		return null;
	}

	@Override
	public ObjectionImportReportDto importVrmObjectionCsv(ObjectionImportDto importDto) throws ClientImportException {
		return null;
	}

	@Override
	public AreaImportResultDto importAreaShapes(AreaShapeImportDto importDto) {
		return null;
	}

	@Override
	public AreaPoiImportReportDto importAreaPoi(AreaPoiImportDto importDto) {
		return null;
	}

	/**
	 * It imports no deliverer from the file it is handed: a report of none new and none updated.
	 */
	private static DelivererImportReportDto noDeliverersImported() {
		DelivererImportReportDto report = new DelivererImportReportDto();
		report.setErrorMessages(new ErrorMessages());
		return report;
	}

	/**
	 * The stand-in has no street net to place addresses on, so no parcel is imported.
	 */
	@Override
	public Tupel<Collection<ParcelDto>, ParcelImportResultDto> importParcelsSetId(
			Collection<SimpleAddressDto> addresses, int idLength, String idPrefix) {
		return new Tupel<>(new ArrayList<>(), new ParcelImportResultDto());
	}
}
