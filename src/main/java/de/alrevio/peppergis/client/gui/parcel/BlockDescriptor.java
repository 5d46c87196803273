/*
 * Immutable-by-use holder pairing a parcel attribute value descriptor with a Boolean value and a
 * block type; every field is set once in the constructor and only read through getters.
 */
package de.alrevio.peppergis.client.gui.parcel;

import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.type.ParcelBlockType;

public class BlockDescriptor {
    private ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel;
    /**
     * Boxed, so a descriptor may carry no value at all (null) besides true and false.
     */
    private Boolean value;
    private ParcelBlockType parcelBlockType;

    public BlockDescriptor(ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel, Boolean value,
	    ParcelBlockType parcelBlockType) {
	super();
	this.parcelAttributeValueDescriptorModel = parcelAttributeValueDescriptorModel;
	this.value = value;
	this.parcelBlockType = parcelBlockType;
    }

    /**
     * @return the parcelAttributeValueDescriptorModel
     */
    public ParcelAttributeValueDescriptorModel getParcelAttributeValueDescriptorModel() {
	return parcelAttributeValueDescriptorModel;
    }

    /**
     * @return the value
     */
    public Boolean getValue() {
	return value;
    }

    /**
     * @return the parcelBlockType
     */
    public ParcelBlockType getParcelBlockType() {
	return parcelBlockType;
    }

}
