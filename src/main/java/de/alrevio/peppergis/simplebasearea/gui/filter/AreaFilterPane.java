/*
 * Adds a shortcut pattern text field to the generic area filter pane. The field is built in
 * getSpecialParameterComponent. setSpecialFilterValues loads a filter's shortcut into the field,
 * adaptSpecialValuesToModel writes the edited text back, and setSpecialEnabled toggles whether it
 * can be edited. The attribute filter pane gets the area attribute value descriptors fetched
 * through the environment.
 */
package de.alrevio.peppergis.simplebasearea.gui.filter;

import de.alrevio.peppergis.client.gui.attribute.filter.AbstractAttributeFilterPane;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class AreaFilterPane
		extends AbstractFilterPane<AreaFilterModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -2861238499377586767L;

	/**
	 * Created only in getSpecialParameterComponent, so the other overrides need that call to have
	 * run first, or they dereference a null field.
	 */
	private JTextField shortcut;

	public AreaFilterPane(Window parent, ModelEnviroment modelEnviroment) {
		super(parent, modelEnviroment);
	}

	@Override
	protected void adaptSpecialValuesToModel(ModelObjectFilter<AreaFilterModel> modelObjectFilter) {
		// Stores the text as typed, so an empty field stores an empty string, not null.
		modelObjectFilter.getAttachedObject().setShortCut(shortcut.getText());
	}

	@Override
	protected AbstractAttributeFilterPane<AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> createAttributeFilterPane() {
		return new AreaAttributeFilterPane(getParentWindow(),
				getModelEnviroment().getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors());
	}

	@Override
	protected Component getSpecialParameterComponent() {

		final JPanel panel = new JPanel(new SpringLayout());
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.shortCutPattern")));
		shortcut = new JTextField(30);
		panel.add(shortcut);

		SpringUtilities.makeCompactGrid(panel, 1, 2, 2, 2, 2, 2);
		return panel;
	}

	@Override
	protected void setSpecialEnabled(boolean enabled) {
		// Uses setEditable rather than setEnabled, so a disabled field stays enabled but
		// read-only.
		shortcut.setEditable(enabled);
	}

	@Override
	protected void setSpecialFilterValues(ModelObjectFilter<AreaFilterModel> modelObjectFilter) {
		// A null filter and a null shortcut both show as an empty field.
		String shortCut = modelObjectFilter == null ? null : modelObjectFilter.getAttachedObject().getShortCut();
		shortcut.setText(shortCut == null ? "" : shortCut);
	}
}
