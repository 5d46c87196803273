/*
 * Coordinate-matching variant of the CSV geo search. The wizard shows only the ID, X and Y column
 * choices together with the projection and duplicate-filter options, and hides the search type.
 * startAsynchronousSearch packs the column mapping, file content and CSV settings into a
 * GenericCsvDto and passes it to searchCoordinates, along with the names of the columns to add to
 * the result.
 */
package de.alrevio.peppergis.clienttools.action.geosearch;

import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory.Projections;

public class CoordinateSearchingAction extends AbstractCsvGeoSearchingAction {
	private static final long serialVersionUID = -2234441481574467651L;

	public CoordinateSearchingAction(Window parent) {
		super(parent, "Abgleich Koordinaten");
	}

	@Override
	protected List<CsvColumnChoiceField> getColumnMapFields() {
		// The list is built anew on each call but always from the same three field instances, so
		// getWizard's two calls refer to identical fields.
		return Arrays.asList(idField, xField, yField);
	}

	@Override
	protected boolean showSearchType() {
		return false;
	}

	@Override
	protected boolean showDuplicated() {
		return true;
	}
	
	@Override
	protected boolean showCoordinateFactory() {
		return true;
	}
	
	@Override
	protected String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content) {
		// Builds eleven header names, each PREFIX plus a resolved label, in this order: ID,
		// country, postcode, city, district, street, house number, extension, X, Y, matching.
		List<String> headerExtension = new ArrayList<String>();
		MessageResolver messageResolver = ModelEnviroment
				.getMessageResolver();

		headerExtension.add(PREFIX
				+ messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.ID));
		headerExtension.add(PREFIX
				+ messageResolver
						.resolveMessageForEnum(AddressColumns.COUNTRY));
		headerExtension.add(PREFIX
				+ messageResolver
						.resolveMessageForEnum(AddressColumns.POSTCODE));
		headerExtension.add(PREFIX
				+ messageResolver.resolveMessageForEnum(AddressColumns.CITY));
		headerExtension.add(PREFIX
				+ messageResolver
						.resolveMessageForEnum(AddressColumns.DISTRICT));
		headerExtension.add(PREFIX
				+ messageResolver.resolveMessageForEnum(AddressColumns.STREET));
		headerExtension.add(PREFIX
				+ messageResolver
						.resolveMessageForEnum(AddressColumns.HOUSENUMBER));
		headerExtension
				.add(PREFIX
						+ messageResolver
								.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION));
		headerExtension.add(PREFIX
				+ messageResolver
						.resolveMessageForEnum(AddressColumns.X));
		headerExtension.add(PREFIX
				+ messageResolver.resolveMessageForEnum(AddressColumns.Y));
		headerExtension.add(PREFIX
				+ messageResolver
		.resolveMessageForEnum(ParcelImportDto.Columns.MATCHING));

		AsynchronousCaller asynchronousCaller = modelEnviroment
				.getAllCaller().getAsynchronousCaller();

		GenericCsvDto dto = new GenericCsvDto();
		dto.setColumnMapping(getCsvGeocodingMapping());
		dto.setContent(content);
		String value = delimiterField.getValue();
		// Only the first character is used, so "\t;" becomes a tab. An empty delimiter falls back
		// to a comma, not to the field's ";" default.
		dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
		dto.setEncoding(encodingField.getValue());
		value = textQuoteField.getValue();
		// An empty text quote falls back to a double quote.
		dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
		
		Integer decimalPlaces = decimalPlacesField.getValue();
		Projections coord = coordinateFactoryField.getValue();
		// A null decimal-places value is sent as 5. The returned token is what the dialog polls
		// with.
		return asynchronousCaller
				.searchCoordinates(dto, 1,
						headerExtension, isDuplicated(), decimalPlaces == null ? 5 : decimalPlaces, coord);
	}
}
