/*
 * Base for CSV objection importers that builds the column choice fields linking CSV headers to
 * objection import columns. Each field gets a localized label, its column enum and patterns for
 * the header names it recognizes. Subclasses extend the address CSV import with these fields, and
 * getStaffCsvFields groups the person and phone columns.
 */
package de.alrevio.peppergis.importer.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.dto.importer.ObjectionImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractObjectionImporter extends AbstractAddressCsvImporter<ObjectionImportDto> {

	/**
	 * All six fields are created once in the constructor, and subclasses read them directly.
	 */
	protected CsvColumnChoiceField firstName;
	protected CsvColumnChoiceField lastName;
	protected CsvColumnChoiceField preselection;
	protected CsvColumnChoiceField phone;
	protected CsvColumnChoiceField dataSource;
	protected CsvColumnChoiceField multiple;

	public AbstractObjectionImporter() {
		super(false);		
		
		// Labels come from the static message resolver, so it must be set up before any importer
		// is constructed.
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		firstName = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.FIRST_NAME), ObjectionImportDto.Columns.FIRST_NAME, createRegex("Vorname"),true);
		// Only lastName passes false as the last argument, and it is also the only field that
		// matches the plain header Name.
		lastName  = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.LAST_NAME), ObjectionImportDto.Columns.LAST_NAME, createRegex("Nachname","Familienname","Name"),false);
		preselection = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.PRESELECTION), ObjectionImportDto.Columns.PRESELECTION, createRegex("Vorwahl"),true);
		phone = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.PHONE), ObjectionImportDto.Columns.PHONE, createRegex("Telefon","Telefonnummer","Telefonnummer Kontakt"),true);
		dataSource = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.DATA_SOURCE), ObjectionImportDto.Columns.DATA_SOURCE, createRegex("Reklamationsherkunft","Herkunft"),true);
		multiple = new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.MULTIPLE), ObjectionImportDto.Columns.MULTIPLE, createRegex("Mehrfach","Mehrfach Rekla","Mehrfachreklamation"),true);
	
	}	
	
	/**
	 * Returns a new list on each call, ordered first name, last name, preselection, phone; the
	 * data source and multiple fields are left out.
	 */
	protected List<CsvColumnChoiceField> getStaffCsvFields () {
		List<CsvColumnChoiceField> cfs = new ArrayList<> ();
		cfs.add(firstName);
		cfs.add(lastName);
		cfs.add(preselection);
		cfs.add(phone);
		return cfs;		
	}
	
	
}
