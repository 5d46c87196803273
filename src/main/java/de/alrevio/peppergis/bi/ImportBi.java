package de.alrevio.peppergis.bi;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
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

import java.util.Collection;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 *
 * Definiert die Schnittstelle für den Datenbankimport.
 */
public interface ImportBi {

	/**
	 * Importiert Touren aus dem CSV-Format.
	 * 
	 * @param importDto
	 * @return
	 * @throws TourImportException
	 */
	public TourImportReportDto importTourCsv(TourCsvImportDto importDto)
			throws TourImportException;
	
	/**
	 * Importiert Touren aus dem CSV-Format.
	 * 
	 * @param importDto
	 * @return
	 * @throws TourImport2Exception
	 */
	public TourImportReport2Dto importTourCsv2(TourCsvImport2Dto importDto)
			throws TourImport2Exception;

	/**
	 * Importiert die Abonnements aus dem CSV-Format.
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public SubscriptionImportReportDto importSubscriptionCsv(
			SubscriptionImportDto importDto) throws ClientImportException;

	/**
	 * Importiert Bereichsattributwerte aus einer CSV-Datei.
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException
	 */
	public AttributeValueImportResultDto<Tupel<String, String>> importAreaAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException;
	
	/**
	 * Importiert Abonnementattributwerte aus einer CSV-Datei.
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException
	 */
	public AttributeValueImportResultDto<String> importSubscriptionAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException;
	
	/**
	 * Importiert Parzellenattributwerte aus einer CSV-Datei.
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException
	 */
	public AttributeValueImportResultDto<String> importParcelAttributeValues(
			AttributeCsvDto attributes) throws AttributeValueImportException;

	/**
	 * Importiert die Hauskoordinaten aus einer CSV-Datei.
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public ParcelImportResultDto importHouseCoordinateCsv(ParcelImportDto importDto)
			throws ClientImportException;
	
	/**
	 * Importiert Interessantepunkt-Attributwerte aus einer CSV-Datei.
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException
	 */
	public AttributeValueImportResultDto<String> importPoiAttributeValues(
			AttributeCsvDto attributes) throws AttributeValueImportException;

	/**
	 * Importiert Interessanteorte aus einer CSV-Datei.
	 * 
	 * @param importDto
	 * @return
	 */
	public PoiImportResultDto importPois(PoiCsvImportDto importDto);

	/**
	 * Importiert Parzellen-Bereichs Relationen.
	 * 
	 * @param importCsv
	 * @param isUpdate
	 * @return
	 * @throws ClientImportException 
	 */
	public ParcelAreaRelationImportResultDto importParcelAreaRelations(GenericCsvDto importCsv, 
			boolean isUpdate, AreaLayerDto areaLayer, Date parcelTimestamp,
			Collection<DeliveryRoundDto> deliveryRounds)
			throws ClientImportException;
	
	/**
	 * Importiert Bereiche from PMD.
	 *
	 * @param areaLayer
	 * @param selectedAreaLocation
	 * @param selectedAreaNumber
	 * @return
	 * @throws ClientImportException
	 */
	public Collection<AreaObjectDto> downloadPmdAreas(AreaLayerDto areaLayer, String selectedAreaLocation,
			String selectedAreaNumber)
		throws ClientImportException;
	
	/**
	 * Liefert eine Straße für die angegebenen Daten. Nimmt dabei Alias Einträge direkt 
	 * (ohne Fuzzy Suche) mit.
	 * 
	 * @param country
	 * @param postcodeName
	 * @param cityName
	 * @param districtName
	 * @param streetName
	 * @return
	 */
	public StreetDto getStreet(Country country, String postcodeName, String cityName, String districtName, String streetName);
	
	/**
	 * Importiert die Zusteller aus einer CSV-Datei
	 * 
	 * @param importDto
	 * @return
	 * @throws DelivererImportException
	 */
	public DelivererImportReportDto importDelivererCsv(DelivererCsvImportDto importDto) throws DelivererImportException;
	
	/**
	 * Importiert die Bereichszuständigkeiten der Zusteller aus einer CSV-Datei
	 * 
	 * @param importDto
	 * @return
	 * @throws DelivererImportException 
	 */
	public DelivererImportReportDto importAreaDelivererCsv(DelivererCsvImportDto importDto) throws DelivererImportException;
	
	/**
	 * Importiert einen Datensatz der gefahrenen Route im CSV-Format
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public GeoTrackImportResultDto importGeoTrackingsCsv(GeoTrackCsvImportDto importDto) throws ClientImportException;
	
	/**
	 * Import einer einzelnen Parzelle mit allen zugewiesenen Feldern
	 * 
	 * @param importRef
	 * @param country
	 * @param postcode
	 * @param city
	 * @param district Stadtteil (aktuell wird Bereichslayerübersteurung nicht unterstützt)
	 * @param street
	 * @param housenumber
	 * @param housenumberExtension
	 * @param point
	 * @param type 
	 */
	public ParcelDto importSingleParcel(String importRef, Country country, String postcode, String city, String district,
			String street, String housenumber, String housenumberExtension, ImmutablePointDto point, ParcelType type);

	/**
	 * Liefert die Namen der für die PMD hochgeladenen Bereiche.
	 *
	 * @throws ClientImportException wenn irgendwas nicht passen sollte
	 */
	public Collection<Tripel<String, String, Collection<String>>> getPmdUploadedAreaNames() throws ClientImportException;
	
	/**
	 * Importiert die Briefmengen für die Bereiche.
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public LetterImportReportDto importLetterCsv(LetterImportDto importDto)
			throws ClientImportException;
	
	/**
	 * Importiert GPX-Dateien, die ein Gerät erzeugt hat, das den Weg der Zusteller abspeichert
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public GeoTrackImportResultDto importGeoTrackingsGpx(GeoTrackGpxImportDto importDto) throws ClientImportException;
	
	/**
	 * Importiert eine Straßentabelle.
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public AliasImportReportDto importStreetAlias(AliasCsvImportDto importDto) throws ClientImportException;
	
	/**
	 * Importiert eine Stadtteiltabelle.
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public AliasImportReportDto importDistrictAlias(AliasCsvImportDto importDto) throws ClientImportException;
	
	/**
	 * Importiert eine Städtetabelle.
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public AliasImportReportDto importCityAlias(AliasCsvImportDto importDto) throws ClientImportException;
	
	/**
	 * Importiert Briefattributwerte aus einer CSV-Datei.
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException
	 */
	public AttributeValueImportResultDto<String> importLetterAttributeValues(AttributeWithLayerCsvDto attributes)
			throws AttributeValueImportException;
	
	/**
	 * Erzeugt aus einer logistischen Lokation eine Parcelle.
	 * 
	 * Sucht zu erst in der Datenbank, wenn nicht gefunden wird aus dem Alias Tabellen
	 * ein Straßennamen gesucht und im Anschluss in OSM Parcellen gesucht.
	 * 
	 * Bei OSM Suche über das Land und Werte wie HNR, Stadt und dann Straße -> ähnliche HNR.
	 * 
	 * @param location
	 * @param type
	 * @return
	 */
	public ParcelDto findOrImportParcel(LogisticLocationDto<String> location, ParcelType type);
	
	/**
	 * Importiert Kunden-Daten aus der angegebenen CSV-Datei und verknüpft eventuell mit existierenden Abonnements
	 * 
	 * @param importDto
	 * @return
	 * @throws ClientImportException 
	 */
	public CustomerImportReportDto importCustomerCsv(CustomerImportDto importDto) throws ClientImportException;
	
	/**
	 * Importiert Zustellerattributwerte aus einer CSV-Datei
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException 
	 */
	public AttributeValueImportResultDto<String> importDelivererAttributeValues(
			DelivererAttributeCsvDto attributes) throws AttributeValueImportException;
	
	/**
	 * Importiert Bereichszuständigkeiten der Zusteller aus einer CSV-Datei
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException 
	 */
	public AttributeValueImportResultDto<String> importAreaDelivererAttributeValues(
			DelivererAttributeCsvDto attributes) throws AttributeValueImportException;
	
	/**
	 * Importiert Kundenattributwerte aus einer CSV-Datei
	 * 
	 * @param attributes
	 * @return
	 * @throws AttributeValueImportException 
	 */
	public AttributeValueImportResultDto<String> importCustomerAttributeValues(
			AttributeCsvDto attributes) throws AttributeValueImportException;
	
	/**
	 * Importiert Auswertungskandidaten.
	 *
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public SurveyCandidateImportReportDto importSurveyCandidateCsv(SurveyCandidateImportDto importDto)
		throws ClientImportException;

	/**
	 * Importiert Einsprüche die von einem fremd System erzeugt wurde.
	 *
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public ObjectionImportReportDto importObjectionCsv(ObjectionImportDto importDto)
		throws ClientImportException;
	
	/**
	 * Importiert Produktionen aus einer Lizenzierten Schnittstelle
	 * 
	 * @param importDto
	 * @return
	 */
	public DefaultCsvResultDto importProduction(ProductionImportDto importDto);

	/**
	 * Importiert VRM-Einsprüche aus einer CSV-Datei.
	 *
	 * @param importDto
	 * @return
	 * @throws ClientImportException
	 */
	public ObjectionImportReportDto importVrmObjectionCsv(ObjectionImportDto importDto) throws ClientImportException;

	/**
	 * Importiert Bereiche aus Shapedateien.
	 * @param importDto
	 * @return
	 */
	public AreaImportResultDto importAreaShapes(AreaShapeImportDto importDto);
	
	/**
	 * Importiert einen Bereich und Interessantepunkte aus einer CSV-Datei.
	 * 
	 * @param importDto
	 * @return
	 */
	public AreaPoiImportReportDto importAreaPoi(AreaPoiImportDto importDto);

	public Tupel<Collection<ParcelDto>, ParcelImportResultDto> importParcelsSetId(
			Collection<SimpleAddressDto> addresses, int idLength, String idPrefix);
}
