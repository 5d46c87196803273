/*
 * Supplies the deliverer specifics to the generic attribute-descriptor dialog it extends. It
 * provides a localized title and factories that wrap fresh deliverer model implementations in the
 * generic wrapper types. It also loads every deliverer descriptor through the tour caller,
 * wrapping each one, and names the DELIVERER attribute group. The base class calls these hooks,
 * and this class keeps no state of its own beyond the serial version.
 */
package de.alrevio.peppergis.configuration.gui.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.DelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.DelivererStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DelivererAttributeValueDescriptorDialog
		extends
		AbstractAttributeValueDescriptorDialog<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 1105230470661407100L;

	public DelivererAttributeValueDescriptorDialog(Window parent) {
		// The title comes from the static message resolver at construction and stays fixed for the
		// dialog's lifetime.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.deliverer.attributeValueDescriptor.title"));
	}

	@Override
	protected AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
		// A new, empty deliverer implementation is wrapped so the base dialog works through the
		// generic descriptor interface while the data lands in the deliverer model.
		return new DelivererAttributeValueDescriptorModelAttributeWrapper(
				new DelivererAttributeValueDescriptorModelImpl());
	}

	@Override
	protected StaticChoiceValueModel<DelivererStaticChoiceAttributeValueModel, DelivererAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		// New static choice values are deliverer choice models seen through the generic choice
		// interface.
		return new DelivererStaticChoiceValueModelWrapper(
				new DelivererStaticChoiceAttributeValueModelImpl());
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> fetchValues(
			ModelEnviroment modelEnviroment) {
		// Despite its variable name, this collection holds deliverer descriptors from
		// fetchAllDelivererAttributeValueDescriptors. Each one is wrapped like a newly created
		// entry, and an empty fetch gives an empty list.
		Collection<DelivererAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = modelEnviroment
				.getAllCaller().getTourCaller()
				.fetchAllDelivererAttributeValueDescriptors();
		List<AttributeValueDescriptorModel<DelivererAttributeValueDescriptorModel, DelivererStaticChoiceAttributeValueModel>> list = new ArrayList<>(
				areaAttributeValueDescriptorModels.size());
		for (DelivererAttributeValueDescriptorModel m : areaAttributeValueDescriptorModels) {
			list.add(new DelivererAttributeValueDescriptorModelAttributeWrapper(
					m));
		}
		return list;
	}

	@Override
	protected AttributeGroupType getAttributeGroupType() {
		// The group type is one of the few points where this dialog differs from the
		// area-deliverer dialog.
		return AttributeGroupType.DELIVERER;
	}

	@Override
	protected AttributePrintOptionPane getAttributePrintOptionPane(
			WidthUnifier labWidthUnifier) {
		// No print-option pane is offered for deliverers, and the width unifier is not used.
		return null;
	}

	@Override
	protected boolean checkDescriptorKey() {
		return true;
	}

}
