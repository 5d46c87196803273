/*
 * Attribute filter pane for letters: it passes the letter attribute descriptors to the generic
 * attribute filter pane. When the base class asks for a descriptor model, it wraps the letter
 * descriptor in LetterAttributeValueDescriptorModelAttributeWrapper so the generic code can handle
 * it.
 */
package de.alrevio.peppergis.client.gui.filter.letter;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueDescriptorModelAttributeWrapper;

import java.awt.Window;
import java.util.Collection;

public class LetterAttributeFilterPane
	extends
		AbstractAttributeFilterPane<
			LetterAttributeValueDescriptorModel, 
			LetterStaticChoiceAttributeValueModel
		>
{
	private static final long serialVersionUID = 416946116870600720L;

	public LetterAttributeFilterPane(Window parent, Collection<LetterAttributeValueDescriptorModel> descriptors) {
		super(parent, descriptors);
	}

	@Override
	protected AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> createAttributeValueDescriptorModel(LetterAttributeValueDescriptorModel t) {
		// A new wrapper is built on every call; the descriptor itself is passed through unchanged.
		return new LetterAttributeValueDescriptorModelAttributeWrapper(t);
	}

}
