/*
 * Starts a server-side search that matches housenumber ranges from an uploaded CSV file. It offers
 * the plain address columns plus range-end and range columns for mapping. It then packs the file
 * bytes, column mapping, delimiter, encoding and quote character into a GenericCsvDto and hands
 * these to the asynchronous caller together with a list of prefixed header titles. The two title
 * overrides relabel the housenumber and extension columns as the start of a range.
 */
package de.alrevio.peppergis.datamanager.actions;

import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class starts an asynchronous search for housenumber ranges on the
 * server.
 */
public abstract class HousenumberRangeSearchingAction extends AbstractCsvGeoSearchingAction {

    private static final long serialVersionUID = -2234441481574467651L;

    public HousenumberRangeSearchingAction() {
        super("Abgleich Abschnitt Hausnummer");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        // Extends the single-housenumber column set with the range-end number, range-end extension
        // and range fields; the returned list keeps this order.
        return Arrays.asList(new CsvColumnChoiceField[]{
                    countryField, postcodeField,
                    cityField, districtField, streetField,
                    housenumberField, housenumberExtension,
                    housenumberToField, housenumberToExtField,
                    rangeField
                });
    }

    /**
     * getAddressSearchType and isDuplicated, read in startAsynchronousSearch, supply the search
     * type and duplicate flag that are passed to the server call.
     */
    @Override
    protected boolean showSearchType() {
        return true;
    }

    @Override
    protected boolean showDuplicated() {
        return true;
    }

    @Override
    protected String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content) {
        final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        // Eleven localized titles, each prefixed with PREFIX, in this order: ID, country,
        // postcode, city, district, street, housenumber, extension, X, Y and matching. The list is
        // passed to the server as header extension names.
        final List<String> headerExtension = new ArrayList<String>();
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.ID));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.COUNTRY));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.POSTCODE));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.CITY));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.DISTRICT));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.STREET));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.X));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.Y));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.MATCHING));
        final AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
        final GenericCsvDto dto = new GenericCsvDto();
        dto.setColumnMapping(getCsvGeocodingMapping());
        dto.setContent(content);
        String value = delimiterField.getValue();
        // An empty delimiter field falls back to a comma; otherwise only the first character is
        // used, so an input of ";;" gives ';'.
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
        dto.setEncoding(encodingField.getValue());
        value = textQuoteField.getValue();
        // The quote character follows the same rule, with a double quote as the default for an
        // empty field.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        // The string returned by the caller becomes this method's result without any change.
        return asynchronousCaller.searchParcelRanges(dto, 1, headerExtension, getAddressSearchType(), isDuplicated());
    }

    @Override
    protected String getHousenumberTitle() {
        // '$' in the nested enum's binary name becomes '.', giving
        // "de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns.HOUSENUMBER_FROM". This
        // labels the housenumber column as the start of a range.
        final String key = GenericCsvDto.AddressColumns.class.getName().replace('$', '.') + "." + GenericCsvDto.AddressColumns.HOUSENUMBER.name() + "_FROM";
        // Resolves through the inherited messageResolver field, not the static ModelEnviroment
        // resolver used in startAsynchronousSearch.
        return this.messageResolver.resolveMessage(key);
    }

    @Override
    protected String getHousenumberExtensionTitle() {
        // Builds the key the same way as getHousenumberTitle, but ends in
        // HOUSENUMBER_EXTENSION_FROM, which labels the extension column as the start of a range.
        final String key = GenericCsvDto.AddressColumns.class.getName().replace('$', '.') + "." + GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION.name() + "_FROM";
        return this.messageResolver.resolveMessage(key);
    }
}
