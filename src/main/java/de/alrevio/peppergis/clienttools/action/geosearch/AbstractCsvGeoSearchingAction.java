/*
 * Runs a two-page wizard in which the user picks a CSV file, sets how it is parsed and says which
 * columns hold address, ID or coordinate data. It then sends the file bytes to an asynchronous
 * server-side geo search and offers to save the resulting CSV. The constructor creates the column
 * choice fields with header-matching regexes. getWizard lays out the fields that a subclass
 * selects through getColumnMapFields and the show* hooks. actionPerformed opens the wizard, whose
 * Worker reads the file, runs an asynchronous dialog that starts the search via
 * startAsynchronousSearch and polls by token, then loops a save dialog. The field objects are
 * instance state shared by the wizard pages and the subclass's search start.
 */
package de.alrevio.peppergis.clienttools.action.geosearch;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.util.assistant.editor.WizardDialog;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.BooleanField;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Field;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.IntegerField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.StringField;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.message.MessageResolver;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.CoordinateFactory.Projections;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractCsvGeoSearchingAction extends AbstractAction {
	private static final long serialVersionUID = 7666759554004622108L;

	/**
	 * Subclasses put this in front of the resolved column labels they append to the result header,
	 * giving names like "GCO " plus the label.
	 */
	protected static String PREFIX = "GCO ";

	/**
	 * Resolved once when the class loads, because the field initializers below already need it for
	 * their labels.
	 */
	protected static MessageResolver messageResolver = ModelEnviroment
			.getMessageResolver();

	protected CsvColumnChoiceField countryField;
	protected CsvColumnChoiceField postcodeField;
	protected CsvColumnChoiceField cityField;
	protected CsvColumnChoiceField districtField;
	protected CsvColumnChoiceField streetField;
	protected CsvColumnChoiceField housenumberField;
	protected CsvColumnChoiceField housenumberExtension;
	protected CsvColumnChoiceField housenumberToField;
	protected CsvColumnChoiceField housenumberToExtField;
	protected CsvColumnChoiceField rangeField;
	protected CsvColumnChoiceField idField;
	protected CsvColumnChoiceField xField;
	protected CsvColumnChoiceField yField;

	protected Field<CoordinateFactory.Projections> coordinateFactoryField;
	protected IntegerField decimalPlacesField;

	/**
	 * The chooser filter accepts the extensions "csv" and "CSV".
	 */
	protected FileField fileField = new FileField(messageResolver
			.resolveMessage("messages.parameter.file"), null,
			Collections.singletonList((FileFilter) new FileNameExtensionFilter(
					"CSV", "csv", "CSV")));
	/**
	 * Delimiter, text quote and encoding start as ";", a double quote and UTF-8; subclasses read
	 * these raw strings when the search starts.
	 */
	protected StringField delimiterField = new StringField(messageResolver
			.resolveMessage("messages.parameter.delimiter"), ";");
	protected StringField textQuoteField = new StringField(messageResolver
			.resolveMessage("messages.parameter.textquote"), "\"");
	protected StringField encodingField = new StringField(messageResolver
			.resolveMessage("messages.parameter.encoding"), "UTF-8");

	protected ChoiceField<AddressSearchType> exactField;

	/**
	 * Starts unchecked; isDuplicated also reads a null value as false.
	 */
	protected BooleanField duplicatedField = new BooleanField(messageResolver
			.resolveMessage("messages.parcel.duplicateFilter"), false);

	private String title;

	private Window parent;

	public AbstractCsvGeoSearchingAction(Window parent, String title) {
		super(title);
		this.title = title;
		this.parent = parent;

		// Each pattern is anchored with ^ and $, so the whole header must match: "plz" matches the
		// postcode pattern, "plz_alt" does not.
		countryField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(AddressColumns.COUNTRY),
				AddressColumns.COUNTRY, "^(?:land|country)$", true);
		postcodeField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(AddressColumns.POSTCODE),
				AddressColumns.POSTCODE,
				"^(?:postleitzahl|plz|postcode|plz5)$", false);
		cityField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(AddressColumns.CITY),
				AddressColumns.CITY,
				"^(?:ort|stadt|city|po|ortsname|postort)$", false);
		districtField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(AddressColumns.DISTRICT),
				AddressColumns.DISTRICT,
				"^(?:stadtteil|ortsteil|pot|ortsteilname|postortsteil|(?:city[ -]?)?district)$",
				true);
		streetField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(AddressColumns.STREET),
				AddressColumns.STREET,
				"^(?:Str(a(ss|ß)e|\\.?)|street|strassenname|str|str\\.)$",
				false);
		// createRegex builds the header pattern from the listed spellings instead of a
		// hand-written alternation.
		housenumberField = new CsvColumnChoiceField(
				messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER),
				AddressColumns.HOUSENUMBER, CsvColumnChoiceField.createRegex(
						"Hausnummer", "hausnr", "housenumber", "hnr",
						"haus-nr.", "Hsnr.", "HNR", "Von Haus-Nr.",
						"Von Hsnr.", "Von HNR"), false);
		housenumberExtension = new CsvColumnChoiceField(
				messageResolver
						.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION),
				AddressColumns.HOUSENUMBER_EXTENSION,
				CsvColumnChoiceField.createRegex("Hausnummererweiterung",
						"Hausnummerzusatz", "hausnummern", "zusatz",
						"Hausnummer erw", "housenumber_ext", "hnr ew",
						"hnr_ew", "hsnr.-zusatz", "hsnr-.erw.", "hnr ew",
						"hnr_ew", "Von Hsnr.-Zusatz", "Von Hsnr.-Erw.",
						"Von HNR EW", "Von HNR_EW"), true);
		housenumberToField = new CsvColumnChoiceField(
				messageResolver
						.resolveMessageForEnum(AddressColumns.HOUSENUMBER_TO),
				AddressColumns.HOUSENUMBER_TO,
				CsvColumnChoiceField.createRegex("bis hausnummer",
						"Bis Haus-Nr.", "Bis Hsnr.", "Bis HNR"), false);
		housenumberToExtField = new CsvColumnChoiceField(
				messageResolver
						.resolveMessageForEnum(AddressColumns.HOUSENUMBER_TO_EXTENSION),
				AddressColumns.HOUSENUMBER_TO_EXTENSION,
				CsvColumnChoiceField.createRegex("hausnummern", "zusatz",
						"Hausnummer erw", "housenumber_ext",
						"bis hausnummer", "Bis Hsnr.-Zusatz",
						"Bis Hsnr.-Erw.", "Bis HNR EW"), true);
		rangeField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(CsvGeoCodingField.RANGE_TYPE),
				CsvGeoCodingField.RANGE_TYPE,
				CsvColumnChoiceField.createRegex("Abschnittstyp", "Bereich"),
				false);
		idField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(CsvGeoCodingField.ID),
				CsvGeoCodingField.ID, CsvColumnChoiceField.createRegex(
						"id", "Gebäude-ID", "Gebäude-Nr."),
				true);
		xField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(CsvGeoCodingField.X),
				CsvGeoCodingField.X,
				CsvColumnChoiceField.createRegexForXCoordinate(), true);
		yField = new CsvColumnChoiceField(messageResolver
				.resolveMessageForEnum(CsvGeoCodingField.Y),
				CsvGeoCodingField.Y,
				CsvColumnChoiceField.createRegexForYCoordinate(), true);

		// The listable projections are copied into an array so ChoiceField can take them;
		// values[0] becomes the default, so an empty collection would throw
		// ArrayIndexOutOfBoundsException here.
		Collection<Projections> listableProjections = CoordinateFactory
				.getListableProjections();
		Projections[] values = new Projections[listableProjections.size()];
		values = listableProjections.toArray(values);

		coordinateFactoryField = new ChoiceField<Projections>(messageResolver
				.resolveMessage("messages.default.coordinateFactory"), values,
				new EnumMessageResolverNameGenerator(), values[0]);
		decimalPlacesField = new IntegerField(messageResolver
				.resolveMessage("messages.default.decimalPlaces"), 5);

		// Each search type is labelled through the message resolver, and the first constant in
		// declaration order is preselected.
		exactField = new ChoiceField<AddressSearchType>(
				messageResolver
						.resolveMessage("messages.parcel.addressSearchType"),
				AddressSearchType.values(),
				new NameGenerator<AddressSearchType>() {
					@Override
					public String getName(AddressSearchType t) {
						return messageResolver.resolveMessageForEnum(t);
					}
				});
		exactField.setValue(AddressSearchType.values()[0]);
	}

	protected String getHousenumberExtensionTitle() {
		return messageResolver
				.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION);
	}

	protected String getHousenumberTitle() {
		return messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER);
	}

	/**
	 * Scans the header line for the first entry equal to columnName (String.equals, so
	 * case-sensitive) and returns its zero-based index. Example: "plz" in [id, plz, ort] gives 1.
	 * Returns null when columnName is null or no header matches.
	 */
	protected Integer getColumn(String columnName, List<String> line) {
		if (columnName == null) {
			return null;
		}
		int counter = 0;
		for (String head : line) {
			if (columnName.equals(head)) {
				return counter;
			}
			counter++;
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		Wizard wizard = getWizard();

		Image image;
		try {
			// The dialog icon is loaded from the classpath, and an IOException is rethrown
			// unchecked, which aborts the action.
			image = ImageIO.read(AbstractCsvGeoSearchingAction.class
					.getResourceAsStream("/images/pepper.png"));
		} catch (IOException ioEx) {
			throw new RuntimeException(ioEx);
		}
		// The Worker holds the work that WizardDialog runs; it reads the wizard's field values, so
		// those values must be set before process runs.
		WizardDialog wizardDialog = new WizardDialog(parent, wizard,
				new Worker() {

					@Override
					public void process() {
						File inputFile = fileField.getValue();

						byte[] content;

						try {
							// The whole input file is read into memory and sent as a byte array; a
							// read failure is rethrown unchecked.
							content = FileUtils.readFileToByteArray(inputFile);
						} catch (IOException ex) {
							throw new RuntimeException(ex);
						}

						// One ModelEnviroment serves both calls below, so the search is started
						// and the result polled through the same caller.
						ModelEnviroment modelEnviroment = new ModelEnviroment(
								parent);

						// startAsynchronous delegates to the subclass and returns a token;
						// getAsynchronousDto then fetches the CSV geo-search result for that
						// token.
						AbstractAsynchronousDialog<DefaultCsvResultDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultCsvResultDto>(
								parent, title, title, 1, true, modelEnviroment) {
							private static final long serialVersionUID = 7415083880384099000L;

							@Override
							protected AsynchronousDto<DefaultCsvResultDto> getAsynchronousDto(
									String token) {
								return modelEnviroment.getAllCaller()
										.getAsynchronousCaller()
										.getCsvGeoSearchResult(token);
							}

							@Override
							protected String startAsynchronous() {
								return startAsynchronousSearch(modelEnviroment,
										content);
							}
						};

						Tupel<DefaultCsvResultDto, Boolean> csvResultDto;
						try {
							// run blocks until the dialog finishes and returns the result paired
							// with a flag; checked exceptions are rethrown unchecked.
							csvResultDto = asynchronousDialog.run();
						} catch (Exception ex) {
							throw new RuntimeException(ex);
						}

						// The result is offered for saving only when the flag is false; when it is
						// true, the worker ends without writing anything.
						if (!csvResultDto.getElement2()) {
							JFileChooser fileChooser = new JFileChooser();

							FileFilter fileFilter = new FileNameExtensionFilter(
									"csv", "csv");
							fileChooser.addChoosableFileFilter(fileFilter);
							fileChooser.setFileFilter(fileFilter);
							fileChooser.setMultiSelectionEnabled(false);

							// The loop repeats until a write succeeds or the chooser is closed
							// without approval. Declining to overwrite, or a failed write, reopens
							// the chooser.
							boolean done = false;
							do {
								int d = fileChooser.showSaveDialog(parent);
								if (d == JFileChooser.APPROVE_OPTION) {
									File file = fileChooser.getSelectedFile();
									if (file.exists()) {
										d = JOptionPane
												.showConfirmDialog(
														parent,
														ModelEnviroment
																.getMessageResolver()
																.resolveMessage(
																		"messages.default.question.overwriteFile",
																		file.getName()),
														ModelEnviroment
																.getMessageResolver()
																.resolveMessage(
																		"messages.default.question"),
														JOptionPane.YES_NO_OPTION);
									} else {
										// A file that does not exist yet counts as confirmed, so
										// it is written without a question.
										d = JOptionPane.YES_OPTION;
									}

									if (d == JOptionPane.YES_OPTION) {
										try {
											FileUtils
													.writeByteArrayToFile(
															file,
															csvResultDto.getElement1().getContent());
											// done is set only after the bytes were written, so an
											// exception leaves the loop running.
											done = true;
										} catch (Exception e) {
											// The error is shown with the exception message and
											// the chooser opens again, so the user can choose
											// another location.
											JOptionPane.showMessageDialog(
													parent, e.getMessage(),
													ModelEnviroment
															.getMessageResolver()
															.resolveMessage(
																	"messages.default.error"),
													JOptionPane.ERROR_MESSAGE);
										}
									}
								} else {
									// Cancelling or closing the chooser ends the loop and discards
									// the result.
									done = true;
								}
							} while (!done);
						}
					}

					@Override
					public String getResultString() {
						// The same "CSV file created" message is returned whatever happened in
						// process.
						return ModelEnviroment.getMessageResolver()
								.resolveMessage(
										"messages.default.csvFileCreated");
					}

					@Override
					public State getResultState() {
						return Worker.State.OK;
					}

				}, image);

		wizardDialog.show();
		// The underlying dialog is disposed right after show returns, releasing its window
		// resources.
		wizardDialog.getDialog().dispose();
	}

	/**
	 * Page one holds the file field and the CSV parameters, with the content guesser attached as
	 * an action. Page two holds the column choices and the optional fields. The CsvColumnManager
	 * runs when the file page is left and gets the guesser and the column fields from a second
	 * call to getColumnMapFields; the shown subclass returns the same field instances on both
	 * calls.
	 */
	private Wizard getWizard() {
		Wizard wizard = new Wizard(title);

		// This local resolver hides the static field of the same name.
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));
		Fieldset fileParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.file.title"));
		fileParams.addField(fileField);
		file.addFieldset(fileParams);

		Fieldset csvParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.csvparams.title"));
		csvParams.addField(delimiterField);
		csvParams.addField(textQuoteField);
		csvParams.addField(encodingField);
		CsvContentGuesser contentGuesser = new CsvContentGuesser(fileField,
				encodingField, delimiterField, textQuoteField,
				messageResolver);

		csvParams.addAction(contentGuesser);
		file.addFieldset(csvParams);
		wizard.addPage(file);

		Page data = new Page(messageResolver.resolveMessage("messages.page.content.title"));

		Fieldset columns = new Fieldset(messageResolver.resolveMessage("messages.parameter.column.title"));
		data.addFieldset(columns);

		for (CsvColumnChoiceField choiceField : getColumnMapFields()) {
			columns.addField(choiceField);
		}

		// The optional fields go straight onto the data page, outside the columns fieldset, and
		// only when the subclass hooks return true.
		if (showCoordinateFactory()) {
			data.addField(coordinateFactoryField);
		}

		if (showDuplicated()) {
			data.addField(duplicatedField);
		}

		if (showSearchType()) {
			data.addField(exactField);
		}

		file.addLeaveAction(new CsvColumnManager(contentGuesser,
				getColumnMapFields()));
		wizard.addPage(data);

		return wizard;
	}

	/**
	 * Defaults to hiding the projection choice; subclasses override it to show it.
	 */
	protected boolean showCoordinateFactory() {
		return false;
	}

	/**
	 * Puts all thirteen CsvGeoCodingField keys, each mapped to the header chosen in its field,
	 * whether or not the subclass showed that field in the wizard.
	 */
	protected Map<Serializable, String> getCsvGeocodingMapping() {
		Map<Serializable, String> map = new HashMap<Serializable, String>();
		map.put(CsvGeoCodingField.COUNTRY, countryField.getValue());
		map.put(CsvGeoCodingField.CITY, cityField.getValue());
		map.put(CsvGeoCodingField.DISTRICT, districtField.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER, housenumberField.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER_EXTENSION, housenumberExtension.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER_TO, housenumberToField.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER_EXTENSION_TO, housenumberToExtField.getValue());
		map.put(CsvGeoCodingField.POSTCODE, postcodeField.getValue());
		map.put(CsvGeoCodingField.RANGE_TYPE, rangeField.getValue());
		map.put(CsvGeoCodingField.STREET, streetField.getValue());
		map.put(CsvGeoCodingField.ID, idField.getValue());
		map.put(CsvGeoCodingField.X, xField.getValue());
		map.put(CsvGeoCodingField.Y, yField.getValue());
		return map;
	}

	protected abstract List<CsvColumnChoiceField> getColumnMapFields();

	protected abstract boolean showSearchType();

	protected abstract boolean showDuplicated();

	/**
	 * Must start the server-side search and return the token that getCsvGeoSearchResult is later
	 * polled with.
	 */
	protected abstract String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content);

	protected AddressSearchType getAddressSearchType() {
		return exactField.getValue();
	}

	protected boolean isDuplicated() {
		return PrimitiveUtil.nullToFalse(duplicatedField.getValue());
	}
}
