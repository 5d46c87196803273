/*
 * CSV import settings for area POIs: the Columns enum names the mappable fields, plus a target
 * layer id and a flag for parcel import.
 */
package de.alrevio.peppergis.dto.importer;

/**
 * DTO file fields for area poi import.
 */
public class AreaPoiImportDto extends GenericCsvDto {

    private static final long serialVersionUID = -6382008559923177020L;

    public enum Columns {
        FROM, TILL, DELIVERY_INFO
    }

    private Long layer;

    /**
     * Defaults to false, but the setter accepts null, so readers of this Boolean should allow for
     * null.
     */
    private Boolean importParcel = false;

    public Long getLayer() {
        return layer;
    }

    public void setLayer(Long layer) {
        this.layer = layer;
    }

    public Boolean getImportParcel() {
        return importParcel;
    }

    public void setImportParcel(Boolean importParcel) {
        this.importParcel = importParcel;
    }
}
