/*
 * Runs a parcel CSV import from a wizard. The constructor builds column and option fields.
 * addCsvFields and getAdditionalFieldsets hand those fields to the base class, and writeToDto
 * copies the chosen values into a ParcelImportDto. getWorker returns a Worker whose process starts
 * the import on the server through an asynchronous progress dialog, offers to save a returned
 * report file, and builds a text summary of counts and errors. It then lets the user settle
 * parcels whose stored import key differs from the imported one, and the caller reads the summary
 * text and state after process returns.
 */
package de.alrevio.peppergis.importer.parcel;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.peppergis.dto.importer.ParcelImportResultDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Field values are read only inside writeToDto, so a DTO reflects the form at the moment getDto
 * runs, which is when the worker starts the asynchronous import.
 */
public class ClientParcelImporter extends AbstractAddressCsvImporter<ParcelImportDto> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClientParcelImporter.class);
	/**
	 * Offers only the projections that CoordinateFactory lists, preselects Wgs84, and is sent as
	 * the DTO's coordinate factory.
	 */
	private ChoiceField<CoordinateFactory.Projections> coordinateFactoryField;
	/**
	 * The X and Y columns are matched with the base class's coordinate header patterns rather than
	 * with a fixed list of names.
	 */
	private CsvColumnChoiceField xField;
	private CsvColumnChoiceField yField;
	private CsvColumnChoiceField idField;
	private CsvColumnChoiceField deleteField;
	private CsvColumnChoiceField status;
	private ChoiceField<ParcelType> parcelTypeField;
	/**
	 * Owner of the report save and overwrite dialogs; the Window passed to getWorker owns the
	 * progress and key dialogs instead.
	 */
	private Component parent;

	public ClientParcelImporter(Component parent) {
		this.parent = parent;
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
		// A presized array lets toArray return a typed Projections array, which the ChoiceField
		// constructor takes.
		CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
		values = projections.toArray(values);
		coordinateFactoryField = new ChoiceField<>(
				messageResolver.resolveMessage("messages.default.coordinateFactory"), values,
				new EnumMessageResolverNameGenerator<CoordinateFactory.Projections>(), CoordinateFactory.Projections.Wgs84);
		xField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.X),
				GenericCsvDto.AddressColumns.X, createRegexForXCoordinate(), false);
		yField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.Y),
				GenericCsvDto.AddressColumns.Y, createRegexForYCoordinate(), false);
		// The id, delete and status columns get their header candidates, German and English,
		// through createRegex.
		idField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.ID),
				ParcelImportDto.Columns.ID, createRegex("Geb\u00e4ude-Nr.", "Geb\u00e4ude-ID", "building-ID"), true);
		deleteField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.DELETE),
				ParcelImportDto.Columns.DELETE, createRegex("L\u00f6schen", "zu l\u00f6schen", "entfernen"), true);
		status = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.STATUS),
				ParcelImportDto.Columns.STATUS, createRegex("status"), true);
		parcelTypeField = new ChoiceField<ParcelType>(messageResolver.resolveMessageForEnum(ParcelType.class),
				ParcelType.values(), new EnumMessageResolverNameGenerator<ParcelType>(), ParcelType.REAL);
	}

	@Override
	protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
		// The id column goes before the base class's address columns, and the coordinate, delete
		// and status columns go after them, which fixes their order in the list.
		choiceFields.add(idField);
		super.addCsvFields(choiceFields);
		choiceFields.add(xField);
		choiceFields.add(yField);
		choiceFields.add(deleteField);
		choiceFields.add(status);
	}

	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("importer.parcel.title");
	}

	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.geo"));
		geo.addField(coordinateFactoryField);
		Fieldset type = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessageForEnum(ParcelType.class));
		type.addField(parcelTypeField);
		// Two fieldsets, projection first and parcel type second, are shown in addition to the
		// base class's own.
		return Arrays.asList(geo, type);

	}

	@Override
	protected void writeToDto(ParcelImportDto dto) {
		// The base class fills its columns first; then projection, parcel type and source are
		// added.
		super.writeToDto(dto);
		dto.setCoordinateFactory(coordinateFactoryField.getValue());
		dto.setParcelType(parcelTypeField.getValue());
		// Needs a selected file; only its name, not its path, is stored as the source.
		dto.setSource(fileField.getValue().getName());
	}

	/**
	 * Builds a new DTO on each call, so every import start sends the current form values.
	 */
	protected ParcelImportDto getDto() {
		ParcelImportDto dto = new ParcelImportDto();
		writeToDto(dto);
		return dto;
	}

	@Override
	public Worker getWorker(final Window parent) {
		return new Worker() {
			private State state;
			private String resultString;

			@Override
			public void process() {
				// A new environment with no parent and all modules allowed serves both the server
				// calls and the progress dialog.
				ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
				StringBuilder builder = new StringBuilder();
				try {

					// startAsynchronous submits the import and returns a token, getAsynchronousDto
					// fetches the result for that token, and run drives both and returns the
					// result tuple.
					AbstractAsynchronousDialog<ParcelImportResultDto> asynchronousDialog = new AbstractAsynchronousDialog<ParcelImportResultDto>(parent,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.import.parcel.importing"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.import.parcel.importing"), 1, true,
							modelEnviroment) {

						private static final long serialVersionUID = -1127458576478099632L;

						@Override
						protected AsynchronousDto<ParcelImportResultDto> getAsynchronousDto(
								final String token) {
							return modelEnviroment.getAllCaller().getAsynchronousCaller().getImportHouseCoordinateCsvResult(token);
						}

						@Override
						protected String startAsynchronous() {
							return modelEnviroment.getAllCaller().getAsynchronousCaller()
									.importHouseCoordinateCsv(getDto());
						}

					};
					Tupel<ParcelImportResultDto, Boolean> parcelImportResult;
					try {
						// Only ClientImportException reaches the catch below; other runtime
						// exceptions, and checked ones wrapped as RuntimeException, leave process.
						parcelImportResult = asynchronousDialog.run();
					} catch (Exception e) {
						if (e instanceof ClientImportException) {
							throw (ClientImportException) e;
						} else if (e instanceof RuntimeException) {
							throw (RuntimeException) e;
						} else {
							throw new RuntimeException(e);
						}
					}
					ParcelImportResultDto result = parcelImportResult.getElement1();
					// The report save dialog opens before the summary is built, and only when the
					// server sent file content.
					saveReportFile(result.getFileContent());

					// Message arguments in order: new, updated, deleted and generated parcel
					// counts, then the rejected count.
					builder.append(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.result", result.getNews().size(),
									result.getUpdates().size(), result.getDeletes().size(), result.getGenerateds().size(),
									result.getRejectedCount())).append("\n");
					builder.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.result.references",
							result.getParcelIdsReferencedBySubscription().size(), result.getParcelIdsReferencedByLetter().size(),
							result.getParcelIdsReferencedByPoi().size(), result.getParcelIdsReferencedByStop().size(),
							result.getParcelIdsReferencedByCustomer().size(), result.getParcelIdsReferencedByObjection().size())).append(
							"\n");
					ErrorMessages errorMessages = result.getErrorMessages();
					// Server-side errors mark the run as ERROR, but the counts above stay in the
					// summary.
					if (errorMessages.hasErrors()) {
						builder.append("Fehler:\n");
						builder.append(
								ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						state = State.ERROR;
					} else {
						state = State.OK;
					}

					// Maps parcel id to imported key; the key dialog opens only when at least one
					// parcel diverges, and keys change only on OK.
					if (!result.getDivergingImportKeys().isEmpty()) {
						
						DivergingImportKeyPane divPane = new DivergingImportKeyPane(result.getDivergingImportKeys(),
								modelEnviroment);
						int i = JOptionPane.showConfirmDialog(parent, divPane, "",
								JOptionPane.OK_CANCEL_OPTION);
						if (i == JOptionPane.OK_OPTION) {
							divPane.applyKeyChanges();
						}
					}

				} catch (ClientImportException e) {
					// state is set to ERROR on this path.
					state = State.ERROR;
					LOGGER.warn(e.getMessage(), e);
					ErrorMessages errorMessages = e.getErrorMessages();
					if (errorMessages != null && errorMessages.hasErrors()) {
						builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
					} else {
						Throwable cause = e.getCause();
						if (cause instanceof ArrayIndexOutOfBoundsException) {
							// read index and array length from the exception message
							String message = StringUtil.nullToEmpty(cause.getMessage());
							// For a message such as "Index 5 out of bounds for length 3", the
							// first match gives index 5 and the second gives length 3; the
							// optional minus also catches "-1".
							Pattern pattern = Pattern.compile("-?\\d+");
							Matcher matcher = pattern.matcher(message);
							Integer index = null;
							if (matcher.find()) {
								index = Integer.valueOf(matcher.group(0));
							}
							Integer length = null;
							if (matcher.find()) {
								length = Integer.valueOf(matcher.group(0));
							} else {
								// With just one number found, the index is dropped too, so both
								// placeholders show "?" instead of an unlabelled number.
								index = null;
							}

							builder.append(ModelEnviroment.getMessageResolver().resolveMessage(
									"exception.wrapper.arrayIndexOutOfBounds", index == null ? "?" : index,
									length == null ? "?" : length));
						} else {
							// Any other cause falls back to the exception's own message.
							builder.append(e.getMessage());
						}
					}
				}
				// Set on both the success and the ClientImportException path, so the caller always
				// gets the text gathered so far.
				resultString = builder.toString();
			}

			private void saveReportFile(byte[] fileContent) {
				// Nothing to save means no dialog at all.
				if (fileContent == null || fileContent.length < 1) {
					return;
				}
				JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
				// Loops until the file is written or the chooser is cancelled; declining an
				// overwrite or a failed write reopens the chooser.
				while (true) {
					int d = fileChooser.showSaveDialog(ClientParcelImporter.this.parent);
					if (d != JFileChooser.APPROVE_OPTION) {
						return;

					} else {
						File file = fileChooser.getSelectedFile();
						// A new file is written without asking.
						d = JOptionPane.YES_OPTION;
						if (file.exists()) {
							d = JOptionPane.showConfirmDialog(ClientParcelImporter.this.parent,
									ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question.overwriteFile"),
									ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

						}
						if (d == JOptionPane.YES_OPTION) {
							try {
								// FileUtils creates missing parent directories before writing the
								// bytes.
								FileUtils.writeByteArrayToFile(fileChooser.getSelectedFile(), fileContent);
								return;
							} catch (IOException e) {
								JOptionPane.showMessageDialog(ClientParcelImporter.this.parent, e.getMessage());
							}
						}
					}
				}

			}

			@Override
			public String getResultString() {
				return resultString;
			}

			@Override
			public State getResultState() {
				// OK or ERROR once process has finished through one of its two handled paths.
				return state;
			}

		};
	}
}
