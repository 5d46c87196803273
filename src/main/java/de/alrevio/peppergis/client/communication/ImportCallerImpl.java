/*
 * Client-side gateway for bulk and single-record imports: every method fetches the server's import
 * interface from the GeoServerStub and forwards its arguments there. Report and result DTOs go
 * back to the caller as received. Street, parcel and area results pass through the inherited
 * DTO-to-model conversion, and model arguments become DTO proxies before sending. The class
 * declares no fields, so the calls need no fixed order.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.ModelCache;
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
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.peppergis.exception.TourImportException;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

import java.util.Collection;
import java.util.Date;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ImportCallerImpl extends AbstractCaller implements ImportCaller {

    public ImportCallerImpl(GeoServerStub geoServerStub, ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public TourImportReportDto importTourCsv(TourCsvImportDto csvTourImportDto) {
        // A TourImportException does not reach the caller. The report carried inside it is
        // returned in place of the normal one, so the caller gets a TourImportReportDto on both
        // success and failure and has to read the report to tell them apart.
        try {
            return getGeoServerStub().getImportBi().importTourCsv(csvTourImportDto);
        } catch (TourImportException e) {
            //handle tour ex
            return e.getTourImportReportDto();
        }

    }

    @Override
    public SubscriptionImportReportDto importSubscriptionCsv(SubscriptionImportDto csvSubscriptionImportDto)
            throws ClientImportException {
        // Nothing is caught here, so a ClientImportException reaches the caller directly, unlike
        // in the tour import above.
        return getGeoServerStub().getImportBi().importSubscriptionCsv(csvSubscriptionImportDto);
    }

    @Override
    public PoiImportResultDto importPois(PoiCsvImportDto poiCsvImportDto) {
        return getGeoServerStub().getImportBi().importPois(poiCsvImportDto);
    }

    @Override
    public ResultDto importParcels(ParcelImportDto parcelImportDto) throws ClientImportException {
        // Forwards to the server's house-coordinate CSV import and hands back the generic
        // ResultDto untouched.
        return getGeoServerStub().getImportBi().importHouseCoordinateCsv(parcelImportDto);
    }

    @Override
    public ParcelAreaRelationImportResultDto importParcelAreaRelation(GenericCsvDto dto, boolean isUpdate,
            AreaLayerDto areaLayerDto, Date date, Collection<DeliveryRoundDto> deliveryRounds)
                    throws ClientImportException {
        // All five arguments, including the update flag and the delivery rounds, pass through
        // unchanged. The area layer already arrives as a DTO, so no proxy conversion is needed.
        return getGeoServerStub().getImportBi().importParcelAreaRelations(dto, isUpdate, areaLayerDto, date,
                deliveryRounds);
    }

    @Override
    public StreetModel getStreet(Country country, String postcodeName, String cityName, String districtName,
            String streetName) {
        // The five address parts go to the server as given, and the returned street DTO is turned
        // into a StreetModel by the inherited convertDtoToModel.
        return convertDtoToModel(getGeoServerStub().getImportBi().getStreet(country, postcodeName, cityName,
                districtName, streetName));
    }

    @Override
    public Collection<AreaObjectModel> downloadPmdAreas(AreaLayerModel editBaseLayer, String key, String internalKey)
            throws ClientImportException {
        // The edit layer model is reduced to a DTO proxy before the call, and the returned area
        // DTOs are converted back to AreaObjectModels. key and internalKey are passed as given.
        return convertDtosToModels(getGeoServerStub().getImportBi()
                .downloadPmdAreas(convertModelToDtoProxy(editBaseLayer), key, internalKey));
    }

    @Override
    public DelivererImportReportDto importDeliverer(DelivererCsvImportDto dto) throws DelivererImportException {
        return getGeoServerStub().getImportBi().importDelivererCsv(dto);
    }

    @Override
    public DelivererImportReportDto importAreaDeliverer(DelivererCsvImportDto dto) throws DelivererImportException {
        // Same argument and report types as importDeliverer, but routed to the server's
        // area-deliverer CSV operation instead.
        return getGeoServerStub().getImportBi().importAreaDelivererCsv(dto);
    }

    @Override
    public GeoTrackImportResultDto importGeoTrackings(GeoTrackCsvImportDto geoTrackCsvImportDto)
            throws ClientImportException {
        return getGeoServerStub().getImportBi().importGeoTrackingsCsv(geoTrackCsvImportDto);
    }

    @Override
    public ParcelModel importSingleParcel(String importRef, Country country, String postcode, String city,
            String district, String street, String housenumber, String housenumberExtension, Coordinate coord,
            ParcelType type) {
        // The client Coordinate is wrapped in two steps, first into an immutable point and then
        // into the ImmutablePointDto the server expects. For a null coordinate the first step is
        // skipped and null is handed to ImmutablePointDto.create. The returned parcel DTO becomes
        // a ParcelModel.
        return convertDtoToModel(getGeoServerStub().getImportBi().importSingleParcel(importRef, country, postcode,
                city, district, street, housenumber, housenumberExtension,
                ImmutablePointDto.create(coord == null ? null : ImmutableGeoObjectFactory.createImmutablePoint(coord)),
                type));
    }

    @Override
    public Collection<Tripel<String, String, Collection<String>>> getPmdUploadedAreaNames() throws ClientImportException {
        // Returned as delivered by the server; the triples are not converted to models.
        return getGeoServerStub().getImportBi().getPmdUploadedAreaNames();
    }

    @Override
    public ParcelModel findOrImportParcel(LogisticLocationDto<String> location, ParcelType parcelType) {
        // The location keeps its DTO form on the way out, and the single parcel DTO that comes
        // back is converted to a ParcelModel.
        ParcelDto parcel = getGeoServerStub().getImportBi().findOrImportParcel(location, parcelType);
        return convertDtoToModel(parcel);
    }

    @Override
    public Tupel<Collection<ParcelModel>, ParcelImportResultDto> importParcelsSetId(
            Collection<SimpleAddressDto> addresses, int idLength, String idPrefix) {
        Tupel<Collection<ParcelDto>, ParcelImportResultDto> result = getGeoServerStub().getImportBi()
                .importParcelsSetId(addresses, idLength, idPrefix);
        // A new Tupel is built because only the first element needs conversion. The parcel DTOs
        // become ParcelModels, while the ParcelImportResultDto is reused as is. For example, a
        // server pair of parcel DTOs plus one result object becomes a pair of the converted models
        // plus that same result object.
        return new Tupel<Collection<ParcelModel>, ParcelImportResultDto>(convertDtosToModels(result.getElement1()),
                result.getElement2());
    }
}
