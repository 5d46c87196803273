/*
 * Imports area group attribute values from CSV through an assistant page, then runs the import
 * asynchronously on the server. createRegularPage adds a valid-from date and a group attribute
 * choice to the inherited page. writeToDto copies those choices and the layer id into the CSV DTO.
 * startAsynchronous submits that DTO and returns a token, which getAsynchronousDto uses to fetch
 * the result, and group names that were not found are joined into one string for display.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AreaGroupAttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;
import de.alrevio.peppergis.importer.common.DateField;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class AreaAttributeGroupAttributeValueImporter extends
	AbstractAttributeValueWithLayerImporter<String, AreaGroupAttributeCsvDto> {

    /**
     * Both fields are assigned only in createRegularPage and read in writeToDto, so writeToDto
     * throws a NullPointerException if it runs before the page is built.
     */
    private DateField from;
    private ChoiceField<AreaAttributeValueDescriptorModel> group;

    @Override
    protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
	// Wraps every area attribute value descriptor, whatever its type, so the generic base importer
	// can work with them.
	final Collection<AreaAttributeValueDescriptorModel> descriptors = this.getModelEnviroment()
		.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
	final List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
		descriptors.size());
	for (final AreaAttributeValueDescriptorModel descriptor : descriptors) {
	    list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(descriptor));
	}
	return list;
    }

    @Override
    protected Page createRegularPage(final Iterator<Fieldset> addfieldsets,
	    final List<CsvColumnChoiceField> regularGroupList) {
	final Page page = super.createRegularPage(addfieldsets, regularGroupList);
	// Today's date, normalized by TimeUtil, is passed as both the second and the third DateField
	// argument.
	final Date d = TimeUtil.normalize(new Date());
	page.addField(this.from = new DateField(ModelEnviroment.getMessageResolver().resolveMessage(
		"messages.default.validFrom"), d, d, null));

	// Only integer, static-choice and string descriptors can act as the group attribute, and they
	// are fetched again here instead of reusing getDescriptors.
	final Set<AttributeValueType> types = EnumSet.of(AttributeValueType.INTEGER,
		AttributeValueType.STATIC_CHOICE, AttributeValueType.STRING);
	// The filtered descriptors are ordered by name, as ComparatorBuilder compares names.
	final Collection<AreaAttributeValueDescriptorModel> descriptors = this.getModelEnviroment()
		.getAllCaller()
		.getAreaCaller()
		.fetchAllAreaAttributeValueDescriptors()
		.stream()
		.filter(de -> types.contains(de.getAttributeValueType()))
		.sorted((de1, de2) -> new ComparatorBuilder().append(de1.getName(), de2.getName())
			.compare()).collect(Collectors.toList());
	// The label joins two resolved messages with a dash, so the texts G and A give "G - A", and
	// each option shows the descriptor's name.
	this.group = new ChoiceField<AreaAttributeValueDescriptorModel>(ModelEnviroment
		.getMessageResolver().resolveMessage("messages.default.group")
		+ " - "
		+ ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attribute"),
		descriptors, de -> de.getName());
	page.addField(this.group);

	return page;
    }

    @Override
    protected void writeToDto(final AreaGroupAttributeCsvDto dto) {
	super.writeToDto(dto);
	dto.setValidFrom(this.from.getValue());
	final AreaAttributeValueDescriptorModel desc = this.group.getValue();
	// If no group is chosen, the descriptor id is sent as null.
	dto.setGroupDescriptorId(desc == null ? null : desc.getId());
	dto.setLayerId(this.getLayer().getId());
    }

    @Override
    protected List<Tripel<String, Serializable, String>> getIdentColumns() {
	// There is one identifying column, a Tripel of the group label resolved with an empty
	// argument, the key "ID", and a regex that createRegex builds from "Gruppe".
	return Collections.singletonList(new Tripel<String, Serializable, String>(
		ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group", ""), "ID",
		this.createRegex("Gruppe")));
    }

    @Override
    protected String getDialogTitle() {
	// The dialog title and the initial message resolve the same key, while getTitle uses the
	// group-specific key.
	return ModelEnviroment.getMessageResolver().resolveMessage(
		"messages.import.importAreaAttributeValues");
    }

    @Override
    protected String getInitialMessage() {
	return ModelEnviroment.getMessageResolver().resolveMessage(
		"messages.import.importAreaAttributeValues");
    }

    @Override
    protected String startAsynchronous(final AreaGroupAttributeCsvDto attributeCsvDto) {
	// Submits the filled DTO and returns the token that getAsynchronousDto later uses.
	return this.getModelEnviroment().getAllCaller().getAsynchronousCaller()
		.importAreaAttributeGroupAreaAttributeValues(attributeCsvDto);

    }

    @Override
    protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(
	    final String token) {
	return this.getModelEnviroment().getAllCaller().getAsynchronousCaller()
		.getImportAreaAttributeGroupAreaAttributeValuesResult(token);
    }

    @Override
    public String getTitle() {
	return ModelEnviroment.getMessageResolver().resolveMessage(
		"messages.import.importAreaGroupAreaAttributeValues");
    }

    @Override
    protected String getObjectNamePlural() {
	return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas");
    }

    @Override
    protected Serializable transformResultObjectToString(
	    final Collection<String> notFoundObjects) {
	// Joins group identifiers that were not found with a comma and a space, so ["A", "B"] becomes
	// "A, B".
	return StringUtil.implode(notFoundObjects, ", ");
    }

    @Override
    protected String getIdentifierMessageKey() {
	return "messages.default.group";
    }

    @Override
    protected String[] getResultIdentValues(final String t) {
	// Each result row is identified by its single group string, which matches the single header
	// column.
	return new String[] { t };
    }

    @Override
    protected String[] getResultHeaderIdentColumnNames() {
	return new String[] { ModelEnviroment.getMessageResolver().resolveMessage(
		"messages.default.group", "") };
    }

    @Override
    protected AreaGroupAttributeCsvDto createDto() {
	return new AreaGroupAttributeCsvDto();
    }

}
