/*
 * Sets up a CSV street-matching action. It declares which address columns the user maps (country,
 * postcode, city, district and street), turns on the search-type and duplicate options, and starts
 * the search asynchronously. startAsynchronousSearch packs the uploaded bytes, the column mapping,
 * the delimiter, the encoding and the quote character into a GenericCsvDto. It passes the dto and
 * the extra header names to the asynchronous caller's searchStreet and returns that call's string
 * result.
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

public abstract class StreetSearchingAction extends AbstractCsvGeoSearchingAction {

    private static final long serialVersionUID = -2234441481574467651L;

    public StreetSearchingAction() {
        super("Abgleich Straßen");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        // Sets the order of the mapping fields; the same five address columns appear, in this
        // order, in the header extension.
        return Arrays.asList(countryField, postcodeField, cityField, districtField, streetField);
    }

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
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();

        // Six extra header names, each made of PREFIX plus a localized name: the five address
        // columns in mapping order, then the matching column.
        List<String> headerExtension = new ArrayList<>();
        headerExtension.add(PREFIX
                + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.COUNTRY));
        headerExtension.add(PREFIX
                + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.POSTCODE));
        headerExtension.add(PREFIX
                + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.CITY));
        headerExtension.add(PREFIX
                + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.DISTRICT));
        headerExtension.add(PREFIX
                + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.STREET));
        headerExtension.add(PREFIX
                + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.MATCHING));

        AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller()
                .getAsynchronousCaller();
        GenericCsvDto dto = new GenericCsvDto();

        dto.setColumnMapping(getCsvGeocodingMapping());

        dto.setContent(content);

        String value = delimiterField.getValue();
        // Only the first character of the field is used, and an empty field falls back to ','. For
        // example, ";;" gives ';'.
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));

        dto.setEncoding(encodingField.getValue());

        value = textQuoteField.getValue();
        // The quote character follows the same rule and defaults to '"' when the field is empty.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        return asynchronousCaller.searchStreet(dto, 1, headerExtension, getAddressSearchType(),
                isDuplicated());

    }

}
