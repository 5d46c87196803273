package de.alrevio.peppergis.server.simplews;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.logistic.type.RangeType;
import de.alrevio.peppergis.bi.StreetSearchBi;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectParcelRelFullDto;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.ParcelAreaRelationFields;
import de.alrevio.peppergis.dto.lucene.ParcelSearchDtoImplMap;
import de.alrevio.peppergis.dto.map.CityAliasFullDto;
import de.alrevio.peppergis.dto.map.CityDto;
import de.alrevio.peppergis.dto.map.CityFullDto;
import de.alrevio.peppergis.dto.map.DistrictAliasFullDto;
import de.alrevio.peppergis.dto.map.DistrictDto;
import de.alrevio.peppergis.dto.map.DistrictFullDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;
import de.alrevio.peppergis.dto.map.PostcodeFullDto;
import de.alrevio.peppergis.dto.map.StreetAliasFullDto;
import de.alrevio.peppergis.dto.map.StreetDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.WorkType;
import de.alrevio.util.international.country.Country;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.ralsarix.util.io.CsvWriter;

/**
 * Stand-in of the server's binding of {@link StreetSearchBi}: the server is not part of this
 * repository. It answers from what the client saved in the in-memory store; its matching (the data
 * manager's Abgleich) writes to each row of the sent CSV the saved postcode-district relation,
 * street, parcel or area that its address parts name; everything else gets an empty answer.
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
	public Collection<PostcodeDto> searchPostcodesStartsWith(Country country, String part, boolean fetchParcels) {
		// the saved postcodes of the country that start with the part, by name (the alias pane's postcode list)
		return all(PostcodeFullDto.class).stream().filter(p -> p.getCountry() == country && p.getName() != null && p.getName().startsWith(part))
				.sorted(Comparator.comparing(PostcodeFullDto::getName)).map(PostcodeDto.class::cast).collect(Collectors.toList());
	}

	@Override
	public Collection<CityDto> searchCitiesStartsWith(PostcodeDto postcode, String part, boolean fetchParcels) {
		return new ArrayList<>();
	}

	@Override
	public Collection<DistrictDto> searchDistrictsStartsWith(PostcodeDto postcode, CityDto city, String part,
			boolean fetchParcels) {
		return new ArrayList<>();
	}

	@Override
	public Collection<StreetDto> searchStreetsStartsWith(PostcodeDto postcode, CityDto city, DistrictDto district,
			String part, boolean fetchParcels) {
		return new ArrayList<>();
	}

	@Override
	public List<Tupel<ParcelDto, Double>> searchParcelsFuzzy(Country country, String postcode, String city,
			String district, String street, String houseNumber, String houseNumberAddition, ParcelType parcelType) {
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
			String street, String housenumber, String housenumberExtension, boolean exclInactive, ParcelType parcelType) {
		return new ArrayList<>();
	}

	@Override
	public DefaultCsvResultDto bulkSearchStreets(DefaultCsvDto streetCsv) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchPostcodeDistrictRelation(GenericCsvDto streetCsv, int startStreetColumn,
			List<String> searchIndexes, AddressSearchType type, boolean duplicated) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchStreet(GenericCsvDto streetCsv, int startStreetColumn, List<String> searchIndexes,
			AddressSearchType type, boolean duplicated) {
		return null;
	}

	@Override
	public DefaultCsvResultDto searchCoordinates(GenericCsvDto streetCsv, int olParcelMaxCount,
			List<String> columns, boolean duplicated, int posAccuracy, CoordinateFactory coordinateFactory) {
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
			String cityNameFilter, String districtNameFilter, String streetNameListFilter, String houseNumberFilter,
			String houseNumberAdditionFilter, ParcelType parcelType) {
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

	/**
	 * The address parts of a row that the matching compares, in the order of {@link #names}.
	 */
	private static final CsvGeoCodingField[] ADDRESS = { CsvGeoCodingField.POSTCODE, CsvGeoCodingField.CITY,
			CsvGeoCodingField.DISTRICT, CsvGeoCodingField.STREET, CsvGeoCodingField.HOUSENUMBER,
			CsvGeoCodingField.HOUSENUMBER_EXTENSION };

	/**
	 * A found match's value of the matching column.
	 */
	private static final String MATCHED = String.valueOf(1.0);

	/**
	 * Abgleich Ortsteile: the saved postcode-district relation of the row's postcode, city and
	 * district, written as country, postcode, city, district and matching.
	 */
	static DefaultCsvResultDto postcodeDistrictsMatched(GenericCsvDto csv, List<String> columns, AddressSearchType type) {
		return matched(csv, columns, cell -> all(PostcodeDistrictRelationFullDto.class).stream().map(r -> names(r, null, null, type))
				.filter(names -> agrees(cell, names, 3, type)).limit(1).map(names -> values(names, 4)).collect(Collectors.toList()));
	}

	/**
	 * Abgleich Straßen: the saved street of the row's postcode, city, district and street, written
	 * as country, postcode, city, district, street and matching.
	 */
	static DefaultCsvResultDto streetsMatched(GenericCsvDto csv, List<String> columns, AddressSearchType type) {
		return matched(csv, columns, cell -> all(StreetFullDto.class).stream().map(s -> names(null, s, null, type))
				.filter(names -> agrees(cell, names, 4, type)).limit(1).map(names -> values(names, 5)).collect(Collectors.toList()));
	}

	/**
	 * Abgleich Hausnummer: the saved parcel at the row's address, written as its key, country,
	 * address, WGS84 coordinate and matching.
	 */
	static DefaultCsvResultDto parcelsMatched(GenericCsvDto csv, List<String> columns, AddressSearchType type) {
		return matched(csv, columns, cell -> all(ParcelFullDto.class).stream().filter(p -> agrees(cell, names(null, p.getStreet(), p, type), 6, type))
				.limit(1).map(p -> parcelValues(p, type, Wgs84Factory.INSTANCE, null)).collect(Collectors.toList()));
	}

	/**
	 * Abgleich Abschnitt Hausnummer: each saved parcel of the row's street whose house number lies
	 * between the row's house number and house number to (the odd or even ones where its range type
	 * asks so), written as for the house number, one row each.
	 */
	static DefaultCsvResultDto parcelRangesMatched(GenericCsvDto csv, List<String> columns, AddressSearchType type) {
		return matched(csv, columns, cell -> {
			Integer from = number(cell.apply(CsvGeoCodingField.HOUSENUMBER));
			Integer to = cell.apply(CsvGeoCodingField.HOUSENUMBER_TO).isEmpty() ? from : number(cell.apply(CsvGeoCodingField.HOUSENUMBER_TO));
			String range = cell.apply(CsvGeoCodingField.RANGE_TYPE).toUpperCase();
			return all(ParcelFullDto.class).stream().filter(p -> {
				Integer houseNumber = number(p.getHouseNumber());
				return from != null && to != null && houseNumber != null && houseNumber >= from && houseNumber <= to
						&& (!range.equals(RangeType.EVEN.name()) || houseNumber % 2 == 0) && (!range.equals(RangeType.ODD.name()) || houseNumber % 2 == 1)
						&& agrees(cell, names(null, p.getStreet(), p, type), 4, type);
			}).sorted(Comparator.comparing((ParcelFullDto p) -> number(p.getHouseNumber()))).map(p -> parcelValues(p, type, Wgs84Factory.INSTANCE, null))
					.collect(Collectors.toList());
		});
	}

	/**
	 * Abgleich Koordinaten: the saved parcel nearest to the row's X and Y in the chosen projection,
	 * written as for the house number, its coordinate in that projection with the decimal places.
	 */
	static DefaultCsvResultDto coordinatesMatched(GenericCsvDto csv, List<String> columns, int decimalPlaces,
			CoordinateFactory.Projections projection) {
		CoordinateFactory factory = CoordinateFactory.getInstance(projection);
		return matched(csv, columns, cell -> {
			Coordinate asked;
			try {
				asked = MercatorFactory.INSTANCE.createCoordinate(factory.createCoordinate(
						Double.parseDouble(cell.apply(CsvGeoCodingField.X).replace(',', '.')), Double.parseDouble(cell.apply(CsvGeoCodingField.Y).replace(',', '.'))));
			} catch (NumberFormatException e) {
				return List.of();
			}
			return all(ParcelFullDto.class).stream().filter(p -> p.getGeom() != null).min(Comparator.comparing((ParcelFullDto p) -> {
				Coordinate at = MercatorFactory.INSTANCE.createCoordinate(p.getGeom().getGeoObject().getCoordinate());
				return Math.hypot(at.getX() - asked.getX(), at.getY() - asked.getY());
			})).map(p -> List.of(parcelValues(p, AddressSearchType.EXACT, factory, decimalPlaces))).orElse(List.of());
		});
	}

	/**
	 * Areas by address: each saved area of the layer with a saved relation to the parcel at the
	 * row's address, written as the parcel-area relation import names it: layer, area name, area
	 * shortcut and parcel key, one row each.
	 */
	static DefaultCsvResultDto areasMatched(GenericCsvDto csv, AddressSearchType type, AreaLayerDto layer) {
		List<String> columns = Stream.of(ParcelAreaRelationFields.AREA_LAYER, ParcelAreaRelationFields.AREA_NAME,
				ParcelAreaRelationFields.AREA_SHORTCUT, ParcelAreaRelationFields.PARCEL_KEY).map(Enum::name).collect(Collectors.toList());
		AreaLayerFullDto savedLayer = saved(AreaLayerFullDto.class, layer);
		return matched(csv, columns, cell -> {
			List<List<String>> found = new ArrayList<>();
			for (ParcelFullDto parcel : all(ParcelFullDto.class)) {
				if (agrees(cell, names(null, parcel.getStreet(), parcel, type), 6, type)) {
					for (AreaObjectParcelRelFullDto relation : all(AreaObjectParcelRelFullDto.class)) {
						AreaObjectFullDto area = relation.getParcel() != null && parcel.getId().equals(relation.getParcel().getId())
								? saved(AreaObjectFullDto.class, relation.getAreaObject()) : null;
						if (area != null && savedLayer != null && area.getAreaLayer() != null && savedLayer.getId().equals(area.getAreaLayer().getId())) {
							found.add(Stream.of(savedLayer.getDisplayname(), area.getDisplayname(), area.getShortcut(), parcel.getImportKey())
									.map(v -> Objects.toString(v, "")).collect(Collectors.toList()));
						}
					}
					break;
				}
			}
			return found;
		});
	}

	/**
	 * The sent CSV with the columns appended to its head and, appended to each row, the values of
	 * each of its matches (a row each), or empty ones where it matches nothing. A match is found by
	 * the row's cells of the mapped columns.
	 */
	private static DefaultCsvResultDto matched(GenericCsvDto csv, List<String> columns,
			Function<Function<CsvGeoCodingField, String>, List<List<String>>> matches) {
		StringWriter out = new StringWriter();
		try {
			List<List<String>> rows = rows(csv);
			CsvWriter writer = new CsvWriter(out);
			writer.setDelim(csv.getDelim());
			writer.setText(csv.getTextQuote());
			List<String> head = rows.get(0);
			writer.writeLine(Stream.concat(head.stream(), columns.stream()).collect(Collectors.toList()));
			for (List<String> row : rows.subList(1, rows.size())) {
				if (!CsvReader.isLineEmpty(row)) {
					List<List<String>> found = matches.apply(column -> cell(csv, head, row, column));
					for (List<String> values : found.isEmpty() ? List.of(Collections.nCopies(columns.size(), "")) : found) {
						writer.writeLine(Stream.concat(row.stream(), values.stream()).collect(Collectors.toList()));
					}
				}
			}
			writer.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		DefaultCsvResultDto result = new DefaultCsvResultDto();
		result.setContent(out.toString().getBytes(Charset.forName(csv.getEncoding())));
		return result;
	}

	/**
	 * The names a saved postcode-district relation, or a street with its relation, or a parcel at
	 * its street answer to, part by part: the country's sign, then in the order of {@link #ADDRESS};
	 * each part's own name first, then the saved aliases of its city, district and street where
	 * the search type compares aliases.
	 */
	private static List<List<String>> names(PostcodeDistrictRelationDto relationReference, StreetDto streetReference, ParcelFullDto parcel,
			AddressSearchType type) {
		StreetFullDto street = saved(StreetFullDto.class, streetReference);
		PostcodeDistrictRelationFullDto relation = saved(PostcodeDistrictRelationFullDto.class,
				street == null ? relationReference : street.getPostcodeDistrictRelation());
		PostcodeFullDto postcode = relation == null ? null : saved(PostcodeFullDto.class, relation.getPostcode());
		DistrictFullDto district = relation == null ? null : saved(DistrictFullDto.class, relation.getDistrict());
		CityFullDto city = district == null ? null : saved(CityFullDto.class, district.getCity());
		boolean aliases = type == AddressSearchType.EXACT_WITH_ALIASES;
		return List.of(List.of(postcode == null || postcode.getCountry() == null ? "" : postcode.getCountry().getVehicleSign()),
				List.of(postcode == null ? "" : postcode.getName()),
				named(city, city == null ? null : city.getName(), aliases, a -> ((CityAliasFullDto) a).getName()),
				named(district, district == null ? null : district.getName(), aliases, a -> ((DistrictAliasFullDto) a).getName()),
				named(street, street == null ? null : street.getName(), aliases, a -> ((StreetAliasFullDto) a).getName()),
				List.of(parcel == null ? "" : Objects.toString(parcel.getHouseNumber(), "")),
				List.of(parcel == null ? "" : Objects.toString(parcel.getHouseNumberExtension(), "")));
	}

	private static List<String> named(AbstractSpecificDto saved, String name, boolean aliases, Function<Object, String> aliasName) {
		List<String> names = new ArrayList<>(List.of(Objects.toString(name, "")));
		if (aliases && saved != null) {
			children(saved, "alias").forEach(a -> names.add(aliasName.apply(a)));
		}
		return names;
	}

	/**
	 * Whether the row names one of the first address parts at least and each it names is one of the
	 * saved names of that part: ignoring case, and for a fuzzy search also all but letters and digits.
	 */
	private static boolean agrees(Function<CsvGeoCodingField, String> cell, List<List<String>> names, int parts, AddressSearchType type) {
		boolean named = false;
		for (int i = 0; i < parts; i++) {
			String asked = cell.apply(ADDRESS[i]);
			if (!asked.isEmpty()) {
				named = true;
				if (names.get(i + 1).stream().noneMatch(n -> type == AddressSearchType.FUZZY ? plain(n).equals(plain(asked)) : n.equalsIgnoreCase(asked))) {
					return false;
				}
			}
		}
		return named;
	}

	private static String plain(String name) {
		return name.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
	}

	/**
	 * The own names of the first parts, and the matching.
	 */
	private static List<String> values(List<List<String>> names, int parts) {
		List<String> values = names.stream().limit(parts).map(n -> n.get(0)).collect(Collectors.toList());
		values.add(MATCHED);
		return values;
	}

	/**
	 * A found parcel's key, country and address, its coordinate in the factory's projection (with
	 * the decimal places where given, else as the factory writes it) and the matching.
	 */
	private static List<String> parcelValues(ParcelFullDto parcel, AddressSearchType type, CoordinateFactory factory, Integer decimalPlaces) {
		List<String> values = new ArrayList<>(List.of(Objects.toString(parcel.getImportKey(), "")));
		values.addAll(values(names(null, parcel.getStreet(), parcel, type), 7));
		values.remove(values.size() - 1);
		Coordinate at = parcel.getGeom() == null ? null : factory.createCoordinate(parcel.getGeom().getGeoObject().getCoordinate());
		values.add(at == null ? "" : decimalPlaces == null ? factory.getStringX(at) : String.format(Locale.ROOT, "%." + decimalPlaces + "f", at.getX()));
		values.add(at == null ? "" : decimalPlaces == null ? factory.getStringY(at) : String.format(Locale.ROOT, "%." + decimalPlaces + "f", at.getY()));
		values.add(MATCHED);
		return values;
	}

	/**
	 * The number a house number starts with, or null.
	 */
	private static Integer number(String houseNumber) {
		String digits = houseNumber == null ? "" : houseNumber.trim().replaceAll("^(\\d*).*", "$1");
		return digits.isEmpty() ? null : Integer.valueOf(digits);
	}
}
