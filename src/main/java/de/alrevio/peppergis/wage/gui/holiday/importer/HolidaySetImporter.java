/*
 * Runs a CSV import that assigns holiday sets to areas of a chosen area layer, as a step in an
 * assistant built on AbstractCsvImporter. The constructor loads the selectable layers and builds
 * one layer choice plus three CSV column choices (area shortcut, holiday set key, delete flag),
 * which addCsvFields and getAdditionalFieldsets hand to the base class for display. When the
 * worker runs, getDto collects the user's choices through writeToDto, and an asynchronous dialog
 * submits that DTO to the server and polls for the result by token. The returned report is offered
 * for saving to a file, and its success and error counts plus any error messages become the
 * worker's result text and state.
 */
package de.alrevio.peppergis.wage.gui.holiday.importer;

import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.HolidaySetCsvImportDto;
import de.alrevio.peppergis.dto.importer.HolidaySetCsvImportResultDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.datatypes.Tupel;

public class HolidaySetImporter extends AbstractCsvImporter<HolidaySetCsvImportDto>
{
    /**
     * Layer whose areas the import targets; only its display name reaches the DTO, in writeToDto.
     */
    private ChoiceField<AreaLayerModel> layerField;

    private CsvColumnChoiceField        areaField;
    private CsvColumnChoiceField        holidaySetField;

    private CsvColumnChoiceField        deleteField;

    private ModelEnviroment             modelEnviroment;

    public HolidaySetImporter( ModelEnviroment modelEnviroment )
    {
        this.modelEnviroment = modelEnviroment;
        // Passes every AreaObjectGenInfoDiscriminator value, so the choice lists the layers the
        // caller returns for all of them.
        Collection<AreaLayerModel> areaLayers = this.modelEnviroment.getAllCaller()
                .getAreaCaller().getAreaLayerForWage(AreaObjectGenInfoDiscriminator.values());
        layerField = new ChoiceField<AreaLayerModel>(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.import.area.layer"), areaLayers,
                new NameGenerator<AreaLayerModel>() {
                    @Override
                    public String getName( AreaLayerModel t )
                    {
                        // A null entry is labelled with the "please choose" message; any real
                        // layer shows its display name.
                        return t == null ? ModelEnviroment.getMessageResolver()
                                .resolveMessage("messages.default.pleaseChoose") : t
                                .getDisplayname();
                    }
                });
        // Passes no header pattern, unlike the area and delete columns.
        holidaySetField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.wage.holiday.set.key"),
                HolidaySetCsvImportDto.Field.HOLIDAY_SET, null, true);

        areaField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.area.shortcut"),
                HolidaySetCsvImportDto.Field.AREA_SHORTCUT, createRegex("bezirk", "gebiet"),
                false);
        // The pattern matches a header that starts with "del" or ends with "delete", since the
        // alternation splits the two anchors.
        deleteField = new CsvColumnChoiceField(ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.deleteColumn"),
                HolidaySetCsvImportDto.Field.DELETE, "^del|delete$", true);

    }

    protected HolidaySetCsvImportDto getDto()
    {
        HolidaySetCsvImportDto dto = new HolidaySetCsvImportDto();
        // Fills the new DTO from the current field values, so each call reflects the choices made
        // at that moment.
        writeToDto(dto);
        return dto;
    }

    @Override
    public Worker getWorker( Window parent )
    {
        return new Worker() {
            private State  state;
            private String resultString;

            @Override
            public void process()
            {
                // Collects the message shown to the user, whether the import finishes or fails
                // with a ClientImportException.
                StringBuilder builder = new StringBuilder();
                try {
                    String message = ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.import.holiday.set.importing");
                    AbstractAsynchronousDialog<HolidaySetCsvImportResultDto> asynchronousDialog = new AbstractAsynchronousDialog<HolidaySetCsvImportResultDto>(
                            parent, message, message, 1, true,
                            HolidaySetImporter.this.modelEnviroment) {
                        private static final long serialVersionUID = -1127458576478099632L;

                        @Override
                        protected AsynchronousDto<HolidaySetCsvImportResultDto> getAsynchronousDto(
                                String token )
                        {
                            // Polls the server for the import result using the token returned by
                            // startAsynchronous.
                            return getModelEnviroment().getAllCaller()
                                    .getAsynchronousCaller().getImportAreaHolidaySetResult(
                                            token);
                        }

                        @Override
                        protected String startAsynchronous()
                        {
                            // Starts the server-side import with a freshly built DTO and returns
                            // the token used for polling.
                            return getModelEnviroment().getAllCaller()
                                    .getAsynchronousCaller().importAreaHolidaySet(
                                            HolidaySetImporter.this.getDto());
                        }
                    };
                    Tupel<HolidaySetCsvImportResultDto, Boolean> result;
                    try {
                        result = asynchronousDialog.run();
                    }
                    catch (Exception e) {
                        // ClientImportException is rethrown unchanged so the outer catch turns it
                        // into an error message; other runtime exceptions pass through, and
                        // checked ones are wrapped, so these leave process without setting state
                        // or resultString.
                        if (e instanceof ClientImportException) {
                            throw ((ClientImportException) e);
                        }
                        if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        }
                        throw new RuntimeException(e);
                    }
                    // Only the first tuple element, the report, is used here.
                    HolidaySetCsvImportResultDto report = result.getElement1();
                    // The report content is offered for saving to a file before the summary is
                    // built.
                    ClientSwingUtil.saveContentToFile(report.getContent(), parent);
                    // Resolves a summary carrying both counts, e.g. 12 successful rows and 3
                    // errors.
                    String reportMessage = ModelEnviroment.getMessageResolver()
                            .resolveMessage("messages.importer.holiday.set.result",
                                    Integer.valueOf(report.getSuccesfullCount()),
                                    Integer.valueOf(report.getErrorCount()));
                    builder.append(reportMessage).append("\n");
                    ErrorMessages errorMessages = report.getErrorMessages();
                    // Any reported error makes the whole run ERROR, even when some rows were
                    // imported; otherwise it is OK.
                    if (errorMessages.hasErrors()) {
                        builder.append(
                                ModelEnviroment.getMessageResolver()
                                        .resolveMessage("messages.default.error")).append(
                                ":\n\n");
                        builder.append(
                                ModelEnviroment.getMessageResolver().resolveMessages(
                                        errorMessages, "\n"));
                        state = State.ERROR;
                    }
                    else {
                        state = State.OK;
                    }
                }
                catch (ClientImportException e) {

                    // Server-side error messages are preferred; the exception's own message is
                    // used only when none are present.
                    state = State.ERROR;
                    ErrorMessages errorMessages = e.getErrorMessages();
                    if (errorMessages != null && errorMessages.hasErrors()) {
                        builder.append(ModelEnviroment.getMessageResolver().resolveMessages(
                                errorMessages, "\n"));
                    }
                    else {
                        builder.append(e.getMessage());
                    }
                }
                // Set at the end of both the normal and the ClientImportException path, so
                // getResultString matches the state just set.
                resultString = builder.toString();
            }

            @Override
            public String getResultString()
            {
                // Null until process has run, or when process ended with an exception other than
                // ClientImportException.
                return resultString;
            }

            @Override
            public State getResultState()
            {
                return state;
            }
        };

    }

    @Override
    protected void writeToDto( HolidaySetCsvImportDto dto )
    {
        super.writeToDto(dto);
        AreaLayerModel areaLayer = layerField.getValue();
        // The layer is sent by display name, so it relies on a layer having been chosen in
        // layerField.
        dto.setAreaLayer(areaLayer.getDisplayname());

    }

    @Override
    protected void addCsvFields( List<CsvColumnChoiceField> choiceFields )
    {
        // Column choices are added in this order: area shortcut, holiday set key, delete flag.
        choiceFields.add(areaField);
        choiceFields.add(holidaySetField);
        choiceFields.add(deleteField);

    }

    @Override
    public String getTitle()
    {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.import");
    }

    @Override
    protected List<Fieldset> getAdditionalFieldsets()
    {

        // Puts the layer choice in its own fieldset, titled with the same message as the field
        // itself.
        Fieldset geo = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.import.area.layer"));
        geo.addField(layerField);
        return Collections.singletonList(geo);
    }

}
