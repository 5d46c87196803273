/*
 * Declares the client contract for one static choice of a letter attribute: name, description,
 * value and sort order, three of whose getters override a super-interface, plus a link to a
 * LetterAttributeValueDescriptorModel.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

public interface LetterStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {
	@Override
	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);

	@Override
	public String getValue();

	public void setValue(String value);

	@Override
	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);

	public LetterAttributeValueDescriptorModel getLetterAttributeValueDescriptor();

	public void setLetterAttributeValueDescriptor(LetterAttributeValueDescriptorModel letterAttributeValueDescriptor);

}
