/*
 * Configures the plain deliverer variant of the common deliverer CSV import wizard and hands the
 * DTO to the import caller's importDeliverer. It adds a service column to the CSV fields and a
 * priority-location column to the calculation fields, and it shows a wage page built from the
 * inherited salaryChoiceFields. Unlike the area variant it has no table page, so setHeader does
 * nothing and writeToDto is inherited unchanged.
 */
package de.alrevio.peppergis.importer.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto;
import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;

import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DelivererImporter extends AbstractCommonDelivererImporter {
    private CsvColumnChoiceField serviceField;
    private CsvColumnChoiceField priorityLocation;

    public DelivererImporter(Window parent) {
        super(parent);
    }

    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
        super.addCsvFields(choiceFields);
        // The service column is matched by patterns built from "service" or "dienstleistung". It
        // is kept in serviceField and also added to the caller's list.
        serviceField = new CsvColumnChoiceField(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"),
                        DelivererCsvImportDto.Field.SERVICE, createRegex("service", "dienstleistung"), true);
        choiceFields.add(serviceField);
    }



    @Override
    protected String getFirstTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.employeer");
    }

    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.deliverer");
    }

    @Override
    protected List<Page> getAdditionalPages() {
        List<Page> pages = super.getAdditionalPages();
        if (pages == null) {
            // Same null fallback as the area variant; here the wage page is the last page because
            // there is no table page after it.
            pages = new ArrayList<>(3);
        }
        pages.addAll(createPage(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"),
                        salaryChoiceFields.iterator(), null, super.getDataLeaveActions()));
        return pages;
    }

    @Override
    protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
        List<CallBack<Boolean, Window>> newActions = new LinkedList<>();
        // The wage column manager comes before every inherited leave action in the returned list.
        newActions.add(new CsvColumnManager(contentGuesser, salaryChoiceFields));
        newActions.addAll(super.getAdditionalFileLeaveActions(contentGuesser));
        return newActions;
    }


    /**
     * Left empty because this importer has no table page that would take the CSV header line.
     */
    @Override
    protected void setHeader(List<String> line) {
    }



    @Override
    protected DelivererImportReportDto doImport(ModelEnviroment modelEnviroment, DelivererCsvImportDto dto)
                    throws DelivererImportException {
        // Sends the DTO to importDeliverer; a DelivererImportException from that call propagates
        // to the caller.
        return modelEnviroment.getAllCaller().getImportCaller().importDeliverer(dto);
    }

    @Override
    protected String getResultMessageKey() {
        return "messages.importer.deliverer.result";
    }
    @Override
    protected List<CsvColumnChoiceField> createCalculationChoiceFields() {
        List<CsvColumnChoiceField> result = super.createCalculationChoiceFields();

        // Priority location is matched by the pattern built from "prio standort". It is kept in
        // priorityLocation and appended after the base calculation fields.
        priorityLocation = new CsvColumnChoiceField(
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.priorityLocation"),
                        DelivererCsvImportDto.Field.PRIORITY_LOCATION, AbstractCsvImporter.createRegex("prio standort"), true );
        result.add(priorityLocation);
        return result;
    }

    @Override
    protected String getExternalNumberMessageKey() {
        return "messages.deliverer.externalNumber";
    }



}
