/*
 * Implements the address lookups as thin forwarding calls to the street search service from
 * getGeoServerStub().getStreetSearchBi(), using the GeoServerStub and ModelCache handed to
 * AbstractCaller. Each method passes its arguments on and sends picked models as proxies, made by
 * createProxy and cast to the matching DTO type. Returned DTOs are converted to client models with
 * the inherited convertDtosToModels or convertDtoToModel. The parcel pair methods rebuild their
 * list one entry at a time, converting only the parcel and keeping the Double, and the CSV methods
 * return the server's DefaultCsvResultDto untouched. The class declares no fields of its own.
 */
package de.alrevio.peppergis.client.communication;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public class StreetSearchCallerImpl extends AbstractCaller implements StreetSearchCaller {

    /**
     * Both arguments go straight to AbstractCaller; every call below reaches the server and the
     * cache through its getters.
     */
    public StreetSearchCallerImpl(final GeoServerStub geoServerStub, final ModelCache modelCache) {
        super(geoServerStub, modelCache);
    }

    @Override
    public List<PostcodeModel> searchPostcodesStartsWith(final Country country, final String part, final boolean fetchParcels) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchPostcodesStartsWith(country, part, fetchParcels));
    }

    @Override
    public List<CityModel> searchCitiesStartsWith(final PostcodeModel postcode, final String part, final boolean fetchParcels) {
        // postcode must not be null: createProxy is called on it before the request, so a null
        // throws NullPointerException here rather than reaching the server.
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchCitiesStartsWith((PostcodeDto) postcode.createProxy(), part, fetchParcels));
    }

    @Override
    public List<DistrictModel> searchDistrictsStartsWith(final PostcodeModel postcode, final CityModel city, final String part, final boolean fetchParcels) {
        // Both the postcode and the city are sent as proxies, so both must be non-null, and the
        // casts need createProxy to return a PostcodeDto and a CityDto.
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchDistrictsStartsWith((PostcodeDto) postcode.createProxy(), (CityDto) city.createProxy(), part, fetchParcels));
    }

    @Override
    public List<StreetModel> searchStreetsStartsWith(final PostcodeModel postcode, final CityModel city, final DistrictModel district, final String part, final boolean fetchParcel) {
        // Same as the district search, with the chosen district added as a DistrictDto proxy; all
        // three models must be non-null.
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchStreetsStartsWith((PostcodeDto) postcode.createProxy(), (CityDto) city.createProxy(), (DistrictDto) district
                .createProxy(),
                part, fetchParcel));
    }

    @Override
    public List<Tupel<ParcelModel, Double>> searchParcelsFuzzy(Country country, String postCode, String city, String district, String street, String houseNumber, String houseNumberAddition,
            ParcelType parcelType) {
        // The server returns each ParcelDto paired with a Double; the pairs are rebuilt because
        // the caller expects a ParcelModel in the first slot.
        List<Tupel<ParcelDto, Double>> dtoTupels = getGeoServerStub().getStreetSearchBi().searchParcelsFuzzy(country, postCode, city, district, street, houseNumber, houseNumberAddition, parcelType);
        // Sized to the server list, since exactly one pair is added per DTO pair.
        List<Tupel<ParcelModel, Double>> tupels = new ArrayList<>(dtoTupels.size());
        for (Tupel<ParcelDto, Double> tupel : dtoTupels) {
            // The Double is copied unchanged and order is kept, so (dtoA, 0.8), (dtoB, 0.5) become
            // (modelA, 0.8), (modelB, 0.5); the cast holds only while convertDtoToModel maps a
            // ParcelDto to a ParcelModel.
            tupels.add(new Tupel<>((ParcelModel) convertDtoToModel(tupel.getElement1()), tupel.getElement2()));
        }
        return tupels;
    }

    @Override
    public Collection<Tupel<ParcelModel, Double>> searchParcelsFuzzyAddress(final ParcelSearchDtoImplMap parcelSearchDto) {
        // Only the result list of the SearchResultDto is used; any other fields it carries are
        // dropped here.
        final SearchResultDto<Tupel<ParcelDto, Double>> resultDto = getGeoServerStub().getStreetSearchBi().searchParcelsFuzzyAddress(parcelSearchDto);
        // getResult() is read twice, once for sizing and once for the loop, so it must not be
        // null; an empty result yields an empty collection.
        final Collection<Tupel<ParcelModel, Double>> tupels = new ArrayList<>(resultDto.getResult().size());
        for (final Tupel<ParcelDto, Double> tupel : resultDto.getResult()) {
            tupels.add(new Tupel<>((ParcelModel) convertDtoToModel(tupel.getElement1()), tupel.getElement2()));

        }
        return tupels;
    }

    @Override
    public Collection<StreetModel> searchStreetsWithPart(final String part) {
        // Takes only the part, with no country or parent model, so the scope of the search is left
        // to the server.
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchStreetsWithPart(part));
    }

    @Override
    public Collection<DistrictModel> searchDistrictWithPart(final String part) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchDistrictWithPart(part));
    }

    @Override
    public Collection<CityModel> searchCityWithPart(final String part) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().searchCityWithPart(part));
    }

    @Override
    public List<StreetModel> findStreetsFuzzy(final Country country, final String postcode, final String city, final String district, final String street) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().findStreetsFuzzy(country, postcode, city, district, street));
    }

    @Override
    public Collection<StreetModel> findStreetExact(final Country country, final String postcode, final String city, final String district, final String street) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().findStreetExact(country, postcode, city, district, street));
    }

    @Override
    public Collection<ParcelModel> findParcelExact(Country country, String postcode, String city, String district, String street, String housenumber, String housenumberExtension,
            ParcelType type) {
        // The extra false fills a server parameter that this interface does not expose, so every
        // exact parcel lookup through this class sends it as false.
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().findParcelExact(country, postcode, city, district, street, housenumber, housenumberExtension, false, type));
    }

    @Override
    public DefaultCsvResultDto bulkSearchStreets(DefaultCsvDto streetImportDto) {
        // CSV searches pass their DTOs through and return the server's result without model
        // conversion.
        return getGeoServerStub().getStreetSearchBi().bulkSearchStreets(streetImportDto);
    }

    @Override
    public DefaultCsvResultDto searchPostcodeDistrictRelation(GenericCsvDto addressImportDto, int olStreetMaxCount, List<String> searchIndexes, AddressSearchType addressSearchType, boolean duplicated) {
        return getGeoServerStub().getStreetSearchBi()
                .searchPostcodeDistrictRelation(addressImportDto, olStreetMaxCount, searchIndexes, addressSearchType, duplicated);
    }

    @Override
    public DefaultCsvResultDto searchStreet(GenericCsvDto addressImportDto, int olStreetMaxCount, List<String> searchIndexes, AddressSearchType chooseAddressSearchType, boolean duplicated) {
        // The parameter is named chooseAddressSearchType here but is forwarded in the same
        // position as addressSearchType in the other CSV call.
        return getGeoServerStub().getStreetSearchBi().searchStreet(addressImportDto, olStreetMaxCount, searchIndexes, chooseAddressSearchType, duplicated);
    }

    @Override
    public DefaultCsvResultDto searchCoordinates(GenericCsvDto genericCsvDto, int olParcelMaxCount, List<String> columns, boolean duplicated, int posAccuracy, CoordinateFactory coordinateFactory) {
        // Arguments are forwarded in declaration order, including the CoordinateFactory object
        // itself.
        return getGeoServerStub().getStreetSearchBi().searchCoordinates(genericCsvDto, olParcelMaxCount, columns, duplicated, posAccuracy, coordinateFactory);
    }

    @Override
    public Collection<CityModel> findCitiesExact(Country country, String postcode, String city) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().findCitiesExact(country, postcode, city));
    }

    @Override
    public Collection<DistrictModel> findDistrictsExact(Country country, String postcode, String city, String district) {
        return convertDtosToModels(getGeoServerStub().getStreetSearchBi().findDistrictsExact(country, postcode, city, district));
    }

    @Override
    public List<Tupel<ParcelModel, Double>> searchParcelsInternal(Country country, String postcode, String city, String district, String street, String houseNumber, String houseNumberAddition,
            ParcelType parcelType) {
        // Same conversion as searchParcelsFuzzy, only against the server's searchParcelsInternal;
        // the order and the Double values of the pairs are kept.
        List<Tupel<ParcelDto, Double>> dtoTupels = getGeoServerStub().getStreetSearchBi().searchParcelsInternal(country, postcode, city, district, street, houseNumber, houseNumberAddition,
                parcelType);
        List<Tupel<ParcelModel, Double>> tupels = new ArrayList<>(dtoTupels.size());
        for (Tupel<ParcelDto, Double> tupel : dtoTupels) {
            tupels.add(new Tupel<>((ParcelModel) convertDtoToModel(tupel.getElement1()), tupel.getElement2()));
        }
        return tupels;
    }

}
