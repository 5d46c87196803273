/*
 * Drives a tour CSV import wizard and runs the import on the server. The class adds the tour
 * column mappings, a projection choice, a services page and an options page to the inherited
 * address CSV wizard. When the wizard finishes, its state goes into a TourCsvImportDto. A dialog
 * then starts the server import and fetches the report by token, the report content is saved to a
 * file, and the counts are summed into a result message. The worker reads the createDeliverer
 * checkbox, which only exists once getAdditionalPages has built the options page, so the pages
 * must be built before the worker's process runs.
 */
package de.alrevio.peppergis.importer.stop;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractAddressCsvImporter;
import de.alrevio.peppergis.client.message.EnumMessageResolverNameGenerator;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.TourCsvImportDto;
import de.alrevio.peppergis.dto.importer.TourImportReportDto;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.CoordinateFactory.Projections;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourImporter extends AbstractAddressCsvImporter<TourCsvImportDto> {

	private static final Logger LOGGER = LoggerFactory.getLogger(TourImporter.class);

	/** The Field: modelEnviroment. */
	private ModelEnviroment modelEnviroment;

	/**
	 * Lists every listable projection with Wgs84 preselected; writeToDto copies the chosen value
	 * into the DTO as its coordinate factory.
	 */
	private ChoiceField<Projections> coordinateFactoryField;
    
	/**
	 * One panel instance serves three places: the services page shows it, writeToDto reads its
	 * data as the service map, and the ServiceValueFiller leave action is given it.
	 */
	private TourImporterServicePanel tourImporterServicePanel;
	
	/**
	 * Not created in the constructor; getAdditionalPages creates a new checkbox on each call, and
	 * the worker reads whichever one was created last.
	 */
	private JCheckBox createDeliverer;
	
	/**
	 * Owner window for the asynchronous import dialog; the window passed to getWorker is used only
	 * for the save-file step.
	 */
	private Window parent;
	
	public TourImporter(final Window parent) {
		super(false, Integer.valueOf(20));
		this.parent = parent;
		// This environment is shared by the service panel and the import dialog, and refresh
		// clears its model cache.
		this.modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		tourImporterServicePanel = new TourImporterServicePanel(this.modelEnviroment);
		// The projection collection is copied into a presized array because ChoiceField takes its
		// values as an array.
		Collection<Projections> projections = CoordinateFactory.getListableProjections();
		Projections[] values = new Projections[projections.size()];
		values = projections.toArray(values);
		this.coordinateFactoryField = new ChoiceField<Projections>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.coordinateFactory"), values, new EnumMessageResolverNameGenerator(""), Projections.Wgs84);
	}
	
	@Override
	protected void refresh() {
		// The cache is cleared after the inherited refresh. The null check covers a call made
		// before this constructor assigns the field, for instance from the superclass constructor.
		super.refresh();
		if (this.modelEnviroment != null) {
			this.modelEnviroment.getModelCache().clear();
		}
		
	}
	
	@Override
	public Worker getWorker(final Window parent) {
		// state and tourImportResultDto are set only at the end of process, so getResultString and
		// getResultState give meaningful results only after process has completed normally.
		return new Worker() {


			private State state;
			private TourImportReportDto tourImportResultDto;

			@Override
			public void process() {
				TourCsvImportDto tourCsvImportDto = new TourCsvImportDto();
				// The wizard's inherited fields, projection and service map are written first; the
				// deliverer flag is added on top.
				TourImporter.this.writeToDto(tourCsvImportDto);
				// The flag is only ever set to true here; when the box is unticked, the DTO keeps
				// whatever default it has.
				if (createDeliverer.isSelected())  {
					tourCsvImportDto.setCreateDeliverer(true);
				}
				// The dialog has two steps: startAsynchronous sends the DTO to the server and
				// returns a token, and getAsynchronousDto asks for the import result under that
				// token.
				AbstractAsynchronousDialog<TourImportReportDto> asyncDialog = new AbstractAsynchronousDialog<TourImportReportDto>(TourImporter.this.parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.importing"), ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tour.importing"), 1, TourImporter.this.modelEnviroment) {


					/**
					 * The Constant-FIELD: serialVersionUID.
					 */
					private static final long serialVersionUID = -1393361866358292364L;

					@Override
					protected String startAsynchronous() {
						return getModelEnviroment().getAllCaller().getAsynchronousCaller().importTourCsv(tourCsvImportDto);
					}

					@Override
					protected AsynchronousDto<TourImportReportDto> getAsynchronousDto(final String token) {
						return getModelEnviroment().getAllCaller().getAsynchronousCaller().getimportTourCsvResult(token);
					}
				};
				Tupel<TourImportReportDto, Boolean> resultDto;
				// Any failure of the dialog is logged and rethrown unchecked, so state and the
				// result stay unset and process does not return normally.
				try {
					resultDto = asyncDialog.run();
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
					throw new RuntimeException(e);
				}
				// Only the report from the first tuple element is kept; the Boolean second element
				// is ignored here.
				this.tourImportResultDto = resultDto.getElement1();
				this.state = this.tourImportResultDto.isError() ? State.ERROR : State.OK;
				// The report content is offered for saving even when the report is an error.
				ClientSwingUtil.saveContentToFile(this.tourImportResultDto.getContent(), parent);
			}

			@Override
			public String getResultString() {
				// On an error report, no counts are computed: the text is the resolved error
				// heading followed by the resolved error messages, joined by newlines.
				if (this.tourImportResultDto.isError()) {
					StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error")).append(":\n\n");
					sb.append(ModelEnviroment.getMessageResolver().resolveMessages(this.tourImportResultDto.getErrorMessages(), "\n", 10));
					return sb.toString();
				}
				// The four counts are summed over every tour's quad and then over the quad of
				// stops outside tours. For example, tours (3,1,0,2) and (2,0,1,0) plus single
				// stops (1,0,0,0) give new 6, changed 1, rejected 1 and post-work 2.
				int newCount = 0;
				int changedCount = 0;
				int rejectedCount = 0;
				int postWorkCount = 0;
				Map<String, Quad<Integer, Integer, Integer, Integer>> stopCountMap = this.tourImportResultDto.getStopCountMap();
				for (Quad<Integer, Integer, Integer, Integer> quad : stopCountMap.values()) {
					newCount += quad.getElement1();
					changedCount += quad.getElement2();
					rejectedCount += quad.getElement3();
					postWorkCount += quad.getElement4();
				}
				Quad<Integer, Integer, Integer, Integer> quad = this.tourImportResultDto.getSingleStopCountQuad();
				newCount += quad.getElement1();
				changedCount += quad.getElement2();
				rejectedCount += quad.getElement3();
				postWorkCount += quad.getElement4();
				// Stops with post-work are not added to the total stop count; in the example above
				// the total is 6+1+1 = 8.
				int stopCount = newCount + changedCount + rejectedCount;
				// Only the map keys count as tours, so the single-stop quad never adds a tour; the
				// example gives 2 tours.
				int tourCount = stopCountMap.keySet().size();		
				int nullGeomCount = this.tourImportResultDto.getNullGeomCount();
				// The arguments must stay in this order because they fill the placeholders of the
				// message in sequence.
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.tour.result", tourCount, stopCount, newCount, changedCount, rejectedCount, nullGeomCount, postWorkCount);
			}

			@Override
			public Worker.State getResultState() {
				return this.state;
			}
		};
	}

	@Override
	protected void addCsvFields(final List<CsvColumnChoiceField> choiceFields) {
		// The tour-specific columns come first, then the inherited address columns from
		// super.addCsvFields, then the remaining tour columns. The regexes are built from German
		// header spellings so that matching CSV headers can be picked up automatically.
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.TOUR_NUMBER), TourCsvImportDto.Columns.TOUR_NUMBER, createRegex("tournummer", "tour", "tour-nr."), true));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.DELIVERER_NUMBER), TourCsvImportDto.Columns.DELIVERER_NUMBER, createRegex("Fahrernummer", "Fahrer", "Fahrer-Nr."), true));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.STOP_NAME), TourCsvImportDto.Columns.STOP_NAME, createRegex("name", "Ablagestellenname", "Abladestellenname", "Tourname"), false));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.DELIVERY_ROUND), TourCsvImportDto.Columns.DELIVERY_ROUND, createRegex("lieferrunde", "lr"), false));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.AREA_LAYER), TourCsvImportDto.Columns.AREA_LAYER, createRegex("layer", "gebiets-layer"), false));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.AREA_KEY), TourCsvImportDto.Columns.AREA_KEY, createRegex("gebiet-id", "bezirk-id", "gebiet", "bezirk"), false));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_NUMBER), TourCsvImportDto.Columns.CUSTOMER_NUMBER, createRegex("Kundennummer", "Kunden-Nr.", "Kd-Nr."), false));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME), TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME, createRegex("Kundenfirmenname", "firmenname"), true));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME), TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME, createRegex("Kundenvorname", "vorname"), true));
		choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_LAST_NAME), TourCsvImportDto.Columns.CUSTOMER_LAST_NAME, createRegex("Kundennachname", "nachname", "familienname"), true));
		super.addCsvFields(choiceFields);
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.MOBILE), TourCsvImportDto.Columns.MOBILE, createRegex("Mobil"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.TOUR_DATE), TourCsvImportDto.Columns.TOUR_DATE, createRegex("Tour Datum", "Tourdatum"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.START_WEIGHT), TourCsvImportDto.Columns.START_WEIGHT, createRegex("Startgewicht"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.STOP_DURATION), TourCsvImportDto.Columns.STOP_DURATION, createRegex("Stopdauer", "Verweildauer"), true));
        // The coordinate columns reuse the generic address column keys with the inherited
        // coordinate regexes instead of tour-specific keys.
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(GenericCsvDto.AddressColumns.X), GenericCsvDto.AddressColumns.X, createRegexForXCoordinate(), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(GenericCsvDto.AddressColumns.Y), GenericCsvDto.AddressColumns.Y, createRegexForYCoordinate(), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_START), TourCsvImportDto.Columns.TIME_WINDOW_START, createRegex("Zeitfenster Start", "Zeitfenster von"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_END), TourCsvImportDto.Columns.TIME_WINDOW_END, createRegex("Zeitfenster Ende", "Zeitfenster bis"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.IMPORT_ORDER), TourCsvImportDto.Columns.IMPORT_ORDER, createRegex("Import Reihenfolge", "Reihenfolge"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PP_NR), TourCsvImportDto.Columns.PP_NR, createRegex("Pickpoint-Nummer", "Pickpoint-Nr."), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.INFORMATION), TourCsvImportDto.Columns.INFORMATION, createRegex("Information", "Info"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PARKING_INFORMATION), TourCsvImportDto.Columns.PARKING_INFORMATION, createRegex("Parken Information", "Information Park", "Info Park"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.DELIVERER_INFORMATION), TourCsvImportDto.Columns.DELIVERER_INFORMATION, createRegex("Fahrer Information", "Fahrer Info"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PHONE_NUMBER_1), TourCsvImportDto.Columns.PHONE_NUMBER_1, createRegex("ASP Tel 1"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1), TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1, createRegex("ASP Vorname Tel 1"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_1), TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_1, createRegex("ASP Nachname Tel 1"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PHONE_NUMBER_2), TourCsvImportDto.Columns.PHONE_NUMBER_2, createRegex("ASP Tel 2"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2), TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2, createRegex("ASP Vorname Tel 2"), true));
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_2), TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_2, createRegex("ASP Nachname Tel 2"), true));
	}
	
	protected String getMessageForEnum(final Enum<?> value) {
		// The key is the enum's binary class name with '$' turned into '.', plus the constant
		// name. For example, TOUR_NUMBER gives
		// "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.TOUR_NUMBER". A constant
		// with its own class body has an anonymous class, which gives a different key.
		return ModelEnviroment.getMessageResolver().resolveMessage(value.getClass().getName().replace('$', '.') + "." + value.name());
	}
	
	@Override
	public String getTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.tourImport");
	}
		
	@Override
	protected List<Fieldset> getAdditionalFieldsets() {
		// The projection field sits in its own geo fieldset, which is the only additional fieldset
		// returned.
		Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.geo"));
		geo.addField(this.coordinateFactoryField);
		return Collections.singletonList(geo);
	}
	
	@Override
	public void writeToDto(final TourCsvImportDto dto) {
		// The inherited fields are written first, so the projection and service map set here are
		// added on top of them.
		super.writeToDto(dto);
		dto.setCoordinateFactory(this.coordinateFactoryField.getValue());
		List<Tripel<String, String, Map<String, String>>> data = this.tourImporterServicePanel.getData();
		dto.setServiceMap(data);
	}
	
	@Override
	protected List<Page> getAdditionalPages() {
		// The superclass may return null; in that case a new list with room for the two pages
		// added below is used.
		List<Page> pages = super.getAdditionalPages();
		if (pages == null) {
			pages = new ArrayList<Page>(2);
		}
		Page page = new Page(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.services"));
		page.setAdditionalComponent(tourImporterServicePanel);
		pages.add(page);
		// The options page holds a single checkbox in a SpringLayout grid. count tracks the rows,
		// so the grid becomes one row by one column with 5-pixel initial offsets and padding.
		Page optionPage = new Page(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.other"));
		JPanel optionPane = new JPanel(new SpringLayout());
		int count = 0;
		// Each call replaces the field with a new, unticked checkbox, so a tick made on an earlier
		// page instance is not carried over.
		createDeliverer = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.create"));
		optionPane.add(createDeliverer);
		count++;
		SpringUtilities.makeCompactGrid(optionPane, count, 1, 5, 5, 5, 5);
		optionPage.setAdditionalComponent(optionPane);
		pages.add(optionPage);
		return pages;
	}
	
	@Override
	protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(final CsvContentGuesser contentGuesser) {
		// The inherited actions are copied into a new list sized for one extra entry, so the
		// inherited list itself is not changed; the service filler is appended after all the
		// inherited actions.
		List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
		List<CallBack<Boolean, Window>> allActions = new ArrayList<CallBack<Boolean,Window>>(actions.size() + 1);
		allActions.addAll(actions);
		allActions.add(new ServiceValueFiller(contentGuesser, this.tourImporterServicePanel));
		return allActions;
	}
}
