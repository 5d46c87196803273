/*
 * Declares the client-side import calls. They cover CSV imports of tours, points of interest,
 * deliverers, subscriptions and geo tracks, and parcel imports from a DTO, from single addresses
 * or locations, and from address lists. They also cover parcel-to-area relations, the download of
 * PMD areas and the listing of PMD-uploaded area names. Results come back as report or result
 * DTOs, or as client models where parcels, streets or area objects are returned. Failures surface
 * as ClientImportException, or as DelivererImportException for the two deliverer imports.
 * importTourCsv, importPois, getStreet and the three parcel calls that take addresses or locations
 * declare no checked exception.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto;
import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GeoTrackCsvImportDto;
import de.alrevio.peppergis.dto.importer.GeoTrackImportResultDto;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationImportResultDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.peppergis.dto.importer.ParcelImportResultDto;
import de.alrevio.peppergis.dto.importer.PoiCsvImportDto;
import de.alrevio.peppergis.dto.importer.PoiImportResultDto;
import de.alrevio.peppergis.dto.importer.ResultDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportDto;
import de.alrevio.peppergis.dto.importer.SubscriptionImportReportDto;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.peppergis.dto.importer.TourImportReportDto;
import de.alrevio.peppergis.dto.location.SimpleAddressDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.util.international.country.Country;

import java.util.Collection;
import java.util.Date;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public interface ImportCaller {

	public TourImportReportDto importTourCsv(TourCsvImportDto tourImport);

	public PoiImportResultDto importPois(PoiCsvImportDto poiImport);

	/**
	 * Unlike the tour and point-of-interest imports, this one declares ClientImportException and
	 * returns a plain ResultDto.
	 */
	public ResultDto importParcels(ParcelImportDto parcelImport) throws ClientImportException;
	
	/**
	 * Imports parcel-to-area relations from a generic CSV into the given layer for the given date.
	 * isUpdate and deliveryRounds are forwarded with the data.
	 */
	public ParcelAreaRelationImportResultDto importParcelAreaRelation(
			GenericCsvDto genericImport, boolean isUpdate, AreaLayerDto layer, Date date, Collection<DeliveryRoundDto> deliveryRounds) throws ClientImportException;

	/**
	 * The PMD area key and internal key are passed as plain String parameters on each call.
	 */
	public Collection<AreaObjectModel> downloadPmdAreas(AreaLayerModel targetLayer,
			String key, String internalKey) throws ClientImportException;

	/**
	 * Each entry is a triple of two strings and a collection of strings.
	 */
	public Collection<Tripel<String, String, Collection<String>>> getPmdUploadedAreaNames() throws ClientImportException;

	public DelivererImportReportDto importDeliverer(DelivererCsvImportDto importer) throws DelivererImportException;
	
	/**
	 * This call takes the same input type and returns the same report type as importDeliverer.
	 */
	public DelivererImportReportDto importAreaDeliverer(DelivererCsvImportDto importer) throws DelivererImportException;

	/**
	 * Takes a country plus postcode, city, district and street names and returns a StreetModel; no
	 * checked exception is declared.
	 */
	public StreetModel getStreet(Country country, String postcodeName, String cityName, String districtName, String streetName);

	public SubscriptionImportReportDto importSubscriptionCsv(SubscriptionImportDto subscriptionImport) throws ClientImportException;

	public GeoTrackImportResultDto importGeoTrackings(
			GeoTrackCsvImportDto geoTrackImport) throws ClientImportException;
	
	/**
	 * Takes an import reference, an address split into its parts, a coordinate and a ParcelType,
	 * and returns a single ParcelModel.
	 */
	public ParcelModel importSingleParcel(String importRef, Country country, String postcode, String city, String district,
		String street, String housenumber, String housenumberExtension, Coordinate coord, ParcelType type);
	
	/**
	 * Takes a LogisticLocationDto typed with String in place of separate address parts and returns
	 * a single ParcelModel.
	 */
	public ParcelModel findOrImportParcel(LogisticLocationDto<String> location, ParcelType parcelType);

	/**
	 * Imports a parcel for each address; the new parcels get ids of idLength characters that start
	 * with idPrefix.
	 */
	public Tupel<Collection<ParcelModel>, ParcelImportResultDto> importParcelsSetId(
			Collection<SimpleAddressDto> addresses, int idLength, String idPrefix);
}
