/*
 * Fills in the area-deliverer parts of the common deliverer attribute importer. These are
 * descriptors loaded through the tour caller, the calls that start the server import and fetch its
 * result, the header texts for the deliverer number column and the message keys. Deliverers that
 * were not found are identified by plain strings.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.AreaDelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.DelivererAttributeCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaDelivererAttributeValueImporter extends
		AbstractCommonDelivererAttributeValueImporter {

	@Override
	protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
		
		// Wraps each area deliverer descriptor into the generic descriptor type. An empty
		// collection gives an empty list.
		Collection<AreaDelivererAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller()
				.getTourCaller().fetchAllAreaDelivererAttributeValueDescriptors();
		
		List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
				descriptors.size());
		for (AreaDelivererAttributeValueDescriptorModel d : descriptors) {
			list.add(new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(d));
		}
		return list;
	}

	@Override
	protected String startAsynchronous(DelivererAttributeCsvDto attributeCsvDto) {		
		
		// Hands the filled DTO to the asynchronous caller's area deliverer import and returns the
		// String it replies with.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.importAreaDelivererAttributeValues(attributeCsvDto);
		
	}
	
	@Override
	protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(
			String token) {
		// Fetches the area deliverer import result for the given token, with its identifiers typed
		// as String.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.getImportAreaDelivererAttributeValuesResult(token);
	}

	@Override
	protected String getIdentifierMessageKey() {
		return "messages.areaDelivererNumber";
	}
	
	@Override
	protected String getDelivererNumberMessageKey() {
		// The deliverer number label and the identifier label share one key, so changing
		// getIdentifierMessageKey changes both of them.
		return getIdentifierMessageKey();
	}
	
	@Override
	protected String getExternalNumberMessageKey() {
		return "messages.areadeliverer.externalNumber";
	}
	
	@Override
	protected String[] getDelivererRegex() {
		// Candidate header texts that the base class receives for the deliverer number column.
		return new String[]{"nummer", "Zustellernummer", "Zusteller-Nr.", "Deliverernummer", "Deliverer-Nummber", "Deliverer-Nr."};
	}

	@Override
	protected String getTitleMessageKey() {
		return "messages.import.importAreaDelivererAttributeValues";
	}

	@Override
	protected String getPluralMessageKey() {
		return "messages.areaDeliverers.areaDeliverers";
	}	
}
