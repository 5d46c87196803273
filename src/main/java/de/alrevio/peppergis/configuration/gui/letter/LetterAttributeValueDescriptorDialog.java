/*
 * Dialog for editing letter attribute value descriptors, built by filling in the type-specific
 * hooks of the generic descriptor dialog. New descriptors and static choice values are fresh model
 * implementations wrapped in letter adapters. Existing descriptors are loaded through the letter
 * caller and wrapped the same way. The attribute group is fixed to LETTER, and the print option
 * pane is created disabled.
 */
package de.alrevio.peppergis.configuration.gui.letter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

public class LetterAttributeValueDescriptorDialog extends
		AbstractAttributeValueDescriptorDialog<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -3915989680184750830L;

	public LetterAttributeValueDescriptorDialog(Window parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.letter.attributevaluedescriptor.title"));
	}

	/**
	 * Wraps a new, unsaved implementation so the generic dialog handles it through the same
	 * adapter type as the loaded entries.
	 */
	@Override
	protected AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
		return new LetterAttributeValueDescriptorModelAttributeWrapper(
				new LetterAttributeValueDescriptorModelImpl());
	}

	/**
	 * Same pattern as the descriptor factory above: an empty implementation inside the letter
	 * wrapper.
	 */
	@Override
	protected StaticChoiceValueModel<LetterStaticChoiceAttributeValueModel,LetterAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		return new LetterStaticChoiceValueModelWrapper(
				new LetterStaticChoiceAttributeValueModelImpl());
	}

	/**
	 * Fetches all letter descriptors through the model environment and wraps each one in turn,
	 * keeping the fetched iteration order. The list is presized to the fetched count, and an empty
	 * fetch gives an empty list.
	 */
	@Override
	protected Collection<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> fetchValues(
			ModelEnviroment modelEnviroment) {
		Collection<LetterAttributeValueDescriptorModel> letterAttributeValueDescriptorModels = modelEnviroment
				.getAllCaller().getLetterCaller()
				.getAllLetterAttributeValueDescriptors();

		Collection<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>> attributeValueDescriptorModels = new ArrayList<AttributeValueDescriptorModel<LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>>(
				letterAttributeValueDescriptorModels.size());
		for (LetterAttributeValueDescriptorModel letterAttributeValueDescriptorModel : letterAttributeValueDescriptorModels)
			attributeValueDescriptorModels
					.add(new LetterAttributeValueDescriptorModelAttributeWrapper(
							letterAttributeValueDescriptorModel));
		return attributeValueDescriptorModels;
	}

	@Override
	protected AttributeGroupType getAttributeGroupType() {
		return AttributeGroupType.LETTER;
	}

	/**
	 * Passes false as the first constructor argument, together with the label width unifier the
	 * generic dialog supplies, then calls setEnabled(false) on the pane before returning it.
	 */
	@Override
	protected AttributePrintOptionPane getAttributePrintOptionPane(
			WidthUnifier labWidthUnifier) {
		AttributePrintOptionPane attributePrintOptionPane = new AttributePrintOptionPane(
				false, labWidthUnifier);
		attributePrintOptionPane.setEnabled(false);
		return attributePrintOptionPane;
	}

}
