/*
 * Sets up a CSV import assistant for stops and runs the import on the server. Each column choice
 * field gets alternative header names for matching. A projection choice and a services page are
 * added, and writeToDto gathers base fields, the chosen projection and service panel data into a
 * TourCsvImportDto. The worker from getWorker starts the import through an asynchronous dialog,
 * saves the report content to a file and turns the report into a result text. One ModelEnviroment,
 * built in the constructor, is shared by the service panel, the dialog and refresh.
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

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Importer whose DTO type is TourCsvImportDto; the address columns and base form handling come
 * from AbstractAddressCsvImporter, and this class adds the stop-specific columns, pages and import
 * call.
 */
public class StopImporter extends AbstractAddressCsvImporter<TourCsvImportDto> {

	private static final Logger LOGGER = LoggerFactory.getLogger(StopImporter.class);

    /**
     * Created with PeppergisModuleContext.ALL_ALLOWED and passed to the service panel and the
     * asynchronous dialog; its model cache is cleared on every refresh.
     */
    private ModelEnviroment modelEnviroment;
    
    /**
     * Projection chosen by the user, preset to Wgs84; shown in the extra geo fieldset and copied
     * into the DTO by writeToDto.
     */
    private ChoiceField<CoordinateFactory.Projections> coordinateFactoryField;

    /**
     * Shown on the extra services page; writeToDto copies its data into the DTO's service map, and
     * a ServiceValueFiller added when leaving the file page also writes into it.
     */
    private TourImporterServicePanel servicePanel;
    
    public StopImporter(Window parent) {
    	super(false, 20);
        // Kept as owner window for the asynchronous import dialog in the worker.
        this.parent = parent;
        modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
        servicePanel = new TourImporterServicePanel(modelEnviroment);
        
        // ChoiceField takes an array, so the listable projections are copied into one sized to the
        // collection.
        Collection<CoordinateFactory.Projections> projections = CoordinateFactory.getListableProjections();
        CoordinateFactory.Projections[] values = new CoordinateFactory.Projections[projections.size()];
        values = projections.toArray(values);
        // Option labels come from the message resolver through an EnumMessageResolverNameGenerator
        // with an empty prefix.
        coordinateFactoryField = new ChoiceField<CoordinateFactory.Projections>(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.coordinateFactory"), values,
                new EnumMessageResolverNameGenerator(""), CoordinateFactory.Projections.Wgs84);
    }

    @Override
    protected void refresh() {
        super.refresh();
        // modelEnviroment is null only until the constructor assigns it, so this check keeps
        // refresh from failing if it runs earlier, for example from the superclass constructor.
        if (modelEnviroment != null) {
            modelEnviroment.getModelCache().clear();
        }
    }

    /**
     * Owner window given in the constructor; the worker uses it for the dialog, while its own
     * parent parameter is used when saving the report file.
     */
    private Window parent;

    @Override
    public Worker getWorker(Window parent) {
        // report and state stay null until process has finished, so getResultString needs process
        // to have run first and getResultState returns null before that.
        return new Worker() {

            private State state;

            private TourImportReportDto report;

            @Override
            public void process() {

            	// The DTO is filled from the current form values when process runs, so later edits
            	// to the form do not reach this import.
            	TourCsvImportDto tourCsvImportDto = new TourCsvImportDto();
            	writeToDto(tourCsvImportDto);
                String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.import.stop");
                // The same resolved text serves as both title and message; startAsynchronous
                // starts the server import and returns a token, and getAsynchronousDto fetches the
                // result for that token.
                AbstractAsynchronousDialog<TourImportReportDto> asyncDialog = new AbstractAsynchronousDialog<TourImportReportDto>(StopImporter.this.parent, s, s, 1, modelEnviroment) {

					private static final long serialVersionUID = 5695333699470067714L;

					@Override
                    protected String startAsynchronous() {
                        return getModelEnviroment().getAllCaller().getAsynchronousCaller().importTourCsv(tourCsvImportDto);
                    }

                    @Override
                    protected AsynchronousDto<TourImportReportDto> getAsynchronousDto(String token) {
                        return getModelEnviroment().getAllCaller().getAsynchronousCaller().getimportTourCsvResult(token);
                    }
                };
                try {
                    // Only the report, the first element of the returned tuple, is used; the
                    // Boolean element is ignored.
                    Tupel<TourImportReportDto, Boolean> result =  asyncDialog.run();
                    report = result.getElement1();
                } catch (final Exception e) {
                	// Any failure is logged and rethrown unchecked, so process ends without
                	// setting state and without saving a file.
                	LOGGER.error(e.getMessage(), e);
                    throw new RuntimeException(e);
                }

                // A report flagged as error maps to State.ERROR, any other to State.OK.
                state = report.isError() ? State.ERROR : State.OK;

                // The report content is offered for saving whether the import succeeded or failed,
                // with the worker's parent window as owner.
                ClientSwingUtil.saveContentToFile(report.getContent(), parent);
            }

            // Builds the text shown after the import: either the resolved error messages or a
            // summary of stop counts.
            @Override
            public String getResultString() {
                StringBuilder sb;
                if (report.isError()) {
                    sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"));
                    sb.append(":\n\n");
                    // Error messages are resolved and joined with newlines below a localized error
                    // heading.
                    sb.append(ModelEnviroment.getMessageResolver().resolveMessages(report.getErrorMessages(), "\n", 10));
                    return sb.toString();
                } else {
                    // Each quad holds new, changed, rejected and post-work counts; the map's
                    // entries are summed regardless of key.
                    Map<String, Quad<Integer, Integer, Integer, Integer>> stopCountMap = report.getStopCountMap();

                    int newCount = 0;
                    int changedCount = 0;
                    int rejectedCount = 0;
                    int postWorkCount = 0;
                    for (Quad<Integer, Integer, Integer, Integer> quad : stopCountMap.values()) {
                        newCount += quad.getElement1();
                        changedCount += quad.getElement2();
                        rejectedCount += quad.getElement3();
                        postWorkCount += quad.getElement4();
                    }

                    // Counts for stops outside the map entries are added on top. Example: map
                    // quads (3,1,0,2) and (2,0,1,0) plus single (1,1,0,0) give new 6, changed 2,
                    // rejected 1, post-work 2.
                    Quad<Integer, Integer, Integer, Integer> quad = report.getSingleStopCountQuad();

                    newCount += quad.getElement1();
                    changedCount += quad.getElement2();
                    rejectedCount += quad.getElement3();
                    postWorkCount += quad.getElement4();

                    // Post-work count is not part of the stop total; with the example above
                    // stopCount is 6+2+1 = 9.
                    final int stopCount = newCount + changedCount + rejectedCount;

                    int nullGeomCount = report.getNullGeomCount();

                    // Arguments are passed in the order total, new, changed, rejected, missing
                    // geometry, post-work, which the message placeholders must follow.
                    return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.stop.result",
                            stopCount,
                            newCount,
                            changedCount,
                            rejectedCount,
                            nullGeomCount,
                            postWorkCount
                    );
                }
            }

            @Override
            public State getResultState() {
                return state;
            }

        };
    }

    /**
     * List order here is the order of the fields; the base address fields are inserted after the
     * customer name fields. Each field maps a column enum to header names turned into a pattern by
     * createRegex.
     */
    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
        // The first five fields pass false as the last constructor argument, all later ones pass
        // true.
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.STOP_NAME),
                TourCsvImportDto.Columns.STOP_NAME,
                createRegex(
                        "name", "Ablagestellenname", "Abladestellenname", "Tourname"
                        ), false
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.DELIVERY_ROUND),
                TourCsvImportDto.Columns.DELIVERY_ROUND,
                createRegex(
                        "lieferrunde", "lr"
                        ), false
        ));
        
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.AREA_LAYER),
                TourCsvImportDto.Columns.AREA_LAYER,
                createRegex(
                        "layer", "gebiets-layer"
                        ), false
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.AREA_KEY),
                TourCsvImportDto.Columns.AREA_KEY,
                createRegex(
                        "gebiet-id", "bezirk-id", "gebiet", "bezirk"
                        ), false
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_NUMBER),
                TourCsvImportDto.Columns.CUSTOMER_NUMBER,
                createRegex(
                        "Kundennummer", "Kunden-Nr.", "Kd-Nr."
                        ), false
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME),
                TourCsvImportDto.Columns.CUSTOMER_COMPANY_NAME,
                createRegex(
                        "Kundenfirmenname", "firmenname"
                        ), true
        ));

        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME),
                TourCsvImportDto.Columns.CUSTOMER_FIRST_NAME,
                createRegex(
                        "Kundenvorname", "vorname"
                        ), true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.CUSTOMER_LAST_NAME),
                TourCsvImportDto.Columns.CUSTOMER_LAST_NAME,
                createRegex(
                        "Kundennachname", "nachname", "familienname"
                        ), true
        ));
        
        // Base address columns go in here, between the customer name fields and the mobile number
        // field.
        super.addCsvFields(choiceFields);
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.MOBILE),
                TourCsvImportDto.Columns.MOBILE,
                createRegex(
                        "Mobil"
                        ), true
        ));

        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.STOP_DURATION),
                TourCsvImportDto.Columns.STOP_DURATION,
                createRegex(
                        "Stopdauer", "Verweildauer"
                        ), true
        ));
        
        // X and Y use the dedicated coordinate patterns from the base class instead of
        // createRegex; their values are read in the projection chosen in coordinateFactoryField.
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(GenericCsvDto.AddressColumns.X),
                GenericCsvDto.AddressColumns.X,
                        createRegexForXCoordinate()
                         , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(GenericCsvDto.AddressColumns.Y),
                GenericCsvDto.AddressColumns.Y,
                createRegexForYCoordinate()
                        , true
        ));

        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_START),
                TourCsvImportDto.Columns.TIME_WINDOW_START,
                createRegex("Zeitfenster Start", "Zeitfenster von")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.TIME_WINDOW_END),
                TourCsvImportDto.Columns.TIME_WINDOW_END,
                createRegex("Zeitfenster Ende", "Zeitfenster bis")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PP_NR),
                TourCsvImportDto.Columns.PP_NR,
                createRegex("Pickpoint-Nummer", "Pickpoint-Nr.")
                , true
        ));
        
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.INFORMATION),
                TourCsvImportDto.Columns.INFORMATION,
                createRegex("Information", "Info")
                , true
        ));
        

        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PARKING_INFORMATION),
                TourCsvImportDto.Columns.PARKING_INFORMATION,
                createRegex("Parken Information", "Information Park", "Info Park")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.DELIVERER_INFORMATION),
                TourCsvImportDto.Columns.DELIVERER_INFORMATION,
                createRegex("Fahrer Information", "Fahrer Info")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PHONE_NUMBER_1),
                TourCsvImportDto.Columns.PHONE_NUMBER_1,
                createRegex("ASP Tel 1")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1),
                TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_1,
                createRegex("ASP Vorname Tel 1")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_1),
                TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_1,
                createRegex("ASP Nachname Tel 1")
                , true
        ));

        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.PHONE_NUMBER_2),
                TourCsvImportDto.Columns.PHONE_NUMBER_2,
                createRegex("ASP Tel 2")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2),
                TourCsvImportDto.Columns.FIRST_NAME_PHONE_NUMBER_2,
                createRegex("ASP Vorname Tel 2")
                , true
        ));
        
        choiceFields.add(new CsvColumnChoiceField(getMessageForEnum(TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_2),
                TourCsvImportDto.Columns.LAST_NAME_PHONE_NUMBER_2,
                createRegex("ASP Nachname Tel 2")
                , true
        ));
    }


    protected String getMessageForEnum(Enum<?> value) {
        // The message key is the enum's class name with '$' turned into '.', then the constant
        // name. Example: Columns.STOP_NAME nested in TourCsvImportDto becomes
        // "de.alrevio.peppergis.dto.importer.TourCsvImportDto.Columns.STOP_NAME".
        return ModelEnviroment.getMessageResolver().resolveMessage( value.getClass().getName().replace('$', '.') + "." + value.name());
    }

    @Override
    public String getTitle() {
        // Same message key as the import dialog title, so the assistant and the dialog show the
        // same text.
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.import.stop");
    }

    
    
    @Override
    protected List<Fieldset> getAdditionalFieldsets() {
    	// A single geo fieldset holding only the projection choice.
    	Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.parcel.geo"));
        geo.addField(coordinateFactoryField);
        return Collections.singletonList(geo);
    }
    

    @Override
    public void writeToDto(TourCsvImportDto dto) {
        // Base fields are written first, then the projection and the service panel data as a list
        // of triples.
        super.writeToDto(dto);
        
        dto.setCoordinateFactory(coordinateFactoryField.getValue());

        List<Tripel<String, String, Map<String, String>>> data = this.servicePanel.getData();
        dto.setServiceMap(data);
    }

    @Override
    protected List<Page> getAdditionalPages() {
        
        // The superclass may return null, in which case a new list is created before the services
        // page is added.
        List<Page> pages = super.getAdditionalPages();
        if (pages == null) {
            pages = new ArrayList<Page>(2);
        }

        Page page = new Page(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.services"));
        page.setAdditionalComponent(servicePanel);
        // The services page is appended after any pages from the superclass.
        pages.add(page);

        return pages;
    }
    

    @Override
    protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
	    	List<CallBack<Boolean, Window>> actions = super.getAdditionalFileLeaveActions(contentGuesser);
	    	// The base actions are copied into a new list, so the list returned by the superclass
	    	// is not modified.
	    	List<CallBack<Boolean, Window>> allActions = new ArrayList<CallBack<Boolean, Window>>(actions.size() + 1);
	    	allActions.addAll(actions);
	    	// ServiceValueFiller is placed after all base actions and gets the same content
	    	// guesser and the shared service panel.
	    	allActions.add(new ServiceValueFiller(contentGuesser, servicePanel));
			return allActions;
    }

}
