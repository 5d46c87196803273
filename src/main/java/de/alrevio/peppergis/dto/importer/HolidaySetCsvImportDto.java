/*
 * Extends the generic CSV settings with an area layer name for a holiday set import and lists its
 * three importable fields in Field.
 */
package de.alrevio.peppergis.dto.importer;

public class HolidaySetCsvImportDto extends GenericCsvDto {

    private static final long serialVersionUID = -6430195345544868290L;

    public enum Field {

        AREA_SHORTCUT,
        HOLIDAY_SET,
        DELETE


    }

    /**
     * Kept as a String, whereas LetterImportDto holds an AreaLayerDto.
     */
    private String areaLayer;

    public void setAreaLayer(final String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

}
