/*
 * Extends the address importer with two optional house-number-to columns, so one CSV line can
 * describe a range of house numbers, and provides static helpers that turn a parsed line into a
 * street-net search. getParcelFromLine filters a line's values down to the address columns, and
 * getParcelFromDefinition sends that map to the street-net caller of the given ModelEnviroment,
 * searching either a single number or a range. The two to fields are appended after the seven
 * inherited fields.
 */
package de.alrevio.peppergis.client.importer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.dto.location.RangeType;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.message.MessageResolver;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAddressRangeCsvImporter<D extends GenericCsvDto> extends AbstractAddressCsvImporter<D> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAddressRangeCsvImporter.class);

    private CsvColumnChoiceField housenumberToField;
    private CsvColumnChoiceField housenumberExtToField;

    public AbstractAddressRangeCsvImporter(boolean alloptional) {
	super(alloptional);
	MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

	// Unlike the inherited fields, these regexes are written out and anchored: a header matches
	// only if it is one of the listed names followed by a space and bis.
	housenumberToField = new CsvColumnChoiceField(
		messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_TO),
		AddressColumns.HOUSENUMBER_TO, "^(?:Hausnummer|hausnr|housenumber) bis$", true);
	housenumberExtToField = new CsvColumnChoiceField(
		messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_TO_EXTENSION),
		AddressColumns.HOUSENUMBER_TO_EXTENSION,
		"^(?:Hausnummererweiterung|Hausnummerzusatz|zusatz|Hausnummer erw|housenumber_ext) bis$", true);
    }

    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
	super.addCsvFields(choiceFields);
	choiceFields.add(housenumberToField);
	choiceFields.add(housenumberExtToField);
    }

    /**
     * Collects the address columns of a line.
     *
     * @param parcelDefinition the values of the line by column
     * @return the non-null address values, or null if the line has no street
     */
    public static Map<AddressColumns, String> getParcelFromLine(Map<Object, String> parcelDefinition) {
	// A blank street counts as missing through StringUtil.isBlank; in the copied map only null
	// values are dropped, so blank strings for other columns are kept.
	Map<AddressColumns, String> definition = null;
	String street = parcelDefinition.get(AddressColumns.STREET);
	if (!StringUtil.isBlank(street)) {
	    definition = new HashMap<AddressColumns, String>();
	    for (AddressColumns key : AddressColumns.values()) {
		String value = parcelDefinition.get(key);
		if (value != null) {
		    definition.put(key, value);
		}
	    }
	}
	return definition;
    }

    public static Collection<Tupel<Tupel<ParcelModel, ImmutablePoint>, Double>> getParcelFromDefinition(
	    ModelEnviroment modelEnviroment,
	    Map<AddressColumns, String> parcelDefinition) {

	String countryString = parcelDefinition.get(AddressColumns.COUNTRY);
	String street = parcelDefinition.get(AddressColumns.STREET);
	String postcode = parcelDefinition.get(AddressColumns.POSTCODE);
	String city = parcelDefinition.get(AddressColumns.CITY);
	String district = parcelDefinition.get(AddressColumns.DISTRICT);
	String houseNumber = parcelDefinition.get(AddressColumns.HOUSENUMBER);
	String houseNumberExt = parcelDefinition.get(AddressColumns.HOUSENUMBER_EXTENSION);

	String houseNumberTo = parcelDefinition.get(AddressColumns.HOUSENUMBER_TO);
	String houseNumberToExt = parcelDefinition.get(AddressColumns.HOUSENUMBER_TO_EXTENSION);
	String rangeTypeString = parcelDefinition.get(AddressColumns.HOUSENUMBER_RANGETYPE);
	// A blank range-type column defaults to BOTH; any other text must equal a RangeType constant
	// name exactly, or valueOf throws IllegalArgumentException.
	RangeType rangeType = StringUtil.isBlank(rangeTypeString)
		? RangeType.BOTH
		: RangeType.valueOf(rangeTypeString);
	// A blank country is passed on as null; otherwise the country is looked up fuzzily.
	Country country = StringUtil.isBlank(countryString)
		? null
		: CountryUtil.searchCountryFuzzy(countryString);

	// With neither a to number nor a to extension, the search is still a range, but its start and
	// end are the same house number and extension.
	if (StringUtil.isBlank(houseNumberTo) && StringUtil.isBlank(houseNumberToExt)) {
	    // try to find a single coordinate
	    LOGGER.debug("try to find single parcel");
	    LOGGER.debug(country + "-" + postcode + " " + city + "-" + district + " " + street + " " + houseNumber
		    + ""
		    + houseNumberExt);
	    Collection<Tupel<Tupel<ParcelModel, ImmutablePoint>, Double>> searchParcelOrCoordinateRange = modelEnviroment
		    .getAllCaller()
		    .getStreetNetCaller()
		    .searchParcelOrCoordinateRange(country, postcode, city, district, street, houseNumber,
			    houseNumberExt, houseNumber, houseNumberExt, rangeType);

	    return searchParcelOrCoordinateRange;
	} else {
	    // get a coordinate range
	    LOGGER.debug("try to find parcel range");
	    LOGGER.debug(country + "-" + postcode + " " + city + "-" + district + " " + street + " " + houseNumber
		    + ""
		    + houseNumberExt + "-" + houseNumberTo + "" + houseNumberToExt);
	    // Only a to extension was given, so the range stays within one house number; for example
	    // number 12 with extension a and to extension c searches from 12 with a up to 12 with c.
	    if (StringUtil.isBlank(houseNumberTo)) {
		houseNumberTo = houseNumber;
	    }

	    return modelEnviroment
		    .getAllCaller()
		    .getStreetNetCaller()
		    .searchParcelOrCoordinateRange(country, postcode, city, district, street, houseNumber,
			    houseNumberExt, houseNumberTo, houseNumberToExt, rangeType);

	}

    }
}
