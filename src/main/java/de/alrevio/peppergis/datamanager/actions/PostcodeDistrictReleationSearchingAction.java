/*
 * Starts a server-side search that matches postcode and district relations from an uploaded CSV
 * file. Only country, postcode, city and district are offered for column mapping. A GenericCsvDto
 * is filled with the file bytes, the mapping and the delimiter, encoding and quote settings. It is
 * then sent to the asynchronous caller with prefixed header titles, the search type and the
 * duplicate flag.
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
 * This class starts an asynchronous search for postcode district relations
 * on the server.
 */
public abstract class PostcodeDistrictReleationSearchingAction extends AbstractCsvGeoSearchingAction {

    private static final long serialVersionUID = -2234441481574467651L;

    public PostcodeDistrictReleationSearchingAction() {
        super("Abgleich Ortsteile");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        // The shortest column set among the search actions here: no street, housenumber or range
        // fields.
        return Arrays.asList(new CsvColumnChoiceField[]{
                    countryField, postcodeField,
                    cityField, districtField
                });
    }

    @Override
    protected boolean showSearchType() {
        return true;
    }

    /**
     * Like showSearchType, this is linked to the getAddressSearchType and isDuplicated values
     * passed to the server call below.
     */
    @Override
    protected boolean showDuplicated() {
        return true;
    }

    @Override
    protected String startAsynchronousSearch(ModelEnviroment modelEnviroment, byte[] content) {
        // Five prefixed titles are built: country, postcode, city, district and matching. Unlike
        // the housenumber searches, there is no ID or coordinate column.
        final List<String> headerExtension = new ArrayList<String>();
        final MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.COUNTRY));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.POSTCODE));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.CITY));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.DISTRICT));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.MATCHING));
        final AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
        final GenericCsvDto dto = new GenericCsvDto();
        dto.setColumnMapping(getCsvGeocodingMapping());
        dto.setContent(content);
        String value = delimiterField.getValue();
        // An empty delimiter field falls back to a comma; otherwise the first character of the
        // field is used.
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
        dto.setEncoding(encodingField.getValue());
        value = textQuoteField.getValue();
        // A double quote is used when the quote field is empty; otherwise only the field's first
        // character is used.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        // Calls searchPostcodeDistrictRelation and returns its string result unchanged.
        return asynchronousCaller.searchPostcodeDistrictRelation(dto, 1, headerExtension, getAddressSearchType(), isDuplicated());
    }
}
