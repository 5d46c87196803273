/*
 * Starts a server-side search that matches single housenumbers from an uploaded CSV file. It
 * offers the seven address columns from country to housenumber extension for mapping. It then
 * builds a GenericCsvDto from the file bytes, column mapping, delimiter, encoding and quote
 * settings, and passes it to the asynchronous caller's parcel search together with prefixed header
 * titles, the search type and the duplicate flag.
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
 * This class starts an asynchronous search for housenumbers on the server.
 */
public abstract class HousenumberSearchingAction extends AbstractCsvGeoSearchingAction {

    private static final long serialVersionUID = -2234441481574467651L;

    public HousenumberSearchingAction() {
        super("Abgleich Hausnummer");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        // No range-end or range columns are offered here, unlike the range search; the returned
        // list keeps this order.
        return Arrays.asList(new CsvColumnChoiceField[]{
                    countryField, postcodeField,
                    cityField, districtField, streetField,
                    housenumberField, housenumberExtension
                });
    }

    @Override
    protected boolean showSearchType() {
        return true;
    }

    /**
     * Together with showSearchType, this relates to the values read back through
     * getAddressSearchType and isDuplicated when the search is started.
     */
    @Override
    protected boolean showDuplicated() {
        return true;
    }

    @Override
    protected String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content) {
        final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        // Eleven localized titles, each prefixed with PREFIX: ID, the six address parts from
        // country to street, housenumber, extension, X, Y and matching. They go to the server as
        // header extension names.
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
        // An empty delimiter field means a comma; any longer input contributes only its first
        // character, so "|x" gives '|'.
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
        dto.setEncoding(encodingField.getValue());
        value = textQuoteField.getValue();
        // The quote character also defaults when its field is empty, in this case to a double
        // quote.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        // Calls searchParcels rather than searchParcelRanges; its string result is returned
        // unchanged.
        return asynchronousCaller.searchParcels(dto, 1, headerExtension, getAddressSearchType(), isDuplicated());
    }
}
