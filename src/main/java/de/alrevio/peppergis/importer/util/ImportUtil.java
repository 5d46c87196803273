/*
 * Turns logistic locations into a ParcelImportDto holding comma-separated, double-quoted UTF-8
 * text and the column mapping needed to read it. createParcelImportDto sets the format and takes
 * the projection from the first location's geometry. It then maps each address column to a header
 * named after its enum constant and joins createImportParcelHeader with one createLine per
 * location. addField builds every row by prefixing the delimiter before quoting the value, so
 * every row starts with a comma.
 */
package de.alrevio.peppergis.importer.util;

import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.io.UnsupportedEncodingException;
import java.util.Collection;

import org.ralsarix.math.projection.CoordinateFactory;

public class ImportUtil {

	/**
	 * Used both for the DTO settings and by addField, so the written text and the declared format
	 * agree.
	 */
	private static final char DELIM = ',';
	private static final char TEXTQUOTE = '"';
	private static final String ENCODING = "UTF-8";

	public static ParcelImportDto createParcelImportDto(
			final Collection<LogisticQualifiedLocationDto> locations)
			throws UnsupportedEncodingException {
		ParcelImportDto parcelImportDto = new ParcelImportDto();
		parcelImportDto.setDelim(DELIM);
		parcelImportDto.setTextQuote(TEXTQUOTE);
		parcelImportDto.setEncoding(ENCODING);
		// Any failure here, such as an empty collection or a first location without geometry,
		// falls back to WGS84; only the first location is inspected.
		try {
			final CoordinateFactory factory = locations.iterator().next()
					.getGeom().getGeoObject().getCoordinateFactory();
			parcelImportDto.setCoordinateFactory(factory.getProjection());
		} catch (Exception e) {
			parcelImportDto.setCoordinateFactory(CoordinateFactory.Projections.Wgs84);
		}
		addColumnMapping(parcelImportDto);

		String content = createImportParcelHeader();
		for (LogisticQualifiedLocationDto location : locations) {
			// Rows are joined with the platform line separator, so the bytes differ between
			// systems; no separator follows the last row.
			content += System.getProperty("line.separator") + createLine(location);
		}
		// UTF-8 is required on every Java platform, so this encoding lookup does not fail in
		// practice.
		parcelImportDto.setContent(content.getBytes(ENCODING));
		return parcelImportDto;
	}

	/**
	 * Maps each import column to the header text createImportParcelHeader writes, which is the
	 * constant's name; STATUS gets no mapping here.
	 */
	public static void addColumnMapping(final ParcelImportDto parcelImportDto) {
		parcelImportDto.setSingleColumnMapping(ParcelImportDto.Columns.ID,
				ParcelImportDto.Columns.ID.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.COUNTRY,
				GenericCsvDto.AddressColumns.COUNTRY.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.POSTCODE,
				GenericCsvDto.AddressColumns.POSTCODE.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.CITY,
				GenericCsvDto.AddressColumns.CITY.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.DISTRICT,
				GenericCsvDto.AddressColumns.DISTRICT.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.STREET,
				GenericCsvDto.AddressColumns.STREET.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.HOUSENUMBER,
				GenericCsvDto.AddressColumns.HOUSENUMBER.name());
		parcelImportDto.setSingleColumnMapping(
				GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION,
				GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.X,
				GenericCsvDto.AddressColumns.X.name());
		parcelImportDto.setSingleColumnMapping(GenericCsvDto.AddressColumns.Y,
				GenericCsvDto.AddressColumns.Y.name());
	}

	/**
	 * Writes ID, country code, postcode, city, district, street, house number, extension, X and Y
	 * in that order, matching the header up to Y.
	 */
	public static String createLine(final LogisticQualifiedLocationDto location) {

		String line = addField("", location.getInternalId());
		line = addField(
				line,
				FormUtil.getStringDisplay(location.getCountry() == null ? ""
						: location.getCountry().getIso3166_2()));
		line = addField(line, FormUtil.getStringDisplay(location.getPostcode()));
		line = addField(line, FormUtil.getStringDisplay(location.getCity()));
		line = addField(line, FormUtil.getStringDisplay(location.getDistrict()));
		line = addField(line, FormUtil.getStringDisplay(location.getStreet()));
		line = addField(line,
				FormUtil.getStringDisplay(String.valueOf(location.getHousenumber())));
		line = addField(line, FormUtil.getStringDisplay(location.getExtension()));

		// Without a geometry or geo object, both coordinates are written as 0.0.
		ImmutablePointDto point = location.getGeom();
		if (point == null || point.getGeoObject() == null) {
			line = addField(line, "0.0");
			line = addField(line, "0.0");
		} else {
			line = addField(line, String.valueOf(point.getGeoObject().getX()));
			line = addField(line, String.valueOf(point.getGeoObject().getY()));
		}
		return line;
	}

	/**
	 * The order here must match createLine and addColumnMapping; STATUS is appended after Y.
	 */
	public static String createImportParcelHeader() {
		String header = addField("", ParcelImportDto.Columns.ID.name());
		header = addField(header, GenericCsvDto.AddressColumns.COUNTRY.name());
		header = addField(header, GenericCsvDto.AddressColumns.POSTCODE.name());
		header = addField(header, GenericCsvDto.AddressColumns.CITY.name());
		header = addField(header, GenericCsvDto.AddressColumns.DISTRICT.name());
		header = addField(header, GenericCsvDto.AddressColumns.STREET.name());
		header = addField(header, GenericCsvDto.AddressColumns.HOUSENUMBER.name());
		header = addField(header, GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION.name());
		header = addField(header, GenericCsvDto.AddressColumns.X.name());
		header = addField(header, GenericCsvDto.AddressColumns.Y.name());
		header = addField(header, ParcelImportDto.Columns.STATUS.name());
		return header;
	}

	/**
	 * Prefixes the delimiter, so addField("", "7") yields ,"7"; the value is wrapped in quotes as
	 * given.
	 */
	private static String addField(final String s, final String field) {
		return s + DELIM + TEXTQUOTE + field + TEXTQUOTE;
	}
}
