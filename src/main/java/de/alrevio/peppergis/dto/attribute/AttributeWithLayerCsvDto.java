/*
 * Adds an area layer string and a valid-from date to the attribute CSV data; both start as null
 * and each setter stores its value exactly as given.
 */
package de.alrevio.peppergis.dto.attribute;

import java.util.Date;

public class AttributeWithLayerCsvDto extends AttributeCsvDto {

    private static final long serialVersionUID = -846646036065545456L;

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    private String areaLayer;

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    private Date validFrom;

}
