package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.bi.StreetSearchBi;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.international.country.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Stand-in of the server's binding of {@link StreetSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store and computes nothing;
 * everything else gets an empty answer.
 */
public class StreetSearchSimpleWsBinding extends AbstractSimpleWsBinding implements StreetSearchBi {

	@Override
	public Collection<StreetDto> findStreetExact(Country country, String postcode, String city, String district,
			String name) {
		return new ArrayList<>();
	}

	@Override
	public List<StreetDto> findStreetsFuzzy(Country country, String postcode, String city, String district,
			String name) {
		return new ArrayList<>();
	}

	@Override
	public Collection<PostcodeDto> searchPostcodesStartsWith(Country country, String part, boolean exclInactive) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CityDto> searchCitiesStartsWith(PostcodeDto postcode, String casing, boolean exclInactive) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DistrictDto> searchDistrictsStartsWith(PostcodeDto postcode, CityDto city, String string,
			boolean exclInactive) {
		return new ArrayList<>();
	}

	@Override
	public Collection<StreetDto> searchStreetsStartsWith(PostcodeDto postcode, CityDto city, DistrictDto district,
			String string, boolean exclInactive) {
		return new ArrayList<>();
	}

	@Override
	public List<Tupel<ParcelDto, Double>> searchParcelsFuzzy(Country country, String postcode, String city,
			String street, String district, String postcodeDistrict, String houseNumber, ParcelType parcelType) {
		return new ArrayList<>();
	}

	@Override
	public List<Tupel<ParcelDto, Double>> searchParcelsFuzzyWithoutDistrictButMatch(Country country, String postcode,
			String city, String street, String district, String lower, String upper, ParcelType parcelType) {
		return new ArrayList<>();
	}

	@Override
	public Collection<StreetDto> searchStreetsWithPart(String streetName) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DistrictDto> searchDistrictWithPart(String districtName) {
		return new ArrayList<>();
	}

	@Override
	public Collection<CityDto> searchCityWithPart(String cityName) {
		return new ArrayList<>();
	}

	@Override
	public Collection<ParcelDto> findParcelExact(Country country, String postcode, String city, String district,
			String postcodeDistrict, String street, String houseNumber, boolean exclInactive, ParcelType parcelType) {
		return new ArrayList<>();
	}

	@Override
	public DefaultCsvResultDto bulkSearchStreets(DefaultCsvDto streetCsv) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchPostcodeDistrictRelation(GenericCsvDto streetCsv, int startStreetColumn,
			List<String> streetLines, AddressSearchType type, boolean limitPostcodeDistrictRelations) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchStreet(GenericCsvDto streetCsv, int startStreetColumn, List<String> streetLines,
			AddressSearchType type, boolean limitPostcodeDistrictRelations) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchCoordinates(GenericCsvDto streetCsv, int startCoordinateColumn,
			List<String> coordinateLines, boolean hasHeader, int countryColumn, CoordinateFactory coordinateFactory) {
		return null;
	}

	@Override
	public Collection<CityDto> findCitiesExact(Country country, String postcodeNameFilter, String namePart) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DistrictDto> findDistrictsExact(Country country, String postcodeName, String cityName,
			String namePart) {
		return new ArrayList<>();
	}

	@Override
	public DefaultCsvResultDto searchParcels(GenericCsvDto genericCsv, int houseNumberColumn,
			List<String> houseNumberLines, AddressSearchType addressSearchType,
			boolean limitPostcodeDistrictRelations) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchParcelRanges(GenericCsvDto genericCsv, int houseNumberColumn,
			List<String> houseNumberLines, AddressSearchType addressSearchType,
			boolean limitPostcodeDistrictRelations) {
		return null;
	}

	@Override
	public Collection<ParcelDto> findParcelExactByAliasesIgnoringNonLettersAndCase(Country country, String postcodeName,
			String cityName, String districName, String postcodeDistrictName, String streetName, String houseNumber,
			ParcelType parcelType, boolean exclInactive) {
		return new ArrayList<>();
	}

	@Override
	public List<Tupel<ParcelDto, Double>> searchParcelsInternal(Country country, String postcodeNameFilter,
			String cityNameFilter, String districNameListFilter, String streetNameListFilter, String houseNumberFilter,
			String sourceFilter, ParcelType parcelType) {
		return new ArrayList<>();
	}

	@Override
	public SearchResultDto<Tupel<ParcelDto, Double>> searchParcelsFuzzyAddress(ParcelSearchDtoImplMap addressLuceneDto) {
		return parcelsAt(addressLuceneDto);
	}

	/**
	 * The saved parcels of the asked type and ids at the asked address, the inactive ones (whose
	 * last saved activation or deactivation deactivates them) where asked for, else the active ones, each a full
	 * match; at most the asked count, with the count of all found.
	 */
	static SearchResultDto<Tupel<ParcelDto, Double>> parcelsAt(ParcelSearchDtoImplMap search) {
		List<Tupel<ParcelDto, Double>> found = new ArrayList<>();
		for (ParcelFullDto parcel : all(ParcelFullDto.class)) {
			if ((search.getType() == null || search.getType() == parcel.getType())
					&& (search.getIds() == null || search.getIds().contains(parcel.getId()))
					&& Boolean.TRUE.equals(search.getSearchForInactive()) == inactive(parcel)
					&& atAddress(parcel, search.getLocationSearchDto())) {
				found.add(new Tupel<>(parcel, 1.0));
			}
		}
		SearchResultDto<Tupel<ParcelDto, Double>> result = new SearchResultDto<>();
		result.setRealCount(found.size());
		result.setMaxResultCount(search.getMaxResultCount());
		Integer max = search.getMaxResultCount();
		result.setResult(max == null || max >= found.size() ? found : new ArrayList<>(found.subList(0, max)));
		return result;
	}

	private static boolean inactive(ParcelFullDto parcel) {
		return all(ParcelHistoryFullDto.class).stream().filter(h -> h.getParcel() != null && parcel.getId().equals(h.getParcel().getId())
				&& (h.getWorkType() == WorkType.ACTIVATE || h.getWorkType() == WorkType.DEACTIVATE))
				.max(Comparator.comparing(ParcelHistoryFullDto::getId)).map(h -> h.getWorkType() == WorkType.DEACTIVATE).orElse(false);
	}

	@Override
	public DefaultCsvResultDto searchAreasByAddress(GenericCsvDto addressCsv, AddressSearchType searchType,
			AreaLayerDto areaLayerDto, Date simulationEndDate) {
		return null;
	}
}
