/*
 * Defines the seven address columns that a CSV import wizard lets the user map: country, postcode,
 * city, district, street, house number and house-number extension. Each column is a
 * CsvColumnChoiceField with a localized label and a regex built from German and English header
 * names. The constructor builds all the fields, addCsvFields hands them to the base importer in a
 * fixed order, and addressSet checks whether the four core parts have a column chosen.
 */
package de.alrevio.peppergis.client.importer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.util.List;

public abstract class AbstractAddressCsvImporter<D extends GenericCsvDto> extends AbstractCsvImporter<D> {
    private CsvColumnChoiceField countryField;
    private CsvColumnChoiceField postcodeField;
    private CsvColumnChoiceField cityField;
    private CsvColumnChoiceField districtField;
    private CsvColumnChoiceField streetField;
    private CsvColumnChoiceField housenumberField;
    private CsvColumnChoiceField housenumberExtField;

    public AbstractAddressCsvImporter() {
        this(false);
    }

    public AbstractAddressCsvImporter(Integer maxFieldCount) {
        this(false, maxFieldCount);
    }

    public AbstractAddressCsvImporter(boolean alloptional) {
        this(alloptional, null);
    }

    public AbstractAddressCsvImporter(boolean alloptional, Integer maxFieldCount) {
        super(maxFieldCount);
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

        // Asterisks are shown whenever the fields are mandatory; with alloptional set, they are
        // shown only if showAsterixIfOptional returns true. That hook runs inside this
        // constructor, before any subclass field is initialised, so an override must not depend on
        // subclass state.
        boolean showAsterix = !alloptional || showAsterixIfOptional();

        // Country, district and extension pass true in the fourth position in every case, while
        // postcode, city, street and house number pass alloptional there and also take the
        // asterisk flag.
        countryField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.COUNTRY),
                AddressColumns.COUNTRY, createRegex("land", "country"), true);
        postcodeField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.POSTCODE),
                AddressColumns.POSTCODE, createRegex("postleitzahl", "plz",
                        "postcode", "plz5"), alloptional,
                showAsterix);
        cityField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.CITY), AddressColumns.CITY,
                createRegex("ort", "stadt", "city", "po", "ortsname", "postort"),
                alloptional, showAsterix);
        districtField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.DISTRICT),
                AddressColumns.DISTRICT,
                createRegex("stadtteil", "ortsteil", "pot", "ortsteilname", "postortsteil", "district", "city-district"),
                true);
        streetField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.STREET), AddressColumns.STREET,
                createRegex("Strasse", "straße", "street", "strassenname", "straßenname", "str", "str."),
                alloptional, showAsterix);
        housenumberField = new CsvColumnChoiceField(messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER),
                AddressColumns.HOUSENUMBER,
                createRegex("Hausnummer", "hausnr", "housenumber", "hnr", "haus-nr.", "Hsnr.", "HNR"),
                alloptional, showAsterix);
        housenumberExtField = new CsvColumnChoiceField(
                messageResolver.resolveMessageForEnum(AddressColumns.HOUSENUMBER_EXTENSION),
                AddressColumns.HOUSENUMBER_EXTENSION,
                createRegex("Hausnummererweiterung", "Hausnummerzusatz", "hausnummern", "zusatz", "Hausnummer erw", "housenumber_ext", "hnr ew", "hnr_ew", "hsnr.-zusatz", "hsnr-erw.", "hnr ew", "hnr_ew"),
                true);

    }

    protected boolean showAsterixIfOptional() {
        return false;
    }

    /**
     * The order added here is the order in which the base class lays the fields out on the wizard
     * pages.
     */
    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {
        choiceFields.add(countryField);
        choiceFields.add(postcodeField);
        choiceFields.add(cityField);
        choiceFields.add(districtField);
        choiceFields.add(streetField);
        choiceFields.add(housenumberField);
        choiceFields.add(housenumberExtField);
    }

    /**
     * True only when postcode, city, street and house number each have a selected index above 0;
     * country, district and extension are not checked.
     */
    protected boolean addressSet() {
        return postcodeField.getSelectedIndex() > 0 &&
                cityField.getSelectedIndex() > 0 &&
                streetField.getSelectedIndex() > 0 &&
                housenumberField.getSelectedIndex() > 0;
    }

}
