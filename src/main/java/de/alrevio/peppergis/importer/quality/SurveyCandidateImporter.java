/*
 * Lets the user map the columns of a CSV file of survey candidates to candidate attributes and
 * then runs the import on the server. The constructor builds one column-choice field per attribute
 * plus a clear-before-import checkbox. addCsvFields and getAdditionalFieldsets hand these fields
 * to the inherited assistant. getWorker returns a Worker whose process method starts the import
 * through a busy dialog, which calls getDto to collect the current selections. process then saves
 * the returned report content to a file and turns the new and rejected counts and any errors into
 * a result text and state.
 */
package de.alrevio.peppergis.importer.quality;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.SurveyCandidateImportDto;
import de.alrevio.peppergis.dto.importer.SurveyCandidateImportReportDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.BooleanField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyCandidateImporter extends AbstractCsvImporter<GenericCsvDto> {
	/**
	 * Only written to when a ClientImportException reaches the catch in process.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(SurveyCandidateImporter.class);
	/**
	 * Each column field pairs one SurveyCandidateImportDto.Columns constant with a chosen CSV
	 * column; getDto reads the selections back through the inherited writeToDto.
	 */
	private CsvColumnChoiceField salutationField;
	private CsvColumnChoiceField firstNameField;
	private CsvColumnChoiceField lastNameField;
	private CsvColumnChoiceField nameAddonField;
	private CsvColumnChoiceField streetField;
	private CsvColumnChoiceField housenumberField;
	private CsvColumnChoiceField districtField;
	private CsvColumnChoiceField countryField;
	private CsvColumnChoiceField postcodeField;
	private CsvColumnChoiceField cityField;
	private CsvColumnChoiceField phoneAddonField;
	private CsvColumnChoiceField phoneField;
	private CsvColumnChoiceField preselectionField;
	private CsvColumnChoiceField robinsonField;
	/**
	 * Not a CSV column, so it is shown through getAdditionalFieldsets and copied into the DTO
	 * separately in getDto.
	 */
	private BooleanField clearBeforeImport;

	/**
	 * The message resolver is fetched once, and every field gets a localized label, its column
	 * constant, header patterns from createRegex and a boolean flag.
	 */
	public SurveyCandidateImporter() {
		final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		salutationField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.SALUTATION),
				SurveyCandidateImportDto.Columns.SALUTATION,
				createRegex("Anrede"), true);
		firstNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.FIRST_NAME),
				SurveyCandidateImportDto.Columns.FIRST_NAME,
				createRegex("Vorname"), true);
		lastNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.LAST_NAME),
				SurveyCandidateImportDto.Columns.LAST_NAME,
				createRegex("Nachname", "Familienname", "Name"), false);
		nameAddonField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.NAME_ADDON),
				SurveyCandidateImportDto.Columns.NAME_ADDON,
				createRegex("zusatz", "namenszusatz"), true);
		streetField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.STREET),
				SurveyCandidateImportDto.Columns.STREET,
				createRegex("strasse", "str"), false);
		housenumberField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.HOUSENUMBER),
				SurveyCandidateImportDto.Columns.HOUSENUMBER,
				createRegex("hausnr", "hausnummer", "hnr"), false);
		districtField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.DISTRICT),
				SurveyCandidateImportDto.Columns.DISTRICT,
				createRegex("ortsteil"), true);
		countryField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.COUNTRY),
				SurveyCandidateImportDto.Columns.COUNTRY,
				createRegex("d", "land"), true);
		postcodeField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.POSTCODE),
				SurveyCandidateImportDto.Columns.POSTCODE,
				createRegex("plz"), false);
		cityField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.CITY),
				SurveyCandidateImportDto.Columns.CITY,
				createRegex("ort", "stadt"), false);
		phoneAddonField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.PHONE_ADDON),
				SurveyCandidateImportDto.Columns.PHONE_ADDON,
				createRegex("telzusatz"), true);
		phoneField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.PHONENUMBER),
				SurveyCandidateImportDto.Columns.PHONENUMBER,
				createRegex("telefon"), false);
		preselectionField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.PRESELECTION),
				SurveyCandidateImportDto.Columns.PRESELECTION,
				createRegex("vorwahl"), false);
		robinsonField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(SurveyCandidateImportDto.Columns.ROBINSON),
				SurveyCandidateImportDto.Columns.ROBINSON,
				createRegex("robinson", "Sperre", "Sperrvermerk"), true);
		// The checkbox starts unchecked, so nothing is cleared unless the user ticks it.
		clearBeforeImport = new BooleanField(messageResolver.resolveMessage("buttons.clear"), false);
	}

	/**
	 * All 14 column fields are registered, but not in declaration order: country, postcode and
	 * city come before district, street and house number.
	 */
	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		choiceFields.add(salutationField);
		choiceFields.add(firstNameField);
		choiceFields.add(lastNameField);
		choiceFields.add(nameAddonField);
		choiceFields.add(countryField);
		choiceFields.add(postcodeField);
		choiceFields.add(cityField);
		choiceFields.add(districtField);
		choiceFields.add(streetField);
		choiceFields.add(housenumberField);
		choiceFields.add(preselectionField);
		choiceFields.add(phoneField);
		choiceFields.add(phoneAddonField);
		choiceFields.add(robinsonField);
	}
	
	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		// The superclass result is copied, so the add below never changes the list it returned,
		// and a null result becomes an empty list.
		List<Fieldset> fieldsets = super.getAdditionalFieldsets();
		fieldsets = fieldsets == null ? new ArrayList<Fieldset>(1) : new ArrayList<>(fieldsets);
		Fieldset fieldset = new Fieldset();
		fieldset.addField(clearBeforeImport);
		fieldsets.add(fieldset);
		return fieldsets;
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("importer.surveyCandidate.title");
	}

	/**
	 * A fresh DTO is built on each call, so it reflects the field values at the moment the import
	 * starts.
	 */
	protected SurveyCandidateImportDto getDto() {
		final SurveyCandidateImportDto ret = new SurveyCandidateImportDto();
		writeToDto(ret);
		ret.setClearBeforeImport(clearBeforeImport.getValue());
		return ret;
	}

	@Override
	public Worker getWorker(final Window parent) {
		// state and resultString are set only at the end of process, so both getters return null
		// until process has finished.
		return new Worker() {
			private State state;
			private String resultString;

			@Override
			public void process() {
				
				ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
				
				// Collects the user-facing text on both the success and the ClientImportException
				// paths.
				final StringBuilder m = new StringBuilder();
				try {
					String message = ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.import.surveyCandidate.importing");
					// Uses a token handshake: startAsynchronous starts the import and returns a
					// token, and getAsynchronousDto fetches the import result for that token.
					AbstractAsynchronousDialog<SurveyCandidateImportReportDto> busyDialog = new AbstractAsynchronousDialog<SurveyCandidateImportReportDto>(
							parent, message, message, 1, true,
							modelEnviroment) {
						
						private static final long serialVersionUID = -1127458576478099632L;

						@Override
						protected AsynchronousDto<SurveyCandidateImportReportDto> getAsynchronousDto(
								String token) {
							return getModelEnviroment().getAllCaller().getAsynchronousCaller()
									.getImportSurveyCandidateCsvResult(token);
						}

						@Override
						protected String startAsynchronous() {
							return getModelEnviroment().getAllCaller().getAsynchronousCaller()
									.importSurveyCandidateCsv(SurveyCandidateImporter.this.getDto());
						}
					};
					Tupel<SurveyCandidateImportReportDto, Boolean> result;
					// A ClientImportException is rethrown unchanged so the outer catch can handle
					// it, and other runtime exceptions also pass through unchanged. Checked
					// exceptions are wrapped in a RuntimeException, so every exception other than
					// ClientImportException escapes process and leaves the result fields unset.
					try {
						result = busyDialog.run();
					} catch (Exception e) {
						if (e instanceof ClientImportException) {
							throw (ClientImportException) e;
						} else if (e instanceof RuntimeException) {
							throw (RuntimeException) e;
						}
						throw new RuntimeException(e);
					}
					
					// Only the report half of the tuple is read here.
					SurveyCandidateImportReportDto report = result.getElement1();
					// The report content is saved with parent as the owning window before any
					// message is built.
					ClientSwingUtil.saveContentToFile(report.getContent(), parent);
					// The new and rejected counts fill the result message, for example 120 and 3
					// for 120 new candidates and 3 rejected rows.
					String string = ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.import.surveyCandidate.result", report.getNewCount(),
							report.getRejectCount());
					m.append(string).append("\n");
					ErrorMessages errorMessages = report.getErrorMessages();
					// Even though the import finished and its counts are shown, any reported error
					// sets the state to ERROR. The errors are appended after a localized heading
					// and a blank line, joined by newlines.
					if (errorMessages.hasErrors()) {
						m.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"))
								.append(":\n\n");
						m.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						state = State.ERROR;
					} else {
						state = State.OK;
					}
				} catch (ClientImportException e) {
					LOGGER.warn(e.getMessage(), e);
					ErrorMessages errorMessages = e.getErrorMessages();
					if (errorMessages != null && errorMessages.hasErrors()) {
						m.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
					} else {
						m.append(e.getMessage());
					}
					state = State.ERROR;
				}
				// Reached from both the success path and the ClientImportException path, so
				// getResultString returns whatever text was built on either path.
				resultString = m.toString();
			}

			@Override
			public String getResultString() {
				return resultString;
			}

			@Override
			public State getResultState() {
				return state;
			}

		};
	}
}
