/*
 * Fills in the deliverer parts of the common deliverer attribute importer. These are descriptors
 * from the tour caller, the calls that start the server import and fetch its result, the header
 * texts for the deliverer number column and the message keys. Deliverers that were not found are
 * identified by plain strings.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.DelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DelivererAttributeValueImporter extends AbstractCommonDelivererAttributeValueImporter {

	@Override
	protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
		
		// Wraps each deliverer descriptor into the generic descriptor type. An empty collection
		// gives an empty list.
		Collection<DelivererAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller()
				.getTourCaller().fetchAllDelivererAttributeValueDescriptors();
		
		List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
				descriptors.size());
		for (DelivererAttributeValueDescriptorModel d : descriptors) {
			list.add(new DelivererAttributeValueDescriptorModelAttributeWrapper(d));
		}
		return list;
	}

	@Override
	protected String startAsynchronous(DelivererAttributeCsvDto attributeCsvDto) {
		
		// Starts the deliverer import with the filled DTO and returns the String reply of the
		// asynchronous caller.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.importDelivererAttributeValues(attributeCsvDto);
		
	}
	
	@Override
	protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(
			String token) {
		
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.getImportDelivererAttributeValuesResult(token);
	}

	@Override
	protected String getIdentifierMessageKey() {
		return "messages.delivererNumber";
	}
	
	@Override
	protected String getDelivererNumberMessageKey() {
		// The deliverer number label reuses the identifier key, so the two stay the same.
		return getIdentifierMessageKey();
	}
	
	@Override
	protected String getExternalNumberMessageKey() {
		return "messages.deliverer.externalNumber";
	}
	
	@Override
	protected String[] getDelivererRegex() {
		// Candidate header texts for the deliverer number column. Unlike the area deliverer list,
		// this one has its own first aliases in place of the area deliverer ones.
		return new String[]{"nummer", "Fahrernummer", "Fahrer-Nr.", "Deliverernummer", "Deliverer-Nummber", "Deliverer-Nr."};
	}

	@Override
	protected String getTitleMessageKey() {
		return "messages.import.importDelivererAttributeValues";
	}

	@Override
	protected String getPluralMessageKey() {
		return "messages.deliverer.deliverers";
	}
}
