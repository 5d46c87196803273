/*
 * Wizard page that maps CSV columns to a customer contact: salutation, academic title, first and
 * last name, profession, phone, mobile phone, fax, email and information. The constructor creates
 * one column choice field per item, with a localized label and German header spellings to match.
 * getColumnMapFields hands all ten fields, in fixed order, to the base refresh. Leaving the page
 * runs an added check: the contact is optional, but once any checked field is chosen, both first
 * and last name must be chosen too; otherwise an error dialog shows and the step is refused.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import static de.alrevio.peppergis.client.importer.AbstractCsvImporter.createRegex;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.CustomerImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class TourImporter2CustomerContactPage extends AbstractTourImporter2Page{

	private CsvColumnChoiceField salutationField;
	private CsvColumnChoiceField academicTitleField;
	private CsvColumnChoiceField firstNameField;
	private CsvColumnChoiceField lastNameField;
	private CsvColumnChoiceField professionField;
	private CsvColumnChoiceField phoneField;
	private CsvColumnChoiceField mobilePhoneField;
	private CsvColumnChoiceField faxField;
	private CsvColumnChoiceField emailField;
	private CsvColumnChoiceField informationField;
	
	public TourImporter2CustomerContactPage() {
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		// Each createRegex call lists alternative header names, so a column headed either
		// "Nachname" or "Familienname" can match the last name field.
		salutationField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_SALUTATION_PREFIX), CustomerImportDto.Columns.CONTACT_SALUTATION_PREFIX, createRegex("Anrede"), true);
		academicTitleField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_ACADEMIC_TITLE_PREFIX), CustomerImportDto.Columns.CONTACT_ACADEMIC_TITLE_PREFIX, createRegex("Akademischer Grad"), true);
		firstNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_FIRST_NAME_PREFIX), CustomerImportDto.Columns.CONTACT_FIRST_NAME_PREFIX, createRegex("Vorname"), true);
		lastNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_LAST_NAME_PREFIX), CustomerImportDto.Columns.CONTACT_LAST_NAME_PREFIX, createRegex("Nachname", "Familienname"), true);
		professionField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_PROFESSION_PREFIX), CustomerImportDto.Columns.CONTACT_PROFESSION_PREFIX, createRegex("Funktion"), true);
		phoneField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_PHONE_PREFIX), CustomerImportDto.Columns.CONTACT_PHONE_PREFIX, createRegex("Telefon","Telefonnummer"), true);
		mobilePhoneField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_MOBILE_PHONE_PREFIX), CustomerImportDto.Columns.CONTACT_MOBILE_PHONE_PREFIX, createRegex("Mobiletelefon","Handy","Mobile Telefonnummer"), true);
		faxField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_FAX_PREFIX), CustomerImportDto.Columns.CONTACT_FAX_PREFIX, createRegex("Fax","Faxnummer"), true);
		emailField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_EMAIL_PREFIX), CustomerImportDto.Columns.CONTACT_EMAIL_PREFIX, createRegex("Mail", "EMail", "E-Mail", "Email Adresse"), true);
		informationField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(CustomerImportDto.Columns.CONTACT_INFORMATION_PREFIX), CustomerImportDto.Columns.CONTACT_INFORMATION_PREFIX, createRegex("Info","Information"), true);
	}
	@Override
	public Iterator<CsvColumnChoiceField> getColumnMapFields() {
		// A field that is constructed but left out of this list would receive no column names from
		// refresh.
		return Arrays.asList(salutationField,academicTitleField,firstNameField,lastNameField,professionField,phoneField,mobilePhoneField,faxField,emailField,informationField).iterator();
	}
	@Override
	public List<CallBack<Boolean, Window>> getLeaveActions() {
		List<CallBack<Boolean, Window>> leaveActions = super.getLeaveActions();
		// The base list is immutable, so it is copied into a list sized for one more entry before
		// the contact check is appended.
		List<CallBack<Boolean, Window>> nLeaveActions = new ArrayList<>(leaveActions.size()+1);
		nLeaveActions.addAll(leaveActions);
		CallBack<Boolean, Window> callBack = new CallBack<Boolean, Window>() {
			@Override
			public Boolean execute(Window... s) {
				String salutation = salutationField.getRealValue();
				String academicTitle = academicTitleField.getRealValue();
				String firstName = firstNameField.getRealValue();
				String lastName =  lastNameField.getRealValue();
				String profession =  professionField.getRealValue();
				String phone =  phoneField.getRealValue();
				String fax = faxField.getRealValue();
				String email = emailField.getRealValue();
				String information = informationField.getRealValue();
				
				// A non-null real value counts as a chosen column; this any-of test decides
				// whether a contact is being imported at all.
				boolean hasAtLeastOne = salutation != null || academicTitle != null || firstName != null 
						|| lastName  != null || profession != null || phone != null || fax != null 
						|| email != null || information != null;
				// Examples: nothing chosen passes; only email chosen fails; first and last name
				// with nothing else passes; first name and phone without a last name fails.
				boolean hasName = firstName != null && lastName != null;
				if(hasAtLeastOne && !hasName){
					// The first window argument parents the dialog, so at least one window must be
					// passed to execute.
					JOptionPane.showMessageDialog(s[0], ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.invalidContact"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				return true;
			}
		};
		nLeaveActions.add(callBack );
		return nLeaveActions;
	}
	
}
