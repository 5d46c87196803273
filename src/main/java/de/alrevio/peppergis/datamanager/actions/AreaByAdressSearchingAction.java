/*
 * Lets the user pick a CSV file of addresses and map its columns to address parts in a two-page
 * wizard, then choose a search type, an area layer and a date, and runs an asynchronous server
 * search for areas by those addresses. actionPerformed builds the wizard with getWizard and shows
 * it in a WizardDialog. The dialog's worker reads the file, starts the search through
 * startAsynchronousSearch inside an asynchronous dialog that fetches the result by token, and may
 * offer to save the returned CSV. The field objects are instance state shared by the wizard pages
 * and the search call, so the search reads exactly what was entered. The layer box and the date
 * carry over from one run to the next.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.peppergis.dto.importer.DefaultCsvResultDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.peppergis.dto.search.AddressSearchType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.assistant.editor.WizardDialog;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.StringField;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AreaByAdressSearchingAction extends AbstractAction {
	private static final long serialVersionUID = 6665506847323595042L;

	// Die CSV Felder

	private CsvColumnChoiceField countryField;
	private CsvColumnChoiceField postcodeField;
	private CsvColumnChoiceField cityField;
	private CsvColumnChoiceField districtField;
	private CsvColumnChoiceField streetField;
	private CsvColumnChoiceField housenumberField;
	private CsvColumnChoiceField housenumberExtension;
	private CsvColumnChoiceField housenumberToField;
	private CsvColumnChoiceField housenumberToExtField;

	/**
	 * Chooser field restricted to the csv extension; its File value is read whole in the worker's
	 * process().
	 */
	private FileField fileField = new FileField(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.file"), null,
			Collections.singletonList(new FileNameExtensionFilter("CSV", "csv", "CSV")));
	private ChoiceField<AddressSearchType> exactField;
	/**
	 * The date and layer components are replaced each time getWizard runs, so
	 * startAsynchronousSearch reads the instances from the most recent wizard.
	 */
	private CalendarGui date;
	private AreaLayerComboBox layer;

	/**
	 * Defaults are ";" for the delimiter, a double quote for the text quote and UTF-8 for the
	 * encoding; only the first character of the delimiter and quote values is sent.
	 */
	private StringField delimiterField = new StringField(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.delimiter"), ";");
	private StringField textQuoteField = new StringField(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.textquote"), "\"");
	private StringField encodingField = new StringField(ModelEnviroment.getMessageResolver().resolveMessage("messages.parameter.encoding"),
			"UTF-8");

	/**
	 * Each column field gets its address column enum and an anchored header pattern, so for
	 * example the postcode pattern accepts a whole header "plz" but not "plz-code".
	 */
	public AreaByAdressSearchingAction() {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.datamodul.areaByAdressSearch"));

		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		this.countryField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.COUNTRY), AddressColumns.COUNTRY,
				"^(?:land|country)$", true);
		this.postcodeField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.POSTCODE), AddressColumns.POSTCODE,
				"^(?:postleitzahl|plz|postcode|plz5)$", false);
		this.cityField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.CITY), AddressColumns.CITY,
				"^(?:ort|stadt|city|po|ortsname|postort)$", false);
		this.districtField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.DISTRICT), AddressColumns.DISTRICT,
				"^(?:stadtteil|ortsteil|pot|ortsteilname|postortsteil|(?:city[ -]?)?district)$", true);
		this.streetField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.STREET), AddressColumns.STREET,
				"^(?:Str(a(ss|ß)e|\\.?)|street|strassenname|str|str\\.)$", false);
		this.housenumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER), AddressColumns.HOUSENUMBER,
				CsvColumnChoiceField.createRegex("Hausnummer", "hausnr", "housenumber", "hnr", "haus-nr.", "Hsnr.", "HNR", "Von Haus-Nr.", "Von Hsnr.",
						"Von HNR"), false);
		this.housenumberExtension = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION),
				AddressColumns.HOUSENUMBER_EXTENSION, CsvColumnChoiceField.createRegex("Hausnummererweiterung", "Hausnummerzusatz", "hausnummern", "zusatz",
						"Hausnummer erw", "housenumber_ext", "hnr ew", "hnr_ew", "hsnr.-zusatz", "hsnr-.erw.", "hnr ew", "hnr_ew",

						"Von Hsnr.-Zusatz", "Von Hsnr.-Erw.", "Von HNR EW", "Von HNR_EW"), true);
		this.housenumberToField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_TO),
				AddressColumns.HOUSENUMBER_TO,
				CsvColumnChoiceField.createRegex("bis hausnummer", "Bis Haus-Nr.", "Bis Hsnr.", "Bis HNR"), true);
		this.housenumberToExtField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_TO_EXTENSION),
				AddressColumns.HOUSENUMBER_TO_EXTENSION, CsvColumnChoiceField.createRegex("hausnummern", "zusatz", "Hausnummer erw", "housenumber_ext",
						"bis hausnummer", "Bis Hsnr.-Zusatz", "Bis Hsnr.-Erw.", "Bis HNR EW"), true);
		// Lists every AddressSearchType constant, labelled with the message resolver's text for
		// that enum.
		this.exactField = new ChoiceField<AddressSearchType>(messageResolver.resolveMessage("messages.parcel.addressSearchType"),
				AddressSearchType.values(), new NameGenerator<AddressSearchType>() {

					@Override
					public String getName(AddressSearchType t) {
						return messageResolver.resolveMessageForEnum(t);
					}
				});
		// Preselects the first constant so the search type starts with a value.
		this.exactField.setValue(AddressSearchType.values()[0]);
	}

	/**
	 * Owner window for the wizard, the asynchronous dialog, the file chooser and the message
	 * boxes; it is called again at each of these points.
	 */
	protected abstract java.awt.Window getParent();

	/**
	 * Pairs each of the nine geocoding keys with the column chosen in the matching field; every
	 * key is put even if no column was chosen, carrying whatever getValue returns.
	 */
	private Map<Serializable, String> getCsvGeocodingMapping() {
		Map<Serializable, String> map = new HashMap<Serializable, String>();
		map.put(CsvGeoCodingField.COUNTRY, this.countryField.getValue());
		map.put(CsvGeoCodingField.CITY, this.cityField.getValue());
		map.put(CsvGeoCodingField.DISTRICT, this.districtField.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER, this.housenumberField.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER_EXTENSION, this.housenumberExtension.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER_TO, this.housenumberToField.getValue());
		map.put(CsvGeoCodingField.HOUSENUMBER_EXTENSION_TO, this.housenumberToExtField.getValue());
		map.put(CsvGeoCodingField.POSTCODE, this.postcodeField.getValue());
		map.put(CsvGeoCodingField.STREET, this.streetField.getValue());

		return map;
	}

	/**
	 * Fixed order of the nine column fields, used both to lay out the column fieldset and for the
	 * CsvColumnManager, so both work on the same field objects.
	 */
	private List<CsvColumnChoiceField> getColumnMapFields() {
		return Arrays.asList(this.countryField, this.postcodeField, this.cityField, this.districtField, this.streetField, this.housenumberField,
				this.housenumberExtension, this.housenumberToField, this.housenumberToExtField);
	}

	/**
	 * Rebuilt on every action, but it reuses the same field objects, so values entered in an
	 * earlier run reappear.
	 */
	private Wizard getWizard(ModelEnviroment modelEnviroment) {
		Wizard wizard = new Wizard(ModelEnviroment.getMessageResolver().resolveMessage("messages.datamodul.areaByAdressSearch"));

		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

		Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));
		Fieldset fileParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.file.title"));
		fileParams.addField(this.fileField);
		file.addFieldset(fileParams);

		Fieldset csvParams = new Fieldset(messageResolver.resolveMessage("messages.parameter.csvparams.title"));
		csvParams.addField(this.delimiterField);
		csvParams.addField(this.textQuoteField);
		csvParams.addField(this.encodingField);

		// The guesser receives the same file, encoding, delimiter and quote fields that the user
		// edits on this page.
		CsvContentGuesser contentGuesser = new CsvContentGuesser(fileField, encodingField, delimiterField, textQuoteField, messageResolver);
		csvParams.addAction(contentGuesser);

		file.addFieldset(csvParams);

		wizard.addPage(file);

		Page data = new Page(messageResolver.resolveMessage("messages.page.content.title"));

		Fieldset columns = new Fieldset(messageResolver.resolveMessage("messages.parameter.column.title"));
		data.addFieldset(columns);

		for (CsvColumnChoiceField choiceField : getColumnMapFields()) {
			columns.addField(choiceField);
		}

		data.addField(this.exactField);

		// The file page's leave action gets the guesser and the same column fields that are shown
		// on the data page.
		file.addLeaveAction(new CsvColumnManager(contentGuesser, this.getColumnMapFields()));

		// Sonstige Parameter
		JPanel panel = new JPanel(new SpringLayout());

		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));

		// On the first run the layers of the three freehand and unmodifiable generation types are
		// loaded from the server.
		if (this.layer == null) {

			this.layer = new AreaLayerComboBox(modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(
					AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND, AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND,
					AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE), false);
		} else {
			// Layer und Auswahl übernehmen, damit die Auswahl erhalten bleibt

			List<AreaLayerModel> layers = this.layer.getModels();
			AreaLayerModel selected = layer.getSelectedItem();

			// Rebuilding from the already loaded models avoids a second server request.
			this.layer = new AreaLayerComboBox(layers, false);

			this.layer.setSelectedValue(selected);
		}

		panel.add(layer);

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date"));
		label.setVerticalAlignment(SwingConstants.TOP);
		panel.add(label);
		// Keeps the date from the previous run, or uses today on the first run, and sets it on the
		// new CalendarGui before its panel is created.
		Date now = date == null ? new Date() : date.getCurrentDate();
		date = new CalendarGui();
		date.setCurrentDate(now);
		JPanel datePanel = date.createCalendarGui();
		panel.add(datePanel);

		// Two rows by two columns, matching the four components added: layer label and box, then
		// date label and calendar panel.
		PeppergisGuiConstants.makeCompactGrid(panel, 2, 2);
		data.setAdditionalComponent(SwingUtils.northify(panel));

		wizard.addPage(data);

		return wizard;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// A fresh environment for the data manager module is created on each invocation and
		// captured by the worker and the asynchronous dialog.
		final ModelEnviroment modelEnviroment = new ModelEnviroment(this.getParent(), PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

		Wizard wizard = getWizard(modelEnviroment);

		Image image;
		try {
			// The icon is loaded as a classpath resource; a read failure aborts with a
			// RuntimeException before any dialog appears.
			image = ImageIO.read(AbstractCsvGeoSearchingAction.class.getResourceAsStream("/images/pepper.png"));
		} catch (IOException ioEx) {
			throw new RuntimeException(ioEx);
		}

		// process() reads the chosen file, runs the search and handles saving, using the values
		// entered in the wizard.
		WizardDialog dialog = new WizardDialog(this.getParent(), wizard, new Worker() {

			@Override
			public void process() {
				File inputFile = AreaByAdressSearchingAction.this.fileField.getValue();
				byte[] content;
				try {
					// The whole file is held in memory as bytes; a read error becomes an unchecked
					// exception.
					content = FileUtils.readFileToByteArray(inputFile);
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}

				String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.datamodul.areaByAdressSearch");

				// startAsynchronous returns a token, and getAsynchronousDto fetches the result for
				// that token.
				AbstractAsynchronousDialog<DefaultCsvResultDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultCsvResultDto>(
						AreaByAdressSearchingAction.this.getParent(), title, title, 1, true, modelEnviroment) {

					private static final long serialVersionUID = 7415083880384099000L;

					@Override
					protected String startAsynchronous() {
						return AreaByAdressSearchingAction.this.startAsynchronousSearch(this.modelEnviroment, content);
					}

					@Override
					protected AsynchronousDto<DefaultCsvResultDto> getAsynchronousDto(String token) {
						return this.modelEnviroment.getAllCaller().getAsynchronousCaller().getCsvGeoSearchResult(token);
					}
				};

				Tupel<DefaultCsvResultDto, Boolean> csvResultDto;
				try {
					// Any exception from run is rethrown unchecked.
					csvResultDto = asynchronousDialog.run();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}

				// Saving of the result's CSV content is offered only when the tuple's second
				// element is false.
				if (!csvResultDto.getElement2()) {
					JFileChooser fileChooser = new JFileChooser();

					FileFilter fileFilter = new FileNameExtensionFilter("csv", "csv");

					fileChooser.addChoosableFileFilter(fileFilter);
					fileChooser.setFileFilter(fileFilter);
					fileChooser.setMultiSelectionEnabled(false);

					boolean ready = false;

					// Repeats until the write succeeds or the chooser is cancelled; declining to
					// overwrite, or a failed write, reopens the chooser.
					do {
						int x = fileChooser.showSaveDialog(AreaByAdressSearchingAction.this.getParent());

						if (x == JFileChooser.APPROVE_OPTION) {
							File file = fileChooser.getSelectedFile();

							if (file.exists()) {
								x = JOptionPane.showConfirmDialog(AreaByAdressSearchingAction.this.getParent(),
										ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question.overwriteFile", file.getName()),
										ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION);
							} else {
								// A file that does not exist yet counts as confirmed.
								x = JOptionPane.YES_OPTION;
							}

							if (x == JOptionPane.YES_OPTION) {
								try {
									FileUtils.writeByteArrayToFile(file, csvResultDto.getElement1().getContent());
									ready = true;
								} catch (Exception e) {
									// The error is shown and ready stays false, so the loop asks
									// for another file.
									JOptionPane.showMessageDialog(AreaByAdressSearchingAction.this.getParent(), e.getMessage(),
											ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
								}
							}

						} else {
							ready = true;
						}
					} while (!ready);
				}
			}

			@Override
			public String getResultString() {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.csvFileCreated");
			};

			@Override
			public de.alrevio.util.assistant.editor.Worker.State getResultState() {
				// The state is always OK and the result text is fixed, whether or not a file was
				// saved.
				return de.alrevio.util.assistant.editor.Worker.State.OK;
			};

		}, image, ModelEnviroment.getMessageResolver());
		dialog.show();

		// The dialog is disposed once show returns.
		dialog.getDialog().dispose();

	}

	/**
	 * Startet die Suche.
	 * 
	 */
	private String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content) {
		ModelEnviroment.getMessageResolver();

		AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();

		// Packs the raw bytes, the column mapping and the CSV parameters into the DTO sent to the
		// server.
		GenericCsvDto dto = new GenericCsvDto();
		dto.setColumnMapping(this.getCsvGeocodingMapping());
		dto.setContent(content);

		String value = this.delimiterField.getValue();
		// An empty field falls back to ','; ";" gives ';', and "ab" sends only 'a'. The quote
		// below works the same way with '"'.
		dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
		dto.setEncoding(this.encodingField.getValue());

		value = this.textQuoteField.getValue();
		dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));

		// Relies on getWizard having created the layer box and the date; the call returns the
		// token used to fetch the result.
		AreaLayerModel layer = this.layer.getSelectedItem();

		return asynchronousCaller.searchAreasByAddress(dto, this.exactField.getValue(), layer, this.date.getValue());
	}

}
