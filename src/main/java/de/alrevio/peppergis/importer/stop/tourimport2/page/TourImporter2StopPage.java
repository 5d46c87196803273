/*
 * Defines the stop page of the second tour CSV import assistant. It builds twelve column-choice
 * fields, one for each stop column of TourCsvImport2Dto. Each field pairs its column with a label
 * from the shared message resolver and a pattern made by createRegex from alternative header
 * names. The constructor creates all fields once, and getColumnMapFields hands them out in a fixed
 * order for mapping CSV columns.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.dto.importer.TourCsvImport2Dto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Stop page of the tour import assistant; everything the parent page needs from it is the set of
 * column fields returned by getColumnMapFields.
 */
public class TourImporter2StopPage extends AbstractTourImporter2Page {
    /**
     * Ext-Prefix
     */

    private CsvColumnChoiceField externalPrefixField;
    /**
     * Ext-Nummer
     */
    private CsvColumnChoiceField externalNumberField;
    /**
     * Tournummer
     */
    private CsvColumnChoiceField tourNumberField;
    /**
     * Fahrernummer
     */
    private CsvColumnChoiceField delivererNumberField;
    /**
     * Mobil
     */
    private CsvColumnChoiceField mobileField;
    /**
     * Tourdatum
     */
    private CsvColumnChoiceField tourDateField;
    /**
     * Startgewicht
     */
    private CsvColumnChoiceField startWeightField;
    /**
     * Stopdauer
     */
    private CsvColumnChoiceField durationField;
    /**
     * Zeitfenster Start
     */
    private CsvColumnChoiceField timeWindowStartField;
    /**
     * Zeitfenster Ende
     */
    private CsvColumnChoiceField timeWindowEndField;
    /**
     * Import Reihenfolge
     */
    private CsvColumnChoiceField importOrderField;
    /**
     * Info
     */
    private CsvColumnChoiceField informationField;

    /**
     * Initialisiert die Felder der Import Seite.
     */
    public TourImporter2StopPage() {
        // The resolver is fetched once and reused for all twelve labels; the labels are plain
        // strings fixed at construction, so they don't follow later changes of the resolver.
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        // Every field gets the enum's localized name as label, the enum column it maps to, and a
        // pattern built from the header spellings listed after it; here "tournummer", "tour" or
        // "tour-nr." select the tour number column.
        this.tourNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.TOUR_NUMBER),
                TourCsvImport2Dto.Columns.TOUR_NUMBER,
                AbstractCsvImporter.createRegex("tournummer", "tour", "tour-nr."), true);
        // The deliverer number accepts the headers "Fahrernummer", "Fahrer" or "Fahrer-Nr.".
        this.delivererNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.DELIVERER_NUMBER),
                TourCsvImport2Dto.Columns.DELIVERER_NUMBER,
                AbstractCsvImporter.createRegex("Fahrernummer", "Fahrer", "Fahrer-Nr."), true);
        this.mobileField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.MOBILE),
                TourCsvImport2Dto.Columns.MOBILE, AbstractCsvImporter.createRegex("Mobil"), true);
        // Two spellings are listed because date headers appear both with and without a space.
        this.tourDateField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.TOUR_DATE),
                TourCsvImport2Dto.Columns.TOUR_DATE, AbstractCsvImporter.createRegex("Tour Datum", "Tourdatum"), true);
        this.startWeightField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.START_WEIGHT),
                TourCsvImport2Dto.Columns.START_WEIGHT, AbstractCsvImporter.createRegex("Startgewicht"), true);
        // "Verweildauer" is accepted as an alternative header for the stop duration.
        this.durationField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.STOP_DURATION),
                TourCsvImport2Dto.Columns.STOP_DURATION, AbstractCsvImporter.createRegex("Stopdauer", "Verweildauer"), true);
        this.timeWindowStartField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.TIME_WINDOW_START),
                TourCsvImport2Dto.Columns.TIME_WINDOW_START,
                AbstractCsvImporter.createRegex("Zeitfenster Start", "Zeitfenster von"), true);
        this.timeWindowEndField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.TIME_WINDOW_END),
                TourCsvImport2Dto.Columns.TIME_WINDOW_END,
                AbstractCsvImporter.createRegex("Zeitfenster Ende", "Zeitfenster bis"), true);
        this.importOrderField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.IMPORT_ORDER),
                TourCsvImport2Dto.Columns.IMPORT_ORDER,
                AbstractCsvImporter.createRegex("Import Reihenfolge", "Reihenfolge"), true);
        this.informationField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.INFORMATION),
                TourCsvImport2Dto.Columns.INFORMATION, AbstractCsvImporter.createRegex("Information", "Info"), true);
        // The umlaut is written as a Unicode escape, so the pattern does not depend on the
        // encoding of the source file.
        this.externalPrefixField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.EXTERNAL_PREFIX),
                TourCsvImport2Dto.Columns.EXTERNAL_PREFIX,
                AbstractCsvImporter.createRegex("externes pr\u00e4fix", "pr\u00e4fix"),
                true);
        // The short alternative "nummer" is the last of the listed spellings for the external stop
        // number.
        this.externalNumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(TourCsvImport2Dto.Columns.EXTERNAL_STOP_NUMBER),
                TourCsvImport2Dto.Columns.EXTERNAL_STOP_NUMBER,
                AbstractCsvImporter.createRegex("externe nummer", "nummer"), true);
    }

    /** {@inheritDoc} */
    @Override
    public Iterator<CsvColumnChoiceField> getColumnMapFields() {
        // The list order sets the order of the fields, which differs from construction order:
        // external prefix and number come first. Each call builds a new fixed-size list, so
        // calling remove on the iterator throws UnsupportedOperationException.
        return Arrays.asList(this.externalPrefixField, this.externalNumberField,
                this.tourNumberField, this.delivererNumberField, this.mobileField, this.tourDateField, this.startWeightField,
                this.durationField, this.timeWindowStartField, this.timeWindowEndField, this.importOrderField,
                this.informationField).iterator();
    }

}
