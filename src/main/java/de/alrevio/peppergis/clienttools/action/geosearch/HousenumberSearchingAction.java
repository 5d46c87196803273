/*
 * Sets up the CSV geo-matching dialog for single house numbers and starts the parcel search. The
 * dialog offers seven address columns, from country down to house-number extension, and shows both
 * the search-type and the duplicate options. startAsynchronousSearch builds the result column
 * titles, fills a GenericCsvDto with the mapping, the uploaded bytes and the CSV format settings,
 * and passes it to searchParcels. It follows the range action step for step but has no "to"
 * columns and no title overrides.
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

public class HousenumberSearchingAction extends AbstractCsvGeoSearchingAction {
    
    private static final long serialVersionUID = -2234441481574467651L;

    public HousenumberSearchingAction(Window parent) {
        super(parent, "Abgleich Hausnummer");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        return Arrays.asList(countryField, postcodeField, cityField, districtField,
                streetField, housenumberField, housenumberExtension);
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
        // Titles for the added result columns, each prefixed with the inherited PREFIX: an ID
        // title first, then the address titles including X and Y, then the matching title last.
        List<String> headerExtension = new ArrayList<String>();
        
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
        AsynchronousCaller asynchronousCaller = modelEnviroment.getAllCaller().getAsynchronousCaller();
        GenericCsvDto dto = new GenericCsvDto();
        dto.setColumnMapping(getCsvGeocodingMapping());
        dto.setContent(content);
        // An empty delimiter falls back to a comma; otherwise only the first character is used,
        // e.g. "\t|" gives a tab.
        String value = delimiterField.getValue();
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
        dto.setEncoding(encodingField.getValue());
        value = textQuoteField.getValue();
        // The text quote follows the same rule: empty becomes a double quote, otherwise the first
        // character is used.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        // Returns the value of searchParcels unchanged. The literal 1, the header titles, the
        // search type and the duplicate flag go through exactly as built above.
        return asynchronousCaller.searchParcels(dto, 1, headerExtension, getAddressSearchType(), isDuplicated());
    }

}
