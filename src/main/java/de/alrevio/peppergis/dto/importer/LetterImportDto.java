/*
 * Extends the generic CSV settings for a letter import with a target AreaLayerDto and a projection
 * choice, and names its importable columns in Columns.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.peppergis.dto.area.AreaLayerDto;

import org.ralsarix.math.projection.CoordinateFactory;

public class LetterImportDto extends GenericCsvDto {

    private static final long serialVersionUID = -4710011293886739757L;


    public enum Columns {

        LAST_NAME,
        FIRST_NAME,
        CUSTOMER_NUMBER,
        PARCEL_ID,
        AREA_SHORTCUT,
        AREA_LAYER_NAME,
        LETTER_NUMBER,
        DELIVERY_TYPE,
        DATE,
        DELETE,
        COMPANY_NAME


    }

    private AreaLayerDto areaLayer;

    /**
     * Despite its name, this field holds a CoordinateFactory.Projections value, not a factory, and
     * it stays null until set.
     */
    private CoordinateFactory.Projections coordinateFactory;

    public void setAreaLayer(final AreaLayerDto areaLayer) {
        this.areaLayer = areaLayer;
    }

    public AreaLayerDto getAreaLayer(){
        return areaLayer;
    }

    public CoordinateFactory.Projections getCoordinateFactory() {
        return coordinateFactory;
    }

    public void setCoordinateFactory(CoordinateFactory.Projections coordinateFactory) {
        this.coordinateFactory = coordinateFactory;
    }


}
