/*
 * Sets up the generic attribute value descriptor dialog for parcels by filling its hooks with
 * parcel types. Raw parcel models are put inside parcel wrappers, so the base dialog handles new
 * empty entries and entries loaded through the street net caller through the same common
 * descriptor and static choice interfaces. The attribute group is fixed to parcels. The print
 * options come as a pane that is disabled as soon as it is built.
 */
package de.alrevio.peppergis.configuration.gui.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorDialog;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

public class ParcelAttributeValueDescriptorDialog
		extends
		AbstractAttributeValueDescriptorDialog<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -6226655201024928345L;

	public ParcelAttributeValueDescriptorDialog(Window parent) {
		// The title is resolved inline as the argument, because the call to super must be the
		// first statement of the constructor.
		super(
				parent,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.parcel.attributeValueDescriptor.title"));
	}

	@Override
	protected AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> createEmptyAttributeValueDescriptorModel() {
		// Wraps a fresh implementation object, so a new descriptor starts empty but has the same
		// wrapper type as the loaded ones.
		return new ParcelAttributeValueDescriptorModelAttributeWrapper(
				new ParcelAttributeValueDescriptorModelImpl());
	}

	@Override
	protected StaticChoiceValueModel<ParcelStaticChoiceAttributeValueModel, ParcelAttributeValueDescriptorModel> createEmptyStaticChoiceValueModel() {
		// New static choice values get the same kind of wrapping as descriptors.
		return new ParcelStaticChoiceValueModelWrapper(
				new ParcelStaticChoiceAttributeValueModelImpl());
	}

	@Override
	protected Collection<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> fetchValues(
			ModelEnviroment modelEnviroment) {
		// Fetches every parcel descriptor through the street net caller each time this runs;
		// nothing is cached here.
		Collection<ParcelAttributeValueDescriptorModel> descriptors = modelEnviroment
				.getAllCaller().getStreetNetCaller()
				.fetchAllParcelAttributeValueDescriptors();
		// The list is sized to the fetched count because exactly one wrapper is added per
		// descriptor, and an empty fetch yields an empty list.
		Collection<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> list = new ArrayList<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>>(
				descriptors.size());
		for (ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel : descriptors) {
			list.add(new ParcelAttributeValueDescriptorModelAttributeWrapper(
					parcelAttributeValueDescriptorModel));
		}
		return list;
	}

	@Override
	protected AttributeGroupType getAttributeGroupType() {
		return AttributeGroupType.PARCEL;
	}

	@Override
	protected AttributePrintOptionPane getAttributePrintOptionPane(
			WidthUnifier labelWidthUnifier) {
		// Unlike the POI dialog, a pane is returned here, but it is built with the flag false and
		// then switched off with setEnabled(false).
		AttributePrintOptionPane attributePrintOptionPane = new AttributePrintOptionPane(
				false, labelWidthUnifier);
		attributePrintOptionPane.setEnabled(false);
		return attributePrintOptionPane;
	}

}
