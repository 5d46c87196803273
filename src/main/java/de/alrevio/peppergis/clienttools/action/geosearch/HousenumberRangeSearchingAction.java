/*
 * Sets up the CSV geo-matching dialog for house-number ranges and starts the range search on the
 * server side. The dialog asks for the usual address columns plus a second house number with
 * extension and a range column, and it shows both the search-type and the duplicate options.
 * startAsynchronousSearch packs the uploaded bytes, the column mapping and the CSV format settings
 * into a GenericCsvDto and hands it to searchParcelRanges. The two title overrides relabel the
 * inherited house-number fields as the "from" end of the range.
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

public class HousenumberRangeSearchingAction extends AbstractCsvGeoSearchingAction {
    
    private static final long serialVersionUID = -2234441481574467651L;

    public HousenumberRangeSearchingAction(Window parent) {
        super(parent, "Abgleich Abschnitt Hausnummer");
    }

    @Override
    protected List<CsvColumnChoiceField> getColumnMapFields() {
        return Arrays.asList(countryField, postcodeField, cityField, districtField,
                streetField, housenumberField, housenumberExtension, housenumberToField, housenumberToExtField,
                rangeField);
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
        // Result column titles, each prefixed with the inherited PREFIX and kept in the order they
        // are added: an ID title, then the address titles from country through Y, then the
        // matching title.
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
        // An empty delimiter falls back to a comma; otherwise only the first character is used, so
        // ";;" gives ';'.
        String value = delimiterField.getValue();
        dto.setDelim(value.isEmpty() ? ',' : value.charAt(0));
        dto.setEncoding(encodingField.getValue());
        value = textQuoteField.getValue();
        // The text quote follows the same rule: empty becomes '"', and "'x" becomes '\''.
        dto.setTextQuote(value.isEmpty() ? '"' : value.charAt(0));
        // Returns whatever searchParcelRanges returns. The literal 1, the header titles, the
        // chosen search type and the duplicate flag are passed straight through.
        return asynchronousCaller.searchParcelRanges(dto, 1, headerExtension, getAddressSearchType(), isDuplicated());
    }

    // message key of the enum constant with "_FROM" suffix, i.e. the lower bound of the range
    @Override
    protected String getHousenumberTitle() {
        // getName on a nested enum yields the binary name with '$' before "AddressColumns".
        // Replacing it gives the dotted key, e.g.
        // "de.alrevio.peppergis.dto.importer.GenericCsvDto.AddressColumns.HOUSENUMBER_FROM". This
        // method uses the inherited messageResolver field, not the ModelEnviroment lookup.
        String key =  GenericCsvDto.AddressColumns.class.getName().replace('$', '.') + "."
                + GenericCsvDto.AddressColumns.HOUSENUMBER.name() + "_FROM";
        return messageResolver.resolveMessage(key);
    }

    @Override
    protected String getHousenumberExtensionTitle() {
        // Same key scheme for the extension column, ending in "HOUSENUMBER_EXTENSION_FROM".
        String key =  GenericCsvDto.AddressColumns.class.getName().replace('$', '.') + "."
                + GenericCsvDto.AddressColumns.HOUSENUMBER_EXTENSION.name() + "_FROM";
        return messageResolver.resolveMessage(key);
    }
    
}
