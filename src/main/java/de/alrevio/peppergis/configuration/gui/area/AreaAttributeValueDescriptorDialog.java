/*
 * Area-specific variant of the shared attribute value descriptor dialog. The abstract base class
 * drives the dialog and calls these hooks to create blank descriptor and static-choice models, to
 * load the existing area descriptors, to build the print option pane and to learn the attribute
 * group. Every area model is wrapped in an attribute wrapper so the generic base class can handle
 * it through the common interfaces.
 */
package de.alrevio.peppergis.configuration.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaAttributeValueDescriptorDialog
		extends
		AbstractAttributeValueDescriptorDialog<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 1105230470661407100L;
	
	public AreaAttributeValueDescriptorDialog(Window parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.attributevaluedescriptor.title"));
	}

	/**
	 * Supplies a new, unsaved descriptor, wrapped around a fresh implementation instance, whenever
	 * the base dialog needs an empty one.
	 */
	@Override
	protected AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>  createEmptyAttributeValueDescriptorModel() {
		return new AreaAttributeValueDescriptorModelAttributeWrapper(new AreaAttributeValueDescriptorModelImpl());
	}

	/**
	 * Same idea for a single static choice value: a fresh implementation object wrapped for the
	 * generic code.
	 */
	@Override
	protected StaticChoiceValueModel<AreaStaticChoiceAttributeValueModel, AreaAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		return new AreaStaticChoiceValueModelWrapper(new AreaStaticChoiceAttributeValueModelImpl());
	}

	/**
	 * Fetches every area descriptor from the server and wraps each one. The result keeps the
	 * server's iteration order and has the same size; for example, three fetched models give three
	 * wrappers.
	 */
	@Override
	protected Collection<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> fetchValues(
			ModelEnviroment modelEnviroment) {
		Collection<AreaAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = modelEnviroment
				.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		// Presized to the fetched count, since exactly one wrapper is added per model.
		List<AttributeValueDescriptorModel<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel>> list = new ArrayList<>(
				areaAttributeValueDescriptorModels.size());
		for (AreaAttributeValueDescriptorModel model : areaAttributeValueDescriptorModels) {
			list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(model));
		}
		return list;

	}

	/**
	 * The pane is built with the shared width unifier so its labels line up with the rest of the
	 * dialog, and it is handed back already disabled.
	 */
	@Override
	protected AttributePrintOptionPane getAttributePrintOptionPane(WidthUnifier labelWidthUnifier) {
		AttributePrintOptionPane attributePrintOptionPane = new AttributePrintOptionPane(true, labelWidthUnifier);
		attributePrintOptionPane.setEnabled(false);
		return attributePrintOptionPane;
	}

	/**
	 * Tells the base dialog that these descriptors belong to the area attribute group.
	 */
	@Override
	protected AttributeGroupType getAttributeGroupType() {
		return AttributeGroupType.AREA;
	}

}
