/*
 * Imports customer attribute values through the plain attribute importer, with no layer-aware base
 * and no date field. It supplies every customer attribute descriptor from the base caller and a
 * single customer number ident column. It also gives a new AttributeCsvDto on request, the calls
 * that start the server import and fetch its result, and the formatting of customers that were not
 * found. Each customer is identified by one string.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.customer.attribute.CustomerAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class CustomerAttributeValueImporter extends AbstractAttributeValueImporter<String, AttributeCsvDto> {

	@Override
	protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
		
		// Wraps each customer descriptor into the generic descriptor type, in a list sized to the
		// collection.
		Collection<CustomerAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller()
				.getBaseCaller().getAllCustomerAttributeValueDescriptors();
		
		List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
				descriptors.size());
		
		for (CustomerAttributeValueDescriptorModel d : descriptors) {
			list.add(new CustomerAttributeValueDescriptorModelAttributeWrapper(d));
		}
		return list;
	}

	@Override
	protected List<Tripel<String, Serializable, String>> getIdentColumns() {
		// This class does not extend AbstractAttributeValueWithLayerImporter, so it calls that
		// class's createRegex helper directly. The canonical name "ID" is the same one the other
		// importers use.
		return Collections.singletonList(new Tripel<String, Serializable, String>(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.customer.customerNumber"),
						"ID", AbstractAttributeValueWithLayerImporter.createRegex("Kundennummer", "Kunden-Nr.", "Kunden-ID", "Nummer", "ID")));		
	}

	@Override
	protected String getDialogTitle() {
		// The dialog title, the initial message and getTitle all resolve the same import message
		// key.
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importCustomerAttributeValues");
	}

	@Override
	protected String getInitialMessage() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importCustomerAttributeValues");
	}

	@Override
	protected String startAsynchronous(AttributeCsvDto attributeCsvDto) {
		// Starts the customer import on the asynchronous caller and returns the String it replies
		// with.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.importCustomerAttributeValues(attributeCsvDto);
	}

	@Override
	protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(
			String token) {
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.getImportCustomerAttributeValuesResult(token);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importCustomerAttributeValues");
	}

	@Override
	protected String getObjectNamePlural() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.customer.customers");
	}

	@Override
	protected Serializable transformResultObjectToString(Collection<String> notFoundObjects) {
		// Joins the missing customer numbers with ", " and does no per-item rendering, unlike the
		// tuple-based area importer.
		return StringUtil.implode(notFoundObjects, ", ");
	}

	@Override
	protected String getIdentifierMessageKey() {
		return "messages.customer";
	}

	@Override
	protected AttributeCsvDto createDto() {
		// Returns a new, empty AttributeCsvDto on every call.
		return new AttributeCsvDto();
	}

	@Override
	protected String[] getResultIdentValues(String t) {
		// One value for each identifier, matching the single customer number header below.
		return new String[]{t};
	}

	@Override
	protected String[] getResultHeaderIdentColumnNames() {
		return new String[]{
			ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.customer.customerNumber")
		};
	}
}
