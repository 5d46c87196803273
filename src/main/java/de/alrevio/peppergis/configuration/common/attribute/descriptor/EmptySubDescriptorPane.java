/*
 * A pane with no widgets and no state, offered for the plain attribute value types that need no
 * extra descriptor settings; every SubDescriptorPane operation here does nothing.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

public class EmptySubDescriptorPane extends JPanel implements
		SubDescriptorPane<Model, Model> {

	private static final long serialVersionUID = 7131240473676008271L;

	/**
	 * Lists INTEGER and FLOAT too, the same types AttributeValueLimitPane returns, so more than
	 * one pane answers for them.
	 */
	private static final Set<AttributeValueType> SIMPLE_TYPES;

	static {
		Set<AttributeValueType> set = new HashSet<AttributeValueType>();
		set.add(AttributeValueType.BOOLEAN);
		set.add(AttributeValueType.DATE);
		set.add(AttributeValueType.INTEGER);
		set.add(AttributeValueType.STRING);
		set.add(AttributeValueType.TEXT);
		set.add(AttributeValueType.FLOAT);
		set.add(AttributeValueType.TIME);
		SIMPLE_TYPES = Collections.unmodifiableSet(set);
	}

	@Override
	public void setValuesToModel() {
		// nothing to do
	}

	@Override
	public void setAttributeValueDescriptorModel(
			AttributeValueDescriptorModel<Model, Model> attributeValueDescriptorModel) {
		// nothing to do
	}

	@Override
	public void onSubObjectDelete(Model subObject) {
		// nothing to do
	}

	@Override
	public Collection<AttributeValueType> getAttributeValueTypes() {
		return SIMPLE_TYPES;
	}

}
