/*
 * Sets up the area-deliverer variant of the common deliverer CSV import wizard and sends its
 * result through the import caller's importAreaDeliverer. The constructor builds a table page of
 * regular-area columns. setHeader hands the CSV header line to that page, getAdditionalPages shows
 * it after the wage page, and writeToDto copies each of its rows into the DTO. Wage columns come
 * from the inherited salaryChoiceFields, which are used by both the wage page and the column
 * manager added to the file-leave actions. A product column is added to the calculation fields.
 */
package de.alrevio.peppergis.importer.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporterTablePage;
import de.alrevio.peppergis.dto.importer.DelivererCsvImportDto;
import de.alrevio.peppergis.dto.importer.DelivererImportReportDto;
import de.alrevio.peppergis.exception.DelivererImportException;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.CsvColumnManager;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tripel;

public class AreaDelivererImporter extends AbstractCommonDelivererImporter {

    /**
     * Set each time createCalculationChoiceFields runs; holds the same product column object that
     * the method adds to its returned list.
     */
    private CsvColumnChoiceField productField;
    /**
     * Created once in the constructor and then shared by setHeader, getAdditionalPages and
     * writeToDto, so all three work on the same table and its rows.
     */
    private AbstractCsvImporterTablePage regularAreas;

    public AreaDelivererImporter(Window parent) {
        super(parent);

        MessageResolver res = ModelEnviroment.getMessageResolver();
        String regArea = res.resolveMessage("messages.area.delivererLayer");
        String monday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.MONDAY");
        String tuesday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.TUESDAY");
        String wednesday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.WEDNESDAY");
        String thursday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.THURSDAY");
        String friday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.FRIDAY");
        String saturday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.SATURDAY");
        String sunday = res.resolveMessage("de.alrevio.peppergis.type.WeekDay.SUNDAY");
        // Each entry pairs a DelivererCsvImportDto.Field with a label made of the resolved area
        // name, a space and a resolved suffix, such as area name plus the resolved Monday name for
        // REGULARAREAOBJECTMONDAY. The remaining string arguments are fixed German texts passed
        // unchanged; the start and end time entries carry three of them.
        List<Tripel<Serializable, String, String>> regularAreaObjectColumns = new ArrayList<>();

        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECT, regArea,
                        "Stammzusteller-Gebiet"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTLAYER,
                        regArea + " " + res.resolveMessage("messages.data.layer"), "Stammzusteller-Gebiet-Layer"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTSTARTTIME,
                        regArea + " " + res.resolveMessage("messages.trackwatch.start.time"),
                        "Stammzusteller-Gebiet Startzeit", "Stammzusteller-Gebiet gültig ab",
                        "Stammzusteller gültig ab"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTENDTIME,
                        regArea + " " + res.resolveMessage("messages.default.end"), "Stammzusteller-Gebiet Ende",
                        "Stammzusteller-Gebiet gültig bis", "Stammzusteller gültig bis"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTMONDAY,
                        regArea + " " + monday, "Stammzusteller-Gebiet Montag"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTTUESDAY,
                        regArea + " " + tuesday, "Stammzusteller-Gebiet Dienstag"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTWEDNESDAY,
                        regArea + " " + wednesday, "Stammzusteller-Gebiet Mittwoch"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTTHURSDAY,
                        regArea + " " + thursday, "Stammzusteller-Gebiet Donnerstag"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTFRIDAY,
                        regArea + " " + friday, "Stammzusteller-Gebiet Freitag"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTSATURDAY,
                        regArea + " " + saturday, "Stammzusteller-Gebiet Samstag"));
        regularAreaObjectColumns.add(createKeyTripelForResolved(DelivererCsvImportDto.Field.REGULARAREAOBJECTSUNDAY,
                        regArea + " " + sunday, "Stammzusteller-Gebiet Sonntag"));
        // The building and deliverer-information columns are built with createKeyTripel, whereas
        // every entry above uses createKeyTripelForResolved.
        regularAreaObjectColumns.add(createKeyTripel(DelivererCsvImportDto.Field.REGULARAREAOBJECTPARCEL,
                        regArea + " " + res.resolveMessage("address.address"), "Stammzusteller-Gebiet Gebäude"));
        regularAreaObjectColumns.add(createKeyTripel(DelivererCsvImportDto.Field.REGULARAREAOBJECTDELIVERERINFORMATION,
                        regArea + " " + res.resolveMessage("gui.areaDeliverer.info"), "Stammzusteller-Zustellinfo"));

        regularAreas = new AbstractCsvImporterTablePage(
                        res.resolveMessage("messages.areaDeliverer.regularArea.areas"), regularAreaObjectColumns) {

            // The cast holds because every column key added to regularAreaObjectColumns above is a
            // DelivererCsvImportDto.Field. Adding the row number keeps keys from different rows
            // distinct when writeToDto passes all rows' entries into the same DTO.
            @Override
            protected Serializable getMapKey(Serializable o, int row) {
                // one key per field and table row, e.g. REGULARAREAOBJECT0
                DelivererCsvImportDto.Field field = (DelivererCsvImportDto.Field)o;
                return field.name() + row;
            }
        };
    }

    @Override
    protected List<CsvColumnChoiceField> createCalculationChoiceFields() {
        // Extends the base calculation fields with a product column matched by the pattern built
        // from "produkt".
        List<CsvColumnChoiceField> list = super.createCalculationChoiceFields();
        productField = new CsvColumnChoiceField(
                        ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.product"),
                        DelivererCsvImportDto.Field.PRODUCT, createRegex("produkt"), false);
        list.add(productField);
        return list;
    }

    @Override
    protected String getFirstTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.employeer");
    }

    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.areaDeliverer");
    }

    @Override
    protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
        // The column manager for the wage fields comes first in the returned list, ahead of every
        // inherited leave action.
        List<CallBack<Boolean, Window>> newActions = new LinkedList<>();
        newActions.add(new CsvColumnManager(contentGuesser, salaryChoiceFields));
        newActions.addAll(super.getAdditionalFileLeaveActions(contentGuesser));
        return newActions;
    }

    @Override
    protected void setHeader(List<String> line) {
        // Forwards the CSV header line only to the regular-area table page; DelivererImporter
        // leaves this method empty because it has no such table.
        regularAreas.setHeaders(line);
    }

    @Override
    protected void writeToDto(DelivererCsvImportDto dto) {
        // Editing is stopped before reading, so getValues below reads the table only after any
        // cell edit in progress has ended.
        regularAreas.stopEditing();
        super.writeToDto(dto);
        // Set after the base call has returned, so super.writeToDto cannot replace it later; this
        // variant always passes false.
        dto.setCreateBranch(false);
        List<Map<Serializable, String>> values = regularAreas.getValues();
        // The DTO receives the number of table rows, then every row's entries one at a time. For
        // two rows, the count is 2 and both rows' keys and cell values are passed to
        // setSingleColumnMapping.
        dto.setRegularAreaObjectCount(values.size());
        values.forEach(v -> v.forEach((o, s) -> dto.setSingleColumnMapping(o, s)));
    }

    @Override
    protected List<Page> getAdditionalPages() {
        List<Page> pages = super.getAdditionalPages();
        // A null result from the base is replaced by a new list, so the wage page and the table
        // page can still be added.
        if (pages == null) {
            pages = new ArrayList<>(5);
        }
        pages.addAll(createPage(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"),
                        salaryChoiceFields.iterator(), null, super.getDataLeaveActions()));
        // The regular-area table is always the last page, placed after the wage page.
        pages.add(regularAreas);
        return pages;
    }

    @Override
    protected DelivererImportReportDto doImport(ModelEnviroment modelEnviroment, DelivererCsvImportDto dto)
                    throws DelivererImportException {
        // Passes the filled DTO to the import caller's area-deliverer import. A
        // DelivererImportException from that call propagates to the caller of doImport.
        return modelEnviroment.getAllCaller().getImportCaller().importAreaDeliverer(dto);
    }

    @Override
    protected String getResultMessageKey() {
        return "messages.importer.areaDeliverer.result";
    }

    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
        super.addCsvFields(choiceFields);
    }

    @Override
    protected String getExternalNumberMessageKey() {
        return "messages.areadeliverer.externalNumber";
    }

}
