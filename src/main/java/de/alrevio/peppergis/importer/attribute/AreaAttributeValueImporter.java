/*
 * Builds the import wizard for area attribute values on top of the layer-aware attribute importer.
 * It supplies every area attribute descriptor, one ident column for the area, a valid-from date
 * field on the regular page, and the calls that start the server import and fetch its result.
 * Areas that were not found come back as pairs of strings, shown both as one joined text and as
 * two result columns headed by the area shortcut and area name.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.peppergis.importer.common.DateField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.time.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class AreaAttributeValueImporter extends
		AbstractAttributeValueWithLayerImporter<Tupel<String, String>, AttributeWithLayerCsvDto> {

	/**
	 * Holds the date field added to the regular page. It stays null until createRegularPage has
	 * run, so writeToDto needs the page to have been built first.
	 */
	private DateField from;

	@Override
	protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
		// Fetches the area descriptors remotely and wraps each one into the generic descriptor
		// type the base class works with. The list is sized to the descriptor count, and an empty
		// collection gives an empty list.
		Collection<AreaAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller()
				.getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
				descriptors.size());
		for (AreaAttributeValueDescriptorModel d : descriptors) {
			list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(d));
		}
		return list;
	}

	@Override
	protected Page createRegularPage(Iterator<Fieldset> addfieldsets,
			List<CsvColumnChoiceField> regularGroupList) {
		
		Page p = super.createRegularPage(addfieldsets, regularGroupList);
		
		// Today's normalized date goes in as both the first and the second date argument. The
		// field is also kept in from so that writeToDto can read it later.
		Date d = TimeUtil.normalize(new Date());
		p.addField(this.from = new DateField(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.validFrom"), d, d, null));
		
		return p;
	}

	@Override
	protected void writeToDto(AttributeWithLayerCsvDto dto) {
		// The base class fills its part of the DTO first, and the valid-from date chosen on the
		// regular page is added after that.
		super.writeToDto(dto);
		dto.setValidFrom(from.getValue());
	}

	@Override
	protected List<Tripel<String, Serializable, String>> getIdentColumns() {
		// A single ident column: its title comes from the area shortcut message, its canonical
		// name is "ID" and its header pattern is built by createRegex from the listed aliases.
		return Collections.singletonList(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.area.shortcut"),
						"ID", createRegex("nummer", "Gebietsnummer", "Bezirksnummer", "Bezirks-ID", "Gebiets-ID")));
		
	}

	@Override
	protected String getDialogTitle() {
		// The dialog title, the initial message and getTitle all resolve the same message key.
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importAreaAttributeValues");
	}

	@Override
	protected String getInitialMessage() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importAreaAttributeValues");
	}

	@Override
	protected String startAsynchronous(AttributeWithLayerCsvDto attributeCsvDto) {
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.importAreaAttributeValues(attributeCsvDto);
	}

	@Override
	protected AsynchronousDto<AttributeValueImportResultDto<Tupel<String, String>>> getAsynchronousDto(
			String token) {
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.getImportAreaAttributeValuesResult(token);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importAreaAttributeValues");
	}

	@Override
	protected String getObjectNamePlural() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.areas");
	}

	@Override
	protected Serializable transformResultObjectToString(Collection<Tupel<String, String>> notFoundObjects) {
		// The generator renders each missing area as element one, a dash and element two, so
		// ("17", "Harbour") becomes "17 - Harbour". The entries are passed to implode with ", " as
		// the separator.
		return StringUtil.implode(notFoundObjects, ", ", new NameGenerator<Tupel<String,String>>() {
			@Override
			public String getName(Tupel<String, String> t) {
				return t.getElement1() + " - " + t.getElement2();
			}
		});
	}

	@Override
	protected String getIdentifierMessageKey() {
		return "gui.area.areaObject";
	}

	@Override
	protected String[] getResultIdentValues(Tupel<String, String> t) {
		// Both elements come back in the same order as the two headers of
		// getResultHeaderIdentColumnNames, so values and headers line up column by column.
		return new String[]{t.getElement1(), t.getElement2()};
	}

	@Override
	protected String[] getResultHeaderIdentColumnNames() {
		return new String[]{
			ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.area.shortcut"),
			ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.area.name")
		};
	}
}
