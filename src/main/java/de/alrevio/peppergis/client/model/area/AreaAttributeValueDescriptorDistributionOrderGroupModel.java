/*
 * Contract for a model that pairs two area attribute value descriptors, a level 1 and a level 2,
 * each readable and replaceable through its own getter and setter.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface AreaAttributeValueDescriptorDistributionOrderGroupModel extends Model {

	AreaAttributeValueDescriptorModel getDescriptorLevel1();
	void setDescriptorLevel1(AreaAttributeValueDescriptorModel descriptorLevel1);

	AreaAttributeValueDescriptorModel getDescriptorLevel2();
	void setDescriptorLevel2(AreaAttributeValueDescriptorModel descriptorLevel2);

	
}
