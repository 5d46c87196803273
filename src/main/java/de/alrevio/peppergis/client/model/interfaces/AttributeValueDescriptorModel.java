/*
 * Declares the description of one kind of attribute value: its group, name, key and value type,
 * along with print length, print order and sort order. It also carries flags for editable,
 * modifiable, printable and obligatory, plus numeric lower and upper limits. The descriptor
 * exposes its static choice values as an iterable.
 */
package de.alrevio.peppergis.client.model.interfaces;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.type.AttributeValueType;

/**
 * This interfaces defines the functionality of a AttributeValueDescriptorModel.
 * 
 */
public interface AttributeValueDescriptorModel extends Model {

	AttributeGroupModel getGroup();

	String getName();

	String getKey();

	/**
	 * Redeclared from Model with an explicit Long return type.
	 */
	@Override
	public Long getId();

	public void setGroup(AttributeGroupModel group);

	public void setDescription(String description);

	public void setEditable(Boolean editable);

	public void setKey(String key);

	public void setName(String name);

	public void setCanPrint(Boolean canPrint);

	public void setPrintLength(Integer printLength);

	public void setPrintSortOrder(Integer printSortOrder);

	public void setLowerLimit(Double lowerLimit);

	public void setUpperLimit(Double upperLimit);

	/**
	 * Only a getter is declared for modifiable, so this contract offers no way to change it.
	 */
	Boolean getModifiable();

	public Double getLowerLimit();

	public Double getUpperLimit();

	public String getDescription();

	public Boolean getEditable();

	public Boolean getCanPrint();

	public Integer getPrintLength();

	public Integer getPrintSortOrder();

	void setSortOrder(Integer sortOrder);

	AttributeValueType getAttributeValueType();

	/**
	 * The wildcard element type lets implementations return their own subtype of
	 * StaticChoiceAttributeModel.
	 */
	Iterable<? extends StaticChoiceAttributeModel> iterableStaticChoiceValues();

	public Integer getSortOrder();

	public Boolean getObligatory();

	public void setObligatory(Boolean obligatory);

}
