/*
 * Defines a wizard-driven CSV importer for letter records that adds letter, person, customer and
 * delivery columns plus a target area layer to the inherited address import. The constructor
 * builds every choice field up front, each with alternative header names used to match CSV
 * columns. addCsvFields and getAdditionalFieldsets place those fields into the wizard. A
 * file-leave action checks that the chosen file's first line can be read. getWorker returns a
 * Worker whose process() starts a server-side import with a DTO filled by getDto and writeToDto,
 * waits for the report, saves its content and turns its counts and errors into result text and
 * state.
 */
package de.alrevio.peppergis.importer.letter;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.LetterImportDto;
import de.alrevio.peppergis.dto.importer.LetterImportReportDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LetterImporter extends AbstractAddressCsvImporter<LetterImportDto> {
	private static final Logger LOGGER = LoggerFactory.getLogger(LetterImporter.class);

	/**
	 * Target area layer for the import. The null entry is shown as the "please choose" text, but
	 * writeToDto calls createDto on the chosen value, so a real layer must be selected before the
	 * import starts.
	 */
	private ChoiceField<AreaLayerModel> layerField;

	private CsvColumnChoiceField parcelIdField;
	private CsvColumnChoiceField lastNameField;
	private CsvColumnChoiceField firstNameField;
	private CsvColumnChoiceField companyNameField;
	private CsvColumnChoiceField customerNumberField;
	private CsvColumnChoiceField areaShortcutField;
	private CsvColumnChoiceField letterNumberField;
	private CsvColumnChoiceField letterDeliveryTypeField;
	private CsvColumnChoiceField dateField;
	private CsvColumnChoiceField deleteField;

	public LetterImporter() {
		super(true);
		final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		// Offers layers of every AreaObjectGenInfoDiscriminator value, so any area layer type can
		// be chosen.
		Collection<AreaLayerModel> areaLayers = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED)
				.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
		layerField = new ChoiceField<AreaLayerModel>(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.import.area.layer"), areaLayers,
				new NameGenerator<AreaLayerModel>() {
					@Override
					public String getName(AreaLayerModel t) {
						return t == null ? ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
					}
				});

		Collection<CoordinateFactory.Projections> listableProjections = CoordinateFactory.getListableProjections();
		CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[listableProjections.size()];
		values = listableProjections.toArray(values);

		// Each column field gets a label resolved from its Columns constant, the constant it maps
		// to, and a regex built from several header spellings, so e.g. a header "GBD-Nr." can be
		// matched to PARCEL_ID.
		parcelIdField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.PARCEL_ID),
				LetterImportDto.Columns.PARCEL_ID, AbstractCsvImporter.createRegex("Gebäude-Nummer", "Gebäude",
						"GBD-Nr."), true);

		lastNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(LetterImportDto.Columns.LAST_NAME),
				LetterImportDto.Columns.LAST_NAME, AbstractCsvImporter.createRegex("Nachname", "Familienname"), true);

		companyNameField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.COMPANY_NAME),
				LetterImportDto.Columns.COMPANY_NAME, AbstractCsvImporter.createRegex("Firma", "Firmenname",
						"Kundenfirmenname"), true);

		firstNameField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(LetterImportDto.Columns.FIRST_NAME),
				LetterImportDto.Columns.FIRST_NAME, AbstractCsvImporter.createRegex("Vorname"), true);

		areaShortcutField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.AREA_SHORTCUT),
				LetterImportDto.Columns.AREA_SHORTCUT, AbstractCsvImporter.createRegex("Gebiets-Nummer", "Gebietsnummer",
						"Gebiet", "Gebiets-ID"), false);

		letterNumberField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.LETTER_NUMBER),
				LetterImportDto.Columns.LETTER_NUMBER,
				AbstractCsvImporter.createRegex("Briefnummer", "Brief-Nr.", "Brief-ID", "Nummer", "ID"), false);

		customerNumberField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.CUSTOMER_NUMBER),
				LetterImportDto.Columns.CUSTOMER_NUMBER, AbstractCsvImporter.createRegex("Kundennummer", "Kunden-Nr.",
						"Kd-Nr."), true);

		// Unlike the other fields, the label here is resolved from the LetterDeliveryType class
		// name rather than from the Columns constant.
		letterDeliveryTypeField = new CsvColumnChoiceField(
				messageResolver.resolveMessage(LetterDeliveryType.class.getName()),
				LetterImportDto.Columns.DELIVERY_TYPE, AbstractCsvImporter.createRegex("Brief-Zustelltyp", "Zustelltyp"), true);

		dateField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.DATE),
				LetterImportDto.Columns.DATE, AbstractCsvImporter.createRegex("Brief-Datum", "Datum"), false);

		deleteField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(LetterImportDto.Columns.DELETE),
				LetterImportDto.Columns.DELETE, AbstractCsvImporter.createRegex("Löschen", "zu löschen", "entfernen",
						"delete"), true);
	}

	/**
	 * Appends the letter-specific fields around the inherited address fields: letter number,
	 * names, customer number and parcel id come first, then whatever super adds, then area
	 * shortcut, delivery type, date and delete, so the resulting list follows this order.
	 */
	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		choiceFields.add(letterNumberField);
		choiceFields.add(firstNameField);
		choiceFields.add(lastNameField);
		choiceFields.add(companyNameField);
		choiceFields.add(customerNumberField);
		choiceFields.add(parcelIdField);

		super.addCsvFields(choiceFields);

		choiceFields.add(areaShortcutField);
		choiceFields.add(letterDeliveryTypeField);
		choiceFields.add(dateField);
		choiceFields.add(deleteField);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("importer.letter.title");
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.letter.geo"));
		geo.addField(layerField);

		return Collections.singletonList(geo);
	}

	/**
	 * Lets super fill the inherited address settings first, then adds the selected layer as an
	 * AreaLayerDto. File.getName keeps only the last path component, so the source is the bare
	 * file name.
	 */
	@Override
	protected void writeToDto(LetterImportDto dto) {
		super.writeToDto(dto);
		dto.setAreaLayer((AreaLayerDto) layerField.getValue().createDto());
		// set source (file name) for this letter import
		dto.setSource(fileField.getValue().getName());
	}

	@Override
	protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(final CsvContentGuesser contentGuesser) {
		// The inherited actions are copied into a new list with room for one more, so the list
		// returned by super is not changed.
		List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
		List<CallBack<Boolean, Window>> allActions = new ArrayList<>(actions.size() + 1);
		allActions.addAll(actions);

		allActions.add(new CallBack<Boolean, Window>() {
			@Override
			public Boolean execute(Window... windows) {
				// A regular file is opened with the guessed encoding, delimiter and text quote and
				// one line is read; an IOException is wrapped in a RuntimeException. A null,
				// missing or non-regular file also ends in a RuntimeException, wrapping a
				// FileNotFoundException whose message is the absolute path, or empty when the file
				// is null.
				File file = contentGuesser.getFile();
				if (file != null && file.isFile()) {
					try {
						// check that the first line of the file can be read
						CsvReader csvReader = new CsvReader(file, contentGuesser.getEncoding());
						csvReader.setDelim(contentGuesser.getDelim());
						csvReader.setText(contentGuesser.getTextQuote());
						csvReader.readLine();
						csvReader.close();

					} catch (IOException ioException) {
						throw new RuntimeException(ioException);
					}
					return true;
				}
				throw new RuntimeException(new FileNotFoundException(file == null ? "" : file.getAbsolutePath()));
			}
		});
		return allActions;
	}

	/**
	 * Builds a fresh DTO on every call. Because startAsynchronous calls it, the wizard's values
	 * are read when the import starts, not when the worker is created.
	 */
	protected LetterImportDto getDto() {
		LetterImportDto dto = new LetterImportDto();
		writeToDto(dto);
		return dto;
	}

	@Override
	public Worker getWorker(final Window parent) {

		// state and resultString stay null until process() has run; AsynchronousWizardDialog reads
		// them only after calling process().
		return new Worker() {

			private State state;

			private String resultString;

			public void process() {

				ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

				StringBuilder builder = new StringBuilder();

				try {
					AbstractAsynchronousDialog<LetterImportReportDto> asynchronousDialog;
					String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.letter.importing");
					asynchronousDialog = new AbstractAsynchronousDialog<LetterImportReportDto>(parent, message, message,
							1, true, modelEnviroment) {

						private static final long serialVersionUID = -1127458576478099632L;

						@Override
						protected AsynchronousDto<LetterImportReportDto> getAsynchronousDto(String token) {
							return getModelEnviroment().getAllCaller().getAsynchronousCaller()
									.getImportLetterCsvResult(token);
						}

						@Override
						protected String startAsynchronous() {
							return getModelEnviroment().getAllCaller().getAsynchronousCaller()
									.importLetterCsv(LetterImporter.this.getDto());
						}
					};

					Tupel<LetterImportReportDto, Boolean> result;
					// A ClientImportException is rethrown unchanged so that the outer catch turns
					// its error messages into result text. Other runtime exceptions pass through
					// as they are, and checked exceptions are wrapped. Both leave process() and
					// reach the catch in AsynchronousWizardDialog.finishInternal.
					try {
						result = asynchronousDialog.run();
					} catch (Exception e) {
						if(e instanceof ClientImportException)
						{
							throw (ClientImportException) e;
						}
						if(e instanceof RuntimeException)
						{
							throw (RuntimeException) e;
						}
						throw new RuntimeException(e);
					}

					// Only the report is used; the Boolean in the second element is ignored here.
					LetterImportReportDto report = result.getElement1();

					// speichere resultierende Datei
					ClientSwingUtil.saveContentToFile(report.getContent(), parent);

					// The six counts fill the message placeholders in this order: new, updated,
					// deleted, unchanged, rejected, post-work.
					String reportMessage = ModelEnviroment
							.getMessageResolver()
							.resolveMessage(
									"messages.importer.letter.result",
									report.getNewCount(), report.getUpdatedCount(), report.getDeletedCount(), report.getUnchangedCount(),
									report.getRejectedCount(), report.getPostWorkCount());

					builder.append(reportMessage).append("\n");

					ErrorMessages errorMessages = report.getErrorMessages();
					// Server-side error messages make the state ERROR even though the import ran
					// and its content was already saved. They are appended below the count summary
					// and a translated error heading.
					if (errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"))
						.append(":\n\n");
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						state = State.ERROR;
					} else {
						state = State.OK;
					}
				} catch (ClientImportException e) {
					LOGGER.warn(e.getMessage(), e);
					state = State.ERROR;
					ErrorMessages errorMessages = e.getErrorMessages();
					// Falls back to the exception message when the exception carries no error
					// messages or an empty set.
					if (errorMessages != null && errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
					} else {
						builder.append(e.getMessage());
					}
				}
				// Reached after both a successful report and a ClientImportException, so in both
				// cases the result text holds either the summary or the error text.
				resultString = builder.toString();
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
