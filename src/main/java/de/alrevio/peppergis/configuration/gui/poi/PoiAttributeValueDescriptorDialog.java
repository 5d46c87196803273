/*
 * Sets up the generic attribute value descriptor dialog for POI attributes. It fixes the group to
 * POI, creates wrapped empty descriptor and static choice models, and loads all existing POI
 * descriptors through the tour caller. Each loaded descriptor is wrapped, so the base dialog only
 * deals with the common interfaces. Unlike the parcel variant, it supplies no print option pane.
 */
package de.alrevio.peppergis.configuration.gui.poi;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.PoiAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.PoiStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.attribute.PoiStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PoiAttributeValueDescriptorDialog
		extends
		AbstractAttributeValueDescriptorDialog<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 1105230470661407100L;

	public PoiAttributeValueDescriptorDialog(Window parent) {
		// The title is looked up inline because the call to super has to come first.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.poi.attributeValueDescriptor.title"));
	}

	@Override
	protected AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
		// A new descriptor is an empty implementation inside the POI wrapper, which matches the
		// type of the fetched entries.
		return new PoiAttributeValueDescriptorModelAttributeWrapper(
				new PoiAttributeValueDescriptorModelImpl());
	}

	@Override
	protected StaticChoiceValueModel<PoiStaticChoiceAttributeValueModel, PoiAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		// New static choice values are wrapped the same way, so the base dialog can treat them
		// like existing ones.
		return new PoiStaticChoiceValueModelWrapper(
				new PoiStaticChoiceAttributeValueModelImpl());
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> fetchValues(
			ModelEnviroment modelEnviroment) {
		// The fetch goes through the tour caller, not the street net caller used for parcels; the
		// variable name speaks of areas, but it holds POI descriptors.
		Collection<PoiAttributeValueDescriptorModel> areaAttributeValueDescriptorModels = modelEnviroment
				.getAllCaller().getTourCaller()
				.fetchAllPoiAttributeValueDescriptors();
		// The list is presized to the fetch count since one wrapper is added per model, and an
		// empty fetch gives an empty list.
		List<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>> list = new ArrayList<AttributeValueDescriptorModel<PoiAttributeValueDescriptorModel, PoiStaticChoiceAttributeValueModel>>(
				areaAttributeValueDescriptorModels.size());
		for (PoiAttributeValueDescriptorModel model : areaAttributeValueDescriptorModels) {
			list.add(new PoiAttributeValueDescriptorModelAttributeWrapper(model));
		}
		return list;
	}

	@Override
	protected AttributeGroupType getAttributeGroupType() {
		return AttributeGroupType.POI;
	}

	@Override
	protected AttributePrintOptionPane getAttributePrintOptionPane(
			WidthUnifier labWidthUnifier) {
		// Returns null where the parcel dialog returns a disabled pane.
		return null;
	}

}
