/*
 * Sets up the CSV geo-matching dialog for street names and starts the street search. The dialog
 * maps five columns, from country down to street, and shows both the search-type and the duplicate
 * options. startAsynchronousSearch builds the result titles, packs the uploaded bytes, the mapping
 * and the CSV format settings into a GenericCsvDto, and passes it to searchStreet.
 */
package de.alrevio.peppergis.clienttools.action.geosearch;

import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.GenericCsvDto;
import de.alrevio.peppergis.dto.importer.ParcelImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StreetSearchingAction extends AbstractCsvGeoSearchingAction {
    
    private static final long serialVersionUID = -2234441481574467651L;

    public StreetSearchingAction(Window parent) {
        super(parent, "Abgleich Straßen");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        // This list is one field longer than the district dialog's (street is added), but it has
        // no house-number fields.
        return Arrays.asList(countryField, postcodeField, cityField, districtField,
                streetField);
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
        // Five address titles ending with street, then the matching title, each prefixed with
        // PREFIX. Like the district action, it adds no ID or coordinate titles.
        List<String> headerExtension = new ArrayList<String>();
        
        
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.COUNTRY));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.POSTCODE));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.CITY));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.DISTRICT));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(GenericCsvDto.AddressColumns.STREET));
        headerExtension.add(PREFIX + messageResolver.resolveMessageForEnum(ParcelImportDto.Columns.MATCHING));
        AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
        GenericCsvDto dto = new GenericCsvDto();
        dto.setColumnMapping(getCsvGeocodingMapping());
        dto.setContent(content);
        // An empty delimiter falls back to a comma; otherwise only the first character is used, so
        // ";," gives ';'.
        String value = delimiterField.getValue();
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
        dto.setEncoding(encodingField.getValue());
        value = textQuoteField.getValue();
        // An empty text quote falls back to '"'; otherwise only the first character is used.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        // Returns whatever searchStreet returns, passing the literal 1, the header list, the
        // search type and the duplicate flag.
        return asynchronousCaller.searchStreet(dto, 1, headerExtension, getAddressSearchType(), isDuplicated());
    }

}
