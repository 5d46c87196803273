/*
 * Contract for an area attribute value descriptor. It redeclares the shared descriptor properties
 * and adds area-specific flags, an ordered list of static choice values, and two collections of
 * distribution order groups. Group 1 holds groups that use this descriptor at level 1, and group 2
 * holds those that use it at level 2. These collections are kept in step by the group model's
 * setters, which call the add and remove methods here whenever a group's descriptor reference
 * changes.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface AreaAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel {

	@Override
	String  getName();
	@Override
	void setName(String  name );

	@Override
	String  getDescription();
	@Override
	void setDescription(String  description );

	@Override
	String  getKey();
	@Override
	void setKey(String  key );

	/**
	 * The getter overrides the shared interface, while the setter is declared here only, so the
	 * type can be changed only through the area-specific contract.
	 */
	@Override
	AttributeValueType getAttributeValueType();
	void setAttributeValueType(AttributeValueType attributeValueType);

	@Override
	Boolean getEditable();
	@Override
	void setEditable(Boolean editable);

	@Override
	Integer getSortOrder();
	@Override
	void setSortOrder(Integer sortOrder);

	@Override
	Boolean getCanPrint();
	@Override
	void setCanPrint(Boolean canPrint);

	@Override
	Integer getPrintSortOrder();
	@Override
	void setPrintSortOrder(Integer printSortOrder);

	@Override
	Integer getPrintLength();
	@Override
	void setPrintLength(Integer printLength);

	/**
	 * Static choice values form an ordered list that can be reached both by element and by index;
	 * getStaticChoiceValueAt, insert, removeAt and setAt address positions, while indexOf links an
	 * element back to its position.
	 */
	int countStaticChoiceValues();
	Iterator<AreaStaticChoiceAttributeValueModel> iterateStaticChoiceValues();
	@Override
	Iterable<AreaStaticChoiceAttributeValueModel> iterableStaticChoiceValues();
	void addStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue);
	void removeStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue);
	AreaStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);
	void insertStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue, int index);
	void removeStaticChoiceValueAt(int index);
	void setStaticChoiceValueAt(AreaStaticChoiceAttributeValueModel staticChoiceValue, int index);
	void clearStaticChoiceValues();
	boolean isStaticChoiceValuesEmpty();
	boolean containsStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue);
	int indexOfStaticChoiceValue(AreaStaticChoiceAttributeValueModel staticChoiceValue);
	boolean isStaticChoiceValuesInitialized();

	/**
	 * Like the attribute value type, modifiable has an overridden getter but a setter declared
	 * only on this interface.
	 */
	@Override
	Boolean getModifiable();
	void setModifiable(Boolean modifiable);

	@Override
	Double  getLowerLimit();
	@Override
	void setLowerLimit(Double  lowerLimit );

	@Override
	Double  getUpperLimit();
	@Override
	void setUpperLimit(Double  upperLimit );

	@Override
	AttributeGroupModel getGroup();
	@Override
	void setGroup(AttributeGroupModel group);
	
	Boolean getDeliveryCountable();
	void setDeliveryCountable(Boolean deliveryCountable);

	Boolean getDistributionOrderGroupableLevel1();
	void setDistributionOrderGroupableLevel1(Boolean distributionOrderGroupableLevel1);

	Boolean getDistributionOrderGroupableLevel2();
	void setDistributionOrderGroupableLevel2(Boolean distributionOrderGroupableLevel2);

	
	
	/**
	 * Group 1 receives addADistributionOrderGroup1 and removeADistributionOrderGroup1 calls from
	 * the group model's setDescriptorLevel1. This means that pointing a group at this descriptor,
	 * or away from it, updates this collection.
	 */
	int countDistributionOrderGroup1();
	Iterator<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterateDistributionOrderGroup1();
	Iterable<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterableDistributionOrderGroup1();
	void addADistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupModel distributionOrderGroup);
	void removeADistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupModel distributionOrderGroup);
	void clearDistributionOrderGroup1();
	boolean isDistributionOrderGroup1Empty();
	boolean containsADistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupModel distributionOrderGroup);
	boolean isDistributionOrderGroup1Initialized();
	
	/**
	 * Group 2 mirrors group 1 and is maintained in the same way by the group model's
	 * setDescriptorLevel2.
	 */
	int countDistributionOrderGroup2();
	Iterator<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterateDistributionOrderGroup2();
	Iterable<AreaAttributeValueDescriptorDistributionOrderGroupModel> iterableDistributionOrderGroup2();
	void addADistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupModel distributionOrderGroup);
	void removeADistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupModel distributionOrderGroup);
	void clearDistributionOrderGroup2();
	boolean isDistributionOrderGroup2Empty();
	boolean containsADistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupModel distributionOrderGroup);
	boolean isDistributionOrderGroup2Initialized();

	@Override
	Boolean getObligatory();
	@Override
	void setObligatory(Boolean obligatory);

	
}
