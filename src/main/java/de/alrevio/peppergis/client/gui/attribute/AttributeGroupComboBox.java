/*
 * Lists attribute groups through AbstractModelComboBox, passing on the models and the emptyItem
 * flag and showing each group by its name.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;

import java.util.Collection;

public class AttributeGroupComboBox extends
		AbstractModelComboBox<AttributeGroupModel> {

	private static final long serialVersionUID = 1480553540247668967L;

	public AttributeGroupComboBox(Collection<AttributeGroupModel> models,
			boolean emptyItem) {

		super(models, emptyItem);
	}

	@Override
	protected String getStringRepresentation(AttributeGroupModel t) {

		return t.getName();
	}
}
