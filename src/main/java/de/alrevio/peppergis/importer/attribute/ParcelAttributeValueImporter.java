/*
 * Imports parcel attribute values through the plain attribute importer, using AttributeCsvDto with
 * no layer or date settings. Descriptors come from the street net caller, and a single parcel
 * ident column is matched against the listed header aliases. It supplies a new DTO on request and
 * the calls that start the server import and fetch its result. Parcels that were not found come
 * back as string ids, which are joined into one text and also shown in one result column headed by
 * the parcel id message.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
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

public class ParcelAttributeValueImporter extends AbstractAttributeValueImporter<String, AttributeCsvDto> {

	@Override
	protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
		
		// Wraps each parcel descriptor into the generic descriptor type. An empty collection gives
		// an empty list.
		Collection<ParcelAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller()
				.getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
		
		List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
				descriptors.size());
		for (ParcelAttributeValueDescriptorModel d : descriptors) {
			list.add(new ParcelAttributeValueDescriptorModelAttributeWrapper(d));
		}
		return list;
	}

	@Override
	protected List<Tripel<String, Serializable, String>> getIdentColumns() {
		// A single ident column titled with the parcel id message and with the canonical name
		// "ID". Its header pattern comes from the statically imported createRegex helper applied
		// to the listed aliases.
		return Collections.singletonList(new Tripel<String, Serializable, String>(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.parcel.parcelId"),
						"ID", createRegex("gebäude-nummer", "Gebäude-ID", "Gebäude-Nr.")));				
	}

	@Override
	protected String getDialogTitle() {
		// The dialog title, the initial message and getTitle all resolve the same parcel import
		// key.
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importParcelAttributeValues");
	}

	@Override
	protected String getInitialMessage() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importParcelAttributeValues");
	}

	@Override
	protected String startAsynchronous(AttributeCsvDto attributeCsvDto) {
		// Starts the parcel import and returns the String that the asynchronous caller replies
		// with.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.importParcelAttributeValues(attributeCsvDto);
	}
	
	@Override
	protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(
			String token) {
		// Fetches the parcel import result for the given token through a caller method whose name
		// uses the singular "Value", unlike the other importers.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.getImportParcelAttributeValueResult(token);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importParcelAttributeValues");
	}

	@Override
	protected String getObjectNamePlural() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.parcel.parcels");
	}

	@Override
	protected Serializable transformResultObjectToString(Collection<String> parcelIds) {
		// Joins the missing parcel ids with ", " as the separator.
		return StringUtil.implode(parcelIds, ", ");
	}
	
	@Override
	protected AttributeCsvDto createDto() {
		// Returns a new, empty AttributeCsvDto on every call.
		return new AttributeCsvDto();
	}

	@Override
	protected String getIdentifierMessageKey() {
		return "gui.parcel.parcel";
	}

	@Override
	protected String[] getResultIdentValues(String t) {
		// One value for each parcel id, matching the single header from
		// getResultHeaderIdentColumnNames.
		return new String[]{t};
	}

	@Override
	protected String[] getResultHeaderIdentColumnNames() {
		return new String[]{
			ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.parcel.parcelId")
		};
	}

}
