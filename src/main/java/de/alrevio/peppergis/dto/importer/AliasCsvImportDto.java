package de.alrevio.peppergis.dto.importer;

/**
 * Fields definition for the import of alias values.
 *
 */
public class AliasCsvImportDto extends GenericCsvDto {
    private static final long serialVersionUID = 7188096616699314022L;

    /**
     * Enum constants serialize by name, so renaming one breaks exchange with peers using the old
     * name.
     */
    public enum Field {
        PARCEL_KEY, NAME, DELETE
    }

}
