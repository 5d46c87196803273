/*
 * Imports letter attribute values through the layer-aware attribute importer, using
 * AttributeWithLayerCsvDto. Unlike the area importer, it adds no date field and leaves the regular
 * page and the DTO writing to the base class. It supplies every letter descriptor from the letter
 * caller, one letter number ident column, the calls that start the server import and fetch its
 * result, and the formatting of letters that were not found. Each letter is identified by one
 * string.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.dto.importer.AttributeValueImportResultDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class LetterAttributeValueImporter extends
		AbstractAttributeValueWithLayerImporter<String, AttributeWithLayerCsvDto> {

	@Override
	protected List<AttributeValueDescriptorModel<?, ?>> getDescriptors() {
		
		// Fetches every letter descriptor and wraps each one into the generic descriptor type. The
		// list is sized to the descriptor count.
		Collection<LetterAttributeValueDescriptorModel> descriptors = getModelEnviroment().getAllCaller()
				.getLetterCaller().getAllLetterAttributeValueDescriptors();
		
		List<AttributeValueDescriptorModel<?, ?>> list = new ArrayList<AttributeValueDescriptorModel<?, ?>>(
				descriptors.size());
		
		for (LetterAttributeValueDescriptorModel d : descriptors) {
			list.add(new LetterAttributeValueDescriptorModelAttributeWrapper(d));
		}
		
		return list;
	}

	@Override
	protected List<Tripel<String, Serializable, String>> getIdentColumns() {
		// A single ident column: its title is the letter number message, its canonical name is
		// "ID" and its header pattern is built by the inherited createRegex from the listed
		// aliases.
		return Collections.singletonList(new Tripel<String, Serializable, String>(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.letter.letterNumber"),
						"ID", createRegex("Briefnummer", "Brief-Nr.", "Brief-ID", "Nummer", "ID")));		
	}

	@Override
	protected String getDialogTitle() {
		// The dialog title, the initial message and getTitle all resolve the same letter import
		// key.
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importLetterAttributeValues");
	}

	@Override
	protected String getInitialMessage() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importLetterAttributeValues");
	}

	@Override
	protected String startAsynchronous(AttributeWithLayerCsvDto attributeCsvDto) {
		// Starts the letter import on the asynchronous caller and returns its String reply.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.importLetterAttributeValues(attributeCsvDto);
	}

	@Override
	protected AsynchronousDto<AttributeValueImportResultDto<String>> getAsynchronousDto(
			String token) {
		// Fetches the letter import result for the given token, with its identifiers typed as
		// String to match the class's first type argument.
		return this.getModelEnviroment().getAllCaller()
				.getAsynchronousCaller()
				.getImportLetterAttributeValuesResult(token);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment
				.getMessageResolver()
				.resolveMessage("messages.import.importLetterAttributeValues");
	}

	@Override
	protected String getObjectNamePlural() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.letter.letters");
	}

	@Override
	protected Serializable transformResultObjectToString(Collection<String> notFoundObjects) {
		// Joins the missing letter numbers with ", " and does no per-item formatting.
		return StringUtil.implode(notFoundObjects, ", ");
	}

	@Override
	protected String getIdentifierMessageKey() {
		return "messages.letter.common";
	}

	@Override
	protected String[] getResultIdentValues(String t) {
		// Wraps the single identifier so that it lines up with the one letter number header.
		return new String[]{t};
	}

	@Override
	protected String[] getResultHeaderIdentColumnNames() {
		return new String[]{
			ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.letter.letterNumber")
		};
	}
}
