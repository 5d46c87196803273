/*
 * A CSV column choice that also carries the attribute group model it was created for. The group is
 * set once in the constructor and is only read after that.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;

import java.io.Serializable;

public class AttributeCsvColumnChoiceField extends CsvColumnChoiceField {

	private AttributeGroupModel attributeGroupModel;

	public AttributeCsvColumnChoiceField(String title,
			Serializable canonicalName, String regex, boolean optional,
			AttributeGroupModel attributeGroupModel) {
		super(title, canonicalName, regex, optional);
		this.attributeGroupModel = attributeGroupModel;
	}

	public AttributeGroupModel getAttributeGroupModel() {
		return attributeGroupModel;
	}

}
