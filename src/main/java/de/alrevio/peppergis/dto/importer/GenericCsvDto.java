/*
 * Holds the settings for reading a CSV file: the text encoding, the field delimiter and text quote
 * characters, a source string, and a map from original columns to mapped names. The nested
 * AddressColumns enum lists address fields, some of them with header aliases. Subclasses such as
 * the holiday set and letter import DTOs add their own fields on top.
 */
package de.alrevio.peppergis.dto.importer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class GenericCsvDto extends ContentImportDto {

    private static final long serialVersionUID = -5909870175662368427L;

    public enum AddressColumns {

        COUNTRY("land", "country"),
        POSTCODE("postleitzahl", "plz", "postcode", "plz5"),
        CITY("ort", "stadt", "city", "po", "ortsname", "postort"),
        DISTRICT("stadtteil", "ortsteil", "pot", "ortsteilname", "postortsteil", "district", "city-district"),
        STREET("Strasse", "straße", "street", "strassenname", "straßenname", "str", "str."),
        HOUSENUMBER("Hausnummer", "hausnr", "housenumber", "hnr", "haus-nr.", "Hsnr.", "HNR"),
        /**
         * Constants declared without arguments, from HOUSENUMBER_TO on, get an empty alias array
         * from the varargs constructor, so getDefaultRegexes returns an empty array for them,
         * never null.
         */
        HOUSENUMBER_EXTENSION("Hausnummererweiterung", "Hausnummerzusatz", "hausnummern", "zusatz", "Hausnummer erw",
                "housenumber_ext", "hnr ew", "hnr_ew", "hsnr.-zusatz", "hsnr-erw."),
        HOUSENUMBER_TO,
        HOUSENUMBER_TO_EXTENSION,
        HOUSENUMBER_RANGETYPE,
        X,
        Y;

        /**
         * Column headers that are recognised as this column, as the address importers use them.
         */
        private final String[] defaultRegexes;

        AddressColumns(String... defaultRegexes) {
            this.defaultRegexes = defaultRegexes;
        }

        public String[] getDefaultRegexes() {
            return defaultRegexes;
        }

    }

    /**
     * LinkedHashMap keeps the order in which columns were mapped; keys may be any Serializable,
     * such as a String or an Integer.
     */
    private Map<Serializable, String> columnMapping = new LinkedHashMap<>();

    private String encoding;

    /**
     * Primitive chars, so an unset delimiter or quote reads as the zero char rather than null.
     */
    private char delim;

    private char textQuote;

    private String source;

    /**
     * A null mappedName removes the column's entry; any other value adds the entry or replaces the
     * earlier name.
     */
    public void setSingleColumnMapping(final Serializable originalColumn, final String mappedName) {

        if (mappedName == null) {
            getColumnMapping().remove(originalColumn);
        } else {
            getColumnMapping().put(originalColumn, mappedName);
        }
    }

    /**
     * Replaces the whole map with the given one, which later single mappings then change in place;
     * passing null makes setSingleColumnMapping and the String lookup throw NullPointerException.
     */
    public void setColumnMapping(final Map<Serializable, String> columnMapping) {

        this.columnMapping = columnMapping;
    }

    /**
     * Looks up by a String key, so an entry stored under a key of another type, such as an
     * Integer, never matches.
     */
    public String getColumnMapping(final String originalColumn) {

        return columnMapping.get(originalColumn);
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    public char getDelim() {
        return delim;
    }

    public void setDelim(final char delim) {
        this.delim = delim;
    }

    public char getTextQuote() {
        return textQuote;
    }

    public void setTextQuote(final char textQuote) {
        this.textQuote = textQuote;
    }

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public Map<Serializable, String> getColumnMapping() {
        return columnMapping;
    }

}
