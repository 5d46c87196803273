/*
 * A coordinate-matching variant of the CSV geo search that maps only id, x and y columns. It
 * returns fixed answers to the search-type, duplicate and projection hooks, and starts the
 * server-side coordinate search with CSV parameters and extra header names.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;

public abstract class CoordinateSearchingAction extends AbstractCsvGeoSearchingAction {

	private static final long serialVersionUID = -2234441481574467651L;

	public CoordinateSearchingAction() {
		super("Abgleich Koordinaten");

	}

	/**
	 * Only these three inherited column fields are offered for mapping, in this order.
	 */
	protected List<CsvColumnChoiceField> getColumnMapFields() {
		return Arrays.asList(this.idField, this.xField, this.yField);
	}

	/**
	 * Fixed hook answers: false for the search type, true for the duplicate and coordinate-factory
	 * options.
	 */
	protected boolean showSearchType() {
		return false;
	}

	protected boolean showDuplicated() {
		return true;
	}

	protected boolean showCoordinateFactory() {
		return true;
	}

	@Override
	protected String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content) {
		// Eleven header names, each with PREFIX added, in this order: ID, the six address parts,
		// the house number extension, X, Y and MATCHING; the list is passed to searchCoordinates.
		List<String> headerExtension = new ArrayList<String>();

		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.ID));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.COUNTRY));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.POSTCODE));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.CITY));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.DISTRICT));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.STREET));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.X));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(AddressColumns.Y));
		headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.MATCHING));

		AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();

		GenericCsvDto dto = new GenericCsvDto();
		dto.setColumnMapping(this.getCsvGeocodingMapping());
		dto.setContent(content);

		String value = this.delimiterField.getValue();
		// An empty delimiter or quote falls back to ',' or '"'; otherwise only the first character
		// is used.
		dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
		dto.setEncoding(this.encodingField.getValue());

		value = this.textQuoteField.getValue();
		dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));

		Integer decimalPlaces = this.decimalPlacesField.getValue();
		CoordinateFactory.Projections coord = this.coordinateFactoryField.getValue();

		// Decimal places default to 5 when the field has no value, so a null Integer is never
		// unboxed.
		return asynchronousCaller.searchCoordinates(dto, 1, headerExtension, this.isDuplicated(), decimalPlaces == null ? 5 : decimalPlaces, coord);
	}

}
