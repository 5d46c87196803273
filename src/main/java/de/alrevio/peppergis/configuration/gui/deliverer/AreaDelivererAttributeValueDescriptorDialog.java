/*
 * Supplies the area-deliverer specifics to the generic attribute-descriptor dialog it extends. It
 * provides a localized title and factories that wrap fresh area-deliverer model implementations in
 * the generic wrapper types. It also loads every area-deliverer descriptor through the tour
 * caller, wrapping each one, and names the attribute group the dialog edits. The base class calls
 * these hooks, and this class keeps no state of its own beyond the serial version.
 */
package de.alrevio.peppergis.configuration.gui.deliverer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.AreaDelivererAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.deliverer.attribute.AreaDelivererStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaDelivererAttributeValueDescriptorDialog extends
		AbstractAttributeValueDescriptorDialog<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> {
	private static final long serialVersionUID = 1105230470661407100L;

	/**
	 * The title is resolved once, through the static message resolver, when the dialog is
	 * constructed, so it does not follow later changes to the resolver.
	 */
	public AreaDelivererAttributeValueDescriptorDialog(Window parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.areadeliverer.attributeValueDescriptor.title"));
	}

	@Override
	protected AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
		// Wrapping a new, empty implementation gives the base dialog an object of the generic
		// descriptor interface while the edited data lives in the area-deliverer model underneath.
		return new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(
				new AreaDelivererAttributeValueDescriptorModelImpl());
	}

	@Override
	protected StaticChoiceValueModel<AreaDelivererStaticChoiceAttributeValueModel, AreaDelivererAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		// The same wrapping pattern is used for static choice values, so new choices are
		// area-deliverer choice models seen through the generic choice interface.
		return new AreaDelivererStaticChoiceValueModelWrapper(
				new AreaDelivererStaticChoiceAttributeValueModelImpl());
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> fetchValues(
			ModelEnviroment modelEnviroment) {
		// Every fetched descriptor is wrapped in the same wrapper type that
		// createEmptyAttributeValueDescriptorModel uses, so stored and newly created entries reach
		// the base dialog in one shape. An empty fetch yields an empty list.
		Collection<AreaDelivererAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = modelEnviroment
				.getAllCaller().getTourCaller()
				.fetchAllAreaDelivererAttributeValueDescriptors();
		List<AttributeValueDescriptorModel<AreaDelivererAttributeValueDescriptorModel, AreaDelivererStaticChoiceAttributeValueModel>> list = new ArrayList<>(
				areaAttributeValueDescriptorModels.size());
		for (AreaDelivererAttributeValueDescriptorModel m : areaAttributeValueDescriptorModels) {
			list.add(new AreaDelivererAttributeValueDescriptorModelAttributeWrapper(
					m));
		}
		return list;
	}

	@Override
	protected AttributeGroupType getAttributeGroupType() {
		// This group type, the title key and the model types are the points where this dialog
		// differs from the plain deliverer dialog.
		return AttributeGroupType.AREA_DELIVERER;
	}

	@Override
	protected AttributePrintOptionPane getAttributePrintOptionPane(
			WidthUnifier labWidthUnifier) {
		// No print-option pane is offered for this group, and the width unifier argument goes
		// unused.
		return null;
	}

	@Override
	protected boolean checkDescriptorKey() {
		return true;
	}

}
