package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

/**
 * This Dto class represents full dtos.
 */
public class AreaObjectParcelRelFullDto
    extends AbstractSpecificDto
    implements AreaObjectParcelRelDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 5489157366198188957L;

    /**
     * Reference to areaObject.
     */
    private AreaObjectDto areaObject;

    /**
     * Reference to parcel.
     */
    private ParcelDto parcel;

    /**
     * Reference to sortOrders.
     */
    private ParcelSortOrderDto[] sortOrders;

    /**
     * Both constructors only forward to the superclass; areaObject, parcel and sortOrders start
     * out null.
     */
    public AreaObjectParcelRelFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaObjectParcelRelFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated areaObject reference.
     */
    public AreaObjectDto getAreaObject() {
        return areaObject;
    }

    /**
     * Accepts any AreaObjectDto, such as AreaObjectProxyDto, and stores null without complaint.
     */
    public void setAreaObject(AreaObjectDto areaObject) {
        this.areaObject = areaObject;
    }

    /**
     * Returns associated parcel reference.
     */
    public ParcelDto getParcel() {
        return parcel;
    }

    public void setParcel(ParcelDto parcel) {
        this.parcel = parcel;
    }

    /**
     * Returns associated sortOrders reference.
     */
    public ParcelSortOrderDto[] getSortOrders() {
        return sortOrders;
    }

    /**
     * The array is kept by reference, not copied; its order and contents are whatever the caller
     * passes.
     */
    public void setSortOrders(ParcelSortOrderDto[] sortOrders) {
        this.sortOrders = sortOrders;
    }


}
