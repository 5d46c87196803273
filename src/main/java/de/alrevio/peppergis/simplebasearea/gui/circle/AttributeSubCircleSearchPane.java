/*
 * Attribute variant of the sub-circle search pane: a combo box picks an area attribute descriptor
 * and each value row holds an integer limit. The combo is filled from all descriptors fetched
 * through the model environment, keeping the numeric ones and those that are keys of the
 * fixed-attribute map. That map pairs each key descriptor with a brutto and a netto descriptor,
 * which getBruttoDescriptor and getNettoDescriptor look up for the current selection.
 */
package de.alrevio.peppergis.simplebasearea.gui.circle;

import de.alrevio.peppergis.client.gui.attribute.AttributeDescriptorComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public class AttributeSubCircleSearchPane extends AbstractSubCircleSearchPane<AttributeCircleSearchValuePane, AreaAttributeValueDescriptorModel, Integer, Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>>> {
	
	private static final long serialVersionUID = -6379527573977654778L;

	/**
	 * Assigned in createDefaultSettingsComponent while the super constructor runs; having no field
	 * initializer, it keeps that value once this class's own initialization proceeds.
	 */
	private AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel> descriptorComboBox;
	
	private Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>> fixAttributes;
	
	public AttributeSubCircleSearchPane(ModelEnviroment modelEnviroment, 
			Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>> fixAttributes,
			AreaAttributeValueDescriptorModel toSelect) {
		// The map is passed up as settings because createDefaultSettingsComponent runs inside the
		// super constructor, before this.fixAttributes is assigned.
		super(modelEnviroment, fixAttributes);
		
		this.fixAttributes = fixAttributes;
		
		if (toSelect != null) {
			// Done after super returns, because only then does the combo box exist.
			descriptorComboBox.setSelectedDescriptor(toSelect);
		}
	}

	@Override
	protected AttributeCircleSearchValuePane createValuePanel(int index, ModelEnviroment modelEnviroment) {
		return new AttributeCircleSearchValuePane(index);
	}

	@Override
	protected Component createDefaultSettingsComponent(ModelEnviroment modelEnviroment, 
			Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>> fixAttributes) {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel flowPanel = new JPanel(new FlowLayout());
		flowPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.circle.attributeDescriptor")));
		// Fetched once at construction; the combo keeps this list for the life of the pane.
		Collection<AreaAttributeValueDescriptorModel> allAreaAttributeValueDescriptors = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
		Collection<AreaAttributeValueDescriptorModelAttributeWrapper> list = new LinkedList<>();
		for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : allAreaAttributeValueDescriptors) {
			if (isToAdd(areaAttributeValueDescriptorModel, fixAttributes)) {
				list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptorModel));
			}
		}
		descriptorComboBox = new AttributeDescriptorComboBox<>(list);
		flowPanel.add(descriptorComboBox);
		panel.add(flowPanel, BorderLayout.WEST);
		
		return panel;
	}
	
	@Override
	protected void setEditableSpecial(boolean b) {
		descriptorComboBox.setEnabled(b);
	}

	@Override
	public AreaAttributeValueDescriptorModel getDefaultSettings() {
		return descriptorComboBox.getSelectedDescriptor();
	}
	
	public AreaAttributeValueDescriptorModel getBruttoDescriptor() {
		// Example: if the selected descriptor D maps to (B, N) this returns B; a selection that is
		// not a key of the map gives null.
		Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel> tupel = fixAttributes.get(getDefaultSettings());
		return tupel == null ? null : tupel.getElement1();
	}
	
	public AreaAttributeValueDescriptorModel getNettoDescriptor() {
		Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel> tupel = fixAttributes.get(getDefaultSettings());
		return tupel == null ? null : tupel.getElement2();
	}
	
	private boolean isToAdd(AreaAttributeValueDescriptorModel desc, 
			Map<AreaAttributeValueDescriptorModel, Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueDescriptorModel>> fixAttributes) {
		AttributeValueType attributeValueType = desc.getAttributeValueType();
		// The map is consulted only for descriptors that are neither INTEGER nor FLOAT.
		return attributeValueType == AttributeValueType.INTEGER || attributeValueType == AttributeValueType.FLOAT ||
				fixAttributes.containsKey(desc); 
	}
	
}
